/*
 * Checks that the snapshot action turns a shown two-channel composite and its overlay into a new
 * RGB image of the same size, and that this new image is left as the current image.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.LUT;

import java.awt.Color;

import org.junit.Test;

public class SnapshotTest {

    @Test
    public void snapshotRendersChannelsAndOverlay() {
        ImagePlus stack = IJ.createImage("two", "8-bit black", 50, 40, 2, 1, 1);
        // Only channel 2 gets a bright pixel. Under the red and green lookup tables, that pixel
        // must come out pure green.
        stack.getStack().getProcessor(2).putPixel(10, 10, 255);
        CompositeImage imp = new CompositeImage(stack, CompositeImage.COMPOSITE);
        imp.setChannelLut(LUT.createLutFromColor(Color.red), 1);
        imp.setChannelLut(LUT.createLutFromColor(Color.green), 2);
        Roi roi = new Roi(30, 20, 10, 10);
        roi.setStrokeColor(Color.blue);
        imp.setOverlay(new Overlay(roi));
        imp.show();
        Snapshot window = new Snapshot();
        window.snapshotActionPerformed(null);
        ImagePlus rgb = WindowManager.getCurrentImage();
        try {
            assertNotSame(imp, rgb);
            assertEquals(ImagePlus.COLOR_RGB, rgb.getType());
            assertEquals(50, rgb.getWidth());
            assertEquals(40, rgb.getHeight());
            assertEquals(0x00ff00, rgb.getProcessor().getPixel(10, 10) & 0xffffff);
            // Column 30 is the left edge of the 10 x 10 roi, so this pixel sits on the blue
            // outline drawn from the overlay.
            assertEquals(0x0000ff, rgb.getProcessor().getPixel(30, 25) & 0xffffff);
        } finally {
            window.dispose();
            // Clearing the changes flag lets close() skip ImageJ's save prompt.
            rgb.changes = false;
            rgb.close();
            imp.changes = false;
            imp.close();
        }
    }
}
