package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of the flat buttons of the panels. The flag is true for the ordinary buttons; the columns
 * button of the result toolbar passes false.
 */
public class MicrobeJButtonUI extends BasicButtonUI {

    private final boolean framed;

    public MicrobeJButtonUI() {
        this(true);
    }

    public MicrobeJButtonUI(boolean framed) {
        this.framed = framed;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // Not opaque, so Swing does not clear the background; paint fills it only when
        // FlatLook.fill returns a colour.
        LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
        // Without rollover, isRollover never turns true and the accent frame never shows.
        LookAndFeel.installProperty(b, "rolloverEnabled", Boolean.TRUE);
        // The margin border keeps the margins that the panels give their buttons.
        FlatLook.installBorder(b, new BasicBorders.MarginBorder());
    }

    /**
     * Fills the button while the mouse is over it or presses it, and frames it (in the accent
     * colour under the mouse) when framed; the icon and text are painted over that.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        ButtonModel model = ((AbstractButton) c).getModel();
        Color fill = FlatLook.fill(model);
        if (fill != null) {
            g.setColor(fill);
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        if (framed) {
            g.setColor(!model.isEnabled() ? FlatLook.DISABLED : model.isRollover() ? FlatLook.ACCENT : FlatLook.LINE);
            // The minus one keeps the right and bottom edges inside: a 30 by 25 button frames
            // pixels 0 to 29 and 0 to 24.
            g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
        }
        super.paint(g, c);
    }
}
