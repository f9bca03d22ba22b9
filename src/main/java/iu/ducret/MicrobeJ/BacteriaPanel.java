package iu.ducret.MicrobeJ;

/**
 * Settings panel of the bacteria.
 */
public class BacteriaPanel extends ParticlePanel {

    public BacteriaPanel(ParentPanel parent, boolean associationActive) {
        super(parent, associationActive);
    }
}
