/*
 * Stores a min and a max that are both reachable by label, with max returned as the plain value
 * and the superclass holding NaN.
 */
package iu.ducret.MicrobeJ;

public class RangeValue extends FloatValue {

    public float min;
    public float max;
    public static final String LABELS[] = {"min", "max"};

    public RangeValue(float min, float max) {
        super(Double.NaN);
        this.min =min;
        this.max = max;
    }

    @Override
    public Object get() {
        return max;
    }

    /**
     * Labels other than "min" and "max" are handed to the superclass.
     */
    @Override
    public Object get(String label) {
        if ("min".equals(label)) {
            return min;
        } else if ("max".equals(label)) {
            return max;
        } else {
            return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }


}
