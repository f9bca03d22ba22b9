package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * A point with float coordinates; z is 0 unless given. A point built without coordinates is NaN
 * everywhere, which marks it as unset.
 */
public class FloatPoint implements Serializable {

    public float x;
    public float y;
    public float z;

    public FloatPoint() {
        this(Float.NaN, Float.NaN, Float.NaN);
    }

    /**
     * z keeps its field default of 0, not NaN, so a point built from x and y is not unset.
     */
    public FloatPoint(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public FloatPoint(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    /**
     * How a location shows in the result tables.
     */
    @Override
    public String toString() {
        // z is left out.
        return x + ", " + y;
    }
}
