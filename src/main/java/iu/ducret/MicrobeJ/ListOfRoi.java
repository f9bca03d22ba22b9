package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static helpers on rois and overlays: tracing the outlines of a mask, scaling, translating and
 * copying.
 */
public class ListOfRoi {

    /**
     * Adds the rois of src to dst.
     */
    public static void copyOverlay(Overlay dst, Overlay src) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds the rois of src to dst, each set to the given position.
     */
    public static void copyOverlayPosition(Overlay dst, Overlay src, int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Roi scale(Roi roi, double scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Maps a roi of the image into the frame of a region (bounds, offsets) enlarged by scale.
     */
    public static Roi scale(Roi roi, Rectangle bounds, int offsetX, int offsetY, double scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Origin of the roi of ip in the image.
     */
    public static Point getOrigin(ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ContourRoi[] getContourRoi(ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Outlines of the foreground regions of a binary ip, inside its roi.
     */
    public static ContourRoi[] getContourRoi(ImageProcessor ip, boolean excludeOnEdges, boolean includeHoles) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Shrinks the rois by scale and shifts them by dx and dy, back into image coordinates.
     */
    public static ContourRoi[] translate(ContourRoi[] rois, int dx, int dy, double scale, int position) {
        throw new UnsupportedOperationException("not written yet");
    }
}
