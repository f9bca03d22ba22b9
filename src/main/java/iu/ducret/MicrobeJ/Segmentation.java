package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base of the methods that split one particle into several: it holds the particle, its image
 * cropped around the bounds and scaled, and the binary mask to be cut.
 */
public abstract class Segmentation {

    protected Particle particle;
    protected Parameter parameters;
    protected Roi boundary;
    protected Rectangle bounds;
    protected int offsetX1;
    protected int offsetY1;
    protected double scale;
    protected boolean darkBackground;
    protected ImageProcessor rawProcessor;
    protected ImageProcessor processor;
    protected ImageProcessor mask;

    public Segmentation(Particle particle, ImageProcessor ip, Parameter parameters, boolean darkBackground) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Segmentation(Particle particle, ImageProcessor ip, Parameter parameters, boolean darkBackground, double scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    public abstract ArrayList<Particle> getParticles();

    public ArrayList<Particle> getParticles(ImageProcessor mask, boolean septum) {
        throw new UnsupportedOperationException("not written yet");
    }
}
