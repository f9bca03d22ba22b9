/*
 * Shows the markers of a ResultChart in a six-column table (type icon, color, line thickness,
 * value, label and a visibility flag) and lets the user add, remove and edit them. refreshMarkers
 * rebuilds the table from chart.getMarkers(), so row i always mirrors markers[i]. Every cell
 * change goes through the model's fireTableCellUpdated override, which copies all rows back onto
 * the markers, asks the chart to apply them and rebuilds the table. Color and thickness are edited
 * through popup swatches that call back handleColor or handleThickness; those write into the row
 * remembered in popupRow.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class MarkerPanel extends javax.swing.JPanel implements ThicknessListener, ColorListener {

    /**
     * Chart whose markers are listed; when null the table is empty and the add buttons do nothing.
     */
    private ResultChart chart;
    /**
     * Index of the last clicked row, or -1 before any click and after a removal. The remove button
     * stays disabled until a row has been clicked.
     */
    private int activeRow;
    /**
     * Recreated on each click in the Color column; stays null until the first such click, and
     * until then handleColor ignores callbacks.
     */
    private JPopupMenu popupColor;
    /**
     * Recreated on each click in the Line column; stays null until the first such click, and until
     * then handleThickness ignores callbacks.
     */
    private JPopupMenu popupThickness;
    /**
     * Row whose color or thickness the open popup edits, shared by both popups; set just before a
     * popup is shown.
     */
    private int popupRow;

    /**
     * initComponents must run first because it creates the buttons and table used below; setChart
     * runs last so the renderers are already registered when the first model is installed.
     */
    public MarkerPanel(ResultChart chart) {
        this.initComponents();
        this.addBothMarker.setUI(new MicrobeJButtonUI());
        this.addDomainMarker.setUI(new MicrobeJButtonUI());
        this.addRangeMarker.setUI(new MicrobeJButtonUI());
        this.removeMarker.setUI(new MicrobeJButtonUI());
        addDomainMarker.setIcon(MJ.getIcon("domain_ValueMarker"));
        addRangeMarker.setIcon(MJ.getIcon("range_ValueMarker"));
        addBothMarker.setIcon(MJ.getIcon("both_ValueMarker"));
        removeMarker.setIcon(MJ.getIcon("remove"));
        removeMarker.setEnabled(false);
        activeRow = -1;
        // rowAtPoint and columnAtPoint return -1 for a click outside any cell, and
        // handleTableSelection ignores that case.
        jMarkersTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int row = jMarkersTable.rowAtPoint(e.getPoint());
                int col = jMarkersTable.columnAtPoint(e.getPoint());
                handleTableSelection(row, col);
            }
        });
        jMarkersTable.setFont(new Font("Tahoma", 0, 10));
        // Color cells show a centered 10 by 10 swatch instead of text; the label is opaque so its
        // background can show the selection color.
        jMarkersTable.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel c = new JLabel("", SwingConstants.CENTER);
                c.setIcon(new ColorIcon((Color) o, 10, 10));
                c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                c.setOpaque(true);
                return c;
            }
        });
        // Visibility cells use a checkbox with the MicrobeJ look; the column is not editable, so
        // clicks toggle the value through handleTableSelection rather than through this component.
        jMarkersTable.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
                JCheckBox c = new JCheckBox();
                if (o instanceof Boolean) {
                    c.setSelected((Boolean) o);
                }
                c.setUI(new MicrobeJCheckBoxUI());
                c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return c;
            }
        });
        // Line cells draw the Thickness wrapper's own icon.
        jMarkersTable.setDefaultRenderer(Thickness.class, new DefaultTableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel c = new JLabel("", SwingConstants.CENTER);
                c.setIcon(((Thickness) o).getIcon());
                c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                c.setOpaque(true);
                return c;
            }
        });
        setChart(chart);
    }

    /**
     * Replacing the chart rebuilds the table at once, so the rows never show markers of the
     * previous chart.
     */
    public final void setChart(ResultChart chart) {
        this.chart = chart;
        refreshMarkers();
        refreshControls();
    }

    /**
     * A new model is built on every call, so column widths are set again each time and any model
     * reference held elsewhere goes stale.
     */
    public void refreshMarkers() {
        if (chart != null) {
            PlotMarker[] markers = chart.getMarkers();
            Object[][] data = new Object[markers.length][6];
            for (int i = 0; i < markers.length; i++) {
                data[i][0] = markers[i].getIcon();
                data[i][1] = markers[i].getColor();
                // The double is wrapped in Thickness so that getColumnClass can route the cell to
                // the Thickness renderer.
                data[i][2] = new Thickness(markers[i].getThickness());
                data[i][3] = markers[i].getValue();
                data[i][4] = markers[i].getLabel();
                data[i][5] = markers[i].isActive();
            }
            // The names Type, Color, Line, Label and V are looked up by getColumn below; renaming
            // a header without changing those calls makes getColumn throw.
            String[] header = new String[]{"Type", "Color", "Line", "Value", "Label", "V"};
            DefaultTableModel tableModel = new DefaultTableModel(data, header) {

                // The column classes pick the renderers registered in the constructor; Value and
                // Label are String, so values typed into them come back as Strings.
                @Override
                public Class getColumnClass(int columnIndex) {
                    switch (columnIndex) {
                        case 0:
                            return Icon.class;
                        case 1:
                            return Color.class;
                        case 2:
                            return Thickness.class;
                        case 5:
                            return Boolean.class;
                        default:
                            return String.class;
                    }
                }

                // Only Value and Label are edited inline; color, thickness and visibility change
                // through clicks and popups.
                public boolean isCellEditable(int row, int col) {
                    return col == 3 || col == 4;
                }

                // DefaultTableModel.setValueAt calls this for inline edits and for the writes from
                // handleColor, handleThickness and the visibility toggle. updateSelection must run
                // before updateMarkers, because the rebuild reads the markers back from the chart.
                @Override
                public void fireTableCellUpdated(int i, int i1) {
                    super.fireTableCellUpdated(i, i1);
                    updateSelection();
                    updateMarkers();
                }

            };
            jMarkersTable.setModel(tableModel);
            // A row height of 20 is also assumed by handleTableSelection, which places popups at
            // (row + 1) * 20.
            jMarkersTable.setRowHeight(20);
            jMarkersTable.getColumn("Type").setMaxWidth(40);
            jMarkersTable.getColumn("Color").setMaxWidth(40);
            jMarkersTable.getColumn("Line").setMaxWidth(40);
            jMarkersTable.getColumn("Label").setMaxWidth(40);
            jMarkersTable.getColumn("V").setMaxWidth(20);
        } else {
            // An empty model with no columns is installed when there is no chart.
            jMarkersTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        }
    }

    /**
     * ColorListener callback from the swatch: it hides the popup and writes the color into column
     * 1 of popupRow. That write fires a cell update, which pushes the color to the marker.
     */
    public void handleColor(Color color) {
        if (popupColor != null) {
            popupColor.setVisible(false);
            jMarkersTable.getModel().setValueAt(color, popupRow, 1);
        }
    }

    /**
     * ThicknessListener callback: it hides the popup and stores the value, wrapped in Thickness,
     * into column 2 of popupRow, which fires the same update path as a color change.
     */
    public void handleThickness(double thickness) {
        if (popupThickness != null) {
            popupThickness.setVisible(false);
            jMarkersTable.getModel().setValueAt(new Thickness(thickness), popupRow, 2);
        }
    }

    /**
     * Has no body here; setChart still calls it after refreshMarkers.
     */
    public void refreshControls() {
    }

    /**
     * chart.setMarker() runs before the table is rebuilt, so the rebuilt rows show what the chart
     * now holds.
     */
    public void updateMarkers() {
        if (chart != null) {
            chart.setMarker();
            refreshMarkers();
        }
    }

    /**
     * A click on any valid cell makes that row the target of the remove button. Column 5 toggles
     * visibility, column 1 opens a color popup and column 2 opens a thickness popup; other columns
     * do nothing here. For example, a click on row 2, column 1 opens the color popup at y = (2 +
     * 1) * 20 = 60, the bottom edge of that row.
     */
    public void handleTableSelection(int row, int col) {
        if (row >= 0 && col >= 0) {
            activeRow = row;
            removeMarker.setEnabled(true);
            TableModel model = jMarkersTable.getModel();
            Object o = model.getValueAt(row, col);
            if (col == 5) {
                if (o instanceof Boolean) {
                    boolean b = (Boolean) o;
                    // Writing through the model fires fireTableCellUpdated, so the toggle reaches
                    // the marker and the chart immediately.
                    model.setValueAt(!b, row, 5);
                }
            } else if (col == 1) {
                if (o instanceof Color) {
                    popupRow = row;
                    popupColor = new JPopupMenu();
                    popupColor.setOpaque(false);
                    Color c = (Color) o;
                    ColorSwatch cs = new ColorSwatch(c);
                    cs.addColorListener(this);
                    popupColor.add(cs);
                    // The swatch starts at the cell's current color, and this panel is registered
                    // so that picking a color reaches handleColor.
                    popupColor.show(jMarkersTable, 0, (row + 1) * 20);
                }
            } else if (col == 2) {
                popupRow = row;
                popupThickness = new JPopupMenu();
                popupThickness.setOpaque(false);
                Thickness t = (Thickness) o;
                ThicknessSwatch ts = new ThicknessSwatch(t.getValue());
                ts.addThicknessListener(this);
                popupThickness.add(ts);
                // The thickness popup is shifted 40 pixels to the right, while the color popup
                // opens at x = 0.
                popupThickness.show(jMarkersTable, 40, (row + 1) * 20);
            }
        }
    }

    /**
     * Copies each row onto the marker with the same index and skips rows past the end of the
     * marker array. A visibility cell that is not a Boolean makes the marker active. Color,
     * thickness, value and label are copied only when the cell holds the expected type, so a Value
     * cell that does not hold a String is not written back.
     */
    public void updateSelection() {
        TableModel model = jMarkersTable.getModel();
        PlotMarker[] markers = chart.getMarkers();
        int rows = model.getRowCount();
        for (int i = 0; i < rows; i++) {
            Object oColor = model.getValueAt(i, 1);
            Object oThickness = model.getValueAt(i, 2);
            Object oV = model.getValueAt(i, 3);
            Object oLabel = model.getValueAt(i, 4);
            Object oActive = model.getValueAt(i, 5);
            if (i < markers.length) {
                if (oActive instanceof Boolean) {
                    markers[i].setActive((Boolean) oActive);
                } else {
                    markers[i].setActive(true);
                }
                if (oColor instanceof Color) {
                    markers[i].setColor((Color) oColor);
                }
                if (oThickness instanceof Thickness) {
                    markers[i].setThickness(((Thickness) oThickness).getValue());
                }
                if (oV instanceof String) {
                    markers[i].setValue((String) oV);
                }
                if (oLabel instanceof String) {
                    markers[i].setLabel((String) oLabel);
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel13 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        addRangeMarker = new javax.swing.JButton();
        addDomainMarker = new javax.swing.JButton();
        addBothMarker = new javax.swing.JButton();
        removeMarker = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jMarkersTable = new javax.swing.JTable();

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Markers");

        addRangeMarker.setMargin(new java.awt.Insets(0, 0, 0, 0));
        addRangeMarker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRangeMarkerActionPerformed(evt);
            }
        });

        addDomainMarker.setMargin(new java.awt.Insets(0, 0, 0, 0));
        addDomainMarker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDomainMarkerActionPerformed(evt);
            }
        });

        addBothMarker.setMargin(new java.awt.Insets(0, 0, 0, 0));
        addBothMarker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addBothMarkerActionPerformed(evt);
            }
        });

        removeMarker.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeMarker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeMarkerActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel13Layout = new javax.swing.GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        // The header row holds the title on the left, a stretchable gap, and four 20-pixel buttons
        // separated by 2-pixel gaps.
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 141, Short.MAX_VALUE)
                .addComponent(addBothMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(addDomainMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(addRangeMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(removeMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(removeMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(addBothMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(addDomainMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(addRangeMarker, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        // Placeholder model with no columns; refreshMarkers replaces it.
        jMarkersTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(jMarkersTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );
    }// </editor-fold>                        

    /**
     * Adds a black range-axis marker at 0.0 on the background layer and rebuilds the table so it
     * gets a row.
     */
    private void addRangeMarkerActionPerformed(java.awt.event.ActionEvent evt) {
        if (chart != null) {
            chart.addMarker(new PlotMarker(PlotMarker.RANGE_AXIS, PlotMarker.LAYER_BACKGROUND, 0.0, java.awt.Color.BLACK), true);
            refreshMarkers();
        }
    }

    /**
     * Same as the range button, but the marker is on the domain axis.
     */
    private void addDomainMarkerActionPerformed(java.awt.event.ActionEvent evt) {
        if (chart != null) {
            chart.addMarker(new PlotMarker(PlotMarker.DOMAIN_AXIS, PlotMarker.LAYER_BACKGROUND, 0.0, java.awt.Color.BLACK), true);
            refreshMarkers();
        }
    }

    /**
     * Same as the range button, but the marker uses PlotMarker.BOTH_AXIS.
     */
    private void addBothMarkerActionPerformed(java.awt.event.ActionEvent evt) {
        if (chart != null) {
            chart.addMarker(new PlotMarker(PlotMarker.BOTH_AXIS, PlotMarker.LAYER_BACKGROUND, 0.0, java.awt.Color.BLACK), true);
            refreshMarkers();
        }
    }

    /**
     * activeRow is used as the marker index because rows mirror the chart's marker order. It is
     * reset to -1 and the button disabled because removal shifts the indexes of later markers.
     */
    private void removeMarkerActionPerformed(java.awt.event.ActionEvent evt) {
        if (activeRow >= 0) {
            chart.removeMarker(activeRow);
            activeRow = -1;
            removeMarker.setEnabled(false);
            refreshMarkers();
        }
    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton addBothMarker;
    private javax.swing.JButton addDomainMarker;
    private javax.swing.JButton addRangeMarker;
    private javax.swing.JLabel jLabel4;
    /**
     * Its model is replaced on every refreshMarkers call.
     */
    private javax.swing.JTable jMarkersTable;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton removeMarker;
    // End of variables declaration                   

}
