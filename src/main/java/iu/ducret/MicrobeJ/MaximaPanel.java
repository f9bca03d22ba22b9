package iu.ducret.MicrobeJ;

/**
 * Settings panel of the maxima.
 */
public class MaximaPanel extends ParticlePanel {

    public MaximaPanel(ParentPanel parent, boolean associationActive) {
        super(parent, associationActive);
    }
}
