package iu.ducret.MicrobeJ;

import ij.plugin.filter.EDM;
import ij.plugin.filter.MaximumFinder;
import ij.process.Blitter;
import ij.process.ByteProcessor;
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
        // A finder of its own, with no passes set, reports no progress.
        ByteProcessor maxIp = new MaximaFinder().findMaxima(makeFloatEDM(ip, 0, false), 0.5,
                ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, true);
        // A null result leaves ip unchanged. Otherwise AND keeps the foreground only inside the
        // segmented particles, which cuts the watershed lines into ip.
        if (maxIp != null) {
            ip.copyBits(maxIp, 0, 0, Blitter.AND);
        }
    }
}
