/*
 * Builds a Swing panel where the user sets heat-map options for a Result and views the generated
 * images on the left. The constructor creates the widgets and installs the LUT and montage lists,
 * then calls setParameters(null) so every widget starts from its default. setParameters and
 * getParameters move values between the widgets and a Property keyed by names such as CELL_WIDTH
 * and MONTAGE_MODE. updateHeatMap reads getParameters, builds a ResultImage_HeatMap and hands its
 * images to the ImViewerPanel, but only while the panel and the result's association are both
 * active. refreshControls enables the Label and Title checkboxes only when a montage is chosen
 * with a series other than *none*.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * MicrobeJ : HeatMap panel
 */
public class ResultHeatMapPanel extends PanelTree implements ComponentListener {

    /**
     * Supplies the object menu for the series selector and the input to each heat-map build, and
     * receives duplicated heat maps. It must not be null: the constructor calls setComboBoxMenu,
     * which dereferences it before updatePanel's null check is ever reached.
     */
    private final Result result;
    /**
     * Last heat map built by updateHeatMap. It stays null until the first successful build and
     * keeps its old value whenever a build is skipped.
     */
    private ResultImage rImage;
    /**
     * Shows the heat-map images. It is added to jLayeredImage but is not part of that pane's
     * layout groups, so its size comes only from componentResized.
     */
    private final ImViewerPanel viewerPanel;
    /**
     * Lists the names from ImPlus.getLutTitle. The selected name is saved under the LUT key.
     */
    private JComboBox LookUpTable;
    private JCheckBox cbHeatMapAbsoluteX;
    private JCheckBox cbHeatMapAbsoluteY;
    private JCheckBox cbHeatMapContour;
    private JCheckBox cbHeatMapCount;
    private JCheckBox cbHeatMapLabel;
    private JCheckBox cbHeatMapTitle;
    /**
     * The constructor replaces this model with ResultImage_HeatMap.MONTAGE_NAME. The index saved
     * as MONTAGE_MODE therefore points into that list, not into the three names set in
     * initComponents.
     */
    private JComboBox cbModeMontage;
    private JButton displaySubPanel;
    private JTextField dist;
    private JTextField filter;
    private JTextField height;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabelHeatMap;
    private JLayeredPane jLayeredImage;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JTextField poleRatio;
    private JComboBox series;
    private JTextField spotSize;
    /**
     * Rebuilds the heat map on demand. Edits in the text fields are only read when a rebuild runs,
     * through this button, displaySubPanel or updatePanel.
     */
    private JButton update;
    private JTextField width;

