package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

/**
 * Settings of the association of particles with their parent particles.
 */
public class AssociationPanel extends JPanel {

    public AssociationPanel() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Shows the short form of the panel.
     */
    public void setSimplified() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * With true, the association cannot be switched off.
     */
    public void setAlwaysActive(boolean alwaysActive) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The length unit shown in the labels.
     */
    public void setUnits(String unit) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Writes the association settings into the given Property and returns it.
     */
    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled) {
        throw new UnsupportedOperationException("not written yet");
    }
}
