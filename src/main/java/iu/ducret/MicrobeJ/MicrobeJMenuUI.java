package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Look of the header menus of the combo box menus.
 */
public class MicrobeJMenuUI extends BasicMenuUI {

    public MicrobeJMenuUI() {
    }
}
