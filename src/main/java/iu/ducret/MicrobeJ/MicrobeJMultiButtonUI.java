package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of a button whose action changes with the mouse wheel, such as the test button of the
 * feature panel.
 */
public class MicrobeJMultiButtonUI extends BasicButtonUI {

    public MicrobeJMultiButtonUI() {
    }
}
