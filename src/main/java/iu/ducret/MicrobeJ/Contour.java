package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Outline of an object in an image, with its position in the stack, its calibration and the
 * shape measures taken from it.
 */
public class Contour implements Serializable {

    protected Roi roi;
    protected Roi[] holes;
    protected ImCalibration calibration;
    protected FloatPoint center;
    protected FloatPoint centroid;
    protected int position;
    protected int channel;
    protected int slice;
    protected int frame;
    protected double area;
    protected double length;
    protected double width;
    protected double circularity;
    protected double solidity;
    protected double curvature;
    protected double sinuosity;
    protected int shapeIndex;
    protected Particle parent;
    protected transient ImageProcessor parentMask;

    public Contour(double x, double y, int position, ImCalibration calibration) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Contour(Roi roi, int position, ImCalibration calibration) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Contour(Contour contour) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static DoublePolygon getButterworthSmoothedPolygon(DoublePolygon polygon, int iterations, double cutoff, int order, int mode, int step) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setBoundaryProperty(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setShapeProperty(ShapeValue shape) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getRoi() {
        return roi;
    }

    public void setRoi(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getRawRoi() {
        throw new UnsupportedOperationException("not written yet");
    }

    public DoublePolygon getPolygon() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Rectangle getBounds() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPolyLine() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setColor(Color color) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getBoundaryRoi(DoublePolygon polygon, int zCount, Color color) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getSmoothedRoi(Roi roi, ShapeFilter filter, int scale, boolean coarse) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getCircleRoi(Roi roi, ShapeFilter filter, int scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getSurroundingCircleRoi(Roi roi, ShapeFilter filter, int scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi fitEllipse(Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    public FloatPoint getCenter() {
        return center;
    }

    public double getX() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getY() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getCalibratedX() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getCalibratedY() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPosition(int slice, int frame) {
        this.slice = slice;
        this.frame = frame;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSlice() {
        return slice;
    }

    public void setSlice(int slice) {
        this.slice = slice;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public boolean isPresent(int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPresent(int channel, int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isOnEdge() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getHolesCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public double getRawArea() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getCircularity() {
        return circularity;
    }

    public double getSolidity() {
        return solidity;
    }

    public double getCurvature() {
        return curvature;
    }

    public double getSinuosity() {
        return sinuosity;
    }

    public Stat getWidthStat() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getWidthVariation() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getAngularity() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Stat getAngularityStat() {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getAngularityAmplitude() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle getParent() {
        return parent;
    }

    public void setParent(Particle parent) {
        this.parent = parent;
    }

    public void setParentMask(ImageProcessor parentMask) {
        this.parentMask = parentMask;
    }
}
