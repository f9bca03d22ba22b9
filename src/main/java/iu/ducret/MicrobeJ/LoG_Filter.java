package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.PlugInFilter;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * Laplacian of Gaussian filter. As a plug-in it is the "LoG..." command that the pre-processing
 * macros of ImageTreatmentPanel run.
 */
public class LoG_Filter implements PlugInFilter {

    private static double sigma = 2;

    public LoG_Filter() {
    }

    @Override
    public int setup(String arg, ImagePlus imp) {
        // Every image type but RGB.
        return DOES_ALL - DOES_RGB;
    }

    @Override
    public void run(ImageProcessor ip) {
        GenericDialog gd = new GenericDialog("LoG");
        gd.addNumericField("sigma", sigma, 2);
        gd.showDialog();
        if (gd.wasCanceled()) {
            return;
        }
        sigma = gd.getNextNumber();
        FloatProcessor fp = ip.toFloat(0, null);
        run(fp, sigma, true);
        // The result is written back into channel 0 of ip, converted to its type.
        ip.setPixels(0, fp);
        ip.resetMinAndMax();
    }

    /**
     * Filters ip in place with a Laplacian of Gaussian of the given radius.
     */
    public void run(FloatProcessor ip, double radius, boolean normalize) {
        new GaussianBlur().blurFloat(ip, radius, radius, 0.002);
        // 4-neighbour Laplacian: it is negative at the centre of a bright blob.
        ip.convolve3x3(new int[]{0, 1, 0, 1, -4, 1, 0, 1, 0});
        // Scale-normalised: the same response for blobs of any size.
        if (normalize) {
            // With radius 2 the response is multiplied by 4.
            ip.multiply(radius * radius);
        }
        ip.resetMinAndMax();
    }
}
