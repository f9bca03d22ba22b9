package iu.ducret.MicrobeJ;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Look of the header menus of the combo box menus: the open menu takes the hover colour, like
 * the items.
 */
public class MicrobeJMenuUI extends BasicMenuUI {

    public MicrobeJMenuUI() {
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        selectionBackground = FlatLook.HOVER;
        selectionForeground = FlatLook.TEXT;
        FlatLook.installBorder(menuItem, BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
