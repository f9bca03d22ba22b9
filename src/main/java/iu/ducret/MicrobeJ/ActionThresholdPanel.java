/*
 * Provides one row of a mask-building editor for a threshold step: a channel choice, a background
 * type, a thresholding method and an integer offset. The constructor builds the widgets, fills the
 * method list and restyles them, then loads an existing ImMaskActionThreshold when one is given.
 * getImMaskAction reads the four controls into a new ImMaskActionThreshold, and setImMaskAction
 * pushes one back into the controls, so the two are inverse mappings over combo indices. The
 * owning MaskCalculatorPanel, when present, receives the delete request and the run request
 * carrying this row's index, which setIndex also shows in the row label.
 */
package iu.ducret.MicrobeJ;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionThresholdPanel extends ImMaskActionPanel {
    /**
     * Owning editor; may be null, in which case both buttons do nothing.
     */
    private final MaskCalculatorPanel list;
    /**
     * Row position as given to setIndex, 0 until then; the run button sends it to the owner.
     */
    private int index;
    private JButton bOption1;
    private JButton bOption2;
    private JComboBox cbBackgroundThreshold1;
    /**
     * Item 0 is Binary and items 1 to 4 are channels, so its index is always one more than the
     * stored channel index.
     */
    private JComboBox cbListImageAutoThreshold;
    /**
     * The selected index is what gets stored, so the order of ImProcessor.getThresholdMethods()
     * fixes the meaning of stored method values.
     */
    private JComboBox cbMethodAutoThreshold;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;  
    private JPanel jPanel36;
    /**
     * Holds the offset as text; it is parsed only when getImMaskAction is called.
     */
    private JTextField tAutoThresholdOffset;
  
    /**
     * Builds a row with default selections: Binary, Dark, the first method and offset 0.
     */
    public ActionThresholdPanel(MaskCalculatorPanel list) {
        this(list, null);
    }

    /**
     * initComponents must run first because every widget field is null until it does, and the
     * model and UI setup below uses them.
     */
    public ActionThresholdPanel(MaskCalculatorPanel list, ImMaskAction action) {
        initComponents();
        this.list = list;

        cbMethodAutoThreshold.setModel(new javax.swing.DefaultComboBoxModel(ImProcessor.getThresholdMethods()));
        // Replacing the UI delegates after initComponents keeps the models and listeners attached
        // there and only changes how the widgets are drawn.
        cbListImageAutoThreshold.setUI(new MicrobeJComboBoxUI());
        cbBackgroundThreshold1.setUI(new MicrobeJComboBoxUI());
        cbMethodAutoThreshold.setUI(new MicrobeJComboBoxUI());
        tAutoThresholdOffset.setUI(new MicrobeJTextUI());
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJButtonUI());

        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption2.setIcon(MJ.getIcon("run_1"));
        // Loading the action last means the method combo already holds its model, so the stored
        // method index can be selected; an index outside a combo's range makes
        // JComboBox.setSelectedIndex throw IllegalArgumentException.
        if (action != null) {
            setImMaskAction(action);
        }
    }

    /**
     * Stores the row position and shows it in the bold label, e.g. index 3 gives "3= T:",
     * replacing the placeholder text set in initComponents.
     */
    @Override
    public final void setIndex(int index) {
        this.index = index;
        jLabel4.setText(this.index + "= T:");
        refreshControls();
    }

    public final void refreshControls() {
        if (list != null) {
        }
    }

    /**
     * Channel is the combo index minus one, so Binary gives -1 and "Ch. 2" gives 1; background and
     * method are stored as raw combo indices. Offset text that is not an integer, including empty
     * text, makes Integer.parseInt throw NumberFormatException and no action is returned.
     */
    @Override
    public ImMaskAction getImMaskAction() {
        return new ImMaskActionThreshold(cbListImageAutoThreshold.getSelectedIndex() - 1, cbBackgroundThreshold1.getSelectedIndex(), cbMethodAutoThreshold.getSelectedIndex(), Integer.parseInt(tAutoThresholdOffset.getText()));
    }

    /**
     * Adds one back to the channel index, so a stored -1 selects Binary. Actions of any other type
     * are ignored and leave the controls unchanged.
     */
    @Override
    public void setImMaskAction(ImMaskAction action) {
        if (action instanceof ImMaskActionThreshold) {
            ImMaskActionThreshold at = (ImMaskActionThreshold) action;
            cbListImageAutoThreshold.setSelectedIndex(at.getChannelIndex() + 1);
            cbBackgroundThreshold1.setSelectedIndex(at.getBackgroundType());
            cbMethodAutoThreshold.setSelectedIndex(at.getThresholdingMethod());
            tAutoThresholdOffset.setText("" + at.getOffset());
        }
    }

    /**
     * Creates the widgets, wires each one to a private handler and lays them out as a single
     * horizontal row inside jPanel36.
     */
    private void initComponents() {

        jPanel36 = new javax.swing.JPanel();
        bOption1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        cbListImageAutoThreshold = new javax.swing.JComboBox();
        cbBackgroundThreshold1 = new javax.swing.JComboBox();
        cbMethodAutoThreshold = new javax.swing.JComboBox();
        tAutoThresholdOffset = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        bOption2 = new javax.swing.JButton();

        // Zero margins let the icon fill the 20-pixel-wide button given in the layout.
        bOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bOption1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder only; setIndex overwrites it.
        jLabel4.setText("6= T.");

        cbListImageAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // This item order defines the channel mapping used by getImMaskAction and setImMaskAction;
        // inserting an item would shift every stored channel.
        cbListImageAutoThreshold.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Binary", "Ch. 1", "Ch. 2", "Ch. 3", "Ch. 4" }));
        cbListImageAutoThreshold.setToolTipText("Specifies the channel to be used to detect Particles.");
        cbListImageAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbListImageAutoThresholdActionPerformed(evt);
            }
        });

        cbBackgroundThreshold1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // The selected index 0, 1 or 2 is stored directly as the background type, so reordering
        // these items changes the meaning of saved actions.
        cbBackgroundThreshold1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Dark", "Bright", "Auto" }));
        cbBackgroundThreshold1.setToolTipText("Specifies the type of background : DARK (i.e. Fluorescent Images), BRIGHT (i.e. Phase Contrast Images), or AUTO (Automatic Detection).");
        cbBackgroundThreshold1.setOpaque(false);
        cbBackgroundThreshold1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbBackgroundThreshold1ActionPerformed(evt);
            }
        });

        cbMethodAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbMethodAutoThreshold.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbMethodAutoThreshold.setOpaque(false);
        cbMethodAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbMethodAutoThresholdActionPerformed(evt);
            }
        });

        tAutoThresholdOffset.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        tAutoThresholdOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Starts at "0" so a fresh row parses to a valid offset.
        tAutoThresholdOffset.setText("0");
        tAutoThresholdOffset.setToolTipText("Sets an offset on the threshold value.");
        tAutoThresholdOffset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tAutoThresholdOffsetActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("method:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("offset:");
        jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        bOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bOption2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bOption2ActionPerformed(evt);
            }
        });

        // All widgets sit in one sequence with 2-pixel gaps and fixed widths, except the method
        // combo, which starts at 76 pixels and takes all extra width.
        javax.swing.GroupLayout jPanel36Layout = new javax.swing.GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        jPanel36Layout.setHorizontalGroup(
            jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbListImageAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbBackgroundThreshold1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbMethodAutoThreshold, 0, 76, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tAutoThresholdOffset, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );
        // Vertically every widget shares one 20-pixel band; the two buttons are also
        // baseline-aligned with each other.
        jPanel36Layout.setVerticalGroup(
            jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tAutoThresholdOffset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMethodAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImageAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbBackgroundThreshold1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        // The outer layout adds a 5-pixel top gap and stretches jPanel36 across the full width
        // while keeping its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel36, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }

    /**
     * Delete button: asks the owner to remove this row; without an owner the click is ignored.
     */
    private void bOption1ActionPerformed(java.awt.event.ActionEvent evt) {
        if (list != null) {
            list.removePanel(this);
        }
    }

    private void cbListImageAutoThresholdActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void cbBackgroundThreshold1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void cbMethodAutoThresholdActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void tAutoThresholdOffsetActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Run button: passes this row's index to the owner's test method.
     */
    private void bOption2ActionPerformed(java.awt.event.ActionEvent evt) {
        if (list != null) {
            list.test(index);
        }
    }
}
