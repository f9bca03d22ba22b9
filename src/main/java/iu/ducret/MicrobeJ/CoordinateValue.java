package iu.ducret.MicrobeJ;

/**
 * A location, held as a FloatPoint.
 */
public class CoordinateValue extends AbstractValue {

    public CoordinateValue(FloatPoint point) {
        super(point);
    }

    public CoordinateValue(double x, double y) {
        this(new FloatPoint(x, y));
    }
}
