/*
 * A lineage entry among the parameter panels that carries no settings of its own. Its layout is
 * only an empty 240 by 153 area, getParameters returns the given Property or a new empty one, and
 * the unit, color and tracking setters do nothing. The only state it keeps is the active flag,
 * which refreshControls and setEnabled update.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class LineagePanel extends javax.swing.JPanel implements ParameterPanel {

    /**
     * The active flag is updated through refreshControls. The enabled field is never assigned in
     * this class.
     */
    boolean active, enabled;
    private ParameterPanel parent;

    /**
     * Creates the lineage parameter panel.
     * @param parent
     */
    public LineagePanel(ParameterPanel parent) {
        initComponents();
        this.parent = parent;
    }

    @Override
    public void setParameters(Property parameters) {
    }

    @Override
    public Property getTestParameters() {
        return getParameters(null);
    }

    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    @Override
    public Property getParameters(Property parameters) {
        // Nothing is added, so a null argument yields a new empty Property.
        return parameters != null ? parameters : new Property();
    }

    @Override
    public final void refreshControls() {
        refreshControls(active);
    }
    
    public final void refreshControls(boolean active) {
        this.active = active;
    }

    @Override
    public void setTrackingActive(boolean active) {
    }

    @Override
    public boolean isDarkBackground() {
        return true;
    }
    
    @Override
    public final void setImage(ImPlus imp) {
        // Without an image, the units fall back to "p" and "sec".
        setUnits(imp != null ? imp.getShortLengthUnit() : "p", imp != null ? imp.getTimeUnit() : "sec");
    }
    
     public void setCalibration(ImCalibration cal) {
        // The calibration must be non-null, because its unit is read directly.
        setUnits(cal.getFormattedUnit(), "");
    }
    
    public final void setUnits(String spatialUnit, String temporalUnit) {
    }

    @Override
    public void updateColor(Color color) {
    }

    @Override
    public void updateColors(Color[] theGradient) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Whatever the argument, the panel is marked active before the controls are refreshed.
        active = true;
        refreshControls();
    }

    @Override
    public void close() {
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Only gaps are laid out, giving a preferred size of 240 by 153 that may grow without
        // limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 240, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 153, Short.MAX_VALUE)
        );
    }

}
