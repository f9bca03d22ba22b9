package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.macro.Interpreter;
import ij.plugin.filter.EDM;
import ij.plugin.filter.MaximumFinder;
import ij.plugin.filter.RankFilters;
import ij.process.AutoThresholder;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.FloodFiller;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Wraps one image processor with a title. A mask candidate also keeps the counts of its
 * regions (total, accepted, refused, area) and a debug overlay. The static helpers threshold,
 * treat, crop and profile processors.
 */
public class ImProcessor implements Serializable {

    /**
     * Names of the crop modes of the profile images; the position is the stored mode.
     */
    public static final String[] CROP_MODE = {"*none*", "Default", "Max", "Min", "Mean", "Median"};
    /**
     * The local methods that follow the global ones in getThresholdMethods(). Each uses a radius
     * and two parameters; 0 stands for their usual value.
     */
    private static final String LOCAL_DEFAULT = "Local Default";
    /**
     * The position of each name is the index that getLocalMask switches on, 0 Bernsen to 7
     * Sauvola. The names also follow the global ones in getThresholdMethods(), so reordering
     * changes both the formula chosen and what a stored method position means.
     */
    private static final String[] AUTO_LOCAL = {"Local Bernsen", "Local Contrast", "Local Mean", "Local Median", "Local MidGrey", "Local Niblack", "Local Phansalkar", "Local Sauvola"};

    /**
     * Transient because the processor is carried by writeObject and readObject instead.
     */
    protected transient ImageProcessor processor;
    protected String title;
    protected int width;
    protected int height;
    public transient Overlay cOverlay;
    public int cTotal;
    public int cAccepted;
    public int cRefused;
    public int cArea;

    /**
     * Keeps ip (which may be null) and its size.
     */
    public ImProcessor(ImageProcessor ip) {
        processor = ip;
        width = ip != null ? ip.getWidth() : 0;
        height = ip != null ? ip.getHeight() : 0;
    }

    /**
     * The processor travels as TIFF bytes, with its pixels and LUT, so that a copied value (a
     * profile in a result row) keeps its image.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, and readObject reads it at the same point. Null is
        // written too, so the stream always holds this one extra object.
        out.writeObject(processor != null ? new FileSaver(new ImagePlus("", processor)).serialize() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] tiff = (byte[]) in.readObject();
        processor = tiff != null ? new Opener().deserialize(tiff).getProcessor() : null;
    }

    public ImageProcessor getProcessor() {
        return processor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name is the title.
     */
    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    /**
     * Sets the region counts back to zero.
     */
    public void resetCount() {
        cTotal = 0;
        cAccepted = 0;
        cRefused = 0;
        cArea = 0;
    }

    /**
     * Outlines of the regions of the mask, shrunk by scale.
     */
    public Roi[] getRoisFromMask(double scale) {
        // A null processor or mask gives an empty array, never null.
        ImageProcessor mask = processor != null ? processor.getMask() : null;
        return mask != null ? ListOfRoi.translate(ListOfRoi.getContourRoi(mask), 0, 0, scale, 0) : new Roi[0];
    }

    public static String[] getThresholdMethods() {
        String[] global = AutoThresholder.getMethods();
        // Layout: the global methods, then LOCAL_DEFAULT at index global.length, then AUTO_LOCAL.
        // The positions of the local methods depend on how many global methods AutoThresholder
        // lists.
        String[] methods = Arrays.copyOf(global, global.length + 1 + AUTO_LOCAL.length);
        methods[global.length] = LOCAL_DEFAULT;
        System.arraycopy(AUTO_LOCAL, 0, methods, global.length + 1, AUTO_LOCAL.length);
        return methods;
    }

    /**
     * Global method that stands for method, which may be a local one.
     */
    public static String getDefaultMethod(String method) {
        // Any name outside the global list, LOCAL_DEFAULT included, maps to Default.
        return Arrays.asList(AutoThresholder.getMethods()).contains(method) ? method : "Default";
    }

    public static boolean isAutoLocal(String method) {
        return getAutoLocalIndex(method) >= 0;
    }

    public static int getAutoLocalIndex(String method) {
        return Arrays.asList(AUTO_LOCAL).indexOf(method);
    }

    public static boolean isBinary(ImageProcessor ip) {
        return ip instanceof ByteProcessor && ((ByteProcessor) ip).isBinary();
    }

