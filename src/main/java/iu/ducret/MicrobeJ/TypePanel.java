package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Settings that sort particles into types by criteria on their properties, shown in their own
 * window.
 */
public class TypePanel extends JPanel {

    private final ParticlePanel parent;

    public TypePanel(ParticlePanel parent) {
        this.parent = parent;
    }

    /**
     * Names offered by completion in the criteria fields.
     */
    public void setAutoTextField(ArrayList<String> names) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Writes the type settings into the given Property and returns it.
     */
    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshControls(boolean enabled) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setMainColor(Color color) {
        throw new UnsupportedOperationException("not written yet");
    }
}
