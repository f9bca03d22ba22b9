package iu.ducret.MicrobeJ;

/**
 * Settings for finding features along the axis of a particle, such as patches read from an
 * intensity or curvature profile.
 */
public class FeatureParameter extends Parameter {

    public String source;
    public int sourceChannelIndex;
    public int method;
    public Range treshold;
    public Range position;
    public double profileResolution;
    public double profileThickness;
    public int profileMethod;
    public int profileDelta;

    public FeatureParameter(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isChartActive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
