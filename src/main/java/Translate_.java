/*
 * Shifts the planes of 8-bit, 16-bit or 32-bit images by an X and Y offset, using a chosen
 * interpolation method. run loads the last offsets and choices from Prefs and shows them in a
 * dialog. It saves the answers back and calls translate for the current channel or for every
 * channel. translate walks the z and t indices of one channel and translates each plane in place.
 * The image's selection is taken off during this and restored afterwards.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Translate_ implements PlugInFilter {
  ImagePlus imp;

  private static final String[] positions = new String[] { "both", "slices", "frames" };
  private static final String[] channels = new String[] { "current", "all" };
  private static final String[] methods = ImageProcessor.getInterpolationMethods();

  /**
   * Static, so the values are shared by all instances; run reloads them from Prefs each time.
   */
  private static double xOffset = 0;
  private static double yOffset = 0;

  @Override
  public int setup(String arg, ImagePlus imp) {
    this.imp = imp;
    return DOES_8G + DOES_16 + DOES_32;
  }

  @Override
  public void run(ImageProcessor ip) {
    int C = imp.getNChannels();
    int Z = imp.getNSlices();
    int T = imp.getNFrames();
    int currentC = imp.getC();

    int method = (int) Prefs.get("MicrobeJ.translate.method", 0);
    int position = (int) Prefs.get("MicrobeJ.translate.position", 0);
    int channel = (int) Prefs.get("MicrobeJ.translate.channel", 0);
    xOffset = (int) Prefs.get("MicrobeJ.translate.xOffset", 0);
    yOffset = (int) Prefs.get("MicrobeJ.translate.yOffset", 0);

    GenericDialog gd = new GenericDialog("Equalize");
    int digits = (xOffset == (int) xOffset && yOffset == (int) yOffset) ? 1 : 3;
    gd.addNumericField("X offset (pixels): ", xOffset, digits, 8, "");
    gd.addNumericField("Y offset (pixels): ", yOffset, digits, 8, "");
    // The saved method index must stay within the list of interpolation methods returned by
    // ImageJ.
    gd.addChoice("Method: ", methods, methods[method]);

    // This choice appears only when there are both slices and frames. Otherwise the stored
    // position is kept for later images, and every plane is shifted.
    if (Z > 1 && T > 1)
      gd.addChoice("Positions: ", positions, positions[position]);
    if (C > 1)
      gd.addChoice("Channels: ", channels, channels[channel]);

    gd.showDialog();
    if (!gd.wasCanceled()) {
      // Values must be read in the order the fields were added, with the same Z, T and C
      // conditions, or choices would be read from the wrong field.
      xOffset = gd.getNextNumber();
      yOffset = gd.getNextNumber();
      method = gd.getNextChoiceIndex();
      if (Z > 1 && T > 1)
        position = gd.getNextChoiceIndex();
      if (C > 1)
        channel = gd.getNextChoiceIndex();

      Prefs.set("MicrobeJ.translate.method", method);
      Prefs.set("MicrobeJ.translate.position", position);
      if (Z == 1 || T == 1)
        position = 0;
      Prefs.set("MicrobeJ.translate.channel", channel);
      Prefs.set("MicrobeJ.translate.xOffset", xOffset);
      Prefs.set("MicrobeJ.translate.yOffset", yOffset);

      // Choice 0 is "current" and shifts only the channel shown; any other choice shifts channels
      // 1 to C in turn.
      if (channel == 0)
        translate(imp, xOffset, yOffset, currentC, method, position);
      else
        for (int i = 1; i <= C; i++)
          translate(imp, xOffset, yOffset, i, method, position);
    }
  }

  /**
   * c is a 1-based channel. Position 1 shifts every slice of frame 1, position 2 every frame of
   * slice 1, and anything else every slice of every frame. With 3 slices and 2 frames, the default
   * visits (z,t) = (1,1), (2,1), (3,1), (1,2), (2,2), (3,2), six planes in all.
   */
  public static void translate(ImagePlus imp, double xOffset, double yOffset, int c, int method, int position) {
    ImageStack stack = imp.getStack();
    int nSlices = imp.getNSlices();
    int nFrames = imp.getNFrames();
    int count = 0;
    int slices = nFrames * nSlices;

    switch (position) {
    case 1:
      slices = nSlices;
      break;
    case 2:
      slices = nFrames;
      break;
    default:
      slices = nFrames * nSlices;
      break;
    }

    // The current selection is kept here and cleared for the shift, then put back after the stack
    // is reset.
    Roi roi = imp.getRoi();
    imp.setRoi((Roi) null);
    IJ.showProgress(0);
    int z = 1, t = 1;

    for (int i = 1; i <= slices; i++) {
      // getStackIndex maps channel, slice and frame to the 1-based index of that plane in the
      // stack.
      int index = imp.getStackIndex(c, z, t);
      ImageProcessor ip = stack.getProcessor(index);
      ip.setInterpolationMethod(method);
      ip.translate(xOffset, yOffset);
      stack.setProcessor(ip, index);

      switch (position) {
      case 1:
        z++;
        break;
      case 2:
        t++;
        break;
      default:
        // In the default order z runs fastest, wrapping to 1 and advancing t after the last slice.
        z++;
        if (z > nSlices) {
          z = 1;
          t++;
        }
      }

      IJ.showProgress((double) i / (double) slices);
    }
    imp.setStack(stack);
    imp.setRoi(roi);
    imp.updateAndDraw();
  }
}
