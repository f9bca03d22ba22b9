package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.plugin.RoiScaler;
import ij.process.ByteProcessor;
import ij.process.FloodFiller;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Static helpers on rois and overlays: tracing the outlines of a mask, scaling, translating and
 * copying.
 */
public class ListOfRoi {

    /**
     * Adds the rois of src to dst.
     */
    public static void copyOverlay(Overlay dst, Overlay src) {
        // The same roi objects are added, not copies, so a later change to a roi shows in both
        // overlays.
        for (Roi roi : src.toArray()) {
            dst.add(roi);
        }
    }

    /**
     * Adds the rois of src to dst, each set to the given position.
     */
    public static void copyOverlayPosition(Overlay dst, Overlay src, int position) {
        for (Roi roi : src.toArray()) {
            // This also changes the position of the roi inside src, since it is not cloned.
            roi.setPosition(position);
            dst.add(roi);
        }
    }

    /**
     * Scales about the image origin rather than the roi's centre (last argument false), with the
     * same factor on both axes.
     */
    public static Roi scale(Roi roi, double scale) {
        return RoiScaler.scale(roi, scale, scale, false);
    }

    /**
     * Maps a roi of the image into the frame of a region (bounds, offsets) enlarged by scale.
     */
    public static Roi scale(Roi roi, Rectangle bounds, int offsetX, int offsetY, double scale) {
        // The region starts at bounds less the offsets; a roi away from the region has no place in it.
        Rectangle region = new Rectangle(bounds);
        // grow adds the offsets on every side: bounds (10, 10, 20, 20) with offsets 5 and 5 give
        // the region (5, 5, 30, 30).
        region.grow(offsetX, offsetY);
        if (!roi.getBounds().intersects(region)) {
            return null;
        }
        // Cloned so that the caller's roi keeps its place.
        Roi r = (Roi) roi.clone();
        // The roi moves into the region's frame: x 12, bounds.x 10 and offsetX 5 give x 7.
        r.setLocation(r.getXBase() - bounds.x + offsetX, r.getYBase() - bounds.y + offsetY);
        return scale(r, scale);
    }

    /**
     * Origin of the roi of ip in the image.
     */
    public static Point getOrigin(ImageProcessor ip) {
        Rectangle r = ip.getRoi();
        return new Point(r.x, r.y);
    }

    public static ContourRoi[] getContourRoi(ImageProcessor ip) {
        return getContourRoi(ip, false, true);
    }

    /**
     * Outlines of the foreground regions of a binary ip, inside its roi.
     */
    public static ContourRoi[] getContourRoi(ImageProcessor ip, boolean excludeOnEdges, boolean includeHoles) {
        Rectangle r = ip.getRoi();
        ImageProcessor roiMask = ip.getMask();
        // bp has the full size of ip, so the traced outlines stay in image coordinates. Pixels
        // outside the roi stay 0.
        ByteProcessor bp = new ByteProcessor(ip.getWidth(), ip.getHeight());
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                // Only pixels of exactly 255 count. The roi mask is indexed from the roi's corner.
                if (ip.get(x, y) == 255 && (roiMask == null || roiMask.get(x - r.x, y - r.y) != 0)) {
                    bp.set(x, y, 255);
                }
            }
        }
        ArrayList<ContourRoi> list = new ArrayList<ContourRoi>();
        FloodFiller filler = new FloodFiller(bp);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                if (bp.get(x, y) == 255) {
                    ContourRoi roi = trace(bp, x, y, Wand.EIGHT_CONNECTED, 0, 0);
                    Rectangle b = roi.getBounds();
                    // A particle touching the roi's border, or reaching past it, is on the edge.
                    boolean edge = b.x <= r.x || b.y <= r.y || b.x + b.width >= r.x + r.width || b.y + b.height >= r.y + r.height;
                    if (includeHoles) {
                        // Holes are read before the fill below erases the particle from bp.
                        roi.setHoles(getHoles(bp, roi));
                    }
                    // The particle is erased once traced, so particles inside its holes are still found.
                    bp.setValue(0);
                    // fill8 matches the 8-connected trace. A 4-connected fill could leave diagonal
                    // pixels that would then be traced again as particles of their own.
                    filler.fill8(x, y);
                    if (!excludeOnEdges || !edge) {
                        roi.setOnEdge(edge);
                        list.add(roi);
                    }
                }
            }
        }
        return list.toArray(new ContourRoi[0]);
    }

    /**
     * Shrinks the rois by scale and shifts them by dx and dy, back into image coordinates.
     */
    public static ContourRoi[] translate(ContourRoi[] rois, int dx, int dy, double scale, int position) {
        ContourRoi[] result = new ContourRoi[rois.length];
        for (int i = 0; i < rois.length; i++) {
            if (rois[i] != null) {
                result[i] = rois[i].translate(dx, dy, scale);
                result[i].setPosition(position + 1);
            }
        }
        return result;
    }

    /**
     * Outline of the region of 255 pixels of bp that holds x, y, shifted by dx and dy.
     */
    private static ContourRoi trace(ImageProcessor bp, int x, int y, int mode, int dx, int dy) {
        Wand wand = new Wand(bp);
        wand.autoOutline(x, y, 255, 255, mode);
        for (int i = 0; i < wand.npoints; i++) {
            wand.xpoints[i] += dx;
            wand.ypoints[i] += dy;
        }
        return new ContourRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.TRACED_ROI);
    }

    /**
     * Outlines of the regions inside roi that are not pixels of the particle.
     */
    private static Roi[] getHoles(ImageProcessor bp, ContourRoi roi) {
        Rectangle b = roi.getBounds();
        ImageProcessor inside = roi.getMask();
        ByteProcessor hp = new ByteProcessor(b.width, b.height);
        for (int y = 0; y < b.height; y++) {
            for (int x = 0; x < b.width; x++) {
                if (inside.get(x, y) != 0 && bp.get(b.x + x, b.y + y) != 255) {
                    hp.set(x, y, 255);
                }
            }
        }
        ArrayList<Roi> holes = new ArrayList<Roi>();
        FloodFiller filler = new FloodFiller(hp);
        hp.setValue(0);
        for (int y = 0; y < b.height; y++) {
            for (int x = 0; x < b.width; x++) {
                if (hp.get(x, y) == 255) {
                    // The background of an 8-connected particle is 4-connected.
                    holes.add(trace(hp, x, y, Wand.FOUR_CONNECTED, b.x, b.y));
                    filler.fill(x, y);
                }
            }
        }
        return holes.toArray(new Roi[0]);
    }
}