    public boolean isDarkBackground(Parameter parameter) {
        return isDarkBackground(processor, parameter);
    }

    public static boolean isDarkBackground(ImageProcessor ip, Parameter parameter) {
        // In pixel values: an inverted LUT shows high values dark.
        return parameter.threshold.darkBackground != ip.isInvertedLut();
    }

    /**
     * Mask of the foreground by the method of p; treatFirst runs the treatment of p first.
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, ThresholdParameter p, boolean treatFirst) {
        if (treatFirst && p.isTreatmentActive()) {
            ip = applyTreatment(ip, p.treatment);
        }
        if (p.binary) {
            // A binary image: every pixel off the background level is foreground.
            ImageStatistics stats = ip.getStats();
            // True when objects have the higher values. nextUp and nextDown make the bound
            // exclusive: with values 0 and 255 on a dark background, only 255 passes, and a
            // uniform image gives an empty mask.
            boolean above = p.darkBackground != ip.isInvertedLut();
            return getMask(ip, ip.getRoi(), above ? Math.nextUp(stats.min) : -Double.MAX_VALUE, above ? Double.MAX_VALUE : Math.nextDown(stats.max), null);
        }
        return getMask(ip, p.method, p.offset, p.darkBackground, p.localRadius, p.localParameter1, p.localParameter2);
    }

    /**
     * method is a position in getThresholdMethods().
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, int method, int offset, boolean darkBackground, String treatment) {
        // method must lie within getThresholdMethods(), or the lookup throws.
        return getThresholdedMask(ip, getThresholdMethods()[method], offset, darkBackground, treatment);
    }

    public static ImageProcessor getThresholdedMask(ImageProcessor ip, String method, int offset, boolean darkBackground, String treatment) {
        // treatment must not be null; the empty string means no treatment. Radius 0 and parameters
        // 0 then take the usual local values.
        if (!treatment.isEmpty()) {
            ip = applyTreatment(ip, treatment);
        }
        return getMask(ip, method, offset, darkBackground, 0, 0, 0);
    }

    /**
     * Runs the treatment (a macro) on a copy of ip.
     */
    public static ImageProcessor applyTreatment(ImageProcessor ip, String treatment) {
        return applyTreatment(ip, null, treatment);
    }

    public static ImageProcessor applyTreatment(ImageProcessor ip, Roi roi, String treatment) {
        // The macro runs on a duplicate, so ip is left as it was. A null roi means the whole
        // image.
        ImagePlus imp = new ImagePlus("treatment", ip.duplicate());
        imp.setRoi(roi);
        ImagePlus result = new Interpreter().runBatchMacro(treatment, imp);
        // A macro that returns no image leaves its changes in imp, whose processor becomes the
        // result.
        return (result != null ? result : imp).getProcessor();
    }

    /**
     * Cuts the binary ip along the Voronoi lines between the regions of mask that lie in it.
     */
    public static ImageProcessor applyVoronoi(ImageProcessor ip, ImageProcessor mask) {
        // Seeds are the mask regions inside ip's foreground. The copy keeps mask itself unchanged.
        ImageProcessor seeds = mask.duplicate();
        seeds.copyBits(ip, 0, 0, Blitter.AND);
        // 255 is the background of the map, so each pixel gets its distance to the nearest seed
        // pixel.
        FloatProcessor edm = new EDM().makeFloatEDM(seeds, (byte) 255, false);
        // Negated, the map peaks at the seeds, so the segmented output splits the image along
        // lines midway between neighbouring seeds.
        edm.multiply(-1);
        ByteProcessor cells = new MaximaFinder().findMaxima(edm, 0.5, ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, false);
        ImageProcessor result = ip.duplicate();
        // With no segmentation the result is an unchanged copy of ip. Otherwise the AND clears the
        // dividing lines.
        if (cells != null) {
            result.copyBits(cells, 0, 0, Blitter.AND);
        }
        return result;
    }

    /**
     * Keeps the pixels of ip under the mask.
     */
    public static ImageProcessor applyMask(ImageProcessor mask, ImageProcessor ip) {
        // ip is changed in place and returned. mask must hold at least as many pixels as ip.
        if (mask != null) {
            for (int i = 0; i < ip.getPixelCount(); i++) {
                if (mask.get(i) == 0) {
                    ip.set(i, 0);
                }
            }
        }
        return ip;
    }

