/*
 * Bundles an intensity profile, a position profile and an optional shape profile under one value.
 * Dotted labels such as "shape.width" are resolved by passing the part after the dot to the
 * matching profile. The shape profile and its label exist only when shape data is present.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ProfileValue extends IntegerValue implements  Serializable {

    public static final String LABELS[] = {"intensity", "position", "shape"};
    public static final String LABELS2[] = {"intensity", "position"};
    private final FloatArrayValue[] profiles;
    public final static String POSITION_LABEL = "position";
    public final boolean isShapeActive;

    public ProfileValue(float[][] intensities, float[][] positions, float[][] shape) {
        super(1);
        // Short-circuit evaluation reads shape[1] only when shape[0] is empty, so such input needs
        // a second row.
        isShapeActive = shape != null && shape.length > 0 && (shape[0].length > 0 || shape[1].length > 0);
        // Slots follow LABELS order (intensity, position, shape), so an index into LABELS is also
        // an index into profiles.
        profiles = new FloatArrayValue[LABELS.length];

        int i = 0;
        profiles[i++] = new ProfileIntensityArrayValue(intensities);
        profiles[i++] = new PositionArrayValue(positions);
        profiles[i++] = isShapeActive ? new ProfileShapeArrayValue(shape) : null;

        // Only non-null slots are named, so an inactive shape slot stays null.
        for (i = 0; i < LABELS.length; i++) {
            if (profiles[i] != null) {
                profiles[i].setName(LABELS[i]);
            }
        }
    }

    /**
     * Matches by prefix, so "position" returns the whole position profile and "intensity.x" asks
     * that profile for "x". Without shape data any label starting with "shape" yields null, and
     * labels matching no prefix go to the superclass.
     */
    @Override
    public Object get(String label) {
        for (int i = 0; i < LABELS.length; i++) {
            if (label.startsWith(LABELS[i])) {
                if (label.contains(".") && profiles[i] != null) {
                    return profiles[i].get(label.substring(label.indexOf(".") + 1));
                } else {
                    return profiles[i];
                }
            }
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return isShapeActive ? LABELS : LABELS2;
    }

}
