package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Line;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Image tool that cuts the particles it crosses in two.
 */
public class ParticleCutter extends ParticleSelecter {

    public ParticleCutter() {
        super();
    }

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // A straight line from the press point, dragged like the selecter's rectangle.
        selection = new Line(e.getX(), e.getY(), image);
        // Red, as the deleter's rectangle.
        selection.setStrokeColor(Color.RED);
        image.setRoi(selection);
    }

    @Override
    public String getToolIcon() {
        // ImageJ tool icon code, drawn in the toolbar.
        return "C000O24a8Cf00L1fe0";
    }

    @Override
    public String getToolName() {
        return "Particle cutter";
    }
}
