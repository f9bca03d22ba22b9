/*
 * Holds a numeric interval with flags for active and exclusive matching; exclusive mode inverts
 * membership to values outside the bounds. Ranges can be parsed from text such as "-5-10" or "5-",
 * scaled, and merged by taking the lowest minimum and the highest maximum.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Range implements Serializable, Cloneable {

    public double min;
    public double max;
    public boolean active;
    public boolean exclusive;
    /**
     * Matches a whole string made of an optional minus, a token of lowercase letters or digits
     * with optional decimals, a dash, then a second such token; "-1.5-max" matches.
     */
    public static final String RANGE_REGEX = "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*";
    private static final long serialVersionUID = 1L;

    public Range() {
        // Both bounds are NaN, which makes every contains(double) test return false.
        this(Double.NaN, Double.NaN);
    }

    public Range(String expression) {
        String regex[] = toRange(expression);
        min = Property.toDouble(regex[0]);
        max = Property.toDouble(regex[1]);
        active = true;
    }

    public Range(double min, double max) {
        this.min = min;
        this.max = max;
        active = true;
    }

    /**
     * Inclusive mode accepts min <= value <= max, and exclusive mode accepts only values strictly
     * outside; NaN is never contained. With min 2 and max 5, 5 is contained in inclusive mode and
     * 6 in exclusive mode.
     */
    public boolean contains(double value) {
        if (!exclusive) {
            return !Double.isNaN(value) && value >= min && value <= max;
        } else {
            return !Double.isNaN(value) && (value < min || value > max);
        }
    }

    /**
     * Inclusive mode needs the other range to lie inside this one, and exclusive mode needs it to
     * reach past either bound; null is never contained.
     */
    public boolean contains(Range range) {
        if (!exclusive) {
            return range != null && range.min >= min && range.max <= max;
        } else {
            return range != null && (range.min < min || range.max > max);
        }
    }

    /**
     * Same tests as for a Range, using the statistic's min and max.
     */
    public boolean contains(Stat stat) {
        if (!exclusive) {
            return stat != null && stat.min >= min && stat.max <= max;
        } else {
            return stat != null && (stat.min < min || stat.max > max);
        }
    }

    public void setExclusif(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isExclusif() {
        return exclusive;
    }

    public void factor(double factor) {
        min *= factor;
        max *= factor;
    }

    public void merge(Range range) {
        min = Math.min(min, range.min);
        max = Math.max(max, range.max);
    }

    public static Range merge(Range range1, Range range2) {
        return new Range(Math.min(range1.min, range2.min), Math.max(range1.max, range2.max));
    }

    public static Range merge(Range[] ranges) {
        // Starts from an inverted range so that any input lowers min. Because max starts at 0, the
        // merged max is never below 0, and an empty array yields [0, 0].
        Range range = new Range(Double.MAX_VALUE, 0);
        for (Range r : ranges) {
            range.min = Math.min(r.min, range.min);
            range.max = Math.max(r.max, range.max);
        }
        range.min = range.min != Double.MAX_VALUE ? range.min : 0;
        return range;
    }

    public double getAmplitude() {
        return max - min;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEqual() {
        return max == min;
    }

    public boolean isOperative() {
        return max != min;
    }

    public boolean isNotNaN() {
        return !Double.isNaN(min) && !Double.isNaN(max);
    }

    public boolean isNotMax() {
        return !isMax();
    }

    public boolean isMax() {
        // These are the same bounds that toRange(String[]) gives a null entry.
        return min == 0 && max == Double.MAX_VALUE;
    }

    public static Range[] toRange(String[] regex) {
        Range[] range = new Range[regex.length];
        for (int i = 0; i < regex.length; i++) {
            if (regex[i] != null) {
                range[i] = new Range(regex[i]);
            } else {
                range[i] = new Range(0, Double.MAX_VALUE);
            }
        }
        return range;
    }

    /**
     * The dash search starts at index 1, so a leading minus stays with the minimum. For example,
     * "-5-10" gives {"-5", "10"} and "5-" gives {"5", "max"}. "-5" or "7" puts the one value in
     * both slots.
     */
    public static String[] toRange(String expression) {
        String range[] = {"0", "0"};
        if (expression.contains("-")) {
            int idx = expression.indexOf('-', 1);
            if (idx > 0) {
                String min = expression.substring(0, idx);
                String max = expression.substring(idx+1);
                range[0] = min.length() > 0 ? min : "0";
                range[1] = max.length() > 0 ? max : "max";
            } else {
                range[0] = range[1] = expression;
            }
        } else {
            range[0] = range[1] = expression;
        }
        return range;
    }

    @Override
    public String toString() {
        return "[" + Property.toString(min) + "-" + Property.toString(max) + "]";
    }

    public static boolean isRange(String range) {
        return range.matches(RANGE_REGEX);
    }
}
