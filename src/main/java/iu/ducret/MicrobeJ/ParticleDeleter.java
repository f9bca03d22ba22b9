package iu.ducret.MicrobeJ;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Image tool that deletes the particles it clicks or encloses.
 */
public class ParticleDeleter extends ParticleSelecter {

    public ParticleDeleter() {
        super();
    }

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // The selecter's rectangle, in red: the particles it touches are deleted.
        super.mousePressed(image, e);
        // The colour is set after super has created the selection; set before, it would land on
        // the previous selection.
        selection.setStrokeColor(Color.RED);
    }

    @Override
    public String getToolIcon() {
        // ImageJ tool icon code, drawn in the toolbar.
        return "C000O11a7Cf00L9aefLea9f";
    }

    @Override
    public String getToolName() {
        return "Particle deleter";
    }
}
