package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Image tool that deletes the particles it clicks or encloses.
 */
public class ParticleDeleter extends PlugInTool {

    Roi selection;

    public ParticleDeleter() {
        super();
    }

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // A rectangle dragged from the press point; the particles it touches are deleted. It is put
        // on the image once dragged, since the image drops a roi of no size, and the drop would
        // detach it from the canvas.
        selection = new Roi(e.getX(), e.getY(), image, 0);
        selection.setStrokeColor(Color.RED);
        image.deleteRoi();
    }

    @Override
    public void mouseDragged(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            image.setRoi(selection);
        }
        e.consume();
    }

    @Override
    public String getToolIcon() {
        return "C000O11a7Cf00L9aefLea9f";
    }

    @Override
    public String getToolName() {
        return "Particle deleter";
    }
}
