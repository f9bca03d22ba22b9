package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table of the result windows and of the edit lists, with a layout menu and a pop-up menu.
 */
public class MicrobeJTable extends JTable {

    private JMenu layoutMenu;
    private boolean popupActive;

    public MicrobeJTable(TableModel model) {
        super(model);
    }

    public void setLayoutMenu(JMenu layoutMenu) {
        this.layoutMenu = layoutMenu;
    }

    public void setPopupActive(boolean popupActive) {
        this.popupActive = popupActive;
    }

    /**
     * Adds a column; the heading is a formula, optionally preceded by a title and '#'.
     */
    public void addHeading(String heading) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Selects the row of the item and shows it.
     */
    public void selectRow(Object item) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Selects the rows of the items.
     */
    public void selectRows(Object[] items) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Ends the editing of the item's row and refreshes it.
     */
    public void validRow(Object item) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Marks the row as being edited.
     */
    public void editRow(int row) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Deletes the items of the selected rows.
     */
    public void deleteSelection() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * One line per row of the model, with the cells joined by the separator.
     */
    public static ArrayList<String> getLines(DefaultTableModel model, String separator) {
        throw new UnsupportedOperationException("not written yet");
    }
}
