/*
 * Tests that Translate_.translate moves a bright pixel by (2, 1) through the planes of a
 * hyperstack, its last argument choosing the planes: 0 every slice and frame of the given channel,
 * 1 the slices of the first frame, 2 the frames of the first slice. The last test runs the plugin
 * through setup and run with macro options, with a stored slices-only choice on an image that has
 * frames only.
 */
import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.Prefs;
import ij.process.ImageProcessor;

import org.junit.Test;

public class Translate_Test {

  /** 2 channels, 2 slices, 2 frames, each plane with one bright pixel at (5, 5). */
  private static ImagePlus hyperstack() {
    // Channels, slices and frames of 2 each at 8 bits give 8 planes of 16 by 16, each set to 200
    // at (5, 5).
    ImagePlus imp = IJ.createHyperStack("t", 16, 16, 2, 2, 2, 8);
    for (int i = 1; i <= imp.getStackSize(); i++)
      imp.getStack().getProcessor(i).set(5, 5, 200);
    return imp;
  }

  private static int at(ImagePlus imp, int c, int z, int t, int x, int y) {
    // getStackIndex maps a 1-based (c, z, t) to the 1-based index of its plane in the stack.
    return imp.getStack().getProcessor(imp.getStackIndex(c, z, t)).get(x, y);
  }

  @Test
  public void allChannelsShiftOnEveryPlane() {
    ImagePlus imp = hyperstack();
    // Each call must move only channel c: were both channels moved on each call, the pixel would
    // end at (9, 7) after the two calls, not at (7, 6).
    for (int c = 1; c <= 2; c++)
      Translate_.translate(imp, 2, 1, c, ImageProcessor.NONE, 0);
    for (int c = 1; c <= 2; c++)
      for (int z = 1; z <= 2; z++)
        for (int t = 1; t <= 2; t++) {
          assertEquals(200, at(imp, c, z, t, 7, 6));
          assertEquals(0, at(imp, c, z, t, 5, 5));
        }
  }

  @Test
  public void slicesOnlyWalksTheFirstFrameOfOneChannel() {
    ImagePlus imp = hyperstack();
    Translate_.translate(imp, 2, 1, 2, ImageProcessor.NONE, 1);
    assertEquals(200, at(imp, 2, 1, 1, 7, 6));
    assertEquals(200, at(imp, 2, 2, 1, 7, 6));
    // Frame 2 of channel 2 and all of channel 1 keep the pixel at (5, 5).
    assertEquals(200, at(imp, 2, 1, 2, 5, 5));
    assertEquals(200, at(imp, 1, 1, 1, 5, 5));
  }

  @Test
  public void framesOnlyWalksTheFirstSlice() {
    ImagePlus imp = hyperstack();
    Translate_.translate(imp, 2, 1, 1, ImageProcessor.NONE, 2);
    assertEquals(200, at(imp, 1, 1, 1, 7, 6));
    assertEquals(200, at(imp, 1, 1, 2, 7, 6));
    assertEquals(200, at(imp, 1, 2, 1, 5, 5));
  }

  @Test
  public void aStoredSlicesPositionStillShiftsEveryFrameOfAFramesOnlyImage() throws InterruptedException {
    // Position 1 is the slices-only choice, stored before the run, while this image has 1 slice
    // and 3 frames.
    Prefs.set("MicrobeJ.translate.position", 1);
    ImagePlus imp = IJ.createHyperStack("f", 16, 16, 1, 1, 3, 8);
    for (int i = 1; i <= 3; i++)
      imp.getStack().getProcessor(i).set(5, 5, 200);
    // the dialog reads its fields from the options of a thread named as a macro's
    Thread run = new Thread(() -> {
      Macro.setOptions(Thread.currentThread(), "x=2 y=1 method=None");
      Translate_ translate = new Translate_();
      translate.setup("", imp);
      translate.run(imp.getProcessor());
    }, "Run$_translate");
    run.start();
    run.join();
    for (int t = 1; t <= 3; t++)
      assertEquals(200, at(imp, 1, 1, t, 7, 6));
  }
}
