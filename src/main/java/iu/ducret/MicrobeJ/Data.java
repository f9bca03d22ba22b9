package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.util.Set;

/**
 * One row of a Result: a set of named values, with the image and the overlay of the object it
 * describes.
 */
public class Data extends Property implements EditListItem {

    /**
     * Identifier of the row in its result; the rows of a sub-result refer to it.
     */
    public int id;
    private int index;
    private boolean visible;

    public Data() {
    }

    public Data(Property properties) {
        super(properties);
    }

    public boolean contains(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getF(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setOverlay(Overlay overlay) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setOverlaySelected(Overlay overlay) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isItemActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean setItemActive(boolean active) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isItemVisible() {
        return visible;
    }

    @Override
    public void setItemVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isChildOf(String item) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Set<String> keys() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void setValueAt(int col, Object value) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Object getValueAt(int col, Heading h) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Overlay getItemOverlay() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Overlay setItemToOverlay(Overlay o) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay o) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, DoublePolygon roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
