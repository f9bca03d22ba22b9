package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

/**
 * Laplacian of Gaussian filter.
 */
public class LoG_Filter {

    public LoG_Filter() {
    }

    /**
     * Filters ip in place with a Laplacian of Gaussian of the given radius.
     */
    public void run(FloatProcessor ip, double radius, boolean normalize) {
        throw new UnsupportedOperationException("not written yet");
    }
}
