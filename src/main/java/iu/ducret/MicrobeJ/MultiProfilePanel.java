package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

/**
 * Settings of the profiles measured on a particle, one Property per profile, shown in their own
 * window.
 */
public class MultiProfilePanel extends JPanel {

    private final ParticlePanel parent;

    public MultiProfilePanel(ParticlePanel parent) {
        this.parent = parent;
    }

    public void setParameters(Property[] parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property[] getParameters() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled) {
        throw new UnsupportedOperationException("not written yet");
    }
}
