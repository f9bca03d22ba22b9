package iu.ducret.MicrobeJ;

import ij.plugin.filter.MaximumFinder;

import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * Static helpers for distances, angles and statistics of arrays. The statistics skip NaN values
 * and give NaN when no value is left. The forms with a start index use the values from that index
 * on (NaN counts as 0). The float forms of the statistics return float.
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
        return getSignedAngle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
    }

    /**
     * Angle at (x2, y2) that turns the direction to (x1, y1) into the direction to (x3, y3), from
     * -PI to PI; its sign tells on which side of that first direction (x3, y3) lies.
     */
    public static double getSignedAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
        double ux = x1 - x2, uy = y1 - y2, vx = x3 - x2, vy = y3 - y2;
        // The cross product gives the sine part and the dot product the cosine part. Example: (1,
        // 0), (0, 0), (0, 1) give atan2(1, 0) = PI/2.
        return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
    }

    /**
     * Converts the range, given in degrees, to radians in place and returns it.
     */
    public static Range toRadian(Range range) {
        // The range passed in is changed.
        range.factor(Math.PI / 180);
        return range;
    }

    /**
     * Unnormalised gaussian, 1 at x = 0.
     */
    public static double gaussian(double x, double sigma) {
        return Math.exp(-x * x / (2 * sigma * sigma));
    }

    /* Statistics */

    /**
     * Statistic number statistic, in the order of STATISTIC_NAME; NaN for any other number.
     */
    public static double getStat(int statistic, double[] array) {
        switch (statistic) {
            case 0:
                return mean(array);
            case 1:
                return max(array);
            case 2:
                return min(array);
            case 3:
                // The sum is taken as mean times count so NaN values are skipped and an empty
                // array gives NaN, not 0. Example: {1, NaN, 3} gives 2 * 2 = 4.
                return mean(array) * count(array);
            case 4:
                return stdev(array, 0);
            case 5:
                return median(array);
            default:
                return Double.NaN;
        }
    }

    public static double mean(double[] array) {
        return mean(array, 0);
    }

    public static double mean(double[] array, double startValue) {
        double[] values = values(array, startValue);
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        // With no value left this is 0 / 0, so NaN.
        return sum / values.length;
    }

    public static float mean(float[] array) {
        return mean(array, 0);
    }

    public static float mean(float[] array, float startValue) {
        return (float) mean(toDouble(array), startValue);
    }

    public static double median(double[] array) {
        return median(array, 0);
    }

    public static double median(double[] array, double startValue) {
        double[] values = sorted(array, startValue);
        int n = values.length;
        if (n == 0) {
            return Double.NaN;
        }
        // An even count averages the two middle values. Example: {1, 2, 3, 4} gives 2.5.
        return n % 2 == 1 ? values[n / 2] : (values[n / 2 - 1] + values[n / 2]) / 2;
    }

    public static float median(float[] array, float startValue) {
        return (float) median(toDouble(array), startValue);
    }

    public static double min(double[] array) {
        return min(array, 0);
    }

    public static double min(double[] array, double startValue) {
        double[] values = sorted(array, startValue);
        return values.length > 0 ? values[0] : Double.NaN;
    }

    public static float min(float[] array, float startValue) {
        return (float) min(toDouble(array), startValue);
    }

    public static float min(float[][] array) {
        return (float) min(flatten(array));
    }

    public static double max(double[] array) {
        return max(array, 0);
    }

    public static double max(double[] array, double startValue) {
        double[] values = sorted(array, startValue);
        return values.length > 0 ? values[values.length - 1] : Double.NaN;
    }

    public static float max(float[] array, float startValue) {
        return (float) max(toDouble(array), startValue);
    }

    public static float max(float[][] array) {
        return (float) max(flatten(array));
    }

    /**
     * Sample standard deviation (n - 1); 0 for a single value.
     */
    public static double stdev(double[] array, double startValue) {
        double[] values = values(array, startValue);
        double mean = mean(values);
        double sum = 0;
        for (double v : values) {
            sum += (v - mean) * (v - mean);
        }
        // The check comes after the sum, so the sum is only used with two or more values.
        if (values.length < 2) {
            return values.length == 1 ? 0 : Double.NaN;
        }
        return Math.sqrt(sum / (values.length - 1));
    }

    public static float stdev(float[] array, float startValue) {
        return (float) stdev(toDouble(array), startValue);
    }

    /**
     * Number of values that are not NaN.
     */
    public static double count(double[] array) {
        return removeNullValues(array).length;
    }

    /**
     * First value that is not NaN.
     */
    public static double first(double[] array) {
        double[] values = removeNullValues(array);
        return values.length > 0 ? values[0] : Double.NaN;
    }

    /**
     * Last value that is not NaN.
     */
    public static double last(double[] array) {
        double[] values = removeNullValues(array);
        return values.length > 0 ? values[values.length - 1] : Double.NaN;
    }

    /**
     * Index, from 0 to binCount - 1, of the bin of value when [min, max] is cut in binCount equal
     * bins; max falls in the last bin, and a value outside the range gives NaN.
     */
    public static double getBin(double value, double min, double max, int binCount) {
        if (value < min || value > max) {
            return Double.NaN;
        }
        // Math.min keeps the value at max in the last bin. Example: min 0, max 10, 4 bins: 2.5
        // gives bin 1, and 10 gives floor(4) = 4, which is capped to 3.
        return Math.min(binCount - 1, Math.floor((value - min) / (max - min) * binCount));
    }

    /**
     * Pearson coefficient of the pixel pairs pixels[0][i], pixels[1][i].
     */
    public static double getPearsonCoefficient(double[][] pixels) {
        double m0 = mean(pixels[0]), m1 = mean(pixels[1]);
        double s01 = 0, s00 = 0, s11 = 0;
        // pixels[1] must be at least as long as pixels[0].
        for (int i = 0; i < pixels[0].length; i++) {
            double d0 = pixels[0][i] - m0, d1 = pixels[1][i] - m1;
            s01 += d0 * d1;
            s00 += d0 * d0;
            s11 += d1 * d1;
        }
        return s01 / Math.sqrt(s00 * s11);
    }

    /* Arrays */

    /**
     * The values that are not NaN, in their order.
     */
    public static double[] removeNullValues(double[] array) {
        double[] values = new double[array.length];
        int n = 0;
        for (double v : array) {
            if (!Double.isNaN(v)) {
                values[n++] = v;
            }
        }
        // Trims the buffer to the values kept.
        return Arrays.copyOf(values, n);
    }

    public static float[] removeNullValues(float[] array) {
        return toFloat(removeNullValues(toDouble(array)));
    }

    public static float[] toFloat(double[] array) {
        float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = (float) array[i];
        }
        return result;
    }

    public static float[][] toFloat(double[][] array) {
        float[][] result = new float[array.length][];
        for (int i = 0; i < array.length; i++) {
            result[i] = toFloat(array[i]);
        }
        return result;
    }

    public static double[] toDouble(float[] array) {
        double[] result = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static void fill(double[][] array, double value) {
        for (double[] row : array) {
            Arrays.fill(row, value);
        }
    }

    public static void fill(float[][] array, float value) {
        for (float[] row : array) {
            Arrays.fill(row, value);
        }
    }

    /**
     * Sets every value below threshold to NaN.
     */
    public static void threshold(float[][] array, float threshold) {
        for (float[] row : array) {
            for (int i = 0; i < row.length; i++) {
                if (row[i] < threshold) {
                    row[i] = Float.NaN;
                }
            }
        }
    }

    /**
     * Resamples the array linearly to count values; the first and last values are kept.
     */
    public static double[] interpolate(double[] array, int count) {
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // A count of 1 gives only the first value; a count of 0 gives an empty array.
            result[i] = interpolate(count > 1 ? i / (count - 1.0) : 0, array);
        }
        return result;
    }

    public static float[] interpolate(float[] array, int count) {
        return toFloat(interpolate(toDouble(array), count));
    }

    /**
     * Value at a relative position (0 to 1) along the array.
     */
    public static float interpolate(double position, float[] array) {
        return (float) interpolate(position, toDouble(array));
    }

    /**
     * Linear value at position (0 for the first value, 1 for the last, clamped to that range);
     * NaN for an empty array.
     */
    private static double interpolate(double position, double[] array) {
        int n = array.length;
        if (n < 2) {
            return n == 1 ? array[0] : Double.NaN;
        }
        // Example: 5 values at position 0.3 give p = 1.2, i = 1, so array[1] + 0.2 * (array[2] -
        // array[1]).
        double p = Math.max(0, Math.min(1, position)) * (n - 1);
        // Capping i at n - 2 keeps i + 1 in range; at position 1 this gives exactly the last
        // value.
        int i = Math.min((int) p, n - 2);
        return array[i] + (p - i) * (array[i + 1] - array[i]);
    }

    /**
     * Median of each value with its radius neighbours on both sides, fewer at the ends.
     */
    public static double[] medianFilter(double[] array, int radius) {
        double[] result = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            // The window is cut at the array ends, and NaN values in it are skipped by median.
            result[i] = median(Arrays.copyOfRange(array, Math.max(0, i - radius), Math.min(array.length, i + radius + 1)));
        }
        return result;
    }

    /**
     * Rescales the values linearly so that the minimum becomes 0 and the maximum 1.
     */
    public static double[] normalize(double[] array) {
        double min = min(array), range = max(array) - min;
        double[] result = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            // min and max skip NaN, and a NaN input stays NaN.
            result[i] = (array[i] - min) / range;
        }
        return result;
    }

    /**
     * Indices of the maxima that stand out by more than threshold from their surroundings, the
     * strongest first; with relative, threshold is a fraction of the value range. Maxima at the
     * ends are left out.
     */
    public static int[] findMaxima(double[] array, double threshold, boolean relative) {
        // A relative threshold is scaled by the value range, which skips NaN.
        return MaximumFinder.findMaxima(array, relative ? threshold * (max(array) - min(array)) : threshold, true);
    }

    /**
     * The values from index start on, without NaN.
     */
    private static double[] values(double[] array, double start) {
        // start is truncated to an int and must not be negative. A start past the end leaves no
        // values, so the statistics give NaN.
        return removeNullValues(Arrays.copyOfRange(array, Math.min((int) start, array.length), array.length));
    }

    private static double[] sorted(double[] array, double start) {
        double[] values = values(array, start);
        Arrays.sort(values);
        return values;
    }

    private static double[] flatten(float[][] array) {
        // Rows may differ in length; each one is appended in turn.
        double[] result = new double[0];
        for (float[] row : array) {
            int n = result.length;
            result = Arrays.copyOf(result, n + row.length);
            System.arraycopy(toDouble(row), 0, result, n, row.length);
        }
        return result;
    }
}
