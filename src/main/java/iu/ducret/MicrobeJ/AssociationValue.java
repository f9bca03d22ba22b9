/*
 * Holds an association label that can carry up to three sub-values: location, distance and
 * localization. Each setter stores its value and renames it to its key, so get returns it under
 * that same name. getLabels lists only the keys that have been set, always in the order location,
 * distance, localization.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Label of an association, with its optional location, distance and localisation values.
 */
public class AssociationValue extends StringValue implements Serializable {

    private AssociationLocationValue location;
    private AssociationDistanceValue distance;
    private AssociationLocalizationValue localization;

    public AssociationValue(String value) {
        super(value);
    }

    public void setLocation(AssociationLocationValue location) {
        this.location = location;
        // The argument must not be null, since it is renamed at once.
        location.setName("location");
    }

    public void setDistance(AssociationDistanceValue distance) {
        this.distance = distance;
        distance.setName("distance");
    }

    public void setLocalization(AssociationLocalizationValue localization) {
        this.localization = localization;
        localization.setName("localization");
    }

    @Override
    public Object get(String key) {
        // A key whose value was never set falls through to the plain string value's lookup.
        if ("location".equals(key) && location != null) {
            return location;
        } else if ("distance".equals(key) && distance != null) {
            return distance;
        } else if ("localization".equals(key) && localization != null) {
            return localization;
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        // An association with none of the three values set gives an empty array.
        ArrayList<String> labels = new ArrayList<>();
        if (location != null) {
            labels.add("location");
        }
        if (distance != null) {
            labels.add("distance");
        }
        if (localization != null) {
            labels.add("localization");
        }
        return labels.toArray(new String[0]);
    }
}
