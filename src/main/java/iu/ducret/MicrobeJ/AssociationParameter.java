package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Association settings: the parent reference point, the localisation ranges and which
 * association values are measured and shown.
 */
public class AssociationParameter implements Serializable {

    /**
     * The first five fields stay public and writable; the measure switches are fixed at
     * construction.
     */
    public int locationOrigin;
    public boolean polarLocalisationAuto;
    public Range polarLocalisation;
    public Range midCellLocalisation;
    public boolean result;
    private final boolean location;
    private final boolean distance;
    private final boolean localization;
    private final boolean displayed;

    /**
     * locationOrigin is one of Association.REF_MIDCELL, REF_POLE1 and REF_POLE2. The polar and
     * midcell ranges are relative positions, 0 at midcell and 1 at a pole, used only when the
     * automatic localisation is off.
     */
    public AssociationParameter(Property property) {
        // These defaults match AssociationPanel.setParameters, so a Property without these keys
        // gives the settings the panel shows.
        locationOrigin = property.getI("ASSOCIATION_ORIGIN", Association.REF_MIDCELL);
        location = property.getB("ASSOCIATION_LOCATION", true);
        distance = property.getB("ASSOCIATION_DISTANCE", true);
        localization = property.getB("ASSOCIATION_LOCALIZATION", true);
        polarLocalisationAuto = property.getB("ASSOCIATION_POLAR_AUTO", true);
        polarLocalisation = property.getRange("ASSOCIATION_MIN_POLAR", "ASSOCIATION_MAX_POLAR", 0.8, 1);
        midCellLocalisation = property.getRange("ASSOCIATION_MIN_MIDCELL", "ASSOCIATION_MAX_MIDCELL", 0, 0.2);
        result = property.getB("ASSOCIATION_RESULT", false);
        // AssociationPanel neither reads nor writes this key, so without it isDisplayed is false.
        displayed = property.getB("ASSOCIATION_DISPLAYED", false);
    }

    public boolean isLocationActive() {
        return location;
    }

    public boolean isDistanceActive() {
        return distance;
    }

    public boolean isLocalizationActive() {
        return localization;
    }

    public boolean isDisplayed() {
        return displayed;
    }
}
