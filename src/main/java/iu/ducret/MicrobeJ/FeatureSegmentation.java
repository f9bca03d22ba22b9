package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Splits a particle into cells at the given feature seeds.
 */
public class FeatureSegmentation extends Segmentation {

    public FeatureSegmentation(Particle particle, ArrayList<Feature> seeds, ImageProcessor ip, FeatureParameter parameters, boolean editMode, boolean septum) {
        super(particle, ip, parameters, editMode);
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ArrayList<Particle> getParticles() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> getParticles(int index) {
        throw new UnsupportedOperationException("not written yet");
    }
}
