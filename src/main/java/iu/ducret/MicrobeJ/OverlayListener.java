package iu.ducret.MicrobeJ;

/**
 * Listens to the changes of an ImOverlay.
 */
public interface OverlayListener {

    /**
     * Carries no detail of the change; a listener reads what it needs elsewhere.
     */
    public void overlayChanged();
}
