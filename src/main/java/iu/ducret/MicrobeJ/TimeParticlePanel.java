package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Tracking parameters panel of a feature panel, shown in its own window.
 */
public class TimeParticlePanel extends JPanel {

    public TimeParticlePanel(ParentPanel parent) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setImage(ImPlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled, boolean associationActive) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateColor(Color color) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isTypeDisplacementActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isTypeDisplacementAdvancedActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isLineageActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void close() {
        throw new UnsupportedOperationException("not written yet");
    }
}
