package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * A point with float coordinates; z is 0 unless given.
 */
public class FloatPoint implements Serializable {

    public float x;
    public float y;
    public float z;

    public FloatPoint() {
    }

    public FloatPoint(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public FloatPoint(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }
}
