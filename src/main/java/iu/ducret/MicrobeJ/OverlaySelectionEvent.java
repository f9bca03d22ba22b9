package iu.ducret.MicrobeJ;

import java.awt.event.MouseEvent;

/**
 * Mouse press/release pair on an image, together with the overlay items found under the
 * selection and their row indices.
 */
public class OverlaySelectionEvent extends ImageSelectionEvent {

    /**
     * Held as given, not copied; getSelectedItem() returns this same array.
     */
    private final Object[] selectedItem;
    private final int[] selectedItemIndex;

    /**
     * The two arrays run in parallel: selectedItemIndex[i] is the row of selectedItem[i].
     */
    public OverlaySelectionEvent(MouseEvent me1, MouseEvent me2, Object[] selectedItem, int[] selectedItemIndex) {
        super(me1, me2);
        this.selectedItem = selectedItem;
        this.selectedItemIndex = selectedItemIndex;
    }

    /**
     * 1-based, as the slice and the frame: the edit panels take 1 off each.
     */
    @Override
    public int getActivePosition() {
        // A 0-based position 4 is returned as 5.
        return super.getActivePosition() + 1;
    }

    public Object[] getSelectedItem() {
        return selectedItem;
    }

    public Object getSelectedItem(int index) {
        // An index outside 0 to count - 1 throws.
        return selectedItem[index];
    }

    public int[] getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public int getSelectedItemCount() {
        // The index array is expected to have this same length.
        return selectedItem.length;
    }
}
