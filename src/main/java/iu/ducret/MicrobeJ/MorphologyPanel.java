package iu.ducret.MicrobeJ;

/**
 * Settings panel of particles detected by their shape.
 */
public class MorphologyPanel extends ParticlePanel {

    private final boolean homogeneous;

    public MorphologyPanel(ParentPanel parent, boolean associationActive, boolean homogeneous) {
        super(parent, associationActive);
        this.homogeneous = homogeneous;
    }
}
