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

    /**
     * PanelTreeFrame sets this when the panel is shown and clears it when another replaces it.
     */
    protected boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Brings the panel up to date with its data; here only the display.
     */
    public void updatePanel() {
        // An override must still refresh the display as this does.
        updatePanelDisplay();
    }

    public void updatePanelDisplay() {
        // revalidate comes before repaint, so the repaint uses the new layout.
        revalidate();
        repaint();
    }

    /**
     * A panel without parameters ignores them.
     */
    public void setParameters(Property parameters) {
    }

    /**
     * Adds what the panel draws on the image to the overlay; a panel drawing nothing adds nothing.
     */
    public void setToOverlay(Overlay overlay, ImPlus parent) {
    }

    public void setOverlayVisible(boolean visible) {
    }

    /**
     * A panel holding no window or listener has nothing to release.
     */
    public void close() {
    }

    /**
     * Returns the selected item of the combo box as text.
     */
    public String getComboBoxSelectedItem(JComboBox comboBox) {
        Object item = comboBox.getSelectedItem();
        // No selection gives an empty string, never null.
        return item != null ? item.toString() : "";
    }

    /**
     * Returns the value stored in the parameters for an item picked in a combo box.
     */
    public String getLabel(String item) {
        // The starred entries of the menus ("*none*", "*population*") stand for no heading.
        return item == null || (item.startsWith("*") && item.endsWith("*")) ? "" : item;
    }

    public static void setComboBoxModel(JComboBox comboBox, DefaultComboBoxModel model) {
        comboBox.setModel(model);
    }
}
