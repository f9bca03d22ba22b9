package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Splits a particle into cells at the given feature seeds.
 */
public class FeatureSegmentation extends Segmentation {

    private final boolean septum;

    /**
     * The mask is cut across the particle's axis at the centre of each seed.
     */
    public FeatureSegmentation(Particle particle, ArrayList<Feature> seeds, ImageProcessor ip, FeatureParameter parameters, boolean editMode, boolean septum) {
        super(particle, ip, parameters, editMode);
        this.septum = septum;
        // Drawing with 0 clears the mask under each line, which separates the cells.
        mask.setValue(0);
        for (Feature seed : seeds) {
            // A seed with no transversal line is skipped and makes no cut.
            Roi line = particle.getTransversalRoi(seed.getX(), seed.getY());
            // Mapped into mask coordinates, since the mask covers the particle's bounds at the
            // segmentation scale.
            Roi scaledLine = line != null ? ListOfRoi.scale(line, bounds, offsetX1, offsetY1, scale) : null;
            if (scaledLine != null) {
                // Wide enough that the parts on each side do not touch, even diagonally.
                scaledLine.setStrokeWidth(scale > 1 ? scale : 1.5);
                mask.draw(scaledLine);
            }
        }
    }

    @Override
    public ArrayList<Particle> getParticles() {
        return getParticles(mask, septum);
    }

    /**
     * The cells, given the segmentation index.
     */
    public ArrayList<Particle> getParticles(int index) {
        // Each cell is tagged with the given index before the list is returned.
        ArrayList<Particle> list = getParticles();
        for (Particle p : list) {
            p.setSegmentationIndex(index);
        }
        return list;
    }
}
