package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Look of the text fields of the panels.
 */
public class MicrobeJTextUI extends BasicTextFieldUI {

    public MicrobeJTextUI() {
    }
}
