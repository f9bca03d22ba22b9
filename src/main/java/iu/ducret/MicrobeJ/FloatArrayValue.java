package iu.ducret.MicrobeJ;

import java.util.Arrays;

/**
 * Rows of float values; row i is named by getLabels()[i].
 */
public class FloatArrayValue extends AbstractValue {

    /**
     * The array is kept as given, not copied, so later changes by the caller show here.
     */
    protected final float[][] values;

    public FloatArrayValue(float[][] values) {
        this.values = values;
    }

    public float[] get(int i) {
        return values[i];
    }

    /**
     * The row of the label; other keys go to the superclass.
     */
    @Override
    public Object get(String label) {
        // The first equal label wins; labels beyond the last row fall through to the superclass.
        int i = Arrays.asList(getLabels()).indexOf(label);
        return i >= 0 && i < values.length ? values[i] : super.get(label);
    }

    public int getSize() {
        return values.length;
    }

    /**
     * All row names, whether or not a row holds data.
     */
    public String[] getRawLabels() {
        return getLabels();
    }
}
