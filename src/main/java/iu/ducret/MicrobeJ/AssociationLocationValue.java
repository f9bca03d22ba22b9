package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Location of the child of an association relative to its parent. The value itself is the
 * position along the parent, from -1 at pole 2 to 1 at pole 1.
 */
public class AssociationLocationValue extends AbstractValue implements Serializable {

    /**
     * cartesian: the child in image units; othogonal: along, across and over the parent axis;
     * normalized: the same in half lengths and half widths; cylindrical: the polar coordinate in
     * the contour shape of the parent, theta (the angle from the axis, ±pi/2 along a side, smaller
     * in a pole cap, signed by the side), p (the position along the straight part, ±1 in the
     * caps), r (the distance from the axis or the cap centre in half widths), l (the position
     * along the whole cell) and a (the distance to the nearest tip in half widths).
     */
    public AssociationLocationValue(Association assoc) {
        RelativePosition rel = assoc.getRelativePosition();
        ImCalibration cal = assoc.getChild().getCalibration();
        set(rel.position);
        set("cartesian", getPoint("cartesian", cal.getX(assoc.abs.x), cal.getY(assoc.abs.y), Double.NaN));
        set("othogonal", getPoint("othogonal", rel.rel.x, rel.rel.y, rel.rel.z));
        set("normalized", getPoint("normalized", rel.norm.x, rel.norm.y, rel.norm.z));
        // Example: length 4 and width 1 give half 0.5 and a straight part reaching 1.5 on each
        // side of midcell; position 0.9 puts u at 1.8, which is in a cap.
        double half = rel.width / 2;
        // A cell no longer than it is wide has no straight part, so every point falls in a cap.
        double straight = Math.max(0, rel.length / 2 - half);
        double u = rel.position * rel.length / 2;
        double d = rel.distOrth;
        // A point exactly on the axis counts as side 1.
        double side = d < 0 ? -1 : 1;
        double theta, p, r;
        if (Math.abs(u) <= straight) {
            theta = side * Math.PI / 2;
            // With no straight part, p is 0 instead of a division by zero.
            p = straight > 0 ? u / straight : 0;
            r = Math.abs(d) / half;
        } else {
            double du = Math.abs(u) - straight;
            // At the start of the cap du is 0 and theta is ±pi/2, the same as on the side; on the
            // axis at the tip it is 0. In the example, d 0.4 gives du 0.3, theta about 0.93 and r
            // 1.
            theta = side * Math.atan2(Math.abs(d), du);
            p = Math.signum(u);
            r = Math.sqrt(du * du + d * d) / half;
        }
        PolarCoordinateValue cylindrical = new PolarCoordinateValue(theta, r, p, Double.NaN, rel.position, Double.NaN,
                assoc.getParent().getContourShape());
        cylindrical.setName("cylindrical");
        cylindrical.set("a", rel.a);
        set("cylindrical", cylindrical);
        set("width", rel.width);
        set("length", rel.length);
        set("index", rel.index);
    }

    private static Value getPoint(String name, double x, double y, double z) {
        Value v = new Value(new FloatPoint(x, y, z));
        v.setName(name);
        v.set("x", x);
        v.set("y", y);
        v.setNotNaN("z", z);
        return v;
    }
}
