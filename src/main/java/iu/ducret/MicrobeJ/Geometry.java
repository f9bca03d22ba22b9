package iu.ducret.MicrobeJ;

import java.awt.geom.Point2D;

/**
 * Static helpers for distances, angles and statistics of arrays. The float forms of the
 * statistics return float.
 */
public class Geometry {

    /**
     * Statistic names; index i is statistic i of getStat and the projection method i.
     */
    public static final String[] STATISTIC_NAME = {"Mean", "Max", "Min", "Sum", "StdDev", "Median"};
    /**
     * STATISTIC_NAME with "None" in front, so index i here is statistic i - 1.
     */
    public static final String[] STATISTIC_NAME_NONE = {"None", "Mean", "Max", "Min", "Sum", "StdDev", "Median"};

    /* Distances and angles */

    public static double getDist(double x1, double y1, double x2, double y2) {
        return Point2D.distance(x1, y1, x2, y2);
    }

    public static double getDist(FloatPoint p1, FloatPoint p2) {
        return getDist(p1.x, p1.y, p2.x, p2.y);
    }

    public static double getSignedAngle(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getSignedAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Range toRadian(Range range) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double gaussian(double x, double sigma) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Statistics */

    public static double getStat(int statistic, double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double mean(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double mean(double[] array, double startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float mean(float[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float mean(float[] array, float startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double median(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double median(double[] array, double startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float median(float[] array, float startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double min(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double min(double[] array, double startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float min(float[] array, float startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float min(float[][] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double max(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double max(double[] array, double startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float max(float[] array, float startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float max(float[][] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double stdev(double[] array, double startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float stdev(float[] array, float startValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double count(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double first(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double last(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getBin(double value, double min, double max, int binCount) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getPearsonCoefficient(double[][] pixels) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Arrays */

    public static double[] removeNullValues(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float[] removeNullValues(float[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float[] toFloat(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float[][] toFloat(double[][] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] toDouble(float[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void fill(double[][] array, double value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void fill(float[][] array, float value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void threshold(float[][] array, float threshold) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] interpolate(double[] array, int count) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float[] interpolate(float[] array, int count) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Value at a relative position (0 to 1) along the array.
     */
    public static float interpolate(double position, float[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] medianFilter(double[] array, int radius) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] normalize(double[] array) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int[] findMaxima(double[] array, double threshold, boolean relative) {
        throw new UnsupportedOperationException("not written yet");
    }
}
