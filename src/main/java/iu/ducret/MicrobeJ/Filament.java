/*
 * Particle of mode MODE_FILAMENT, built from an existing particle or a contour; updateBoundary
 * pulls the first axis of its skeleton onto the brightest ridge of an image and then rebuilds its
 * outline.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

/**
 * Elongated particle followed along its medial line.
 */
public class Filament extends Particle {

    public Filament(Particle particle) {
        super(MODE_FILAMENT, particle != null ? particle.getName() : "", particle);
    }

    public Filament(String name, Contour contour, Parameter parameters) {
        super(MODE_FILAMENT, name, contour, parameters);
    }

    /**
     * Moves each point of the axis across it, within AXIS_CORRECTION_WIDTH, onto the brightest
     * pixel of ip when that gains more than AXIS_CORRECTION_TOLERANCE, and rebuilds the outline
     * around the corrected axis.
     */
    public void updateBoundary(ImageProcessor ip) {
        Axis axis = skeleton != null ? skeleton.getFirst() : null;
        if (axis == null) {
            return;
        }
        ShapeFilter f = getShapeFilter();
        double range = calibration.getRawDistance(f.axisCorrectionWidth);
        DoublePolygon line = axis.get(0);
        DoublePolygon corrected = new DoublePolygon(Roi.POLYLINE);
        for (int i = 0; i < line.npoints; i++) {
            double x = line.xpoints[i], y = line.ypoints[i];
            int i0 = Math.max(0, i - 1), i1 = Math.min(line.npoints - 1, i + 1);
            // Normal to the chord between the two neighbours; at either end the point itself
            // stands in for the missing neighbour.
            double nx = line.ypoints[i0] - line.ypoints[i1], ny = line.xpoints[i1] - line.xpoints[i0];
            double n = Math.sqrt(nx * nx + ny * ny);
            // Starting from the centre value plus the tolerance keeps offset 0 unless a side
            // sample beats it by more.
            double best = ip.getInterpolatedValue(x, y) + f.axisCorrectionTolerance, offset = 0;
            // Samples every 0.25 pixel, so a range of 2 gives 17 samples; a zero normal skips the
            // search.
            for (double o = -range; n > 0 && o <= range; o += 0.25) {
                double v = ip.getInterpolatedValue(x + nx / n * o, y + ny / n * o);
                if (v > best) {
                    best = v;
                    offset = o;
                }
            }
            corrected.addPoint(x + (n > 0 ? nx / n * offset : 0), y + (n > 0 ? ny / n * offset : 0));
        }
        // The outline changes only when setSkeleton accepts the corrected axis.
        if (setSkeleton(new Axis(this, corrected, getPolygon(), 2, f))) {
            setRoi(skeleton.getBoundary());
        }
    }

    @Override
    public String getTitle() {
        return "Filament";
    }
}
