package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One medial axis of a skeleton: the axis line, its sides, its transversal lines and its poles.
 * The axis runs from the tip of pole 1 to the tip of pole 2. Side 1, where the signed lateral
 * distance is positive, starts on the left of that direction and stays the same side when the
 * poles flip.
 */
public class Axis implements Serializable {

    public static final String[] FEATURE_DETECTION_MODE = {"Septum", "Constriction", "Patch"};
    public static final String[] PROFILE_MODE = {"Raw", "Ratio"};
    private static final String[] SEPTUM_SOURCE = {"Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4"};
    private static final String[] SEPTUM_MODE = {"Dark", "Bright"};

    private final Boundary parent;
    private final DoublePolygon outline;
    private DoublePolygon axis;
    private DoublePolygon[] sides;
    private Pole[] poles;
    private final double width;
    /**
     * Either +1 or -1. It multiplies the signed distance in project, so side 1 stays positive
     * after flipPoles or flipSides.
     */
    private int lateral = 1;

    /**
     * Builds the axis in the outline (raw pixel coordinates). poleCount 2 makes a pole at both
     * ends, 1 at the first end only, as for a branch that starts at a free end and stops on a
     * junction.
     */
    Axis(Boundary parent, DoublePolygon axis, DoublePolygon outline, int poleCount, ShapeFilter filter) {
        this.parent = parent;
        this.axis = axis;
        this.outline = outline;
        double[] widths = getWidths(outline, axis, null);
        // Takes the middle half of the widths, at least one value: with 10 vertices, indices 2 to
        // 6; with 1 vertex, index 0.
        Stat middle = new Stat(Arrays.copyOfRange(widths, widths.length / 4, Math.max(widths.length / 4 + 1, 3 * widths.length / 4)));
        // When Stat counts nothing there, the largest width is used.
        width = middle.count > 0 ? middle.mean : new Stat(widths).max;
        poles = new Pole[poleCount];
        // With fewer than three axis points or zero width the poles stay null, and getPole returns
        // null for them.
        if (axis.npoints > 2 && width > 0) {
            for (int i = 0; i < poleCount; i++) {
                DoublePolygon a = axis.duplicate();
                // Pole 2 is built from a reversed copy, so each pole starts at its own tip.
                if (i == 1) {
                    a.reverse();
                }
                poles[i] = new Pole(outline, a, filter.poleMode, width, filter.poleResolution);
                poles[i].setIndex(i);
            }
        }
        // An axis with one pole has no sides, so get(1) and get(2) return null.
        sides = poleCount > 1 ? getSides() : new DoublePolygon[2];
    }

    public static String[] getSourceLabels(int type) {
        // type is an index into FEATURE_DETECTION_MODE, where 2 is Patch.
        return type == 2 ? Patch.getSourceLabels() : SEPTUM_SOURCE;
    }

    /**
     * Septa are dark or bright on a channel; the binary source and patches have no mode.
     */
    public static String[] getModeLabels(int type, int source) {
        if (type == 2) {
            return Patch.getModeLabels(source);
        }
        // Source 0 is Binary in SEPTUM_SOURCE.
        return source > 0 ? SEPTUM_MODE : null;
    }

    /**
     * Width of the outline across each vertex of the axis, calibrated when a calibration is given;
     * NaN where the transversal line does not meet the outline on both sides.
     */
    public static double[] getWidths(DoublePolygon outline, DoublePolygon axis, ImCalibration calibration) {
        double[] widths = new double[axis.npoints];
        for (int i = 0; i < axis.npoints; i++) {
            DoublePolygon t = getTranservalAxis(i, axis, outline);
            widths[i] = t.npoints == 3 ? t.getLength(true) : Double.NaN;
            widths[i] = calibration != null ? calibration.getDistance(widths[i]) : widths[i];
        }
        return widths;
    }

    /**
     * Line across the axis at vertex index, perpendicular to the axis there: {outline point on
     * side 1, axis vertex, outline point on side 2}. A side where the outline is not met is left
     * out, so the line then has fewer than three points.
     */
    public static DoublePolygon getTranservalAxis(int index, DoublePolygon axis, DoublePolygon outline) {
        DoublePolygon t = new DoublePolygon(Roi.POLYLINE);
        double x = axis.xpoints[index], y = axis.ypoints[index];
        // Uses a central difference inside the axis and a one-sided one at the ends.
        int i0 = Math.max(0, index - 1), i1 = Math.min(axis.npoints - 1, index + 1);
        double tx = axis.xpoints[i1] - axis.xpoints[i0], ty = axis.ypoints[i1] - axis.ypoints[i0];
        double n = Math.sqrt(tx * tx + ty * ty);
        // Repeated points give no direction, so the line is the vertex alone.
        if (n > 0) {
            double d1 = getRayDistance(outline, x, y, -ty / n, tx / n);
            double d2 = getRayDistance(outline, x, y, ty / n, -tx / n);
            if (!Double.isNaN(d1)) {
                t.addPoint(x - ty / n * d1, y + tx / n * d1);
            }
            t.addPoint(x, y);
            if (!Double.isNaN(d2)) {
                t.addPoint(x + ty / n * d2, y - tx / n * d2);
            }
        } else {
            t.addPoint(x, y);
        }
        return t;
    }

