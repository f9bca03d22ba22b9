package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * Wraps one image processor with a title. A mask candidate also keeps the counts of its
 * regions (total, accepted, refused, area) and a debug overlay. The static helpers threshold,
 * treat, crop and profile processors.
 */
public class ImProcessor {

    /**
     * Names of the crop modes of the profile images; the position is the stored mode.
     */
    public static final String[] CROP_MODE = {"*none*", "Default", "Max", "Min", "Mean", "Median"};

    protected ImageProcessor processor;
    protected String title;
    protected int width;
    protected int height;
    public Overlay cOverlay;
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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Outlines of the regions of the mask, shrunk by scale.
     */
    public Roi[] getRoisFromMask(double scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String[] getThresholdMethods() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Global method that stands for method, which may be a local one.
     */
    public static String getDefaultMethod(String method) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isAutoLocal(String method) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getAutoLocalIndex(String method) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isBinary(ImageProcessor ip) {
        return ip instanceof ByteProcessor && ((ByteProcessor) ip).isBinary();
    }

    public boolean isDarkBackground(Parameter parameter) {
        return isDarkBackground(processor, parameter);
    }

    public static boolean isDarkBackground(ImageProcessor ip, Parameter parameter) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImageProcessor getThresholdedMask(ImageProcessor ip, ThresholdParameter p, boolean option) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * method is a position in getThresholdMethods().
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, int method, int offset, boolean darkBackground, String treatment) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImageProcessor getThresholdedMask(ImageProcessor ip, String method, int offset, boolean darkBackground, String treatment) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Runs the treatment (a macro) on a copy of ip.
     */
    public static ImageProcessor applyTreatment(ImageProcessor ip, String treatment) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImageProcessor applyTreatment(ImageProcessor ip, Roi roi, String treatment) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Splits the touching regions of mask along the Voronoi lines of ip.
     */
    public static ImageProcessor applyVoronoi(ImageProcessor ip, ImageProcessor mask) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Keeps the pixels of ip under the mask.
     */
    public static ImageProcessor applyMask(ImageProcessor mask, ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Resizes ip by the factor scale, with the interpolation method already set on ip.
     */
    public static ImageProcessor resize(ImageProcessor ip, double scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Fills the holes of the foreground regions of a binary ip.
     */
    public static void fillHoles(ImageProcessor ip, int foreground, int background) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void dilate(ImageProcessor ip, int iteration) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Crops ip to the height cHeight by the crop mode (a position in CROP_MODE), then brings it
     * to the final height fHeight.
     */
    public static ImageProcessor crop(ImageProcessor ip, int mode, int cHeight, int fHeight) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Blank processor of the same type and LUT as ip.
     */
    public static ImageProcessor getNewProcessor(ImageProcessor ip, int width, int height) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip, int width, int height) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Image of the band of lineWidth pixels along the polygon, straightened.
     */
    public static ImageProcessor straightenLine(DoublePolygon polygon, ImageProcessor ip, int lineWidth) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Straightened band of width pixels along the roi.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Straightened band of width pixels along the roi, shifted by offset pixels.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width, int offset) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Image of a profile of values, length pixels long and width pixels high.
     */
    public static ImageProcessor getImageProfil(double[] profile, int length, int width) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void show(String title, ImageProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void show(String title, ImageProcessor ip, Overlay overlay) {
        throw new UnsupportedOperationException("not written yet");
    }
}
