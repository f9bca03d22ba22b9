package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

/**
 * Particle found as a local intensity maximum.
 */
public class Maxima extends Particle {

    public Maxima(Particle particle) {
        super(particle != null ? particle.getName() : "", particle, particle != null ? particle.getParameters() : null);
    }

    public Maxima(String name, Contour contour, Parameter parameters) {
        super(name, contour, parameters);
    }

    public Maxima(String name, double x, double y, int position, ImCalibration calibration, Parameter parameters) {
        super(name, x, y, position, calibration, parameters);
    }

    public Maxima(String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(name, roi, position, calibration, parameters);
    }

    public void updateBoundary(ImageProcessor ip, int modeArea, double maxArea, double zscore, Statistics backgroundStats, boolean autoThreshold) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSubPixelResolution(ImageProcessor ip, int method, int iterations, int radius, double threshold) {
        throw new UnsupportedOperationException("not written yet");
    }
}
