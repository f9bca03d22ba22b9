package iu.ducret.MicrobeJ;

import java.io.Serializable;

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
    }

    public void setDistance(AssociationDistanceValue distance) {
        this.distance = distance;
    }

    public void setLocalization(AssociationLocalizationValue localization) {
        this.localization = localization;
    }
}
