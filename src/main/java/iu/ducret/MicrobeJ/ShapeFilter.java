/*
 * Turns a Property of keyed settings into one bundle of particle-detection parameters: paired
 * min/max Ranges for shape measurements, on/off switches for optional analyses, and tuning values
 * for boundary, axis, pole, maxima and segmentation steps. Most switches are ANDed with the OPTION
 * flag, so clearing it turns them off, but their numeric parameters are still read. The static
 * helpers scan an array of filters and look only at the active ones. Each helper either returns
 * true when any filter qualifies, takes the largest value, or merges their Ranges. duplicate
 * returns a shallow copy, so the copy shares its Range, array and parameter objects with the
 * original.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class ShapeFilter implements Serializable, Cloneable {

    public final int mode;
    public final int modeDetection;
    public final int modeArea;
    /**
     * Read from ACTIVE with a default of false; every static array helper below skips filters
     * whose flag is not set.
     */
    public final boolean active;
    /**
     * Master switch read from OPTION with a default of true; the constructor ANDs it into
     * excludeOnEdges, branching, contact, signal, orientation, distance, clump, chain, shape,
     * filter, profile, maxima and type flags.
     */
    public final boolean optionActive;
    public final boolean excludeOnEdges;
    public final boolean branchingActive;
    /**
     * Each Range is read from a MIN_/MAX_ key pair with defaults of 0 and Double.MAX_VALUE, except
     * nbHole, which defaults to 0..0.
     */
    public final Range area;
    /**
     * True only when all fifteen basic measurement ranges listed in the constructor report isMax;
     * x and y are tracked separately in advancedAttributesMax.
     */
    public final boolean attributesMax;
    public final boolean advancedAttributesMax;
    public final Range length;
    public final Range circularity;
    public final Range curvature;
    public final Range width;
    public final Range widthRange;
    public final Range widthVariation;
    /**
     * When branching is off, the constructor overwrites this Range's min and max in place with 2,
     * so the final field still changes after getRange returns it.
     */
    public final Range nbPole;
    public final Range nbJunction;
    public final Range sinuosity;
    public final Range angularity;
    public final Range angularityRange;
    public final Range angularityVariation;
    public final Range intensity;
    public final Range intensityAxis;
    public final Range zscore;
    public final Range solidity;
    public final Range skeleton;
    public final Range nbFeature;
    public final Range nbHole;
    public final Range ratio;
    public final Range x;
    public final Range y;
    /**
     * Derived from intensityAxis rather than read from its own key: true when that range does not
     * report isMax.
     */
    public final boolean signalAxis;
    public final boolean xActive;
    public final boolean yActive;
    public final boolean edgeCorrection;
    public final double edgeCorrectionSigma;
    public final double edgeCorrectionThickness;
    public final boolean edgeCorrectionDebug;
    /**
     * Kept private, unlike its neighbours; callers see it only through isContactActive, which also
     * counts orientationContact.
     */
    private final boolean contact;
    public final double contactThreshold;
    public final boolean contactDistances;
    public final boolean distance;
    public final boolean vicinity;
    public final double vicinityThreshold;
    public final boolean distanceSubParticle;
    public final boolean colocalization;
    public final double colocalizationTolerance;
    public final boolean signal;
    public final double signalZscore;
    /**
     * Whole-number upsampling factor derived from signalResolution; stays 1 unless the resolution
     * lies strictly between 0 and 1.
     */
    public final int signalScale;
    public final double signalResolution;
    public final boolean signalRatio;
    public final boolean signalCorrelation;
    public final FeatureFilter feature;
    public final boolean orientation;
    /**
     * Holds the raw ORIENTATION_LONGITUDINAL text, with a leading "-" when the matching sign flag
     * is false and the text is not empty.
     */
    public final String orientationLongitudinal;
    public final String orientationLateral;
    public final boolean orientationIntensity;
    public final boolean orientationContact;
    public final boolean orientationPortion;
    public final boolean imageFilter;
    public final int imageFilterType;
    public final int imageFilterSize;
    public final boolean resultRawPixel;
    public final boolean resultWidthVariation;
    public final boolean clump;
    public final double clumpArea;
    public final boolean chain;
    /**
     * Null unless chain is true, so callers must check chain or isChainActive before using it.
     */
    public final FeatureParameter chainFilter;
    public final boolean profile;
    public final ProfileParameters[] profiles;
    public final boolean contour;
    public final boolean contourFit;
    public final boolean shape;
    /**
     * Both cut-offs default to 100 and 10000; across several filters, the static helpers keep the
     * largest value among the active ones.
     */
    public final int areaCutOff;
    public final int cutOff;
    public final boolean boundaryFitSpline;
    public final double boundaryResolution;
    public final int boundarySmoothMode;
    public final int boundarySmoothFactor;
    public final int boundarySmoothOrder;
    public final double boundarySmoothCutoff;
    public final double boundaryDilate;
    public final double axisResolution;
    public final double axisSimplification;
    public final int axisSmooth;
    public final boolean axisCorrection;
    public final double axisCorrectionWidth;
    public final double axisCorrectionTolerance;
    public final double poleResolution;
    public final int poleMode;
    public final int interpolationMode;
    public final int interpolationWidthMode;
    public final double interpolationWidth;
    public final double poleFactor;
    public final double sideFactor;
    /**
     * From here on most fields are not final, so code holding a filter can reassign them after
     * construction; the shallow duplicate will not isolate such changes to shared objects.
     */
    public Display display;
    public double maximaZscore;
    public double maximaMaxArea;
    public boolean maximaSegmentation;
    public double maximaSegmentationThickness;
    public boolean maximaOverlapping;
    public String maximaOverlappingProperty;
    public boolean maximaFit;
    public int maximaFitMethod;
    public int maximaFitRadius;
    public int maximaFitIteration;
    public double maximaFitThreshold;
    public boolean excludeBoundary;
    public int excludeBoundaryDilate;
    public boolean type;
    public String[] typeTitles;
    public String[] typeCriteria;
    public Color[] typeColors;
    /**
     * Read from CRITERIA with an empty-string default.
     */
    public final String criteria;
    public double tolerance;
    public SegmentationParameter segmentation;
    /**
     * Read with the one-argument getB, so no explicit default is supplied here.
     */
    public final boolean showRejected;

    /**
     * Builds a filter from defaults by passing null to the Property constructor.
     */
    public ShapeFilter() {
        this(null);
    }

    public ShapeFilter(Property prop) {
        // A fresh Property replaces null, so every getter below has a non-null object and can fall
        // back to the defaults given at each call.
        if (prop == null) {
            prop = new Property();
        }

        mode = prop.getI("MODE", 2);
        modeDetection = prop.getI("MODE_DETECTION", 1);
        modeArea = prop.getI("MODE_AREA", 0);
        optionActive = prop.getB("OPTION", true);
        active = prop.getB("ACTIVE", false);
        // Edge exclusion needs both the OPTION master switch and EXCLUDE_ON_EDGE.
        excludeOnEdges = optionActive && prop.getB("EXCLUDE_ON_EDGE", false);

        area = prop.getRange("MIN_AREA", "MAX_AREA", 0, Double.MAX_VALUE);
        length = prop.getRange("MIN_LENGTH", "MAX_LENGTH", 0, Double.MAX_VALUE);
        circularity = prop.getRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", 0, Double.MAX_VALUE);
        curvature = prop.getRange("MIN_CURVATURE", "MAX_CURVATURE", 0, Double.MAX_VALUE);

        width = prop.getRange("MIN_WIDTH", "MAX_WIDTH", 0, Double.MAX_VALUE);
        widthRange = prop.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", 0, Double.MAX_VALUE);
        widthVariation = prop.getRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", 0, Double.MAX_VALUE);
        nbPole = prop.getRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", 0, Double.MAX_VALUE);
        nbFeature = prop.getRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", 0, Double.MAX_VALUE);
        sinuosity = prop.getRange("MIN_SINUOSITY", "MAX_SINUOSITY", 0, Double.MAX_VALUE);
        angularity = prop.getRange("MIN_ANGULARITY", "MAX_ANGULARITY", 0, Double.MAX_VALUE);
        angularityRange = prop.getRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", 0, Double.MAX_VALUE);
        angularityVariation = prop.getRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", 0, Double.MAX_VALUE);

        intensity = prop.getRange("MIN_INTENSITY", "MAX_INTENSITY", 0, Double.MAX_VALUE);
        intensityAxis = prop.getRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", 0, Double.MAX_VALUE);
        zscore = prop.getRange("MIN_ZSCORE", "MAX_ZSCORE", 0, Double.MAX_VALUE);
        solidity = prop.getRange("MIN_SOLIDITY", "MAX_SOLIDITY", 0, Double.MAX_VALUE);
        skeleton = prop.getRange("MIN_SKELETON_SIZE", "MAX_SKELETON_SIZE", 0, Double.MAX_VALUE);
        ratio = prop.getRange("MIN_RATIO", "MAX_RATIO", 0, Double.MAX_VALUE);
        x = prop.getRange("MIN_X", "MAX_X", 0, Double.MAX_VALUE);
        y = prop.getRange("MIN_Y", "MAX_Y", 0, Double.MAX_VALUE);

        // Unlike the other ranges, the hole count defaults to 0..0 when no keys are stored.
        nbHole = prop.getRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", 0, 0);
        nbJunction = prop.getRange("MIN_JUNCTION_COUNT", "MAX_JUNCTION_COUNT", 0, Double.MAX_VALUE);

        // Each axis counts as active only when its Range does not report isMax.
        xActive = !x.isMax();
        yActive = !y.isMax();

        // Branching is gated by OPTION, so with OPTION off the pole and junction overrides below
        // always apply.
        branchingActive = optionActive && prop.getB("BRANCHING", false);
        // without branching, shapes have no junction and exactly two poles
        if (!branchingActive) {
            nbJunction.min = 0;
            nbJunction.max = 0;
            nbPole.min = 2;
            nbPole.max = 2;
        }

        // FeatureFilter and SegmentationParameter read their own keys from the same Property.
        feature = new FeatureFilter(prop);

        contour = prop.getB("SHAPE_CONTOUR", false);
        contourFit = prop.getB("SHAPE_FIT", false);

        contact = optionActive && prop.getB("CONTACT", false);
        contactThreshold = prop.getD("CONTACT_DISTMAX", 0);
        // Unlike most flags here, this one is not gated by optionActive and uses the one-argument
        // getB.
        contactDistances = prop.getB("CONTACT_DISTANCE");

        colocalization = optionActive && prop.getB("COLOCALIZATION", false);
        colocalizationTolerance = prop.getD("COLOCALIZATION_THRESHOLD", 0);

        signal = optionActive && prop.getB("SIGNAL", false);
        signalZscore = prop.getD("SIGNAL_ZSCORE", 2);

        signalResolution = prop.getD("SIGNAL_RESOLUTION", 1.0);
        // Example: resolution 0.25 gives round(4.0) = 4, and 0.3 gives round(3.33) = 3; a value of
        // 1.0, above 1, zero or negative leaves the scale at 1.
        signalScale = signalResolution > 0 && signalResolution < 1.0 ? (int) Math.round(1.0 / signalResolution) : 1;

        signalRatio = prop.getB("SIGNAL_RATIO", false);

        signalCorrelation = prop.getB("SIGNAL_CORRELATION", false);

        resultRawPixel = prop.getB("SIGNAL_RAW", false);

        orientation = optionActive && prop.getB("ORIENTATION", false);
        boolean orientationLongitudinalSign = prop.getB("ORIENTATION_LONGITUDINAL_SIGN", true);
        boolean orientationLateralSign = prop.getB("ORIENTATION_LATERAL_SIGN", true);

        String orientationLongitudinal = prop.getS("ORIENTATION_LONGITUDINAL", "");
        String orientationLateral = prop.getS("ORIENTATION_LATERAL", "");

        // a negative sign is stored as a "-" prefix
        this.orientationLongitudinal = !orientationLongitudinal.isEmpty() && !orientationLongitudinalSign ? "-" + orientationLongitudinal : orientationLongitudinal;
        this.orientationLateral = !orientationLateral.isEmpty() && !orientationLateralSign ? "-" + orientationLateral : orientationLateral;

        // The three derived flags are built from the sign-prefixed strings and stay false whenever
        // orientation is off, so they can never be true without it.
        if (orientation) {
            orientationIntensity = this.orientationLongitudinal.contains("INTENSITY") || this.orientationLateral.contains("INTENSITY");
            orientationContact = this.orientationLongitudinal.contains("CONTACT") || this.orientationLateral.contains("CONTACT");
            // Substring test through contains(String, String[]), so any occurrence of one of these
            // tokens anywhere in either string sets the flag.
            orientationPortion = contains(this.orientationLongitudinal, new String[]{"h1", "h2", "s1", "2"}) || contains(this.orientationLateral, new String[]{"h1", "h2", "s1", "2"});
        } else {
            orientationIntensity = false;
            orientationContact = false;
            orientationPortion = false;
        }
        if (orientation && !this.orientationLongitudinal.contains("INTENSITY") && this.orientationLateral.contains("INTENSITY")) {
        }

        distance = optionActive && prop.getB("DISTANCE", false);
        // Both vicinity and sub-particle distance require distance, which in turn requires OPTION.
        vicinity = distance && prop.getB("DISTANCE_CENTROID", false);
        vicinityThreshold = prop.getD("DISTANCE_CENTROID_THRESHOLD", 0);
        distanceSubParticle = distance && prop.getB("DISTANCE_SUBPARTICLE", false);

        resultWidthVariation = optionActive && prop.getB("WIDTH_VARIATION", false);

        edgeCorrection = optionActive && prop.getB("EDGE_CORRECTION", false);
        edgeCorrectionSigma = prop.getD("EDGE_CORRECTION_SIGMA", 1);
        edgeCorrectionThickness = prop.getD("EDGE_CORRECTION_THICKNESS", 10);
        edgeCorrectionDebug = prop.getB("EDGE_CORRECTION_DEBUG", false);

        clump = optionActive && prop.getB("CLUMP", false);
        clumpArea = prop.getD("CLUMP_AREA", 0);

        chain = optionActive && prop.getB("CHAIN", false);
        // The CHAINS sub-property is read only when chain is on; otherwise the field stays null.
        chainFilter = chain ? new FeatureParameter(prop.getP("CHAINS")) : null;

        shape = optionActive && prop.getB("SHAPE", true);

        imageFilter = optionActive && prop.getB("FILTER", false);
        imageFilterType = prop.getI("FILTER_TYPE", 0);
        imageFilterSize = prop.getI("FILTER_SIZE", 1);

        profile = optionActive && prop.getB("PROFILE", false);
        // An absent PROFILES entry falls back to an empty Property array before conversion.
        profiles = ProfileParameters.toArray(prop.getArrayP("PROFILES", new Property[0]));

        areaCutOff = prop.getI("AREA_CUTOFF", 100);
        cutOff = prop.getI("NB_LIMIT", 10000);

        criteria = prop.getS("CRITERIA", "");

        segmentation = new SegmentationParameter(prop);

        boundaryResolution = prop.getD("BOUNDARY_RESOLUTION", 1.0);
        boundaryDilate = prop.getD("BOUNDARY_DILATE", 0.0);
        boundaryFitSpline = prop.getB("BOUNDARY_FITSPLINE", false);
        boundarySmoothMode = prop.getI("BOUNDARY_SMOOTH_MODE", 0);
        boundarySmoothFactor = prop.getI("BOUNDARY_SMOOTH", 1);
        boundarySmoothOrder = prop.getI("BOUNDARY_SMOOTH_ORDER", 1);
        boundarySmoothCutoff = prop.getD("BOUNDARY_SMOOTH_CUTOFF", 0.1);

        axisResolution = prop.getD("AXIS_RESOLUTION", 2.0);
        axisSimplification = prop.getD("AXIS_SIMPLIFICATION", 2.0);
        axisSmooth = prop.getI("AXIS_SMOOTH", 1);

        axisCorrection = optionActive && prop.getB("AXIS_CORRECTION", false);
        axisCorrectionWidth = prop.getD("AXIS_CORRECTION_WIDTH", 2);
        axisCorrectionTolerance = prop.getD("AXIS_CORRECTION_TOLERANCE", 0.0);

        poleResolution = prop.getD("POLE_RESOLUTION", 0.0);
        poleMode = prop.getI("POLE_MODE", 0);

        interpolationMode = prop.getI("INTERPOLATION_MODE", 0);
        interpolationWidthMode = prop.getI("INTERPOLATION_WIDTHMODE", 0);
        interpolationWidth = prop.getD("INTERPOLATION_WIDTH", 5.0);

        poleFactor = prop.getD("POLE_FACTOR", 1.3);
        sideFactor = prop.getD("SIDE_FACTOR", 0.9);

        display = new Display(prop);

        tolerance = prop.getD("TOLERANCE", 0);

        excludeBoundary = prop.getB("EXCLUDE_BOUNDARY", false);
        excludeBoundaryDilate = prop.getI("EXCLUDE_BOUNDARY_DILATE", 1);

        maximaZscore = prop.getD("ADJUSTED_ZSCORE", 0.0);
        maximaMaxArea = prop.getD("MAX_BACKGROUND_AREA", Double.MAX_VALUE);
        // The segmentation, overlapping and fit switches are gated by OPTION, but their thickness,
        // property name and fit settings are read regardless.
        maximaSegmentation = optionActive && prop.getB("SEGMENTATION", false);
        maximaSegmentationThickness = prop.getD("SEGMENTATION_THICKNESS", 0.5);

        maximaOverlapping = optionActive && prop.getB("OVERLAPPING", false);
        maximaOverlappingProperty = prop.getS("OVERLAPPING_PROPERTY", "");

        maximaFit = optionActive && prop.getB("GAUSSIAN_FIT", false);
        maximaFitMethod = prop.getI("GAUSSIAN_FIT_METHOD", 1);
        maximaFitRadius = prop.getI("GAUSSIAN_FIT_RADIUS", 2);
        maximaFitIteration = prop.getI("GAUSSIAN_FIT_ITERATION", 200);
        maximaFitThreshold = prop.getI("GAUSSIAN_FIT_THRESHOLD", 200);

        type = optionActive && prop.getB("TYPE_DETECTION", false);
        // prop.get returns an untyped value that is cast here, so a stored value of a different
        // array type throws ClassCastException at construction.
        typeTitles = (String[]) prop.get("TYPE_TITLE", new String[0]);
        typeCriteria = (String[]) prop.get("TYPE_CRITERIUM", new String[0]);
        typeColors = (Color[]) prop.get("TYPE_COLOR", new Color[0]);

        // Computed after all ranges are read, so it reflects the final intensityAxis Range.
        signalAxis = !intensityAxis.isMax();

        // Fifteen ranges are tested; nbPole, nbJunction, nbFeature, nbHole, skeleton, ratio, x and
        // y are not part of this test.
        attributesMax = area.isMax() && length.isMax() && circularity.isMax() && curvature.isMax() && width.isMax() && widthRange.isMax() && widthVariation.isMax() && sinuosity.isMax() && angularity.isMax() && angularityRange.isMax() && angularityVariation.isMax() && intensity.isMax() && intensityAxis.isMax() && zscore.isMax() && solidity.isMax();
        advancedAttributesMax = x.isMax() && y.isMax();

        showRejected = prop.getB("SHOW_REJECTED");
    }

    /**
     * Returns null and reports through MJ.showError if cloning fails; the class implements
     * Cloneable, so Object.clone is allowed for it.
     */
    public ShapeFilter duplicate() {
        try {
            // Object.clone copies only field values, so the duplicate shares its Range,
            // FeatureFilter, SegmentationParameter, Display and array objects with this filter;
            // changing nbPole.min on one changes both.
            return (ShapeFilter) clone();
        } catch (CloneNotSupportedException ex) {
            MJ.showError("ShapeFilter.duplicate: " + ex);
            return null;
        }
    }

    /**
     * Returns true when any option appears as a substring of string; for example, "-s1" matches
     * the option "s1". An empty options array gives false.
     */
    private boolean contains(String string, String[] options) {
        for (String option : options) {
            if (string.contains(option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverse test: true when string appears inside any element of options.
     */
    private boolean contains(String[] options, String string) {
        for (String option : options) {
            if (option.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are skipped, so an array with only nulls or inactive filters gives false.
     */
    public static boolean isActive(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter != null && filter.active) {
                return true;
            }
        }
        return false;
    }

    public boolean isSegmentationActive() {
        // True if either the filter's own segmentation parameters or its feature filter enable
        // segmentation.
        return segmentation.active || feature.isSegmentationActive();
    }

    public boolean isChainActive() {
        return chain;
    }

    /**
     * Checks each element's segmentation directly, so every element must be non-null here.
     */
    public static boolean clusterSegmentation(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.segmentation.active && filter.active) {
                return true;
            }
        }
        return false;
    }

    public static boolean clusterEdgeSegmentation(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.segmentation.edgeActive && filter.active) {
                return true;
            }
        }
        return false;
    }

    public static boolean featureSegmentation(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.feature.isSegmentationActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects area Ranges only from active filters and hands them to Range.merge; with no active
     * filter the merge receives an empty array.
     */
    public static Range area(ShapeFilter[] filters) {
        ArrayList<Range> list = new ArrayList<>();
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                list.add(filter.area);
            }
        }
        return Range.merge(list.toArray(new Range[0]));
    }

    /**
     * Same collection as area, applied to width.
     */
    public static Range width(ShapeFilter[] filters) {
        ArrayList<Range> list = new ArrayList<>();
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                list.add(filter.width);
            }
        }
        return Range.merge(list.toArray(new Range[0]));
    }

    /**
     * Same collection as area, applied to length.
     */
    public static Range length(ShapeFilter[] filters) {
        ArrayList<Range> list = new ArrayList<>();
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                list.add(filter.length);
            }
        }
        return Range.merge(list.toArray(new Range[0]));
    }

    /**
     * Same collection as area, applied to circularity.
     */
    public static Range circularity(ShapeFilter[] filters) {
        ArrayList<Range> list = new ArrayList<>();
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                list.add(filter.circularity);
            }
        }
        return Range.merge(list.toArray(new Range[0]));
    }

    /**
     * optionActive is checked again here, although signal was already ANDed with it in the
     * constructor.
     */
    public static boolean signal(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.signal) {
                return true;
            }
        }
        return false;
    }

    public static boolean excludeOnEdges(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.excludeOnEdges) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the largest cut-off among active filters; for example, active values 100 and 250 give
     * 250, and with no active filter the result is 0.
     */
    public static int areaCutOff(ShapeFilter[] filters) {
        int areaCutOff = 0;
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                areaCutOff = Math.max(areaCutOff, filter.areaCutOff);
            }
        }
        return areaCutOff;
    }

    /**
     * Same maximum rule as areaCutOff; inactive filters do not lower or raise the result.
     */
    public static int cutOff(ShapeFilter[] filters) {
        int cutOff = 0;
        for (ShapeFilter filter : filters) {
            if (filter.active) {
                cutOff = Math.max(cutOff, filter.cutOff);
            }
        }
        return cutOff;
    }

    public static boolean orientation(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.orientation) {
                return true;
            }
        }
        return false;
    }

    public static boolean edgeCorrection(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.edgeCorrection) {
                return true;
            }
        }
        return false;
    }

    /**
     * Largest sigma among filters that are active, option-enabled and edge-correcting; 0 if none
     * qualify.
     */
    public static double edgeCorrectionSigma(ShapeFilter[] filters) {
        double edgeCorrectionSigma = 0;
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.edgeCorrection) {
                edgeCorrectionSigma = Math.max(filter.edgeCorrectionSigma, edgeCorrectionSigma);
            }
        }
        return edgeCorrectionSigma;
    }

    /**
     * Same rule as the sigma helper, applied to thickness; 0 if no filter qualifies.
     */
    public static double edgeCorrectionThickness(ShapeFilter[] filters) {
        double edgeCorrectionThickness = 0;
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.edgeCorrection) {
                edgeCorrectionThickness = Math.max(filter.edgeCorrectionThickness, edgeCorrectionThickness);
            }
        }
        return edgeCorrectionThickness;
    }

    /**
     * Debug output counts only when edge correction itself is on for that filter.
     */
    public static boolean edgeCorrectionDebug(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.edgeCorrection && filter.edgeCorrectionDebug) {
                return true;
            }
        }
        return false;
    }

    public static boolean typeDetection(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.type) {
                return true;
            }
        }
        return false;
    }

    public static boolean colocalization(ShapeFilter[] filters) {
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.colocalization) {
                return true;
            }
        }
        return false;
    }

    /**
     * Largest tolerance among active, option-enabled colocalizing filters, starting from 0.
     */
    public static double colocalizationTolerance(ShapeFilter[] filters) {
        double tolerance = 0;
        for (ShapeFilter filter : filters) {
            if (filter.active && filter.optionActive && filter.colocalization) {
                tolerance = Math.max(tolerance, filter.colocalizationTolerance);
            }
        }
        return tolerance;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTypeActive() {
        return type;
    }

    /**
     * Signal work is also needed when the orientation strings mention INTENSITY, and that flag is
     * only set when orientation is on.
     */
    public boolean isSignalActive() {
        return signal || orientationIntensity;
    }

    public boolean isOrientationActive() {
        return orientation;
    }

    /**
     * orientationPortion is only set when orientation is true, so this result equals orientation.
     */
    public boolean isPortionActive() {
        return orientation || orientationPortion;
    }

    /**
     * Combines the private contact flag with CONTACT found in either orientation string.
     */
    public boolean isContactActive() {
        return contact || orientationContact;
    }

    public boolean isColocalizationActive() {
        return colocalization;
    }

    public boolean isVicinityActive() {
        return vicinity;
    }

    public boolean isImageFilterActive() {
        return imageFilter;
    }

    public boolean isFitSplineActive() {
        return boundaryFitSpline;
    }

    public boolean isProfileActive() {
        return profile;
    }

    /**
     * Writes a subset of the settings to the ImageJ log window, one line per value, each prefixed
     * by its name and "> ".
     */
    public void log() {
        IJ.log("> " + this);
        IJ.log("active> " + active);
        IJ.log("mode> " + mode);
        IJ.log("modeDetection> " + modeDetection);

        IJ.log("width> " + width);
        IJ.log("length> " + length);
        IJ.log("circularity> " + circularity);
        IJ.log("curvature> " + curvature);
        IJ.log("widthVariation> " + widthVariation);
        IJ.log("sinuosity> " + sinuosity);
        IJ.log("angularity> " + angularity);
        IJ.log("nbPole> " + nbPole);

        IJ.log("feature> " + feature.isActive());
        IJ.log("nbFeature> " + nbFeature);

    }

    @Override
    public String toString() {
        // Removes the package prefix from Object.toString, leaving the class name and hash, such
        // as "ShapeFilter@" followed by hex digits.
        return super.toString().replace("iu.ducret.MicrobeJ.", "");
    }
}
