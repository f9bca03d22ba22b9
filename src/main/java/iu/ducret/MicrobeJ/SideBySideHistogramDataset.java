package iu.ducret.MicrobeJ;

import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Histogram dataset whose series share one bin count and one range, with the fitted curves of the
 * series kept beside it.
 */
public class SideBySideHistogramDataset extends HistogramDataset {

    /**
     * One fitted curve per series.
     */
    public XYSeriesCollection fit;
    /**
     * The source objects of each series, kept by the chart that builds the dataset so that a click
     * on one of its bars reaches them.
     */
    public Object[] property;
    private int bin;
    private Range range;

    public int getBin() {
        return bin;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(double min, double max) {
        this.range = new Range(min, max);
    }

    /**
     * Series s of n takes the s-th n-th of its bin, so the bars of one bin sit side by side.
     */
    @Override
    public Number getStartX(int series, int item) {
        return getSubX(series, item, 0);
    }

    @Override
    public Number getEndX(int series, int item) {
        return getSubX(series, item, 1);
    }

    @Override
    public Number getX(int series, int item) {
        return getSubX(series, item, 0.5);
    }

    private double getSubX(int series, int item, double offset) {
        double start = super.getStartX(series, item).doubleValue();
        double width = (super.getEndX(series, item).doubleValue() - start) / getSeriesCount();
        return start + (series + offset) * width;
    }
}
