/*
 * Bundles four named coordinates of a time point (start, end, center, centroid) and resolves
 * labels against them.
 */
package iu.ducret.MicrobeJ;

public class TimeCoordinateValue extends StringValue implements java.io.Serializable {

    public final AbstractValue[] coord = new AbstractValue[LABELS.length];
    public final static String[] LABELS = new String[]{"start", "end", "center", "centroid"};

    public TimeCoordinateValue(FloatPoint start, FloatPoint end, FloatPoint center, FloatPoint centroid) {
        coord[0] = new CoordinateValue(start);
        coord[1] = new CoordinateValue(end);
        coord[2] = new CoordinateValue(center);
        coord[3] = new CoordinateValue(centroid);
        for (int i = 0; i < coord.length; i++) {
            coord[i].setName(LABELS[i]);
        }
    }

    @Override
    public Object get() {
        // The plain value is the start coordinate's value.
        return coord[0].get();
    }

    @Override
    public Object get(String label) {
        if (coord != null) {
            for (int i = 0; i < LABELS.length; i++) {
                // Prefix match in LABELS order, so "end" and "end.x" both pick the end coordinate;
                // text after the first dot goes to that coordinate's own get. A label matching no
                // prefix falls back to the parent lookup.
                if (label.startsWith(LABELS[i])) {
                    if (label.contains(".")) {
                        return coord[i].get(label.substring(label.indexOf(".") + 1));      
                    } else {
                        return coord[i];
                    }
                }
            }
        }
        return super.get(label);
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
