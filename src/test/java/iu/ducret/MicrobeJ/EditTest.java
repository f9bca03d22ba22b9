package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.plugin.tool.PlugInTool;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class EditTest {

    private ImageSelectionEvent event;

    /**
     * Presses at the first point, drags through the others and releases at the last one, with
     * the tool chosen in the toolbar, as a user does on the image.
     */
    private static void stroke(ImageCanvas ic, PlugInTool tool, int modifiers, int... xy) {
        Toolbar.addPlugInTool(tool);
        long t = System.currentTimeMillis();
        ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[0], xy[1], 1, false, MouseEvent.BUTTON1));
        for (int i = 2; i < xy.length; i += 2) {
            ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[i], xy[i + 1], 0, false, MouseEvent.BUTTON1));
        }
        int n = xy.length;
        ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_RELEASED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[n - 2], xy[n - 1], 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void eachToolMakesTheSelectionOfItsEdit() {
        new Toolbar();
        ImagePlus imp = IJ.createImage("tools", "8-bit black", 80, 60, 1);
        imp.show();
        ImageCanvas ic = imp.getCanvas();
        // The edit panel reads each press and release as an ImageSelectionEvent.
        ic.addMouseListener(new MouseAdapter() {
            MouseEvent pressed;

            @Override
            public void mousePressed(MouseEvent e) {
                pressed = e;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                event = new ImageSelectionEvent(pressed, e);
            }
        });
        try {
            // Dragged from bottom right to top left, the deleter's rectangle still starts at its
            // top left corner.
            stroke(ic, new ParticleDeleter(), 0, 40, 30, 30, 20, 20, 10);
            assertEquals(new Rectangle(20, 10, 20, 20), event.getActiveRoi().getBounds());
            assertEquals(20, event.getSelection().xpoints[0], 1e-6);
            assertEquals(10, event.getSelection().ypoints[0], 1e-6);

            stroke(ic, new ParticleSelecter(), 0, 40, 30, 30, 20, 20, 10);
            assertEquals(new Rectangle(20, 10, 20, 20), event.getActiveRoi().getBounds());
            stroke(ic, new ParticleSlicer(), 0, 10, 30, 40, 35, 70, 30);
            assertEquals(Roi.FREELINE, event.getActiveRoi().getType());

            stroke(ic, new ParticleCutter(), 0, 10, 30, 40, 30, 70, 30);
            assertEquals(Roi.LINE, event.getActiveRoi().getType());
            assertEquals(60, event.getActiveRoi().getLength(), 1e-6);

            // A brush stroke reaches the join as a traced roi; any other shape would join without
            // it.
            stroke(ic, new ParticleDrawer(), 0, 10, 30, 20, 30, 30, 30);
            assertEquals(Roi.TRACED_ROI, event.getActiveRoi().getType());
            assertTrue(event.getActiveRoi().contains(25, 30));

            // The outliner drops the roi left on the image, so its polygon starts afresh.
            stroke(ic, new ParticleOutliner(), 0, 50, 20);
            assertNull(event.getActiveRoi());

            stroke(ic, new MaximaDrawer(), InputEvent.ALT_DOWN_MASK, 50, 20);
            assertEquals(Roi.POINT, event.getActiveRoi().getType());
            assertTrue(event.isPoint() && event.isAltDown());
            assertEquals(50, event.getStartPosition().x, 1e-6);
        } finally {
            imp.changes = false;
            imp.close();
        }
    }
}
