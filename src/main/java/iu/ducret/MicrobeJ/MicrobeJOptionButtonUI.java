package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of the small add and remove buttons beside the property rows of the result panels.
 */
public class MicrobeJOptionButtonUI extends BasicButtonUI {

    public MicrobeJOptionButtonUI() {
    }
}
