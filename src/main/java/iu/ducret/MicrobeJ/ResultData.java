package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * Values of some columns of a result model, filtered and split into series and groups, as read by
 * the charts, images and statistics of a result.
 */
public class ResultData {

    /**
     * The serie or group that stands for every row; it is the only one when no key splits them.
     */
    public static final String ALL = "all";
    private final Data[] rows;
    /**
     * values[k][i] is the value of the key k for the row i.
     */
    private final Object[][] values;
    private final Object[] serieOf;
    private final Object[] groupOf;
    private final Object[] series;
    private final Object[] groups;
    private final String serieKey;

    public ResultData(ResultModel model, String filter, String groups, String serie) {
        this(model, new String[0], serie, groups, filter);
    }

    public ResultData(ResultModel model, String[] keys, String filter, String groups) {
        this(model, keys, "", groups, filter);
    }

    public ResultData(ResultModel model, String[] keys, String serie, String groups, String filter) {
        Result result = (Result) model.list;
        Heading filterHeading = isKey(filter) ? new Heading(filter) : null;
        ArrayList<Data> list = new ArrayList<>();
        for (Data d : model.getActiveData()) {
            if (filterHeading == null || fits(filterHeading, result, d)) {
                list.add(d);
            }
        }
        rows = list.toArray(new Data[0]);
        values = new Object[keys.length][];
        for (int k = 0; k < keys.length; k++) {
            values[k] = isKey(keys[k]) ? getValues(result, keys[k]) : new Object[rows.length];
        }
        serieKey = isKey(serie) ? serie : "";
        serieOf = getValues(result, serieKey);
        groupOf = getValues(result, isKey(groups) ? groups : "");
        this.series = getUniqueObject(serieOf);
        this.groups = getUniqueObject(groupOf);
    }

    /**
     * Three columns (the third often "@item", the rows themselves) under a serie, a group and a
     * filter.
     */
    public ResultData(ResultModel model, String key, String key2, String key3, String serie, String groups, String filter) {
        this(model, new String[]{key, key2, key3}, serie, groups, filter);
    }

    private static boolean isKey(String key) {
        return key != null && !key.isEmpty() && !key.startsWith("*");
    }

    /**
     * Values of the key for every row: the row itself for "@item", ALL for no key (a column with
     * no key holds null values, which the profile images leave out).
     */
    private Object[] getValues(Result result, String key) {
        Object[] v = new Object[rows.length];
        Heading h = isKey(key) && !"@item".equals(key) ? new Heading(key) : null;
        for (int i = 0; i < rows.length; i++) {
            v[i] = "@item".equals(key) ? rows[i] : h != null ? h.getValue(result, rows[i]) : ALL;
        }
        return v;
    }

    /**
     * Whether the row fits the criterion of the heading.
     */
    static boolean fits(Heading criteria, Result result, Data data) {
        return Boolean.TRUE.equals(criteria.getValue(result, data));
    }

