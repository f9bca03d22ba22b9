package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.ImageCanvas;
import ij.gui.OvalRoi;
import ij.gui.ShapeRoi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Image tool that draws a new particle or adds the drawn area to the particles it touches.
 */
public class ParticleDrawer extends PlugInTool {

    /**
     * Null until the first press; a drag without a press does nothing.
     */
    ShapeRoi selection;
    int size;

    public ParticleDrawer() {
        super();
        // Restores the saved brush width; 10 pixels when none has been saved.
        size = (int) Prefs.get("ParticleDrawer.size", 10);
    }

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // The area is painted with a round brush: each point of the stroke adds a disc.
        selection = getDisc(image, e);
        selection.setStrokeColor(Color.GREEN);
        image.setRoi(selection);
    }

    @Override
    public void mouseDragged(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
            selection.or(getDisc(image, e));
            image.setRoi(selection);
        }
        // Consumed even without a selection, so that ImageJ does not also handle the drag.
        e.consume();
    }

    /**
     * The disc of the brush around the mouse. Its outline runs along the pixel edges, so the union
     * of the discs converts back to a traced roi, the kind that a join takes.
     */
    private ShapeRoi getDisc(ImagePlus image, MouseEvent e) {
        ImageCanvas ic = image.getCanvas();
        // Screen to image coordinates, so the brush lands in the same place at any zoom.
        int x = ic.offScreenX(e.getX()), y = ic.offScreenY(e.getY());
        // size / 2 is an integer division: size 10 starts the disc 5 pixels left of the mouse, and
        // size 7 starts it 3 pixels left.
        return new ShapeRoi(new OvalRoi(x - size / 2, y - size / 2, size, size).getPolygon());
    }

    @Override
    public void showOptionsDialog() {
        double width = IJ.getNumber("Brush Width (pixels):", size);
        // IJ.getNumber returns IJ.CANCELED when the dialog is cancelled; the width then stays
        // unchanged.
        if (width == IJ.CANCELED) {
            return;
        }
        // A fractional width is cut down to whole pixels.
        size = (int) width;
        // Saved in the ImageJ preferences, so the constructor restores it next time.
        Prefs.set("ParticleDrawer.size", size);
    }

    @Override
    public String getToolIcon() {
        return "C000O11a7C0a0V6788V9a55";
    }

    @Override
    public String getToolName() {
        return "Particle drawer";
    }
}
