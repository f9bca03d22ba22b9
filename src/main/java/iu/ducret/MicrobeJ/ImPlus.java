package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

/**
 * Wraps an ImageJ image, with its channels and their active state. Positions are 0-based: a
 * position indexes the slice and frame pairs of the image, and channels are counted from 0.
 */
public class ImPlus {

    private ImagePlus image;
    public int nbChannel;
    public int defaultChannel;

    /**
     * Takes the channel count and the default channel from the image.
     */
    public ImPlus(ImagePlus image) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImagePlus getImagePlus() {
        return image;
    }

    /**
     * The flag tells whether the image is brought up to date first.
     */
    public ImagePlus getImagePlus(boolean update) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(ImagePlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImPlus duplicate() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTitle() {
        return image.getTitle();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getNChannels() {
        return image.getNChannels();
    }

    public int getNSlices() {
        return image.getNSlices();
    }

    public int getNFrames() {
        return image.getNFrames();
    }

    /**
     * Current slice, 1-based.
     */
    public int getSlice() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Current frame, 1-based.
     */
    public int getFrame() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Roi getRoi() {
        return image.getRoi();
    }

    public void setRoi(Roi roi) {
        image.setRoi(roi);
    }

    public String getShortLengthUnit() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTimeUnit() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isChannelActive(int channel) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LUT[] getLuts() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLut(String lut) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImageProcessor getProcessor(int channel, int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImageProcessor getProcessorP(int channel, int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Processor of the channel at the current slice and frame.
     */
    public ImageProcessor getCurrentProcessor(int channel) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * One processor per channel at the position; inactive channels are null.
     */
    public ImageProcessor[] getChannelProcessors(int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImageProcessor[] getChannelProcessors(int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getSliceLabel(int channel, int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Name of the image at the channel, slice and frame.
     */
    public StringValue getValue(int channel, int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Values of the pixels of the channel inside the roi.
     */
    public double[] getPixelList(Roi roi, int channel, int slice, int frame) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImStatistics getImStatistics(int position, ImageProcessor mask) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Copy with the overlay drawn into the pixels, at the given magnification.
     */
    public ImPlus flattenOverlay(double magnification, double lineWidth) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetOverlay() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImPlus getMontage(int zoom, boolean sliceLabels) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImPlus getProjection(int method) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void show() {
        image.show();
    }

    public void show(boolean auto) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isShowing() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void flush() {
        image.flush();
    }

    /**
     * Moves the file path of the image from the folder fromDir to toDir.
     */
    public void updateDirectory(String fromDir, String toDir) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMouseListener(MouseListener listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeMouseListener(MouseListener listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setKeyListener(KeyListener listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeKeyListener(KeyListener listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Pairs of values of the two processors inside the roi, the roi shifted by dx and dy.
     */
    public static double[][] getPixelList(ImageProcessor ip1, ImageProcessor ip2, Roi roi, int dx, int dy) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Combines the images, one per channel, into one hyperstack.
     */
    public static ImagePlus getHyperStack(String title, ImagePlus[] images) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImagePlus getHyperStack(String title, ImagePlus[] images, boolean composite) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * 0-based position of the current slice and frame of imp.
     */
    public static int getPosition(ImagePlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setPosition(ImagePlus imp, int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setLut(ImagePlus imp, String lut) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Names of the lookup tables offered in the lists.
     */
    public static String[] getLutTitle() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Image files in the folder whose names contain filter.
     */
    public static ArrayList<File> getImagesFiles(String folder, String filter) {
        throw new UnsupportedOperationException("not written yet");
    }
}
