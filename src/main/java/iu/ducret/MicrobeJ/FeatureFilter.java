package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Feature settings of a shape filter, read from its Property: the FEATURE switch and one
 * FeatureParameter per entry of FEATURES.
 */
public class FeatureFilter implements Serializable {

    public final FeatureParameter[] parameters;
    private final boolean active;

    public FeatureFilter(Property property) {
        Property[] features = property.getArrayP("FEATURES", new Property[0]);
        parameters = new FeatureParameter[features.length];
        boolean any = false;
        for (int i = 0; i < features.length; i++) {
            // A null entry gets an empty Property, so every slot holds a FeatureParameter with
            // default settings.
            parameters[i] = new FeatureParameter(features[i] != null ? features[i] : new Property());
            any |= parameters[i].isActive();
        }
        // Inactive unless the FEATURE switch is on and at least one feature is active; an empty
        // FEATURES list is always inactive.
        active = property.getB("FEATURE", false) && any;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True when an active feature also splits the particle at the features it finds.
     */
    public boolean isSegmentationActive() {
        for (FeatureParameter p : parameters) {
            // With no parameters, or the filter inactive, this returns false.
            if (active && p.isActive() && p.getShape().segmentation.active) {
                return true;
            }
        }
        return false;
    }
}
