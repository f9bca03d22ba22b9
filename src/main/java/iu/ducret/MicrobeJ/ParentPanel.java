package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

/**
 * A panel that holds settings panels: they refresh it, read its detection parameters and get
 * their test runs from it.
 */
public interface ParentPanel {

    /**
     * Called by the settings panels it holds, so that the controls follow a change they made.
     */
    public void refreshControls();

    /**
     * The parameters used to run a detection test.
     */
    public Property getDetectionParameters();

    /**
     * A test run of the parameters p on the image, not started yet; null when nothing can be
     * tested.
     */
    public ParameterTester getTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o);
}