    /**
     * Resizes ip by the factor scale, with the interpolation method already set on ip.
     */
    public static ImageProcessor resize(ImageProcessor ip, double scale) {
        // The size is truncated: a width of 25 at scale 0.5 becomes 12.
        return ip.resize((int) (ip.getWidth() * scale), (int) (ip.getHeight() * scale));
    }

    /**
     * Fills the holes of the foreground regions of a binary ip.
     */
    public static void fillHoles(ImageProcessor ip, int foreground, int background) {
        // Background connected to the border is marked, and what is left unmarked is foreground.
        int w = ip.getWidth(), h = ip.getHeight();
        FloodFiller ff = new FloodFiller(ip);
        // 127 marks background reached from the border. Foreground and background must both differ
        // from 127, and any pixel already at 127 ends as background.
        ip.setValue(127);
        for (int y = 0; y < h; y++) {
            if (ip.get(0, y) == background) ff.fill(0, y);
            if (ip.get(w - 1, y) == background) ff.fill(w - 1, y);
        }
        for (int x = 0; x < w; x++) {
            if (ip.get(x, 0) == background) ff.fill(x, 0);
            if (ip.get(x, h - 1) == background) ff.fill(x, h - 1);
        }
        // Marked pixels go back to background. Everything else becomes foreground, enclosed
        // background included.
        for (int i = 0; i < w * h; i++) {
            ip.set(i, ip.get(i) == 127 ? background : foreground);
        }
    }

    public static void dilate(ImageProcessor ip, int iteration) {
        // iteration is the radius of a maximum filter, not a repeat count.
        new RankFilters().rank(ip, iteration, RankFilters.MAX);
    }

    /**
     * Crops ip to the height cHeight by the crop mode (a position in CROP_MODE), then brings it
     * to the final height fHeight.
     */
    public static ImageProcessor crop(ImageProcessor ip, int mode, int cHeight, int fHeight) {
        // A mode of 0 or less returns ip itself, not a copy, and ignores both heights.
        if (mode <= 0) {
            return ip;
        }
        int w = ip.getWidth();
        // Centred band: with a height of 21 and cHeight 5 it keeps rows 8 to 12. The roi of ip is
        // cleared afterwards.
        ip.setRoi(0, (ip.getHeight() - cHeight) / 2, w, cHeight);
        ImageProcessor band = ip.crop();
        ip.resetRoi();
        if (mode > 1) {
            // One row: the statistic of each column of the band.
            ImageProcessor row = band.createProcessor(w, 1);
            for (int x = 0; x < w; x++) {
                double[] column = band.getLine(x, 0, x, cHeight - 1);
                Arrays.sort(column);
                // The median is the default. With an even count it is the upper middle value,
                // index 2 of 4.
                double v = column[column.length / 2];
                if (mode == 2) {
                    v = column[column.length - 1];
                } else if (mode == 3) {
                    v = column[0];
                } else if (mode == 4) {
                    v = 0;
                    for (double c : column) {
                        v += c / column.length;
                    }
                }
                row.putPixelValue(x, 0, v);
            }
            band = row;
        }
        // A one-row statistic is stretched to fHeight rows.
        return band.resize(w, fHeight);
    }

