package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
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

    public ResultChart(Result result, Property parameters) {
        super(result, parameters);
        throw new UnsupportedOperationException("not written yet");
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
        throw new UnsupportedOperationException("not written yet");
    }

    public JTable getDataTable() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public JPanel getPanel(int minWidth, int minHeight) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Chart[] getCharts() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ColoredLabel[] getSeries() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getLabelAxis(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Tells whether the check box option with the given name is selected.
     */
    public boolean isActive(String option) {
        throw new UnsupportedOperationException("not written yet");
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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Applies the markers to the chart.
     */
    public void setMarker() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMarker(PlotMarker marker, boolean update) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeMarker(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent e) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void chartMouseMoved(ChartMouseEvent e) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Colours of the named lookup table, sampled in bin steps, in reverse order when invert is
     * true.
     */
    static public Color[] getLutColors(String lut, int bin, boolean invert) {
        throw new UnsupportedOperationException("not written yet");
    }

    static public XYSeries[] getXYSeries(XYSeriesCollection dataset) {
        return (XYSeries[]) dataset.getSeries().toArray(new XYSeries[0]);
    }
}
