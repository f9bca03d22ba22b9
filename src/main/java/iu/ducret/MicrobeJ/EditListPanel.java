package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Panel showing an EditList as a table, with a tool bar, and following the selection made on the
 * list's image.
 */
public class EditListPanel extends PanelTree {

    protected MicrobeJTable table;
    protected Roi activeRoi;
    protected ImPlus activeImage;
    private EditList list;
    private final JPanel toolBarPanel;
    private boolean addState;
    private boolean overlayVisible = true;
    private MouseEvent pressed;

    /**
     * Follows the selection of the table: the tools and the image overlay.
     */
    private final ListSelectionListener selectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                updateTools(table.getSelectedRowCount());
                updateImage();
            }
        }
    };

    /**
     * Turns a press and release on the image into an OverlaySelectionEvent for the items hit.
     */
    private final MouseListener imageListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            // The press is kept so that the release can build the area from press to release. A
            // release with no press before it is ignored.
            pressed = e;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (pressed != null && e.getSource() instanceof ImageCanvas) {
                selectOnImage(pressed, e);
            }
        }
    };

    private final KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // The key is upper-cased, so "a" and "A" both match the "A" of keyAction.
            keyAction(String.valueOf(Character.toUpperCase(e.getKeyChar())));
        }
    };

    /**
     * @param active whether the panel starts active
     */
    public EditListPanel(EditList list, boolean active) {
        setActive(active);
        toolBarPanel = new JPanel();
        table = new MicrobeJTable(new DefaultTableModel());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        scrollPane.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(toolBarPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(toolBarPanel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE));
        showList(list);
    }

    /**
     * Shows the list; the table shares the selection of the list's model.
     */
    public void setList(EditList list) {
        showList(list);
        updateTools(table.getSelectedRowCount());
    }

    /**
     * The constructor shows its list without the overridden setList and updateTools, since the
     * tools of a subclass do not exist yet.
     */
    private void showList(EditList list) {
        this.list = list;
        EditListTableModel model = list != null ? list.getModel() : null;
        // The selection model is shared by every table of the same list. The listener is removed
        // before the swap so that setting the same list again does not register it twice.
        table.getSelectionModel().removeListSelectionListener(selectionListener);
        table.setModel(model != null ? model : new DefaultTableModel());
        if (model != null) {
            // This is set after setModel, so that every table showing this model follows one
            // selection.
            table.setSelectionModel(model.selection);
        }
        table.getSelectionModel().addListSelectionListener(selectionListener);
    }

    /**
     * Follows the clicks and keys on the image.
     */
    public void setImage(ImPlus imp) {
        // The old image is detached first, so that it stops sending clicks and keys to this panel.
        if (activeImage != null) {
            activeImage.removeMouseListener(imageListener);
            activeImage.removeKeyListener(keyListener);
        }
        activeImage = imp;
        if (activeImage != null) {
            activeImage.addMouseListener(imageListener);
            activeImage.setKeyListener(keyListener);
            updateImage();
        }
    }

    /**
     * The table shows the values in the calibration of the items; it is drawn again.
     */
    public void setCalibration(ImCalibration calibration) {
        table.repaint();
    }

    /**
     * Returns the panel above the table where subclasses lay out their tools.
     */
    public JPanel getToolBarPanel() {
        return toolBarPanel;
    }

    /**
     * Enables the tools for the given number of selected items; this panel has none of its own.
     */
    public void updateTools(int itemCount) {
    }

    public boolean isParameterActive() {
        return false;
    }

    /**
     * Adds the roi drawn on the image to the list.
     */
    public void addItem() {
        // Nothing happens without both a drawn roi and a list. The roi is then cleared on the
        // panel and on the image, so the same roi is not added twice.
        if (activeRoi != null && list != null) {
            list.addObject(activeRoi);
            clearActiveRoi();
        }
    }

    /**
     * Whether the key "A" on the image adds the drawn roi to the list.
     */
    public void setAddState(boolean state) {
        addState = state;
    }

    public void keyAction(String key) {
        if (addState && "A".equals(key)) {
            addItem();
        }
    }

    /**
     * Called with each selection made on the image, before the table selects the items hit; a
     * subclass consumes the event to keep the table selection as it is.
     */
    public void handleOverlayEvent(OverlaySelectionEvent event) {
    }

    private void selectOnImage(MouseEvent press, MouseEvent release) {
        EditListTableModel model = list != null ? list.getModel() : null;
        if (model == null) {
            return;
        }
        ImageSelectionEvent area = new ImageSelectionEvent(press, release);
        ArrayList<Object> items = new ArrayList<>();
        ArrayList<Integer> rows = new ArrayList<>();
        // Rows are model rows, so index[i] is the row of items[i].
        for (int row = 0; row < model.getRowCount(); row++) {
            EditListItem item = model.getItem(row);
            // A drag tests the selected area. A click tests the point where the mouse was pressed.
            boolean hit = area.isArea()
                    ? item.isItemSelected(area.getActiveSlice(), area.getActiveFrame(), area.getActivePosition(), area.getSelection())
                    : item.isItemSelected(area.getActiveSlice(), area.getActiveFrame(), area.getActivePosition(), area.getStartPosition().x, area.getStartPosition().y);
            if (hit) {
                items.add(item);
                rows.add(row);
            }
        }
        int[] index = new int[rows.size()];
        for (int i = 0; i < index.length; i++) {
            index[i] = rows.get(i);
        }
        OverlaySelectionEvent event = new OverlaySelectionEvent(press, release, items.toArray(), index);
        // This is set before handleOverlayEvent, so that a subclass can read getActiveRoi while
        // handling the event.
        activeRoi = event.getActiveRoi();
        handleOverlayEvent(event);
        // The table selection changes only when the event is not consumed and the tool selects.
        // With Control held, the items are added to the selection.
        if (!event.isConsumed() && ImageSelectionEvent.isToolActive(event.getTool())) {
            model.selectItem(event.getSelectedItem(), event.isControlDown());
            if (ImageSelectionEvent.isToolReset(event.getTool())) {
                event.resetRoi();
            }
        }
    }

    /**
     * Returns the items of the selected rows.
     */
    public Object[] getSelectedObject() {
        ArrayList<Object> items = new ArrayList<>();
        if (table.getModel() instanceof EditListTableModel) {
            EditListTableModel model = (EditListTableModel) table.getModel();
            for (int row : table.getSelectedRows()) {
                // View rows are converted, since a sorted table lists the items in another order
                // than the model.
                items.add(model.getItem(table.convertRowIndexToModel(row)));
            }
        }
        return items.toArray();
    }

    public Roi getActiveRoi() {
        return activeRoi;
    }

    public void clearActiveRoi() {
        activeRoi = null;
        if (activeImage != null) {
            activeImage.setRoi(null);
        }
    }

    /**
     * 0-based stack position shown on the image.
     */
    public int getActivePosition() {
        return activeImage != null ? ImPlus.getPosition(activeImage.getImagePlus()) : 0;
    }

    /**
     * 0-based slice shown on the image.
     */
    public int getActiveSlice() {
        // ImageJ slices are 1-based, so slice 1 gives 0. Without an image it gives 0.
        return activeImage != null ? activeImage.getSlice() - 1 : 0;
    }

    /**
     * 0-based frame shown on the image.
     */
    public int getActiveFrame() {
        return activeImage != null ? activeImage.getFrame() - 1 : 0;
    }

    /**
     * Draws the items of the list on the image, the selected ones over them.
     */
    @Override
    public void setToOverlay(Overlay overlay, ImPlus parent) {
        // A hidden overlay or no list adds nothing. updateImage still sets the empty overlay,
        // which clears the drawing on the image.
        if (overlayVisible && list != null) {
            Overlay items = list.getImOverlay(parent, false);
            if (items != null) {
                for (Roi roi : items.toArray()) {
                    overlay.add(roi);
                }
            }
            for (Object item : getSelectedObject()) {
                // A selected item is drawn only when no image is given or when the item belongs to
                // that image.
                if (item instanceof EditListItem && (parent == null || ((EditListItem) item).contains(parent))) {
                    ((EditListItem) item).setSelectedItemToOverlay(overlay);
                }
            }
        }
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        updateImage();
    }

    private void updateImage() {
        ImagePlus imp = activeImage != null ? activeImage.getImagePlus() : null;
        if (imp != null) {
            // A new overlay each time replaces the previous drawing instead of adding to it.
            Overlay overlay = new Overlay();
            setToOverlay(overlay, activeImage);
            imp.setOverlay(overlay);
        }
    }

    @Override
    public void close() {
        // Detaches the mouse and key listeners from the image.
        setImage(null);
    }
}