    /**
     * Creates new form ResultHeatMapPanel
     *
     * @param result
     * @param activated
     */
    public ResultHeatMapPanel(final Result result, boolean activated) {
        // Set before anything else so the updatePanel call inside setParameters at the end sees
        // the requested state. With activated false, no heat map is built during construction.
        setActive(activated);
        // Creates every widget. The icon, model and setUI calls below dereference these widgets,
        // so this call must come first.
        initComponents();

        // Assigned after the widgets exist but before setComboBoxMenu and setParameters, both of
        // which read it.
        this.result = result;
        // icons
        update.setIcon(MJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(MJ.getIcon("sub_panel_mini"));

        // The table list must be installed before setParameters, which selects the LUT by its name
        // in it.
        setComboBoxModel(LookUpTable, new DefaultComboBoxModel(ImPlus.getLutTitle()));

        jLabelHeatMap.setIcon(MJ.getIcon("heatmap-dimension-2"));

        // UI
        LookUpTable.setUI(new MicrobeJComboBoxUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        update.setUI(new MicrobeJButtonUI());

        // The text fields share one custom look. Their contents are read back verbatim as strings
        // by getParameters.
        dist.setUI(new MicrobeJTextUI());
        filter.setUI(new MicrobeJTextUI());
        height.setUI(new MicrobeJTextUI());
        poleRatio.setUI(new MicrobeJTextUI());
        spotSize.setUI(new MicrobeJTextUI());
        width.setUI(new MicrobeJTextUI());

        // Heat Map
        cbModeMontage.setModel(new DefaultComboBoxModel(ResultImage_HeatMap.MONTAGE_NAME));

        cbModeMontage.setUI(new MicrobeJComboBoxUI());
        cbHeatMapAbsoluteX.setUI(new MicrobeJCheckBoxUI());
        cbHeatMapAbsoluteY.setUI(new MicrobeJCheckBoxUI());
        cbHeatMapCount.setUI(new MicrobeJCheckBoxUI());
        cbHeatMapLabel.setUI(new MicrobeJCheckBoxUI());
        cbHeatMapContour.setUI(new MicrobeJCheckBoxUI());
        cbHeatMapTitle.setUI(new MicrobeJCheckBoxUI());


        // Image viewer
        viewerPanel = new ImViewerPanel(0.25, 2.0);
        // Added to the default layer of the layered pane. That pane's GroupLayout lists only gaps,
        // so the layout never positions or sizes this viewer.
        jLayeredImage.add(viewerPanel, JLayeredPane.DEFAULT_LAYER);

        // Registered only after viewerPanel is assigned, so componentResized never sees a null
        // viewer.
        jLayeredImage.addComponentListener(this);

        // Installs the series menu. This reads result.getModel(), so a null result fails here.
        setComboBoxMenu();
        // A null argument makes setParameters apply every default. This overwrites the starting
        // texts that initComponents put in the fields: height 100 becomes 50, and d 20 becomes 50.
        setParameters(null);
    }

    /**
     * Rebuilds the series popup from the result's current model. The cast holds because
     * initComponents creates series as a JComboBoxMenu. updatePanel calls this again on each
     * refresh of an active panel, before the heat map is rebuilt.
     */
    public final void setComboBoxMenu() {
        ((JComboBoxMenu) series).setMenuPopup(result.getModel().getObjectMenu("*none*"));
    }

    /**
     * Both guards must hold, or nothing is built: rImage and the viewer then keep the previous
     * heat map, or stay empty if none was ever built. Each build reads the parameters afresh from
     * the widgets, so it reflects the current field texts and checkbox states.
     */
    private void updateHeatMap() {
        if (isActive() && result.isAssociationActive()) {
            rImage = new ResultImage_HeatMap(result,
                    getParameters());
            viewerPanel.setListOfImage(rImage.getImages());
        }
    }

    /**
     * Pushes a Property into the widgets, using a default for each missing key; a null argument
     * yields all defaults. Combo-box selections fire action events that call refreshControls, but
     * setSelected on a checkbox fires none. The trailing refreshControls is therefore what brings
     * Title's enabled state in line with the Label checkbox. The updatePanel call makes an active
     * panel rebuild its heat map from the new values.
     */
    @Override
    public final void setParameters(Property arg) {
        final Property set = (arg != null) ? arg : new Property();

        series.setSelectedItem(set.getS("SERIE", "*none*"));
        filter.setText(set.getS("FILTER", ""));

        // Defaults are width 50, height 50, pole ratio 1, spot 2 and distance 50. All are kept as
        // text; nothing here parses or range-checks them.
        width.setText(set.getS("CELL_WIDTH", "50"));
        height.setText(set.getS("CELL_HEIGHT", "50"));
        poleRatio.setText(set.getS("CELL_POLE", "1"));
        spotSize.setText(set.getS("SPOT_SIZE", "2"));
        dist.setText(set.getS("DIST_FROM_CELL", "50"));

        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // least the list size. A stored MONTAGE_MODE must therefore fit the MONTAGE_NAME list, and
        // -1 clears the selection.
        cbModeMontage.setSelectedIndex(set.getI("MONTAGE_MODE", 0));

        // Defaults: Count, abs (x) and abs (y) start unchecked; Label, Contour and Title start
        // checked.
        cbHeatMapCount.setSelected(set.getB("COUNT", false));
        cbHeatMapLabel.setSelected(set.getB("LABEL", true));
        cbHeatMapContour.setSelected(set.getB("CONTOUR", true));
        cbHeatMapTitle.setSelected(set.getB("LABEL_TITLE", true));
        cbHeatMapAbsoluteX.setSelected(set.getB("ABSOLUTE_X", false));
        cbHeatMapAbsoluteY.setSelected(set.getB("ABSOLUTE_Y", false));

        // This combo box is never made editable, so a name that is not in the LUT list leaves the
        // current selection as it is.
        LookUpTable.setSelectedItem(set.getS("LUT", ""));
        
        updatePanel();
        refreshControls();
    }

    /**
     * Snapshots the widgets into a new Property under the same keys that setParameters reads, so
     * passing the result back restores the form. Text fields are copied verbatim. The montage is
     * saved as its index: selecting the second entry stores MONTAGE_MODE 1.
     */
    public Property getParameters() {
        final Property set = new Property();

        // Series and LUT are stored as the label derived from the selected item, matching what
        // setParameters passes back to setSelectedItem.
        set.set("SERIE", getLabel(getComboBoxSelectedItem(series)));
        set.set("FILTER", filter.getText());

        set.set("CELL_WIDTH", width.getText());
        set.set("CELL_HEIGHT", height.getText());
        set.set("CELL_POLE", poleRatio.getText());
        set.set("SPOT_SIZE", spotSize.getText());
        set.set("DIST_FROM_CELL", dist.getText());

        set.set("MONTAGE_MODE", cbModeMontage.getSelectedIndex());

        set.set("COUNT", cbHeatMapCount.isSelected());
        set.set("LABEL", cbHeatMapLabel.isSelected());
        set.set("CONTOUR", cbHeatMapContour.isSelected());
        set.set("LABEL_TITLE", cbHeatMapTitle.isSelected());
        set.set("ABSOLUTE_X", cbHeatMapAbsoluteX.isSelected());
        set.set("ABSOLUTE_Y", cbHeatMapAbsoluteY.isSelected());

        set.set("LUT", getLabel(getComboBoxSelectedItem(LookUpTable)));
        return set;
    }

    /**
     * Refreshes only when the panel is active and has a result. The series menu is rebuilt first,
     * then the heat map, which is still skipped while the result's association is inactive.
     */
    @Override
    public void updatePanel() {
        if (isActive()) {
            if (result != null) {
                setComboBoxMenu();
                updateHeatMap();
            }
        }
    }

    /**
     * Label is enabled only when a montage other than index 0 is chosen and the series is not
     * *none*; Title additionally needs Label to be checked. Example: montage index 2, any other
     * series and Label unchecked gives Label enabled and Title disabled. Montage index 0 disables
     * both, whatever the series. Checked states are left untouched, so getParameters still reports
     * them while disabled.
     */
    public void refreshControls() {
        // Calls equals on the selected series item, so series must have a selection when this
        // runs.
        boolean b = cbModeMontage.getSelectedIndex() > 0 && !series.getSelectedItem().equals("*none*");
        cbHeatMapLabel.setEnabled(b);
        cbHeatMapTitle.setEnabled(b && cbHeatMapLabel.isSelected());
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Keeps the viewer exactly the size of the layered pane, since no layout manager sizes it. The
     * other three listener methods take no action.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        viewerPanel.setSize(jLayeredImage.getSize());
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured or laid out. series is built as a
        // JComboBoxMenu, which is what the cast in setComboBoxMenu depends on.
        jPanel1 = new JPanel();
        jLabel10 = new JLabel();
        series = new JComboBoxMenu();
        update = new JButton();
        displaySubPanel = new JButton();
        jLabel26 = new JLabel();
        LookUpTable = new JComboBox<>();
        jLabel27 = new JLabel();
        filter = new JTextField();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        width = new JTextField();
        height = new JTextField();
        dist = new JTextField();
        spotSize = new JTextField();
        jLabelHeatMap = new JLabel();
        jLabel21 = new JLabel();
        poleRatio = new JTextField();
        jPanel4 = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        cbHeatMapAbsoluteX = new JCheckBox();
        cbHeatMapAbsoluteY = new JCheckBox();
        jLabel18 = new JLabel();
        cbHeatMapCount = new JCheckBox();
        jLabel19 = new JLabel();
        cbHeatMapLabel = new JCheckBox();
        jLabel20 = new JLabel();
        cbHeatMapTitle = new JCheckBox();
        cbModeMontage = new JComboBox<>();
        jLabel22 = new JLabel();
        cbHeatMapContour = new JCheckBox();
        jLayeredImage = new JLayeredPane();

        // jPanel1 holds three rows: the series row with its two icon buttons, the LUT row and the
        // criteria row.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel10.setText("Series:");

        // A series change re-evaluates which label options are enabled, including changes made by
        // setParameters.
        series.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                seriesActionPerformed(evt);
            }
        });

        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("LUT:");

        LookUpTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        LookUpTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                LookUpTableActionPerformed(evt);
            }
        });

        jLabel27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel27.setText("Criteria:");

        // The criteria field has no listener; its text is only read by getParameters.
        filter.setFont(new Font("Tahoma", 0, 10));

        // Two columns: 50-pixel labels and 159-pixel controls. The series row fills the same 159
        // pixels: a 115-pixel combo box, a 2-pixel gap, a 20-pixel button, another 2-pixel gap and
        // a second 20-pixel button.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(series, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
        // Three 20-pixel rows with 2-pixel gaps between them and 5-pixel margins give a height of
        // 5 + 20 + 2 + 20 + 2 + 20 + 5 = 74 pixels.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(series, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Only the bottom edge gets a border. This draws one line between the dimension fields and
        // the display options stacked below them in jPanel2.
        jPanel3.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(204, 204, 204)));

        jLabel11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel11.setText("w [p]:");

        jLabel12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel12.setText("h [p]:");

        jLabel13.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel13.setText("d [p]:");

        jLabel14.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel14.setText("Spot [p]:");

        // The starting texts of this field and of height, dist, spotSize and poleRatio are all
        // overwritten by the constructor's setParameters(null) call.
        width.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        width.setHorizontalAlignment(JTextField.RIGHT);
        width.setText("50");
        width.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                widthActionPerformed(evt);
            }
        });

        height.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        height.setHorizontalAlignment(JTextField.RIGHT);
        height.setText("100");
        height.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                heightActionPerformed(evt);
            }
        });

        dist.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        dist.setHorizontalAlignment(JTextField.RIGHT);
        dist.setText("20");
        dist.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                distActionPerformed(evt);
            }
        });

        spotSize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        spotSize.setHorizontalAlignment(JTextField.RIGHT);
        spotSize.setText("2");
        spotSize.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                spotSizeActionPerformed(evt);
            }
        });

        jLabel21.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel21.setText("Rp:");

        poleRatio.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        poleRatio.setHorizontalAlignment(JTextField.RIGHT);
        poleRatio.setText("1");
        poleRatio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                poleRatioActionPerformed(evt);
            }
        });

        // Each of the five rows is a 50-pixel label, a 4-pixel gap and a 50-pixel field, 104
        // pixels in all. After them come a 5-pixel gap, the 104-pixel heat-map icon and a 1-pixel
        // gap, for 5 + 104 + 5 + 104 + 1 = 219 pixels.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(dist, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(spotSize, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(width, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(height, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(poleRatio, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5)
                .addComponent(jLabelHeatMap, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1))
        );
        // From top to bottom the rows are w, h, Rp, d and Spot; the horizontal group lists them in
        // another order, which has no effect on a parallel group. The icon sits in a non-resizable
        // group with a Short.MAX_VALUE maximum, so it stretches to the stack's height: five
        // 20-pixel rows plus four 2-pixel gaps, 108 pixels.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelHeatMap, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(width, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(height, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(poleRatio, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(dist, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(spotSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                .addGap(5, 5, 5))
        );

        // Transparent, so jPanel2's background shows behind the display options.
        jPanel4.setOpaque(false);

        jLabel15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel15.setText("Montage:");

        jLabel16.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel16.setText("abs (x):");

        jLabel17.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel17.setText("abs (y):");

        cbHeatMapAbsoluteX.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapAbsoluteX.setMargin(new Insets(0, 0, 0, 0));
        cbHeatMapAbsoluteX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapAbsoluteXActionPerformed(evt);
            }
        });

        cbHeatMapAbsoluteY.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapAbsoluteY.setMargin(new Insets(0, 0, 0, 0));
        cbHeatMapAbsoluteY.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapAbsoluteYActionPerformed(evt);
            }
        });

        jLabel18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel18.setText("Count:");

        cbHeatMapCount.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapCount.setMargin(new Insets(0, 0, 0, 0));
        cbHeatMapCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapCountActionPerformed(evt);
            }
        });

        jLabel19.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel19.setText("Label:");

        cbHeatMapLabel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapLabel.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Label re-runs refreshControls, which is the only place Title gets enabled or
        // disabled.
        cbHeatMapLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapLabelActionPerformed(evt);
            }
        });

        jLabel20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel20.setText("Title:");

        cbHeatMapTitle.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapTitle.setMargin(new Insets(0, 0, 0, 0));
        cbHeatMapTitle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapTitleActionPerformed(evt);
            }
        });

        cbModeMontage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The constructor replaces this three-entry model with ResultImage_HeatMap.MONTAGE_NAME,
        // so these names are not necessarily the ones shown once construction ends.
        cbModeMontage.setModel(new DefaultComboBoxModel<>(new String[] { "*none*", "Vertical", "Horizontal" }));
        // A montage change re-evaluates whether Label and Title are enabled.
        cbModeMontage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeMontageActionPerformed(evt);
            }
        });

        jLabel22.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel22.setText("Contour:");

        cbHeatMapContour.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbHeatMapContour.setMargin(new Insets(0, 0, 0, 0));
        cbHeatMapContour.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbHeatMapContourActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The Label/Title and abs (x)/abs (y) rows are each 50 + 4 + 50 + 2 + 50 + 2 + 50 = 208
        // pixels. They share a non-resizable parallel group, so the montage combo box, whose
        // maximum is Short.MAX_VALUE, stretches to 208 - 50 - 4 = 154 pixels to line up with them.
        // The Contour row sits outside that group.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbHeatMapContour, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbHeatMapLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(cbHeatMapTitle, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbHeatMapCount, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbHeatMapAbsoluteX, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(cbHeatMapAbsoluteY, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbModeMontage, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // From top to bottom the rows are abs (x)/(y), Count, Montage, Label/Title and Contour,
        // each 20 pixels high with 2-pixel gaps between them. The trailing container gap prefers
        // 47 pixels and can grow.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbHeatMapAbsoluteX, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbHeatMapAbsoluteY, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbHeatMapCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeMontage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbHeatMapLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbHeatMapTitle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbHeatMapContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(47, Short.MAX_VALUE))
        );

        // Stacks the dimension panel over the options panel. Both sit in one non-resizable group
        // with unbounded maximums, so they get the same width.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Both sub-panels keep their preferred heights. Any spare height goes to the trailing gap,
        // which prefers 51 pixels.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(51, Short.MAX_VALUE))
        );

        jLayeredImage.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // This layout holds only gaps: a preferred width of 624 and a preferred height of 0, each
        // able to grow to Short.MAX_VALUE. The image viewer added later is not part of these
        // groups.
        GroupLayout jLayeredImageLayout = new GroupLayout(jLayeredImage);
        jLayeredImage.setLayout(jLayeredImageLayout);
        jLayeredImageLayout.setHorizontalGroup(
            jLayeredImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 624, Short.MAX_VALUE)
        );
        jLayeredImageLayout.setVerticalGroup(
            jLayeredImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // The image pane sits on the left and absorbs any extra width. A 2-pixel gap separates it
        // from a fixed 223-pixel column with the selection panel above the options panel.
        GroupLayout panelLayout = new GroupLayout(this);
        this.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addComponent(jLayeredImage)
                .addGap(2, 2, 2)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
        );
        // The image pane spans the full height beside the column. Within the column, jPanel1 keeps
        // its preferred height and jPanel2 stretches to fill the rest.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jLayeredImage)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void seriesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_seriesActionPerformed
        refreshControls();
    }//GEN-LAST:event_seriesActionPerformed

    /**
     * The icon switches to refresh_small on the first press and stays that way. The rebuild still
     * depends on updateHeatMap's guards, so a press while the panel is inactive changes only the
     * icon.
     */
    private void updateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateActionPerformed
        update.setIcon(MJ.getIcon("refresh_small"));
        updateHeatMap();
    }//GEN-LAST:event_updateActionPerformed

    /**
     * Rebuilds first so the copy reflects the current settings. If the rebuild is skipped, rImage
     * still holds the last heat map built; if none was ever built, nothing is added. Later
     * rebuilds assign a new object to rImage and leave the added duplicate as it is.
     */
    private void displaySubPanelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_displaySubPanelActionPerformed
        updateHeatMap();

        if (rImage != null) {
            result.addPanel(rImage.duplicate());
        }
    }//GEN-LAST:event_displaySubPanelActionPerformed

    private void widthActionPerformed(ActionEvent evt) {//GEN-FIRST:event_widthActionPerformed
    }//GEN-LAST:event_widthActionPerformed

    private void heightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_heightActionPerformed
    }//GEN-LAST:event_heightActionPerformed

    private void distActionPerformed(ActionEvent evt) {//GEN-FIRST:event_distActionPerformed
    }//GEN-LAST:event_distActionPerformed

    private void spotSizeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_spotSizeActionPerformed
    }//GEN-LAST:event_spotSizeActionPerformed

    private void LookUpTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_LookUpTableActionPerformed
    }//GEN-LAST:event_LookUpTableActionPerformed

    private void cbHeatMapAbsoluteXActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapAbsoluteXActionPerformed
    }//GEN-LAST:event_cbHeatMapAbsoluteXActionPerformed

    private void cbHeatMapAbsoluteYActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapAbsoluteYActionPerformed
    }//GEN-LAST:event_cbHeatMapAbsoluteYActionPerformed

    private void cbHeatMapCountActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapCountActionPerformed
    }//GEN-LAST:event_cbHeatMapCountActionPerformed

    /**
     * Label decides whether Title can be used, so its enabled state is recomputed here.
     */
    private void cbHeatMapLabelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapLabelActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbHeatMapLabelActionPerformed

    private void cbHeatMapTitleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapTitleActionPerformed
    }//GEN-LAST:event_cbHeatMapTitleActionPerformed

    /**
     * Only a montage index above 0 lets the label options be enabled, so they are recomputed on
     * every change.
     */
    private void cbModeMontageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbModeMontageActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbModeMontageActionPerformed

    private void poleRatioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_poleRatioActionPerformed
    }//GEN-LAST:event_poleRatioActionPerformed

    private void cbHeatMapContourActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbHeatMapContourActionPerformed
    }//GEN-LAST:event_cbHeatMapContourActionPerformed
}
