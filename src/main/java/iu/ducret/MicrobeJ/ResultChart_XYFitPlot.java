package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * XY chart of the data with the regression curve of the chosen fit.
 */
public class ResultChart_XYFitPlot extends ResultChart implements Serializable {

    /**
     * Names of the fits; the FIT parameter is an index into this list.
     */
    static public final String[] FIT_NAME = Fit.FIT_NAME;

    public ResultChart_XYFitPlot(Result result, Property properties) {
        super(result, properties);
    }

    @Override
    public ResultChart duplicate() {
        return new ResultChart_XYFitPlot(result, parameters);
    }

    /**
     * A scatter of X against each Y of the Y_AXIS list (dataset 0), with one fitted curve per
     * scatter series (dataset 1). DISPLAY_DATA and DISPLAY_FIT show either, and the X and Y
     * ranges apply when both their bounds are set.
     */
    @Override
    public JFreeChart getChart(ResultData data, Object userObject) {
        XYSeriesCollection points = new XYSeriesCollection();
        XYSeriesCollection fits = new XYSeriesCollection();
        setCount(0);
        if (data != null) {
            String[] keys = getKeys();
            int n = 0;
            for (Object key : data.series()) {
                Object[] o = data.getP(key, userObject);
                double[] x = data.getD(0, key, userObject);
                // Key 0 is X, so the Y keys start at 1. The Y key is added to the name only when
                // there are several Y keys.
                for (int j = 1; j < keys.length; j++) {
                    double[] y = data.getD(j, key, userObject);
                    String name = data.getSeriesHeading(key) + (keys.length > 2 ? " " + keys[j] : "");
                    XYSeries serie = new XYSeries(name, false);
                    for (int i = 0; i < Math.min(x.length, y.length); i++) {
                        // Pairs with a NaN are dropped, and values past the end of the shorter
                        // array are ignored.
                        if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                            serie.add(new XYObjectItem(x[i], y[i], i < o.length ? o[i] : null));
                        }
                    }
                    n += serie.getItemCount();
                    points.addSeries(serie);
                    // One curve per scatter series, in the same order, so series s of dataset 1 is
                    // the curve of series s of dataset 0.
                    fits.addSeries(getFit(serie));
                }
            }
            setCount(n);
        }
        JFreeChart chart = ChartFactory.createScatterPlot(title, getLabelAxis(0), getLabelAxis(1), points, orientation,
                true, true, false);
        XYPlot plot = chart.getXYPlot();
        plot.setDataset(1, fits);
        // Curves are drawn as lines without shapes.
        plot.setRenderer(1, new XYLineAndShapeRenderer(true, false));
        plot.getRenderer(0).setBaseSeriesVisible(parameters.getB("DISPLAY_DATA", true));
        plot.getRenderer(1).setBaseSeriesVisible(parameters.getB("DISPLAY_FIT", true));
        setRange(plot.getDomainAxis(), "XRANGE_MIN", "XRANGE_MAX");
        setRange(plot.getRangeAxis(), "YRANGE_MIN", "YRANGE_MAX");
        return chart;
    }

    private void setRange(ValueAxis axis, String minKey, String maxKey) {
        Range range = parameters.getRange(minKey, maxKey, 0, Double.MAX_VALUE);
        // A range is set only when a maximum is given and it exceeds the minimum; otherwise the
        // axis keeps its automatic range.
        if (range.max < Double.MAX_VALUE && range.min < range.max) {
            axis.setRange(range.min, range.max);
        }
    }

    /**
     * The X key followed by the Y keys, which Y_AXIS joins with ';'.
     */
    private String[] getKeys() {
        String[] y = toArray(yAxis);
        // copyOf pads with nulls that arraycopy then fills, e.g. X "a" and Y "b;c" give [a, b, c].
        String[] keys = Arrays.copyOf(new String[]{xAxis}, y.length + 1);
        System.arraycopy(y, 0, keys, 1, y.length);
        return keys;
    }

    /**
     * The curve of the chosen fit over the X span of the series, in 100 steps; its key gives the
     * equation, the parameters and R², as a Fit shows them. A series with fewer points than the
     * model has parameters gets no curve.
     */
    private XYSeries getFit(XYSeries serie) {
        int n = serie.getItemCount();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = serie.getX(i).doubleValue();
            y[i] = serie.getY(i).doubleValue();
        }
        Fit f = new Fit(parameters.getI("FIT", 0), x, y);
        if (!f.isFitted()) {
            // An empty curve keeps the curve indexes matching the scatter indexes.
            return new XYSeries(serie.getKey() + " fit", false);
        }
        XYSeries fit = new XYSeries(serie.getKey() + ": " + f, false);
        double min = Geometry.min(x);
        // 100 steps give 101 points. When all X are equal the step is 0 and every point lies at
        // the same X.
        double step = (Geometry.max(x) - min) / 100;
        for (int i = 0; i <= 100; i++) {
            fit.add(min + i * step, f.f(min + i * step));
        }
        return fit;
    }

    /**
     * The scatter series take the colours of the data series when there is one Y; each curve
     * takes the colour of its scatter series.
     */
    @Override
    public void updateSeriesColor(JFreeChart chart) {
        XYPlot plot = chart.getXYPlot();
        XYItemRenderer renderer = plot.getRenderer(0);
        ColoredLabel[] labels = getSeries();
        int n = plot.getDataset(0).getSeriesCount();
        for (int s = 0; s < n; s++) {
            // The data series colours apply only when there is one curve per data series, i.e. a
            // single Y key.
            if (labels.length == n) {
                renderer.setSeriesPaint(s, labels[s].getColor());
            }
            // Read after the paint is set, so each curve takes its scatter series colour.
            plot.getRenderer(1).setSeriesPaint(s, renderer.getItemPaint(s, 0));
            plot.getRenderer(1).setSeriesVisibleInLegend(s, parameters.getB("DISPLAY_FIT", true));
        }
    }

    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(getKeys(), series, groups, filter) : null;
    }
}
