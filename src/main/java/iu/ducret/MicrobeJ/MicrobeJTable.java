package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of the result windows and of the edit lists, with a layout menu and a pop-up menu.
 * Over an EditListTableModel, row i of the model shows item i of its visible active items.
 */
public class MicrobeJTable extends JTable {

    private JMenu layoutMenu;
    private boolean popupActive;
    /**
     * Model index of the row being edited, or -1 for none.
     */
    private int editedRow = -1;

    public MicrobeJTable(TableModel model) {
        super(model);
        setGridColor(FlatLook.LINE);
        setSelectionBackground(FlatLook.HOVER);
        setSelectionForeground(FlatLook.TEXT);
        addMouseListener(new MouseAdapter() {

            // The pop-up trigger comes with the press or the release, depending on the platform.
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    public void setLayoutMenu(JMenu layoutMenu) {
        this.layoutMenu = layoutMenu;
    }

    /**
     * When active, the pop-up also offers to delete the items of the selected rows.
     */
    public void setPopupActive(boolean popupActive) {
        this.popupActive = popupActive;
    }

    private void showPopup(MouseEvent e) {
        // Shown only on the platform's trigger, and only when there is something to offer.
        if (e.isPopupTrigger() && (layoutMenu != null || popupActive)) {
            JPopupMenu popup = new JPopupMenu();
            if (layoutMenu != null) {
                // A Swing component has one parent, so adding the shared layout menu to each new
                // pop-up moves it there.
                popup.add(layoutMenu);
            }
            if (popupActive) {
                JMenuItem delete = new JMenuItem("Delete");
                delete.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        deleteSelection();
                    }
                });
                popup.add(delete);
            }
            popup.show(this, e.getX(), e.getY());
        }
    }

    /**
     * The items shown as rows, or none when the model is not the model of an EditList.
     */
    private ArrayList<EditListItem> items() {
        TableModel model = getModel();
        return model instanceof EditListTableModel ? ((EditListTableModel) model).getActiveItem(true) : new ArrayList<EditListItem>();
    }

    /**
     * Adds a column; the heading is a formula, optionally preceded by a title and '#'. Each item of
     * the list gets the formula's value under the heading's label, the model keeps the heading with
     * its formula, and the table's columns are rebuilt from the items.
     */
    public void addHeading(String heading) {
        if (getModel() instanceof EditListTableModel) {
            EditListTableModel model = (EditListTableModel) getModel();
            Heading h = new Heading(heading);
            // The current column count is the index the new column will take, so each value is
            // computed for that index.
            int column = model.getColumnCount();
            for (EditListItem item : model.list.getListItem()) {
                item.set(h.getLabel(), item.getValueAt(column, h));
            }
            model.headings.add(h);
            model.fireTableStructureChanged();
        }
    }

    /**
     * Selects the row of the item and shows it.
     */
    public void selectRow(Object item) {
        selectRows(new Object[]{item});
    }

    /**
     * Selects the rows of the items, in place of the current selection, and shows the first.
     */
    public void selectRows(Object[] items) {
        clearSelection();
        ArrayList<EditListItem> rows = items();
        int first = -1;
        for (Object item : items) {
            // Indexes in items() are model rows, while the selection uses view rows, so each one
            // is converted. Items that are not shown are skipped, and an empty array only clears
            // the selection.
            int row = rows.indexOf(item);
            if (row >= 0) {
                row = convertRowIndexToView(row);
                addRowSelectionInterval(row, row);
                // Keeps the lowest view row, so the view scrolls to the topmost selected row.
                first = first < 0 ? row : Math.min(first, row);
            }
        }
        if (first >= 0) {
            scrollRectToVisible(getCellRect(first, 0, true));
        }
    }

    /**
     * Ends the editing of the item's row and refreshes it.
     */
    public void validRow(Object item) {
        // Cleared before the refresh, so the row is repainted without the pressed colour.
        editedRow = -1;
        int row = items().indexOf(item);
        if (row >= 0) {
            ((EditListTableModel) getModel()).fireTableRowsUpdated(row, row);
        }
        selectRow(item);
    }

    /**
     * Marks the row as being edited: it is painted in the pressed colour until validRow.
     */
    public void editRow(int row) {
        editedRow = row;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        // editedRow is a model index, so the view row is converted before comparing; only the
        // background changes.
        if (editedRow >= 0 && convertRowIndexToModel(row) == editedRow) {
            c.setBackground(FlatLook.PRESSED);
        }
        return c;
    }

    /**
     * Deletes the items of the selected rows from the list.
     */
    public void deleteSelection() {
        if (getModel() instanceof EditListTableModel) {
            EditListTableModel model = (EditListTableModel) getModel();
            ArrayList<EditListItem> rows = items();
            // The items are collected before anything is removed, since a removal would shift the
            // rows' indexes.
            ArrayList<Object> selected = new ArrayList<>();
            for (int row : getSelectedRows()) {
                selected.add(rows.get(convertRowIndexToModel(row)));
            }
            model.list.removeObject(selected);
            model.fireTableDataChanged();
        }
    }

    /**
     * The header line, then one line per row of the model, with the cells joined by the
     * separator; an empty cell gives an empty string, and a cell that holds the separator (as a
     * LOCATION "x, y") is put in double quotes, so that it stays one field.
     */
    public static ArrayList<String> getLines(DefaultTableModel model, String separator) {
        ArrayList<String> lines = new ArrayList<>();
        // Row -1 stands for the header line, so a model of n rows gives n + 1 lines.
        for (int row = -1; row < model.getRowCount(); row++) {
            StringBuilder line = new StringBuilder();
            for (int column = 0; column < model.getColumnCount(); column++) {
                Object value = row < 0 ? model.getColumnName(column) : model.getValueAt(row, column);
                String text = value != null ? value.toString() : "";
                // Quotes are doubled only inside a quoted cell: with "," as separator, the cell 2,
                // "b" becomes "2, ""b""". A cell without the separator keeps its quotes single.
                line.append(column > 0 ? separator : "").append(text.contains(separator) ? "\"" + text.replace("\"", "\"\"") + "\"" : text);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
