package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.filter.EDM;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.PriorityQueue;

/**
 * Medial axes of a boundary, with its poles and junctions. The outline is drawn into a mask at
 * Boundary.RESOLUTION_SKELETON times its size and thinned; short end branches are pruned, the
 * longest path becomes the first axis and each remaining branch an axis of its own.
 */
public class Skeleton implements Serializable {

    /**
     * The 8 neighbours in ring order, east first and then clockwise with y pointing down. Odd k
     * are the diagonals; getCrossingNumber needs the ring order and getDistances weights the
     * diagonals by sqrt(2).
     */
    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};
    private Boundary boundary;
    /**
     * Empty until set, so that getFirst and getNearestAxis return null.
     */
    private Axis[] axes = new Axis[0];
    private int poleCount;
    private int junctionCount;
    private DoublePolygon rebuilt;
    private boolean changed;
    /**
     * Signal of the fractions h1, h2 (the halves on the side of pole 1 and of pole 2) and s1, s2
     * (the sides), per channel.
     */
    private Statistics[][] fractions;

    public Skeleton() {
    }

    public void set(Boundary boundary) {
        this.boundary = boundary;
        ShapeFilter filter = boundary.getShapeFilter();
        DoublePolygon outline = boundary.getPolygon();
        ArrayList<Axis> list = new ArrayList<>();
        // An outline of too few points gives no axis at all.
        if (boundary.isPolyLine() && outline.npoints > 1) {
            // a line drawn by hand is its own axis
            list.add(new Axis(boundary, outline.duplicate(Roi.POLYLINE), outline, 2, filter));
            poleCount = 2;
            junctionCount = 0;
        } else if (outline.npoints > 2) {
            ArrayList<DoublePolygon> paths = getPaths(outline, filter);
            for (int i = 0; i < paths.size(); i++) {
                // Only the first path, the longest, is extended at both ends and has two poles;
                // each branch is extended at its free end only.
                list.add(new Axis(boundary, getAxis(paths.get(i), outline, filter, i == 0), outline, i == 0 ? 2 : 1, filter));
            }
            // getPaths has just set changed, so a cell cut by its parent mask gets its outline
            // rebuilt too.
            rebuild(list, outline, filter, boundary.isInterpolated(Boundary.INTERPOLATION_MODE_RODSHAPED) || boundary.isInterpolated(Boundary.INTERPOLATION_MODE_CRESCENTSHAPED) || changed);
        }
        setAxes(list);
    }

    private void rebuild(ArrayList<Axis> list, DoublePolygon outline, ShapeFilter filter, boolean rebuild) {
        if (rebuild && !list.isEmpty()) {
            // Only the first axis is rebuilt; the other axes keep the original outline.
            rebuilt = getOutline(list.get(0), outline, filter);
            // The first axis is made again on the rebuilt outline, so that its widths and poles
            // match that outline.
            list.set(0, new Axis(boundary, list.get(0).get(0), rebuilt, 2, filter));
        }
    }

    private void setAxes(ArrayList<Axis> list) {
        axes = list.toArray(new Axis[0]);
        // Runs after every set, so the boundary's count and properties follow the new axes.
        boundary.setSkeletonCount(axes.length);
        boundary.setBoundaryProperty(boundary.getRoi());
    }

    /**
     * Uses the given axes, cut to the outline of the boundary and extended to its ends. A
     * filament gets its outline rebuilt around the first of them.
     */
    public void set(Boundary boundary, Axis[] axes) {
        this.boundary = boundary;
        ShapeFilter filter = boundary.getShapeFilter();
        DoublePolygon outline = boundary.getPolygon();
        ArrayList<Axis> list = new ArrayList<>();
        for (Axis a : axes) {
            DoublePolygon inside = new DoublePolygon(Roi.POLYLINE);
            // A null axis gives an empty line and is left out.
            DoublePolygon line = a != null ? a.get(0) : new DoublePolygon();
            for (int i = 0; i < line.npoints; i++) {
                if (outline.contains(line.xpoints[i], line.ypoints[i])) {
                    inside.addPoint(line, i);
                }
            }
            // Points outside the outline are dropped; an axis needs two points inside to be kept.
            if (inside.npoints > 1) {
                list.add(new Axis(boundary, getAxis(inside, outline, filter, true), outline, 2, filter));
            }
        }
        // Each kept axis counts two poles; no junctions are searched for here.
        poleCount = 2 * list.size();
        junctionCount = 0;
        // For filaments, changed also asks for the rebuilt outline and is what isBoundaryChanged
        // reports.
        changed = boundary.getMode() == Boundary.MODE_FILAMENT;
        rebuild(list, outline, filter, changed);
        setAxes(list);
    }

    public void set(Boundary boundary, Axis axis) {
        set(boundary, new Axis[]{axis});
    }

    public boolean isBoundaryChanged() {
        return changed;
    }

    /**
     * The outline rebuilt around the axis (rod or crescent shape, or a filament cut by its parent
     * mask), or the boundary's own ROI when none was rebuilt.
     */
    public Roi getBoundary() {
        return rebuilt != null ? boundary.getBoundaryRoi(rebuilt) : boundary.getRoi();
    }

    public int getPoleCount() {
        return poleCount;
    }

    public int getJunctionCount() {
        return junctionCount;
    }

    /**
     * Signal of h1, h2, s1 and s2, once getSignal has measured it.
     */
    public IntensityValue[] getIntensityValues() {
        // null until getSignal has run on a skeleton with a first axis.
        if (fractions == null) {
            return null;
        }
        IntensityValue[] values = new IntensityValue[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            Statistics[] s = fractions[i];
            for (int c = 0; c < s.length; c++) {
                // Missing channels are filled in place with empty Statistics, so later calls see
                // them as well.
                s[c] = s[c] != null ? s[c] : new Statistics();
            }
            // The value is the mean of the first channel, or NaN when there are no channels.
            values[i] = new IntensityValue(s.length > 0 ? s[0].mean : Double.NaN, s);
        }
        return values;
    }

    public void setToOverlay(Overlay overlay, Display display, boolean invert) {
        for (Axis a : axes) {
            add(overlay, a.get(1), display.side1, display, invert);
            add(overlay, a.get(2), display.side2, display, invert);
            add(overlay, a.get(0), display.longAxis, display, invert);
            add(overlay, a.get(6), display.transAxis, display, invert);
            for (int i = 0; i < 2; i++) {
                Pole p = a.getPole(i);
                // A pole needs at least three points to enclose an area.
                if (p != null && p.getPolygon() != null && p.getPolygon().npoints > 2) {
                    add(overlay, p.getPolygon(), i == 0 ? display.pole1 : display.pole2, display, invert);
                }
            }
        }
    }

    private static void add(Overlay overlay, DoublePolygon polygon, Display.Item item, Display display, boolean invert) {
        // Fewer than two points draw nothing.
        if (polygon != null && polygon.npoints > 1) {
            Roi roi = polygon.getRoi();
            roi.setStrokeColor(item.color);
            Boundary.addToOverlay(roi, overlay, item.active, invert, false, item.thickness, display.rejected.color);
        }
    }

    /**
     * Turns the poles so that each lies next to the pole of the same number in the aligned
     * skeleton, as for the same cell in the previous frame.
     */
    public boolean setPolarity(Skeleton aligned) {
        Axis a = getFirst();
        Axis b = aligned != null ? aligned.getFirst() : null;
        if (a == null || b == null) {
            return false;
        }
        DoublePolygon p = a.get(0), q = b.get(0);
        // Total end distance for the same pairing and for the swapped one. With direct 3 and
        // crossed 40 the poles stay; with the values reversed they flip.
        double direct = Geometry.getDist(p.getFirst(), q.getFirst()) + Geometry.getDist(p.getLast(), q.getLast());
        double crossed = Geometry.getDist(p.getFirst(), q.getLast()) + Geometry.getDist(p.getLast(), q.getFirst());
        if (crossed < direct) {
            flipPoles();
        }
        // true whenever both skeletons have an axis, whether or not the poles were flipped.
        return true;
    }

    /**
     * Orients the cell by the signal measured by getSignal: the longitudinal criterion puts pole 1
     * on the brighter half, the lateral one side 1 on the brighter side. A criterion names the
     * channel by its number (INTENSITY.ch2, default channel 1) and a leading "-" asks for the
     * dimmer one. Returns ORIENTATION_DEFINED when a criterion could be applied.
     */
    public int setPolarity(String orientationLateral, String orientationLongitudinal) {
        boolean longitudinal = orient(orientationLongitudinal, 0);
        // Both criteria are always tried; either one is enough for a defined orientation.
        boolean lateral = orient(orientationLateral, 2);
        return longitudinal || lateral ? Boundary.ORIENTATION_DEFINED : Boundary.ORIENTATION_UNDEFINED;
    }

    private boolean orient(String criterion, int fraction) {
        if (criterion == null || criterion.isEmpty() || fractions == null) {
            return false;
        }
        String digits = criterion.replaceAll("[^0-9]", "");
        // Only the first digit counts, so "ch12" names channel 1; without a digit channel 1 is
        // used.
        int c = digits.isEmpty() ? 0 : Property.toInt(digits.substring(0, 1)) - 1;
        // A channel that was not measured gives null, and the criterion is then not applied.
        Statistics a = c >= 0 && c < fractions[fraction].length ? fractions[fraction][c] : null;
        Statistics b = c >= 0 && c < fractions[fraction + 1].length ? fractions[fraction + 1][c] : null;
        if (a == null || b == null || Float.isNaN(a.mean) || Float.isNaN(b.mean)) {
            return false;
        }
        // The flip happens when the first fraction is dimmer or, with a leading "-", at least as
        // bright.
        if ((a.mean < b.mean) != criterion.startsWith("-")) {
            if (fraction == 0) {
                flipPoles();
            } else {
                flipSides();
            }
        }
        return true;
    }

    public void flipPoles() {
        for (Axis a : axes) {
            a.flipPoles();
        }
        // The halves swap with the poles, so the stored signal still matches pole 1 and pole 2.
        swapFractions(0);
    }

    public void flipSides() {
        for (Axis a : axes) {
            a.flipSides();
        }
        // The sides swap with the axes' sides for the same reason.
        swapFractions(2);
    }

    private void swapFractions(int index) {
        if (fractions != null) {
            Statistics[] s = fractions[index];
            fractions[index] = fractions[index + 1];
            fractions[index + 1] = s;
        }
    }

    public Axis getFirst() {
        return axes.length > 0 ? axes[0] : null;
    }

    public Axis getNearestAxis(double x, double y) {
        Axis nearest = null;
        double min = Double.MAX_VALUE;
        for (Axis a : axes) {
            // Distance across the axis; on a tie the earlier axis is kept.
            double d = Math.abs(a.project(x, y)[1]);
            if (d < min) {
                min = d;
                nearest = a;
            }
        }
        return nearest;
    }

    /**
     * Septa, constrictions or patches along the first axis, as FEATURE_TYPE says.
     */
    public ArrayList<Feature> getFeatures(ImageProcessor[] processors, FeatureParameter parameters) {
        ArrayList<Feature> list = new ArrayList<>();
        Axis a = getFirst();
        if (a != null) {
            // FEATURE_TYPE falls back to MODE_DETECTION and then 0; only 2 asks for patches.
            if (parameters.getI("FEATURE_TYPE", parameters.getI("MODE_DETECTION", 0)) == 2) {
                list.addAll(Arrays.asList(Patch.getPatches(a, processors, parameters)));
            } else {
                list.addAll(getSepta(a, processors, parameters));
            }
        }
        return list;
    }

    /**
     * Septa are the local extrema of the profile along the body of the axis: minima of the width
     * for the binary source and for constrictions, and dark (FEATURE_MODE 0) or bright (1) bands
     * of the channel otherwise. FEATURE_TOLERANCE is the depth of an extremum relative to the
     * range of the profile. Each septum is the line across the cell at its extremum.
     */
    private ArrayList<Septum> getSepta(Axis axis, ImageProcessor[] processors, FeatureParameter par) {
        ArrayList<Septum> list = new ArrayList<>();
        DoublePolygon body = axis.get(5);
        DoublePolygon outline = boundary.getPolygon();
        ImCalibration cal = boundary.getCalibration();
        int c = par.sourceChannelIndex;
        // The intensity profile needs type 0 and an existing source channel; otherwise the width
        // profile is used, even for type 0.
        boolean intensity = par.getI("FEATURE_TYPE", par.getI("MODE_DETECTION", 0)) == 0 && c >= 0 && c < processors.length && processors[c] != null;
        double[] profile = intensity
                ? Profile.getProfil(processors[c], body, (int) Math.round(par.profileThickness > 0 ? par.profileThickness : axis.getWidth()), par.profileMethod)
                : Axis.getWidths(outline, body, cal);
        // Fewer than three samples give no septum.
        if (profile.length < 3) {
            return list;
        }
        for (int i = 0; i < profile.length; i++) {
            // NaN samples become 0 before the profile is derived from them.
            profile[i] = Double.isNaN(profile[i]) ? 0 : profile[i];
        }
        double[] values = axis.getProfile(profile, par.method);
        if (par.isChartActive()) {
            FeaturePlot plot = new FeaturePlot("Septum " + par.source, "Relative Position", par.method == 0 ? (intensity ? "Intensity" : "Width") : "Ratio", values, body, par.treshold, par.position);
            plot.setParent(boundary);
            MJ.addDebugItems(plot);
        }
        boolean bright = intensity && par.getI("FEATURE_MODE", 0) == 1;
        double[] search = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Extrema are found as maxima, so a width minimum or a dark band is negated into a
            // peak.
            search[i] = bright ? values[i] : -values[i];
        }
        double[] cumulated = body.getCumulatedDistance();
        int n = 1;
        for (int i : Geometry.findMaxima(search, par.getD("FEATURE_TOLERANCE", 0.1), true)) {
            // Runs from 0 at the first sample to 1 at the last: sample 10 of 41 gives 0.25.
            double relative = i / (values.length - 1.0);
            // FEATURE_MODE_POSITION 0 filters on the relative position; other values filter on the
            // calibrated distance along the body.
            double where = par.getI("FEATURE_MODE_POSITION", 0) == 0 ? relative : cal.getDistance(cumulated[i]);
            DoublePolygon line = Axis.getTranservalAxis(i, body, outline);
            // A cross line must have exactly three points, and both its position and its value
            // must lie within their ranges.
            if (line.npoints == 3 && par.position.contains(where) && par.treshold.contains(values[i])) {
                Roi roi = line.getRoi();
                roi.setStrokeColor(par.getShape().display.boundary.getColor());
                // Only kept septa are numbered: s1, s2 and so on.
                Septum septum = new Septum("s" + n++, roi, axis.getPosition(), values[i], par);
                septum.setRelativePosition(relative);
                septum.setLength(cal.getDistance(line.getLength(true)));
                septum.updateShapeProperty();
                list.add(septum);
            }
        }
        return list;
    }

    /**
     * Position of (x, y) along and across the nearest axis. shift picks the reference point:
     * Association.REF_MIDCELL, REF_POLE1 or REF_POLE2. Distances are calibrated; ref stays in
     * pixels. The position runs from -1 at pole 2 to 1 at pole 1.
     */
    public RelativePosition getRelativePosition(double x, double y, int shift) {
        Axis a = getNearestAxis(x, y);
        if (a == null) {
            // Without an axis, only the offset from the boundary's position is known.
            return new RelativePosition(boundary.getX(), boundary.getY(), x, y);
        }
        ImCalibration cal = boundary.getCalibration();
        DoublePolygon line = a.get(0);
        double length = line.getLength(true);
        double half = a.getWidth() / 2;
        FloatPoint ref = shift == Association.REF_POLE1 ? line.getFirst() : shift == Association.REF_POLE2 ? line.getLast() : line.getPointRelative(0.5);
        double[] p = a.project(x, y);
        // u is the signed distance from the middle toward pole 1. With length 10 and p[0] 2, u is
        // 3 and the position is 0.6.
        double u = length / 2 - p[0];
        RelativePosition r = new RelativePosition(ref.x, ref.y, x, y);
        r.rel = new FloatPoint(cal.getDistance(shift == Association.REF_POLE1 ? p[0] : shift == Association.REF_POLE2 ? length - p[0] : u), cal.getDistance(p[1]));
        r.dist = (float) cal.getDistance(r.dist);
        r.distCenter = (float) cal.getDistance(Math.abs(u));
        r.distPole1 = (float) cal.getDistance(p[0]);
        r.distPole2 = (float) cal.getDistance(length - p[0]);
        r.distSide = (float) cal.getDistance(boundary.getMinimalDistWith(x, y)[0]);
        r.distAxis = (float) cal.getDistance(Math.abs(p[1]));
        r.distOrth = (float) cal.getDistance(p[1]);
        // An axis of zero length gives position 0.
        r.position = (float) (length > 0 ? u / (length / 2) : 0);
        r.width = (float) cal.getDistance(2 * half);
        r.length = (float) cal.getDistance(length);
        // Distance to the nearer pole in half-widths: with width 2, a point 3 from a pole gives 3.
        r.a = (float) (Math.min(Geometry.getDist(x, y, line.getFirst().x, line.getFirst().y), Geometry.getDist(x, y, line.getLast().x, line.getLast().y)) / half);
        r.indiceAxis = Arrays.asList(axes).indexOf(a);
        r.norm = new FloatPoint(r.position, Math.abs(p[1]) / half);
        r.setZPosition(true);
        return r;
    }

    /**
     * Shape of the cell between its pole origins, with the eccentricity of both poles.
     */
    public ContourShape getContourShape() {
        Axis a = getFirst();
        // Both poles are needed for their eccentricities.
        if (a == null || a.getPole(0) == null || a.getPole(1) == null) {
            return null;
        }
        DoublePolygon body = a.get(5);
        // Null widths are dropped; if none is left, the result is null.
        double[] widths = Geometry.removeNullValues(Axis.getWidths(boundary.getPolygon(), body, boundary.getCalibration()));
        return widths.length > 0 ? new ContourShape(boundary.getCalibration().getDistance(body.getLength(true)), widths, new double[][]{a.getPole(0).getEccentricity(), a.getPole(1).getEccentricity()}) : null;
    }

    /**
     * Signal of the whole boundary; the signal of the halves and sides is kept for
     * getIntensityValues and setPolarity.
     */
    public Statistics getSignal(int channel, ImageProcessor ip, double signalZscore, Statistics backgroundStats, int signalScale) {
        Axis a = getFirst();
        if (a != null && a.get(1) != null && ip != null) {
            DoublePolygon s1 = a.get(1), s2 = a.get(2), axis = a.get(0);
            FloatPoint h1 = s1.getPointRelative(0.5), h2 = s2.getPointRelative(0.5);
            // Each side's midpoint by length is matched to its nearest vertex, so the sides can be
            // cut at indices.
            int m1 = Axis.getNearestIndex(s1, h1.x, h1.y), m2 = Axis.getNearestIndex(s2, h2.x, h2.y);
            // h1 runs from the start of both sides to their midpoints and h2 from there to their
            // ends; s1 and s2 each close a side with the long axis.
            DoublePolygon[] parts = {join(s1.sub(0, m1), s2.sub(0, m2)), join(s1.sub(m1, s1.npoints - 1), s2.sub(m2, s2.npoints - 1)), join(s1, axis), join(s2, axis)};
            // Kept across calls so each channel adds its own entry. fractions[i] grows to channel
            // + 1, and lower channels stay null until they are measured.
            fractions = fractions != null ? fractions : new Statistics[parts.length][0];
            for (int i = 0; i < parts.length; i++) {
                fractions[i] = channel < fractions[i].length ? fractions[i] : Arrays.copyOf(fractions[i], channel + 1);
                fractions[i][channel] = Boundary.getSignal(ip, parts[i].getRoi(), signalZscore, signalScale, backgroundStats);
            }
        }
        // The whole boundary is measured even without an axis.
        return Boundary.getSignal(ip, boundary.getRoi(), signalZscore, signalScale, backgroundStats);
    }

    /**
     * Closed polygon along a, then back along b.
     */
    private static DoublePolygon join(DoublePolygon a, DoublePolygon b) {
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        for (int i = 0; i < a.npoints; i++) {
            p.addPoint(a, i);
        }
        for (int i = b.npoints - 1; i >= 0; i--) {
            p.addPoint(b, i);
        }
        return p;
    }

    /**
     * Paths of the thinned mask in pixel coordinates: the longest first, then one per branch, from
     * its free end to the longest path. Counts the tips and the junctions on the way.
     */
    private ArrayList<DoublePolygon> getPaths(DoublePolygon outline, ShapeFilter filter) {
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (int i = 0; i < outline.npoints; i++) {
            x0 = Math.min(x0, outline.xpoints[i]);
            y0 = Math.min(y0, outline.ypoints[i]);
            x1 = Math.max(x1, outline.xpoints[i]);
            y1 = Math.max(y1, outline.ypoints[i]);
        }
        x0 = (float) Math.floor(x0) - 1;
        // The origin moves one pixel out, so the mask has a margin around the outline.
        y0 = (float) Math.floor(y0) - 1;
        // Upsampling keeps the longer span near 2000 mask pixels: a span of 400 allows s up to 5,
        // capped by RESOLUTION_SKELETON and never below 1.
        int s = Math.max(1, Math.min(Boundary.RESOLUTION_SKELETON, (int) (2000 / Math.max(x1 - x0, y1 - y0))));
        int w = (int) Math.ceil((x1 - x0 + 2) * s), h = (int) Math.ceil((y1 - y0 + 2) * s);
        ByteProcessor mask = new ByteProcessor(w, h);
        mask.setColor(255);
        mask.fill(toMaskRoi(outline, x0, y0, s));
        mask.setColor(0);
        if (boundary.holes != null) {
            for (Roi hole : boundary.holes) {
                if (hole != null) {
                    // Holes are cleared, so the skeleton runs around them.
                    mask.fill(toMaskRoi(new DoublePolygon(hole), x0, y0, s));
                }
            }
        }
        byte[] pixels = (byte[]) mask.getPixels();
        ImageProcessor exclude = boundary.parentMask;
        changed = false;
        for (int i = 0; exclude != null && i < pixels.length; i++) {
            // Centre of mask pixel i mapped back to image pixel coordinates.
            int x = (int) (x0 + (i % w + 0.5) / s), y = (int) (y0 + (i / w + 0.5) / s);
            if (pixels[i] != 0 && x >= 0 && y >= 0 && x < exclude.getWidth() && y < exclude.getHeight() && exclude.get(x, y) != 0) {
                pixels[i] = 0;
                // Pixels under the parent mask are removed, and changed records that the cell was
                // cut.
                changed = true;
            }
        }
        // Taken before thinning, so that it gives each skeleton pixel's distance to the outline.
        FloatProcessor edm = new EDM().makeFloatEDM(mask, 0, false);
        mask.skeletonize(255);
        boolean[] on = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            on[i] = pixels[i] != 0;
        }
        // Pruning comes before tips and junctions are counted.
        prune(on, w, h, edm, filter.poleFactor);
        poleCount = 0;
        junctionCount = 0;
        boolean[] junction = new boolean[on.length];
        int start = -1;
        for (int i = 0; i < on.length; i++) {
            int cn = on[i] ? getCrossingNumber(on, w, h, i) : 0;
            poleCount += cn == 1 ? 1 : 0;
            junction[i] = cn >= 3;
            // Tips have crossing number 1 and junctions 3 or more. start is the pixel farthest
            // from the outline.
            start = on[i] && (start < 0 || edm.getf(i) > edm.getf(start)) ? i : start;
        }
        for (int i = 0; i < on.length; i++) {
            if (junction[i]) {
                junctionCount++;
                // Each connected cluster of junction pixels counts once and is then cleared.
                fill(junction, w, h, i);
            }
        }
        ArrayList<DoublePolygon> paths = new ArrayList<>();
        int[] previous = new int[on.length];
        // Two sweeps: the pixel farthest from start is one end of the longest path, and the pixel
        // farthest from that end is the other. previous then holds that path.
        double[] dist = start >= 0 ? getDistances(on, w, h, new int[]{start}, previous) : null;
        int a = start >= 0 ? getFarthest(dist) : -1;
        dist = a >= 0 ? getDistances(on, w, h, new int[]{a}, previous) : null;
        int b = a >= 0 ? getFarthest(dist) : -1;
        // With no skeleton, or a path shorter than one image pixel (s mask pixels), the Feret
        // diameter is used with two poles.
        if (b < 0 || dist[b] < s) {
            paths.add(outline.getFeretPolygon());
            poleCount = 2;
            junctionCount = 0;
            return paths;
        }
        boolean[] main = new boolean[on.length];
        paths.add(toPath(previous, b, main, x0, y0, s, w));
        // each remaining component is a branch, from its farthest pixel to the main path
        boolean[] rest = on.clone();
        for (int i = 0; i < on.length; i++) {
            // Only pixels connected to the main path can form branches; other pieces are dropped.
            rest[i] &= !main[i] && dist[i] < Double.MAX_VALUE;
        }
        for (int i = 0; i < on.length; i++) {
            if (rest[i]) {
                ArrayList<Integer> roots = new ArrayList<>();
                boolean[] component = new boolean[on.length];
                collect(rest, component, w, h, i, roots, main);
                int[] r = new int[roots.size()];
                for (int k = 0; k < r.length; k++) {
                    r[k] = roots.get(k);
                }
                double[] d = getDistances(component, w, h, r, previous);
                int far = getFarthest(d);
                // Branches shorter than one image pixel are dropped.
                if (far >= 0 && d[far] >= s) {
                    DoublePolygon branch = toPath(previous, far, new boolean[on.length], x0, y0, s, w);
                    // Reversed to run from the free end to the main path, the end that getAxis
                    // extends.
                    branch.reverse();
                    paths.add(branch);
                }
            }
        }
        return paths;
    }

    private static Roi toMaskRoi(DoublePolygon polygon, float x0, float y0, int s) {
        FloatPolygon p = new FloatPolygon();
        for (int i = 0; i < polygon.npoints; i++) {
            // Shifted to the mask origin and scaled by s.
            p.addPoint((polygon.xpoints[i] - x0) * s, (polygon.ypoints[i] - y0) * s);
        }
        return new PolygonRoi(p, Roi.POLYGON);
    }

    /**
     * Removes, shortest first, the end branches shorter than factor times the distance from their
     * junction to the outline, which are the twigs that noise on the outline adds.
     */
    private static void prune(boolean[] on, int w, int h, FloatProcessor edm, double factor) {
        while (true) {
            LinkedHashSet<Integer> best = null;
            double bestLength = Double.MAX_VALUE;
            for (int i = 0; i < on.length; i++) {
                if (on[i] && getCrossingNumber(on, w, h, i) == 1) {
                    LinkedHashSet<Integer> branch = new LinkedHashSet<>();
                    double length = 0;
                    int current = i, previous = -1;
                    // Walks from the tip until it reaches a junction or the line ends.
                    while (current >= 0 && getCrossingNumber(on, w, h, current) < 3) {
                        branch.add(current);
                        int next = -1;
                        for (int k = 0; k < 8 && next < 0; k++) {
                            int j = getNeighbour(w, h, current, k);
                            // Takes the first lit neighbour that has not been walked yet.
                            next = j >= 0 && on[j] && j != previous && !branch.contains(j) ? j : -1;
                        }
                        if (next >= 0) {
                            length += (next % w != current % w && next / w != current / w) ? Math.sqrt(2) : 1;
                        }
                        previous = current;
                        current = next;
                    }
                    // A branch that never reaches a junction is never pruned. The length is
                    // compared with factor times the distance map at the junction.
                    if (current >= 0 && length < factor * edm.getf(current) && length < bestLength) {
                        best = branch;
                        bestLength = length;
                    }
                }
            }
            if (best == null) {
                return;
            }
            // One branch per pass, since removing it changes the crossing numbers of the others.
            for (int i : best) {
                on[i] = false;
            }
        }
    }

    /**
     * Number of runs of skeleton pixels around pixel i: 1 at a tip, 2 along a line and 3 or more
     * at a junction.
     */
    private static int getCrossingNumber(boolean[] on, int w, int h, int i) {
        int count = 0;
        for (int k = 0; k < 8; k++) {
            int a = getNeighbour(w, h, i, k), b = getNeighbour(w, h, i, (k + 1) % 8);
            // Counts off-to-on steps around the ring: a pixel whose only neighbours are east and
            // west gives 2.
            count += !(a >= 0 && on[a]) && b >= 0 && on[b] ? 1 : 0;
        }
        return count;
    }

    private static int getNeighbour(int w, int h, int i, int k) {
        int x = i % w + DX[k], y = i / w + DY[k];
        // -1 outside the image.
        return x >= 0 && y >= 0 && x < w && y < h ? y * w + x : -1;
    }

    private static void fill(boolean[] on, int w, int h, int i) {
        ArrayList<Integer> stack = new ArrayList<>();
        stack.add(i);
        on[i] = false;
        while (!stack.isEmpty()) {
            int p = stack.remove(stack.size() - 1);
            for (int k = 0; k < 8; k++) {
                int j = getNeighbour(w, h, p, k);
                if (j >= 0 && on[j]) {
                    on[j] = false;
                    stack.add(j);
                }
            }
        }
    }

    /**
     * Moves the component of pixel i from rest to component, and lists its pixels next to the
     * main path.
     */
    private static void collect(boolean[] rest, boolean[] component, int w, int h, int i, ArrayList<Integer> roots, boolean[] main) {
        ArrayList<Integer> stack = new ArrayList<>();
        stack.add(i);
        rest[i] = false;
        while (!stack.isEmpty()) {
            int p = stack.remove(stack.size() - 1);
            component[p] = true;
            for (int k = 0; k < 8; k++) {
                int j = getNeighbour(w, h, p, k);
                // A pixel is a root when any neighbour lies on the main path; each root is listed
                // once.
                if (j >= 0 && main[j] && !roots.contains(p)) {
                    roots.add(p);
                }
                if (j >= 0 && rest[j]) {
                    rest[j] = false;
                    stack.add(j);
                }
            }
        }
    }

    /**
     * Path lengths over the skeleton from the sources, with the previous pixel of each path.
     */
    private static double[] getDistances(boolean[] on, int w, int h, int[] sources, int[] previous) {
        double[] dist = new double[on.length];
        Arrays.fill(dist, Double.MAX_VALUE);
        // previous is overwritten on every call, so it holds only the latest sweep.
        Arrays.fill(previous, -1);
        PriorityQueue<double[]> queue = new PriorityQueue<>((p, q) -> Double.compare(p[0], q[0]));
        for (int source : sources) {
            dist[source] = 0;
            queue.add(new double[]{0, source});
        }
        while (!queue.isEmpty()) {
            double[] e = queue.poll();
            int p = (int) e[1];
            // Skips an entry made stale by a shorter path found later.
            if (e[0] > dist[p]) {
                continue;
            }
            for (int k = 0; k < 8; k++) {
                int j = getNeighbour(w, h, p, k);
                double d = e[0] + (k % 2 == 1 ? Math.sqrt(2) : 1);
                if (j >= 0 && on[j] && d < dist[j]) {
                    dist[j] = d;
                    previous[j] = p;
                    queue.add(new double[]{d, j});
                }
            }
        }
        return dist;
    }

    private static int getFarthest(double[] dist) {
        int far = -1;
        for (int i = 0; i < dist.length; i++) {
            // Unreached pixels are ignored; -1 when none was reached.
            far = dist[i] < Double.MAX_VALUE && (far < 0 || dist[i] > dist[far]) ? i : far;
        }
        return far;
    }

    /**
     * Path ending at pixel end, in pixel coordinates of the image, marked in path.
     */
    private static DoublePolygon toPath(int[] previous, int end, boolean[] path, float x0, float y0, int s, int w) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        for (int i = end; i >= 0; i = previous[i]) {
            // Mask pixel back to image coordinates: mask pixel 9 at s 4 lies at x0 + 2.375.
            p.addPoint(x0 + (i % w + 0.5) / s, y0 + (i / w + 0.5) / s);
            path[i] = true;
        }
        // Reversed so the path starts at its source.
        p.reverse();
        return p;
    }

    /**
     * Resamples the path at AXIS_SIMPLIFICATION, smooths it AXIS_SMOOTH times, extends its ends
     * (its first end only for a branch) to the outline and resamples it at AXIS_RESOLUTION.
     */
    private static DoublePolygon getAxis(DoublePolygon path, DoublePolygon outline, ShapeFilter filter, boolean both) {
        DoublePolygon p = path.duplicate();
        // Point count from length and step, with the step at least 0.5 and at least 2 points:
        // length 10 at step 1 gives 11 points.
        p.setSize(Math.max(2, (int) Math.round(p.getLength(true) / Math.max(0.5, filter.axisSimplification)) + 1));
        p.smooth(filter.axisSmooth);
        for (int end = 0; end < (both ? 2 : 1); end++) {
            // Each pass reverses so the end to extend comes last. The first pass reaches the
            // original first end; a branch is reversed back afterwards.
            p.reverse();
            // The direction is taken from the point two steps back, not from the last segment
            // alone.
            int i = p.npoints - 1, j = Math.max(0, p.npoints - 3);
            double dx = p.xpoints[i] - p.xpoints[j], dy = p.ypoints[i] - p.ypoints[j];
            double n = Math.sqrt(dx * dx + dy * dy);
            // A zero direction or a NaN distance leaves that end as it is.
            double d = n > 0 ? Axis.getRayDistance(outline, p.xpoints[i], p.ypoints[i], dx / n, dy / n) : Double.NaN;
            if (!Double.isNaN(d)) {
                p.addPoint(p.xpoints[i] + dx / n * d, p.ypoints[i] + dy / n * d);
            }
        }
        if (!both) {
            p.reverse();
        }
        p.setSize(Math.max(2, (int) Math.round(p.getLength(true) / Math.max(0.5, filter.axisResolution)) + 1));
        return p;
    }

    /**
     * Outline around the axis: a constant width for rods (the measured one, or INTERPOLATION_WIDTH
     * when INTERPOLATION_WIDTHMODE is 1), the measured widths otherwise, with round poles as wide
     * as the cell at their origin.
     */
    private DoublePolygon getOutline(Axis axis, DoublePolygon outline, ShapeFilter filter) {
        DoublePolygon line = axis.get(0).duplicate();
        double length = line.getLength(true);
        // Resampled every half pixel, with at least 3 points, so the caps get enough points.
        line.setSize(Math.max(3, (int) Math.round(length / 0.5) + 1));
        boolean rod = boundary.isInterpolated(Boundary.INTERPOLATION_MODE_RODSHAPED);
        double[] widths = Axis.getWidths(outline, line, null);
        // For a rod in width mode 1 this is INTERPOLATION_WIDTH in pixels; otherwise it is the
        // mean width along the body.
        double constant = rod && filter.interpolationWidthMode == 1 ? boundary.getCalibration().getRawDistance(filter.interpolationWidth) : new Stat(Axis.getWidths(outline, axis.get(5), null)).mean;
        double[] cumulated = line.getCumulatedDistance();
        Pole[] poles = {axis.getPole(0), axis.getPole(1)};
        DoublePolygon left = new DoublePolygon(Roi.POLYGON), right = new DoublePolygon(Roi.POLYGON);
        for (int i = 0; i < line.npoints; i++) {
            // Each point belongs to the pole on its own half of the axis.
            int end = cumulated[i] < length / 2 ? 0 : 1;
            double e = end == 0 ? cumulated[i] : length - cumulated[i];
            // Rods, missing poles and NaN pole widths use the constant width.
            double cap = rod || poles[end] == null || Float.isNaN(poles[end].width) ? constant : poles[end].width;
            // Within a pole's length, and everywhere for rods, the cap width is used; elsewhere
            // the measured width is used.
            double r = (rod || Double.isNaN(widths[i]) || poles[end] == null || e < poles[end].length ? cap : widths[i]) / 2;
            // Within r of an end the half width follows a circle of radius r: r 4 and e 1 give
            // sqrt(16 - 9), about 2.65.
            double half = e < r ? Math.sqrt(Math.max(0, r * r - (r - e) * (r - e))) : r;
            int i0 = Math.max(0, i - 1), i1 = Math.min(line.npoints - 1, i + 1);
            // Tangent from the neighbours on each side, one-sided at the ends.
            double tx = line.xpoints[i1] - line.xpoints[i0], ty = line.ypoints[i1] - line.ypoints[i0];
            double n = Math.sqrt(tx * tx + ty * ty);
            // The left side is offset along the normal (-ty, tx), the right side the opposite way.
            left.addPoint(line.xpoints[i] - ty / n * half, line.ypoints[i] + tx / n * half);
            right.addPoint(line.xpoints[i] + ty / n * half, line.ypoints[i] - tx / n * half);
        }
        // The right side is walked back without its two end points. These equal the left ones,
        // since the half width is 0 at both ends.
        for (int i = right.npoints - 2; i > 0; i--) {
            left.addPoint(right, i);
        }
        return left;
    }
}
