package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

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
