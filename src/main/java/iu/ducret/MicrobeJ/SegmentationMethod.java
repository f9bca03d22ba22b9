/*
 * Describes one segmentation step and applies it to an image: getMask returns a processor whose
 * mask marks the segmented objects, produced either by a user macro or by a numbered filter
 * followed by auto-thresholding, watershed or maxima cutting. The ip argument is the mask image
 * that each branch thresholds against, combines with, or splits. The LoG and irregular-watershed
 * filters may retry with larger radii when the particle's shape filter enables optimization, using
 * isSegmented to judge whether the split worked. Every setting is final except the active flag,
 * and settings round-trip through XML via getElement and getObject.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.gui.Wand;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.MaximumFinder;
import ij.plugin.filter.RankFilters;
import ij.plugin.filter.UnsharpMask;
import ij.process.AutoThresholder;
import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SegmentationMethod implements Serializable, Xmlable {

    /**
     * The only non-final field; isActive also requires a non-empty macro for macro methods.
     */
    private boolean active;
    /**
     * Index into FILTER_NAME and the parallel FILTER_* tables; it selects the case taken in
     * getMask.
     */
    public final int filter;
    /**
     * Filter-specific size: the Gaussian sigma for ShapeIndex, the LoG radius, the
     * irregular-watershed rank radius, or the value passed to the maxima finder; zero or less lets
     * LoG and irregular watershed derive it from the particle's minimum width.
     */
    public final double parameter1;
    public final double parameter2;
    public final boolean smooth;
    /**
     * Index into AutoThresholder.getMethods(), used whenever a filter ends in thresholding.
     */
    public final int method;
    /**
     * Only the macro branch of getMask reads this flag, applying ImProcessor.applyVoronoi to the
     * macro output.
     */
    public final boolean mask;
    public final String macro;
    public final boolean isMacro;
    public static final String[] FILTER_NAME = {"*none*", "ShapeIndex", "LoG", "Watershed", "Watershed Irregular", "LoG + Watershed", "Local Maxima"};
    /**
     * Parallel to FILTER_NAME: true sends the filter through the thresholding branch of getMask,
     * false (the two watershed entries) through the branch that segments ip directly.
     */
    public static final boolean[] FILTER_THRESHOLD = {true, true, true, false, false, true, true};
    public static final boolean[] FILTER_FILTER = {false, true, true, false, true, true, true};
    public static final boolean[] FILTER_SMOOTH = {false, true, false, false, false, false, false};

    public SegmentationMethod(boolean active, String macro) {
        this(active, macro, true);
    }

    /**
     * The numeric settings are zeroed and unused here; isMacro is fixed true, so getMask runs the
     * macro instead of a filter.
     */
    public SegmentationMethod(boolean active, String macro, boolean mask) {
        this.active = active;
        this.mask = mask;
        this.filter = 0;
        this.parameter1 = 0;
        this.parameter2 = 0;
        this.smooth = false;
        this.method = 0;
        this.macro = macro;
        this.isMacro = true;
    }

    /**
     * An inactive, unfiltered method with mask set; getObject also returns this for a null
     * element.
     */
    public SegmentationMethod() {
        this(false, 0, 0, 0, 0, false, true);
    }

    public SegmentationMethod(boolean active) {
        this(active, 0, 0, 0, 0, false, true);
    }

    public SegmentationMethod(boolean active, int filter, double parameter1, double parameter2, int method, boolean smooth, boolean mask) {
        this.active = active;
        this.mask = mask;
        this.filter = filter;
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
        this.smooth = smooth;
        this.method = method;
        this.macro = "";
        this.isMacro = false;
    }

    public boolean isMacro() {
        return isMacro;
    }

    public boolean isActive() {
        // A macro method with empty text counts as inactive, so it is skipped until text is
        // entered.
        if (isMacro) {
            return active && !macro.isEmpty();
        }
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * img is the source image, ip the mask to refine, scale multiplies size parameters, and
     * invertedLut inverts the copy the filters read. Without a particle, a default shape filter
     * and calibration supply the width fallbacks.
     */
    public ImageProcessor getMask(Roi roi, ImageProcessor img, ImageProcessor ip, Particle particle, double scale, boolean invertedLut) {
        ShapeFilter sf = particle != null ? particle.getShapeFilter() : new ShapeFilter();
        ImCalibration cal = particle != null ? particle.getCalibration() : new ImCalibration();
        if (isMacro()) {
            ImageProcessor is = ImProcessor.applyTreatment(img, roi, macro);
            ImageProcessor mask = is.duplicate();
            // Non-binary macro output is binarized at its current upper threshold level and
            // converted to 8-bit before it can serve as a mask.
            if (!(is instanceof ByteProcessor) || !((ByteProcessor) is).isBinary()) {
                mask.threshold((int) mask.getMaxThreshold());
                mask = mask.convertToByte(false);
            }
            if (this.mask) {
                mask = ImProcessor.applyVoronoi(ip, mask);
            }
            is.setMask(mask);
            img = is;
        } else if (FILTER_THRESHOLD[filter]) {
            // ips is the copy the filters read (inverted for an inverted LUT), is becomes the
            // returned image, and ip is copied so the caller's mask stays untouched.
            ImageProcessor ips = img.duplicate();
            if (invertedLut) {
                ips.invert();
            }
            ImageProcessor is = img.duplicate();
            ip = ip.duplicate();
            ImageProcessor mask = null;
            double parameter1 = this.parameter1;
            switch (filter) {
                case 1:
                    is = getShapeIndex(ips, parameter1 * scale, smooth);
                    mask = getThresholdedProcessor(is, ip, method, roi);
                    break;
                case 2:
                case 5:
                    // A positive setting is scaled, e.g. 3 at scale 2 gives 6. Otherwise the
                    // minimum width times scale is converted to raw units and rounded; without a
                    // minimum width the radius falls back to 5 * scale, e.g. 10 at scale 2.
                    if (parameter1 * scale <= 0) {
                        if (sf.width.min > 0) {
                            double rw = cal.getRawDistance(scale * sf.width.min);
                            parameter1 = (int) Math.round(rw);
                        } else {
                            parameter1 = 5 * scale;
                        }
                    } else {
                        parameter1 = parameter1 * scale;
                    }
                    if (sf.segmentation.isOptimizationActive()) {
                        // Tries at most three radii, doubling each time (6, 12, 24 for a start of
                        // 6), and keeps the first mask isSegmented accepts, or else the last one.
                        int k = 2;
                        for (int i = 0; i <= k; i++) {
                            is = getLoG(ips, parameter1);
                            mask = getThresholdedProcessor(is, ip, method);
                            if (isSegmented(particle, ListOfRoi.getContourRoi(mask)) || i == k) {
                                break;
                            } else {
                                parameter1 *= 2;
                            }
                        }
                    } else {
                        is = getLoG(ips, parameter1);
                        mask = getThresholdedProcessor(is, ip, method);
                    }
                    // LoG + Watershed splits the thresholded LoG mask afterwards.
                    if (filter == 5) {
                        mask = getWatershed(mask);
                    }
                    break;
                case 6:
                    // Local Maxima works on the inverted copy, restricted to roi and optionally
                    // smoothed with a sigma-2 Gaussian.
                    is.invert();
                    is.setRoi(roi);
                    if (smooth) {
                        new GaussianBlur().blurGaussian(is, 2d, 2d, 0.01);
                    }
                    // The segmented output is thinned and inverted, then subtracted from the ip
                    // copy, clearing mask pixels wherever the inverted result is set.
                    ByteProcessor maxima = new MaximaFinder().findMaxima(is, parameter1, ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, true, false);
                    maxima.skeletonize();
                    maxima.invert();
                    ip.copyBits(maxima, 0, 0, Blitter.SUBTRACT);
                    mask = ip;
                    break;
                default:
                    mask = getThresholdedProcessor(is, ip, method, roi);
                    break;
            }
            is.setMask(mask);
            img = is;
        } else {
            // The watershed branches segment ip itself; img is copied only to carry the mask.
            img = img.duplicate();
            ImageProcessor mask = null;
            switch (filter) {
                case 3:
                    mask = getWatershed(ip);
                    break;
                case 4:
                    // A non-positive radius falls back to a third of the minimum width in raw
                    // units, e.g. a width converting to 9 pixels gives 3.
                    int radius = (int) this.parameter1;
                    if (radius <= 0 && sf != null) {
                        radius = (int) Math.round(cal.getRawDistance(scale * sf.width.min / 3.0));
                    }
                    if (sf != null && sf.segmentation.isOptimizationActive()) {
                        // Grows the radius by one per try (r, r+1, r+2) until isSegmented accepts
                        // the result, keeping the last try otherwise.
                        int k = 2;
                        for (int i = 0; i <= k; i++) {
                            mask = getIrregularWatershed(ip, radius + i);
                            if (isSegmented(particle, ListOfRoi.getContourRoi(mask)) || i == k) {
                                break;
                            }
                        }
                    } else {
                        mask = getIrregularWatershed(ip, radius);
                    }
                    break;
                default:
                    mask = getThresholdedProcessor(img, ip, method, roi);
                    break;
            }
            img.setMask(mask);
        }
        return img;
    }

    public ImageProcessor getThresholdedProcessor(ImageProcessor ips, ImageProcessor ip, int method) {
        return getThresholdedProcessor(ips, ip, method, null);
    }

    /**
     * Thresholds a copy of ips with the method-th auto-threshold, its histogram limited to roi
     * when one is given, then combines the result with ip and passes it through applyVoronoi.
     */
    public ImageProcessor getThresholdedProcessor(ImageProcessor ips, ImageProcessor ip, int method, Roi roi) {
        ips = ips.duplicate();
        ips.setRoi(roi);
        ips.setAutoThreshold(AutoThresholder.Method.valueOf(AutoThresholder.getMethods()[method]), false);
        int threshold = (int) ips.getMaxThreshold();
        ImageProcessor mask;
        // A binary byte image needs no thresholding and is used as is.
        if (ips instanceof ByteProcessor && ((ByteProcessor) ips).isBinary()) {
            mask = ips;
        } else {
            ips.threshold(threshold);
            mask = ips.convertToByteProcessor();
        }
        // Flips the pixel values and the LUT together, so the image looks unchanged while the
        // foreground and background values swap.
        mask.invert();
        mask.invertLut();
        // Blitter.XOR
        mask.copyBits(ip, 0, 0, 9);
        mask = ImProcessor.applyVoronoi(ip, mask);
        return mask;
    }

    /**
     * Counts a split as achieved when more than one contour is found, or when a single contour has
     * no holes although the particle had some; no contour at all gives false.
     */
    public boolean isSegmented(Particle particle, Roi[] rois) {
        if (rois.length == 1) {
            if (particle.getHolesCount() > 0 && rois[0] instanceof ContourRoi && ((ContourRoi) rois[0]).getHolesCount() == 0) {
                return true;
            }
        } else if (rois.length > 1) {
            return true;
        }
        return false;
    }

    /**
     * Smooths a float copy with a Gaussian of sigma radius, maps it to shape index, and shifts the
     * map one pixel up and left. It optionally smooths again with the same sigma, then scales the
     * result into a 16-bit image.
     */
    public static ImageProcessor getShapeIndex(ImageProcessor ip, double radius, boolean smooth) {
        FloatProcessor fp = (FloatProcessor) ip.duplicate().convertToFloat();
        GaussianBlur ib = new GaussianBlur();
        ib.blurFloat(fp, radius, radius, 0.02);
        ip = Shape_Index_Map.getShapeIndex(fp);
        ip.translate(-1.0, -1.0);
        if (smooth) {
            ib.blurFloat((FloatProcessor) ip, radius, radius, 0.02);
        }
        return ip.convertToShort(true);
    }

    public static ImageProcessor getSharpen(ImageProcessor ip, double radius, double bias) {
        UnsharpMask sharpen = new UnsharpMask();
        FloatProcessor fp = (FloatProcessor) ip.convertToFloat();
        // sharpenFloat reads the unblurred values from the snapshot, so the snapshot is filled
        // before sharpening.
        fp.setSnapshotPixels(fp.getPixelsCopy());
        sharpen.sharpenFloat(fp, (float) radius, (float) bias);
        return fp.convertToShort(true);
    }

    /**
     * Returns the LoG-filtered image rescaled into 16-bit.
     */
    public static ImageProcessor getLoG(ImageProcessor ip, double radius) {
        LoG_Filter log = new LoG_Filter();
        FloatProcessor fp = ip.convertToFloatProcessor();
        log.run(fp, radius, true);
        return fp.convertToShort(true);
    }

    public static ImageProcessor getWatershed(ImageProcessor ip) {
        ImageProcessor water = ip.duplicate();
        EDMSilent edm = new EDMSilent();
        edm.toWatershed(water);
        return water;
    }

    /**
     * water is the full watershed of ip and fm a minimum-filtered copy of ip. fpw merges water
     * back over ip with MAX, and fpab is fpw XOR fm, the pixels where the two differ. The result
     * water2 is a watershed copy in which fpw regions touching those pixels are filled back in.
     */
    public static ImageProcessor getIrregularWatershed(ImageProcessor ip, int radius) {
        ImageProcessor water = ip.duplicate();
        EDMSilent edm = new EDMSilent();
        edm.toWatershed(water);
        ImageProcessor fm = ip.duplicate();
        RankFilters rf = new RankFilters();
        rf.rank(fm, radius, RankFilters.MIN);
        ByteProcessor fpw = (ByteProcessor) water.duplicate();
        ByteBlitter bb = new ByteBlitter(fpw);
        // Blitter.MAX
        bb.copyBits(ip, 0, 0, 11);
        ByteProcessor fpab = (ByteProcessor) fpw.duplicate();
        bb = new ByteBlitter(fpab);
        // Blitter.XOR
        bb.copyBits(fm, 0, 0, 9);
        int w = fpab.getWidth();
        int h = fpab.getHeight();
        Wand wandab = new Wand(fpab);
        Wand wandw = new Wand(fpw);
        ByteProcessor water2 = (ByteProcessor) water.duplicate();
        // v walks x across the width and u walks y down the height; each fpab region is erased
        // after tracing, so it is handled only once.
        for (int v = 0; v < w; v++) {
            for (int u = 0; u < h; u++) {
                if (fpab.getPixel(v, u) > 0) {
                    wandab.autoOutline(v, u, 255.0, 255.0, Wand.EIGHT_CONNECTED);
                    Polygon polygon = new Polygon(wandab.xpoints, wandab.ypoints, wandab.npoints);
                    if (polygon.npoints > 0) {
                        RoiFiller.erase(fpab, polygon);
                    }
                    wandw.autoOutline(v, u, 255.0, 255.0, Wand.EIGHT_CONNECTED);
                    Polygon polygonw = new Polygon(wandw.xpoints, wandw.ypoints, wandw.npoints);
                    if (polygonw.npoints > 0) {
                        RoiFiller.fill(water2, polygonw);
                    }
                }
            }
        }
        return water2;
    }

    /**
     * Writes isActive() rather than the field, so a macro method with empty text is stored as
     * inactive.
     */
    @Override
    public Element getElement(Document doc) {
        Element root = doc.createElement("segmentationMethod");
        root.setAttribute("active", Boolean.toString(isActive()));
        root.setAttribute("mask", Boolean.toString(mask));
        root.setAttribute("smooth", Boolean.toString(smooth));
        root.setAttribute("filter", Integer.toString(filter));
        root.setAttribute("method", Integer.toString(method));
        root.setAttribute("parameter1", XmlParser.toString(parameter1));
        root.setAttribute("parameter2", XmlParser.toString(parameter2));
        root.setAttribute("macro", macro);
        return root;
    }

    @Override
    public Object getObject(Element root) {
        if (root != null) {
            String macro = root.getAttribute("macro");
            boolean active = XmlParser.toboolean(root.getAttribute("active"));
            boolean mask = XmlParser.toboolean(root.getAttribute("mask"));
            // A non-empty macro attribute selects a macro method. Otherwise the filter attributes
            // are parsed, and Integer.parseInt throws NumberFormatException when filter or method
            // is absent, since getAttribute then returns an empty string.
            if (!macro.isEmpty()) {
                return new SegmentationMethod(active, macro, mask);
            } else {
                boolean smooth = XmlParser.toboolean(root.getAttribute("smooth"));
                int filter = Integer.parseInt(root.getAttribute("filter"));
                int method = Integer.parseInt(root.getAttribute("method"));
                double parameter1 = XmlParser.todouble(root.getAttribute("parameter1"));
                double parameter2 = XmlParser.todouble(root.getAttribute("parameter2"));
                return new SegmentationMethod(active, filter, parameter1, parameter2, method, smooth, mask);
            }
        }
        return new SegmentationMethod();
    }
    private static final long serialVersionUID = 1L;

}
