package iu.ducret.MicrobeJ;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Look of the combo boxes of the panels: a thin frame, a flat arrow button 20 pixels wide, and
 * the chosen item of the list in the hover colour.
 */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {

    public MicrobeJComboBoxUI() {
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // listBox exists only once super.installUI has run, so its colours are set after it.
        listBox.setSelectionBackground(FlatLook.HOVER);
        listBox.setSelectionForeground(FlatLook.TEXT);
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        FlatLook.installBorder(comboBox, FlatLook.FRAME);
        // With squareButton true the arrow button would be as wide as the box is high instead of
        // its 20 pixels.
        squareButton = false;
    }

    @Override
    protected JButton createArrowButton() {
        return FlatLook.arrowButton(SwingConstants.SOUTH, 20);
    }
}
