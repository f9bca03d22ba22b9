/*
 * Adds projection, distance, length, a segment index and an on-segment flag to a float point, all
 * as public fields.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ProjectionPoint extends FloatPoint implements Serializable {

    public float projection;
    public float distance;
    public float length;
    public int index;
    public boolean isOnSegment;

    public ProjectionPoint() {
        super();
    }

    public ProjectionPoint(double x, double y) {
        super(x, y);
    }

    public boolean isOnSegment() {
        return isOnSegment;
    }

    public void setOnSegment(boolean onSegment) {
        this.isOnSegment = onSegment;
    }

    /**
     * Ratio of distance to length; distance 3 and length 12 give 0.25.
     */
    public double getRelativePosition() {
        return distance / length;
    }
}
