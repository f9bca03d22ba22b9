/*
 * Builds a Swing side panel where the user picks a fit model, X and Y measurements, series, grid
 * grouping, filter, colors, axis ranges and display options, and turns those choices into a
 * Property that ResultChart_XYFitPlot draws. initComponents creates and lays out the controls.
 * setParameters copies a Property into them and getParameters reads them back over the same keys,
 * so the two form a round trip. updateData builds a new chart from getParameters, or clears it
 * when either axis is "*none*", and updateDataPanel puts the chart into the left pane at that
 * pane's size. Extra Y measurements are kept in a list shown through ten parallel text fields and
 * remove buttons.
 */
package iu.ducret.MicrobeJ;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Raw JComboBox and DefaultComboBoxModel types are used throughout, hence the suppressed warnings.
 * As a ComponentListener, the panel rebuilds its chart on a resize event so the plot keeps
 * matching the pane. Most public methods do nothing unless the panel is active.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ResultFitPanel extends PanelTree implements ComponentListener {

    // Supplies the menus for the measurement combos and the chart data, and receives the copied
    // panel from displaySubPanel. It is assigned once in the constructor.
    private final Result result;
    // Current chart, or null when the X or Y measurement is "*none*"; updateDataPanel shows an
    // empty JPanel in that case. Each updateData replaces it with a new object rather than
    // changing the old one.
    private ResultChart_XYFitPlot fPanel;
    // Holds the ten fields property1 to property10 in that order; slot i shows properties.get(i).
    // Its fixed length caps the extra Y measurements at ten.
    private final JTextField[] textProperty;
    // Parallel to textProperty: removeButton[i] sits on the row of textProperty[i] and calls
    // removeProperty(i + 1).
    private final JButton[] removeButton;
    // Labels of extra Y measurements plotted alongside the yAxis selection. Its size sets how many
    // text fields are live, but its contents can lag behind text the user typed until
    // refreshProperties copies the field texts back.
    private ArrayList<String> properties;
    // The "+" button under the property stack; refreshControl disables it once ten extra
    // measurements exist.
    private JButton AddProperty;
    private JButton AddProperty1;
    private JButton AddProperty2;
    private JButton AddProperty3;
    private JButton AddProperty4;
    private JButton AddProperty5;
    // Its selected index, not its text, is stored under COLOR.
    private JComboBox colors;
    // Copies the current chart into a separate panel on the result.
    private JButton displaySubPanel;
    // Free text stored unchanged under FILTER.
    private JTextField filter;
    // Its selected index, not the name, is stored under FIT, so the entry order of FIT_NAME fixes
    // what each stored index means.
    private JComboBox fitName;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel26;
    private JLabel jLabel8;
    private JLabel jLabelCbOption7;
    private JLabel jLabelCbOption8;
    private JLabel jLabelCbOption9;
    private JLabel jLabelOption1;
    private JLabel jLabelOption2;
    private JCheckBox jOption1;
    private JCheckBox jOption2;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel7;
    // Left-hand pane that hosts the chart; both scroll bars are off, so the chart is built at the
    // viewport size instead of scrolling.
    private JScrollPane jScrollFit;
    // Right-hand scrolling area for the display and range options held in jPanel4.
    private JScrollPane jScrollPane1;
    // Stored under LEGEND; off by default.
    private JCheckBox legend;
    // X range text, split into XRANGE_MIN and XRANGE_MAX by Property.setRange in getParameters.
    private JTextField option1;
    // Y range text, split into YRANGE_MIN and YRANGE_MAX in the same way as option1.
    private JTextField option2;
    private JTextField property1;
    private JTextField property10;
    private JTextField property2;
    private JTextField property3;
    private JTextField property4;
    private JTextField property5;
    private JTextField property6;
    private JTextField property7;
    private JTextField property8;
    private JTextField property9;
    private JButton removeProperty1;
    private JButton removeProperty10;
    private JButton removeProperty2;
    private JButton removeProperty3;
    private JButton removeProperty4;
    private JButton removeProperty5;
    private JButton removeProperty6;
    private JButton removeProperty7;
    private JButton removeProperty8;
    private JButton removeProperty9;
    // Stored under SERIE. refreshControl disables it and forces "*none*" whenever extra Y
    // measurements exist.
    private JComboBox series;
    // Stored under GROUP and shown with the "Grid:" label.
    private JComboBox split;
    private JButton update;
    // Created as a JComboBoxMenu in initComponents; setComboBoxMenu casts it, so it must stay that
    // type.
    private JComboBox xAxis;
    // Also a JComboBoxMenu. Its selection is the base Y measurement, and its enabled state decides
    // whether the extra property rows are shown at all.
    private JComboBox yAxis;

    // Steps run in a fixed order: the active flag is set first so later update calls know whether
    // to work, components next because every field is null until initComponents, then result,
    // which setComboBoxMenu reads. setParameters(null) applies the defaults and, through
    // updatePanel, builds the first chart when the panel is active.
    public ResultFitPanel(final Result result, boolean active) {
        setActive(active);
        initComponents();
        // Must be assigned before setComboBoxMenu and setParameters, which both read result.
        this.result = result;
        // Starts empty, so refreshProperties copies nothing until addProperty grows the list.
        this.properties = new ArrayList<>();

        update.setIcon(MJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(MJ.getIcon("sub_panel_mini"));
        // Fills the fit list from FIT_NAME; the FIT index in setParameters and getParameters
        // refers to positions in this list.
        PanelTree.setComboBoxModel(fitName, new DefaultComboBoxModel(ResultChart_XYFitPlot.FIT_NAME));

        // Custom UI delegates give the controls the look shared with the other panels.
        colors.setUI(new MicrobeJComboBoxUI());
        fitName.setUI(new MicrobeJComboBoxUI());
        filter.setUI(new MicrobeJTextUI());
        option1.setUI(new MicrobeJTextUI());
        option2.setUI(new MicrobeJTextUI());
        legend.setUI(new MicrobeJCheckBoxUI());
        jOption1.setUI(new MicrobeJCheckBoxUI());
        jOption2.setUI(new MicrobeJCheckBoxUI());
        update.setUI(new MicrobeJButtonUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());

        // Built after initComponents because the fields are still null before it. The array order
        // matches the field numbering, which the 1-based index of removeProperty relies on.
        textProperty = new JTextField[]{
            property1, property2, property3, property4, property5,
            property6, property7, property8, property9, property10
        };
        removeButton = new JButton[]{
            removeProperty1, removeProperty2, removeProperty3, removeProperty4, removeProperty5,
            removeProperty6, removeProperty7, removeProperty8, removeProperty9, removeProperty10
        };

        // All ten property rows start hidden; refreshControl later reveals the first
        // properties.size() of them.
        for (JTextField field : textProperty) {
            field.setUI(new MicrobeJTextUI());
            field.setVisible(false);
        }
        for (JButton button : removeButton) {
            button.setUI(new MicrobeJOptionButtonUI());
            button.setVisible(false);
        }
        AddProperty.setUI(new MicrobeJOptionButtonUI());
        AddProperty1.setUI(new MicrobeJOptionButtonUI());
        AddProperty2.setUI(new MicrobeJOptionButtonUI());
        AddProperty3.setUI(new MicrobeJOptionButtonUI());
        AddProperty4.setUI(new MicrobeJOptionButtonUI());
        AddProperty5.setUI(new MicrobeJOptionButtonUI());

        // Menus are installed before setParameters selects items in the combos.
        setComboBoxMenu();
        // Null means every key takes its default; see setParameters.
        setParameters(null);
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // With both scroll bars off, the chart must be rebuilt at the new viewport size to stay
        // fully visible.
        updateDataPanel();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    // Installs a fresh menu from the result's current model on each of the four measurement
    // combos, passing "*none*", the same value updateData and addProperty treat as no selection.
    // It also resets the color list from COLOR_NAME. It runs in the constructor and on every
    // active updatePanel, so the menus follow changes in the model.
    public final void setComboBoxMenu() {
        ((JComboBoxMenu) xAxis).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        ((JComboBoxMenu) yAxis).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        ((JComboBoxMenu) series).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        ((JComboBoxMenu) split).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        PanelTree.setComboBoxModel(colors, new DefaultComboBoxModel(ResultChart.COLOR_NAME));
    }

    @Override
    public void updatePanel() {
        // Does nothing when the panel is inactive or there is no result; otherwise the menus are
        // refreshed before the chart is rebuilt from the selections.
        if (isActive() && result != null) {
            setComboBoxMenu();
            updateData();
        }
    }

    @Override
    public void close() {
    }

    // Asks the current chart for a panel sized to the viewport; for example, a 453 by 400 pane
    // gives getPanel(453, 400). Without a chart an empty JPanel replaces any previous view so an
    // old plot is not left showing. Nothing changes while the panel is inactive.
    public void updateDataPanel() {
        if (isActive()) {
            if (fPanel != null) {
                // Before the pane is first laid out its size is 0 by 0, so the chart is asked for
                // a zero-sized panel.
                Dimension size = jScrollFit.getSize();
                JPanel panel = fPanel.getPanel(size.width, size.height);
                jScrollFit.setViewportView(panel);
            } else {
                jScrollFit.setViewportView(new JPanel());
            }
        }
    }

    // Rebuilds fPanel from the controls and then redisplays it. It is the shared path behind the
    // update button, displaySubPanel, updatePanel and setParameters.
    public void updateData() {
        if (isActive()) {
            // Either axis left at "*none*" means there is nothing to plot, so the chart is dropped
            // instead of built.
            if ("*none*".equals(xAxis.getSelectedItem()) || "*none*".equals(yAxis.getSelectedItem())) {
                fPanel = null;
            } else {
                // A new chart is made on each call from a fresh getParameters, which also syncs
                // properties from the text fields.
                fPanel = new ResultChart_XYFitPlot(result, getParameters());
            }
            updateDataPanel();
        }
    }

    // Copies a Property into the controls, using the default for any missing key. Null acts like
    // an empty Property: fit 0, both axes and series and grid "*none*", empty filter, range bounds
    // "0" and "max", legend off, raw data and fit shown, color 0. The properties list and its text
    // fields are not touched here. It ends with updatePanel, so loading parameters also redraws
    // when the panel is active.
    @Override
    public final void setParameters(final Property option) {
        Property o = (option != null) ? option : new Property();
        // The default 0 selects the first FIT_NAME entry.
        fitName.setSelectedIndex(o.getI("FIT", 0));
        // These keys (X_AXIS, Y_AXIS, SERIE, GROUP) are the same ones getParameters writes.
        xAxis.setSelectedItem(o.getS("X_AXIS", "*none*"));
        yAxis.setSelectedItem(o.getS("Y_AXIS", "*none*"));
        series.setSelectedItem(o.getS("SERIE", "*none*"));
        split.setSelectedItem(o.getS("GROUP", "*none*"));
        filter.setText(o.getS("FILTER", ""));
        // Each range is stored as two keys; getRange combines them into one field text, given "0"
        // and "max" as the defaults.
        option1.setText(o.getRange("XRANGE_MIN", "XRANGE_MAX", "0", "max"));
        option2.setText(o.getRange("YRANGE_MIN", "YRANGE_MAX", "0", "max"));
        // The defaults for LEGEND, DISPLAY_DATA and DISPLAY_FIT match the initial check states set
        // in initComponents.
        legend.setSelected(o.getB("LEGEND", false));
        jOption1.setSelected(o.getB("DISPLAY_DATA", true));
        jOption2.setSelected(o.getB("DISPLAY_FIT", true));
        colors.setSelectedIndex(o.getI("COLOR", 0));
        updatePanel();
    }

    // Returns a new Property filled from the controls on each call. X, series and grid pass
    // through getLabel, while Y is stored as the combo returns it, alone or joined with the extra
    // measurements. All keys are written every time, including those of disabled controls.
    public Property getParameters() {
        Property option = new Property();
        option.set("FIT", fitName.getSelectedIndex());
        option.set("X_AXIS", getLabel(getComboBoxSelectedItem(xAxis)));
        // The Y selection is read before refreshProperties so it can be merged into the set with
        // the extras.
        String yLabel = getComboBoxSelectedItem(yAxis);
        // Copies edits typed in the visible property fields back into properties before they are
        // joined.
        refreshProperties();
        // The set drops duplicates, so a Y selection equal to an extra appears once; with extras
        // "A" and "B" and Y "A" the value is built from only A and B. HashSet iteration order is
        // unspecified, so the joined order can differ from the on-screen order.
        if (properties.size() >= 1) {
            // extra Y properties are joined with the selected one, separated by ';'
            Set<String> set = new HashSet<String>();
            set.addAll(properties);
            set.add(yLabel);
            StringBuilder builder = new StringBuilder();
            for (String item : set) {
                builder.append(item);
                builder.append(";");
            }
            // Every item is followed by ';', and the set always holds at least yLabel, so the
            // value always ends with one to strip: "A;B;" becomes "A;B".
            String value = builder.toString();
            option.set("Y_AXIS", value.endsWith(";") ? value.substring(0, value.length() - 1) : value);
        } else {
            // With no extras, Y is a single label.
            option.set("Y_AXIS", yLabel);
        }

        option.set("SERIE", getLabel(getComboBoxSelectedItem(series)));
        option.set("GROUP", getLabel(getComboBoxSelectedItem(split)));
        // setRange splits the range text into min and max keys, the reverse of getRange in
        // setParameters.
        option.setRange("XRANGE_MIN", "XRANGE_MAX", option1.getText());
        option.setRange("YRANGE_MIN", "YRANGE_MAX", option2.getText());
        option.set("DISPLAY_DATA", jOption1.isSelected());
        option.set("DISPLAY_FIT", jOption2.isSelected());
        option.set("COLOR", colors.getSelectedIndex());
        option.set("FILTER", filter.getText());
        option.set("LEGEND", legend.isSelected());
        return option;
    }

    // Adds the current Y selection as an extra measurement. The list is synced first so the
    // duplicate check compares against edited texts. "*none*" and labels already listed are
    // rejected; with extras ["A"], a Y of "A" changes nothing, while a Y of "B" gives ["A", "B"]
    // and shows a second row.
    @SuppressWarnings({"unchecked"})
    public void addProperty() {
        refreshProperties();
        String value = getComboBoxSelectedItem(yAxis);
        if (!"*none*".equals(value) && !properties.contains(value)) {
            properties.add(getComboBoxSelectedItem(yAxis));
            // refreshControl shows the new row, clears and disables series, and updates the "+"
            // state.
            refreshControl();
        }
    }

    // The index is 1-based, as passed by the remove buttons: removeProperty(3) deletes list index
    // 2, the entry shown in property3. The list is synced first so edits in other rows survive
    // when refreshControl rewrites the fields.
    public void removeProperty(int index) {
        refreshProperties();
        properties.remove(index - 1);
        refreshControl();
    }

    // Rebuilds the list from the first size text fields, keeping its length. With size 2 only
    // property1 and property2 are read, so text left in hidden fields is ignored. A new list
    // object replaces the old one rather than being cleared.
    @SuppressWarnings({"unchecked"})
    public void refreshProperties() {
        int size = properties.size();
        properties = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            properties.add(textProperty[i].getText());
        }
    }

    // Brings the controls in line with properties: whether series is usable, which property rows
    // are visible and what they show, and whether "+" is enabled.
    public void refreshControl() {
        // Extras only count while yAxis is enabled.
        boolean x = yAxis.isEnabled() && properties.size() > 0;
        if (x) {
            series.setEnabled(false);
            // Series is cleared as well as disabled because getParameters stores SERIE whatever
            // its enabled state.
            series.setSelectedItem("*none*");
        } else {
            // jLabel20 holds "Series:" from initComponents, so this enables series whenever no
            // extra properties exist.
            series.setEnabled(jLabel20.getText().length() > 1);
        }
        // Every row is hidden first so rows past the new size, such as the last one after a
        // removal, disappear.
        for (int i = 0; i < textProperty.length; i++) {
            textProperty[i].setVisible(false);
            removeButton[i].setVisible(false);
        }
        // While yAxis is disabled the rows stay hidden and "+" keeps its previous state.
        if (yAxis.isEnabled()) {
            String[] p = properties.toArray(new String[0]);
            for (int i = 0; i < p.length; i++) {
                textProperty[i].setVisible(true);
                textProperty[i].setText(p[i]);
                removeButton[i].setVisible(true);
            }
            // Matches the ten text fields: at size 9 "+" stays enabled, at size 10 it is disabled.
            AddProperty.setEnabled(properties.size() < 10);
        }
    }

    // Creates and lays out every control. The X, Y, series and grid combos are JComboBoxMenu
    // instances so setComboBoxMenu can cast them; the fit and color combos are plain. Each
    // control's listener forwards to a private handler further down. The layout puts the chart
    // pane on the left and a fixed 223-pixel column on the right, with the parameter panel above
    // the scrolling options.
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        fitName = new JComboBox<>();
        // Created as a JComboBoxMenu; setComboBoxMenu depends on this type.
        xAxis = new JComboBoxMenu();
        series = new JComboBoxMenu();
        displaySubPanel = new JButton();
        update = new JButton();
        split = new JComboBoxMenu();
        jLabel8 = new JLabel();
        jLabel22 = new JLabel();
        colors = new JComboBox<>();
        jLabel26 = new JLabel();
        filter = new JTextField();
        jPanel7 = new JPanel();
        yAxis = new JComboBoxMenu();
        property1 = new JTextField();
        removeProperty1 = new JButton();
        AddProperty = new JButton();
        property2 = new JTextField();
        property3 = new JTextField();
        property4 = new JTextField();
        property5 = new JTextField();
        property6 = new JTextField();
        property7 = new JTextField();
        property8 = new JTextField();
        property9 = new JTextField();
        property10 = new JTextField();
        removeProperty2 = new JButton();
        removeProperty3 = new JButton();
        removeProperty4 = new JButton();
        removeProperty5 = new JButton();
        removeProperty6 = new JButton();
        removeProperty7 = new JButton();
        removeProperty8 = new JButton();
        removeProperty9 = new JButton();
        removeProperty10 = new JButton();
        AddProperty1 = new JButton();
        AddProperty2 = new JButton();
        AddProperty3 = new JButton();
        AddProperty4 = new JButton();
        AddProperty5 = new JButton();
        jScrollFit = new JScrollPane();
        jScrollPane1 = new JScrollPane();
        jPanel4 = new JPanel();
        jPanel3 = new JPanel();
        jOption2 = new JCheckBox();
        jOption1 = new JCheckBox();
        jLabelCbOption7 = new JLabel();
        jLabelCbOption8 = new JLabel();
        jLabelCbOption9 = new JLabel();
        legend = new JCheckBox();
        jPanel5 = new JPanel();
        jLabelOption1 = new JLabel();
        jLabelOption2 = new JLabel();
        option1 = new JTextField();
        option2 = new JTextField();

        // jPanel1 holds the rows from Fit to Colors.
        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabel15.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel15.setText("Fit:");

        jLabel18.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel18.setText("X:");

        jLabel19.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel19.setText("Y:");

        jLabel20.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel20.setText("Series:");

        fitName.setFont(new java.awt.Font("Tahoma", 0, 10));
        fitName.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitNameActionPerformed(evt);
            }
        });

        xAxis.setFont(new java.awt.Font("Tahoma", 0, 10));
        xAxis.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisActionPerformed(evt);
            }
        });

        series.setFont(new java.awt.Font("Tahoma", 0, 10));
        series.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seriesActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        update.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        split.setFont(new java.awt.Font("Tahoma", 0, 10));
        split.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                splitActionPerformed(evt);
            }
        });

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel8.setText("Grid:");

        jLabel22.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel22.setForeground(new java.awt.Color(102, 102, 102));
        jLabel22.setText("Colors:");

        colors.setFont(new java.awt.Font("Tahoma", 0, 10));
        colors.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorsActionPerformed(evt);
            }
        });

        jLabel26.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel26.setForeground(new java.awt.Color(102, 102, 102));
        jLabel26.setText("Criteria:");

        filter.setFont(new java.awt.Font("Tahoma", 0, 10));

        jPanel7.setOpaque(false);

        yAxis.setFont(new java.awt.Font("Tahoma", 0, 10));
        yAxis.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisActionPerformed(evt);
            }
        });

        property1.setFont(new java.awt.Font("Tahoma", 0, 10));
        property1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                property1ActionPerformed(evt);
            }
        });

        // The "-" buttons use zero margins so the text fits their 12-pixel width in jPanel7.
        removeProperty1.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty1.setText("-");
        removeProperty1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty1ActionPerformed(evt);
            }
        });

        // The "+" button adds the yAxis selection through addProperty.
        AddProperty.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty.setText("+");
        AddProperty.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddPropertyActionPerformed(evt);
            }
        });

        property2.setFont(new java.awt.Font("Tahoma", 0, 10));
        property2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                property2ActionPerformed(evt);
            }
        });

        // property3 to property10 get no action listener; their text is only read by
        // refreshProperties.
        property3.setFont(new java.awt.Font("Tahoma", 0, 10));

        property4.setFont(new java.awt.Font("Tahoma", 0, 10));

        property5.setFont(new java.awt.Font("Tahoma", 0, 10));

        property6.setFont(new java.awt.Font("Tahoma", 0, 10));

        property7.setFont(new java.awt.Font("Tahoma", 0, 10));

        property8.setFont(new java.awt.Font("Tahoma", 0, 10));

        property9.setFont(new java.awt.Font("Tahoma", 0, 10));

        property10.setFont(new java.awt.Font("Tahoma", 0, 10));

        removeProperty2.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty2.setText("-");
        removeProperty2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty2ActionPerformed(evt);
            }
        });

        removeProperty3.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty3.setText("-");
        removeProperty3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty3ActionPerformed(evt);
            }
        });

        removeProperty4.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty4.setText("-");
        removeProperty4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty4ActionPerformed(evt);
            }
        });

        removeProperty5.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty5.setText("-");
        removeProperty5.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty5ActionPerformed(evt);
            }
        });

        removeProperty6.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty6.setText("-");
        removeProperty6.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty6.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty6ActionPerformed(evt);
            }
        });

        removeProperty7.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty7.setText("-");
        removeProperty7.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty7.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty7ActionPerformed(evt);
            }
        });

        removeProperty8.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty8.setText("-");
        removeProperty8.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty8.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty8ActionPerformed(evt);
            }
        });

        removeProperty9.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty9.setText("-");
        removeProperty9.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty9.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty9ActionPerformed(evt);
            }
        });

        removeProperty10.setFont(new java.awt.Font("Tahoma", 0, 9));
        removeProperty10.setText("-");
        removeProperty10.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeProperty10.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeProperty10ActionPerformed(evt);
            }
        });

        // jPanel7 stacks the ten property rows, each a 147-wide field beside a 12-wide remove
        // button, above the yAxis row with "+" beside it. GroupLayout leaves out invisible
        // components by default, so hidden rows take no space and the stack grows as extras are
        // added.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(property1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property2, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property3, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property4, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property5, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property6, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property7, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property8, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property9, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property10, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addComponent(yAxis, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(AddProperty, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0))
        );
        // Rows are 20 pixels high with zero gaps, so each visible extra adds 20 pixels; three
        // extras make the stack 80 pixels tall, including the yAxis row.
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(removeProperty7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(property7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(property8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(property9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(property10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeProperty10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(AddProperty, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(yAxis, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0))
        );

        AddProperty1.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddProperty1ActionPerformed(evt);
            }
        });

        AddProperty2.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddProperty2ActionPerformed(evt);
            }
        });

        AddProperty3.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddProperty3ActionPerformed(evt);
            }
        });

        AddProperty4.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddProperty4ActionPerformed(evt);
            }
        });

        AddProperty5.setFont(new java.awt.Font("Tahoma", 0, 9));
        AddProperty5.setMargin(new java.awt.Insets(0, 0, 0, 0));
        AddProperty5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddProperty5ActionPerformed(evt);
            }
        });

        // Two columns: 50-wide labels on the left, and on the right 147-wide controls each paired
        // with a 12-wide button, plus the jPanel7 stack for Y.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel15, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel18, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel20, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(fitName, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(xAxis, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(AddProperty5, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(series, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(split, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(filter, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(AddProperty3, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(colors, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(AddProperty4, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)))
                        .addGap(5, 5, 5))
        );
        // Rows are 20 high with 2-pixel gaps after a 5-pixel top margin. The X label sits in its
        // own group offset by 27 = 5 margin + 20 for the Fit row + 2 gap, which lines it up with
        // the xAxis row.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(fitName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(AddProperty5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(xAxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(series, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(split, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(AddProperty3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(colors, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(AddProperty4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(27, 27, 27)
                                        .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addGap(5, 5, 5))
        );

        // A border matches the right-hand panels. Scroll bars are off because updateDataPanel
        // sizes the chart to the viewport.
        jScrollFit.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jScrollFit.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollFit.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollFit.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jScrollFitMouseDragged(evt);
            }
        });

        // The options pane scrolls vertically only; its content is laid out to the fixed column
        // width.
        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // A one-pixel bottom rule separates the check boxes from the range fields.
        jPanel3.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(204, 204, 204)));

        jOption2.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Starts selected, matching the true default of DISPLAY_FIT in setParameters.
        jOption2.setSelected(true);
        jOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jOption2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOption2ActionPerformed(evt);
            }
        });

        jOption1.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Starts selected, matching the true default of DISPLAY_DATA in setParameters.
        jOption1.setSelected(true);
        jOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jOption1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOption1ActionPerformed(evt);
            }
        });

        jLabelCbOption7.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelCbOption7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelCbOption7.setText("Raw:");

        jLabelCbOption8.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelCbOption8.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelCbOption8.setText("Fit:");

        jLabelCbOption9.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelCbOption9.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelCbOption9.setText("Legend:");

        legend.setFont(new java.awt.Font("Tahoma", 0, 10));
        legend.setMargin(new java.awt.Insets(0, 0, 0, 0));
        legend.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                legendActionPerformed(evt);
            }
        });

        // jPanel3 lays out the Legend, Raw and Fit rows, each a 50-wide label, a 4-pixel gap and a
        // 47-wide check box.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addComponent(jLabelCbOption8, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(jOption2, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addComponent(jLabelCbOption7, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addComponent(jLabelCbOption9, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(legend, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(117, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(legend, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelCbOption9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelCbOption7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabelCbOption8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2))
        );

        jLabelOption1.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelOption1.setText("X range:");

        jLabelOption2.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelOption2.setText("Y range:");

        option1.setFont(new java.awt.Font("Tahoma", 0, 10));
        option1.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text shown until setParameters replaces it with the value built from the range
        // keys.
        option1.setText("0-max");
        option1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                option1ActionPerformed(evt);
            }
        });

        option2.setFont(new java.awt.Font("Tahoma", 0, 10));
        option2.setHorizontalAlignment(SwingConstants.RIGHT);
        option2.setText("0-max");
        option2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                option2ActionPerformed(evt);
            }
        });

        // jPanel5 holds the X and Y range rows with the same 50 + 4 + 47 widths as jPanel3, so the
        // boxes line up.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel5Layout.createSequentialGroup()
                                        .addComponent(jLabelOption1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(option1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel5Layout.createSequentialGroup()
                                        .addComponent(jLabelOption2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(option2, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(107, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabelOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(option1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabelOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(option2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2))
        );

        // jPanel4 stacks the check box panel above the range panel; the flexible trailing gap
        // absorbs spare width.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 223, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5))
        );

        // jPanel4 scrolls inside jScrollPane1 when the options do not fit the remaining height.
        jScrollPane1.setViewportView(jPanel4);

        // The chart pane takes its default minimum, prefers 453 pixels and grows with the window;
        // after a 2-pixel gap the right column stays fixed at 223 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollFit, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
        );
        // On the right the parameter panel keeps its preferred height and the options pane takes
        // the rest (preferred 139); the chart pane spans the full height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE))
                .addComponent(jScrollFit)
        );
    }

    // The handlers with empty bodies mean changing the fit, axes, series, grid, colors, ranges or
    // check boxes does not redraw by itself; the chart is rebuilt through the update button,
    // updatePanel or setParameters.
    private void fitNameActionPerformed(ActionEvent evt) {}

    private void xAxisActionPerformed(ActionEvent evt) {}

    private void seriesActionPerformed(ActionEvent evt) {}

    // Swaps the button icon, then rebuilds the chart from the current controls.
    private void updateActionPerformed(ActionEvent evt) {
        update.setIcon(MJ.getIcon("refresh_small"));
        updateData();
    }

    private void displaySubPanelActionPerformed(ActionEvent evt) {
        // Rebuilding first makes the copy reflect the current controls; when either axis is
        // "*none*" fPanel is null and nothing is added.
        updateData();
        if (fPanel != null) {
            // A duplicate is handed over rather than fPanel itself, which the next updateData
            // replaces.
            result.addPanel(fPanel.duplicate());
        }
    }

    private void option1ActionPerformed(ActionEvent evt) {}

    private void jScrollFitMouseDragged(MouseEvent evt) {}

    private void splitActionPerformed(ActionEvent evt) {}

    private void colorsActionPerformed(ActionEvent evt) {}

    private void option2ActionPerformed(ActionEvent evt) {}

    private void jOption1ActionPerformed(ActionEvent evt) {}

    private void jOption2ActionPerformed(ActionEvent evt) {}

    private void legendActionPerformed(ActionEvent evt) {}

    private void yAxisActionPerformed(ActionEvent evt) {
        // Re-running refreshControl keeps series availability and the property rows in step with
        // the state of yAxis.
        refreshControl();
    }

    private void property1ActionPerformed(ActionEvent evt) {}

    private void removeProperty1ActionPerformed(ActionEvent evt) {
        // Each remove button passes its 1-based row number, which removeProperty converts to a
        // list index.
        removeProperty(1);
    }

    private void AddPropertyActionPerformed(ActionEvent evt) {
        // Adds the current yAxis selection as an extra row unless it is "*none*" or already
        // listed.
        addProperty();
    }

    private void property2ActionPerformed(ActionEvent evt) {}

    private void removeProperty2ActionPerformed(ActionEvent evt) {
        removeProperty(2);
    }

    private void removeProperty3ActionPerformed(ActionEvent evt) {
        removeProperty(3);
    }

    private void removeProperty4ActionPerformed(ActionEvent evt) {
        removeProperty(4);
    }

    private void removeProperty5ActionPerformed(ActionEvent evt) {
        removeProperty(5);
    }

    private void removeProperty6ActionPerformed(ActionEvent evt) {
        removeProperty(6);
    }

    private void removeProperty7ActionPerformed(ActionEvent evt) {
        removeProperty(7);
    }

    private void removeProperty8ActionPerformed(ActionEvent evt) {
        removeProperty(8);
    }

    private void removeProperty9ActionPerformed(ActionEvent evt) {
        removeProperty(9);
    }

    private void removeProperty10ActionPerformed(ActionEvent evt) {
        removeProperty(10);
    }

    private void AddProperty1ActionPerformed(ActionEvent evt) {}

    private void AddProperty2ActionPerformed(ActionEvent evt) {}

    private void AddProperty3ActionPerformed(ActionEvent evt) {}

    private void AddProperty4ActionPerformed(ActionEvent evt) {}

    private void AddProperty5ActionPerformed(ActionEvent evt) {}
}
