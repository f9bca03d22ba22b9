package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Association settings: the parent reference point, the localisation ranges and which
 * association values are measured and shown.
 */
public class AssociationParameter implements Serializable {

    public int locationOrigin;
    public boolean polarLocalisationAuto;
    public Range polarLocalisation;
    public Range midCellLocalisation;
    public boolean result;

    public boolean isLocationActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isDistanceActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isLocalizationActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isDisplayed() {
        throw new UnsupportedOperationException("not written yet");
    }
}
