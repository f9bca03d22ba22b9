/*
 * Edits the tracking settings held in a Property: a distance range, a Motion analysis box with
 * three dependent boxes, and a colour sub-panel that reads and writes its own keys in the same
 * Property. setParameters and getParameters move values between the Property and the controls, and
 * the JPanel's own enabled state stands for TRACKING. A control is editable only when the parent
 * has switched the panel active and tracking is on; the dependent boxes also need Motion analysis
 * ticked. Each change of a box, of tracking or of the active flag goes back through the private
 * refreshControls, and setEnabled also asks the parent to refresh.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Tracking parameters panel of a feature panel, shown in its own window. The panel's own enabled
 * state is the tracking switch (TRACKING); the parent's state only makes the controls editable.
 */
public class TimeParticlePanel extends JPanel {

    /**
     * May be null; setEnabled checks it before calling back.
     */
    private final ParentPanel parent;
    /**
     * Set only by refreshControls(boolean, boolean); it stays false until the parent calls that,
     * so every control starts disabled.
     */
    private boolean active;
    /**
     * The trajectory colour, the default colour of the colour panel.
     */
    private Color color;

    /**
     * initComponents must run first, because the loop and setParameters use the controls it
     * creates.
     */
    public TimeParticlePanel(ParentPanel parent) {
        initComponents();
        this.parent = parent;
        for (JCheckBox check : new JCheckBox[]{cbAnalysis, cbTypeDisplacement, cbTypeDisplacementAdvanced, cbLineage}) {
            check.setUI(new MicrobeJCheckBoxUI());
            // Each switch changes which controls and colours can be set.
            check.addActionListener(evt -> refreshControls());
        }
        tDistance.setUI(new MicrobeJTextUI());
        // An empty Property gives the defaults: tracking off, every box unticked, and the range
        // built from "0" and "max".
        setParameters(null);
    }

