package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A polygon or polyline with float vertices, its ROI type (Roi.POLYGON, Roi.POLYLINE...) and
 * display attributes (name, color, stroke width) for the ROI it makes.
 */
public class DoublePolygon implements Serializable {

    public float[] xpoints;
    public float[] ypoints;
    public int npoints;
    /**
     * Width and length of the rod outline built by getBoundary.
     */
    public double w;
    public double l;
    private int type;
    private String name;
    private Color color;
    private float strokeWidth;

    public DoublePolygon() {
    }

    public DoublePolygon(int type) {
        this.type = type;
    }

    public DoublePolygon(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon(Roi roi, int type) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon(FloatPolygon polygon) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Attributes */

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /* Points */

    public void addPoint(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addPoint(FloatPoint p) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds the point at index of polygon.
     */
    public void addPoint(DoublePolygon polygon, int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public FloatPoint getPoint(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public FloatPoint getFirst() {
        throw new UnsupportedOperationException("not written yet");
    }

    public FloatPoint getLast() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Point at a relative position (0 to 1) along the line.
     */
    public FloatPoint getPointRelative(double position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public FloatPoint getCentroid() {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Copies and parts */

    public DoublePolygon duplicate() {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon duplicate(int type) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Points from index start to index end.
     */
    public DoublePolygon sub(int start, int end) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon[] split(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon[] split(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getFeretPolygon() {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getPerpendicularAxis(int index, int delta, double length, boolean centered) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Rod outline around this line, e.g. a cell drawn from its medial axis.
     */
    public DoublePolygon getBoundary(double width, int mode, double curve1, double curve2) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Transformations */

    public void translate(double dx, double dy) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void scale(double factor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void reverse() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resize(int delta) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resize(int mode, int delta) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void dilate(int distance) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSize(int size) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void interpolate(double interval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void fitSpline(int factor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void smooth(int iterations) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void smoothButterworth(int iterations, double cutOff) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void simplify(int tolerance, int step) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Mirrors the points across the vertical axis x = 0 to close the outline.
     */
    public void closeVertically() {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Measures */

    public double getArea() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getPerimeter() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getCircularity() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getLength() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getLength(boolean isLine) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getCumulatedDistance() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getSignedCurvature(int delta, boolean closed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getMaxDist(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ProjectionPoint getProjectionOrthogonal(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ProjectionPoint getProjectionOrthogonal(FloatPoint p) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean overlaps(DoublePolygon polygon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getOverlapArea(DoublePolygon polygon) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* ROIs and files */

    public Roi getRoi() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getRoi(String name, int position, Color color) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getRoi(String name, Color color, double width, boolean closed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void store(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static DoublePolygon load(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    /* Static helpers */

    public static FloatPolygon getFloatPolygon(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static FloatPolygon getOvalPolygon(double x, double y, double width, double height) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Vertices as x1, y1, x2, y2...
     */
    public static double[] toDouble(DoublePolygon polygon) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * True when the two rectangles, each grown by distance, intersect.
     */
    public static boolean overlaps(Rectangle r1, Rectangle r2, int distance) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Point at fraction position of the way from p1 to p2.
     */
    public static FloatPoint getInterpolatedPoint(FloatPoint p1, FloatPoint p2, double position) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Center of the circle through the three points.
     */
    public static FloatPoint getCurvatureCenter(double x1, double y1, double x2, double y2, double x3, double y3) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Point where the ray from origin, turned by angle from the direction origin to tip, meets
     * polygon.
     */
    public static FloatPoint getProjection(FloatPoint origin, FloatPoint tip, DoublePolygon polygon, double angle) {
        throw new UnsupportedOperationException("not written yet");
    }
}
