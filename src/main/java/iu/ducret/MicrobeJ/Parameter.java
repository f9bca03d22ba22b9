package iu.ducret.MicrobeJ;

import java.io.Serializable;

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

    public Parameter() {
        this(new Property());
    }

    public Parameter(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    public boolean isActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isThresholdActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isSegmentationEdgeActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isExcludeOnEdges() {
        return excludeOnEdges;
    }

    public int getCutOff() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getAreaMax() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ShapeFilter getShape() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ShapeFilter getShape(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ShapeFilter[] getShapes() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getActiveShapesCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getFirstActiveShape() {
        throw new UnsupportedOperationException("not written yet");
    }
}
