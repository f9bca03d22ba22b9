package iu.ducret.MicrobeJ;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.FileInfo;
import ij.plugin.ChannelSplitter;
import ij.plugin.LutLoader;
import ij.plugin.MontageMaker;
import ij.plugin.ZProjector;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps an ImageJ image, with its channels and their active state. Positions are 0-based: a
 * position indexes the slice and frame pairs of the image, and channels are counted from 0.
 */
public class ImPlus {

    /**
     * Extensions are compared in lower case, so entries here must be lower case.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("tif", "tiff", "png", "jpg", "jpeg", "gif", "bmp", "dcm", "fits", "pgm");

    private ImagePlus image;
    /**
     * Set once from the image; later channel changes to the image are not picked up here.
     */
    public int nbChannel;
    /**
     * ImageJ's getC is 1-based; this is 0-based.
     */
    public int defaultChannel;

    /**
     * Takes the channel count and the default channel from the image.
     */
    public ImPlus(ImagePlus image) {
        this.image = image;
        nbChannel = image.getNChannels();
        defaultChannel = image.getC() - 1;
    }

    public ImagePlus getImagePlus() {
        return image;
    }

    /**
     * The flag tells whether the image is brought up to date first.
     */
    public ImagePlus getImagePlus(boolean update) {
        if (update) {
            image.updateAndDraw();
        }
        return image;
    }

    public boolean contains(ImagePlus imp) {
        return image == imp;
    }

    public ImPlus duplicate() {
        // The title is set again so the copy shows the same title.
        ImagePlus imp = image.duplicate();
        imp.setTitle(getTitle());
        return new ImPlus(imp);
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
        return image.getZ();
    }

    /**
     * Current frame, 1-based.
     */
    public int getFrame() {
        return image.getT();
    }

    public Roi getRoi() {
        return image.getRoi();
    }

    public void setRoi(Roi roi) {
        image.setRoi(roi);
    }

    public String getShortLengthUnit() {
        return new ImCalibration(image.getCalibration()).getFormattedUnit();
    }

    public String getTimeUnit() {
        return image.getCalibration().getTimeUnit();
    }

    public boolean isChannelActive(int channel) {
        // The channels ticked in a composite image in Composite display mode; every channel
        // otherwise, as the Color and Grayscale modes tick only the channel on screen.
        boolean[] active = image.isComposite() && ((CompositeImage) image).getMode() == IJ.COMPOSITE ? ((CompositeImage) image).getActiveChannels() : null;
        // Channels out of range are inactive. The active array is 0-based like channel.
        return channel >= 0 && channel < nbChannel && (active == null || active[channel]);
    }

    public LUT[] getLuts() {
        return image.getLuts();
    }

    public void setLut(String lut) {
        setLut(image, lut);
    }

    public ImageProcessor getProcessor(int channel, int slice, int frame) {
        // ImageJ stack indices are 1-based, hence the + 1 on each coordinate.
        return image.getStack().getProcessor(image.getStackIndex(channel + 1, slice + 1, frame + 1));
    }

    public ImageProcessor getProcessorP(int channel, int position) {
        // A position is frame * nSlices + slice, both 0-based. Example: 3 slices, position 7 gives
        // slice 1, frame 2.
        return getProcessor(channel, position % getNSlices(), position / getNSlices());
    }

    /**
     * Processor of the channel at the current slice and frame.
     */
    public ImageProcessor getCurrentProcessor(int channel) {
        // getSlice and getFrame are 1-based, so 1 is taken off each.
        return getProcessor(channel, getSlice() - 1, getFrame() - 1);
    }

    /**
     * One processor per channel at the position; inactive channels are null.
     */
    public ImageProcessor[] getChannelProcessors(int position) {
        return getChannelProcessors(position % getNSlices(), position / getNSlices());
    }

    public ImageProcessor[] getChannelProcessors(int slice, int frame) {
        // One entry per channel, so indices match channel numbers even when some are null.
        ImageProcessor[] ips = new ImageProcessor[nbChannel];
        for (int c = 0; c < nbChannel; c++) {
            if (isChannelActive(c)) {
                ips[c] = getProcessor(c, slice, frame);
            }
        }
        return ips;
    }

    public String getSliceLabel(int channel, int slice, int frame) {
        // The label of a plane of a stack, else the title.
        String label = image.getStack().getShortSliceLabel(image.getStackIndex(channel + 1, slice + 1, frame + 1));
        // An image with a single plane always gives its title, even if the plane has a label.
        return image.getStackSize() > 1 && label != null ? label : getTitle();
    }

    /**
     * Name of the image at the channel, slice and frame.
     */
    public StringValue getValue(int channel, int slice, int frame) {
        return new StringValue(getSliceLabel(channel, slice, frame));
    }

    /**
     * Values of the pixels of the channel inside the roi.
     */
    public double[] getPixelList(Roi roi, int channel, int slice, int frame) {
        // Only the first row is used because ip2 is null, which leaves the second row at 0.
        return getPixelList(getProcessor(channel, slice, frame), null, roi, 0, 0)[0];
    }

