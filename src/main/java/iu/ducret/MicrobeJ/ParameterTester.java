package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;

/**
 * A test run of a set of detection parameters on an image, to be run in its own thread. The list
 * gives the kind of particles detected. The detection runs inside the image's ROI when there is
 * one, and the particles found, with the rejected ones when the debug is displayed, are drawn on
 * the image's overlay with the features found in them.
 */
public class ParameterTester implements Runnable {

    private final ListOfParticle list;
    private final ImPlus image;
    private final Property parameters;
    private final boolean resultDisplayed, debugDisplayed;
    private final Overlay overlay;

    /**
     * With resultDisplayed, the result is that of the displayed position only; otherwise every
     * position of the image is tested. Each outline is drawn at its own position, on the given
     * overlay, or on a new one when it is null.
     */
    public ParameterTester(ListOfParticle list, ImPlus image, Property parameters, boolean resultDisplayed, boolean debugDisplayed, Overlay overlay) {
        this.list = list;
        this.image = image;
        this.parameters = parameters;
        this.resultDisplayed = resultDisplayed;
        this.debugDisplayed = debugDisplayed;
        this.overlay = overlay;
    }

    /**
     * Stops without drawing when Escape is pressed or the thread is interrupted.
     */
    @Override
    public void run() {
        IJ.resetEscape();
        ImagePlus imp = image.getImagePlus();
        // The test works on a copy, so the calibration and the image set here never reach the
        // caller's parameters.
        Property settings = parameters.duplicate();
        settings.set("CALIBRATION", new ImCalibration(imp.getCalibration()));
        settings.setImage(image);
        Parameter p = new Parameter(settings);
        int channel = settings.getI("CHANNEL_INDEX", image.defaultChannel);
        int nSlices = image.getNSlices();
        // A position is slice + frame * nSlices, counted from 0. With 3 slices and 2 frames the
        // full run covers positions 0 to 5, and position 4 is slice 1 of frame 1.
        int first = resultDisplayed ? ImPlus.getPosition(imp) : 0;
        int last = resultDisplayed ? first : nSlices * image.getNFrames() - 1;
        Overlay o = overlay != null ? overlay : new Overlay();
        for (int position = first; position <= last; position++) {
            ImMask mask = new ImMask(image.getProcessorP(channel, position), 0, 0, p.threshold.scale, p);
            mask.setPosition(position % nSlices, position / nSlices);
            mask.activeRoi = image.getRoi();
            list.set(mask, channel, position, p);
            // Checked after each position's detection and before any drawing; returning here
            // leaves the image's overlay as it was.
            if (MJ.escapePressed() || Thread.currentThread().isInterrupted()) {
                return;
            }
            for (Particle particle : list.toArray(position)) {
                if (particle != null && (debugDisplayed || particle.isAccepted())) {
                    Overlay outline = new Overlay();
                    // The rejected particles are drawn in the rejected colour.
                    particle.setToOverlay(outline, particle.isAccepted());
                    // Then the features found in the particle, one list per entry of the FEATURES
                    // of its shape.
                    Property shape = settings.getP("morphology_" + particle.getShapeIndex());
                    // A shape with no keys of its own leaves FEATURES to be read from the
                    // top-level settings.
                    int features = (shape.isEmpty() ? settings : shape).getArrayP("FEATURES", new Property[0]).length;
                    for (int i = 0; i < features; i++) {
                        for (Particle feature : particle.getFeature(i)) {
                            feature.setToOverlay(outline, true);
                        }
                    }
                    for (Roi roi : outline.toArray()) {
                        if (imp.isHyperStack()) {
                            // ImageJ positions count from 1; channel 0 puts the outline on every
                            // channel.
                            roi.setPosition(0, position % nSlices + 1, position / nSlices + 1);
                        } else {
                            roi.setPosition(position + 1);
                        }
                        o.add(roi);
                    }
                }
            }
        }
        // The overlay is set once, after every position is done, so a stopped run draws nothing.
        imp.setOverlay(o);
    }
}
