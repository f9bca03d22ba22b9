/*
 * Holds the settings for a threshold step, read once at construction and mostly fixed after that.
 * One constructor pulls each value from a Property by key, with a fallback default. The other
 * takes method, offset, background and treatment directly and fixes everything else. Flags for
 * manual, ROI Manager and auto-local detection are derived from the method name. The edge fields
 * and the histogram stay mutable and neither constructor sets them, so they start at false, zero
 * and null.
 */
package iu.ducret.MicrobeJ;

public class ThresholdParameter implements java.io.Serializable {

    public final String method;
    public final String defaultMethod;
    public final boolean isManualDetection;
    public final int interpolationMethod;
    public boolean edges;
    public double edgeSigma;
    public double edgeThickness;
    public boolean edgeDebug;
    public final double resolution;
    public final int scale;
    public final boolean binary;
    public final boolean darkBackground;
    public final String treatment;
    public final boolean treatmentActive;
    public final boolean useRoiManager;
    public final boolean useRoiThreshold;
    public final int offset;
    public final boolean autoLocal;
    public final int autoLocalIndex;
    public final int localRadius;
    public final double localParameter1, localParameter2;
    public final boolean projection;
    public final int projectionMethod;
    public final boolean calculator;
    public final ImMaskAction[] calculatorActions;
    public final boolean stackHistogram;
    public final double outliersFactor;
    public int[] histogram;

    public ThresholdParameter() {
        this(new Property());
    }

    public ThresholdParameter(Property property) {
        method = property.getS("THRESHOLD_METHOD", "Default");
        // Exact, case-sensitive match; any other method name leaves manual detection off.
        isManualDetection = "Manual".equals(method);
        defaultMethod = ImProcessor.getDefaultMethod(method);
        // The background counts as dark only when BACKGROUND is 0; the default of 1 leaves it
        // false.
        darkBackground = property.getI("BACKGROUND", 1) == 0;
        treatment = property.getS("THRESHOLD_TREATMENT", "");
        // Needs both the flag and a non-empty treatment name, so an empty name turns treatment off
        // even when the flag is set.
        treatmentActive = property.getB("THRESHOLD_TREATMENT_ACTIVE", false) && !treatment.isEmpty();
        useRoiManager = "ROI Manager".equals(method);
        useRoiThreshold = property.getB("THRESHOLD_ROI", true);
        offset = property.getI("THRESHOLD_OFFSET", 0);
        autoLocal = ImProcessor.isAutoLocal(method);
        autoLocalIndex = ImProcessor.getAutoLocalIndex(method);
        localRadius = property.getI("THRESHOLD_LOCAL_RADIUS", 0);
        localParameter1 = property.getD("THRESHOLD_LOCAL_PARAMETER1", 0d);
        localParameter2 = property.getD("THRESHOLD_LOCAL_PARAMETER2", 0d);
        interpolationMethod = property.getI("THRESHOLD_INTERPOLATION_METHOD", 0);
        boolean option = property.getB("OPTION", true);
        resolution = property.getD("THRESHOLD_RESOLUTION", 1d);
        // Scale is the rounded inverse of resolution: 0.5 gives 2, 0.25 gives 4, and the default 1
        // gives 1.
        scale = (int) Math.round(1d / resolution);
        // BINARY counts only when OPTION is also true.
        binary = option && property.getB("BINARY", false);
        projectionMethod = property.getI("THRESHOLD_PROJECTION_METHOD", 0);
        // A projection method of 0 means no projection; any positive index turns it on.
        projection = projectionMethod > 0;
        calculator = property.getB("THRESHOLD_CALCULATOR", false);
        calculatorActions = (ImMaskAction[]) property.get("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[0]);
        stackHistogram = property.getB("THRESHOLD_STACK_HISTOGRAM", false);
        outliersFactor = property.getD("THRESHOLD_OUTLIER_FACTOR", 0d);
    }

    public ThresholdParameter(String method, int offset, boolean darkBackground, String treatment) {
        this.method = method;
        isManualDetection = "Manual".equals(method);
        defaultMethod = ImProcessor.getDefaultMethod(method);
        this.darkBackground = darkBackground;
        this.treatment = treatment;
        // Treatment is active whenever a name is given; a null treatment throws
        // NullPointerException here.
        treatmentActive = !treatment.isEmpty();
        // Matched ignoring case here, whereas the Property constructor requires an exact match.
        useRoiManager = "ROI Manager".equalsIgnoreCase(method);
        useRoiThreshold = true;
        this.offset = offset;
        autoLocal = ImProcessor.isAutoLocal(method);
        autoLocalIndex = ImProcessor.getAutoLocalIndex(method);
        // Fixed defaults for this path; the local radius is 40 here but falls back to 0 in the
        // Property constructor.
        localRadius = 40;
        localParameter1 = 0d;
        localParameter2 = 0d;
        interpolationMethod = 0;
        resolution = 1d;
        scale = (int) Math.round(1d / resolution);
        binary = false;
        projection = false;
        projectionMethod = 0;
        calculator = false;
        calculatorActions = new ImMaskAction[0];
        stackHistogram = false;
        outliersFactor = 0d;
    }
    
    public boolean isTreatmentActive(){
        return treatmentActive;
    }
    
    public boolean isEdgesActive(){
        return edges;
    }
    
    public boolean isRoiManagerActive(){
        return useRoiManager;
    } 
    
    public boolean isRoiThresholdActive(){
        return useRoiThreshold;
    }
    
    public boolean isManualDetection(){
        return isManualDetection;
    }
}
