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
}
