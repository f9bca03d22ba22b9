/*
 * One row of a mask-calculator list that edits a single-mask process: which mask, which process
 * and how many iterations. getImMaskAction builds a new ImMaskActionProcess from the two combo
 * indices and the parsed iteration text, and setImMaskAction writes one back into the controls.
 * The owning MaskCalculatorPanel sets the row position with setIndex and receives remove and test
 * requests from the buttons. initComponents has to run first in the constructor, because the
 * controls it creates are null before it.
 */
package iu.ducret.MicrobeJ;

import javax.swing.DefaultComboBoxModel;

public class ActionProcessPanel extends ImMaskActionPanel {

	/**
	 * Owner for remove and test requests. It may be null, and then the buttons do nothing.
	 */
	private final MaskCalculatorPanel list;
	/**
	 * Row position used in the label and in list.test. It is 0 until setIndex runs.
	 */
	private int index;

	public ActionProcessPanel(final MaskCalculatorPanel list) {
		this(list, null);
	}

	public ActionProcessPanel(final MaskCalculatorPanel list, final ImMaskAction action) {
		initComponents();
		this.list = list;

		// The process combo gets its only model here, so process indices follow
		// ImMaskActionProcess.PROCESS_NAME.
		cbListProcess.setModel(new DefaultComboBoxModel(ImMaskActionProcess.PROCESS_NAME));
		cbListProcess.setUI(new MicrobeJComboBoxUI());
		cbListMask.setUI(new MicrobeJComboBoxUI());
		tIteration.setUI(new MicrobeJTextUI());
		bOption1.setUI(new MicrobeJButtonUI());
		bOption2.setUI(new MicrobeJButtonUI());
		bOption3.setUI(new MicrobeJButtonUI());
		bOption1.setIcon(MJ.getIcon("delete_menu"));
		bOption3.setIcon(MJ.getIcon("run_1"));
		// Runs after the process model exists, so getMode selects within the final list.
		if (action != null)
			setImMaskAction(action);
	}

	@Override
	public final void setIndex(int i_index) {
		index = i_index;
		// Index 2 shows as "2= P:".
		jLabel4.setText(index + "= P:");
		refreshControls();
	}

	public final void refreshControls() {
		if (list != null) {

		}
	}

	@Override
	public ImMaskAction getImMaskAction() {
		// Integer.parseInt throws NumberFormatException when the text is empty, padded with spaces
		// or not a whole number, such as "2.5". Text "3" gives 3 iterations. Combo indices are
		// zero-based, and -1 means no selection.
		return new ImMaskActionProcess(cbListMask.getSelectedIndex(), cbListProcess.getSelectedIndex(), Integer.parseInt(tIteration.getText()));
	}

	@Override
	public void setImMaskAction(final ImMaskAction action) {
		// Actions of any other type leave the controls untouched.
		if (action instanceof ImMaskActionProcess) {
			ImMaskActionProcess actionImMaskProcess = (ImMaskActionProcess) action;
			// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or
			// beyond the list. For example, a processor index of 10 fails against the ten mask
			// entries.
			cbListMask.setSelectedIndex(actionImMaskProcess.getProcessorIndex());
			cbListProcess.setSelectedIndex(actionImMaskProcess.getMode());
			// Writes the count back as decimal text, so getImMaskAction can parse it again
			// unchanged.
			tIteration.setText("" + actionImMaskProcess.getIteration());
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		jPanel36 = new javax.swing.JPanel();
		bOption1 = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		cbListMask = new javax.swing.JComboBox();
		cbListProcess = new javax.swing.JComboBox();
		tIteration = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		bOption2 = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		bOption3 = new javax.swing.JButton();

		bOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption1ActionPerformed(evt);
			}
		});

		jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14));
		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel4.setText("1:");

		cbListMask.setFont(new java.awt.Font("Tahoma", 0, 10));
		// Ten fixed entries, so mask indices run from 0 to 9.
		cbListMask.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10" }));
		cbListMask.setToolTipText("");
		cbListMask.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbListMaskActionPerformed(evt);
			}
		});

		cbListProcess.setFont(new java.awt.Font("Tahoma", 0, 10));
		cbListProcess.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
		cbListProcess.setOpaque(false);
		cbListProcess.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbListProcessActionPerformed(evt);
			}
		});

		tIteration.setFont(new java.awt.Font("Tahoma", 0, 10));
		tIteration.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		// A default of one iteration lets a fresh row parse without error.
		tIteration.setText("1");
		tIteration.setToolTipText("Sets an offset on the threshold value.");
		tIteration.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tIterationActionPerformed(evt);
			}
		});

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel2.setText("Iter.:");

		// Disabled and given no icon, so it only holds a 50-pixel slot in the row.
		bOption2.setEnabled(false);
		bOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption2ActionPerformed(evt);
			}
		});

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel1.setText("process:");

		bOption3.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption3ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel36Layout = new javax.swing.GroupLayout(jPanel36);
		jPanel36.setLayout(jPanel36Layout);
		// cbListProcess is the only control that stretches, up to Short.MAX_VALUE. All other
		// widths are fixed, with two-pixel gaps between them.
		jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2).addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(cbListMask, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(cbListProcess, 0, 76, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(tIteration, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
		// Every control is 20 pixels tall. bOption1 and bOption3 are aligned on a shared baseline.
		jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel36Layout.createSequentialGroup().addGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(cbListMask, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(tIteration, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(cbListProcess, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(bOption3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(0, 0, 0)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Adds a five-pixel gap above the inner panel and caps it at its preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
	}

	private void bOption1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Hands this row to the owner for removal.
		if (list != null)
			list.removePanel(this);
	}

	private void cbListMaskActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbListProcessActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void tIterationActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void bOption2ActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void bOption3ActionPerformed(java.awt.event.ActionEvent evt) {
		// Tests the action at the index last given to setIndex, or 0 if setIndex was never called.
		if (list != null)
			list.test(index);
	}

	// Variables declaration
	private javax.swing.JButton bOption1;
	private javax.swing.JButton bOption2;
	private javax.swing.JButton bOption3;
	private javax.swing.JComboBox cbListMask;
	private javax.swing.JComboBox cbListProcess;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JPanel jPanel36;
	private javax.swing.JTextField tIteration;
	// End of variables declaration

}
