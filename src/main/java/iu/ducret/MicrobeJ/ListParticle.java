package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list containing Particle, with an optional list of sectors.
 */
public class ListParticle extends ArrayList<Particle> implements Serializable {

    /**
     * Null unless setSectors has been called.
     */
    ArrayList<Particle> sectors;

    public void setSectors(ArrayList<Particle> list) {
	this.sectors = list;
    }

    public ArrayList<Particle> getSectors() {
	return sectors;
    }

}
