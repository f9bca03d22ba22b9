/*
 * Builds a settings column and a chart view for one result. The constructor resolves each id in
 * CHARTS to a chart class by reflection and lists the classes whose CATEGORY matches the panel's
 * category in the chart combo. The selected class's public statics then decide which axis rows,
 * check boxes, option fields and legend label are shown. Settings travel through a Property:
 * setParameters and setControls push values into the controls, getControls reads them back, and
 * updateData hands that Property to ResultSubPanel to build the chart. The chart is drawn at the
 * size of its scroll pane and redrawn on each resize.
 */
package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Chart panel of a result: the user picks a chart among those of the panel's category, sets its
 * axes and options, and sees it drawn. Category 0 holds the general charts; the subclasses show
 * other categories.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ResultGraphPanel extends PanelTree implements ComponentListener {

    /**
     * Ids of the chart classes (ResultChart_ followed by the id); a panel lists those whose
     * CATEGORY (0 when the class has none) is its own. Each class names its controls in its
     * statics FIELDS (chart name, then the labels of the X, Y, sorting and series combos, and
     * "Grid", "Criteria" and "Lut" when it reads them), CHECKBOXES, OPTIONS and LEGENDS, with
     * their defaults, and ICON.
     */
    private static final String[] CHARTS = {"Histogram", "PieGraph", "XYCellHeatMapPlot", "XYShapePlot", "Profile", "XYProfilePlot", "XYProfileStatPlot"};
    // Appended to the chart id to form the class name, so "Histogram" gives ResultChart_Histogram
    // in the package of ResultChart; setParameters strips it from CLASS_NAME and getControls puts
    // it back.
    private static final String PREFIX = ResultChart.class.getName() + "_";
    /**
     * Parameter keys of the axis combos, in the order of their labels in FIELDS.
     */
    private static final String[] AXIS_KEYS = {"X_AXIS", "Y_AXIS", "SORTING", "SERIE"};
    // Supplies the model for the combo menus and receives the copied sub panels.
    private final Result result;
    /**
     * Settings only: the chart is neither built nor shown.
     */
    private final boolean isParameters;
    // Ids in the same order as the items of chartType, so getChartId can map a combo index
    // straight to an id.
    private final ArrayList<String> charts = new ArrayList<>();
    /**
     * The chart shown, null while no chart can be built.
     */
    private ResultSubPanel chart;
    // Parallel to axisLabels and AXIS_KEYS: index i of each refers to the same row.
    private final JComboBox[] axes;
    private final JLabel[] axisLabels;
    private final JCheckBox[] checkBoxes;
    // Parallel to optionLabels; field i is stored under the key "OPTION_" + (i + 1).
    private final JTextField[] options;
    private final JLabel[] optionLabels;

    public ResultGraphPanel(Result result, boolean isParameters) {
        // Category 0 is the panel of the general charts.
        this(result, isParameters, 0);
    }

    public ResultGraphPanel(Result result, boolean isParameters, int category) {
        // Must run first, because the arrays below collect the components it creates.
        initComponents();
        this.result = result;
        this.isParameters = isParameters;
        // Filled in the order of AXIS_KEYS and of the axis labels in FIELDS, so one index serves
        // all three.
        axes = new JComboBox[]{xAxis, yAxis, sorting, series};
        axisLabels = new JLabel[]{jLabelX, jLabelY, jLabelSorting, jLabelSeries};
        checkBoxes = new JCheckBox[]{checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6};
        options = new JTextField[]{option1, option2};
        optionLabels = new JLabel[]{jLabelOption1, jLabelOption2};
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String id : CHARTS) {
            Class c = getChartClass(id);
            // A class that is not found is skipped, and a class with no CATEGORY counts as 0; the
            // reflected static int arrives boxed as an Integer and is unboxed for the comparison.
            if (c != null && (Integer) getStatic(c, "CATEGORY", 0) == category) {
                charts.add(id);
                // Added in the same order as charts, keeping combo indexes and ids aligned.
                model.addElement(new ChartItem(c));
            }
        }
        chartType.setModel(model);
        chartType.setRenderer(new JComboBoxIconRenderer());
        setComboBoxModel(lut, new DefaultComboBoxModel(ImPlus.getLutTitle()));
        setComboBoxModel(colors, new DefaultComboBoxModel(ResultChart.COLOR_NAME));
        update.setIcon(MJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(MJ.getIcon("sub_panel_mini"));
        chartType.setUI(new MicrobeJComboBoxUI());
        lut.setUI(new MicrobeJComboBoxUI());
        colors.setUI(new MicrobeJComboBoxUI());
        filter.setUI(new MicrobeJTextUI());
        update.setUI(new MicrobeJButtonUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        legend.setUI(new MicrobeJCheckBoxUI());
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setUI(new MicrobeJCheckBoxUI());
        }
        for (JTextField option : options) {
            option.setUI(new MicrobeJTextUI());
        }
        jScrollSettings.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        // In settings-only mode the chart pane is hidden but still registered for resize events.
        jScrollChart.setVisible(!isParameters);
        jScrollChart.addComponentListener(this);
        // Runs only after every control exists; setParameters(null) selects the first listed chart
        // and gives each control its default value.
        setComboBoxMenu();
        setParameters(null);
    }

    private static Class getChartClass(String id) {
        try {
            // Returns null for an id with no class; getStatic then returns its defaults for that
            // null class.
            return Class.forName(PREFIX + id);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    /**
     * The public static field of the chart class, or the default when the class has none.
     */
    private static Object getStatic(Class c, String field, Object defaultValue) {
        try {
            // getField finds public fields only, so a missing or non-public field falls to the
            // default; get(null) reads it as a static.
            return c != null ? c.getField(field).get(null) : defaultValue;
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            return defaultValue;
        }
    }

    /**
     * Item of the chart list: the chart name (FIELDS[0]) with its icon.
     */
    private static class ChartItem implements JComboBoxIconItem {

        private final String label;
        private final Icon icon;

        ChartItem(Class c) {
            // A class with no FIELDS gets an empty label.
            label = ((String[]) getStatic(c, "FIELDS", new String[]{""}))[0];
            icon = MJ.getIcon((String) getStatic(c, "ICON", ""));
        }

        @Override
        public Icon getIcon() {
            return icon;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    // Includes the grid combo as well as the four axis combos; it is called again on every
    // updatePanel, so the menus follow the current model.
    public final void setComboBoxMenu() {
        for (JComboBox axis : new JComboBox[]{xAxis, yAxis, sorting, series, split}) {
            ((JComboBoxMenu) axis).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        }
    }

    @Override
    public void updatePanel() {
        // Does nothing while the panel is inactive or has no result.
        if (isActive() && result != null) {
            setComboBoxMenu();
            updateData();
        }
    }

    @Override
    public void close() {
    }

    /**
     * Builds the selected chart from the parameters; none while the X or Y combo that the chart
     * shows is at "*none*".
     */
    public void updateData() {
        if (isActive()) {
            // Cleared first, so when a precondition fails the view shows an empty panel instead of
            // the previous chart.
            chart = null;
            // For example, an X combo that is visible and left at "*none*" makes isAxisSet false,
            // so no chart is built and updateDataPanel shows a blank JPanel.
            if (!isParameters && !charts.isEmpty() && isAxisSet(xAxis) && isAxisSet(yAxis)) {
                chart = ResultSubPanel.getResultSubPanel(result, getParameters());
            }
            updateDataPanel();
        }
    }

    private boolean isAxisSet(JComboBox axis) {
        // An axis counts as set when the whole axis panel is hidden (see setPanelAxisVisible),
        // when its own row is hidden because the chart class gives it no label, or when it holds
        // anything other than "*none*".
        return !jPanelAxis.isVisible() || !axis.isVisible() || !"*none*".equals(getComboBoxSelectedItem(axis));
    }

    public void updateDataPanel() {
        if (isActive()) {
            Dimension size = jScrollChart.getSize();
            // The chart panel is requested at the current size of the scroll pane, which has no
            // scroll bars, so it fills the view.
            jScrollChart.setViewportView(chart != null ? chart.getPanel(size.width, size.height) : new JPanel());
        }
    }

    /**
     * Selects the chart of CLASS_NAME (the first one when absent) and gives the controls their
     * values, or their defaults when the option is null.
     */
    @Override
    public final void setParameters(Property option) {
        // An empty Property makes every getS, getB and getI below return its default.
        Property o = option != null ? option : new Property();
        if (!charts.isEmpty()) {
            // Stripping PREFIX from CLASS_NAME gives the id. An absent or unlisted id gives
            // indexOf -1, which Math.max turns into 0, the first chart. Any action event from this
            // selection goes through chartTypeActionPerformed, and setControls(o) then sets the
            // values again from o.
            chartType.setSelectedIndex(Math.max(0, charts.indexOf(o.getS("CLASS_NAME", "").replace(PREFIX, ""))));
        }
        setControls(o);
        updatePanel();
    }

    /**
     * Labels and shows the controls that the selected chart reads, and sets their values.
     */
    private void setControls(Property o) {
        // With no selection the id is "", the class is null, and all optional rows stay hidden.
        Class c = getChartClass(getChartId());
        String[] fields = (String[]) getStatic(c, "FIELDS", new String[0]);
        for (int i = 0; i < axes.length; i++) {
            // fields[0] is the chart name, so axis i takes its label from fields[i + 1].
            // XYShapePlot's FIELDS {"XYShape"} has length 1, so all four axis rows are hidden,
            // isAxisSet holds for X and Y, and the chart is built.
            setRow(axisLabels[i], axes[i], i + 1 < fields.length ? fields[i + 1] : "");
            axes[i].setSelectedItem(o.getS(AXIS_KEYS[i], "*none*"));
        }
        List<String> f = Arrays.asList(fields);
        // Each of these rows appears only when FIELDS contains that exact word, wherever it sits
        // in the array.
        setRow(jLabelGrid, split, f.contains("Grid") ? "Grid" : "");
        setRow(jLabelFilter, filter, f.contains("Criteria") ? "Criteria" : "");
        setRow(jLabelLut, lut, f.contains("Lut") ? "Lut" : "");
        split.setSelectedItem(o.getS("GROUP", "*none*"));
        filter.setText(o.getS("FILTER", ""));
        lut.setSelectedItem(o.getS("LUT", "Fire"));
        String[] names = (String[]) getStatic(c, "CHECKBOXES", new String[0]);
        boolean[] defaults = (boolean[]) getStatic(c, "CHECKBOXES_DEFAULT", new boolean[0]);
        for (int i = 0; i < checkBoxes.length; i++) {
            String name = i < names.length ? names[i] : "";
            checkBoxes[i].setText(name);
            checkBoxes[i].setVisible(!name.isEmpty());
            // The key is the box text in upper case, the same key getControls writes. The default
            // comes from CHECKBOXES_DEFAULT at the same index, and is false when that array is
            // shorter.
            checkBoxes[i].setSelected(o.getB(name.toUpperCase(), i < defaults.length && defaults[i]));
        }
        legend.setText(((String[]) getStatic(c, "LEGENDS", new String[]{"Legend"}))[0]);
        // Only the first element of LEGENDS and LEGENDS_DEFAULT is read; they default to "Legend"
        // and true.
        legend.setSelected(o.getB("LEGEND", ((boolean[]) getStatic(c, "LEGENDS_DEFAULT", new boolean[]{true}))[0]));
        String[] optionNames = (String[]) getStatic(c, "OPTIONS", new String[0]);
        String[] optionDefaults = (String[]) getStatic(c, "OPTIONS_DEFAULT", new String[0]);
        for (int i = 0; i < options.length; i++) {
            setRow(optionLabels[i], options[i], i < optionNames.length ? optionNames[i] : "");
            // Defaults to OPTIONS_DEFAULT at the same index, or "" past its end.
            options[i].setText(o.getS("OPTION_" + (i + 1), i < optionDefaults.length ? optionDefaults[i] : ""));
        }
        // COLOR is an index into the colors combo, filled from ResultChart.COLOR_NAME; it defaults
        // to the first entry.
        colors.setSelectedIndex(o.getI("COLOR", 0));
    }

    /**
     * A blank text hides the row.
     */
    private static void setRow(JLabel label, Component component, String text) {
        // The colon is always appended, but a blank text hides both the label and the component,
        // so a lone ":" is never shown.
        label.setText(text + ":");
        label.setVisible(!text.trim().isEmpty());
        component.setVisible(!text.trim().isEmpty());
    }

    public Property getParameters() {
        return getParameters(new Property());
    }

    public Property getParameters(Property p) {
        return getControls(p);
    }

    /**
     * Adds the settings of the controls to p and returns it, without the keys that a subclass
     * derives from them (the X axis of the profile charts, from a Y axis not chosen yet).
     */
    private Property getControls(Property p) {
        // With no chart selected, getChartId is "" and CLASS_NAME is PREFIX alone.
        p.set("CLASS_NAME", PREFIX + getChartId());
        p.set("NAME", chartType.getSelectedItem() != null ? chartType.getSelectedItem().toString() : "");
        for (int i = 0; i < axes.length; i++) {
            // A hidden combo is stored as "", so the chart reads no key for that axis.
            p.set(AXIS_KEYS[i], axes[i].isVisible() ? getLabel(getComboBoxSelectedItem(axes[i])) : "");
        }
        p.set("GROUP", split.isVisible() ? getLabel(getComboBoxSelectedItem(split)) : "");
        p.set("FILTER", filter.getText());
        // LUT and FILTER are stored even when their rows are hidden; hidden axis combos and the
        // grid combo are stored as "".
        p.set("LUT", getComboBoxSelectedItem(lut));
        for (JCheckBox checkBox : checkBoxes) {
            if (checkBox.isVisible()) {
                // Only visible boxes are stored, under their upper-cased text; a box labelled
                // "Mean" would be stored as "MEAN".
                p.set(checkBox.getText().toUpperCase(), checkBox.isSelected());
            }
        }
        p.set("LEGEND", legend.isSelected());
        for (int i = 0; i < options.length; i++) {
            if (options[i].isVisible()) {
                // Hidden option fields are left out, so p keeps whatever value it already had for
                // that key.
                p.set("OPTION_" + (i + 1), options[i].getText());
            }
        }
        p.set("COLOR", colors.getSelectedIndex());
        return p;
    }

    /**
     * Name of the selected chart, such as "XYShapePlot".
     */
    public String getChartId() {
        int index = chartType.getSelectedIndex();
        // An index of -1, meaning nothing is selected, gives "".
        return index >= 0 ? charts.get(index) : "";
    }

    public void setPanelAxisVisible(boolean visible) {
        // Hiding this panel makes isAxisSet true for every combo, so updateData no longer waits
        // for an axis choice.
        jPanelAxis.setVisible(visible);
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Only the panel is rebuilt at the new size, from the chart already held; the data are not
        // read again.
        updateDataPanel();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Lays out the rows of labels and fields of a panel, one 20-pixel row each; hidden rows take
     * no space.
     */
    private static void setRows(JPanel panel, JComponent[] labels, JComponent[] fields) {
        // Labels go in one column 60 pixels wide, and fields stretch from a preferred 120 pixels.
        // A null label leaves its field alone on its row, which suits check boxes that carry their
        // own text.
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        GroupLayout.ParallelGroup labelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < fields.length; i++) {
            GroupLayout.ParallelGroup row = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            if (labels[i] != null) {
                labelGroup.addComponent(labels[i], GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE);
                row.addComponent(labels[i], GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE);
            }
            fieldGroup.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE);
            rows.addGroup(row.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));
            // This fixed 2-pixel gap follows every row, hidden or not.
            rows.addGap(2, 2, 2);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(labelGroup)
                .addGap(2, 2, 2).addGroup(fieldGroup).addGap(5, 5, 5));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(rows));
    }

    private void initComponents() {

        // Every component is created before any layout refers to it.
        jPanelChart = new JPanel();
        chartType = new JComboBox<>();
        update = new JButton();
        displaySubPanel = new JButton();
        jPanelAxis = new JPanel();
        jLabelX = new JLabel();
        jLabelY = new JLabel();
        jLabelSorting = new JLabel();
        jLabelSeries = new JLabel();
        jLabelGrid = new JLabel();
        jLabelFilter = new JLabel();
        jLabelLut = new JLabel();
        xAxis = new JComboBoxMenu();
        yAxis = new JComboBoxMenu();
        sorting = new JComboBoxMenu();
        series = new JComboBoxMenu();
        split = new JComboBoxMenu();
        filter = new JTextField();
        lut = new JComboBox<>();
        jPanelOptions = new JPanel();
        checkBox1 = new JCheckBox();
        checkBox2 = new JCheckBox();
        checkBox3 = new JCheckBox();
        checkBox4 = new JCheckBox();
        checkBox5 = new JCheckBox();
        checkBox6 = new JCheckBox();
        legend = new JCheckBox();
        jLabelOption1 = new JLabel();
        jLabelOption2 = new JLabel();
        jLabelColors = new JLabel();
        option1 = new JTextField();
        option2 = new JTextField();
        colors = new JComboBox<>();
        jPanelSettings = new JPanel();
        jScrollSettings = new JScrollPane();
        jScrollChart = new JScrollPane();

        // Tahoma 10 plain is applied to every listed control; the buttons are not in the list and
        // keep their own font.
        java.awt.Font font = new java.awt.Font("Tahoma", 0, 10);
        for (JComponent component : new JComponent[]{chartType, jLabelX, jLabelY, jLabelSorting, jLabelSeries,
            jLabelGrid, jLabelFilter, jLabelLut, xAxis, yAxis, sorting, series, split, filter, lut, checkBox1, checkBox2,
            checkBox3, checkBox4, checkBox5, checkBox6, legend, jLabelOption1, jLabelOption2, jLabelColors, option1,
            option2, colors}) {
            component.setFont(font);
        }
        jLabelColors.setText("Colors:");

        // The three listeners forward their events to the handler methods further down.
        chartType.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chartTypeActionPerformed(evt);
            }
        });

        update.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        // Top row: the chart combo stretches, and the update and sub-panel buttons stay 20 pixels
        // square.
        GroupLayout jPanelChartLayout = new GroupLayout(jPanelChart);
        jPanelChart.setLayout(jPanelChartLayout);
        jPanelChartLayout.setHorizontalGroup(
                jPanelChartLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(chartType, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
        );
        jPanelChartLayout.setVerticalGroup(
                jPanelChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chartType, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Seven rows, in the same order as the axes array followed by the grid, filter and LUT
        // rows.
        setRows(jPanelAxis, new JComponent[]{jLabelX, jLabelY, jLabelSorting, jLabelSeries, jLabelGrid, jLabelFilter, jLabelLut},
                new JComponent[]{xAxis, yAxis, sorting, series, split, filter, lut});

        // The seven null labels leave the six check boxes and the legend box on their own rows.
        setRows(jPanelOptions, new JComponent[]{null, null, null, null, null, null, null, jLabelOption1, jLabelOption2, jLabelColors},
                new JComponent[]{checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, legend, option1, option2, colors});

        GroupLayout jPanelSettingsLayout = new GroupLayout(jPanelSettings);
        jPanelSettings.setLayout(jPanelSettingsLayout);
        jPanelSettingsLayout.setHorizontalGroup(
                jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelChart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelAxis, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The three panels stack at their preferred heights, and the container gap absorbs any
        // extra height.
        jPanelSettingsLayout.setVerticalGroup(
                jPanelSettingsLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanelChart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jPanelAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jPanelOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jScrollSettings.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        // The settings scroll only vertically; the chart pane below has no scroll bars at all
        // because its content is built at its own size.
        jScrollSettings.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollSettings.setViewportView(jPanelSettings);

        jScrollChart.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jScrollChart.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollChart.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        // The settings column keeps a fixed width of 223 pixels, and the chart takes the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addComponent(jScrollChart, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jScrollSettings, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollChart, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addComponent(jScrollSettings, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
        );
    }

    /**
     * A new chart type relabels the controls and keeps the values that it shares with the former
     * one.
     */
    private void chartTypeActionPerformed(ActionEvent evt) {
        // Skips events that arrive before the constructor has filled the control arrays.
        if (axes != null) {
            // The current values are saved under the old chart's keys, then read back under the
            // new chart's keys; values whose keys both charts share carry over, and the others
            // fall back to their defaults.
            setControls(getControls(new Property()));
        }
    }

    private void updateActionPerformed(ActionEvent evt) {
        updateData();
    }

    /**
     * The chart is rebuilt first, and the result receives a copy of it.
     */
    private void displaySubPanelActionPerformed(ActionEvent evt) {
        // The chart is rebuilt from the current settings before it is copied. The result gets a
        // duplicate, so this panel keeps its own chart, and nothing is added while no chart can be
        // built.
        updateData();
        if (chart != null) {
            result.addPanel(chart.duplicate());
        }
    }

    // The components below are created and laid out in initComponents.
    private JComboBox chartType;
    private JComboBox colors;
    private JCheckBox checkBox1;
    private JCheckBox checkBox2;
    private JCheckBox checkBox3;
    private JCheckBox checkBox4;
    private JCheckBox checkBox5;
    private JCheckBox checkBox6;
    private JButton displaySubPanel;
    private JTextField filter;
    private JLabel jLabelColors;
    private JLabel jLabelFilter;
    private JLabel jLabelGrid;
    private JLabel jLabelLut;
    private JLabel jLabelOption1;
    private JLabel jLabelOption2;
    private JLabel jLabelSeries;
    private JLabel jLabelSorting;
    private JLabel jLabelX;
    private JLabel jLabelY;
    private JPanel jPanelAxis;
    private JPanel jPanelChart;
    private JPanel jPanelOptions;
    private JPanel jPanelSettings;
    private JScrollPane jScrollChart;
    private JScrollPane jScrollSettings;
    private JCheckBox legend;
    private JComboBox lut;
    private JTextField option1;
    private JTextField option2;
    private JComboBox series;
    private JComboBox sorting;
    private JComboBox split;
    private JButton update;
    private JComboBox xAxis;
    private JComboBox yAxis;
}
