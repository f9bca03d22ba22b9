package iu.ducret.MicrobeJ;

/*
 * A wrapper class for the primitive type integer
 *
 */
public class IntegerValue extends AbstractValue {

    public IntegerValue() {
        this(0);
    }
    
    public IntegerValue(int i) {
        set(i);
    }

    /**
     * Stores the value as a boxed Integer, so getI can cast it back.
     */
    public final void set(int n) {
        set(new Integer(n));
    }

    /**
     * Throws ClassCastException if the stored value was replaced by a value of another type.
     */
    public Integer getI() {
        return (Integer)value;
    }
}
