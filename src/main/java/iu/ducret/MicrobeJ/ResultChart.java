package iu.ducret.MicrobeJ;

import ij.plugin.LutLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Base of the chart panels of a {@link Result}. The chart settings (title, axes, series, groups,
 * filter, legend, ...) are read from the panel parameters; each subclass builds its own dataset
 * and JFreeChart from the {@link ResultData} that getResultData returns.
 */
public abstract class ResultChart extends ResultSubPanel implements ChartMouseListener, Serializable {

    /**
     * Names of the series colour schemes offered by the chart panels; the COLOR parameter is an
     * index into this list.
     */
    static public final String[] COLOR_NAME = new String[]{"Default", "Rainbow", "Gray", "Black"};
    protected String title;
    protected PlotOrientation orientation;
    protected String xAxis;
    protected String yAxis;
    protected String series;
    protected String groups;
    protected String filter;
    protected String sorting;
    protected boolean legend;
    protected boolean multiChart;
    protected int count;
    protected transient JFreeChart chart;
    /**
     * Data of the last getCharts call, read again by getSeries.
     */
    private transient ResultData data;
    /**
     * Charts shown by the last getPanel call, the ones that setMarker draws on.
     */
    private transient Chart[] charts;
    /**
     * Markers of the chart, read from the MARKERS parameter on first use.
     */
    private transient ArrayList<PlotMarker> markers;

    public ResultChart(Result result, Property parameters) {
        super(result, parameters);
        Property p = getParameters();
        title = p.getS("TITLE", "");
        // ORIENTATION 1 gives a horizontal plot; any other value, including a missing one, gives a
        // vertical plot.
        orientation = p.getI("ORIENTATION", 0) == 1 ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
        xAxis = p.getS("X_AXIS", "");
        yAxis = p.getS("Y_AXIS", "");
        series = p.getS("SERIE", "");
        groups = p.getS("GROUP", "");
        filter = p.getS("FILTER", "");
        sorting = p.getS("SORTING", "");
        legend = p.getB("LEGEND", true);
    }

    @Override
    public abstract ResultChart duplicate();

    /**
     * Builds the chart of the given data; userObject restricts the data to one group.
     */
    public abstract JFreeChart getChart(ResultData data, Object userObject);

    public abstract void updateSeriesColor(JFreeChart chart);

    public abstract ResultData getResultData();

    public void updateGraphColor(Chart chart) {
        chart.chart.setBackgroundPaint(Color.WHITE);
        chart.getPlot().setBackgroundPaint(getColor("BACKGROUND_COLOR", Color.WHITE));
    }

