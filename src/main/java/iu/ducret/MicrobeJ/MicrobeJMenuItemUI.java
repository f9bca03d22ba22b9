package iu.ducret.MicrobeJ;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Look of the menu items of the combo box menus: the item under the mouse takes the hover colour.
 */
public class MicrobeJMenuItemUI extends BasicMenuItemUI {

    public MicrobeJMenuItemUI() {
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        selectionBackground = FlatLook.HOVER;
        selectionForeground = FlatLook.TEXT;
        FlatLook.installBorder(menuItem, BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
