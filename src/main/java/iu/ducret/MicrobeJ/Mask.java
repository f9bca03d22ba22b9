/*
 * Wraps an ImageJ ImageProcessor as an ImProcessor that also carries a scale factor, 1 by default.
 * duplicate copies the pixels through the processor's own duplicate and either keeps the scale or
 * uses the one given.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

public class Mask extends ImProcessor {

    private double scale;

    public Mask(ImageProcessor processor) {
        this(processor, 1);
    }

    public Mask(ImageProcessor processor, double scale) {
        super(processor);
        this.scale = scale;
    }

    public Mask duplicate() {
        return duplicate(scale);
    }

    public Mask duplicate(double scale) {
        return new Mask(getProcessor().duplicate(), scale);
    }

    public double getScale() {
        return scale;
    }
}
