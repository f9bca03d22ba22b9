package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Look of the check boxes of the panels.
 */
public class MicrobeJCheckBoxUI extends BasicCheckBoxUI {

    public MicrobeJCheckBoxUI() {
    }
}
