package iu.ducret.MicrobeJ;

/**
 * Static evaluation of criteria, that is boolean expressions such as "a>2".
 */
public class Criteria {

    /**
     * Returns whether the criterion, with its keys already replaced by values, holds.
     */
    public static boolean evalCriteria(String criteria) {
        throw new UnsupportedOperationException("not written yet");
    }
}
