package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Colour settings of a feature panel, shown in its own window.
 */
public class FeaturePanelColor extends JPanel {

    private final FeaturePanel parent;

    public FeaturePanelColor(FeaturePanel parent) {
        this.parent = parent;
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Writes the colour settings into the given Property and returns it.
     */
    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Color getMainColor() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setMainColor(Color color) {
        throw new UnsupportedOperationException("not written yet");
    }
}
