/*
 * Ties one position of an image to a mask. It computes that position's channel processors and its
 * background statistics on first request, then caches them; the background is the area outside the
 * mask. The cached fields are transient, so a deserialized signal computes them again on first
 * use.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;

public class ImSignal implements Serializable {

    private final int position;
    private final ImPlus image;
    private final ImMask mask;
    private transient ImageProcessor[] channels;
    private transient ImStatistics background;

    public ImSignal(final int position, final ImPlus image, final ImMask mask) {
        this.position = position;
        this.image = image;
        this.mask = mask;
    }

    public ImPlus getImPlus() {
        return image;
    }

    public ImMask getMask() {
        return mask;
    }

    public ImageProcessor[] getChannels() {
        // With a null image, channels stay null and this returns null.
        if (channels == null) {
            if (image != null) {
                channels = image.getChannelProcessors(position);
            }
        }
        return channels;
    }

    public ImStatistics getBackgroundStatistics() {
        if (background == null) {
            if (image != null) {
                ImageProcessor invertedMask = null;
                // mask must be non-null whenever image is. A null mask image passes null to
                // getImStatistics.
                ImageProcessor m = mask.getMask();
                if (m != null) {
                    // Clearing the ROI makes resize scale the whole mask, not just a selected
                    // rectangle.
                    m.setRoi((Roi) null);
                    // scale the mask to the image size and invert it to select the background
                    invertedMask = m.resize(image.getWidth(), image.getHeight());
                    invertedMask.invert();
                }
                background = image.getImStatistics(position, invertedMask);
            }
        }
        return background;
    }

    public Statistics getBackgroundStatistics(int index) {
        ImStatistics imStats = getBackgroundStatistics();
        // Returns null when there is no image.
        return imStats != null ? imStats.getImageStatistics(index) : null;
    }
}
