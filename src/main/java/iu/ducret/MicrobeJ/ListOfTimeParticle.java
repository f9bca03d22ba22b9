package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The particles followed through time in one experiment.
 */
public class ListOfTimeParticle implements Serializable {

    public ArrayList<TimeParticle> timeParticle = new ArrayList<>();

    public Parameter getParameters() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void sort() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void remove(TimeParticle p) {
        throw new UnsupportedOperationException("not written yet");
    }
}
