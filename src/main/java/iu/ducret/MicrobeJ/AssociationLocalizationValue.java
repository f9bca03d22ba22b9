/*
 * Captures an association's localisation class plus side, pole and branch flags under fixed
 * labels, with the class name as its string value.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class AssociationLocalizationValue extends StringValue implements Serializable {

    public final Object[] objects;
    public final static String[] LABELS = {"title", "index", "side", "axis", "inside", "outside", "branch", "pole", "midcell", "polar", "betwixt", "tip"};

    public AssociationLocalizationValue(Association assoc) {
        RelativePosition rel = assoc.getRelativePosition();
        objects = new Object[LABELS.length];
        int type = assoc.getLocalisation();
        objects[0] = Association.LOCALISATION_NAME[type];
        set(Association.LOCALISATION_NAME[type]);
        objects[1] = type;
        // side and axis are always opposite, split at rel.norm.y 0.5.
        objects[2] = rel.norm.y >= 0.5;
        objects[3] = rel.norm.y < 0.5;
        objects[4] = assoc.inside;
        objects[5] = !assoc.inside;
        objects[6] = assoc.indiceAxis + 1;
        // Converts indicePole to a pole number: 1, nearer pole 1, gives 1; 0 gives 2.
        objects[7] = (1 - assoc.indicePole) + 1;
        objects[8] = type == Association.MIDCELL;
        objects[9] = type == Association.POLAR;
        objects[10] = type == Association.BETWIXT;
        // tip also requires rel.a of at most 1.
        objects[11] = type == Association.POLAR && rel.a <= 1;
    }

    @Override
    public Object get(String key) {
        if (objects != null) {
            for (int i = 0; i < LABELS.length; i++) {
                if (LABELS[i].equals(key)) {
                    return objects[i];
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
