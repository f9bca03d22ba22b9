/*
 * Splits a particle into fragments by drawing cut lines on the segmentation mask at scale 2. The
 * particles are then read back from that mask. The lines are drawn in the constructor, so
 * getParticles uses the lines given at construction.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Class to segment bacteria shapes in several fragments
 */
public class LineSegmentation extends Segmentation {
    public Roi[] lines;
    public static final int SCALE = 2;
    public boolean septum;

    public LineSegmentation(Particle particle, Roi[] lines, ImageProcessor ip, Parameter parameter, boolean darkBackground, boolean septum) {
        super(particle, ip, parameter, darkBackground, SCALE);
        // Lines are drawn in value 0 on the mask.
        mask.setValue(0);
        this.lines = lines;
        this.septum = septum;
        // The default width is 1 when scale exceeds 1, otherwise 1.5.
        final double defaultStroke = scale > 1 ? 1d : 1.5d;
        if (this.lines != null)
            for (final Roi line : this.lines) {
                final Roi scaledLine = ListOfRoi.scale(line, bounds, offsetX1, offsetY1, scale);
                // Lines that ListOfRoi.scale returns as null are skipped.
                if (scaledLine != null) {
                    final double stroke = line.getStrokeWidth();
                    // A stroke width of 0 gets the default. Otherwise the width is multiplied by
                    // scale, so width 2 at scale 2 draws 4 pixels wide.
                    scaledLine.setStrokeWidth(stroke == 0 ? defaultStroke : stroke * scale);
                    mask.draw(scaledLine);
                }
            }
    }

    @Override
	public ArrayList<Particle> getParticles() {
        return super.getParticles(mask, septum);
    }
}
