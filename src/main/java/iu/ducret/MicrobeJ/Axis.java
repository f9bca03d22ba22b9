package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * One medial axis of a skeleton: the axis line, its sides, its transversal lines and its poles.
 */
public class Axis implements Serializable {

    public static final String[] FEATURE_DETECTION_MODE = {"Septum", "Constriction", "Patch"};
    public static final String[] PROFILE_MODE = {"Raw", "Ratio"};

    public static String[] getSourceLabels(int type) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String[] getModeLabels(int type, int source) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] getWidths(DoublePolygon outline, DoublePolygon axis, ImCalibration calibration) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static DoublePolygon getTranservalAxis(int index, DoublePolygon axis, DoublePolygon outline) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon get(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Pole getPole(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon[] getConcentricAxis(int count, int offset) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getTranservalAxis(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getProfile(double[] profile, int method) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getChannel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getWidth() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getPosition() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Boundary getParent() {
        throw new UnsupportedOperationException("not written yet");
    }
}
