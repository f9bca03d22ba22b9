/*
 * Captures the distances of an association's relative position under fixed labels and returns them
 * by key, with the center distance as the main value.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class AssociationDistanceValue extends FloatValue implements Serializable {

    public final Float[] distance;
    public final static String[] LABELS = {"center", "pole", "pole1", "pole2", "side", "axis", "linker"};

    public AssociationDistanceValue(Association assoc) {
        RelativePosition rel = assoc.getRelativePosition();
        distance = new Float[LABELS.length];
        distance[0] = new Float(rel.distCenter);
        // The "pole" entry is the nearer of the two poles, e.g. 2.0 and 5.0 give 2.0.
        distance[1] = new Float(Math.min(rel.distPole1, rel.distPole2));
        distance[2] = new Float(rel.distPole1);
        distance[3] = new Float(rel.distPole2);
        distance[4] = new Float(rel.distSide);
        distance[5] = new Float(rel.distAxis);
        distance[6] = new Float(rel.dist);
        set(rel.distCenter);
    }

    @Override
    public Object get(String key) {
        // Entries line up with LABELS by index; unknown keys go to super.get.
        if (distance != null) {
            for (int i = 0; i < LABELS.length; i++) {
                if (LABELS[i].equals(key)) {
                    return distance[i];
                }
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }

}
