/*
 * Shows an EditItem as a two-column Property/Value table inside a borderless scroll pane.
 * setModel(EditItem) builds rows from getEditModel() and lets only the Value column be edited.
 * getModel reads that column back as strings in row order. A null item clears the table to no rows
 * and no columns.
 */
package iu.ducret.MicrobeJ;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class EditPanel extends JPanel {

    /**
     * The item whose properties are shown; it is kept by setModel but not read elsewhere in this
     * class.
     */
    EditItem item;
    
    private JScrollPane jScrollPane1;
    private JTable jTable1;

    public EditPanel() {
        initComponents();
    }
    
    public void setModel(EditItem item) {
        this.item = item;
        if (item != null) {
            String[][] items = item.getEditModel();
            String[] columns = {"Property", "Value"};
            setModel(new DefaultTableModel(items, columns) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    // Column 0 holds property names and cannot be edited; only values in column 1
                    // can.
                    return column == 1;
                }
            });
        } else {
           // With no columns and no rows, getModel then returns an empty array.
           setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        }
    }

    public void setModel(DefaultTableModel model) {
        jTable1.setModel(model);
        jTable1.setRowHeight(20);
    }

    public String[] getModel() {
        TableModel model = jTable1.getModel();
        int size = model.getRowCount();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            // The values in column 1 are read back as Strings, which holds for the String rows
            // from getEditModel.
            items[i] = (String) model.getValueAt(i, 1);
        }
        return items;
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        jScrollPane1.setBorder(null);
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Zero gaps on each side make the scroll pane fill the whole panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
        );
    }
}
