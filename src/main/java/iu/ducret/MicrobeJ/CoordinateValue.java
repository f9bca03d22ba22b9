package iu.ducret.MicrobeJ;

/**
 * A location, held as a FloatPoint.
 */
public class CoordinateValue extends AbstractValue {

    /**
     * The labels offered for this value, each resolved by get.
     */
    private static final String[] LABELS = {"x", "y"};

    public CoordinateValue(FloatPoint point) {
        super(point);
    }

    public CoordinateValue(double x, double y) {
        this(new FloatPoint(x, y));
    }

    /**
     * "x" and "y" give the coordinates, as in the keys LOCATION.x and LOCATION.y; other keys go to
     * the superclass.
     */
    @Override
    public Object get(String label) {
        // Both constructors pass a FloatPoint, so the cast holds for values built here.
        FloatPoint point = (FloatPoint) get();
        if ("x".equals(label)) {
            return point.x;
        } else if ("y".equals(label)) {
            return point.y;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
