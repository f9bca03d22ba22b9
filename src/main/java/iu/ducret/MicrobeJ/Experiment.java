package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.Overlay;

import java.util.ArrayList;
import java.util.stream.IntStream;

import javax.swing.tree.DefaultTreeModel;

/**
 * A detection run: its settings, its template and the particles it found, shown in an editor
 * window.
 */
public class Experiment implements PanelTreeList {

    private Template template;
    private Result result;

    public Template getTemplate() {
        return template;
    }

    /**
     * Runs the analysis of the settings (one Property of all the settings panels) on each image:
     * the particles of each active type, particle_0 first and the next types associated with the
     * first one found, then their tracks and lineages when tracking is on. It ends in one Result,
     * with a sub-result for each type; null when Escape (MJ.setEscape) stops it.
     */
    public static Experiment run(Property settings, ImPlus... images) {
        if (settings.getB("CLEAR_MEMORY", false)) {
            System.gc();
        }
        Experiment experiment = new Experiment();
        experiment.template = settings.getB("TEMPLATE", false) ? (Template) settings.get("RESULT_TEMPLATE", null) : null;
        experiment.result = new Result(settings.getS("NAME"));
        experiment.result.setSettings(settings);
        for (ImPlus image : images) {
            ArrayList<ListOfParticle> lists = new ArrayList<>();
            Result r = new Result();
            for (int i = 0; settings.get("particle_" + i) instanceof Property; i++) {
                Property p = settings.getP("particle_" + i).duplicate();
                p.set("CALIBRATION", new ImCalibration(image.getImagePlus().getCalibration()));
                Parameter parameters = new Parameter(p);
                parameters.setImage(image);
                setTracking(parameters);
                if (!parameters.isActive()) {
                    continue;
                }
                ListOfParticle list = detect(i, parameters, image, settings.getB("SLICE_MULTITHREAD", false));
                if (!lists.isEmpty()) {
                    list.setParent(lists.get(0));
                    list.setAssociated(true);
                    list.updateChildList();
                }
                lists.add(list);
                Result sub = list.getResult(list.getParent());
                if (parameters.tracking.active) {
                    list.setTimeParticle();
                    ListOfLineage lineage = new ListOfLineage(list.timeParticle);
                    // Without lineages, each track is a lineage of its own.
                    lineage.setLineage(parameters.tracking.lineage);
                    sub.put(lineage.getTitle(), lineage.getResult());
                }
                r.put(sub.getName(), sub);
                if (MJ.escapePressed() || Thread.currentThread().isInterrupted()) {
                    return null;
                }
            }
            experiment.result.add(r);
        }
        if (settings.getB("BEEP", false)) {
            IJ.beep();
        }
        return experiment;
    }

    /**
     * A type is tracked through its own settings, or else through the tracking panel of the first
     * feature of its shapes that has it on, since FeaturePanel holds the tracking panel.
     */
    private static void setTracking(Parameter parameters) {
        for (int j = 0; !parameters.tracking.active && parameters.get("morphology_" + j) instanceof Property; j++) {
            for (Property feature : parameters.getP("morphology_" + j).getArrayP("FEATURES", new Property[0])) {
                if (!parameters.tracking.active && feature.getB("TRACKING", false)) {
                    parameters.tracking = new TrackingParameters(feature, parameters.calibration);
                }
            }
        }
    }

    /**
     * The list of the type of particle_i: the cells for the first, then maxima, or filaments when
     * their MODE says so.
     */
    private static ListOfParticle newList(int i, Parameter parameters) {
        return i == 0 ? new ListOfBacteria(parameters) : parameters.getI("MODE", 0) == Boundary.MODE_FILAMENT ? new ListOfFilament(parameters) : new ListOfMaxima(parameters);
    }

    /**
     * The list of the type of particle_i with the particles found at each position of the image,
     * in the channel of its settings; with multithread, the positions are detected in parallel,
     * each into a list of its own.
     */
    private static ListOfParticle detect(int i, Parameter p, ImPlus image, boolean multithread) {
        int channel = p.getI("CHANNEL_INDEX", image.defaultChannel);
        int nSlices = image.getNSlices();
        IntStream positions = IntStream.range(0, nSlices * image.getNFrames());
        ListOfParticle[] found = (multithread ? positions.parallel() : positions).mapToObj(position -> {
            ListOfParticle part = newList(i, p);
            if (!MJ.escapePressed()) {
                ImMask mask = new ImMask(image.getProcessorP(channel, position), 0, 0, p.threshold.scale, p);
                mask.setPosition(position % nSlices, position / nSlices);
                part.set(mask, channel, position, p);
            }
            return part;
        }).toArray(ListOfParticle[]::new);
        ListOfParticle list = newList(i, p);
        for (ListOfParticle part : found) {
            list.put(part);
        }
        return list;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Shows the edited experiment in the result view of this index.
     */
    public void displayEditedExperiment(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * A test run of the bacteria detection with the parameters p; null when nothing can be
     * tested.
     */
    public static ParameterTester getBacteriaTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * A test run of the particle detection with the parameters p; null when nothing can be
     * tested.
     */
    public static ParameterTester getParticleTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The settings as a tree, one node per settings panel.
     */
    public static DefaultTreeModel getSettingsTreeModel(Property settings) {
        throw new UnsupportedOperationException("not written yet");
    }
}
