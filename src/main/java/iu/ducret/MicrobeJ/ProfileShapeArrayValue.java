/*
 * Wraps curvature and width float arrays as one named array value whose reported labels leave out
 * any series that holds no data.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ProfileShapeArrayValue extends FloatArrayValue {

    public static final String LABELS[] = { "curvature", "width"};


    public ProfileShapeArrayValue(float[][] values) {
        super(values);
    }

    /**
     * Keeps LABELS order but skips null or empty arrays; e.g. an empty curvature array and a
     * filled width array give {"width"}, while getRawLabels below still returns both labels.
     */
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < LABELS.length; i++) {
            float[] array = this.get(i);
            if (array != null && array.length > 0) {
                labels.add(LABELS[i]);
            }
        }
        return labels.toArray(new String[0]);
    }

    @Override
    public String[] getRawLabels() {
        return LABELS;
    }
}
