package iu.ducret.MicrobeJ;

import ij.plugin.filter.EDM;
import ij.process.ImageProcessor;

/**
 * Euclidean distance map of ImageJ, whose watershed runs without showing a progress bar.
 */
public class EDMSilent extends EDM {

    public EDMSilent() {
    }

    /**
     * Same segmentation as EDM.toWatershed on a binary image, but silent.
     */
    @Override
    public void toWatershed(ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }
}
