package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

/**
 * Shape and profile options of a feature panel, shown in their own window.
 */
public class FeatureOptionPanel extends JPanel {

    private final FeaturePanel parent;

    public FeatureOptionPanel(FeaturePanel parent) {
        this.parent = parent;
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Writes the options into the given Property and returns it.
     */
    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled) {
        throw new UnsupportedOperationException("not written yet");
    }
}
