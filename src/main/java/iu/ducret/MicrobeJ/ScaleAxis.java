package iu.ducret.MicrobeJ;

import java.awt.Paint;
import java.util.ArrayList;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.ui.RectangleEdge;

/**
 * Numeric axis of a colour scale. Its range follows the raw bounds of the datasets that it holds,
 * and it gives the paint of a value and the legend that shows the scale.
 */
public class ScaleAxis extends NumberAxis {

    private final ArrayList<ScaleDataset> datasets = new ArrayList<>();
    /**
     * The scale that paints the values; its lookup table is set through the legend.
     */
    private final ProfilePaintScale scale = new ProfilePaintScale();
    /**
     * The legend draws this scale against this axis, so both share the one range.
     */
    private final PaintScaleLegend legend = new PaintScaleLegend(scale, this);

    public ScaleAxis() {
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setStripWidth(10);
    }

    /**
     * The range is not updated here: a dataset registers while it is being built, and tells the
     * axis when its bounds are set.
     */
    public void addDataset(ScaleDataset dataset) {
        datasets.add(dataset);
    }

    /**
     * Replaces the datasets with the given one.
     */
    public void setDataset(ScaleDataset dataset) {
        datasets.clear();
        datasets.add(dataset);
        // Unlike addDataset, the range follows the new dataset at once.
        updateRawBounds();
    }

    /**
     * Recomputes the range from the raw bounds of the datasets.
     */
    public void updateRawBounds() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        // Integer ticks only when every dataset holds integers; no datasets gives standard ticks.
        boolean integer = !datasets.isEmpty();
        for (ScaleDataset dataset : datasets) {
            // NaN bounds (a dataset not filled yet) are skipped.
            if (!Double.isNaN(dataset.getRawLowerBound())) {
                min = Math.min(min, dataset.getRawLowerBound());
            }
            if (!Double.isNaN(dataset.getRawUpperBound())) {
                max = Math.max(max, dataset.getRawUpperBound());
            }
            integer &= dataset.isInteger();
        }
        setStandardTickUnits(integer ? createIntegerTickUnits() : createStandardTickUnits());
        // With no bounds at all (no datasets, or only NaN bounds) min stays above max and nothing
        // changes.
        if (min <= max) {
            scale.setRange(min, max);
            // A single value keeps the former axis range, which must stay wider than a point.
            if (min < max) {
                setRange(min, max);
            }
        }
    }

    /**
     * Number of colour steps of the scale.
     */
    public void setBin(int bin) {
        scale.setBin(bin);
    }

    public Paint getPaint(double value) {
        return scale.getPaint(value);
    }

    public PaintScaleLegend getLegend() {
        return legend;
    }
}
