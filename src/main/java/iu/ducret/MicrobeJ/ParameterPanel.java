package iu.ducret.MicrobeJ;

import java.awt.Color;

/**
 * A panel that edits a set of parameters, copies them to and from a Property and follows the
 * image that they apply to.
 */
public interface ParameterPanel {

    public void setParameters(Property parameters);

    public Property getParameters();

    /**
     * Writes the parameters into the given Property, or into a new one when it is null, and
     * returns it.
     */
    public Property getParameters(Property parameters);

    public Property getTestParameters();

    public void refreshControls();

    public void setTrackingActive(boolean active);

    public boolean isDarkBackground();

    public void setImage(ImPlus image);

    public void setCalibration(ImCalibration calibration);

    public void updateColor(Color color);

    public void updateColors(Color[] colors);

    public void setEnabled(boolean enabled);

    public void close();
}
