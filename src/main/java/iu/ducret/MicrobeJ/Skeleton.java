package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Medial axes of a boundary, with its poles and junctions.
 */
public class Skeleton implements Serializable {

    public Skeleton() {
    }

    public void set(Boundary boundary) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void set(Boundary boundary, Axis[] axes) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void set(Boundary boundary, Axis axis) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isBoundaryChanged() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getBoundary() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getPoleCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getJunctionCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public IntensityValue[] getIntensityValues() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setToOverlay(Overlay overlay, Display display, boolean invert) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean setPolarity(Skeleton aligned) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int setPolarity(String orientationLateral, String orientationLongitudinal) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void flipPoles() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void flipSides() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Axis getFirst() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Axis getNearestAxis(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Feature> getFeatures(ImageProcessor[] processors, FeatureParameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public RelativePosition getRelativePosition(double x, double y, int shift) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ContourShape getContourShape() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Statistics getSignal(int channel, ImageProcessor ip, double signalZscore, Statistics backgroundStats, int signalScale) {
        throw new UnsupportedOperationException("not written yet");
    }
}
