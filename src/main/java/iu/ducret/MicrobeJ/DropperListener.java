package iu.ducret.MicrobeJ;

/**
 * Receives the files dropped onto a component through a FileDropper.
 */
public interface DropperListener {

    /**
     * Gets every dropped path in one call, as an array.
     */
    public void loadFile(String[] paths);

    public void setStatus(String status);
}