    /**
     * Distance from (x, y) along the unit direction (dx, dy) to the first crossing of the closed
     * polygon, or NaN when the ray leaves without crossing it.
     */
    static double getRayDistance(DoublePolygon polygon, double x, double y, double dx, double dy) {
        double best = Double.NaN;
        for (int i = 0, n = polygon.npoints; i < n; i++) {
            double ax = polygon.xpoints[i], ay = polygon.ypoints[i];
            double ex = polygon.xpoints[(i + 1) % n] - ax, ey = polygon.ypoints[(i + 1) % n] - ay;
            double det = ex * dy - ey * dx;
            if (det != 0) {
                // The direction is a unit vector, so t is the distance along the ray; u is the
                // fraction along the edge.
                double t = (ex * (ay - y) - ey * (ax - x)) / det;
                double u = (dx * (ay - y) - dy * (ax - x)) / det;
                // Requiring t above 1e-6 skips a start point that lies on the outline. !(t >=
                // best) also holds while best is NaN, so the first hit is taken, then any nearer
                // one.
                if (t > 1e-6 && u >= 0 && u <= 1 && !(t >= best)) {
                    best = t;
                }
            }
        }
        return best;
    }

    /**
     * 0: the axis from tip to tip; 1 and 2: the sides from pole 1 to pole 2; 5: the axis between
     * the pole origins; 6: the transversal line at mid-length; 14: the straight line between the
     * tips.
     */
    public DoublePolygon get(int index) {
        switch (index) {
            case 0:
                return axis;
            case 1:
            case 2:
                return sides[index - 1];
            case 5:
                // A missing pole falls back to the axis end; if the origins come out in the wrong
                // order, the whole axis is returned.
                int i1 = poles.length > 0 && poles[0] != null ? getNearestIndex(axis, poles[0].origin.x, poles[0].origin.y) : 0;
                int i2 = poles.length > 1 && poles[1] != null ? getNearestIndex(axis, poles[1].origin.x, poles[1].origin.y) : axis.npoints - 1;
                return i2 > i1 ? axis.sub(i1, i2) : axis;
            case 6:
                FloatPoint m = axis.getPointRelative(0.5);
                return getTranservalAxis(m.x, m.y);
            case 14:
                DoublePolygon line = new DoublePolygon(Roi.POLYLINE);
                line.addPoint(axis.getFirst());
                line.addPoint(axis.getLast());
                return line;
            default:
                return null;
        }
    }

    public Pole getPole(int index) {
        return index >= 0 && index < poles.length ? poles[index] : null;
    }

    /**
     * count closed lines between the axis and the outline, line k at k / (count + 1) of the way
     * from the axis, each moved outward by offset pixels.
     */
    public DoublePolygon[] getConcentricAxis(int count, int offset) {
        DoublePolygon[] lines = new DoublePolygon[count];
        for (int k = 0; k < count; k++) {
            double f = (k + 1) / (double) (count + 1);
            lines[k] = new DoublePolygon(Roi.POLYGON);
            for (int i = 0; i < outline.npoints; i++) {
                double x = outline.xpoints[i], y = outline.ypoints[i];
                double[] p = project(x, y);
                double d = Geometry.getDist(x, y, p[2], p[3]);
                // Example: f 0.5, d 10 and offset 2 give g 0.7, a point 7 pixels from its foot on
                // the axis. A point lying on the axis gets no offset.
                double g = d > 0 ? f + offset / d : f;
                lines[k].addPoint(p[2] + (x - p[2]) * g, p[3] + (y - p[3]) * g);
            }
        }
        return lines;
    }

    /**
     * Line across the cell at the point of the axis nearest (x, y), reaching a pixel past the
     * outline on each side, so that a cut along it parts the whole cell.
     */
    public DoublePolygon getTranservalAxis(double x, double y) {
        DoublePolygon fine = axis.duplicate();
        fine.interpolate(0.5);
        DoublePolygon line = getTranservalAxis(getNearestIndex(fine, x, y), fine, outline);
        line.resize(1);
        return line;
    }

