package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

/**
 * A group of particle panels of the same kind, shown together.
 */
public class MultiParticlePanel extends JPanel {

    /**
     * Number of panels in the group; with active, only the active ones.
     */
    public int getCount(boolean active) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ParticlePanel[] getPanels() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Whether the panel at this index is the first active panel of the group.
     */
    public boolean isFirstActive(int index) {
        throw new UnsupportedOperationException("not written yet");
    }
}
