package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Look of the combo boxes of the panels.
 */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {

    public MicrobeJComboBoxUI() {
    }
}