    public ImStatistics getImStatistics(int position, ImageProcessor mask) {
        return new ImStatistics(this, position, mask);
    }

    /**
     * Copy with the overlay drawn into the pixels, at the given magnification.
     */
    public ImPlus flattenOverlay(double magnification, double lineWidth) {
        // The size is truncated. Example: width 101 at magnification 0.5 gives 50.
        int w = (int) (getWidth() * magnification), h = (int) (getHeight() * magnification);
        ImageStack stack = image.getStack(), scaled = new ImageStack(w, h);
        for (int i = 1; i <= stack.getSize(); i++) {
            ImageProcessor ip = stack.getProcessor(i);
            // Set before resize so the scaled planes are interpolated bilinearly.
            ip.setInterpolationMethod(ImageProcessor.BILINEAR);
            scaled.addSlice(stack.getSliceLabel(i), ip.resize(w, h));
        }
        ImagePlus imp = image.duplicate();
        imp.setTitle(getTitle());
        // The dimensions are passed so the channel, slice and frame layout survives the scaling.
        imp.setStack(scaled, getNChannels(), getNSlices(), getNFrames());
        Overlay overlay = image.getOverlay();
        if (overlay != null && overlay.size() > 0) {
            overlay = overlay.scale(magnification, magnification);
            overlay.setStrokeWidth(lineWidth);
            imp.setOverlay(overlay);
            // Only burned in when there is an overlay; otherwise the copy is just the scaled
            // stack.
            imp.flattenStack();
        }
        return new ImPlus(imp);
    }

    public void resetOverlay() {
        image.setOverlay(null);
    }

    /**
     * Montage of the planes, one per channel: mode 1 lays them in one column, mode 2 in one row,
     * other modes in a square grid (ResultImage_Profil's MONTAGE_NAME); smooth blurs the result.
     */
    public ImPlus getMontage(int mode, boolean smooth) {
        ImagePlus[] channels = nbChannel > 1 ? ChannelSplitter.split(image) : new ImagePlus[]{image};
        int n = channels[0].getStackSize();
        // Example: 10 planes in a square grid give ceil(sqrt(10)) = 4 columns.
        int columns = mode == 1 ? 1 : mode == 2 ? n : (int) Math.ceil(Math.sqrt(n));
        // Rounds up so every plane has a cell. Example: 10 planes in 4 columns give 3 rows.
        int rows = (n + columns - 1) / columns;
        for (int c = 0; c < channels.length; c++) {
            // Scale 1, planes 1 to n in steps of 1, no border and no labels.
            channels[c] = new MontageMaker().makeMontage2(channels[c], columns, rows, 1, 1, n, 1, 0, false);
            if (smooth) {
                channels[c].getProcessor().smooth();
            }
        }
        // The split channels are joined again, keeping Composite mode only if the source had it.
        ImagePlus imp = nbChannel > 1 ? getHyperStack(getTitle(), channels, image.getCompositeMode() == IJ.COMPOSITE) : channels[0];
        imp.setTitle(getTitle());
        return new ImPlus(imp);
    }

    public ImPlus getProjection(int method) {
        // method follows the order of STATISTIC_NAME; a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        ImagePlus imp = ZProjector.run(image, new String[]{"avg", "max", "min", "sum", "sd", "median"}[method]);
        imp.setTitle(getTitle());
        return new ImPlus(imp);
    }

    public void show() {
        image.show();
    }

    public void show(boolean auto) {
        // auto sets the display range to the pixel range.
        if (auto) {
            image.resetDisplayRange();
        }
        image.show();
    }

    public boolean isShowing() {
        return image.isVisible();
    }

    public void flush() {
        image.flush();
    }

    /**
     * Moves the file path of the image from the folder fromDir to toDir.
     */
    public void updateDirectory(String fromDir, String toDir) {
        FileInfo fi = image.getOriginalFileInfo();
        if (fi != null && fi.directory != null && fi.directory.startsWith(fromDir)) {
            // Only the leading fromDir part is swapped; the rest of the path is kept.
            fi.directory = toDir + fi.directory.substring(fromDir.length());
        }
    }

    public void addMouseListener(MouseListener listener) {
        // An image that is not shown has no canvas, and the listener is then not added.
        if (image.getCanvas() != null) {
            image.getCanvas().addMouseListener(listener);
        }
    }

    public void removeMouseListener(MouseListener listener) {
        if (image.getCanvas() != null) {
            image.getCanvas().removeMouseListener(listener);
        }
    }

    public void setKeyListener(KeyListener listener) {
        if (image.getCanvas() != null) {
            image.getCanvas().addKeyListener(listener);
        }
    }

    public void removeKeyListener(KeyListener listener) {
        if (image.getCanvas() != null) {
            image.getCanvas().removeKeyListener(listener);
        }
    }

