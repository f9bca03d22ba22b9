package iu.ducret.MicrobeJ;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Transfer handler that passes the paths of the files dropped onto a component to its listener.
 * A dropped list of files gives their paths; any other drop whose data is a text (such as the
 * path a JDragButton or a result panel carries) gives that text as the one path.
 */
public class FileDropper extends TransferHandler {

    private final DropperListener listener;

    public FileDropper(DropperListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Accepts any drop that offers a flavour. importData rejects the data when it is neither a
        // file list nor a String.
        return support.getDataFlavors().length > 0;
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            String[] paths;
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                paths = new String[files.size()];
                for (int i = 0; i < paths.length; i++) {
                    // The file list flavour holds a java.util.List of File.
                    paths[i] = ((File) files.get(i)).getPath();
                }
            } else {
                // Only the first flavour is tried. Data that is not a String ends the drop with
                // false.
                Object data = support.getTransferable().getTransferData(support.getDataFlavors()[0]);
                if (!(data instanceof String)) {
                    return false;
                }
                paths = new String[]{(String) data};
            }
            listener.setStatus("Loading " + paths.length + " file(s)");
            listener.loadFile(paths);
            return true;
        } catch (Exception ex) {
            listener.setStatus("Drop failed: " + ex);
            return false;
        }
    }
}
