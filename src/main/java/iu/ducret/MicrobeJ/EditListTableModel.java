package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.util.ArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table model over the items of an EditList; tells its DataListeners when the data change. Row i
 * shows item i of the visible active items.
 */
public class EditListTableModel extends AbstractTableModel {

    protected final EditList list;
    private final ArrayList<DataListener> dataListeners = new ArrayList<>();
    /**
     * Every heading of the list, in column order: the keys of the items, then the added formulas.
     */
    protected final ArrayList<Heading> headings = new ArrayList<>();
    /**
     * Selection shared by every table that shows this model.
     */
    protected final DefaultListSelectionModel selection = new DefaultListSelectionModel();
    private ArrayList<EditListItem> rows;
    private ArrayList<Heading> columns;

    public EditListTableModel(EditList list) {
        this.list = list;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    /**
     * Any change of the table also reads the items and their keys again and tells the data
     * listeners.
     */
    @Override
    public void fireTableChanged(TableModelEvent e) {
        // The cached rows and columns are dropped before the table is told, so the table and the
        // listeners read them fresh.
        rows = null;
        columns = null;
        super.fireTableChanged(e);
        // The listeners are copied to an array, so a listener may remove itself during the loop.
        for (DataListener listener : dataListeners.toArray(new DataListener[0])) {
            listener.dataChanged();
        }
    }

    private ArrayList<EditListItem> getRows() {
        if (rows == null) {
            rows = getActiveItem(true);
        }
        return rows;
    }

    /**
     * Headings only grow. A key seen once keeps its heading after its items are gone. A key that
     * matches an existing label or heading is not added again.
     */
    private ArrayList<Heading> getColumns() {
        if (columns == null) {
            for (EditListItem item : getRows()) {
                for (String key : item.keys()) {
                    if (getHeading(key) == null) {
                        headings.add(new Heading(key));
                    }
                }
            }
            columns = new ArrayList<>();
            for (Heading h : headings) {
                // Only active and listeable headings become columns. Column i is therefore not
                // heading i.
                if (h.isActive() && h.isListeable()) {
                    columns.add(h);
                }
            }
        }
        return columns;
    }

    /**
     * Returns the heading of the given label or heading text, or null.
     */
    private Heading getHeading(String label) {
        for (Heading h : headings) {
            if (h.getLabel().equals(label) || h.getHeading().equals(label)) {
                return h;
            }
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return getRows().size();
    }

    @Override
    public int getColumnCount() {
        return getColumns().size();
    }

    @Override
    public String getColumnName(int column) {
        return getColumns().get(column).getLabel();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Each item gets both the column index and its heading.
        return getRows().get(row).getValueAt(column, getColumns().get(column));
    }

    /**
     * Returns the item listed at the row.
     */
    EditListItem getItem(int row) {
        return getRows().get(row);
    }

    /**
     * Returns the active items of the list.
     */
    public ArrayList<EditListItem> getActiveItem(boolean visible) {
        ArrayList<EditListItem> items = new ArrayList<>();
        if (list != null && list.getListItem() != null) {
            for (EditListItem item : list.getListItem()) {
                // Null and inactive items are skipped. With visible set, hidden items are left out
                // too. The rows are built this way.
                if (item != null && item.isItemActive() && (!visible || item.isItemVisible())) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public void selectItem(Object[] items) {
        selectItem(items, false);
    }

    /**
     * @param add whether the items are added to the current selection
     */
    public void selectItem(Object[] items, boolean add) {
        if (!add) {
            selection.clearSelection();
        }
        ArrayList<EditListItem> r = getRows();
        for (Object item : items) {
            // Rows are found by indexOf, so an item that is hidden, inactive or not in the list
            // selects nothing.
            int row = r.indexOf(item);
            if (row >= 0) {
                selection.addSelectionInterval(row, row);
            }
        }
    }

    /**
     * Returns the labels of the active columns.
     */
    public String[] getActiveLabel(boolean visible) {
        // This is called for its side effect of adding the headings of new keys.
        getColumns();
        ArrayList<String> labels = new ArrayList<>();
        for (Heading h : headings) {
            // With visible false, active headings that are not listeable are included too.
            if (h.isActive() && (!visible || h.isListeable())) {
                labels.add(h.getLabel());
            }
        }
        return labels.toArray(new String[0]);
    }

    /**
     * Returns a menu of the column labels, headed by the given extra items (e.g. "*none*").
     */
    public JPopupMenu getObjectMenu(String... items) {
        JPopupMenu menu = new JPopupMenu();
        for (String item : items) {
            menu.add(new JHeaderItem(item, null, null));
        }
        addMenuItems(menu, false);
        return menu;
    }

    /**
     * Returns a menu of the image columns.
     */
    public JPopupMenu getImageMenu() {
        JPopupMenu menu = new JPopupMenu();
        addMenuItems(menu, true);
        return menu;
    }

    /**
     * Adds one entry per active column, typed by the value of the first item; a value with keys of
     * its own gets a sub-menu. With images, only the columns holding images are added.
     */
    private void addMenuItems(JPopupMenu menu, boolean images) {
        ArrayList<EditListItem> r = getRows();
        // With no rows the value is null. Every column then gets a plain entry, and the image menu
        // stays empty.
        EditListItem first = r.isEmpty() ? null : r.get(0);
        for (Heading h : getColumns()) {
            Object value = first != null ? first.getValueAt(0, h) : null;
            boolean image = value instanceof ProcessorValue || value instanceof ImProcessor || value instanceof ImageProcessor;
            if (!images || image) {
                if (value instanceof Headable && !image) {
                    menu.add(((Headable) value).getJMenu(h.getLabel(), "", null));
                } else {
                    menu.add(new JHeaderItem(h.getLabel(), MJ.getTypeIcon(value), null));
                }
            }
        }
    }

    /**
     * Returns the values of the given headings as a table.
     */
    public DefaultTableModel getTableModel(String[] heading) {
        getColumns();
        Heading[] h = new Heading[heading.length];
        String[] labels = new String[heading.length];
        for (int i = 0; i < heading.length; i++) {
            h[i] = getHeading(heading[i]);
            // An unknown heading gets a fresh Heading that is not added to headings, so it never
            // becomes a column.
            h[i] = h[i] != null ? h[i] : new Heading(heading[i]);
            labels[i] = h[i].getLabel();
        }
        ArrayList<EditListItem> r = getRows();
        Object[][] values = new Object[r.size()][heading.length];
        for (int j = 0; j < r.size(); j++) {
            for (int i = 0; i < heading.length; i++) {
                // i is the position in the requested headings, not in the table's columns.
                values[j][i] = r.get(j).getValueAt(i, h[i]);
            }
        }
        return new DefaultTableModel(values, labels);
    }
}
