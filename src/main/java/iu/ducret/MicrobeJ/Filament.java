package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

/**
 * Elongated particle followed along its medial line.
 */
public class Filament extends Particle {

    public Filament(Particle particle) {
        super(MODE_FILAMENT, particle != null ? particle.getName() : "", particle);
    }

    public Filament(String name, Contour contour, Parameter parameters) {
        super(MODE_FILAMENT, name, contour, parameters);
    }

    public void updateBoundary(ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }
}
