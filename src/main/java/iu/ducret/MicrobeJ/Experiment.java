package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A detection run: its settings, its template and the particles it found, shown in an editor
 * window.
 */
public class Experiment implements PanelTreeList {

    private Template template;

    public Template getTemplate() {
        return template;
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
                    node.add(FeaturePanel.getSettingsTreeNode(k + 1, features[k]));
                }
            }
            root.add(node);
        }
        root.add(TemplatePanel.getSettingsTreeNode(settings));
        return new DefaultTreeModel(root);
    }
}
