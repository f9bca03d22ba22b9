package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.util.LinkedHashSet;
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
    private boolean visible = true;
    private boolean active = true;
    /**
     * Identifier of the row of the parent result that this row belongs to, 0 for none.
     */
    int parentId;
    /**
     * Not serialized: a deserialized row has no result until one is set, so isChildOf is false,
     * setValueAt does nothing and getValueAt hands the heading a null result.
     */
    transient Result result;
    private Overlay overlay;
    private Overlay overlaySelected;

    public Data() {
    }

    public Data(Property properties) {
        super(properties);
    }

    public boolean contains(String key) {
        // A key mapped to null counts as absent.
        return get(key) != null;
    }

    public float getF(String key) {
        // A missing key reads as NaN, and the double is narrowed to float.
        return (float) getD(key, Double.NaN);
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void setOverlaySelected(Overlay overlay) {
        this.overlaySelected = overlay;
    }

    @Override
    public boolean isItemActive() {
        return active;
    }

    @Override
    public boolean setItemActive(boolean active) {
        // Returns true only when the flag actually changed.
        boolean changed = this.active != active;
        this.active = active;
        return changed;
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
        return result != null && item != null && item.equals(result.getName());
    }

    @Override
    public Set<String> keys() {
        // A fresh set in sortedKeys order, so adding to or removing from it does not touch the
        // row's keys.
        return new LinkedHashSet<>(sortedKeys());
    }

    /**
     * Sets the value of the column col of the model that lists this row.
     */
    @Override
    public void setValueAt(int col, Object value) {
        EditListTableModel model = result != null ? result.getModel() : null;
        // Without a model, or with a column outside it, the value is dropped silently.
        if (model != null && col >= 0 && col < model.getColumnCount()) {
            set(model.getColumnName(col), value);
        }
    }

    @Override
    public Object getValueAt(int col, Heading h) {
        return h.getValue(result, this);
    }

    @Override
    public Overlay getItemOverlay() {
        return overlay;
    }

    @Override
    public Overlay setItemToOverlay(Overlay o) {
        return addTo(o, overlay);
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay o) {
        return addTo(o, overlaySelected != null ? overlaySelected : overlay);
    }

    private static Overlay addTo(Overlay o, Overlay src) {
        // The target is created when null, so callers must keep the returned overlay.
        Overlay c = o != null ? o : new Overlay();
        if (src != null) {
            ListOfRoi.copyOverlay(c, src);
        }
        return c;
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, DoublePolygon roi) {
        if (overlay != null && roi != null) {
            // slice and frame are ignored; only the stack position n decides.
            for (Roi r : overlay.toArray()) {
                if (isAt(r, n) && new DoublePolygon(r).overlaps(roi)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, double x, double y) {
        if (overlay != null) {
            for (Roi r : overlay.toArray()) {
                if (isAt(r, n) && r.containsPoint(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the roi is drawn at the stack position n (1-based); position 0 means every slice.
     */
    private static boolean isAt(Roi r, int n) {
        return r.getPosition() == 0 || r.getPosition() == n;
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
