package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Base of the panels shown in a tree frame: a view that can be made active, refreshed, given
 * parameters and closed.
 */
public class PanelTree extends JPanel {

    protected boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void updatePanel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updatePanelDisplay() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setToOverlay(Overlay overlay, ImPlus parent) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setOverlayVisible(boolean visible) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void close() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the selected item of the combo box as text.
     */
    public String getComboBoxSelectedItem(JComboBox comboBox) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the value stored in the parameters for an item picked in a combo box.
     */
    public String getLabel(String item) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setComboBoxModel(JComboBox comboBox, DefaultComboBoxModel model) {
        throw new UnsupportedOperationException("not written yet");
    }
}
