/*
 * Describes a contour by a length, widths resampled to 11 points along that length, and two pole
 * profiles of angle-dependent factors. The static stat methods combine arrays of these shapes
 * value by value with Geometry.getStat into one summary shape. getCellPolygon turns the
 * description into a drawable outline: it sweeps half-widths from one end of the length to the
 * other and adds curved caps at both ends. getPolarCoord maps relative positions on the shape into
 * that same frame. toContourShape gathers shapes from mixed objects, including ShapeValue holders.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ContourShape implements Serializable {

    public static final int WIDTHS_COUNT = 11;
    public static final int POLES_COUNT = 2;
    public static final int POLES_ANGLE_COUNT = 4;
    public final float sLength;
    public final float[] sWidths;
    public final float[][] ePoles;

    public ContourShape(double sLength, double[] sWidths, double[][] ePoles) {
        this.sLength = (float) sLength;
        // The widths are resampled to WIDTHS_COUNT whatever their input length, so later code can
        // index them in lockstep.
        this.sWidths = Geometry.toFloat(Geometry.interpolate(sWidths, WIDTHS_COUNT));
        this.ePoles = Geometry.toFloat(ePoles);
    }

    public float getShortLength() {
        return this.sLength;
    }

    public float[] getWidths() {
        return this.sWidths;
    }

    public float[][] getPoles() {
        return this.ePoles;
    }

    public float[] getPole(int i) {
        // An index out of range returns an empty array rather than null.
        return i >= 0 && i < ePoles.length ? ePoles[i] : new float[0];
    }

    public static ContourShape getContourStat(int measure, ContourShape[] shapes) {
        double sLength = getLengthStat(measure, shapes);
        double[] sWidths = getWidthStat(measure, shapes);
        double[][] ePoles = getPoleStat(measure, shapes);
        return new ContourShape(sLength, sWidths, ePoles);
    }

    /**
     * Null shapes and NaN lengths are skipped, and Arrays.copyOf trims the buffer to the count
     * actually filled.
     */
    public static double getLengthStat(int measure, ContourShape[] shapes) {
        double[] data = new double[shapes.length];
        int count = 0;
        for (ContourShape shape : shapes) {
            if (shape != null && !Double.isNaN(shape.sLength)) {
                data[count] = shape.sLength;
                count++;
            }
        }
        return Geometry.getStat(measure, Arrays.copyOf(data, count));
    }

    public static double[] getWidthStat(int measure, ContourShape[] shapes) {
        // One row per width position and one column per shape. The NaN pre-fill stays in the
        // columns of null shapes.
        double[][] data = new double[WIDTHS_COUNT][shapes.length];
        Geometry.fill(data, Double.NaN);
        for (int i = 0; i < shapes.length; i++) {
            if (shapes[i] != null) {
                for (int j = 0; j < WIDTHS_COUNT; j++) {
                    if (j < shapes[i].sWidths.length) {
                        data[j][i] = shapes[i].sWidths[j];
                    }
                }
            }
        }
        return getStat(measure, data);
    }

    /**
     * Each non-null shape must hold at least POLES_COUNT pole rows. Angle slots beyond a row's
     * length stay NaN.
     */
    public static double[][] getPoleStat(int measure, ContourShape[] shapes) {
        double[][] stat = new double[POLES_COUNT][POLES_ANGLE_COUNT];
        for (int i = 0; i < POLES_COUNT; i++) {
            double[][] data = new double[POLES_ANGLE_COUNT][shapes.length];
            Geometry.fill(data, Double.NaN);
            for (int j = 0; j < shapes.length; j++) {
                if (shapes[j] != null) {
                    for (int k = 0; k < POLES_ANGLE_COUNT; k++) {
                        if (k < shapes[j].ePoles[i].length) {
                            data[k][j] = shapes[j].ePoles[i][k];
                        }
                    }
                }
            }
            stat[i] = getStat(measure, data);
        }
        return stat;
    }

    public static double[] getStat(int measure, double[][] data) {
        // Each row is reduced on its own, so the result has one value per row.
        double[] stat = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            stat[i] = Geometry.getStat(measure, data[i]);
        }
        return stat;
    }

    public DoublePolygon getCellPolygon() {
        return getCellPolygon(false, Color.black);
    }

    public DoublePolygon getCellPolygon(boolean single, Color color) {
        return getCellPolygon("Contour", single, color, 0);
    }

    public DoublePolygon getCellPolygon(String name, boolean single, Color color, float strokeWidth) {
        int POLE_ANGLE_INTERPOLATE_COUNT = 10;
        DoublePolygon p = new DoublePolygon();
        int WIDTH_INTERPOLATE_COUNT = 20;
        // iTheta is π/18, so the 10 cap angles span 0 to π/2 in equal steps.
        double iTheta = Math.PI / (2 * (POLE_ANGLE_INTERPOLATE_COUNT - 1));
        float[] poleA = Geometry.interpolate(ePoles[0], POLE_ANGLE_INTERPOLATE_COUNT);
        float[] poleB = Geometry.interpolate(ePoles[1], POLE_ANGLE_INTERPOLATE_COUNT);
        for (int i = 0; i < WIDTH_INTERPOLATE_COUNT; i++) {
            double widthPosition = i / (double) (WIDTH_INTERPOLATE_COUNT - 1);
            double r = Geometry.interpolate(widthPosition, sWidths) / 2;
            double x = 0;
            // y runs from −sLength/2 at the first width sample to +sLength/2 at the last. For a
            // length of 4 that is −2 to 2.
            double y = (widthPosition * sLength) - (sLength / 2);
            if (i == 0) {
                // The first cap uses poleA from θ = π/2 down to 0, and its points lie below the
                // first width sample.
                for (int j = 0; j < POLE_ANGLE_INTERPOLATE_COUNT; j++) {
                    int k = POLE_ANGLE_INTERPOLATE_COUNT - 1 - j;
                    double theta = k * iTheta;
                    p.addPoint(
                            getCoord(x + r * poleA[k] * Math.cos(theta)),
                            getCoord(y - r * poleA[k] * Math.sin(theta)));
                }
            }
            p.addPoint(x + r, y);
            if (i == WIDTH_INTERPOLATE_COUNT - 1) {
                // The last cap uses poleB from θ = 0 up to π/2, and its points lie above the last
                // width sample.
                for (int j = 0; j < POLE_ANGLE_INTERPOLATE_COUNT; j++) {
                    double theta = j * iTheta;
                    p.addPoint(
                            getCoord(x + r * poleB[j] * Math.cos(theta)),
                            getCoord(y + r * poleB[j] * Math.sin(theta)));
                }
            }
        }
        p.closeVertically();
        p.smoothButterworth(2, 0.2);
        DoublePolygon shape = new DoublePolygon(2);
        for (int i = 0; i < p.npoints; i++) {
            // Only points with x ≥ 0 are kept before the outline is closed again.
            if (p.xpoints[i] >= 0) {
                shape.addPoint(p.xpoints[i], p.ypoints[i]);
            }
        }
        shape.closeVertically();
        shape.setColor(color);
        shape.setStrokeWidth(strokeWidth);
        shape.setName(name);
        return shape;
    }

    public static double getCoord(double c) {
        // Values within 0.001 of zero become exactly 0, so a residue such as r·cos(π/2) lands on
        // the axis.
        return Math.abs(c) < 0.001 ? 0 : c;
    }

    public FloatPoint[] getPolarCoord(double[] theta,
            double[] hwPosition,
            double[] lSides,
            double[] offsets,
            boolean lSidesPositive, boolean thetaPositive) {
        // An empty theta returns an empty array. Otherwise hwPosition, lSides and offsets must be
        // at least as long as theta. A NaN theta leaves a null entry in the result.
        if (theta.length > 0) {
            double x0 = 0, y0 = 0;
            FloatPoint[] coords = new FloatPoint[theta.length];
            double meanWidth = Geometry.mean(sWidths);
            for (int i = 0; i < theta.length; i++) {
                if (!Double.isNaN(theta[i])) {
                    double t = thetaPositive ? Math.abs(theta[i]) : theta[i];
                    double p = lSidesPositive ? Math.abs(hwPosition[i]) : hwPosition[i];
                    double l = thetaPositive ? Math.abs(lSides[i]) : lSides[i];
                    // A missing offset defaults to a tenth of the mean width and is stored as the
                    // point's third value.
                    double offset = Double.isNaN(offsets[i]) ? 0.1 * meanWidth : offsets[i];

                    // hwPosition runs from −1 to 1 along the length and is mapped to a width
                    // fraction of (p + 1)/2.
                    double r = Geometry.interpolate((p + 1) / 2, sWidths) / 2;
                    double x = x0;
                    double y = y0 + (p * sLength) / 2;
                    // Angles below π/2 fall on a pole cap: pole 1 for negative p, otherwise pole
                    // 0. Other angles lie on the side, so p = 0, t = π, l = 1 with all widths 1
                    // gives (0.5, 0).
                    if (Math.abs(t) < 0.5 * Math.PI) {
                        int i0 = p < 0 ? 1 : 0;
                        double a = 0.5 * Math.PI - Math.abs(t);
                        double r0 = Geometry.interpolate(a / (0.5 * Math.PI), ePoles[i0]);
                        double dx = Math.abs(l) * r * r0 * Math.cos(a);
                        double dy = Math.abs(l) * r * r0 * Math.sin(a);
                        x += t < 0 ? -dx : dx;
                        y += p < 0 ? -dy : dy;
                    } else {
                        x += t < 0 ? -l * r : l * r;
                    }
                    coords[i] = new FloatPoint(x, y, offset);
                }
            }
            return coords;
        }
        return new FloatPoint[0];
    }

    public static ContourShape[] toContourShape(Object[] data) {
        ArrayList<ContourShape> contourShapes = new ArrayList<>();
        // Entries that cannot be converted are dropped, so the result can be shorter than the
        // input.
        for (Object object : data) {
            ContourShape contourShape = toContourShape(object);
            if (contourShape != null) {
                contourShapes.add(contourShape);
            }
        }
        return contourShapes.toArray(new ContourShape[0]);
    }

    public static ContourShape toContourShape(Object object) {
        if (object instanceof ContourShape) {
            return (ContourShape) object;
        } else if (object instanceof ShapeValue) {
            return ((ShapeValue) object).getShape();
        }
        // Reached for any other type, including null.
        return null;
    }

}
