/*
 * Chain is a Bacteria subtype that also implements Sector. Its constructors forward to Bacteria.
 * Its toParticle methods turn ROIs into new Chain objects that share this chain's mode, position,
 * calibration and parameters, and it gives its own title and list type.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.util.ArrayList;

public class Chain extends Bacteria implements Sector {

    public Chain(int particleMode, String name, Particle particle) {
        super(particleMode, name, particle);
    }

    public Chain(int particleMode, Particle particle) {
        // The name is "c" plus the particle's name without its first character, so "p3" becomes
        // "c3". A null particle gives an empty name.
        this(particleMode, (particle != null ? "c" + particle.getName().substring(1) : ""), particle);
    }

    public Chain(int particleMode, String name, Contour contour, Parameter parameter) {
        super(particleMode, name, contour, parameter);
    }

    public Chain(int particleMode, String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(particleMode, name, roi, position, calibration, parameters);
    }

    @Override
    public ListOfBacteria newList() {
        return new ListOfBacteria(getMode());
    }

    @Override
    public String getTitle() {
        return "Chain";
    }

    @Override
    public Particle toParticle(Roi roi) {
        Chain p = new Chain(getMode(), "", roi, getPosition(), getCalibration(), getParameters());
        // Only this single-ROI version copies the slice and frame onto the new chain.
        p.setPosition(getSlice(), getFrame());
        return p;
    }

    @Override
    public ArrayList<Particle> toParticle(Roi[] rois) {
        ArrayList<Particle> bacts = new ArrayList<>();
        // Null entries are skipped, so the list can be shorter than the array.
        for (Roi roi : rois)
            if (roi != null)
                bacts.add(new Chain(getMode(), "", roi, getPosition(), getCalibration(), getParameters()));
        return bacts;
    }
}
