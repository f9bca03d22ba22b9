package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Look of a JComboBoxMenu, the combo box whose pop-up is a menu of headers and items.
 */
public class MicrobeJComboBoxMenuUI extends BasicComboBoxUI {

    public MicrobeJComboBoxMenuUI() {
    }
}
