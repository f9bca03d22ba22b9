package iu.ducret.MicrobeJ;

import ij.gui.Plot;

import java.awt.Color;

/**
 * Debug plot of the profile along an axis that was used to find features, with the threshold
 * and position window that select them.
 */
public class FeaturePlot {

    private final String title;
    private final String xLabel;
    private final String yLabel;
    private final double[] profile;
    private final DoublePolygon polygon;
    private final Range threshold;
    private final Range position;
    private Boundary parent;

    public FeaturePlot(String title, String xLabel, String yLabel, double[] profile, DoublePolygon polygon, Range threshold, Range position) {
        this.title = title;
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.profile = profile;
        this.polygon = polygon;
        this.threshold = threshold;
        this.position = position;
    }

    public void setParent(Boundary parent) {
        this.parent = parent;
    }

    /**
     * Shows the profile against the relative position along the polygon (by arc length when the
     * profile has one value per vertex), with, when debug is set, the threshold and the position
     * window that select the features.
     */
    public void show(boolean debug) {
        double[] x = new double[profile.length];
        // Arc length is used only when the polygon has exactly one vertex per profile value;
        // otherwise the points are evenly spaced.
        double[] cumulated = polygon != null && polygon.npoints == x.length ? polygon.getCumulatedDistance() : null;
        for (int i = 0; i < x.length; i++) {
            // Both ways x ends at 1. With even spacing, 5 values give 0, 0.25, 0.5, 0.75, 1. A
            // single value gives 0 rather than dividing by zero.
            x[i] = cumulated != null ? cumulated[i] / cumulated[x.length - 1] : x.length > 1 ? i / (x.length - 1.0) : 0;
        }
        String name = parent != null ? " " + parent.getName() : "";
        Plot plot = new Plot(title + name, xLabel, yLabel);
        plot.add("line", x, profile);
        if (debug) {
            plot.setColor(Color.RED);
            for (double t : new double[]{threshold.min, threshold.max}) {
                // A bound left at ±Double.MAX_VALUE, such as the default maximum threshold, is not
                // drawn.
                if (t > -Double.MAX_VALUE && t < Double.MAX_VALUE) {
                    plot.drawLine(0, t, 1, t);
                }
            }
            plot.setColor(Color.BLUE);
            for (double p : new double[]{position.min, position.max}) {
                // Each position bound is drawn as a vertical dotted line from the lowest to the
                // highest profile value.
                plot.drawDottedLine(p, new Stat(profile).min, p, new Stat(profile).max, 2);
            }
        }
        plot.show();
    }
}
