package iu.ducret.MicrobeJ;

/*
 * A wrapper class for the primitive type float
 *
 */
public class FloatValue extends AbstractValue {

    public FloatValue() {
    }

    /**
     * The double is narrowed to float before it is stored.
     */
    public FloatValue(double d) {
        set((float) d);
    }

    /**
     * Stores the value as a boxed Float.
     */
    public final void set(float f) {
        set(new Float(f));
    }

    /**
     * Reads the value through get(), so a subclass that overrides get() gives its own figure.
     */
    public float getF() {
        // get() must hold a Number, or the cast throws.
        return ((Number) get()).floatValue();
    }
}
