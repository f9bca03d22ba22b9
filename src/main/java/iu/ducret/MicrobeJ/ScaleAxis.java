package iu.ducret.MicrobeJ;

import java.awt.Paint;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.title.PaintScaleLegend;

/**
 * Numeric axis of a colour scale. Its range follows the raw bounds of the datasets that it holds,
 * and it gives the paint of a value and the legend that shows the scale.
 */
public class ScaleAxis extends NumberAxis {

    public void addDataset(ScaleDataset dataset) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Replaces the datasets with the given one.
     */
    public void setDataset(ScaleDataset dataset) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Recomputes the range from the raw bounds of the datasets.
     */
    public void updateRawBounds() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Number of colour steps of the scale.
     */
    public void setBin(int bin) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Paint getPaint(double value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public PaintScaleLegend getLegend() {
        throw new UnsupportedOperationException("not written yet");
    }
}
