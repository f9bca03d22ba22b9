package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Position of a point relative to a boundary: distances to its center, poles, sides and axis,
 * and the point expressed in the boundary's own frame.
 */
public class RelativePosition implements Serializable {

    public FloatPoint ref;
    public FloatPoint rel;
    public FloatPoint norm;
    public float dist;
    public float distCenter;
    public float distPole1;
    public float distPole2;
    public float distSide;
    public float distAxis;
    public float distOrth;
    public float position;
    public float width;
    public float length;
    public float a;
    public int indiceAxis;
    public int index;
    public int total;

    /**
     * Position of (x, y) relative to the point (x0, y0) alone, in pixels: the point lies at
     * distance dist from it, and every pole and centre distance is that same distance.
     */
    public RelativePosition(double x0, double y0, double x, double y) {
        // With a single point as reference there is no frame to normalize into, so the normalized
        // position stays at the origin.
        ref = new FloatPoint(x0, y0);
        rel = new FloatPoint(x - x0, y - y0);
        norm = new FloatPoint(0, 0);
        dist = (float) Geometry.getDist(x0, y0, x, y);
        distCenter = dist;
        distPole1 = dist;
        distPole2 = dist;
        // A lone point has no sides or axis, so these stay NaN rather than 0; a 0 would read as
        // lying on the side or axis.
        distSide = Float.NaN;
        distAxis = Float.NaN;
        distOrth = Float.NaN;
    }

    /**
     * Height of the point over (above) or under the middle plane of a cell of round section:
     * z = sqrt((width/2)^2 - y^2), also given in half widths in norm.z.
     */
    public void setZPosition(boolean above) {
        double half = width / 2;
        // The clamp gives z = 0 when the point lies beyond half the width. For example, width 4
        // and rel.y 1 give half 2 and z = sqrt(3) ≈ 1.73.
        double z = Math.sqrt(Math.max(0, half * half - rel.y * rel.y)) * (above ? 1 : -1);
        rel.z = (float) z;
        // A zero or negative width gives 0 here instead of dividing by zero; in the example,
        // norm.z ≈ 0.87.
        norm.z = (float) (half > 0 ? z / half : 0);
    }

    /**
     * Rank of the point among the total points of the same cell, ordered by distance to pole 2.
     */
    public void setIndex(int index, int total) {
        this.index = index;
        this.total = total;
    }
}