    /**
     * Method 0 gives the profile as it is, method 1 its ratio to its mean.
     */
    public double[] getProfile(double[] profile, int method) {
        // A copy, so the caller's profile is not changed.
        double[] p = profile.clone();
        if (method == 1) {
            // A zero mean gives infinite or NaN ratios.
            double mean = new Stat(profile).mean;
            for (int i = 0; i < p.length; i++) {
                p[i] /= mean;
            }
        }
        return p;
    }

    public int getChannel() {
        return parent != null ? parent.getChannel() : 0;
    }

    /**
     * Mean width of the outline over the middle half of the axis, in pixels.
     */
    public double getWidth() {
        return width;
    }

    public int getPosition() {
        return parent != null ? parent.getPosition() : 0;
    }

    public Boundary getParent() {
        return parent;
    }

    /**
     * {arc length of the foot of (x, y) on the axis, signed distance to the axis (positive on
     * side 1), foot x, foot y}. Points beyond an end fall on that end.
     */
    double[] project(double x, double y) {
        double[] best = {0, Double.MAX_VALUE, axis.xpoints[0], axis.ypoints[0]};
        double s = 0;
        for (int i = 0; i < axis.npoints - 1; i++) {
            double ax = axis.xpoints[i], ay = axis.ypoints[i];
            double ex = axis.xpoints[i + 1] - ax, ey = axis.ypoints[i + 1] - ay;
            double l = Math.sqrt(ex * ex + ey * ey);
            if (l > 0) {
                // Clamped to the segment, so a point beyond an end projects onto that end.
                double u = Math.max(0, Math.min(l, ((x - ax) * ex + (y - ay) * ey) / l));
                double fx = ax + ex * u / l, fy = ay + ey * u / l;
                double d = Geometry.getDist(x, y, fx, fy);
                // Strict less-than keeps the earlier segment on ties, as at a shared vertex.
                if (d < Math.abs(best[1])) {
                    double side = ex * (y - ay) - ey * (x - ax);
                    best = new double[]{s + u, lateral * (side < 0 ? -d : d), fx, fy};
                }
                s += l;
            }
        }
        // When no segment has any length, the distance to the first vertex is returned unsigned.
        best[1] = best[1] == Double.MAX_VALUE ? Geometry.getDist(x, y, best[2], best[3]) : best[1];
        return best;
    }

    /**
     * Pole 1 becomes pole 2: the axis is reversed; each side stays the side it was, now running
     * from the new pole 1.
     */
    void flipPoles() {
        // Reversing a copy leaves the polygon already returned by get(0) unchanged.
        axis = axis.duplicate();
        axis.reverse();
        // Reversing the direction of travel inverts the cross product, so lateral flips to keep
        // side 1 positive. It must flip before getSides, which projects with it.
        lateral = -lateral;
        if (poles.length > 1) {
            poles = new Pole[]{poles[1], poles[0]};
            if (poles[0] != null) {
                poles[0].setIndex(0);
            }
            if (poles[1] != null) {
                poles[1].setIndex(1);
            }
        }
        sides = poles.length > 1 ? getSides() : sides;
    }

    /**
     * Side 1 becomes side 2, as in a mirror image of the cell.
     */
    void flipSides() {
        lateral = -lateral;
        // Swapped together with lateral, so side 1 stays where project gives a positive distance.
        sides = new DoublePolygon[]{sides[1], sides[0]};
    }

    /**
     * The two halves of the outline between the tips, both from pole 1 to pole 2.
     */
    private DoublePolygon[] getSides() {
        int n = outline.npoints;
        int i1 = getNearestIndex(outline, axis.getFirst().x, axis.getFirst().y);
        int i2 = getNearestIndex(outline, axis.getLast().x, axis.getLast().y);
        DoublePolygon forward = new DoublePolygon(Roi.POLYLINE);
        DoublePolygon backward = new DoublePolygon(Roi.POLYLINE);
        // Walks the outline from tip 1 to tip 2 both ways round, ends included, wrapping the index
        // at n.
        for (int i = i1; ; i = (i + 1) % n) {
            forward.addPoint(outline, i);
            if (i == i2) {
                break;
            }
        }
        for (int i = i1; ; i = (i - 1 + n) % n) {
            backward.addPoint(outline, i);
            if (i == i2) {
                break;
            }
        }
        FloatPoint m = forward.getPoint(forward.npoints / 2);
        // The half whose middle point projects positive, or onto the axis, becomes side 1.
        return project(m.x, m.y)[1] >= 0 ? new DoublePolygon[]{forward, backward} : new DoublePolygon[]{backward, forward};
    }

    static int getNearestIndex(DoublePolygon polygon, double x, double y) {
        int index = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < polygon.npoints; i++) {
            double d = Geometry.getDist(x, y, polygon.xpoints[i], polygon.ypoints[i]);
            // Strict less-than keeps the first of equally near vertices.
            if (d < min) {
                min = d;
                index = i;
            }
        }
        return index;
    }
}
