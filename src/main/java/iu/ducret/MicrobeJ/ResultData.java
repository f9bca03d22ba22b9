package iu.ducret.MicrobeJ;

/**
 * Values of some columns of a result model, filtered and split into series and groups, as read by
 * the charts, images and statistics of a result.
 */
public class ResultData {

    public ResultData(ResultModel model, String filter, String groups, String serie) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ResultData(ResultModel model, String[] keys, String filter, String groups) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ResultData(ResultModel model, String[] keys, String serie, String groups, String filter) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ResultData(ResultModel model, String key, String series, String groups, String images, String filter, String option) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[] series() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int seriesCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[] groups() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int groupsCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getSeriesHeading(Object serie) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Values of the column of the given index.
     */
    public double[] getD(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getD(int index, Object serie) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double[] getD(int index, Object serie, Object group) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Values of every column for the given serie.
     */
    public double[][] getD(Object serie) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[] getO(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[] getO(int index, Object serie, Object group) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Items (rows) of the given serie and group.
     */
    public Object[] getP(Object serie, Object group) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getCount(int index, Object serie, Object group) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Columns of the given serie, sorted on the column of the given index.
     */
    public Object[][] getSortedO(Object serie, int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object[][] getSortedO(Object serie, Object group, int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Reads a range from text, as set in a chart option ("auto" by default).
     */
    public static Range getRange(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Reads a number of bins from text, or returns the default for "auto".
     */
    public static int getBin(String text, int defaultBin) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Object[] getUniqueObject(Object[] objects) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Object[] getSubData(Object object, Object[] objects) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Object[] sortArray(Object[] objects) {
        throw new UnsupportedOperationException("not written yet");
    }
}
