package iu.ducret.MicrobeJ;

import java.awt.geom.Point2D;

/**
 * An (x, y) position.
 */
public class Coordinate {

    public double x;
    public double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance, in the units of the coordinates.
     */
    public double getDist(double x, double y) {
        return Point2D.distance(this.x, this.y, x, y);
    }

    public double getDist(Coordinate c) {
        return getDist(c.x, c.y);
    }

    /**
     * Angle at this point between the directions to c1 and c2.
     */
    public double getAngle(Coordinate c1, Coordinate c2) {
        // Unsigned, in radians from 0 to pi.
        double x1 = c1.x - x, y1 = c1.y - y, x2 = c2.x - x, y2 = c2.y - y;
        // Example: c1 and c2 on opposite sides give pi, and the same direction gives 0.
        return Math.abs(Math.atan2(x1 * y2 - y1 * x2, x1 * x2 + y1 * y2));
    }
}
