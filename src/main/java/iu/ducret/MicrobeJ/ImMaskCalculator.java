/*
 * Runs mask actions in order over a set of channels and returns the last result. Each action sees
 * the channels and the results of the actions before it. The instance form scales or copies the
 * channels once, in the constructor, and reuses one fixed-length dst array. The static form scales
 * on each call and passes only the results gathered so far. A null action or a null result stops
 * the run and gives null.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.util.ArrayList;

public class ImMaskCalculator {

    /**
     * dst slot i holds action i's result. Slots past the current step still hold results from an
     * earlier call.
     */
    private final ImageProcessor[] channels, dst;
    private final ImMaskAction[] actions;

    public ImMaskCalculator(double scale, ImageProcessor[] channels, ImMaskAction[] actions) {
        this.actions = actions;
        this.channels = new ImageProcessor[channels.length];
        for (int i = 0; i < channels.length; i++) {
            if (scale != 1) {
                // The (int) cast truncates: a channel 101 pixels wide at scale 0.5 becomes 50
                // pixels wide.
                this.channels[i] = channels[i].resize((int) (channels[i].getWidth() * scale), (int) (channels[i].getHeight() * scale));
            } else {
                this.channels[i] = channels[i].duplicate();
            }
        }
        dst = new ImageProcessor[actions.length];
    }

    public ImageProcessor getMask() {
        return getMask(Integer.MAX_VALUE);
    }

    public ImageProcessor getMask(int index) {
        ImageProcessor result = null;
        // index is a count of actions to run, so getMask(2) returns the second action's result. A
        // value of 0 or less runs nothing and returns null.
        int iter = Math.min(index, actions.length);
        for (int i = 0; i < iter; i++) {
            if (actions[i] == null) {
                return null;
            }
            result = actions[i].getMask(channels, dst);
            if (result == null) {
                return null;
            }
            dst[i] = result;
        }
        return result;
    }

    public static ImageProcessor getMask(double scale, ImageProcessor[] original, ImMaskAction[] actions) {
        return getMask(Integer.MAX_VALUE, scale, original, actions);
    }

    public static ImageProcessor getMask(int index, double scale, ImageProcessor[] original, ImMaskAction[] actions) {
        ImageProcessor[] channels = new ImageProcessor[original.length];
        for (int i = 0; i < original.length; i++) {
            channels[i] = original[i].duplicate();
            if (scale != 1) {
                channels[i] = channels[i].resize((int) (original[i].getWidth() * scale), (int) (original[i].getHeight() * scale));
            }
        }
        ArrayList<ImageProcessor> dst = new ArrayList<ImageProcessor>();
        ImageProcessor result = null;
        int iter = Math.min(index, actions.length);
        for (int i = 0; i < iter; i++) {
            if (actions[i] == null) {
                return null;
            }
            // Only the results so far are passed. A process action whose index points at its own
            // or a later step is out of range here and gives null.
            result = actions[i].getMask(channels, dst.toArray(new ImageProcessor[0]));
            if (result == null) {
                return null;
            }
            dst.add(result);
        }
        return result;
    }
}
