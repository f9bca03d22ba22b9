/*
 * Holds a count, an intensity and optional named sub-counts, and resolves keys against them,
 * recursing into a sub-count for dotted keys.
 */
package iu.ducret.MicrobeJ;

import java.util.Arrays;
import java.util.HashSet;

public class AssociationCountValue extends IntegerValue {

    private final int intensity;
    private AssociationCountValue[] subCount;

    public AssociationCountValue(String label, int count, int intensity) {
        super(count);
        setName(label);
        this.intensity = intensity;
    }

    public void setSubCount(AssociationCountValue[] subCount) {
        // Arrays.copyOf copies the array but shares its elements; a null argument throws
        // NullPointerException.
        this.subCount = Arrays.copyOf(subCount, subCount.length);
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            if (key.isEmpty() || "count".equals(key)) {
                return get();
            } else if ("intensity".equals(key)) {
                return intensity;
            } else {
                // Splits at the first dot: "2.count" selects subCount[1] and asks it for "count";
                // a non-numeric part matches a sub-count by getName. Keys that resolve to no
                // sub-count fall back to super.get.
                boolean dot = key.contains(".");
                String k = dot ? key.substring(0, key.indexOf(".")) : key;
                String l = dot ? key.substring(key.indexOf(".") + 1) : "";
                int j = -1;
                if (Property.isNumeric(k)) {
                    j = Property.toInt(k) - 1;
                } else if (subCount != null) {
                    for (int i = 0; i < subCount.length; i++) {
                        if (k.equals(subCount[i].getName())) {
                            j = i;
                            break;
                        }
                    }
                }
                if (subCount != null && j >= 0 && j < subCount.length) {
                    if (l.isEmpty()) {
                        return subCount[j];
                    }
                    return subCount[j].get(l);
                }
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        // A HashSet leaves label order unspecified and merges sub-counts that share a name.
        HashSet<String> list = new HashSet<String>();
        if (subCount != null) {
            for (AssociationCountValue ac : subCount) {
                list.add(ac.getName());
            }
        }
        list.add("count");
        list.add("intensity");
        return list.toArray(new String[0]);
    }
}