    /**
     * Pairs of values of the two processors inside the roi, the roi shifted by dx and dy.
     */
    public static double[][] getPixelList(ImageProcessor ip1, ImageProcessor ip2, Roi roi, int dx, int dy) {
        // ip2 may be null, for the values of ip1 alone.
        Rectangle r = roi != null ? roi.getBounds() : new Rectangle(ip1.getWidth(), ip1.getHeight());
        ImageProcessor mask = roi != null ? roi.getMask() : null;
        // Sized for the whole bounding box, then trimmed to the n pixels taken.
        double[][] pixels = new double[2][r.width * r.height];
        int n = 0;
        // Both loops are clipped to ip1, so a roi partly outside the image is cut.
        for (int y = Math.max(0, r.y); y < Math.min(ip1.getHeight(), r.y + r.height); y++) {
            for (int x = Math.max(0, r.x); x < Math.min(ip1.getWidth(), r.x + r.width); x++) {
                // Mask coordinates are relative to the roi bounds.
                if (mask == null || mask.get(x - r.x, y - r.y) != 0) {
                    pixels[0][n] = ip1.getPixelValue(x, y);
                    pixels[1][n++] = ip2 != null ? ip2.getPixelValue(x + dx, y + dy) : 0;
                }
            }
        }
        return new double[][]{Arrays.copyOf(pixels[0], n), Arrays.copyOf(pixels[1], n)};
    }

    /**
     * Combines the images, one per channel, into one hyperstack.
     */
    public static ImagePlus getHyperStack(String title, ImagePlus[] images) {
        return getHyperStack(title, images, false);
    }

    public static ImagePlus getHyperStack(String title, ImagePlus[] images, boolean composite) {
        // The planes are interleaved channel by channel; each channel keeps the LUT of its image.
        int n = images[0].getStackSize();
        ImageStack stack = new ImageStack(images[0].getWidth(), images[0].getHeight());
        for (int i = 1; i <= n; i++) {
            for (ImagePlus imp : images) {
                stack.addSlice(imp.getStack().getSliceLabel(i), imp.getStack().getProcessor(i));
            }
        }
        ImagePlus imp = new ImagePlus(title, stack);
        // All planes go to slices; the result has one frame.
        imp.setDimensions(images.length, n, 1);
        CompositeImage ci = new CompositeImage(imp, composite ? IJ.COMPOSITE : IJ.COLOR);
        for (int c = 0; c < images.length; c++) {
            ci.setChannelLut(images[c].getProcessor().getLut(), c + 1);
        }
        return ci;
    }

    /**
     * 0-based position of the current slice and frame of imp.
     */
    public static int getPosition(ImagePlus imp) {
        // Example: 3 slices, z 2, t 3 give (3 - 1) * 3 + 2 - 1 = 7, the inverse of setPosition.
        return (imp.getT() - 1) * imp.getNSlices() + imp.getZ() - 1;
    }

    public static void setPosition(ImagePlus imp, int position) {
        // The current channel is kept; only slice and frame move.
        imp.setPosition(imp.getC(), position % imp.getNSlices() + 1, position / imp.getNSlices() + 1);
    }

    public static void setLut(ImagePlus imp, String lut) {
        // "*none*", or a table LutLoader cannot load, leaves the image unchanged.
        IndexColorModel cm = "*none*".equals(lut) ? null : LutLoader.getLut(lut);
        if (cm != null) {
            // The LUT keeps the image's current display range.
            LUT l = new LUT(cm, imp.getDisplayRangeMin(), imp.getDisplayRangeMax());
            if (imp instanceof CompositeImage) {
                for (int c = 1; c <= imp.getNChannels(); c++) {
                    ((CompositeImage) imp).setChannelLut(l, c);
                }
            } else {
                imp.setLut(l);
            }
        }
    }

    /**
     * Names of the lookup tables offered in the lists.
     */
    public static String[] getLutTitle() {
        // The tables of ImageJ's menu when it runs, else its built-in ones.
        String[] luts = IJ.getLuts();
        if (luts.length == 0) {
            luts = new String[]{"Fire", "Grays", "Ice", "Spectrum", "3-3-2 RGB", "Red", "Green", "Blue", "Cyan", "Magenta", "Yellow", "Red/Green"};
        }
        String[] titles = new String[luts.length + 1];
        // "*none*" comes first, the name setLut treats as no change.
        titles[0] = "*none*";
        System.arraycopy(luts, 0, titles, 1, luts.length);
        return titles;
    }

    /**
     * Image files in the folder whose names contain filter.
     */
    public static ArrayList<File> getImagesFiles(String folder, String filter) {
        ArrayList<File> files = new ArrayList<File>();
        File[] list = new File(folder).listFiles();
        if (list != null) {
            // Sorted so the files come in a fixed order by path.
            Arrays.sort(list);
            for (File f : list) {
                String name = f.getName();
                // A name without a dot gives the whole name as its extension.
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                if (f.isFile() && name.contains(filter) && IMAGE_EXTENSIONS.contains(ext)) {
                    files.add(f);
                }
            }
        }
        return files;
    }
}
