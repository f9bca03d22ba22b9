/*
 * One row of a mask-calculator list that edits a binary operation between two masks: a first mask,
 * an operation and a second mask, each chosen by index from a combo box. getImMaskAction turns the
 * three current selections into a new ImMaskActionOperation, and setImMaskAction copies one back
 * into the controls, so row and action round-trip by index only. The owning MaskCalculatorPanel
 * assigns the row position through setIndex. The two buttons call back into that owner to remove
 * this row or to test the action at that position. The constructor must call initComponents before
 * anything else, since every control field is null until it runs.
 */
package iu.ducret.MicrobeJ;

import javax.swing.DefaultComboBoxModel;

public class ActionOperationPanel extends ImMaskActionPanel {

	/**
	 * Owner that receives remove and test requests. It may be null, in which case both buttons do
	 * nothing.
	 */
	private final MaskCalculatorPanel list;
	/**
	 * Row position shown in the label and passed to list.test. It stays 0 until setIndex is
	 * called.
	 */
	private int index;

	public ActionOperationPanel(final MaskCalculatorPanel list) {
		this(list, null);
	}

	public ActionOperationPanel(final MaskCalculatorPanel list, final ImMaskAction action) {

		initComponents();
		this.list = list;

		// Replaces the Dark/Bright/Auto model set in initComponents, so operation indices refer to
		// entries of ImMaskActionOperation.OPERATION_NAME.
		cbOperation.setModel(new DefaultComboBoxModel(ImMaskActionOperation.OPERATION_NAME));
		cbListMask1.setUI(new MicrobeJComboBoxUI());
		cbListMask2.setUI(new MicrobeJComboBoxUI());
		cbOperation.setUI(new MicrobeJComboBoxUI());
		bOption1.setUI(new MicrobeJButtonUI());
		bOption2.setUI(new MicrobeJButtonUI());
		bOption1.setIcon(MJ.getIcon("delete_menu"));
		bOption2.setIcon(MJ.getIcon("run_1"));
		// Runs after the final models are installed, so the stored indices land on the lists
		// actually shown.
		if (action != null)
			setImMaskAction(action);
	}

	@Override
	public final void setIndex(int i_index) {
		index = i_index;
		// Index 3 shows as "3= O:".
		jLabel4.setText(index + "= O:");
		refreshControls();
	}

	public final void refreshControls() {
		if (list != null) {

		}
	}

	@Override
	public ImMaskAction getImMaskAction() {
		// Each index is zero-based within its model, so "Mask 1" is 0, and a combo with no
		// selection yields -1. The tIteration field is not read.
		return new ImMaskActionOperation(cbListMask1.getSelectedIndex(), cbOperation.getSelectedIndex(), cbListMask2.getSelectedIndex());
	}

	@Override
	public void setImMaskAction(final ImMaskAction action) {
		// Actions of any other type are ignored, and the controls keep their current selections.
		if (action instanceof ImMaskActionOperation) {
			ImMaskActionOperation actionImMaskOperation = (ImMaskActionOperation) action;
			// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or
			// past the end. For example, mask index 10 fails against the ten-entry mask list.
			cbListMask1.setSelectedIndex(actionImMaskOperation.getProcessorIndex1());
			cbOperation.setSelectedIndex(actionImMaskOperation.getOperationIndex());
			cbListMask2.setSelectedIndex(actionImMaskOperation.getProcessorIndex2());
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
		cbListMask1 = new javax.swing.JComboBox();
		cbOperation = new javax.swing.JComboBox();
		cbListMask2 = new javax.swing.JComboBox();
		// Disabled here, and getImMaskAction never reads its text.
		tIteration = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		bOption2 = new javax.swing.JButton();

		bOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption1ActionPerformed(evt);
			}
		});

		jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14));
		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel4.setText("1:");

		cbListMask1.setFont(new java.awt.Font("Tahoma", 0, 10));
		// Ten fixed entries, so mask indices 0 to 9 are the only selectable values.
		cbListMask1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10" }));
		cbListMask1.setToolTipText("");
		cbListMask1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbListMask1ActionPerformed(evt);
			}
		});

		cbOperation.setFont(new java.awt.Font("Tahoma", 0, 10));
		cbOperation.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Dark", "Bright", "Auto" }));
		cbOperation.setToolTipText("Specifies the type of background : DARK (i.e. Fluorescent Images), BRIGHT (i.e. Phase Contrast Images), or AUTO (Automatic Detection).");
		cbOperation.setOpaque(false);
		cbOperation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbOperationActionPerformed(evt);
			}
		});

		cbListMask2.setFont(new java.awt.Font("Tahoma", 0, 10));
		cbListMask2.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10" }));
		cbListMask2.setToolTipText("");
		cbListMask2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbListMask2ActionPerformed(evt);
			}
		});

		tIteration.setFont(new java.awt.Font("Tahoma", 0, 10));
		tIteration.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		tIteration.setToolTipText("Sets an offset on the threshold value.");
		tIteration.setEnabled(false);
		tIteration.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tIterationActionPerformed(evt);
			}
		});

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		bOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption2ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel36Layout = new javax.swing.GroupLayout(jPanel36);
		jPanel36.setLayout(jPanel36Layout);
		// Every control has a fixed width except cbListMask2, which alone stretches up to
		// Short.MAX_VALUE to take up extra row width. Two-pixel gaps separate neighbours.
		jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2).addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(cbListMask1, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(cbOperation, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(cbListMask2, 0, 76, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(tIteration, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
		// All controls share one 20-pixel row height.
		jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel36Layout.createSequentialGroup().addGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(cbListMask2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(tIteration, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(cbOperation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(cbListMask1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Puts a five-pixel gap above the inner panel, which never grows taller than its preferred
		// height.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
	}

	private void bOption1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Hands this panel to the owner for removal.
		if (list != null)
			list.removePanel(this);
	}

	private void cbListMask1ActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbOperationActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbListMask2ActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void tIterationActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void bOption2ActionPerformed(java.awt.event.ActionEvent evt) {
		// Tests the action at the index last given to setIndex, or 0 if setIndex was never called.
		if (list != null)
			list.test(index);
	}

	// Variables declaration
	private javax.swing.JButton bOption1;
	private javax.swing.JButton bOption2;
	private javax.swing.JComboBox cbListMask1;
	private javax.swing.JComboBox cbListMask2;
	private javax.swing.JComboBox cbOperation;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JPanel jPanel36;
	private javax.swing.JTextField tIteration;
	// End of variables declaration

}
