/*
 * Checks the static helpers of Geometry: statistics that skip NaN and can start from an index,
 * with double and float arrays; array helpers for interpolation, thresholding, filtering,
 * normalising and finding peaks; and angles, degree-to-radian ranges, a gaussian and histogram
 * bins. Each expected value is worked out by hand from a short literal array.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import org.junit.Test;

public class GeometryTest {

    private static final double NaN = Double.NaN;

    @Test
    public void statisticsSkipNaNAndStartAtIndex() {
        // The values that count are 4, 1, 3 and 2. Their mean is 10 / 4 = 2.5, and the median of
        // 1, 2, 3, 4 is 2.5.
        double[] a = {4, NaN, 1, 3, 2};
        assertEquals(2.5, Geometry.mean(a), 0);
        assertEquals(2.5, Geometry.median(a), 0);
        assertEquals(1, Geometry.min(a), 0);
        assertEquals(4, Geometry.max(a), 0);
        // Deviations from 2.5 square to 2.25 + 2.25 + 0.25 + 0.25 = 5, divided by n - 1 = 3 for
        // the sample deviation.
        assertEquals(Math.sqrt(5 / 3.0), Geometry.stdev(a, NaN), 1e-12);
        assertEquals(4, Geometry.count(a), 0);
        assertEquals(4, Geometry.first(a), 0);
        assertEquals(2, Geometry.last(a), 0);
        // From index 2 on; NaN as the start index is the whole array, as Stat passes it.
        assertEquals(2, Geometry.mean(a, 2), 0);
        assertEquals(3, Geometry.max(a, 2), 0);
        assertEquals(Geometry.median(a), Geometry.median(a, NaN), 0);
        float[] f = {4, Float.NaN, 1, 3, 2};
        float mean = Geometry.mean(f, Float.NaN);
        assertEquals(2.5f, mean, 0);
        assertEquals(1f, Geometry.min(f, Float.NaN), 0);
        // A single value gives 0 rather than the NaN that dividing by n - 1 = 0 would give.
        assertEquals(0, Geometry.stdev(new double[]{5}, NaN), 0);
        assertTrue(Double.isNaN(Geometry.mean(new double[]{NaN})) && Double.isNaN(Geometry.max(new double[0])));
        // getStat follows STATISTIC_NAME: Mean, Max, Min, Sum, StdDev, Median.
        double[] expected = {2.5, 4, 1, 10, Math.sqrt(5 / 3.0), 2.5};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Geometry.STATISTIC_NAME[i], expected[i], Geometry.getStat(i, a), 1e-12);
            // The NONE list has one extra entry in front, so its names sit one place later.
            assertEquals(Geometry.STATISTIC_NAME[i], Geometry.STATISTIC_NAME_NONE[i + 1]);
        }
        assertEquals(1, Geometry.getPearsonCoefficient(new double[][]{{1, 2, 3}, {2, 4, 6}}), 1e-12);
        assertEquals(-1, Geometry.getPearsonCoefficient(new double[][]{{1, 2, 3}, {3, 2, 1}}), 1e-12);
    }

    @Test
    public void arrayHelpers() {
        assertArrayEquals(new float[]{1, 3}, Geometry.removeNullValues(new float[]{Float.NaN, 1, Float.NaN, 3}), 0);
        // Five points spread over {0, 1, 3} fall at positions 0, 0.5, 1, 1.5 and 2, giving 0, 0.5,
        // 1, 2 and 3.
        assertArrayEquals(new double[]{0, 0.5, 1, 2, 3}, Geometry.interpolate(new double[]{0, 1, 3}, 5), 1e-12);
        // Fraction 0.625 of five points is position 0.625 * 4 = 2.5, between the values 2 and 3.
        assertEquals(2.5f, Geometry.interpolate(0.625, new float[]{0, 1, 2, 3, 4}), 1e-6);
        assertEquals(4f, Geometry.interpolate(1.0, new float[]{0, 1, 2, 3, 4}), 0);
        float[][] img = new float[2][2];
        Geometry.fill(img, 0.5f);
        img[1][1] = 0.001f;
        img[0][1] = 2;
        // 0.001 is below 0.01 and becomes NaN, so min and max then see only 0.5, 0.5 and 2.
        Geometry.threshold(img, 0.01f);
        assertTrue(Float.isNaN(img[1][1]));
        assertEquals(0.5f, Geometry.min(img), 0);
        assertEquals(2f, Geometry.max(img), 0);
        // A window of radius 1 replaces the spike 9 with the median of its neighbours.
        assertArrayEquals(new double[]{1, 1, 1, 1, 1}, Geometry.medianFilter(new double[]{1, 1, 9, 1, 1}, 1), 0);
        // Each value maps to (x - min) / (max - min), which is (x - 2) / 2 here.
        assertArrayEquals(new double[]{0, 0.5, 1}, Geometry.normalize(new double[]{2, 3, 4}), 0);
        // Two clear peaks, the higher first; a bump of 5 % of the range and the rising end are left out.
        double[] profile = {0, 5, 0, 0, 10, 0, 0.5, 0, 0, 3};
        assertArrayEquals(new int[]{4, 1}, Geometry.findMaxima(profile, 0.1, true));
        // The other flag value gives three maxima.
        assertEquals(3, Geometry.findMaxima(profile, 0.1, false).length);
    }

    @Test
    public void anglesAndBins() {
        // Same sign for points on the same side of the line from (0, 0) towards (10, 0).
        assertEquals(Math.PI / 2, Geometry.getSignedAngle(10, 0, 0, 0, 0, 5), 1e-12);
        assertEquals(-Math.PI / 4, Geometry.getSignedAngle(10, 0, 0, 0, 3, -3), 1e-12);
        Range r = Geometry.toRadian(new Range(-90, 180));
        assertEquals(-Math.PI / 2, r.min, 1e-12);
        assertEquals(Math.PI, r.max, 1e-12);
        assertEquals(1, Geometry.gaussian(0, 2), 0);
        // The gaussian at x = 2 with sigma 2 is exp(-4 / 8) = exp(-0.5).
        assertEquals(Math.exp(-0.5), Geometry.gaussian(2, 2), 1e-12);
        // Five bins over 0 to 10 are each 2 wide.
        assertEquals(0, Geometry.getBin(0, 0, 10, 5), 0);
        assertEquals(2, Geometry.getBin(5, 0, 10, 5), 0);
        // The maximum 10 falls in the last bin, 4.
        assertEquals(4, Geometry.getBin(10, 0, 10, 5), 0);
        // A value outside the range has no bin.
        assertTrue(Double.isNaN(Geometry.getBin(11, 0, 10, 5)));
    }
}
