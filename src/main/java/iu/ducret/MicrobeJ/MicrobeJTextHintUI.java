package iu.ducret.MicrobeJ;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.text.JTextComponent;

/**
 * Look of a text field that shows a hint, such as "Title" or "Formula", while it is empty.
 */
public class MicrobeJTextHintUI extends MicrobeJTextUI {

    private final String hint;

    public MicrobeJTextHintUI(String hint) {
        this.hint = hint;
    }

    @Override
    protected void paintSafely(Graphics g) {
        // Drawn after the field itself, so the hint lies over the background; it shows only while
        // the document is empty.
        super.paintSafely(g);
        JTextComponent c = getComponent();
        if (c.getDocument().getLength() == 0) {
            FontMetrics metrics = g.getFontMetrics(c.getFont());
            Insets insets = c.getInsets();
            // Centres the line: height 20, insets 2 and 2, font height 14 and ascent 11 give y = 2
            // + 1 + 11 = 14.
            int y = insets.top + (c.getHeight() - insets.top - insets.bottom - metrics.getHeight()) / 2 + metrics.getAscent();
            g.setColor(FlatLook.LINE);
            g.setFont(c.getFont());
            g.drawString(hint, insets.left + 1, y);
        }
    }
}
