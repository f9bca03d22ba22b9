/*
 * Wraps a raw distance and carries optional derived distances that callers fill in through the
 * setters. getLabels lists only the ones that are set, and cumulative labels are forwarded to a
 * nested value.
 */
package iu.ducret.MicrobeJ;

public class TimeDistanceValue extends FloatValue implements java.io.Serializable {

    public Float fromOrigin;
    public Float fromCenter;
    public Float filtered;
    public Float phaseFiltered;
    public CumulativeDistanceValue cumulative;

    public TimeDistanceValue(double d) {
        super(d);
    }

    @Override
    public Object get(String label) {
        // "raw" returns the wrapped float; the other names return null until their setter has run.
        if ("raw".equals(label)) {
            return getF();
        } else if ("fromOrigin".equals(label)) {
            return fromOrigin;
        } else if ("fromCenter".equals(label)) {
            return fromCenter;
        } else if ("filtered".equals(label)) {
            return filtered;
        } else if (label.startsWith("cumulative")) {
            // A dotted label such as "cumulative.x" hands "x" to the nested value, so
            // setCumulative must have been called first or this throws NullPointerException.
            if (label.contains(".")) {
                return cumulative.get(label.substring(label.indexOf(".") + 1));
            } else {
                return cumulative;
            }
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        // "raw" always comes first, followed by whichever values are set in a fixed order, so the
        // array holds 1 to 5 entries.
        java.util.ArrayList<String> labels = new java.util.ArrayList<String>();
        labels.add("raw");
        if (fromOrigin != null) {
            labels.add("fromOrigin");
        }
        if (fromCenter != null) {
            labels.add("fromCenter");
        }
        if (filtered != null) {
            labels.add("filtered");
        }
        if (cumulative != null) {
            labels.add("cumulative");
        }
        return labels.toArray(new String[0]);
    }

    public void setFromOrigin(float origin) {
        fromOrigin = new Float(origin);
    }

    public void setFromCenter(float center) {
        fromCenter = new Float(center);
    }

    public void setCumulative(CumulativeDistanceValue cumulative) {
        this.cumulative = cumulative;
    }

    public void setFiltered(float filtered) {
        this.filtered = new Float(filtered);
    }
}