    /**
     * The number of a value: numbers, booleans as 1 and 0, numeric text, the inner value of a
     * value object and the index of a row; NaN otherwise.
     */
    static double toDouble(Object o) {
        if (o instanceof AbstractValue) {
            o = ((AbstractValue) o).get();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        } else if (o instanceof Boolean) {
            return ((Boolean) o) ? 1 : 0;
        } else if (o instanceof Data) {
            return ((Data) o).getIndex();
        } else if (o instanceof String) {
            try {
                return Double.parseDouble((String) o);
            } catch (NumberFormatException ex) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    public Object[] series() {
        return series;
    }

    public int seriesCount() {
        return series.length;
    }

    public Object[] groups() {
        return groups;
    }

    public int groupsCount() {
        return groups.length;
    }

    public String getSeriesHeading(Object serie) {
        return serieKey.isEmpty() ? Property.toString(serie) : serieKey + ": " + Property.toString(serie);
    }

    private boolean isIn(int i, Object serie, Object group) {
        return is(serieOf[i], serie) && is(groupOf[i], group);
    }

    private static boolean is(Object value, Object selected) {
        return selected == null ? value == null : ALL.equals(selected) || selected.equals(value);
    }

    /**
     * Values of the column of the given index.
     */
    public double[] getD(int index) {
        return getD(index, ALL, ALL);
    }

    public double[] getD(int index, Object serie) {
        return getD(index, serie, ALL);
    }

    public double[] getD(int index, Object serie, Object group) {
        Object[] o = getO(index, serie, group);
        double[] d = new double[o.length];
        for (int i = 0; i < o.length; i++) {
            d[i] = toDouble(o[i]);
        }
        return d;
    }

    /**
     * Values of every column for the given serie.
     */
    public double[][] getD(Object serie) {
        double[][] d = new double[values.length][];
        for (int k = 0; k < values.length; k++) {
            d[k] = getD(k, serie, ALL);
        }
        return d;
    }

    public Object[] getO(int index) {
        return getO(index, ALL, ALL);
    }

    public Object[] getO(int index, Object serie, Object group) {
        ArrayList<Object> o = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            if (isIn(i, serie, group)) {
                o.add(values[index][i]);
            }
        }
        return o.toArray();
    }

    /**
     * Items (rows) of the given serie and group.
     */
    public Object[] getP(Object serie, Object group) {
        ArrayList<Object> o = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            if (isIn(i, serie, group)) {
                o.add(rows[i]);
            }
        }
        return o.toArray();
    }

    public int getCount(int index, Object serie, Object group) {
        return getO(index, serie, group).length;
    }

    /**
     * Columns of the given serie, sorted on the column of the given index.
     */
    public Object[][] getSortedO(Object serie, int index) {
        return getSortedO(serie, ALL, index);
    }

    public Object[][] getSortedO(Object serie, Object group, int index) {
        ArrayList<Integer> r = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            if (isIn(i, serie, group)) {
                r.add(i);
            }
        }
        Integer[] order = r.toArray(new Integer[0]);
        Arrays.sort(order, (a, b) -> COMPARATOR.compare(values[index][a], values[index][b]));
        Object[][] o = new Object[values.length][order.length];
        for (int k = 0; k < values.length; k++) {
            for (int i = 0; i < order.length; i++) {
                o[k][i] = values[k][order[i]];
            }
        }
        return o;
    }

    /**
     * Numbers by value before any other object, the others by their text; null last.
     */
    private static final Comparator<Object> COMPARATOR = (a, b) -> {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        double da = toDouble(a), db = toDouble(b);
        if (!Double.isNaN(da) && !Double.isNaN(db)) {
            return Double.compare(da, db);
        } else if (!Double.isNaN(da) || !Double.isNaN(db)) {
            return Double.isNaN(da) ? 1 : -1;
        }
        return a.toString().compareTo(b.toString());
    };

    /**
     * Reads a range from text, as set in a chart option ("auto" by default).
     */
    public static Range getRange(String text) {
        return Range.isRange(text) ? new Range(text) : new Range();
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return Double.NaN;
        }
    }

    /**
     * Reads a number of bins from text, or returns the default for "auto".
     */
    public static int getBin(String text, int defaultBin) {
        double bin = parse(text);
        return Double.isNaN(bin) || bin < 1 ? defaultBin : (int) bin;
    }

    public static Object[] getUniqueObject(Object[] objects) {
        return sortArray(new LinkedHashSet<>(Arrays.asList(objects)).toArray());
    }

    public static Object[] getSubData(Object object, Object[] objects) {
        ArrayList<Object> o = new ArrayList<>();
        for (Object obj : objects) {
            if (object == null ? obj == null : object.equals(obj)) {
                o.add(obj);
            }
        }
        return o.toArray();
    }

    public static Object[] sortArray(Object[] objects) {
        Object[] o = Arrays.copyOf(objects, objects.length);
        Arrays.sort(o, COMPARATOR);
        return o;
    }
}
