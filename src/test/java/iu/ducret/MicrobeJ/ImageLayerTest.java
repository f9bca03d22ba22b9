/*
 * Tests the image-level helpers on small synthetic images: masks from threshold and morphology
 * steps, contours with edge and hole flags, global and local thresholds, resizing, the listing of
 * image files, splitting touching discs, hyperstack plane addressing, line profiles and crops,
 * blob filters and a treatment macro. Each check builds its input with the helpers below or by
 * drawing directly, and the expected numbers follow from the drawn sizes.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class ImageLayerTest {

    /**
     * fillOval takes the top-left corner and a size, so 2r + 1 pixels across centres the disc on
     * (x, y).
     */
    private static void disc(ImageProcessor ip, int x, int y, int r, int value) {
        ip.setValue(value);
        ip.fillOval(x - r, y - r, 2 * r + 1, 2 * r + 1);
    }

    /**
     * The centres are 17 apart, less than the sum of the radii, 20, so the discs overlap into one
     * blob.
     */
    private static ImageProcessor twoDiscs() {
        ImageProcessor mask = new ByteProcessor(50, 30);
        disc(mask, 16, 15, 10, 255);
        disc(mask, 33, 15, 10, 255);
        return mask;
    }

    /**
     * Counts the pixels at 255, the foreground of a binary mask.
     */
    private static int count(ImageProcessor mask) {
        int n = 0;
        for (int i = 0; i < mask.getPixelCount(); i++) {
            n += mask.get(i) == 255 ? 1 : 0;
        }
        return n;
    }

    /** The calculator's threshold and fill steps, then the outlines of the mask. */
    @Test
    public void defaultMaskGivesContoursWithEdgesAndHoles() {
        // A background of 20 with a ring at (35, 20) of outer radius 9 and inner radius 3, and a 7
        // by 10 bar touching the left border, both at 200.
        ImageProcessor ip = new ByteProcessor(60, 40);
        ip.add(20);
        disc(ip, 35, 20, 9, 200);
        disc(ip, 35, 20, 3, 20);
        ip.setValue(200);
        ip.fillRect(0, 10, 7, 10);
        ImageProcessor[] channels = {ip};
        ImageProcessor mask = ImMaskCalculator.getMask(1.0, channels, new ImMaskAction[]{new ImMaskActionThreshold(0, 0, 0, 0)});

        // The asserts show the first flag leaves out objects on the border and the second keeps
        // holes: the bar comes first and is on the edge, the ring is inside with one hole.
        ContourRoi[] all = ListOfRoi.getContourRoi(mask, false, true);
        assertEquals(2, all.length);
        assertTrue(all[0].isOnEdge());
        assertFalse(all[1].isOnEdge());
        assertEquals(1, all[1].getHolesCount());
        assertTrue(all[1].hasHoles());
        ContourRoi[] inside = ListOfRoi.getContourRoi(mask, true, true);
        assertEquals(1, inside.length);
        assertEquals(1, inside[0].getHolesCount());
        assertEquals(0, ListOfRoi.getContourRoi(mask, true, false)[0].getHolesCount());

        // With ImMaskActionProcess(0, 7, 0) after the threshold, the ring's hole is expected
        // filled.
        ImageProcessor filled = ImMaskCalculator.getMask(1.0, channels, new ImMaskAction[]{
            new ImMaskActionThreshold(0, 0, 0, 0), new ImMaskActionProcess(0, 7, 0)});
        assertEquals(0, ListOfRoi.getContourRoi(filled, true, true)[0].getHolesCount());
        // An opening removes a lone pixel, a closing fills a pinhole.
        ImageProcessor speck = new ByteProcessor(9, 9);
        speck.set(4, 4, 255);
        assertEquals(0, count(new ImMaskActionProcess(0, 3, 1).getMask(channels, new ImageProcessor[]{speck})));
        speck.invert();
        // After invert the 9 by 9 image has 80 set pixels around one dark pixel, so 81 means every
        // pixel is set.
        assertEquals(81, count(new ImMaskActionProcess(0, 4, 1).getMask(channels, new ImageProcessor[]{speck})));

        // Dark objects on a light background, and an offset past every object.
        ip.invert();
        // After invert the ring and bar are at 55 on 235, and Default is still expected to find
        // both.
        assertEquals(2, ListOfRoi.getContourRoi(ImProcessor.getThresholdedMask(ip, "Default", 0, false, ""), false, true).length);
        assertEquals(0, count(ImProcessor.getThresholdedMask(ip, "Default", -250, false, "")));
        // A roi limits the outlines, and touching its border is an edge.
        mask.setRoi(20, 0, 40, 40);
        ContourRoi[] inRoi = ListOfRoi.getContourRoi(mask, false, false);
        assertEquals(1, inRoi.length);
        assertFalse(inRoi[0].isOnEdge());
    }

    @Test
    public void thresholdMethodNames() {
        // Index 17 is the first local method; isAutoLocal is expected false for that name and for
        // null.
        String[] methods = ImProcessor.getThresholdMethods();
        assertEquals("Default", methods[0]);
        assertEquals("Local Default", methods[17]);
        assertFalse(ImProcessor.isAutoLocal(null));
        assertFalse(ImProcessor.isAutoLocal("Local Default"));
        assertEquals("Default", ImProcessor.getDefaultMethod("Manual"));
        assertEquals("Otsu", ImProcessor.getDefaultMethod("Otsu"));
        // A local name sets autoLocal and its index 7 among the local methods, with Default as the
        // global method.
        ThresholdParameter p = new ThresholdParameter("Local Sauvola", 0, true, "");
        assertTrue(p.autoLocal);
        assertEquals(7, p.autoLocalIndex);
        assertEquals("Default", p.defaultMethod);
    }

    /** On a ramp, a local threshold keeps the blobs alone where the global one takes the ramp. */
    @Test
    public void localThresholdFollowsUnevenBackground() {
        // A ramp from 0 at x = 0 to 100 at x = 59 by integer division, with two discs of 255, each
        // 11 across.
        ImageProcessor ip = new ByteProcessor(60, 40);
        for (int x = 0; x < 60; x++) {
            ip.setValue(x * 100 / 59);
            ip.drawLine(x, 0, x, 39);
        }
        ip.setValue(255);
        ip.fillOval(10, 15, 11, 11);
        ip.fillOval(40, 15, 11, 11);
        ThresholdParameter global = new ThresholdParameter("Default", 0, true, "");
        // With border objects dropped, the global threshold is expected to leave one outline where
        // the local one leaves two.
        assertEquals(1, ListOfRoi.getContourRoi(ImProcessor.getThresholdedMask(ip, global, false), true, false).length);
        // The third method from the end of the list is a local one.
        ImageProcessor local = ImProcessor.getThresholdedMask(ip, ImProcessor.getThresholdMethods().length - 3, 0, true, "");
        assertEquals(2, ListOfRoi.getContourRoi(local, true, false).length);
    }

    @Test
    public void resizeTruncatesAndKeepsBinaryValues() {
        // 101 by 750 scaled by 1/5 is 20.2 by 150, and the width is expected truncated to 20.
        ImageProcessor ip = new ShortProcessor(101, 750);
        ip.setInterpolationMethod(ImageProcessor.BILINEAR);
        ImageProcessor small = ImProcessor.resize(ip, 1 / 5.0);
        assertEquals(20, small.getWidth());
        assertEquals(150, small.getHeight());
        ImageProcessor mask = twoDiscs();
        mask.setInterpolationMethod(ImageProcessor.NONE);
        // Doubling with no interpolation gives 100 by 60, each set pixel becoming a 2 by 2 block,
        // so the count is four times as large and the values stay 0 or 255.
        ImageProcessor big = ImProcessor.resize(mask, 2);
        assertEquals(100, big.getWidth());
        assertEquals(4 * count(mask), count(big));
        assertTrue(((ByteProcessor) big).isBinary());
    }

    @Test
    public void imagesFilesAreFilteredAndSorted() throws Exception {
        // Only b_x.TIF and c_x.png pass the _x filter: d_x.txt and e_x lack an image extension and
        // f_x.tif is a directory; the .TIF match ignores case and the list comes sorted by name.
        // An empty filter also takes a.tif, and a missing folder gives an empty list.
        File dir = Files.createTempDirectory("img").toFile();
        for (String name : new String[]{"b_x.TIF", "a.tif", "c_x.png", "d_x.txt", "e_x"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "f_x.tif").mkdir();
        ArrayList<File> x = ImPlus.getImagesFiles(dir.getPath(), "_x");
        assertEquals(2, x.size());
        assertEquals("b_x.TIF", x.get(0).getName());
        assertEquals("c_x.png", x.get(1).getName());
        assertEquals(3, ImPlus.getImagesFiles(dir.getPath(), "").size());
        assertEquals(0, ImPlus.getImagesFiles(new File(dir, "none").getPath(), "").size());
    }

    /** The watershed and the Voronoi cut between two seeds split two touching discs. */
    @Test
    public void touchingDiscsAreSplit() {
        ImageProcessor mask = twoDiscs();
        // The blob gives one outline; filling its polygon must set exactly the mask's pixels, and
        // erasing it must clear them all.
        ContourRoi[] one = ListOfRoi.getContourRoi(mask);
        assertEquals(1, one.length);
        ImageProcessor copy = new ByteProcessor(50, 30);
        RoiFiller.fill(copy, one[0].getPolygon());
        assertEquals(count(mask), count(copy));
        RoiFiller.erase(copy, one[0].getPolygon());
        assertEquals(0, count(copy));
        ImageProcessor img = new ByteProcessor(50, 30);
        // The watershed of mask becomes the mask of img; the next assert shows the source mask
        // still holds one object.
        img.setMask(SegmentationMethod.getWatershed(mask));
        assertEquals(1, ListOfRoi.getContourRoi(mask).length);
        // A segmentation candidate outlines its mask back at the scale of the image.
        Roi[] halves = new ImProcessor(img).getRoisFromMask(2);
        assertEquals(2, halves.length);
        // The left disc covers x 6, y 5, 21 by 21; halved that is 3, 2.5, 10.5 by 10.5, which the
        // expected bounds (3, 2, 10, 11) match.
        assertEquals(new Rectangle(3, 2, 10, 11), halves[0].getBounds());
        // The blob's bounds (6, 5, 38, 21) shifted by (5, 3) give (11, 8); the position 3 comes
        // with the last arguments 1 and 2.
        ContourRoi moved = ListOfRoi.translate(ListOfRoi.getContourRoi(mask), 5, 3, 1, 2)[0];
        assertEquals(new Rectangle(11, 8, 38, 21), moved.getBounds());
        assertEquals(3, moved.getPosition());

        // Seeds near the two disc centres, at x 14 and 35, and a third at (48, 2) outside the
        // mask, which must yield no cell; the cut between the seeds keeps the left cell's right
        // edge at x 26 or less.
        ImageProcessor seeds = new ByteProcessor(50, 30);
        disc(seeds, 14, 15, 2, 255);
        disc(seeds, 35, 15, 2, 255);
        disc(seeds, 48, 2, 1, 255);
        ContourRoi[] cells = ListOfRoi.getContourRoi(ImProcessor.applyVoronoi(mask, seeds));
        assertEquals(2, cells.length);
        assertTrue(cells[0].getBounds().x + cells[0].getBounds().width <= 26);

        // Holes are filled, but not the background that reaches the border.
        ImageProcessor ring = new ByteProcessor(20, 20);
        disc(ring, 10, 10, 6, 255);
        disc(ring, 10, 10, 2, 0);
        // The centre, in the hole, becomes 255, while the corner, in background that reaches the
        // border, stays 0.
        ImProcessor.fillHoles(ring, 255, 0);
        assertEquals(255, ring.get(10, 10));
        assertEquals(0, ring.get(0, 0));
    }

    /** The planes of a hyperstack by channel and 0-based position, and the active channels. */
    @Test
    public void hyperStackPlanesAndPositions() {
        // Twelve 8 by 6 planes whose pixels equal their 0-based index, so a read value names its
        // plane, as the label p<i> does.
        ImageStack stack = new ImageStack(8, 6);
        for (int i = 0; i < 12; i++) {
            ImageProcessor ip = new ByteProcessor(8, 6);
            ip.set(i);
            stack.addSlice("p" + i, ip);
        }
        ImagePlus imp = new ImagePlus("h", stack);
        // 2 channels, 3 slices, 2 frames, channels varying fastest as in ImageJ.
        imp.setDimensions(2, 3, 2);
        CompositeImage ci = new CompositeImage(imp, IJ.COMPOSITE);
        ImPlus im = new ImPlus(ci);
        assertEquals(2, im.nbChannel);
        // Position 4 is slice 1 of frame 1; the stack index of channel 1 there is 1 + 2 * (1 + 3).
        assertEquals(9, im.getProcessorP(1, 4).get(0));
        ImPlus.setPosition(ci, 4);
        assertEquals(4, ImPlus.getPosition(ci));
        // Channel 1 at position 4 is plane 1 + 2 * 4 = 9 counted from 0.
        assertEquals(9, im.getCurrentProcessor(1).get(0));
        // Channel 0, slice 1, frame 1, all 0-based, is position 1 + 3 * 1 = 4, plane 0 + 2 * 4 =
        // 8.
        assertEquals("p8", im.getSliceLabel(0, 1, 1));
        ci.getActiveChannels()[1] = false;
        // Channel 2 is off, so only the first entry holds a processor.
        ImageProcessor[] ips = im.getChannelProcessors(4);
        assertEquals(8, ips[0].get(0));
        assertNull(ips[1]);
        assertEquals(4, im.getPixelList(new Roi(1, 1, 2, 2), 0, 0, 0).length);

        ImPlus profiles = new ImPlus(ImPlus.getHyperStack("t", new ImagePlus[]{new ImagePlus("a", stack), new ImagePlus("b", stack)}, true));
        assertEquals(2, profiles.nbChannel);
        // Each input has 12 planes, and the montages come out 12 planes of 8 wide side by side, or
        // 12 planes of 6 high stacked.
        assertEquals(8, profiles.getMontage(2, false).getWidth() / 12);
        assertEquals(6, profiles.getMontage(1, false).getHeight() / 12);
        // 11 is the highest of the plane values 0 to 11.
        assertEquals(11, profiles.getProjection(1).getProcessor(1, 0, 0).get(0));
    }

    /** A band along a line, and the crop modes that reduce it. */
    @Test
    public void profileStraightensAndCrops() {
        FloatProcessor ip = new FloatProcessor(20, 10);
        for (int i = 0; i < 200; i++) {
            // Pixel (x, y) holds 10y + x, so each row adds 10 and each column 1.
            ip.setf(i, 10 * (i / 20) + i % 20);
        }
        float[] xs = new float[11], ys = new float[11];
        for (int i = 0; i < 11; i++) {
            // Eleven points along y = 5.5 from x = 2.5, on the centres of pixels 2 to 12 of row 5.
            xs[i] = 2.5f + i;
            ys[i] = 5.5f;
        }
        ImageProcessor band = ImProcessor.getImageProfile(ip, new PolygonRoi(xs, ys, 11, Roi.POLYLINE), 3);
        assertEquals(11, band.getWidth());
        // The band is 3 wide with one column per point; its first column reads rows 4, 5 and 6 at
        // x = 2: 42, 52, 62.
        assertArrayEquals(new double[]{42, 52, 62}, band.getLine(0, 0, 0, 2), 1e-4);
        // With the extra argument -1, row 2 of the band reads 72, row 7 of the image.
        assertEquals(72, ImProcessor.getImageProfile(ip, new PolygonRoi(xs, ys, 11, Roi.POLYLINE), 3, -1).getf(0, 2), 1e-4);
        // Keeping one of the 3 rows, modes 2, 3 and 4 give 62, 42 and 52: the bottom, top and
        // middle rows.
        assertEquals(62, ImProcessor.crop(band, 2, 3, 1).getf(0, 0), 1e-4);
        assertEquals(42, ImProcessor.crop(band, 3, 3, 1).getf(0, 0), 1e-4);
        assertEquals(52, ImProcessor.crop(band, 4, 3, 1).getf(0, 0), 1e-4);
        ImageProcessor centre = ImProcessor.crop(band, 1, 1, 2);
        assertEquals(2, centre.getHeight());
        // Mode 1 keeping 2 rows puts the middle row, 52, at row 1.
        assertEquals(52, centre.getf(0, 1), 1e-4);
    }

    /** LoG and shape index both put a bright blob's centre at their minimum, where the image has it. */
    @Test
    public void filtersFindBlobCentre() {
        FloatProcessor ip = new FloatProcessor(41, 41);
        for (int y = 0; y < 41; y++) {
            for (int x = 0; x < 41; x++) {
                // A Gaussian of peak 100 centred at (22, 18), off the centre of the 41 by 41
                // image.
                ip.setf(x, y, (float) (100 * Math.exp(-((x - 22) * (x - 22) + (y - 18) * (y - 18)) / 18.0)));
            }
        }
        for (ImageProcessor f : new ImageProcessor[]{SegmentationMethod.getLoG(ip, 2), SegmentationMethod.getShapeIndex(ip, 1, false)}) {
            for (int y = 10; y < 27; y++) {
                for (int x = 14; x < 31; x++) {
                    // No value in the 17 by 17 window around the blob is below the one at its
                    // centre.
                    assertTrue(f.getf(x, y) >= f.getf(22, 18));
                }
            }
            assertTrue(f.getf(21, 17) > f.getf(22, 18));
        }
    }

    @Test
    public void treatmentMacroRunsOnACopy() {
        ImageProcessor ip = new ByteProcessor(10, 10);
        ImageProcessor treated = ImProcessor.applyTreatment(ip, "run(\"Invert\");\r\n");
        // The treated result is inverted to 255 while ip stays 0.
        assertEquals(255, treated.get(5, 5));
        assertEquals(0, ip.get(5, 5));
    }
}
