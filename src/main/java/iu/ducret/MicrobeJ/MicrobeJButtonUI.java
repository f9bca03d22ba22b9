package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of the flat buttons of the panels. The flag is true for the ordinary buttons; the columns
 * button of the result toolbar passes false.
 */
public class MicrobeJButtonUI extends BasicButtonUI {

    private final boolean framed;

    public MicrobeJButtonUI() {
        this(true);
    }

    public MicrobeJButtonUI(boolean framed) {
        this.framed = framed;
    }
}
