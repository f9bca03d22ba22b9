package iu.ducret.MicrobeJ;

/**
 * Callbacks fired when list contents, updates or overlays change.
 */
public interface ListListener {

    // notifies listeners that the list data has changed
    public void listChanged();

    // notifies listeners that the list has been updated
    public void listUpdated();

    // notifies listeners that the list overlay has changed
    public void listOverlayChanged();
}
