package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A polygon or polyline with float vertices, its ROI type (Roi.POLYGON, Roi.POLYLINE...) and
 * display attributes (name, color, stroke width) for the ROI it makes. The area types (RECTANGLE,
 * the default, to TRACED_ROI) are closed outlines: their last vertex joins the first one. The
 * vertex arrays are always npoints long.
 */
public class DoublePolygon implements Serializable {

    /**
     * Empty rather than null, so loops and copies work on a polygon with no vertices.
     */
    public float[] xpoints = new float[0];
    public float[] ypoints = new float[0];
    public int npoints;
    /**
     * Width and length of the rod outline built by getBoundary.
     */
    public double w;
    public double l;
    /**
     * 0 is Roi.RECTANGLE, so a polygon made without a type counts as closed.
     */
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
        this(roi, roi.getType());
    }

    public DoublePolygon(Roi roi, int type) {
        this(roi.getFloatPolygon());
        this.type = type;
    }

    public DoublePolygon(FloatPolygon polygon) {
        set(polygon.xpoints, polygon.ypoints, polygon.npoints);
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

    private boolean isClosed() {
        // Relies on ImageJ numbering the area types below LINE; POINT and the line types are open.
        return type < Roi.LINE;
    }

    /* Points */

    public void addPoint(double x, double y) {
        // Both arrays are copied on every call to keep them npoints long, so building n points
        // costs O(n^2).
        xpoints = Arrays.copyOf(xpoints, npoints + 1);
        ypoints = Arrays.copyOf(ypoints, npoints + 1);
        xpoints[npoints] = (float) x;
        ypoints[npoints] = (float) y;
        npoints++;
    }

    public void addPoint(FloatPoint p) {
        addPoint(p.x, p.y);
    }

    /**
     * Adds the point at index of polygon.
     */
    public void addPoint(DoublePolygon polygon, int index) {
        addPoint(polygon.xpoints[index], polygon.ypoints[index]);
    }

    public FloatPoint getPoint(int index) {
        return new FloatPoint(xpoints[index], ypoints[index]);
    }

    public FloatPoint getFirst() {
        return getPoint(0);
    }

    public FloatPoint getLast() {
        return getPoint(npoints - 1);
    }

    /**
     * Point at a relative position (0 to 1) along the line.
     */
    public FloatPoint getPointRelative(double position) {
        DoublePolygon path = getPath();
        double[] distance = path.getCumulatedDistance();
        // On a closed outline, position 1 comes back to the first vertex; positions outside 0 to 1
        // extrapolate along the end segments.
        return path.getPointAt(position * distance[path.npoints - 1], distance);
    }

    /**
     * Centroid of the enclosed area, or the mean of the vertices when the area is 0.
     */
    public FloatPoint getCentroid() {
        double a = 0, cx = 0, cy = 0, mx = 0, my = 0;
        for (int i = 0; i < npoints; i++) {
            // Wraps to vertex 0 whatever the type, so a line is measured as if it were closed.
            int j = (i + 1) % npoints;
            double cross = (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
            a += cross;
            // a is twice the signed area, hence 3a for 6A. Unit square (0,0),(1,0),(1,1),(0,1): a
            // = 2, the x sum is 3, and the centroid x is 0.5.
            cx += (xpoints[i] + xpoints[j]) * cross;
            cy += (ypoints[i] + ypoints[j]) * cross;
            mx += xpoints[i] / npoints;
            my += ypoints[i] / npoints;
        }
        return a != 0 ? new FloatPoint(cx / (3 * a), cy / (3 * a)) : new FloatPoint(mx, my);
    }

    /* Copies and parts */

    public DoublePolygon duplicate() {
        return duplicate(type);
    }

    public DoublePolygon duplicate(int type) {
        // Through sub, the copy keeps name, color, stroke width, w and l; an empty polygon gives
        // an empty copy.
        DoublePolygon polygon = sub(0, npoints - 1);
        polygon.type = type;
        return polygon;
    }

    /**
     * Points from index start to index end, both included.
     */
    public DoublePolygon sub(int start, int end) {
        DoublePolygon polygon = new DoublePolygon(type);
        polygon.set(Arrays.copyOfRange(xpoints, start, end + 1), Arrays.copyOfRange(ypoints, start, end + 1), end - start + 1);
        polygon.w = w;
        polygon.l = l;
        polygon.name = name;
        polygon.color = color;
        polygon.strokeWidth = strokeWidth;
        return polygon;
    }

    /**
     * Splits at the vertex nearest to (x, y), as split(int) does.
     */
    public DoublePolygon[] split(double x, double y) {
        int index = 0;
        for (int i = 1; i < npoints; i++) {
            // Strict comparison, so ties keep the lowest index.
            if (Geometry.getDist(x, y, xpoints[i], ypoints[i]) < Geometry.getDist(x, y, xpoints[index], ypoints[index])) {
                index = i;
            }
        }
        return split(index);
    }

    /**
     * A closed outline gives one polyline that runs from vertex index all the way round back to
     * it; a line gives the two polylines before and after index, which both hold that vertex.
     */
    public DoublePolygon[] split(int index) {
        if (isClosed()) {
            DoublePolygon polygon = new DoublePolygon(Roi.POLYLINE);
            // Gives npoints + 1 points with the start vertex at both ends: 4 vertices split at
            // index 2 give 2, 3, 0, 1, 2.
            for (int i = 0; i <= npoints; i++) {
                polygon.addPoint(this, (index + i) % npoints);
            }
            return new DoublePolygon[]{polygon};
        }
        // At index 0 or npoints - 1, one half has a single point.
        return new DoublePolygon[]{sub(0, index).duplicate(Roi.POLYLINE), sub(index, npoints - 1).duplicate(Roi.POLYLINE)};
    }

    /**
     * Line between the two points that give the maximum Feret diameter.
     */
    public DoublePolygon getFeretPolygon() {
        double[] feret = getRoi().getFeretValues();
        DoublePolygon polygon = new DoublePolygon(Roi.POLYLINE);
        polygon.addPoint(feret[Roi.FERET_ARRAY_POINTOFFSET], feret[Roi.FERET_ARRAY_POINTOFFSET + 1]);
        polygon.addPoint(feret[Roi.FERET_ARRAY_POINTOFFSET + 2], feret[Roi.FERET_ARRAY_POINTOFFSET + 3]);
        return polygon;
    }

    /**
     * Line of the given length, centred on vertex index, perpendicular to the direction from the
     * vertex delta before it (centered) or from the vertex itself (not centered) to the vertex
     * delta after it. Indices wrap round a closed outline and stop at the ends of a line.
     */
    public DoublePolygon getPerpendicularAxis(int index, int delta, double length, boolean centered) {
        int i0 = centered ? neighbour(index, -delta) : index;
        int i1 = neighbour(index, delta);
        double tx = xpoints[i1] - xpoints[i0], ty = ypoints[i1] - ypoints[i0];
        double f = length / 2 / Math.sqrt(tx * tx + ty * ty);
        DoublePolygon axis = new DoublePolygon(Roi.POLYLINE);
        // (ty, -tx) is the direction turned a quarter turn. Direction (1, 0) with length 4 gives f
        // = 2 and ends at (x, y - 2) and (x, y + 2).
        axis.addPoint(xpoints[index] + ty * f, ypoints[index] - tx * f);
        axis.addPoint(xpoints[index] - ty * f, ypoints[index] + tx * f);
        return axis;
    }

    private int neighbour(int index, int delta) {
        // The double modulo keeps negative offsets in range: index 0, delta -1 with 5 vertices
        // gives 4.
        return isClosed() ? ((index + delta) % npoints + npoints) % npoints : Math.max(0, Math.min(npoints - 1, index + delta));
    }

    /**
     * Rod outline around this line, taken as its spine: the spine is resampled every step pixels
     * and the outline runs at width / 2 on both sides. Each pole is a half ellipse whose half
     * axis along the spine is its curve factor times width / 2 (1 gives a round pole), and whose
     * tip is the end of the spine. The outline records width as w and the spine length as l.
     */
    public DoublePolygon getBoundary(double width, int step, double curve1, double curve2) {
        DoublePolygon spine = duplicate(Roi.POLYLINE);
        // The outline's vertex count follows from step and the spine length, not from the input
        // vertices.
        spine.interpolate(step);
        int n = spine.npoints;
        double[] s = spine.getCumulatedDistance();
        double r = width / 2;
        DoublePolygon boundary = new DoublePolygon(Roi.POLYGON);
        float[][] side = new float[2][n];
        for (int i = 0; i < n; i++) {
            // End vertices use a one-sided difference.
            int i0 = Math.max(0, i - 1), i1 = Math.min(n - 1, i + 1);
            double tx = spine.xpoints[i1] - spine.xpoints[i0], ty = spine.ypoints[i1] - spine.ypoints[i0];
            // Dividing by the tangent length makes the offset r times the pole factor. The smaller
            // factor of the two poles wins, so on a short spine both poles can narrow the middle.
            double h = r * Math.min(getPoleWidth(s[i], curve1 * r), getPoleWidth(s[n - 1] - s[i], curve2 * r)) / Math.sqrt(tx * tx + ty * ty);
            // One side is added going forward; the other is stored and added backward, so the
            // outline goes all the way round.
            boundary.addPoint(spine.xpoints[i] - ty * h, spine.ypoints[i] + tx * h);
            side[0][i] = (float) (spine.xpoints[i] + ty * h);
            side[1][i] = (float) (spine.ypoints[i] - tx * h);
        }
        // The end vertices of this side are left out. With a pole curve above 0 the half width at
        // the tips is 0, so they equal the first side's.
        for (int i = n - 2; i > 0; i--) {
            boundary.addPoint(side[0][i], side[1][i]);
        }
        boundary.w = width;
        boundary.l = s[n - 1];
        return boundary;
    }

    /**
     * Relative half width, at distance d from the tip, of a half elliptic pole of half axis a.
     */
    private static double getPoleWidth(double d, double a) {
        // With a = 0, any d passes d >= a, which gives square ends without 0/0. For a = 4 and d =
        // 2: sqrt(1 - 0.25) = 0.866.
        return d >= a ? 1 : Math.sqrt(1 - (1 - d / a) * (1 - d / a));
    }

    /* Transformations */

    public void translate(double dx, double dy) {
        for (int i = 0; i < npoints; i++) {
            // The compound assignment narrows the double sum back to float.
            xpoints[i] += dx;
            ypoints[i] += dy;
        }
    }

    /**
     * Scales the coordinates, w and l by factor.
     */
    public void scale(double factor) {
        for (int i = 0; i < npoints; i++) {
            xpoints[i] *= factor;
            ypoints[i] *= factor;
        }
        w *= factor;
        l *= factor;
    }

    public void reverse() {
        // The copy is read while this one is overwritten; done in place, the second half would be
        // lost before it is read. Type and attributes stay as they are.
        DoublePolygon polygon = duplicate();
        for (int i = 0; i < npoints; i++) {
            xpoints[i] = polygon.xpoints[npoints - 1 - i];
            ypoints[i] = polygon.ypoints[npoints - 1 - i];
        }
    }

    public void resize(int delta) {
        // Mode 3 sets both bits, so both ends move.
        resize(3, delta);
    }

    /**
     * Extends the line by delta pixels (shortens it when negative) along its end segments: at
     * its first point when mode has bit 1, at its last point when mode has bit 2.
     */
    public void resize(int mode, int delta) {
        if (npoints > 1) {
            if ((mode & 1) != 0) {
                extend(0, 1, delta);
            }
            if ((mode & 2) != 0) {
                extend(npoints - 1, npoints - 2, delta);
            }
        }
    }

    private void extend(int end, int next, double delta) {
        double dx = xpoints[end] - xpoints[next], dy = ypoints[end] - ypoints[next];
        // A shortening longer than the end segment carries the end past its neighbour.
        double f = delta / Math.sqrt(dx * dx + dy * dy);
        xpoints[end] += dx * f;
        ypoints[end] += dy * f;
    }

    /**
     * Moves every vertex of the outline distance pixels outward (inward when negative), along
     * the normal through its two neighbours.
     */
    public void dilate(int distance) {
        DoublePolygon polygon = duplicate();
        // The sign of the area makes (ty, -tx) point outward for either winding. Square
        // (0,0),(1,0),(1,1),(0,1) has area +1, and its vertex (1,0) moved by 1 goes to about
        // (1.71, -0.71).
        double sign = Math.signum(getSignedArea());
        for (int i = 0; i < npoints; i++) {
            // Neighbours are read from the copy, so every normal comes from the unmoved outline.
            int i0 = (i + npoints - 1) % npoints, i1 = (i + 1) % npoints;
            double tx = polygon.xpoints[i1] - polygon.xpoints[i0], ty = polygon.ypoints[i1] - polygon.ypoints[i0];
            double f = sign * distance / Math.sqrt(tx * tx + ty * ty);
            xpoints[i] += ty * f;
            ypoints[i] -= tx * f;
        }
    }

    /**
     * Resamples to size points at equal arc length; a line keeps its two ends, a closed outline
     * keeps its first point.
     */
    public void setSize(int size) {
        DoublePolygon path = getPath();
        double[] distance = path.getCumulatedDistance();
        // A closed outline divides by size, so the last sample stops short of the repeated first
        // point; a line divides by size - 1 to land on its end. A line of length 10 with size 5
        // gives samples at 0, 2.5, 5, 7.5 and 10. A perimeter of 12 with size 4 gives 0, 3, 6 and
        // 9.
        double step = distance[path.npoints - 1] / (isClosed() ? size : Math.max(1, size - 1));
        DoublePolygon polygon = new DoublePolygon();
        for (int i = 0; i < size; i++) {
            polygon.addPoint(path.getPointAt(i * step, distance));
        }
        set(polygon.xpoints, polygon.ypoints, size);
    }

    /**
     * Resamples at equal arc length, with the spacing nearest to interval that fits the length.
     */
    public void interpolate(double interval) {
        // Line of length 10, interval 3: round(3.33) = 3 segments, so 4 points 3.33 apart. A
        // closed outline needs no extra point, since it wraps.
        setSize((int) Math.round(getLength() / interval) + (isClosed() ? 0 : 1));
    }

    /**
     * Replaces the vertices by a spline through them, with one point every factor pixels of
     * length (ImageJ's own spline fit takes one every 2).
     */
    public void fitSpline(int factor) {
        // getRoi always builds a PolygonRoi, so the cast holds.
        PolygonRoi roi = (PolygonRoi) getRoi();
        // Length 25 with factor 2 gives 12 points, after truncation.
        roi.fitSpline((int) (getLength() / factor));
        FloatPolygon polygon = roi.getFloatPolygon();
        set(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    /**
     * Replaces each vertex by the mean of itself and its two neighbours, iterations times; the
     * ends of a line stay.
     */
    public void smooth(int iterations) {
        for (int k = 0; k < iterations; k++) {
            // Each pass reads only the previous pass, so the result does not depend on the order
            // of the vertices.
            DoublePolygon polygon = duplicate();
            for (int i = isClosed() ? 0 : 1; i < (isClosed() ? npoints : npoints - 1); i++) {
                int i0 = neighbour(i, -1), i1 = neighbour(i, 1);
                xpoints[i] = (polygon.xpoints[i0] + polygon.xpoints[i] + polygon.xpoints[i1]) / 3;
                ypoints[i] = (polygon.ypoints[i0] + polygon.ypoints[i] + polygon.ypoints[i1]) / 3;
            }
        }
    }

    /**
     * Low-pass filters the closed outline: each iteration applies the gain of a second-order
     * Butterworth filter run forward and backward, 1 / (1 + (f / cutOff)^4), where f is the
     * frequency relative to the Nyquist one. The result has no phase shift.
     */
    public void smoothButterworth(int iterations, double cutOff) {
        int n = npoints;
        // v aliases xpoints and ypoints, so writing v[j] updates the polygon in place. The
        // vertices are treated as periodic whatever the type.
        for (float[] v : new float[][]{xpoints, ypoints}) {
            double[] re = new double[n], im = new double[n];
            for (int k = 0; k < n; k++) {
                for (int j = 0; j < n; j++) {
                    // Direct DFT, O(n^2) per coordinate.
                    re[k] += v[j] * Math.cos(2 * Math.PI * k * j / n);
                    im[k] -= v[j] * Math.sin(2 * Math.PI * k * j / n);
                }
                // The same gain for k and n - k keeps the spectrum symmetric, so the real part of
                // the inverse is the whole signal. k = 0 has gain 1, which keeps the centroid, and
                // / n is the inverse scale. For n = 100, k = 10, cutOff 0.2: f = 1 and the gain is
                // (1/2)^iterations.
                double f = 2.0 * Math.min(k, n - k) / n / cutOff;
                double gain = Math.pow(1 + f * f * f * f, -iterations) / n;
                re[k] *= gain;
                im[k] *= gain;
            }
            for (int j = 0; j < n; j++) {
                double sum = 0;
                for (int k = 0; k < n; k++) {
                    sum += re[k] * Math.cos(2 * Math.PI * k * j / n) - im[k] * Math.sin(2 * Math.PI * k * j / n);
                }
                v[j] = (float) sum;
            }
        }
    }

    /**
     * Keeps one vertex in step, then drops each vertex nearer than tolerance to the last one
     * kept.
     */
    public void simplify(int tolerance, int step) {
        DoublePolygon polygon = new DoublePolygon();
        // step must be at least 1. With step 1, every vertex goes through the distance test.
        for (int i = 0; i < npoints; i += step) {
            // Each vertex is compared with the last kept vertex, not the previous input one, so
            // slow drift is eventually kept. The last vertex stays only if step lands on it and it
            // passes the test.
            if (polygon.npoints == 0 || Geometry.getDist(polygon.getLast(), getPoint(i)) >= tolerance) {
                polygon.addPoint(this, i);
            }
        }
        set(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    /**
     * Closes a half outline drawn at x >= 0 by its mirror image across the vertical axis x = 0:
     * the points at x >= 0 are kept in their order, then those at x > 0 are added back mirrored,
     * in reverse order.
     */
    public void closeVertically() {
        DoublePolygon polygon = new DoublePolygon();
        for (int i = 0; i < npoints; i++) {
            if (xpoints[i] >= 0) {
                polygon.addPoint(this, i);
            }
        }
        for (int i = polygon.npoints - 1; i >= 0; i--) {
            // Strict > keeps points on the axis from appearing twice. (0,5), (2,3), (0,0) gain
            // (-2,3), giving 4 points.
            if (polygon.xpoints[i] > 0) {
                polygon.addPoint(-polygon.xpoints[i], polygon.ypoints[i]);
            }
        }
        set(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    private void set(float[] x, float[] y, int n) {
        // The arrays are trimmed to n, which keeps them npoints long, and copied, so later edits
        // never reach the source arrays.
        xpoints = Arrays.copyOf(x, n);
        ypoints = Arrays.copyOf(y, n);
        npoints = n;
    }

    /* Measures */

    public double getArea() {
        return Math.abs(getSignedArea());
    }

    private double getSignedArea() {
        double a = 0;
        for (int i = 0; i < npoints; i++) {
            int j = (i + 1) % npoints;
            // Shoelace sum, positive for the square (0,0),(1,0),(1,1),(0,1).
            a += (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
        }
        return a / 2;
    }

    public double getPerimeter() {
        // Always closes the outline, even for a line.
        return getLength(false);
    }

    /**
     * 4 pi area / perimeter^2: 1 for a circle.
     */
    public double getCircularity() {
        double perimeter = getPerimeter();
        return 4 * Math.PI * getArea() / (perimeter * perimeter);
    }

    /**
     * Perimeter of a closed outline, length of a line.
     */
    public double getLength() {
        return getLength(!isClosed());
    }

    public double getLength(boolean isLine) {
        // isLine leaves out the segment from the last vertex back to the first.
        return new FloatPolygon(xpoints, ypoints, npoints).getLength(isLine);
    }

    /**
     * Distance along the vertices from the first one to each one.
     */
    public double[] getCumulatedDistance() {
        double[] distance = new double[npoints];
        for (int i = 1; i < npoints; i++) {
            // Entry 0 is 0; the closing segment of an outline is not included.
            distance[i] = distance[i - 1] + Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
        }
        return distance;
    }

    /**
     * Signed curvature (1 / radius of the circle through the vertices delta before and after)
     * at each vertex; its sign tells the way the outline turns. With closed, the neighbours wrap
     * round; otherwise they stop at the ends.
     */
    public double[] getSignedCurvature(int delta, boolean closed) {
        double[] curvature = new double[npoints];
        for (int i = 0; i < npoints; i++) {
            int i0 = closed ? ((i - delta) % npoints + npoints) % npoints : Math.max(0, i - delta);
            int i1 = closed ? (i + delta) % npoints : Math.min(npoints - 1, i + delta);
            double ax = xpoints[i] - xpoints[i0], ay = ypoints[i] - ypoints[i0];
            double bx = xpoints[i1] - xpoints[i], by = ypoints[i1] - ypoints[i];
            // d is the product of the three side lengths, so 2 cross / d = 1 / radius. For (-1,0),
            // (0,1), (1,0): cross is -2, d is 4, and the curvature is -1. A clamped end has a zero
            // side and gets 0.
            double d = Math.hypot(ax, ay) * Math.hypot(bx, by) * Math.hypot(ax + bx, ay + by);
            curvature[i] = d > 0 ? 2 * (ax * by - ay * bx) / d : 0;
        }
        return curvature;
    }

    /**
     * Largest distance from (x, y) to a vertex.
     */
    public double getMaxDist(double x, double y) {
        double max = 0;
        for (int i = 0; i < npoints; i++) {
            max = Math.max(max, Geometry.getDist(x, y, xpoints[i], ypoints[i]));
        }
        return max;
    }

    /**
     * Nearest point to (x, y) on the segments (the closing one included for a closed outline):
     * projection is the distance to it, distance its arc length from the first vertex, length
     * the whole length, index the first vertex of its segment, and isOnSegment tells that the
     * perpendicular from (x, y) falls within that segment rather than beyond one of its ends.
     */
    public ProjectionPoint getProjectionOrthogonal(double x, double y) {
        ProjectionPoint nearest = new ProjectionPoint();
        double min = Double.MAX_VALUE, s = 0;
        DoublePolygon path = getPath();
        for (int i = 0; i < path.npoints - 1; i++) {
            double dx = path.xpoints[i + 1] - path.xpoints[i], dy = path.ypoints[i + 1] - path.ypoints[i];
            double length = Math.sqrt(dx * dx + dy * dy);
            // t is the foot's position along the segment; a zero-length segment uses its start.
            double t = length > 0 ? ((x - path.xpoints[i]) * dx + (y - path.ypoints[i]) * dy) / (length * length) : 0;
            // Clamped so the nearest point stays on the segment, while isOnSegment uses the
            // unclamped t.
            double tc = Math.max(0, Math.min(1, t));
            double d = Geometry.getDist(x, y, path.xpoints[i] + tc * dx, path.ypoints[i] + tc * dy);
            // Strict <, so on ties such as a shared vertex the earlier segment wins.
            if (d < min) {
                min = d;
                nearest = new ProjectionPoint(path.xpoints[i] + tc * dx, path.ypoints[i] + tc * dy);
                nearest.projection = (float) d;
                nearest.distance = (float) (s + tc * length);
                nearest.index = i;
                nearest.isOnSegment = t >= 0 && t <= 1;
            }
            s += length;
        }
        // With fewer than 2 points no segment is searched, and length is 0.
        nearest.length = (float) s;
        return nearest;
    }

    public ProjectionPoint getProjectionOrthogonal(FloatPoint p) {
        return getProjectionOrthogonal(p.x, p.y);
    }

    /**
     * Even-odd test of the outline formed by the vertices, as ImageJ's FloatPolygon does it.
     */
    public boolean contains(double x, double y) {
        return new FloatPolygon(xpoints, ypoints, npoints).contains(x, y);
    }

    /**
     * True when the two shapes cross or one holds the other.
     */
    public boolean overlaps(DoublePolygon polygon) {
        if (npoints == 0 || polygon.npoints == 0) {
            return false;
        }
        // A first vertex inside the other shape covers nesting, where no segments cross.
        if (contains(polygon.xpoints[0], polygon.ypoints[0]) || polygon.contains(xpoints[0], ypoints[0])) {
            return true;
        }
        DoublePolygon a = getPath(), b = polygon.getPath();
        for (int i = 0; i < a.npoints - 1; i++) {
            for (int j = 0; j < b.npoints - 1; j++) {
                // Touching segments count as crossing.
                if (Line2D.linesIntersect(a.xpoints[i], a.ypoints[i], a.xpoints[i + 1], a.ypoints[i + 1], b.xpoints[j], b.ypoints[j], b.xpoints[j + 1], b.ypoints[j + 1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {area shared with polygon, that area over the area of this one, that area over the area
     * of polygon}.
     */
    public double[] getOverlapArea(DoublePolygon polygon) {
        Area area = new Area(getShape());
        area.intersect(new Area(polygon.getShape()));
        double overlap = 0, x0 = 0, y0 = 0, x = 0, y = 0;
        double[] c = new double[6];
        // Shoelace over the flattened boundary of the intersection; SEG_CLOSE closes each subpath
        // back to its MOVETO point.
        for (PathIterator it = area.getPathIterator(null, 0.01); !it.isDone(); it.next()) {
            int segment = it.currentSegment(c);
            if (segment == PathIterator.SEG_MOVETO) {
                x0 = x = c[0];
                y0 = y = c[1];
            } else {
                if (segment == PathIterator.SEG_CLOSE) {
                    c[0] = x0;
                    c[1] = y0;
                }
                overlap += (x * c[1] - c[0] * y) / 2;
                x = c[0];
                y = c[1];
            }
        }
        overlap = Math.abs(overlap);
        return new double[]{overlap, overlap / getArea(), overlap / polygon.getArea()};
    }

    private Path2D getShape() {
        Path2D.Float path = new Path2D.Float();
        for (int i = 0; i < npoints; i++) {
            if (i == 0) {
                path.moveTo(xpoints[i], ypoints[i]);
            } else {
                path.lineTo(xpoints[i], ypoints[i]);
            }
        }
        // Closed even for a line.
        path.closePath();
        return path;
    }

    /**
     * The vertices as a line, with the first vertex again at the end of a closed outline.
     */
    private DoublePolygon getPath() {
        DoublePolygon path = duplicate(Roi.POLYLINE);
        if (isClosed() && npoints > 0) {
            path.addPoint(this, 0);
        }
        return path;
    }

    /**
     * Point at arc length s along this line, whose cumulated distances are given.
     */
    private FloatPoint getPointAt(double s, double[] distance) {
        if (npoints < 2) {
            return getFirst();
        }
        int i = Arrays.binarySearch(distance, s);
        // A miss returns -(insertion point) - 1, so -i - 2 is the vertex before s. Clamping keeps
        // i + 1 valid and lets s outside the range extrapolate. With distances {0, 3, 7} and s =
        // 5: i = 1, t = 0.5.
        i = Math.max(0, Math.min(npoints - 2, i >= 0 ? i : -i - 2));
        double d = distance[i + 1] - distance[i];
        // Repeated vertices give d = 0 and t = 0.
        double t = d > 0 ? (s - distance[i]) / d : 0;
        return new FloatPoint(xpoints[i] + t * (xpoints[i + 1] - xpoints[i]), ypoints[i] + t * (ypoints[i + 1] - ypoints[i]));
    }

    /* ROIs and files */

    /**
     * PolygonRoi of the stored type (the other area types give a POLYGON and LINE a POLYLINE),
     * with the stored name, color and stroke width.
     */
    public Roi getRoi() {
        // RECTANGLE and OVAL vertices become a POLYGON, FREEROI and TRACED_ROI keep their type,
        // and open types other than LINE pass through unchanged.
        int roiType = type == Roi.LINE ? Roi.POLYLINE : isClosed() && type != Roi.FREEROI && type != Roi.TRACED_ROI ? Roi.POLYGON : type;
        Roi roi = new PolygonRoi(xpoints, ypoints, npoints, roiType);
        roi.setName(name);
        roi.setStrokeColor(color);
        roi.setStrokeWidth(strokeWidth);
        return roi;
    }

    public Roi getRoi(String name, int position, Color color) {
        Roi roi = getRoi();
        roi.setName(name);
        // Position 0 draws on every slice, as Data.isAt reads it.
        roi.setPosition(position);
        roi.setStrokeColor(color);
        return roi;
    }

    public Roi getRoi(String name, Color color, double width, boolean closed) {
        // Goes through a copy, so this polygon's type is unchanged.
        Roi roi = duplicate(closed ? Roi.POLYGON : Roi.POLYLINE).getRoi();
        roi.setName(name);
        roi.setStrokeColor(color);
        roi.setStrokeWidth(width);
        return roi;
    }

    /**
     * Writes the polygon, with its type, w and l, to the file at path.
     */
    public void store(String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            // Failures are only logged, so the caller cannot tell that nothing was written.
            out.writeObject(this);
        } catch (Exception e) {
            IJ.log("Cannot write " + path + ": " + e);
        }
    }

    /**
     * Reads a polygon written by store; null when the file cannot be read.
     */
    public static DoublePolygon load(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // A file holding another class throws on the cast and also yields null.
            return (DoublePolygon) in.readObject();
        } catch (Exception e) {
            IJ.log("Cannot read " + path + ": " + e);
            return null;
        }
    }

    /* Static helpers */

    public static FloatPolygon getFloatPolygon(Roi roi) {
        return roi.getFloatPolygon();
    }

    /**
     * Outline of the ellipse inscribed in the rectangle at (x, y) of that width and height.
     */
    public static FloatPolygon getOvalPolygon(double x, double y, double width, double height) {
        return new OvalRoi(x, y, width, height).getFloatPolygon();
    }

    /**
     * Vertices as x1, y1, x2, y2...
     */
    public static double[] toDouble(DoublePolygon polygon) {
        double[] xy = new double[2 * polygon.npoints];
        for (int i = 0; i < polygon.npoints; i++) {
            xy[2 * i] = polygon.xpoints[i];
            xy[2 * i + 1] = polygon.ypoints[i];
        }
        return xy;
    }

    /**
     * True when r1, grown by distance on every side, intersects r2.
     */
    public static boolean overlaps(Rectangle r1, Rectangle r2, int distance) {
        return new Rectangle(r1.x - distance, r1.y - distance, r1.width + 2 * distance, r1.height + 2 * distance).intersects(r2);
    }

    /**
     * Point at fraction position of the way from p1 to p2.
     */
    public static FloatPoint getInterpolatedPoint(FloatPoint p1, FloatPoint p2, double position) {
        return new FloatPoint(p1.x + position * (p2.x - p1.x), p1.y + position * (p2.y - p1.y));
    }

    /**
     * Center of the circle through the three points; infinite or NaN when they are aligned.
     */
    public static FloatPoint getCurvatureCenter(double x1, double y1, double x2, double y2, double x3, double y3) {
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
        return new FloatPoint((s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d, (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d);
    }

    /**
     * Point where the ray from origin, turned by angle from the direction origin to tip, meets
     * polygon. The angle turns the same way as Geometry.getSignedAngle measures it. The segments
     * between consecutive vertices are searched and the nearest crossing is returned; with no
     * crossing the point is NaN.
     */
    public static FloatPoint getProjection(FloatPoint origin, FloatPoint tip, DoublePolygon polygon, double angle) {
        double ux = tip.x - origin.x, uy = tip.y - origin.y;
        double dx = ux * Math.cos(angle) - uy * Math.sin(angle), dy = ux * Math.sin(angle) + uy * Math.cos(angle);
        FloatPoint nearest = new FloatPoint();
        double min = Double.MAX_VALUE;
        for (int i = 0; i < polygon.npoints - 1; i++) {
            double ax = polygon.xpoints[i] - origin.x, ay = polygon.ypoints[i] - origin.y;
            double ex = polygon.xpoints[i + 1] - polygon.xpoints[i], ey = polygon.ypoints[i + 1] - polygon.ypoints[i];
            // Parallel segments give det = 0, and the infinite or NaN u and v then fail the test
            // below.
            double det = ex * dy - ey * dx;
            // u is the distance along the ray in units of |tip - origin|; v is the fraction along
            // the segment.
            double u = (ex * ay - ey * ax) / det, v = (dx * ay - dy * ax) / det;
            // u > 0 skips a crossing at the origin itself.
            if (u > 0 && v >= 0 && v <= 1 && u < min) {
                min = u;
                nearest = new FloatPoint(origin.x + u * dx, origin.y + u * dy);
            }
        }
        return nearest;
    }
}
