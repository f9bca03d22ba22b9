package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Look of the menu items of the combo box menus.
 */
public class MicrobeJMenuItemUI extends BasicMenuItemUI {

    public MicrobeJMenuItemUI() {
    }
}