    /**
     * The x and y values of every item of the charts, one row per item.
     */
    public JTable getDataTable() {
        ArrayList<String[]> rows = new ArrayList<>();
        for (Chart c : getCharts()) {
            if (c.getPlot() instanceof XYPlot) {
                XYDataset dataset = ((XYPlot) c.getPlot()).getDataset();
                // Only the first dataset of each plot is read, and a plot without a dataset adds
                // no rows.
                for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
                    for (int i = 0; i < dataset.getItemCount(s); i++) {
                        rows.add(new String[]{c.getGroupTitle(), dataset.getSeriesKey(s).toString(),
                            Property.toString(dataset.getXValue(s, i)), Property.toString(dataset.getYValue(s, i))});
                    }
                }
            }
        }
        // Null when no chart holds an item, so the Data menu item opens no frame.
        if (rows.isEmpty()) {
            return null;
        }
        String[] heading = new String[]{"Chart", "Series", getLabelAxis(0), getLabelAxis(1)};
        return new MicrobeJTable(new DefaultTableModel(rows.toArray(new String[0][]), heading));
    }

    /**
     * The charts side by side, each with the layout, data and marker items in its pop-up menu.
     */
    @Override
    public JPanel getPanel(int minWidth, int minHeight) {
        Chart[] c = getCharts();
        // Kept so that later marker changes are drawn on the charts on screen and not on new ones.
        charts = c;
        // Rows 0 lets the grid add rows as needed; the columns are ceil(sqrt(n)) and at least 1,
        // e.g. 5 charts give 3 columns and 2 rows.
        JPanel panel = new JPanel(new GridLayout(0, Math.max(1, (int) Math.ceil(Math.sqrt(c.length)))));
        panel.setBackground(Color.WHITE);
        for (Chart item : c) {
            ChartPanel chartPanel = new ChartPanel(item.chart);
            chartPanel.addChartMouseListener(this);
            chartPanel.getPopupMenu().addSeparator();
            chartPanel.getPopupMenu().add(getMenuItem("Data      ", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JTable table = getDataTable();
                    if (table != null) {
                        showFrame("Data", new JScrollPane(table));
                    }
                }
            }));
            chartPanel.getPopupMenu().add(getMenuItem("Markers      ", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showFrame("Markers", new MarkerPanel(ResultChart.this));
                }
            }));
            chartPanel.getPopupMenu().add(getMenuLayout());
            panel.add(chartPanel);
        }
        // The preferred size is set only when both bounds are positive; otherwise the layout
        // decides.
        if (minWidth > 0 && minHeight > 0) {
            panel.setPreferredSize(new Dimension(minWidth, minHeight));
        }
        return panel;
    }

    private static JMenuItem getMenuItem(String label, ActionListener listener) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        return item;
    }

    private void showFrame(String frameTitle, Component component) {
        JFrame frame = new JFrame(frameTitle + " - " + getName());
        frame.getContentPane().add(component);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Writes every chart as a PNG and an SVG file, at the panel size and resolution.
     */
    @Override
    public ArrayList<File> save(String directory, String identifier) {
        ArrayList<File> files = new ArrayList<>();
        Chart[] c = getCharts();
        for (int i = 0; i < c.length; i++) {
            for (String extension : new String[]{"png", "svg"}) {
                // Files get a chart number only when there are several charts (1, 2, 3 for three),
                // and -1 for a single one. Each chart gives a PNG and an SVG, and a write that
                // returns null is left out of the list.
                File file = saveChart(getPath(directory, identifier, c.length > 1 ? i + 1 : -1, extension), c[i].chart,
                        getWidth(), getHeight(), getResolution());
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * One chart per group of the data, titled with its group when there are several.
     */
    public Chart[] getCharts() {
        // Stored so that getSeries labels the same data the charts were built from.
        data = getResultData();
        Object[] g = data != null ? data.groups() : new Object[0];
        // No data or no groups still gives one chart, for the null group, which is the whole data.
        if (g.length == 0) {
            g = new Object[]{null};
        }
        multiChart = g.length > 1;
        Chart[] charts = new Chart[g.length];
        for (int i = 0; i < g.length; i++) {
            charts[i] = new Chart();
            charts[i].groupTitle = g[i] != null ? Property.toString(g[i]) : "";
            charts[i].chart = getChart(data, g[i]);
            // The group title replaces the chart title only when there are several charts.
            if (multiChart) {
                charts[i].chart.setTitle(charts[i].groupTitle);
            }
            if (!legend && charts[i].chart.getLegend() != null) {
                charts[i].chart.removeLegend();
            }
            updateGraphColor(charts[i]);
            updateSeriesColor(charts[i].chart);
        }
        // Applies the current markers to the new charts; they are not yet the ones setMarker()
        // redraws.
        setMarker(charts);
        return charts;
    }

    /**
     * One label per series of the data, coloured after the COLOR scheme.
     */
    public ColoredLabel[] getSeries() {
        // Falls back to fresh data when getCharts has not run yet.
        ResultData d = data != null ? data : getResultData();
        Object[] keys = d != null ? d.series() : new Object[0];
        int scheme = parameters.getI("COLOR", 0);
        Paint[] paints = DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE;
        ColoredLabel[] labels = new ColoredLabel[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Color color;
            switch (scheme) {
                case 1:
                    // Hues spread evenly round the colour circle, e.g. 4 series get hues 0, 0.25,
                    // 0.5 and 0.75.
                    color = Color.getHSBColor((float) i / keys.length, 1f, 1f);
                    break;
                case 2:
                    // Brightness runs from 0 up to just below 0.8, e.g. 4 series get 0, 0.2, 0.4
                    // and 0.6.
                    color = new Color(Color.HSBtoRGB(0f, 0f, 0.8f * i / keys.length));
                    break;
                case 3:
                    color = Color.BLACK;
                    break;
                default:
                    // Wraps round the JFreeChart paint sequence when there are more series than
                    // paints.
                    color = (Color) paints[i % paints.length];
            }
            // d is not null here, since keys is empty when d is null.
            labels[i] = new ColoredLabel(i, d.getSeriesHeading(keys[i]), color);
        }
        return labels;
    }

    /**
     * Heading of the data column of the given index: 0 for X, 1 for Y.
     */
    public String getLabelAxis(int index) {
        String[] axes = new String[]{xAxis, yAxis};
        // An index other than 0 or 1 gives an empty heading.
        return index >= 0 && index < axes.length ? getHeading(axes[index]) : "";
    }

    /**
     * Tells whether the check box option with the given name is selected.
     */
    public boolean isActive(String option) {
        // The option name is upper-cased to form the parameter key, e.g. "Shape" reads SHAPE.
        return parameters.getB(option.toUpperCase(), false);
    }

    /**
     * Number of objects shown in the chart.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public Color getColor(String key, Color defaultColor) {
        return parameters.getC(key, defaultColor);
    }

    public PlotMarker[] getMarkers() {
        return markers().toArray(new PlotMarker[0]);
    }

    /**
     * Read from MARKERS once; later changes to the list reach the parameters only through
     * setMarker().
     */
    private ArrayList<PlotMarker> markers() {
        if (markers == null) {
            markers = new ArrayList<>();
            for (Property p : parameters.getArrayP("MARKERS", new Property[0])) {
                markers.add(new PlotMarker(p));
            }
        }
        return markers;
    }

    /**
     * Applies the markers to the chart.
     */
    public void setMarker() {
        // The list is written back to MARKERS first, so it is saved with the parameters, and then
        // redrawn.
        Property[] p = new Property[markers().size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = markers.get(i).getProperty();
        }
        parameters.set("MARKERS", p);
        if (charts != null) {
            setMarker(charts);
        }
    }

    private void setMarker(Chart[] charts) {
        for (Chart c : charts) {
            if (c.getPlot() instanceof XYPlot) {
                XYPlot plot = (XYPlot) c.getPlot();
                // Clearing first keeps repeated calls from stacking markers; every domain and
                // range marker of the plot is removed.
                plot.clearDomainMarkers();
                plot.clearRangeMarkers();
                for (PlotMarker marker : markers()) {
                    marker.setToPlot(plot);
                }
            }
        }
    }

    /**
     * With update false, several markers can be added and drawn once; MARKERS is not updated until
     * setMarker() runs.
     */
    public void addMarker(PlotMarker marker, boolean update) {
        markers().add(marker);
        if (update) {
            setMarker();
        }
    }

    public void removeMarker(int index) {
        // The index must be within the list, or ArrayList throws IndexOutOfBoundsException.
        markers().remove(index);
        setMarker();
    }

    /**
     * Selects in the table the object of the clicked item; Ctrl adds it to the selection.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent e) {
        // Only single clicks select. A click outside an item still calls selectItem, with an empty
        // array.
        if (e.getTrigger().getClickCount() == 1 && resultModel != null) {
            ArrayList<Object> objects = new ArrayList<>();
            if (e.getEntity() instanceof XYItemEntity) {
                XYItemEntity entity = (XYItemEntity) e.getEntity();
                if (entity.getDataset() instanceof XYSeriesCollection) {
                    XYSeries s = ((XYSeriesCollection) entity.getDataset()).getSeries(entity.getSeriesIndex());
                    XYDataItem item = s.getDataItem(entity.getItem());
                    // Only items that carry their source object can be selected.
                    if (item instanceof XYObjectItem) {
                        objects.add(((XYObjectItem) item).getSource());
                    }
                }
            }
            resultModel.selectItem(objects.toArray(), e.getTrigger().isControlDown());
        }
    }

    @Override
    public void chartMouseMoved(ChartMouseEvent e) {
    }

    /**
     * Colours of the named lookup table, sampled in bin steps, in reverse order when invert is
     * true.
     */
    static public Color[] getLutColors(String lut, int bin, boolean invert) {
        IndexColorModel cm = LutLoader.getLut(lut);
        // An unknown table name falls back to "grays".
        if (cm == null) {
            cm = LutLoader.getLut("grays");
        }
        int last = cm.getMapSize() - 1;
        Color[] colors = new Color[bin];
        for (int i = 0; i < bin; i++) {
            // Spreads the bins evenly over the table, e.g. 256 entries and 3 bins give indexes 0,
            // 128 and 255; a single bin takes index 0, and 0 bins give an empty array.
            int k = bin > 1 ? (int) Math.round((double) (invert ? bin - 1 - i : i) * last / (bin - 1)) : 0;
            colors[i] = new Color(cm.getRGB(k));
        }
        return colors;
    }

    static public XYSeries[] getXYSeries(XYSeriesCollection dataset) {
        return (XYSeries[]) dataset.getSeries().toArray(new XYSeries[0]);
    }
}
