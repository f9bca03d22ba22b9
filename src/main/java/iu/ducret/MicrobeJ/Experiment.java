package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.Overlay;
import ij.io.SaveDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.IntStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A detection run: its settings, its template and the particles it found, shown in an editor
 * window.
 */
public class Experiment implements PanelTreeList {

    private Template template;
    private Result result;
    private final String name;
    /**
     * The lists of particles of each image, as nodes of the editor's tree.
     */
    private final ArrayList<ListNode[]> images = new ArrayList<>();

    public Experiment(String name, Template template) {
        this.name = name;
        this.template = template;
    }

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
        // A garbage collection before the run is only a request to the JVM.
        if (settings.getB("CLEAR_MEMORY", false)) {
            System.gc();
        }
        // The template is kept only when TEMPLATE is on.
        Experiment experiment = new Experiment(settings.getS("NAME"), settings.getB("TEMPLATE", false) ? (Template) settings.get("RESULT_TEMPLATE", null) : null);
        experiment.result = new Result(settings.getS("NAME"));
        experiment.result.setSettings(settings);
        for (ImPlus image : images) {
            ArrayList<ListOfParticle> lists = new ArrayList<>();
            Result r = new Result();
            // The loop stops at the first missing particle_i, so a gap in the numbers ends it.
            for (int i = 0; settings.get("particle_" + i) instanceof Property; i++) {
                // A copy, so that the calibration of this image is not written into the shared
                // settings.
                Property p = settings.getP("particle_" + i).duplicate();
                p.set("CALIBRATION", new ImCalibration(image.getImagePlus().getCalibration()));
                Parameter parameters = new Parameter(p);
                parameters.setImage(image);
                setTracking(parameters);
                // A skipped type still uses its index i. When particle_0 is inactive, the first
                // list is not ListOfBacteria, and later types are still attached to it as parent.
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
                ListOfLineage lineage = null;
                if (parameters.tracking.active) {
                    list.setTimeParticle();
                    lineage = new ListOfLineage(list.timeParticle);
                    // Without lineages, each track is a lineage of its own.
                    lineage.setLineage(parameters.tracking.lineage);
                }
                // The rows are taken once the tracks and lineages are set on the particles.
                Result sub = list.getResult(list.getParent());
                if (lineage != null) {
                    sub.put(lineage.getTitle(), lineage.getResult());
                }
                r.put(sub.getName(), sub);
                // This is checked after each type. Returning null drops everything found so far.
                if (MJ.escapePressed() || Thread.currentThread().isInterrupted()) {
                    return null;
                }
            }
            // An image with no active type adds no tree node, but its empty sub-result is still
            // added to the result.
            if (!lists.isEmpty()) {
                experiment.add(image, lists.toArray(new ListOfParticle[0]));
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
        // The search stops at the first feature with tracking on, in shape order and then feature
        // order.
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
        // particle_0 is always bacteria, whatever its MODE.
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
        // One position per slice and frame. For example, 5 slices and 3 frames give positions 0 to
        // 14, all in the same channel.
        IntStream positions = IntStream.range(0, nSlices * image.getNFrames());
        // Each position gets its own list, so parallel tasks share no list. toArray keeps the
        // position order, so the merge below does not depend on the threads.
        ListOfParticle[] found = (multithread ? positions.parallel() : positions).mapToObj(position -> {
            ListOfParticle part = newList(i, p);
            // After Escape, the remaining positions give empty lists.
            if (!MJ.escapePressed()) {
                part.set(image, channel, position);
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
     * Adds an image with the lists of particles found in it. The first list is the image's node
     * of the tree, and the others are shown under it.
     */
    public void add(ImPlus image, ListOfParticle... lists) {
        ListNode[] nodes = new ListNode[lists.length];
        for (int i = 0; i < lists.length; i++) {
            // The first node is labelled with the image title, and the others with their list
            // titles.
            nodes[i] = new ListNode(i == 0 ? image.getTitle() : lists[i].getTitle(), image, lists[i]);
        }
        images.add(nodes);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(this);
        for (ListNode[] nodes : images) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodes[0]);
            for (int i = 1; i < nodes.length; i++) {
                node.add(new DefaultMutableTreeNode(nodes[i]));
            }
            root.add(node);
        }
        return root;
    }

    /**
     * Shows the edited experiment in the result view of this index: 5 the result with the
     * template, 6 the result alone, and 8 saves the table of each kind of particle as a CSV file.
     */
    public void displayEditedExperiment(int index) {
        // One sub-result for each kind of particle, gathering the rows of every image.
        Result result = new Result(name);
        ArrayList<Result> subs = new ArrayList<>();
        for (ListNode[] nodes : images) {
            for (ListNode n : nodes) {
                Result r = n.list.getResult(n.list.getParent());
                // Results with the same name are merged across images. The first one is kept, and
                // later ones are added to it.
                Result sub = result.getSubResult(r.getName());
                if (sub != null) {
                    sub.add(r);
                } else {
                    result.put(r.getName(), r);
                    subs.add(r);
                }
            }
        }
        // Any other index builds the result and shows nothing.
        switch (index) {
            case 5:
                result.setTemplate(template, false);
                result.show();
                break;
            case 6:
                result.show();
                break;
            case 8:
                SaveDialog sd = new SaveDialog("Save Data", name, ".csv");
                if (sd.getFileName() != null) {
                    // "cells.csv" gives cells_Bacteria.csv, cells_Maxima.csv and so on.
                    String path = sd.getDirectory() + sd.getFileName().replaceFirst("\\.csv$", "");
                    for (Result r : subs) {
                        ResultSubPanel.saveDataModel(r.getModel().getTableModel(r.getObjectHeading()), new File(path + "_" + r.getName() + ".csv"));
                    }
                }
                break;
        }
    }

    /**
     * A list of particles of an image, as a node of the editor's tree. Its panel edits the list on
     * the image.
     */
    private class ListNode implements PanelTreeList {

        private final String label;
        private final ImPlus image;
        private final ListOfParticle list;
        private EditListPanel panel;

        ListNode(String label, ImPlus image, ListOfParticle list) {
            this.label = label;
            this.image = image;
            this.list = list;
        }

        @Override
        public PanelTree getPanel() {
            // Only the list shown follows the clicks on the image, so that a tool edits it alone.
            for (ListNode[] nodes : images) {
                for (ListNode n : nodes) {
                    if (n != this && n.panel != null) {
                        n.panel.setImage(null);
                    }
                }
            }
            // The panel is built once and reused. Its calibration is set only then.
            if (panel == null) {
                panel = list.getEditPanel(true);
                panel.setCalibration(list.getCalibration());
            }
            panel.setImage(image);
            return panel;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * A test run of the bacteria detection with the parameters p; null when nothing can be
     * tested.
     */
    public static ParameterTester getBacteriaTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        // A null image gives a null tester.
        return image != null ? new ParameterTester(new ListOfBacteria(), image, p, resultDisplayed, debugDisplayed, o) : null;
    }

    /**
     * A test run of the particle detection with the parameters p; null when nothing can be
     * tested.
     */
    public static ParameterTester getParticleTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        return image != null ? new ParameterTester(new ListOfMaxima(), image, p, resultDisplayed, debugDisplayed, o) : null;
    }

    /**
     * The settings as a tree, one node per settings panel: the experiment, each particle type
     * (particle_0, particle_1...) with the features of its shapes, and the template.
     */
    public static DefaultTreeModel getSettingsTreeModel(Property settings) {
        DefaultMutableTreeNode root = new IconNode("Settings", MJ.getIcon("root"));
        root.add(InfoPanel.getSettingsTreeNode(settings));
        for (int i = 0; settings.get("particle_" + i) instanceof Property; i++) {
            Property particle = settings.getP("particle_" + i);
            DefaultMutableTreeNode node = ParticlePanel.getSettingsTreeNode(i, particle);
            for (int j = 0; particle.get("morphology_" + j) instanceof Property; j++) {
                Property[] features = particle.getP("morphology_" + j).getArrayP("FEATURES", new Property[0]);
                for (int k = 0; k < features.length; k++) {
                    // Numbering restarts at 1 for each shape, and the features of every shape go
                    // under the same particle node.
                    node.add(FeaturePanel.getSettingsTreeNode(k + 1, features[k]));
                }
            }
            root.add(node);
        }
        root.add(TemplatePanel.getSettingsTreeNode(settings));
        return new DefaultTreeModel(root);
    }
}
