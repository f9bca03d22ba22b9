/*
 * A morphology panel for chains; both constructors call MorphologyPanel with true, true.
 */
package iu.ducret.MicrobeJ;

public class ChainPanel extends MorphologyPanel {

    public ChainPanel(ParentPanel parent) {
        this(parent, false);
    }

    public ChainPanel(ParentPanel parent, boolean homogeneous) {
        super(parent, true, true);
    }
}
