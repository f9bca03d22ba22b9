/*
 * A button that starts a copy drag carrying a path string. The constructor installs a
 * TransferHandler and a default drag gesture recognizer with this button as listener. When a
 * gesture is recognized and a container has been set, the container's path is read. If the path is
 * not empty, a new JDragButton holding it becomes the transferable, and it returns that string for
 * any flavor. The button repaints once the drop ends.
 */
package iu.ducret.MicrobeJ;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Class to Drag and drop JButton
 */
public class JDragButton extends JButton implements Transferable, DragSourceListener, DragGestureListener {
    private DragSource source;
    private TransferHandler transferHandler;
    private transient Result result;
    private JDragContainer container;
    private String data;

    public JDragButton() {
        this("");
    }

    public JDragButton(String text) {
        this(text, "");
    }

    public JDragButton(String text, String data) {
        super(text);
        this.data = data;
        transferHandler = new TransferHandler() {
            @Override
            public Transferable createTransferable(JComponent component) {
                // This transferable copies only the text. Its data is the empty string set by the
                // one-argument constructor.
                return new JDragButton(getText());
            }
        };
        setTransferHandler(transferHandler);
        source = new DragSource();
        // Only copy gestures are recognized, and dragGestureRecognized is called for each one.
        source.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY,
                this);
    }

    public void setContainer(JDragContainer container) {
        this.container = container;
    }

    @Override
	public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{new DataFlavor(JDragButton.class, "JButton")};
    }

    @Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
        return true;
    }

    @Override
	public Object getTransferData(DataFlavor flavor) {
        return data;
    }

    @Override
	public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
	public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionchanged(DragSourceDragEvent dsde) {
    }

    @Override
	public void dragExit(DragSourceEvent dse) {
    }

    @Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
        repaint();
    }

    @Override
	public void dragGestureRecognized(DragGestureEvent dge) {
        if (source != null && container != null) {
            // getPath must not return null, since isEmpty is called on it. The base JDragContainer
            // returns an empty string, so with it no drag starts.
            final String path = container.getPath();
            if (!path.isEmpty())
                source.startDrag(dge, DragSource.DefaultMoveDrop, new JDragButton(getText(), path), this);
        }
    }
}
