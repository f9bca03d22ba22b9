/*
 * A FloatArrayValue that always reports the fixed labels x, y and dist, whatever the size of its
 * data.
 */
package iu.ducret.MicrobeJ;

public class PositionArrayValue extends FloatArrayValue {
    
    public static final String DISTANCE_LABEL = "dist";
    public static final String [] LABELS = {"x", "y", DISTANCE_LABEL};

    public PositionArrayValue(float [][] values) {
        super(values);
    }

    @Override
    public String [] getLabels() {
        return LABELS;
    }

}
