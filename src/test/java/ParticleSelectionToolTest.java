/*
 * Checks that ParticleSelectionTool draws a rectangular selection from a press and a drag on a
 * shown image, and that a drag with no press first selects nothing but is still consumed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class ParticleSelectionToolTest {

  /**
   * A left-button event at (x, y) with the image canvas as its source.
   */
  private static MouseEvent event(ImagePlus imp, int id, int x, int y) {
    return new MouseEvent(imp.getCanvas(), id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
  }

  /** The tool works on an image shown in its window, as ImageJ hands it the canvas events. */
  private static ImagePlus shown() {
    ImagePlus imp = new ImagePlus("t", new ByteProcessor(100, 100));
    imp.show();
    // Gives the window time to show before the canvas is used.
    IJ.wait(200);
    return imp;
  }

  @Test
  public void pressAnchorsAndDragResizes() {
    ImagePlus imp = shown();
    ParticleSelectionTool tool = new ParticleSelectionTool();
    tool.mousePressed(imp, event(imp, MouseEvent.MOUSE_PRESSED, 10, 20));
    tool.mouseDragged(imp, event(imp, MouseEvent.MOUSE_DRAGGED, 40, 50));
    Roi roi = imp.getRoi();
    assertEquals(Roi.RECTANGLE, roi.getType());
    // From (10, 20) to (40, 50): width 40 - 10 = 30 and height 50 - 20 = 30.
    assertEquals(new Rectangle(10, 20, 30, 30), roi.getBounds());
    imp.close();
  }

  @Test
  public void dragBeforeAnyPressSelectsNothing() {
    ImagePlus imp = shown();
    MouseEvent drag = event(imp, MouseEvent.MOUSE_DRAGGED, 40, 50);
    new ParticleSelectionTool().mouseDragged(imp, drag);
    assertNull(imp.getRoi());
    // The drag is consumed even though no selection is made.
    assertEquals(true, drag.isConsumed());
    imp.close();
  }
}
