package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.ui.FontChooserPanel;

/**
 * Panel to choose a font, shown in a modal dialog by showDialog.
 */
public class JFontChooser extends JPanel {

    private Font selectedFont;
    private final FontChooserPanel chooser;

    public JFontChooser() {
        super(new BorderLayout());
        chooser = new FontChooserPanel(getFont());
        add(chooser);
    }

    public void setSelectedFont(Font font) {
        this.selectedFont = font;
    }

    public Font getSelectedFont() {
        return selectedFont;
    }

    /**
     * Returns 0 when the dialog is confirmed. The dialog opens on the selected font, or on the
     * panel's font while none is selected.
     */
    public int showDialog(Component parent) {
        // Reset on each call, so a cancelled choice does not carry into the next dialog.
        chooser.setSelectedFont(selectedFont != null ? selectedFont : getFont());
        int option = JOptionPane.showConfirmDialog(parent, this, "Font", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option == JOptionPane.OK_OPTION) {
            // Cancelling or closing keeps the earlier font. The value returned is JOptionPane's
            // option.
            selectedFont = chooser.getSelectedFont();
        }
        return option;
    }
}
