package iu.ducret.MicrobeJ;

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
}
