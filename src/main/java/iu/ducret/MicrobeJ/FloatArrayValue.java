package iu.ducret.MicrobeJ;

/**
 * Rows of float values; row i is named by getLabels()[i].
 */
public class FloatArrayValue extends AbstractValue {

    protected final float[][] values;

    public FloatArrayValue(float[][] values) {
        this.values = values;
    }

    public float[] get(int i) {
        return values[i];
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
