/*
 * Holds the polar coordinates of a point on a contour shape as Float fields: angle, radius, pixel
 * position, orientation, length and relative position. get() builds the display text
 * "(angle;radius;position)" once and caches it in the inherited value field. get(String) maps each
 * label to one field and passes any other name to StringValue.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.io.Serializable;

public class PolarCoordinateValue extends StringValue implements Serializable {

    /**
     * The order matches the keys in get(String); "phi" returns t, the relative position.
     */
    public final static String[] LABELS = {"theta", "r", "p", "b", "l", "phi"};
    public final Float a, r, p, b, l, t;
    public final ContourShape shape;

    public PolarCoordinateValue(final double angle, final double radius, final double pixPosition, final double orientation, final double length,
            final double relativePosition, final ContourShape shape) {
        // Each double is narrowed to float precision when it is boxed.
        a = new Float(angle);
        r = new Float(radius);
        p = new Float(pixPosition);
        b = new Float(orientation);
        l = new Float(length);
        t = new Float(relativePosition);
        this.shape = shape;
    }

    @Override
    public Object get() {
        // Built on the first call only; e.g. angle 1.234, radius 5 and position 10.5 give
        // "(1.23;5.00;10.50)".
        if (value == null) {
            final StringBuilder s = new StringBuilder();
            s.append("(");
            s.append(IJ.d2s(a, 2));
            s.append(";");
            s.append(IJ.d2s(r, 2));
            s.append(";");
            s.append(IJ.d2s(p, 2));
            s.append(")");
            value = s.toString();
        }
        return value;
    }

    @Override
    public Object get(final String measurement) {
        if ("theta".equals(measurement)) {
            return a;
        } else if ("r".equals(measurement)) {
            return r;
        } else if ("p".equals(measurement)) {
            return p;
        } else if ("b".equals(measurement)) {
            return b;
        } else if ("l".equals(measurement)) {
            return l;
        } else if ("phi".equals(measurement)) {
            return t;
        } else {
            return super.get(measurement);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
