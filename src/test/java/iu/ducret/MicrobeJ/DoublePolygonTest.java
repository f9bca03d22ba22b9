/*
 * Tests the DoublePolygon geometry used by the outline tools: storing and reloading generated rod
 * outlines, orthogonal projection onto outlines and lines, resampling at equal arc length, area
 * and shape measures, splitting and transforms, and projection rays. The helpers build test shapes
 * from coordinate pairs. A closed POLYGON and an open POLYLINE behave differently, since the
 * closing segment counts only for the closed one.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.gui.Roi;
import ij.process.ShortProcessor;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class DoublePolygonTest {

    /**
     * Reads xy as x, y pairs, so an odd count fails at xy[i + 1].
     */
    private static DoublePolygon poly(int type, double... xy) {
        DoublePolygon p = new DoublePolygon(type);
        for (int i = 0; i < xy.length; i += 2) {
            p.addPoint(xy[i], xy[i + 1]);
        }
        return p;
    }

    private static DoublePolygon square() {
        return poly(Roi.POLYGON, 0, 0, 10, 0, 10, 10, 0, 10);
    }

    /**
     * Places n points counterclockwise, starting at angle 0, on a circle of radius r around the
     * origin.
     */
    private static DoublePolygon circle(double r, int n) {
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        for (int i = 0; i < n; i++) {
            p.addPoint(r * Math.cos(2 * Math.PI * i / n), r * Math.sin(2 * Math.PI * i / n));
        }
        return p;
    }

    /** The calls of RodShaped_Generator.run, in its order, with a fixed Random. */
    @Test
    public void rodShapedGeneratorOutlineIsStoredAndReloaded() throws Exception {
        // A fixed seed makes the three random rods the same on each run.
        Random random = new Random(7);
        double sc = 5;
        FloatPoint center = new FloatPoint(75, 75);
        File file = File.createTempFile("Cell_1", ".p");
        file.deleteOnExit();
        for (int i = 0; i < 3; i++) {
            // Width around 12 and length around 50, with a random direction k in [0, π) and small
            // jitters of sd π/40 at the two ends.
            double wa = 12 + random.nextGaussian();
            double l = 50 + 10 * random.nextGaussian();
            double k = random.nextDouble() * Math.PI;
            double ka = k + Math.PI / 40 * random.nextGaussian();
            double kb = k + Math.PI + Math.PI / 40 * random.nextGaussian();
            double kp1 = kb + Math.PI / 40 * random.nextGaussian();
            DoublePolygon poly0 = new DoublePolygon(6);
            poly0.addPoint(new FloatPoint(center.x + l / 2 * Math.cos(ka), center.y + l / 2 * Math.sin(ka)));
            poly0.addPoint(new FloatPoint(center.x + l / 4 * Math.cos(k), center.y + l / 4 * Math.sin(k)));
            poly0.addPoint(center);
            poly0.addPoint(new FloatPoint(center.x + l / 4 * Math.cos(kb), center.y + l / 4 * Math.sin(kb)));
            poly0.addPoint(new FloatPoint(center.x + l / 2 * Math.cos(kp1), center.y + l / 2 * Math.sin(kp1)));
            poly0.fitSpline(2);
            DoublePolygon boundary = poly0.getBoundary(wa, 1, 1.2, 1.2);
            boundary.scale(sc);
            boundary.store(file.getPath());

            DoublePolygon loaded = DoublePolygon.load(file.getPath());
            assertEquals(boundary.npoints, loaded.npoints);
            // Coordinates must survive the file round trip exactly, with a delta of 0.
            assertArrayEquals(Arrays.copyOf(boundary.xpoints, boundary.npoints), Arrays.copyOf(loaded.xpoints, loaded.npoints), 0);
            assertArrayEquals(Arrays.copyOf(boundary.ypoints, boundary.npoints), Arrays.copyOf(loaded.ypoints, loaded.npoints), 0);
            assertEquals(wa * sc, loaded.w, 1e-9);
            assertEquals(l * sc, loaded.l, 0.03 * l * sc);
            // A rod of width w, length l and half elliptic poles of half axis 1.2 w / 2.
            double r = loaded.w / 2, a = 1.2 * r;
            // A rectangle of w by l - 2a plus two half ellipses of half axes r and a, which
            // together make π r a; for example w = 60, l = 250 gives 60 × 178 + π × 30 × 36 ≈
            // 14073.
            assertEquals(loaded.w * (loaded.l - 2 * a) + Math.PI * r * a, loaded.getArea(), 0.01 * loaded.getArea());

            ShortProcessor ip = new ShortProcessor(750, 750);
            ip.setValue(1000);
            ip.fill(loaded.getRoi());
            // The mean of a 1000-filled mask divided by 1000 is the covered fraction, so
            // multiplying by 750 × 750 counts the filled pixels.
            assertEquals(loaded.getArea(), ip.getStats().mean / 1000 * 750 * 750, 0.01 * loaded.getArea());
        }
    }

    @Test
    public void projectionOrthogonal() {
        // The foot of (5, -3) on the bottom edge is (5, 0) at distance 3, on segment 0 of a
        // 40-long outline.
        ProjectionPoint p = square().getProjectionOrthogonal(5, -3);
        assertEquals(5, p.x, 1e-6);
        assertEquals(0, p.y, 1e-6);
        assertEquals(3, p.projection, 1e-6);
        assertEquals(40, p.length, 1e-6);
        assertEquals(0, p.index);
        assertTrue(p.isOnSegment());
        // The closing segment of the outline counts: (0, 10) to (0, 0).
        p = square().getProjectionOrthogonal(-1, 4);
        assertEquals(3, p.index);
        // Arc length to the foot: 10 + 10 + 10 to (0, 10), then 6 down to (0, 4), which is 36.
        assertEquals(36, p.distance, 1e-6);
        // Beyond the end of a line, the foot is the end and is not on the segment.
        DoublePolygon line = poly(Roi.POLYLINE, 0, 0, 10, 0);
        p = line.getProjectionOrthogonal(new FloatPoint(12, 1));
        assertEquals(10, p.x, 1e-6);
        assertFalse(p.isOnSegment());
        // The foot is clamped to (10, 0), so the distance is √(2² + 1²) = √5.
        assertEquals(Math.sqrt(5), p.projection, 1e-6);
        // The foot at x 7.5 on a 10-long line is at 0.75 of its length.
        assertEquals(0.75, line.getProjectionOrthogonal(7.5, -4).getRelativePosition(), 1e-6);
    }

    @Test
    public void resamplingAtEqualArcLength() {
        DoublePolygon line = poly(Roi.POLYLINE, 0, 0, 10, 0, 10, 10);
        DoublePolygon p = line.duplicate();
        // The 20-long line gets 5 points at arc 0, 5, 10, 15 and 20.
        p.setSize(5);
        assertArrayEquals(new double[]{0, 0, 5, 0, 10, 0, 10, 5, 10, 10}, DoublePolygon.toDouble(p), 1e-5);
        p = line.duplicate();
        p.interpolate(1);
        // A step of 1 along 20 units gives 21 points, so each point's cumulated distance equals
        // its index.
        assertEquals(21, p.npoints);
        double[] d = p.getCumulatedDistance();
        for (int i = 0; i < p.npoints; i++) {
            assertEquals(i, d[i], 1e-4);
        }
        // Relative 0.75 is arc 15, which is (10, 5).
        assertEquals(5, line.getPointRelative(0.75).y, 1e-6);
        // A closed outline is resampled all round, without repeating its first point.
        p = square();
        p.setSize(8);
        // Perimeter 40 over 8 points gives a spacing of 5.
        assertArrayEquals(new double[]{0, 0, 5, 0, 10, 0, 10, 5, 10, 10, 5, 10, 0, 10, 0, 5}, DoublePolygon.toDouble(p), 1e-5);
    }

    @Test
    public void areaAndShapeMeasures() {
        DoublePolygon s = square();
        assertEquals(100, s.getArea(), 1e-9);
        assertEquals(40, s.getPerimeter(), 1e-9);
        // 4π × 100 / 40² = π/4.
        assertEquals(Math.PI / 4, s.getCircularity(), 1e-9);
        assertEquals(5, s.getCentroid().x, 1e-6);
        // 30 is the perimeter without the closing segment.
        assertEquals(30, s.getLength(true), 1e-9);
        assertEquals(Math.PI * 100, new DoublePolygon(DoublePolygon.getOvalPolygon(0, 0, 20, 20)).getArea(), 2);
        DoublePolygon c = circle(10, 200);
        c.dilate(1);
        // Dilating by 1 grows the radius to 11, so the area is 121π.
        assertEquals(Math.PI * 121, c.getArea(), 1);
        for (double k : circle(10, 100).getSignedCurvature(3, true)) {
            // A circle of radius 10 has curvature 1/10, positive for this counterclockwise order.
            assertEquals(0.1, k, 1e-3);
        }
        DoublePolygon shifted = square();
        shifted.translate(5, 0);
        // The shifted squares share a 5 × 10 strip: area 50, which is half of each.
        assertArrayEquals(new double[]{50, 0.5, 0.5}, s.getOverlapArea(shifted), 1e-6);
        // A plus sign: the bars cross with no vertex inside the other.
        DoublePolygon bar = poly(Roi.POLYGON, -1, 4, 11, 4, 11, 6, -1, 6);
        assertTrue(s.duplicate(Roi.POLYGON).overlaps(poly(Roi.POLYGON, 4, -1, 6, -1, 6, 11, 4, 11)) && s.overlaps(bar));
        bar.translate(20, 0);
        assertFalse(s.overlaps(bar));
    }

    @Test
    public void partsAndTransformations() {
        DoublePolygon line = poly(Roi.POLYLINE, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0);
        assertEquals(3, line.sub(1, 3).npoints);
        // Splits at the vertex nearest (2.2, 0.3), which is (2, 0), so the first part holds x 0, 1
        // and 2, and the second starts at 2.
        DoublePolygon[] parts = line.split(2.2, 0.3);
        assertEquals(3, parts[0].npoints);
        assertEquals(2, parts[1].getFirst().x, 0);
        // A closed outline splits into one line from the split vertex round back to it.
        parts = square().split(10, 10.2);
        assertEquals(1, parts.length);
        assertArrayEquals(new double[]{10, 10, 0, 10, 0, 0, 10, 0, 10, 10}, DoublePolygon.toDouble(parts[0]), 0);
        line.resize(3, 2);
        // The line's ends move from 0 and 4 to -2 and 6.
        assertEquals(-2, line.getFirst().x, 1e-6);
        assertEquals(6, line.getLast().x, 1e-6);
        line.w = 2;
        line.scale(3);
        // scale multiplies both the coordinates (6 to 18) and w (2 to 6).
        assertEquals(18, line.getLast().x, 1e-6);
        assertEquals(6, line.w, 0);
        // The half at x >= 0 is kept and mirrored; points at x < 0 are dropped.
        DoublePolygon half = poly(0, 0, -5, 3, -3, -1, 0, 3, 3, 0, 5);
        half.closeVertically();
        // The points on x = 0 are not repeated, and the inner points come back mirrored in reverse
        // order.
        assertArrayEquals(new double[]{0, -5, 3, -3, 3, 3, 0, 5, -3, 3, -3, -3}, DoublePolygon.toDouble(half), 0);
        // High frequencies go, the circle stays.
        DoublePolygon c = circle(10, 64);
        // Pushing every other point out by 10% makes the radius alternate between 11 and 10, the
        // highest frequency there is, with a mean of 10.5.
        for (int i = 0; i < 64; i += 2) {
            c.xpoints[i] *= 1.1;
            c.ypoints[i] *= 1.1;
        }
        c.smoothButterworth(2, 0.2);
        for (int i = 0; i < 64; i++) {
            assertEquals(10.5, Math.hypot(c.xpoints[i], c.ypoints[i]), 0.05);
        }
    }

    /** Pole turns the origin-to-tip direction by -angle to reach the side of negative signed angles. */
    @Test
    public void projectionRayTurnsLikeSignedAngle() {
        FloatPoint origin = new FloatPoint(0, 0), tip = new FloatPoint(0, 10);
        // Points 0 to 100 of 200 form the upper half circle from (10, 0) round to (-10, 0).
        DoublePolygon pole = circle(10, 200).sub(0, 100);
        FloatPoint p = DoublePolygon.getProjection(origin, tip, pole, -Math.PI / 4);
        assertEquals(10, Geometry.getDist(origin, p), 0.01);
        assertEquals(-Math.PI / 4, Geometry.getSignedAngle(tip, origin, p), 1e-3);
        // A turn of π/2 + 0.3 from the tip aims below the half circle, so there is no hit and the
        // result is NaN.
        assertTrue(Float.isNaN(DoublePolygon.getProjection(origin, tip, pole, Math.PI / 2 + 0.3).x));
        // (10, 0), (0, 10) and (-10, 0) lie on the circle of radius 10 around the origin.
        FloatPoint center = DoublePolygon.getCurvatureCenter(10, 0, 0, 10, -10, 0);
        assertEquals(0, Geometry.getDist(origin, center), 1e-6);
        // A FloatPoint built without arguments holds NaN coordinates.
        assertTrue(Float.isNaN(new FloatPoint().x));
    }
}
