package iu.ducret.MicrobeJ;

import javax.swing.TransferHandler;

/**
 * Transfer handler that passes the paths of the files dropped onto a component to its listener.
 */
public class FileDropper extends TransferHandler {

    private final DropperListener listener;

    public FileDropper(DropperListener listener) {
        this.listener = listener;
    }
}
