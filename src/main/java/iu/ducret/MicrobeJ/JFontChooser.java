package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Panel to choose a font, shown in a modal dialog by showDialog.
 */
public class JFontChooser extends JPanel {

    private Font selectedFont;

    public JFontChooser() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSelectedFont(Font font) {
        this.selectedFont = font;
    }

    public Font getSelectedFont() {
        return selectedFont;
    }

    /**
     * Returns 0 when the dialog is confirmed.
     */
    public int showDialog(Component parent) {
        throw new UnsupportedOperationException("not written yet");
    }
}
