package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detection settings of one kind of particle, read from a Property of settings. The keys that are
 * not turned into fields stay readable through the Property it extends.
 */
public class Parameter extends Property implements Serializable {

    public ThresholdParameter threshold;
    public AssociationParameter association;
    public TrackingParameters tracking;
    public ImCalibration calibration;
    public Range area;
    public boolean excludeOnEdges;
    public boolean includeHoles;
    public boolean colocalization;
    public double colocalizationTolerance;
    /**
     * Never empty: the constructor always puts in at least one filter.
     */
    private final ShapeFilter[] shapes;

    public Parameter() {
        this(new Property());
    }

    /**
     * The shape filters are the nested properties morphology_0, morphology_1... of the settings;
     * settings without any, such as those of one feature, are their own single shape filter.
     */
    public Parameter(Property property) {
        // The settings go in first, since everything below reads them back through this object.
        add(property);
        ArrayList<ShapeFilter> list = new ArrayList<>();
        // Indices must run without a gap: with morphology_0 and morphology_2 only the first is
        // read.
        for (int i = 0; get("morphology_" + i) instanceof Property; i++) {
            list.add(new ShapeFilter((Property) get("morphology_" + i)));
        }
        // The single fallback filter reads its keys from this whole set of settings.
        shapes = list.isEmpty() ? new ShapeFilter[]{new ShapeFilter(this)} : list.toArray(new ShapeFilter[0]);
        Object cal = get("CALIBRATION");
        // Settings without a calibration get a default one, which tracking also receives.
        calibration = cal instanceof ImCalibration ? (ImCalibration) cal : new ImCalibration();
        threshold = new ThresholdParameter(this);
        // Set after the threshold is built, so the edge correction of the shape filters wins over
        // any it set.
        threshold.edges = ShapeFilter.edgeCorrection(shapes);
        threshold.edgeSigma = ShapeFilter.edgeCorrectionSigma(shapes);
        threshold.edgeThickness = ShapeFilter.edgeCorrectionThickness(shapes);
        threshold.edgeDebug = ShapeFilter.edgeCorrectionDebug(shapes);
        association = new AssociationParameter(this);
        tracking = new TrackingParameters(this, calibration);
        area = ShapeFilter.area(shapes);
        excludeOnEdges = ShapeFilter.excludeOnEdges(shapes);
        // Holes are included unless INCLUDE_HOLES is set false.
        includeHoles = getB("INCLUDE_HOLES", true);
        colocalization = ShapeFilter.colocalization(shapes);
        colocalizationTolerance = ShapeFilter.colocalizationTolerance(shapes);
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    /**
     * A calibration set after construction (RodShaped_Analyze does so) also goes to the field
     * that the lists read.
     */
    @Override
    public void set(String key, Object value) {
        super.set(key, value);
        if ("CALIBRATION".equals(key) && value instanceof ImCalibration) {
            calibration = (ImCalibration) value;
        }
    }

    public boolean isActive() {
        return getB("ACTIVE", true) && ShapeFilter.isActive(shapes);
    }

    /**
     * Objects are outlined from the thresholded mask, unless the shape filter asks for maxima
     * through a positive tolerance.
     */
    public boolean isThresholdActive() {
        // A tolerance of 0, a negative one or NaN means thresholding; 2.5 means maxima.
        return !(getShape().tolerance > 0);
    }

    /**
     * Objects on the image edges are kept for the segmentation that cuts them off the edge.
     */
    public boolean isSegmentationEdgeActive() {
        return ShapeFilter.clusterSegmentation(shapes) && ShapeFilter.clusterEdgeSegmentation(shapes);
    }

    public boolean isExcludeOnEdges() {
        return excludeOnEdges;
    }

    public int getCutOff() {
        return ShapeFilter.cutOff(shapes);
    }

    /**
     * Largest object area kept for shape filtering or segmentation: the largest area of the
     * active filters times their AREA_CUTOFF factor, so that clusters of several cells are kept.
     */
    public double getAreaMax() {
        // A largest area of 100 with a factor of 3 gives 300.
        return area.max * ShapeFilter.areaCutOff(shapes);
    }

    public ShapeFilter getShape() {
        return getShape(getFirstActiveShape());
    }

    /**
     * An index out of range gives a default filter.
     */
    public ShapeFilter getShape(int index) {
        // The default filter is new at each call, so changes made to it are lost.
        return index >= 0 && index < shapes.length ? shapes[index] : new ShapeFilter();
    }

    public ShapeFilter[] getShapes() {
        return shapes;
    }

    public int getActiveShapesCount() {
        int count = 0;
        for (ShapeFilter shape : shapes) {
            count += shape.isActive() ? 1 : 0;
        }
        return count;
    }

    /**
     * Index of the first active filter, or 0 when none is active.
     */
    public int getFirstActiveShape() {
        for (int i = 0; i < shapes.length; i++) {
            if (shapes[i].isActive()) {
                return i;
            }
        }
        // With none active, getShape falls back to the first filter, which always exists.
        return 0;
    }
}
