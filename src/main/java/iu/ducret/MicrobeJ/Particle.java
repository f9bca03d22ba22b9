package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Detected object: a boundary that also carries its features, its associations with other
 * particles and its place in a segmentation.
 */
public class Particle extends Boundary {

    protected int segmentationIndex;
    protected boolean segmented;

    public Particle(int mode, String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(mode, name, roi, position, calibration, parameters);
    }

    public Particle(int mode, String name, Particle particle) {
        super(mode, name, particle, particle != null ? particle.getParameters() : null);
    }

    public Particle(int mode, String name, Contour contour, Parameter parameters) {
        super(mode, name, contour, parameters);
    }

    public Particle(String name, double x, double y, int position, ImCalibration calibration, Parameter parameters) {
        super(name, x, y, position, calibration, parameters);
    }

    public Particle(String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(name, roi, position, calibration, parameters);
    }

    public Particle(String name, Contour contour, Parameter parameters) {
        super(name, contour, parameters);
    }

    public Particle(String name, Roi roi, int position, Parameter parameters) {
        super(name, roi, position, parameters);
    }

    public static String getTestLabel(int mode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ListOfParticle newList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ListOfParticle getList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle toParticle(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> toParticle(Roi[] rois) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> get(ImMask mask, int slice, int frame, Parameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> get(ImMask mask, Parameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isRelevant() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getFeatureCategory(ShapeFilter filter) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setFeature(ImageProcessor[] processors, FeatureFilter filter) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addFeature(int index, String name, Particle feature, Parameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeFeature(int index, Particle feature) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] getFeature(int index, double x, double y, double distance) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSector(int index, String name, ArrayList<Particle> sectors, FeatureParameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getAssociationCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Association getAssociation(Particle particle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Association> toAssociations(ArrayList<Particle> parents) {
        throw new UnsupportedOperationException("not written yet");
    }

    public AssociationPropertyValue getAssociationProperties(ArrayList<Particle> parents) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property getProperties(ArrayList<Particle> parents) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setProperty(TimeParticle timeParticle, String key, Object value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public AssociationValue getParentLabel(Particle child) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void filterAssociation(int slice, Parameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getLinkPolygon(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getLinkPolygon(double x1, double y1, double x2, double y2) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImageProcessor getMask() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> getSegmentation(ImageProcessor ip, Parameter parameters, boolean darkBackground) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean toSegment() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setMaxSegmentationIndex() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateBoundary(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateBoundary(DoublePolygon polygon, int modeArea) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getSegmentationIndex() {
        return segmentationIndex;
    }

    public void setSegmentationIndex(int segmentationIndex) {
        this.segmentationIndex = segmentationIndex;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }
}
