package iu.ducret.MicrobeJ;

/**
 * A time, in calibrated units.
 */
public class TimeValue extends Value {

    /**
     * The time is kept as the plain value of Value.
     */
    public TimeValue(double time) {
        super(time);
    }
}
