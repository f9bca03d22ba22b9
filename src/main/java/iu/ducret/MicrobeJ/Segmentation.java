package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ByteProcessor;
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

    /**
     * Margin, in image pixels, kept around the bounds so that no cut reaches the edge of the crop.
     */
    private static final int BORDER = 2;

    /**
     * The scale is the one of the detection mask.
     */
    public Segmentation(Particle particle, ImageProcessor ip, Parameter parameters, boolean darkBackground) {
        // Without parameters the scale is 1, so the crop keeps its size.
        this(particle, ip, parameters, darkBackground, parameters != null ? parameters.threshold.scale : 1);
    }

    /**
     * Crops ip around the particle, with a margin that the image edge may narrow, and enlarges the
     * crop by scale. The mask is 255 inside the particle's raw outline and 0 elsewhere. A null
     * particle takes the whole image.
     */
    public Segmentation(Particle particle, ImageProcessor ip, Parameter parameters, boolean darkBackground, double scale) {
        this.particle = particle;
        this.parameters = parameters;
        this.darkBackground = darkBackground;
        this.scale = scale;
        rawProcessor = ip;
        Roi roi = particle != null ? particle.getRawRoi() : null;
        bounds = roi != null ? roi.getBounds() : new Rectangle(0, 0, ip.getWidth(), ip.getHeight());
        // The margin is clipped at the image edge, and offsetX1 and offsetY1 keep what is left of
        // it: bounds.x 1 gives x0 0 and offsetX1 1.
        int x0 = Math.max(0, bounds.x - BORDER);
        int y0 = Math.max(0, bounds.y - BORDER);
        offsetX1 = bounds.x - x0;
        offsetY1 = bounds.y - y0;
        int x1 = Math.min(ip.getWidth(), bounds.x + bounds.width + BORDER);
        int y1 = Math.min(ip.getHeight(), bounds.y + bounds.height + BORDER);
        ip.setRoi(x0, y0, x1 - x0, y1 - y0);
        processor = ip.crop();
        // The ROI is reset after the crop, so ip is handed back without a selection.
        ip.resetRoi();
        if (scale != 1) {
            // Sizes round to the nearest pixel: a 13-pixel crop at scale 1.5 gives 20.
            processor = processor.resize((int) Math.round(processor.getWidth() * scale), (int) Math.round(processor.getHeight() * scale));
        }
        // The outline is moved into the crop's coordinates at the same scale, so it lines up with
        // mask.
        boundary = roi != null ? ListOfRoi.scale(roi, bounds, offsetX1, offsetY1, scale) : null;
        mask = new ByteProcessor(processor.getWidth(), processor.getHeight());
        mask.setValue(255);
        if (boundary != null) {
            mask.fill(boundary);
        } else {
            // Without an outline the whole crop is foreground.
            mask.fill();
        }
    }

    public abstract ArrayList<Particle> getParticles();

    /**
     * The parts of the particle that the foreground regions of mask (a processor of the crop)
     * outline, as particles of its kind whose parent it is. Parts along septa are taken as they
     * are, with the category their shape filters give; other parts go through the particle's own
     * detection again, so that they are filtered and may be segmented further.
     */
    public ArrayList<Particle> getParticles(ImageProcessor mask, boolean septum) {
        ArrayList<Particle> list = new ArrayList<>();
        // Otherwise the given mask is changed in place by the loop below.
        if (mask == null || particle == null) {
            return list;
        }
        // A line drawn a pixel wide across the particle leaves the pixels on its two sides touching
        // at their corners, where the 8-connected outlines would join them: those are opened.
        for (int y = 1; y < mask.getHeight(); y++) {
            for (int x = 1; x < mask.getWidth(); x++) {
                int a = mask.get(x - 1, y - 1), b = mask.get(x, y - 1);
                if (a == mask.get(x, y) && b == mask.get(x - 1, y) && a != b && boundary.contains(a > 0 ? x : x - 1, y - 1)) {
                    // Clears the foreground pixel of the lower row of the diagonal pair, and only
                    // where the pixel above it lies inside the outline.
                    mask.set(a > 0 ? x : x - 1, y, 0);
                }
            }
        }
        if (septum) {
            // bounds.x - offsetX1 is the crop origin x0, so together with the scale the outlines
            // go back to image coordinates.
            ContourRoi[] rois = ListOfRoi.translate(ListOfRoi.getContourRoi(mask, false, true), bounds.x - offsetX1, bounds.y - offsetY1, scale, particle.getPosition());
            for (Particle p : particle.toParticle(rois)) {
                p.setParent(particle);
                p.setCategory();
                list.add(p);
            }
        } else {
            // The parts are detected again against the uncropped image, using the crop origin and
            // scale.
            ImMask m = new ImMask(rawProcessor, bounds.x - offsetX1, bounds.y - offsetY1, scale, parameters);
            m.setPosition(particle.getSlice(), particle.getFrame());
            m.setMask(mask);
            ArrayList<Particle> parts = particle.get(m, parameters);
            if (parts != null) {
                list.addAll(parts);
            }
        }
        return list;
    }
}