    public void setImage(ImPlus imp) {
        // With no image the unit falls back to pixels, shown as "p".
        lDistanceUnit.setText(imp != null ? imp.getShortLengthUnit() : "p");
    }

    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // Calls super.setEnabled and not the override, so loading settings does not call
        // parent.refreshControls.
        super.setEnabled(p.getB("TRACKING", false));
        tDistance.setText(p.getRange("DIST_MIN", "DIST_MAX", "0", "max"));
        cbAnalysis.setSelected(p.getB("TIME_ANALYSIS", false));
        cbTypeDisplacement.setSelected(p.getB("TYPE_DISPLACEMENT", false));
        cbTypeDisplacementAdvanced.setSelected(p.getB("TYPE_DISPLACEMENT_ADVANCED", false));
        cbLineage.setSelected(p.getB("LINEAGE", false));
        // The colour panel takes its own keys from the same Property.
        pColor.setParameters(p);
        // Same default as the colour panel's default slot.
        color = p.getC("TRAJECTORY_COLOR_DEFAULT", Color.GREEN);
        // Runs after all boxes are set, since the enabled state of the dependent boxes depends on
        // their selection.
        refreshControls();
    }

    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The panel's enabled state is what is saved as the tracking switch.
        p.set("TRACKING", isEnabled());
        // The text of the distance field is split into the two range keys.
        p.setRange("DIST_MIN", "DIST_MAX", tDistance.getText());
        p.set("TIME_ANALYSIS", cbAnalysis.isSelected());
        p.set("TYPE_DISPLACEMENT", cbTypeDisplacement.isSelected());
        p.set("TYPE_DISPLACEMENT_ADVANCED", cbTypeDisplacementAdvanced.isSelected());
        p.set("LINEAGE", cbLineage.isSelected());
        // The colour panel adds its own keys before the trajectory colour is written.
        pColor.getParameters(p);
        p.set("TRAJECTORY_COLOR", color);
        return p;
    }

    /**
     * Stores the parent's switch and recomputes the enabled state of every control.
     */
    public void refreshControls(boolean enabled, boolean associationActive) {
        active = enabled;
        refreshControls();
    }

    /**
     * Example: active and tracking on, Motion analysis ticked and Displacement types unticked: the
     * distance field, Motion analysis, Displacement types and Lineage are enabled, while the
     * confined and rotating box stays disabled because it needs both boxes above it. A disabled
     * box keeps its tick; the is...Active methods check its parent boxes, so that tick does not
     * count.
     */
    private void refreshControls() {
        // Both conditions are needed: active comes from the parent, isEnabled is the tracking
        // switch.
        boolean on = active && isEnabled();
        tDistance.setEnabled(on);
        cbAnalysis.setEnabled(on);
        cbTypeDisplacement.setEnabled(on && cbAnalysis.isSelected());
        cbTypeDisplacementAdvanced.setEnabled(on && isTypeDisplacementActive());
        cbLineage.setEnabled(on && cbAnalysis.isSelected());
        pColor.refreshControls(on);
    }

    /**
     * Switches tracking on or off, and lets the parent show it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The new state is set before the refresh, since refreshControls reads isEnabled.
        super.setEnabled(enabled);
        refreshControls();
        if (parent != null) {
            // Lets the parent show the change of tracking.
            parent.refreshControls();
        }
    }

    /**
     * The trajectory colour follows the default colour of the colour panel.
     */
    public void updateColor(Color color) {
        // Kept until getParameters writes it as TRAJECTORY_COLOR.
        this.color = color;
    }

    public boolean isTypeDisplacementActive() {
        // Displacement types count only while Motion analysis is also ticked.
        return cbAnalysis.isSelected() && cbTypeDisplacement.isSelected();
    }

    public boolean isTypeDisplacementAdvancedActive() {
        // Needs all three boxes ticked: Motion analysis, Displacement types and the confined and
        // rotating box.
        return isTypeDisplacementActive() && cbTypeDisplacementAdvanced.isSelected();
    }

    public boolean isLineageActive() {
        // Lineage counts only while Motion analysis is also ticked.
        return cbAnalysis.isSelected() && cbLineage.isSelected();
    }

    /**
     * The colour panel lives in this panel, so the window that holds it closes both.
     */
    public void close() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelDistance = new javax.swing.JLabel();
        tDistance = new javax.swing.JTextField();
        lDistanceUnit = new javax.swing.JLabel();
        cbAnalysis = new javax.swing.JCheckBox();
        cbTypeDisplacement = new javax.swing.JCheckBox();
        cbTypeDisplacementAdvanced = new javax.swing.JCheckBox();
        cbLineage = new javax.swing.JCheckBox();
        // The colour panel is given this panel when it is built.
        pColor = new TimeParticlePanelColor(this);

        jLabelDistance.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance.setText("Distance:");

        tDistance.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        tDistance.setToolTipText("Range of the distance between the positions of a particle in two successive frames");

        lDistanceUnit.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lDistanceUnit.setText("p");

        cbAnalysis.setFont(new java.awt.Font("Tahoma", 1, 10)); // NOI18N
        cbAnalysis.setText("Motion analysis");

        cbTypeDisplacement.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbTypeDisplacement.setText("Displacement types");

        cbTypeDisplacementAdvanced.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbTypeDisplacementAdvanced.setText("Confined and rotating types");

        cbLineage.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbLineage.setText("Lineage");

        // Horizontally: a 5-pixel margin, the distance row (70-pixel label, 80-pixel field, unit),
        // the Motion analysis box, its three dependent boxes indented by 15 pixels, and the colour
        // panel stretched to the full width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelDistance, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tDistance, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(lDistanceUnit))
                    .addComponent(cbAnalysis)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbTypeDisplacement)
                            .addComponent(cbTypeDisplacementAdvanced)
                            .addComponent(cbLineage)))
                    .addComponent(pColor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        // Vertically the rows are stacked in the same order, each 20 pixels high, with 2-pixel
        // gaps before the boxes and before the colour panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lDistanceUnit))
                .addGap(2, 2, 2)
                .addComponent(cbAnalysis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cbTypeDisplacement, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cbTypeDisplacementAdvanced, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cbLineage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(pColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
    }

    private javax.swing.JCheckBox cbAnalysis;
    private javax.swing.JCheckBox cbLineage;
    private javax.swing.JCheckBox cbTypeDisplacement;
    private javax.swing.JCheckBox cbTypeDisplacementAdvanced;
    private javax.swing.JLabel jLabelDistance;
    private javax.swing.JLabel lDistanceUnit;
    private TimeParticlePanelColor pColor;
    private javax.swing.JTextField tDistance;
}
