package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table model over the items of an EditList; tells its DataListeners when the data change.
 */
public class EditListTableModel extends AbstractTableModel {

    protected final EditList list;
    private final ArrayList<DataListener> dataListeners = new ArrayList<>();

    public EditListTableModel(EditList list) {
        this.list = list;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    @Override
    public int getRowCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public int getColumnCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Object getValueAt(int row, int column) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the active items of the list.
     */
    public ArrayList<EditListItem> getActiveItem(boolean visible) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void selectItem(Object[] items) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * @param add whether the items are added to the current selection
     */
    public void selectItem(Object[] items, boolean add) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the labels of the active columns.
     */
    public String[] getActiveLabel(boolean visible) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns a menu of the column labels, headed by the given extra items (e.g. "*none*").
     */
    public JPopupMenu getObjectMenu(String... items) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns a menu of the image columns.
     */
    public JPopupMenu getImageMenu() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the values of the given headings as a table.
     */
    public DefaultTableModel getTableModel(String[] heading) {
        throw new UnsupportedOperationException("not written yet");
    }
}
