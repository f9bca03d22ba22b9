/*
 * Holds one object's outline and computes its shape measures once, whenever the ROI is set: setRoi
 * clears the cached polygon and calls setBoundaryProperty, which stores area, perimeter, Feret
 * diameters, centroid, length, width, sinuosity, curvature and angularity, reading the skeleton's
 * first axis when this is a Boundary that has one. setShapeProperty later copies those stored
 * numbers into a ShapeValue in calibrated units. The smoothing, circle and ellipse helpers build
 * new ROIs from a given ROI and copy its position and stroke color, leaving this contour's fields
 * untouched. The copy constructor shares every reference (ROIs, holes, calibration, points, stats)
 * with its source.
 */
package iu.ducret.MicrobeJ;

import ij.gui.EllipseRoi;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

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
    /**
     * Must be set before setRoi, since setBoundaryProperty converts areas and distances through
     * it; the constructors replace null with a default calibration.
     */
    protected ImCalibration calibration;
    /**
     * The point given at construction, later the midpoint of the axis, or else the centroid, as
     * setBoundaryProperty chooses.
     */
    protected FloatPoint center;
    protected FloatPoint centroid;
    /**
     * Zero-based: getBoundaryRoi adds 1 to this and to channel, slice and frame when placing an
     * ImageJ ROI.
     */
    protected int position;
    protected int channel;
    protected int slice;
    protected int frame;
    /**
     * Calibrated area; rawArea holds the same value in pixels.
     */
    protected double area;
    protected double length;
    protected double width;
    protected double circularity;
    protected double solidity;
    protected double curvature;
    protected double sinuosity;
    protected int shapeIndex;
    protected Particle parent;
    /**
     * Transient, so it is not serialized.
     */
    protected transient ImageProcessor parentMask;
    /**
     * The outline as detected, before any smoothing or fitting.
     */
    protected Roi rawRoi;
    private boolean onEdge;
    private double rawArea;
    private double perimeter;
    private double feret;
    private double feretMin;
    private double angularity;
    /**
     * Widths measured along the axis; with no skeleton it holds only the single width.
     */
    private Stat widthStat;
    private Stat angularityStat;
    /**
     * Cache built from roi by getPolygon; setRoi clears it so the next read rebuilds it from the
     * new ROI.
     */
    private transient DoublePolygon polygon;

    public Contour(double x, double y, int position, ImCalibration calibration) {
        this.position = position;
        this.calibration = calibration != null ? calibration : new ImCalibration();
        this.center = new FloatPoint(x, y);
        // center is set first so that the PointRoi branch of setBoundaryProperty keeps it instead
        // of replacing it with the centroid.
        setRoi(new PointRoi(x, y));
    }

    /**
     * A ContourRoi also gives its holes and whether it touches the image edge.
     */
    public Contour(Roi roi, int position, ImCalibration calibration) {
        this.position = position;
        this.calibration = calibration != null ? calibration : new ImCalibration();
        // Holes and the edge flag are read before setRoi, so the measured area already leaves the
        // holes out.
        if (roi instanceof ContourRoi) {
            holes = ((ContourRoi) roi).getHoles();
            onEdge = ((ContourRoi) roi).isOnEdge();
        }
        rawRoi = roi;
        setRoi(roi);
    }

    public Contour(Contour contour) {
        roi = contour.roi;
        rawRoi = contour.rawRoi;
        holes = contour.holes;
        calibration = contour.calibration;
        center = contour.center;
        centroid = contour.centroid;
        position = contour.position;
        channel = contour.channel;
        slice = contour.slice;
        frame = contour.frame;
        area = contour.area;
        length = contour.length;
        width = contour.width;
        circularity = contour.circularity;
        solidity = contour.solidity;
        curvature = contour.curvature;
        sinuosity = contour.sinuosity;
        shapeIndex = contour.shapeIndex;
        parent = contour.parent;
        parentMask = contour.parentMask;
        onEdge = contour.onEdge;
        rawArea = contour.rawArea;
        perimeter = contour.perimeter;
        feret = contour.feret;
        feretMin = contour.feretMin;
        angularity = contour.angularity;
        widthStat = contour.widthStat;
        angularityStat = contour.angularityStat;
    }

    /**
     * Resamples the polygon every step pixels when step is above 0, then runs the Butterworth
     * filter (iterations and cut-off as DoublePolygon.smoothButterworth) order times. Mode 1
     * resamples the result every step pixels again.
     */
    public static DoublePolygon getButterworthSmoothedPolygon(DoublePolygon polygon, int iterations, double cutoff, int order, int mode, int step) {
        // Works on a copy, so the caller's polygon is not changed.
        DoublePolygon p = polygon.duplicate();
        if (step > 0) {
            p.interpolate(step);
        }
        // Runs at least once, even when order is 0 or negative.
        for (int i = 0; i < Math.max(1, order); i++) {
            p.smoothButterworth(iterations, cutoff);
        }
        if (mode == 1 && step > 0) {
            p.interpolate(step);
        }
        return p;
    }

    /**
     * Measures the shape of roi. With a skeleton the length runs along its first axis and the
     * width is the mean width of the axis between the poles; without one they are the largest and
     * smallest Feret diameters.
     */
    public void setBoundaryProperty(Roi roi) {
        // The polygon comes from the stored roi, while the isArea test, convex hull and Feret
        // values below read the roi argument.
        DoublePolygon p = getPolygon();
        // Areas are only measured for an area ROI with at least three vertices; lines and points
        // get rawArea 0.
        boolean isArea = roi != null && roi.isArea() && p.npoints > 2;
        rawArea = 0;
        if (isArea) {
            rawArea = Math.abs(p.getArea());
            for (int i = 0; holes != null && i < holes.length; i++) {
                // Absolute values make the result independent of vertex order; e.g. an outline of
                // 100 px² with one 12 px² hole gives rawArea 88.
                rawArea -= holes[i] != null ? Math.abs(new DoublePolygon(holes[i]).getArea()) : 0;
            }
        }
        perimeter = p.npoints > 1 ? p.getLength(!isArea) : 0;
        // 4πA/P², capped at 1; e.g. a 10 × 10 square gives 4π·100/1600 ≈ 0.785.
        circularity = perimeter > 0 ? Math.min(1, 4 * Math.PI * rawArea / (perimeter * perimeter)) : 0;
        double hull = isArea ? Math.abs(new DoublePolygon(roi.getFloatConvexHull()).getArea()) : 0;
        solidity = hull > 0 ? rawArea / hull : 0;
        // ImageJ's Feret array holds the largest diameter at index 0 and the smallest at index 2;
        // fewer than two vertices give zeros.
        double[] ferets = roi != null && p.npoints > 1 ? roi.getFeretValues() : new double[3];
        feret = ferets[0];
        feretMin = isArea ? ferets[2] : 0;
        // Falls back in turn to the point halfway along the line, the single vertex, and finally
        // the stored center.
        centroid = isArea ? p.getCentroid() : p.npoints > 1 ? p.getPointRelative(0.5) : p.npoints > 0 ? p.getPoint(0) : center;
        area = calibration.getArea(rawArea);
        // Only a Boundary can carry a skeleton, so plain contours always take the Feret branch
        // below.
        Axis axis = skeleton() != null ? skeleton().getFirst() : null;
        if (axis != null) {
            DoublePolygon line = axis.get(0);
            double l = line.getLength(true);
            length = calibration.getDistance(l);
            widthStat = new Stat(Axis.getWidths(p, axis.get(5), calibration));
            // When no widths were measured, the calibrated minimum Feret diameter stands in.
            width = widthStat.count > 0 ? widthStat.mean : calibration.getDistance(feretMin);
            double chord = Geometry.getDist(line.getFirst(), line.getLast());
            // Path length over end-to-end distance; e.g. an axis 12 px long with ends 10 px apart
            // gives 1.2, and coinciding ends give 1.
            sinuosity = chord > 0 ? l / chord : 1;
            double sum = 0;
            double[] k = line.getSignedCurvature(2, false);
            for (double c : k) {
                sum += Math.abs(c);
            }
            // Mean of the absolute signed curvatures, converted to calibrated inverse distance.
            curvature = k.length > 0 ? calibration.getInvDistance(sum / k.length) : 0;
            double[] angles = getAngles(line);
            angularityStat = new Stat(angles);
            angularity = angles.length > 0 ? angularityStat.mean : 0;
            // The center moves to the midpoint of the axis measured by length.
            center = line.getPointRelative(0.5);
        } else {
            length = calibration.getDistance(feret);
            width = calibration.getDistance(feretMin);
            widthStat = new Stat(width);
            sinuosity = 1;
            curvature = 0;
            angularity = 0;
            angularityStat = new Stat(0);
            // A point contour keeps its given position; every other shape takes the centroid.
            center = roi instanceof PointRoi && center != null ? center : centroid;
        }
    }

    /**
     * Turning angles of the line, in degrees and unsigned, over two vertices on each side.
     */
    private static double[] getAngles(DoublePolygon line) {
        // Each angle needs vertices i, i+2 and i+4, so a line of fewer than five vertices gives no
        // angles.
        double[] angles = new double[Math.max(0, line.npoints - 4)];
        for (int i = 0; i < angles.length; i++) {
            double ax = line.xpoints[i + 2] - line.xpoints[i], ay = line.ypoints[i + 2] - line.ypoints[i];
            double bx = line.xpoints[i + 4] - line.xpoints[i + 2], by = line.ypoints[i + 4] - line.ypoints[i + 2];
            // Angle between the chords (i to i+2) and (i+2 to i+4); e.g. points
            // (0,0),(1,0),(2,0),(3,1),(4,2) give a=(2,0), b=(2,2), cross 4, dot 4, so 45°.
            angles[i] = Math.abs(Math.toDegrees(Math.atan2(ax * by - ay * bx, ax * bx + ay * by)));
        }
        return angles;
    }

    /**
     * Writes the shape measures into shape: area, perimeter, circularity, roundness, aspectRatio,
     * solidity, feret (max, min), length, width (min, max, variation), radius, curvature,
     * sinuosity and angularity (min, max, amplitude), in calibrated units. With a skeleton the
     * value also carries the contour shape of the cell.
     */
    public void setShapeProperty(ShapeValue shape) {
        shape.set("area", area);
        shape.set("perimeter", calibration.getDistance(perimeter));
        shape.set("circularity", circularity);
        // 4A/(πF²) in pixels, so it has no unit; a disc of diameter 10 has A ≈ 78.54 and gives 1.
        shape.set("roundness", feret > 0 ? 4 * rawArea / (Math.PI * feret * feret) : 0);
        // Largest over smallest Feret diameter; 0 when the smallest is 0, as for lines.
        shape.set("aspectRatio", feretMin > 0 ? feret / feretMin : 0);
        shape.set("solidity", solidity);
        shape.set("feret", getValue("feret", calibration.getDistance(feret), "max", calibration.getDistance(feret), "min", calibration.getDistance(feretMin)));
        shape.set("length", length);
        Value w = getValue("width", width, "min", widthStat.min, "max", widthStat.max);
        w.set("variation", getWidthVariation());
        shape.set("width", w);
        // Radius of the circle with the same hole-free area.
        shape.set("radius", calibration.getDistance(Math.sqrt(rawArea / Math.PI)));
        shape.set("curvature", curvature);
        shape.set("sinuosity", sinuosity);
        Value a = getValue("angularity", angularity, "min", angularityStat.min, "max", angularityStat.max);
        a.set("amplitude", getAngularityAmplitude());
        shape.set("angularity", a);
        // Without a skeleton the shape is set to null.
        shape.setShape(skeleton() != null ? skeleton().getContourShape() : null);
    }

    private Skeleton skeleton() {
        // Skeletons exist only on Boundary instances.
        return this instanceof Boundary ? ((Boundary) this).getSkeleton() : null;
    }

    private static Value getValue(String name, double value, String key1, double value1, String key2, double value2) {
        // Named by its key, so that its sub-menu is labelled and its items give "SHAPE.width.max".
        Value v = new Value((float) value);
        v.setName(name);
        v.set(key1, value1);
        v.set(key2, value2);
        return v;
    }

    public Roi getRoi() {
        return roi;
    }

    public void setRoi(Roi roi) {
        this.roi = roi;
        // Cleared before measuring so getPolygon does not return the previous outline.
        this.polygon = null;
        setBoundaryProperty(roi);
    }

    public Roi getRawRoi() {
        // Point contours never set rawRoi, so they fall back to the current ROI.
        return rawRoi != null ? rawRoi : roi;
    }

    public DoublePolygon getPolygon() {
        // With no ROI the cache stays null and each call returns a new empty polygon.
        polygon = polygon != null || roi == null ? polygon : new DoublePolygon(roi);
        return polygon != null ? polygon : new DoublePolygon();
    }

    public Rectangle getBounds() {
        return roi != null ? roi.getBounds() : null;
    }

    public boolean isPolyLine() {
        return roi != null && roi.isLine();
    }

    public void setColor(Color color) {
        if (roi != null) {
            roi.setStrokeColor(color);
        }
        // Holes are recolored with the outline so they are drawn alike.
        for (int i = 0; holes != null && i < holes.length; i++) {
            if (holes[i] != null) {
                holes[i].setStrokeColor(color);
            }
        }
    }

    /**
     * ROI of the polygon at this position; in a stack of several slices (zCount above 1) it is
     * placed by channel, slice and frame.
     */
    public Roi getBoundaryRoi(DoublePolygon polygon, int zCount, Color color) {
        // ImageJ positions are one-based, hence the +1 on the zero-based fields.
        Roi r = polygon.getRoi("", position + 1, color);
        // With several slices the ROI is placed by channel, slice and frame instead of the single
        // position.
        if (zCount > 1) {
            r.setPosition(channel + 1, slice + 1, frame + 1);
        }
        return r;
    }

    /**
     * Smooths the outline as the shape filter says: BOUNDARY_SMOOTH_MODE 0 averages neighbours,
     * 1 runs the Butterworth filter, BOUNDARY_SMOOTH times per scale step of the mask. The result
     * is dilated by BOUNDARY_DILATE pixels, resampled every BOUNDARY_RESOLUTION pixels (unless
     * coarse) and fitted with a spline if asked.
     */
    public Roi getSmoothedRoi(Roi roi, ShapeFilter filter, int scale, boolean coarse) {
        // Null, line and point ROIs come back unchanged.
        if (roi == null || !roi.isArea()) {
            return roi;
        }
        DoublePolygon p = new DoublePolygon(roi);
        // Smoothing grows with the mask scale; e.g. factor 3 at scale 2 gives 6 iterations, and
        // scale 0 counts as 1.
        int iterations = filter.boundarySmoothFactor * Math.max(1, scale);
        if (filter.boundarySmoothMode == 1) {
            // Mode 0 and step 1 resample at one pixel before filtering and skip the second
            // resampling.
            p = getButterworthSmoothedPolygon(p, iterations, filter.boundarySmoothCutoff, filter.boundarySmoothOrder, 0, 1);
        } else if (iterations > 0) {
            // Resampled at one pixel first so averaging acts over an even spacing.
            p.interpolate(1);
            p.smooth(iterations);
        }
        if (filter.boundaryDilate != 0) {
            // Rounded to whole pixels; e.g. 1.5 becomes 2 and −1.5 becomes −1.
            p.dilate((int) Math.round(filter.boundaryDilate));
        }
        // A coarse request keeps the vertex spacing the smoothing left.
        if (!coarse && filter.boundaryResolution > 0) {
            p.interpolate(filter.boundaryResolution);
        }
        if (filter.isFitSplineActive()) {
            p.fitSpline(1);
        }
        return copyAttributes(roi, p.getRoi());
    }

    /**
     * Keeps the source's stack position and stroke color so the new ROI is shown where and how the
     * old one was.
     */
    private static Roi copyAttributes(Roi from, Roi to) {
        to.setPosition(from.getPosition());
        to.setStrokeColor(from.getStrokeColor());
        return to;
    }

    /**
     * Circle of the same area around the centroid, or of diameter INTERPOLATION_WIDTH when
     * INTERPOLATION_WIDTHMODE is 1.
     */
    public Roi getCircleRoi(Roi roi, ShapeFilter filter, int scale) {
        DoublePolygon p = new DoublePolygon(roi);
        // A fixed width is given in calibrated units and converted to pixels; otherwise the
        // equal-area diameter is used, e.g. area 314.16 px² gives 20.
        double d = filter.interpolationWidthMode == 1 ? calibration.getRawDistance(filter.interpolationWidth) : 2 * Math.sqrt(Math.abs(p.getArea()) / Math.PI);
        return getCircleRoi(roi, p.getCentroid(), d);
    }

    /**
     * Smallest circle around the centroid that holds the whole outline.
     */
    public Roi getSurroundingCircleRoi(Roi roi, ShapeFilter filter, int scale) {
        DoublePolygon p = new DoublePolygon(roi);
        FloatPoint c = p.getCentroid();
        // Twice the largest distance from the centroid to the outline, so every vertex lies
        // inside.
        return getCircleRoi(roi, c, 2 * p.getMaxDist(c.x, c.y));
    }

    private static Roi getCircleRoi(Roi roi, FloatPoint c, double d) {
        // The oval's bounding box starts d/2 left of and above the center.
        return copyAttributes(roi, Boundary.getOvalRoi(c.x - d / 2, c.y - d / 2, d, d));
    }

    /**
     * Ellipse with the same second moments as the region inside roi.
     */
    public Roi fitEllipse(Roi roi) {
        Rectangle b = roi.getBounds();
        ByteProcessor ip = new ByteProcessor(b.width, b.height);
        // Cloned so moving it to the origin does not move the caller's ROI.
        Roi r = (Roi) roi.clone();
        // Moved so the ROI lies inside a processor the size of its bounds.
        r.setLocation(0, 0);
        ip.setRoi(r);
        // With no calibration the statistics are in pixels, and the angle is in degrees.
        ImageStatistics st = ImageStatistics.getStatistics(ip, Measurements.ELLIPSE + Measurements.CENTROID, null);
        double a = Math.toRadians(st.angle);
        // Half the major axis along the measured angle; y is negated because image rows grow
        // downward.
        double dx = Math.cos(a) * st.major / 2, dy = -Math.sin(a) * st.major / 2;
        // The centroid is relative to the bounding box, so its origin is added back.
        double x = b.x + st.xCentroid, y = b.y + st.yCentroid;
        // The ROI is given by the ends of the major axis and the minor-to-major ratio; a zero
        // major axis uses ratio 1.
        Roi ellipse = new EllipseRoi(x - dx, y - dy, x + dx, y + dy, st.major > 0 ? st.minor / st.major : 1);
        // Turned into a polygon ROI through DoublePolygon before its attributes are copied.
        return copyAttributes(roi, new DoublePolygon(ellipse).getRoi());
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
        return center.x;
    }

    public double getY() {
        return center.y;
    }

    public double getCalibratedX() {
        return calibration.getX(getX());
    }

    public double getCalibratedY() {
        return calibration.getY(getY());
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
        // Compares only the single position, not channel, slice or frame.
        return this.position == position;
    }

    public boolean isPresent(int channel, int slice, int frame) {
        return this.channel == channel && this.slice == slice && this.frame == frame;
    }

    public boolean isOnEdge() {
        return onEdge;
    }

    public int getHolesCount() {
        int count = 0;
        // Null entries in the holes array are not counted.
        for (int i = 0; holes != null && i < holes.length; i++) {
            count += holes[i] != null ? 1 : 0;
        }
        return count;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    /**
     * Area in pixels, holes left out.
     */
    public double getRawArea() {
        return rawArea;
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

    /**
     * Widths along the axis between the poles.
     */
    public Stat getWidthStat() {
        return widthStat;
    }

    /**
     * Coefficient of variation of the widths.
     */
    public double getWidthVariation() {
        // At least two widths are needed; with fewer the variation is 0.
        return widthStat.count > 1 ? widthStat.variation : 0;
    }

    /**
     * Mean turning of the axis, in degrees.
     */
    public double getAngularity() {
        return angularity;
    }

    public Stat getAngularityStat() {
        return angularityStat;
    }

    public double getAngularityAmplitude() {
        // 0 when the axis gave no angles.
        return angularityStat.count > 0 ? angularityStat.amplitude : 0;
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
