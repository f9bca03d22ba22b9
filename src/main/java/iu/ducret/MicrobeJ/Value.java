package iu.ducret.MicrobeJ;

/**
 * A plain value with named sub-values set through set(key, value).
 */
public class Value extends AbstractValue {

    /**
     * The value is handed to AbstractValue as it is.
     */
    public Value(Object value) {
        super(value);
    }
}
