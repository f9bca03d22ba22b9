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

    /**
     * SOURCE_INDEX 0 is the binary outline (or the curvature, for patches) and SOURCE_INDEX i the
     * channel i - 1. The profile keys set how the profile along the axis is read: step, line
     * width (0 for the cell width), column statistic and curvature delta.
     */
    public FeatureParameter(Property property) {
        super(property);
        // Lower-cased, so comparisons against this field ignore the case of the stored value. A
        // missing key gives an empty string.
        source = getS("FEATURE_SOURCE", "").toLowerCase();
        // Shifted by one: SOURCE_INDEX 0 becomes -1, the outline or curvature, and SOURCE_INDEX 2
        // becomes channel index 1.
        sourceChannelIndex = getI("SOURCE_INDEX", 0) - 1;
        method = getI("FEATURE_METHOD", 0);
        treshold = getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", 0, Double.MAX_VALUE);
        // The position window is relative along the axis, 0 to 1, like
        // Feature.setRelativePosition.
        position = getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", 0, 1);
        profileResolution = getD("PROFILE_RESOLUTION", 0);
        profileThickness = getD("PROFILE_THICKNESS", 0);
        profileMethod = getI("PROFILE_METHOD", 0);
        profileDelta = getI("PROFILE_DELTA", 2);
    }

    public boolean isChartActive() {
        return getB("FEATURE_CHART", false);
    }
}
