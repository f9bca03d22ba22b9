package iu.ducret.MicrobeJ;

/**
 * A point of a trajectory in time.
 */
public class TimePoint {

    /**
     * Names of the time mark sizes; the saved TIME_MARK_SIZE is an index into this array.
     */
    public static final String[] MARK_SIZE_NAME = new String[]{"Small", "Medium", "Large"};
}
