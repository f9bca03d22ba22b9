package iu.ducret.MicrobeJ;

import org.jfree.chart.title.PaintScaleLegend;

/**
 * A dataset whose values are drawn through a colour scale, read by a {@link ScaleAxis}.
 */
public interface ScaleDataset {

    void setBounds(double lowerBound, double upperBound);

    void updateBounds(double x, double y);

    boolean isInteger();

    /**
     * May be NaN, which ScaleAxis.updateRawBounds skips.
     */
    double getRawLowerBound();

    double getRawUpperBound();

    PaintScaleLegend getLegend();

    ScaleAxis getScaleAxis();
}
