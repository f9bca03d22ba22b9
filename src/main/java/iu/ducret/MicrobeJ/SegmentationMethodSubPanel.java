/*
 * Builds one row of a segmentation-method list, and moves a SegmentationMethod into and back out
 * of its controls. The row has two modes: a filter mode with filter, smoothing, size and
 * threshold-method controls, and a macro mode with a single text field. Both modes share the
 * active and mask checkboxes. setMethod picks the mode and fills the widgets, and getMethod reads
 * them back into a new SegmentationMethod of the same kind. The owning SegmentationMethodPanel
 * sets the row's number through setIndex, and its minus button asks that panel to remove the row.
 */
package iu.ducret.MicrobeJ;

import ij.process.AutoThresholder;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class SegmentationMethodSubPanel extends JPanel {

    /**
     * Position shown in the row's label; it starts at 0 until the owner calls setIndex.
     */
    int index = 0;
    /**
     * Owning list panel, used only by the minus button; a null owner makes that button do nothing.
     */
    SegmentationMethodPanel parent;
    /**
     * Mode fixed by the last setMethod call; getMethod uses it to choose which constructor to
     * call, whatever panel happens to be visible.
     */
    private boolean macro;

    /**
     * Enabled state that refreshControls() re-applies; it defaults to false and changes only
     * through refreshControls(boolean).
     */
    boolean active;

    /**
     * initComponents must run first because every widget field is null until then. The combo
     * models must be filled before setMethod, since setSelectedIndex can only pick indices that
     * exist in the model.
     */
    public SegmentationMethodSubPanel(SegmentationMethodPanel parent, SegmentationMethod m) {
        initComponents();
        this.parent = parent;
        methodFilter1.setModel(new DefaultComboBoxModel<String>(SegmentationMethod.FILTER_NAME));
        methodThresholdMethod1.setModel(new DefaultComboBoxModel<String>(AutoThresholder.getMethods()));
        active1.setUI(new MicrobeJCheckBoxUI());
        methodFilterSmooth1.setUI(new MicrobeJCheckBoxUI());
        methodThresholdMask11.setUI(new MicrobeJCheckBoxUI());
        methodFilter1.setUI(new MicrobeJComboBoxUI());
        methodThresholdMethod1.setUI(new MicrobeJComboBoxUI());
        methodFilterSize1.setUI(new MicrobeJTextUI());
        jTextMacro.setUI(new MicrobeJTextUI());
        jButton2.setUI(new MicrobeJButtonUI());
        setMethod(m);
    }

    /**
     * Only one of the two sub-panels is made visible. In macro mode the filter widgets are left
     * untouched and keep their earlier values, such as the default size text "2". The active and
     * mask checkboxes are set in both modes.
     */
    public final void setMethod(SegmentationMethod m) {
        macro = m.isMacro();
        if (macro) {
            jPanelFilter.setVisible(false);
            jPanelMacro.setVisible(true);
            jTextMacro.setText(m.macro);
        } else {
            jPanelFilter.setVisible(true);
            jPanelMacro.setVisible(false);
            // m.filter must be a valid index into FILTER_NAME and m.method a valid index into the
            // AutoThresholder method list; JComboBox.setSelectedIndex throws
            // IllegalArgumentException for anything below -1 or past the end. Selecting an item
            // fires the combo's action listener, so refreshControls() runs here with whatever
            // active flag is stored at that moment.
            methodFilter1.setSelectedIndex(m.filter);
            methodFilterSmooth1.setSelected(m.smooth);
            methodFilterSize1.setText(MJ.d2s(m.parameter1));
            methodThresholdMethod1.setSelectedIndex(m.method);
        }
        active1.setSelected(m.isActive());
        methodThresholdMask11.setSelected(m.mask);
    }

    /**
     * Builds a new object on every call rather than returning the one given to setMethod. A macro
     * row carries only active, macro text and mask. A filter row carries the two combo indices,
     * the parsed size, a fixed 0.0 fourth argument, the smoothing flag and the mask.
     */
    public SegmentationMethod getMethod() {
        if (macro) {
            return new SegmentationMethod(active1.isSelected(), jTextMacro.getText(), methodThresholdMask11.isSelected());
        }
        return new SegmentationMethod(active1.isSelected(), methodFilter1.getSelectedIndex(), Property.toDouble(methodFilterSize1.getText()), 0.0,
                methodThresholdMethod1.getSelectedIndex(), methodFilterSmooth1.isSelected(),
                methodThresholdMask11.isSelected());
    }

    /**
     * Keeps the number and the label in step. For example, setIndex(3) stores 3 and shows the bare
     * text "3", replacing the initial "1:".
     */
    public void setIndex(int index) {
        this.index = index;
        this.jLabelIndex.setText(Integer.toString(index));
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Re-applies the stored active flag without changing it; the active checkbox's own selection
     * is not read here.
     */
    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Stores the flag, then enables or disables every input in both modes together with the two
     * sub-panels, so switching mode later needs no second call.
     */
    public final void refreshControls(boolean active) {
        this.active = active;
        // The row's remove button is not in this list, so it is left as it was.
        active1.setEnabled(active);
        jPanelFilter.setEnabled(active);
        jPanelMacro.setEnabled(active);

        methodFilter1.setEnabled(active);
        methodFilterSmooth1.setEnabled(active);
        methodFilterSize1.setEnabled(active);
        methodThresholdMask11.setEnabled(active);
        methodThresholdMethod1.setEnabled(active);
        jTextMacro.setEnabled(active);
    }

    private JCheckBox active1;
    private JLabel jLabel129;
    private JLabel jLabel130;
    private JLabel jLabel139;
    private JLabel jLabelIndex;
    private JPanel jPanel2;
    private JPanel jPanelFilter;
    private JPanel jPanelMacro;
    private JTextField jTextMacro;
    private JComboBox methodFilter1;
    private JTextField methodFilterSize1;
    private JCheckBox methodFilterSmooth1;
    private JCheckBox methodThresholdMask11;
    private JComboBox methodThresholdMethod1;
    private JButton jButton2;

    /**
     * Builds the widgets and three nested GroupLayouts. The filter and macro sub-panels sit in
     * jPanel2, and that panel sits in the row between the active checkbox and the mask checkbox.
     */
    private void initComponents() {

        active1 = new JCheckBox();
        jLabelIndex = new JLabel();
        jPanel2 = new JPanel();
        jPanelFilter = new JPanel();
        methodFilter1 = new JComboBox();
        methodFilterSmooth1 = new JCheckBox();
        methodFilterSize1 = new JTextField();
        jLabel130 = new JLabel();
        methodThresholdMethod1 = new JComboBox();
        jLabel129 = new JLabel();
        jPanelMacro = new JPanel();
        jLabel139 = new JLabel();
        jTextMacro = new JTextField();
        methodThresholdMask11 = new JCheckBox();
        jButton2 = new JButton();

        // Zero margins let the checkboxes and the button fit their fixed 18–20 pixel slots.
        active1.setMargin(new Insets(0, 0, 0, 0));
        active1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                active1CheckBoxActionPerformed(evt);
            }
        });

        // Style 1 is Font.BOLD, so the row number stands out from the plain 10-point labels.
        jLabelIndex.setFont(new Font("Tahoma", 1, 12));
        jLabelIndex.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelIndex.setText("1:");

        methodFilter1.setToolTipText("Selects the filter to be applied");
        methodFilter1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                methodFilter1CheckBoxActionPerformed(evt);
            }
        });

        methodFilterSmooth1.setToolTipText("If checked, blurs the resulting image using a 3x3 size mean filter\n");
        methodFilterSmooth1.setMargin(new Insets(0, 0, 0, 0));

        methodFilterSize1.setHorizontalAlignment(SwingConstants.RIGHT);
        methodFilterSize1.setText("2");
        methodFilterSize1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                methodFilterSize1ActionPerformed(evt);
            }
        });

        jLabel130.setFont(new Font("Tahoma", 0, 10));
        jLabel130.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel130.setText("Method:");

        jLabel129.setFont(new Font("Tahoma", 0, 10));
        jLabel129.setText("Filter:");

        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        // Every filter-row control has a fixed width except the threshold combo. The fixed widths
        // and gaps come to 40+2+100+2+18+2+35+5+45+2 = 251 pixels, and the threshold combo takes
        // the rest, preferring 381 pixels and able to shrink to 0.
        jPanelFilterLayout.setHorizontalGroup(
                jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelFilterLayout.createSequentialGroup().addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(methodFilter1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(methodFilterSmooth1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(methodFilterSize1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5).addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(methodThresholdMethod1, 0, 381, Short.MAX_VALUE).addGap(0, 0, 0)));
        // Every control is pinned to 20 pixels high with no gaps, so the filter row is exactly 20
        // pixels tall.
        jPanelFilterLayout.setVerticalGroup(
                jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelFilterLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(methodFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(methodFilterSmooth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(methodFilterSize1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(methodThresholdMethod1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabel139.setFont(new Font("Tahoma", 0, 10));
        jLabel139.setText("Macro:");

        GroupLayout jPanelMacroLayout = new GroupLayout(jPanelMacro);
        jPanelMacro.setLayout(jPanelMacroLayout);
        // The macro text field has no size limits, so it takes all the width left after the
        // 40-pixel label and its 2-pixel gap.
        jPanelMacroLayout.setHorizontalGroup(
                jPanelMacroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelMacroLayout.createSequentialGroup().addComponent(jLabel139, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jTextMacro)));
        jPanelMacroLayout.setVerticalGroup(
                jPanelMacroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelMacroLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanelMacroLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTextMacro, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel139, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Both sub-panels span the full width of jPanel2, and it stacks them vertically. Because
        // setMethod hides one of them, only one of them shows in the 20-pixel row.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelMacro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup().addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanelMacro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));

        methodThresholdMask11.setToolTipText("if checked, uses the orignal mask to perform the segmentation");
        methodThresholdMask11.setMargin(new Insets(0, 0, 0, 0));
        methodThresholdMask11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                methodThresholdMask11ActionPerformed(evt);
            }
        });
        // The "-" button removes this row from its owner.
        jButton2.setText("-");
        jButton2.setMargin(new Insets(0, 0, 0, 0));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the row is a 5-pixel margin, then the index label and active checkbox at 20
        // pixels each, then the stretching jPanel2, then the mask checkbox at 18 pixels and the
        // button at 20 pixels, then another 5-pixel margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addComponent(jLabelIndex, GroupLayout.PREFERRED_SIZE
            , 20, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(active1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addGap(2, 2, 2)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE
            , GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGap(2, 2, 2)
            .addComponent(methodThresholdMask11, GroupLayout.PREFERRED_SIZE
            , 18, GroupLayout.PREFERRED_SIZE)
            .addGap(2, 2, 2)
            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addGap(5, 5, 5))
        );
        // Every part is 20 pixels high with 2-pixel gaps above and below, so the row's height is
        // fixed at 24 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(2, 2, 2)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(active1, GroupLayout.PREFERRED_SIZE, 20
            , GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelIndex, GroupLayout.PREFERRED_SIZE
            , 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(methodThresholdMask11, GroupLayout.PREFERRED_SIZE
            , 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 20
            , GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE
            , 20, GroupLayout.PREFERRED_SIZE))
            .addGap(2, 2, 2))
        );
    }

    /**
     * Clicking the active checkbox only re-applies the stored flag, through refreshControls().
     */
    private void  active1CheckBoxActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Runs whenever the filter combo fires an action, including selections made in code, and
     * re-applies the stored active flag.
     */
    private void  methodFilter1CheckBoxActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Pressing Enter in the size field does nothing here; getMethod reads the text only when it is
     * called.
     */
    private void  methodFilterSize1ActionPerformed(ActionEvent evt) {

    }

    /**
     * Toggling the mask checkbox has no immediate effect; its state is read only by getMethod.
     */
    private void  methodThresholdMask11ActionPerformed(ActionEvent evt) {

    }

    /**
     * Removal is handed to the owner, which receives this exact row instance.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        if (parent != null) {
            parent.removePanel(this);
        }
    }

}
