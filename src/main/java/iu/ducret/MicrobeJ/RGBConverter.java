/*
 * Converts an ImageJ image to 24-bit RGB. Composite images are rendered through their channel
 * display, giving one merged image, one RGB slice per channel, or a merged RGB hyperstack over
 * every slice and frame, depending on mode and dimensions. Other images have each stack slice
 * converted on its own.
 */
package iu.ducret.MicrobeJ;

import ij.CompositeImage;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Image;

public class RGBConverter {

    /**
     * Converts the specified image to color.
     */
    public  static ImagePlus convertToRGB(ImagePlus imp) {
        String title = imp.getTitle() + "_rgb";
        if (imp.isComposite()) {
            return compositeToRGB((CompositeImage) imp, title);
        } else {
            return stackToRGB(imp, title);
        }
    }

    public static ImagePlus compositeToRGB(CompositeImage imp, String title) {
        int c = imp.getNChannels();
        // The equality holds when slices times frames is 1, that is, when each channel has a
        // single plane.
        if (c == c * imp.getNSlices() * imp.getNFrames()) {
            return compositeImageToRGB(imp, title);
        }
        int z = imp.getNSlices();
        int t = imp.getNFrames();
        // The target has one channel of 24-bit planes and keeps the source's slice and frame
        // counts.
        ImagePlus imp2 = imp.createHyperStack(imp.getTitle() + "_rgb", 1, z, t, 24);
        convertHyperstack(imp, imp2);
        imp2.setOpenAsHyperStack(z > 1 || t > 1);
        return imp2;
    }

    /**
     * Renders each slice/frame of the composite image into the RGB hyperstack.
     */
    private static void convertHyperstack(CompositeImage imp, ImagePlus imp2) {
        // Saves the source's channel, slice, frame and display mode so they can be restored after
        // the loop.
        int slices = imp2.getNSlices();
        int frames = imp2.getNFrames();
        int channel = imp.getChannel();
        int slice = imp.getSlice();
        int frame = imp.getFrame();
        int c = 1;
        int imageMode = imp.getMode();
        ImageStack stack2 = imp2.getStack();
        imp.setPositionWithoutUpdate(c, 1, 1);
        // COMPOSITE mode makes getImage return all channels blended, so each captured plane is the
        // merged colour view.
        imp.setMode(CompositeImage.COMPOSITE);
        for (int z = 1; z <= slices; z++) {
            // With a single slice, the source's current slice is used, and the loop ends after it;
            // frames are handled the same way below.
            if (slices == 1) {
                z = slice;
            }
            for (int t = 1; t <= frames; t++) {
                if (frames == 1) {
                    t = frame;
                }
                imp.setPositionWithoutUpdate(c, z, t);
                // n is the target plane for the same slice and frame.
                int n = imp2.getStackIndex(c, z, t);
                Image img = imp.getImage();
                ColorProcessor cp = new ColorProcessor(img);
                stack2.setPixels(cp.getPixels(), n);
            }
        }
        imp.setMode(imageMode);
        imp.setPosition(channel, slice, frame);
        imp2.resetStack();
        imp2.setPosition(1, 1, 1);
    }

    public static ImagePlus compositeImageToRGB(CompositeImage imp, String title) {
        // In COMPOSITE mode one merged image is captured, and the result is also displayed.
        if (imp.getMode() == CompositeImage.COMPOSITE) {
            ImagePlus imp2 = imp.createImagePlus();
            imp.updateImage();
            imp2.setProcessor(title, new ColorProcessor(imp.getImage()));
            imp2.show();

            return imp2;
        }
        ImageStack stack2 = new ImageStack(imp.getWidth(), imp.getHeight());
        int channel = imp.getChannel();
        int nChannels = imp.getNChannels();
        for (int i = 1; i <= nChannels; i++) {
            // In other modes each channel is rendered on its own into a separate RGB slice, and
            // the original channel is restored afterwards.
            imp.setPositionWithoutUpdate(i, 1, 1);
            stack2.addSlice(null, new ColorProcessor(imp.getImage()));
        }
        imp.setPosition(channel, 1, 1);

        ImagePlus imp2 = imp.createImagePlus();
        imp2.setStack(title, stack2);

        // Copies the Info property so the image's metadata text carries over.
        Object info = imp.getProperty("Info");
        if (info != null) {
            imp2.setProperty("Info", info);
        }
        return imp2;
    }

    public static ImagePlus stackToRGB(ImagePlus imp, String title) {
        ImageStack stack = imp.getStack();
        ImageStack stack2 = new ImageStack(imp.getWidth(), imp.getHeight());
        for (int n = 1; n <= stack.getSize(); n++) {
            // Each slice's processor is duplicated before conversion, so the conversion works on a
            // copy.
            ImageProcessor ip2 = stack.getProcessor(n).duplicate().convertToRGB();
            stack2.addSlice(null, ip2);
        }
        ImagePlus imp2 = imp.createImagePlus();
        imp2.setStack(title, stack2);
        return imp2;
    }
}
