package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

/**
 * Settings panel of the maxima: the bacteria panel's settings, with shapes found as intensity
 * peaks.
 */
public class MaximaPanel extends BacteriaPanel {

    public MaximaPanel(ParentPanel parent, boolean associationActive) {
        super(parent, associationActive, false);
    }

    @Override
    public String getLabel() {
        return "Maxima";
    }

    /**
     * Maxima are tested with the particle tester, not the bacteria tester that MicrobeJFrame uses.
     */
    @Override
    public ParameterTester getTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        return Experiment.getParticleTester(image, p, resultDisplayed, debugDisplayed, o);
    }
}
