package iu.ducret.MicrobeJ;

import ij.plugin.filter.GaussianBlur;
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
        new GaussianBlur().blurFloat(ip, radius, radius, 0.002);
        ip.convolve3x3(new int[]{0, 1, 0, 1, -4, 1, 0, 1, 0});
        // Scale-normalised: the same response for blobs of any size.
        if (normalize) {
            ip.multiply(radius * radius);
        }
        ip.resetMinAndMax();
    }
}