    /**
     * Blank processor of the same type and LUT as ip.
     */
    public static ImageProcessor getNewProcessor(ImageProcessor ip, int width, int height) {
        ImageProcessor p = ip.createProcessor(width, height);
        p.setLut(ip.getLut());
        return p;
    }

    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip) {
        return getInterpolatedPixel(x, y, ip, ip.getWidth(), ip.getHeight());
    }

    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip, int width, int height) {
        // Pixel centres lie at integer + 0.5; points beyond the outer centres take the edge value.
        x = Math.max(0, Math.min(width - 1, x - 0.5));
        y = Math.max(0, Math.min(height - 1, y - 0.5));
        // Example: x 0.5 reads pixel 0 exactly, and x 10.2 in an image 10 wide clamps to 9.
        return ip.getInterpolatedValue(x, y);
    }

    /**
     * Image of the band of lineWidth pixels along the polygon, straightened.
     */
    public static ImageProcessor straightenLine(DoublePolygon polygon, ImageProcessor ip, int lineWidth) {
        return straighten(polygon.xpoints, polygon.ypoints, polygon.npoints, ip, lineWidth, 0);
    }

    /**
     * Straightened band of width pixels along the roi.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width) {
        return getImageProfile(ip, roi, width, 0);
    }

    /**
     * Straightened band of width pixels along the roi, shifted by offset pixels.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width, int offset) {
        FloatPolygon p = roi.getFloatPolygon();
        return straighten(p.xpoints, p.ypoints, p.npoints, ip, width, offset);
    }

    /**
     * Image of a profile of values, length pixels long and width pixels high.
     */
    public static ImageProcessor getImageProfil(double[] profile, int length, int width) {
        // A length of 0 or less takes the profile's own length. Columns past the profile stay 0.
        FloatProcessor fp = new FloatProcessor(length > 0 ? length : profile.length, width);
        for (int x = 0; x < Math.min(profile.length, fp.getWidth()); x++) {
            for (int y = 0; y < width; y++) {
                fp.setf(x, y, (float) profile[x]);
            }
        }
        return fp;
    }

    public static void show(String title, ImageProcessor ip) {
        show(title, ip, null);
    }

    public static void show(String title, ImageProcessor ip, Overlay overlay) {
        ImagePlus imp = new ImagePlus(title, ip);
        imp.setOverlay(overlay);
        imp.show();
    }

    /**
     * Foreground mask (255, shown black) of the method: a global threshold, the Default threshold
     * of each square of 2 radius + 1 pixels, or a local method.
     */
    private static ImageProcessor getMask(ImageProcessor ip, String method, int offset, boolean darkBackground, int radius, double p1, double p2) {
        // A radius of 0 or less means 15, so Local Default tiles are 31 pixels square.
        radius = radius > 0 ? radius : 15;
        if (isAutoLocal(method)) {
            return getLocalMask(ip, getAutoLocalIndex(method), radius, p1, p2, darkBackground);
        }
        ImageProcessor t = ip.duplicate();
        Rectangle r = ip.getRoi();
        // A global method takes one step as large as the roi, so it makes a single tile. Edge
        // tiles are cut by the intersection.
        int step = LOCAL_DEFAULT.equals(method) ? 2 * radius + 1 : Math.max(r.width, r.height);
        ImageProcessor mask = null;
        // An empty roi runs no tile, and the result is null.
        for (int y = r.y; y < r.y + r.height; y += step) {
            for (int x = r.x; x < r.x + r.width; x += step) {
                Rectangle tile = new Rectangle(x, y, step, step).intersection(r);
                t.setRoi(tile);
                // The threshold is set on the duplicate, so ip keeps its own threshold and roi.
                t.setAutoThreshold(AutoThresholder.Method.valueOf(getDefaultMethod(method)), darkBackground, ImageProcessor.NO_LUT_UPDATE);
                double lower = t.getMinThreshold(), upper = t.getMaxThreshold();
                // The offset moves the threshold level, the bound between background and objects.
                if (darkBackground != t.isInvertedLut()) {
                    lower += offset;
                } else {
                    upper += offset;
                }
                mask = getMask(ip, tile, lower, upper, mask);
            }
        }
        return mask;
    }

    /**
     * Sets to 255 the pixels of ip in r whose values lie within lower and upper.
     */
    private static ImageProcessor getMask(ImageProcessor ip, Rectangle r, double lower, double upper, ImageProcessor mask) {
        if (mask == null) {
            // The inverted LUT shows 255 as black. Pixels are only ever set, so earlier tiles are
            // kept.
            mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
            mask.invertLut();
        }
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                float v = ip.getf(x, y);
                if (v >= lower && v <= upper) {
                    mask.set(x, y, 255);
                }
            }
        }
        return mask;
    }

    /**
     * Local thresholds on the 8-bit image, objects made bright: each pixel is compared with the
     * statistics of the disc of the radius around it.
     */
    private static ImageProcessor getLocalMask(ImageProcessor ip, int index, int radius, double p1, double p2, boolean darkBackground) {
        // Scaled to 0 to 255, which the fixed levels 128, 15 and 128 below assume.
        ImageProcessor bp = ip.duplicate().convertToByte(true);
        // The image is inverted exactly when objects would otherwise be dark in value, so every
        // formula takes objects as the higher values.
        if (darkBackground == ip.isInvertedLut()) {
            bp.invert();
        }
        // a is the mean for Mean, Niblack, Phansalkar and Sauvola, the median for Median, and the
        // minimum for the rest. b is the maximum for Bernsen, Contrast and MidGrey, the variance
        // for the last three, and null for Mean and Median.
        float[] a = getRank(bp, radius, index == 2 ? RankFilters.MEAN : index == 3 ? RankFilters.MEDIAN : index < 5 ? RankFilters.MIN : RankFilters.MEAN);
        float[] b = index < 2 || index == 4 ? getRank(bp, radius, RankFilters.MAX) : index > 4 ? getRank(bp, radius, RankFilters.VARIANCE) : null;
        ImageProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
        mask.invertLut();
        for (int i = 0; i < a.length; i++) {
            double v = bp.get(i);
            double sd = b != null ? Math.sqrt(Math.max(0, b[i])) : 0;
            boolean on;
            switch (index) {
                case 0: // Bernsen: mid-grey, unless the contrast is below p1
                    // With minimum 100 and maximum 110 the contrast is 10, under the usual 15. The
                    // pixel then follows the mid-grey 105 and is off.
                    on = b[i] - a[i] < (p1 > 0 ? p1 : 15) ? (a[i] + b[i]) / 2 >= 128 : v >= (a[i] + b[i]) / 2;
                    break;
                case 1: // Contrast: nearer to the local maximum than to the minimum
                    on = Math.abs(v - b[i]) <= Math.abs(v - a[i]);
                    break;
                case 2:
                case 3: // Mean and Median, less p1
                    // p1 is used as it stands here, so 0 means no offset.
                    on = v > a[i] - p1;
                    break;
                case 4: // MidGrey, less p1
                    on = v > (a[i] + b[i]) / 2 - p1;
                    break;
                case 5: // Niblack: mean + k sd - c
                    // Mean 100, sd 20 and the usual 0.2 give a level of 104 when p2 is 0.
                    on = v > a[i] + (p1 != 0 ? p1 : 0.2) * sd - p2;
                    break;
                case 6: { // Phansalkar, on values normalised to 1
                    double m = a[i] / 255;
                    // Mean 128 and sd 0, with the usual values, give about 0.38, so values above
                    // about 97 are on.
                    on = v / 255 > m * (1 + 2 * Math.exp(-10 * m) + (p1 != 0 ? p1 : 0.25) * (sd / 255 / (p2 != 0 ? p2 : 0.5) - 1));
                    break;
                }
                default: // Sauvola
                    // Mean 100 and sd 64, with the usual 0.5 and 128, give 100 * (1 + 0.5 * (0.5 -
                    // 1)) = 75.
                    on = v > a[i] * (1 + (p1 != 0 ? p1 : 0.5) * (sd / (p2 != 0 ? p2 : 128) - 1));
            }
            if (on) {
                mask.set(i, 255);
            }
        }
        return mask;
    }

    private static float[] getRank(ImageProcessor bp, int radius, int filter) {
        // The filter runs on a float copy, so bp stays as it is for the second statistic.
        FloatProcessor fp = bp.convertToFloatProcessor();
        new RankFilters().rank(fp, radius, filter);
        return (float[]) fp.getPixels();
    }

    /**
     * One column per point of the line and width rows across it, centred on the line moved by
     * offset pixels to its left.
     */
    private static ImageProcessor straighten(float[] xs, float[] ys, int n, ImageProcessor ip, int width, double offset) {
        FloatProcessor fp = new FloatProcessor(n, width);
        for (int i = 0; i < n; i++) {
            // Direction from the previous point; the first point takes that of the next one.
            int j = i > 0 ? i - 1 : Math.min(1, n - 1);
            double dx = i > 0 ? xs[i] - xs[j] : xs[j] - xs[i];
            double dy = i > 0 ? ys[i] - ys[j] : ys[j] - ys[i];
            double length = Math.sqrt(dx * dx + dy * dy);
            // A repeated point, or a single point, has length 0. Every row then samples the point
            // itself.
            double nx = length > 0 ? dy / length : 0;
            double ny = length > 0 ? -dx / length : 0;
            for (int k = 0; k < width; k++) {
                // Width 5 with offset 0 runs d from 2 at row 0 to -2 at row 4, so the middle row
                // lies on the line.
                double d = offset + (width - 1) / 2.0 - k;
                fp.setf(i, k, (float) getInterpolatedPixel(xs[i] + nx * d, ys[i] + ny * d, ip));
            }
        }
        fp.setLut(ip.getLut());
        return fp;
    }
}
