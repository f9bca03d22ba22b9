package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Look of a JComboBoxMenu, the combo box whose pop-up is a menu of headers and items. Its arrow,
 * the right 20 pixels of the box, opens that menu instead of the list.
 */
public class MicrobeJComboBoxMenuUI extends MicrobeJComboBoxUI {

    public MicrobeJComboBoxMenuUI() {
    }

    @Override
    protected ComboPopup createPopup() {
        return new BasicComboPopup(comboBox) {

            // Opening the box shows the menu of headers and items; this pop-up's own list is not
            // shown.
            @Override
            public void show() {
                ((JComboBoxMenu) comboBox).setMenuPopupVisible(true);
            }
        };
    }
}
