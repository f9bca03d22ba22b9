package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import javax.swing.JPanel;

/**
 * Panel showing an EditList as a table, with a tool bar, and following the selection made on the
 * list's image.
 */
public class EditListPanel extends PanelTree {

    protected MicrobeJTable table;
    protected Roi activeRoi;
    protected ImPlus activeImage;

    public EditListPanel(EditList list, boolean wrap) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setList(EditList list) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setImage(ImPlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setCalibration(ImCalibration calibration) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the panel above the table where subclasses lay out their tools.
     */
    public JPanel getToolBarPanel() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Enables the tools for the given number of selected items.
     */
    public void updateTools(int itemCount) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isParameterActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addItem() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setAddState(boolean state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void keyAction(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void handleOverlayEvent(OverlaySelectionEvent event) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[] getSelectedObject() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getActiveRoi() {
        return activeRoi;
    }

    public void clearActiveRoi() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getActivePosition() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getActiveSlice() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getActiveFrame() {
        throw new UnsupportedOperationException("not written yet");
    }
}
