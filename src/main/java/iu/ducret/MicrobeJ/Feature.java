package iu.ducret.MicrobeJ;

import ij.gui.Roi;

/**
 * Sub-structure found along the axis of a particle, such as a septum or a patch.
 */
public class Feature extends Particle {

    public static final String[] FEATURE_MODE_POSITION = {"Relative", "Absolute"};
    protected double value;
    protected double relativePosition;

    public Feature(String name, Roi roi, int position, double value, Parameter parameters) {
        super(name, roi, position, parameters);
        this.value = value;
        // The value is also stored, narrowed to float, as the RATIO property; the field keeps the
        // full double.
        setProperty("RATIO", (float) value);
    }

    /**
     * Position along the axis of the parent, from 0 at pole 1 to 1 at pole 2.
     */
    public void setRelativePosition(double relativePosition) {
        this.relativePosition = relativePosition;
        // Stored twice as well: the double field, and a float RELATIVE_POSITION property.
        setProperty("RELATIVE_POSITION", (float) relativePosition);
    }
}
