/*
 * Paints the panels' check boxes with one shared 11 by 11 pixel icon that reads each box's button
 * model when it paints, so one instance serves every box. Rollover is switched on with the
 * defaults so the model reports the mouse to the icon.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Look of the check boxes of the panels: a flat square, filled under the mouse, with a tick when
 * selected.
 */
public class MicrobeJCheckBoxUI extends BasicCheckBoxUI {

    private static final Icon BOX = new Icon() {

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            ButtonModel model = ((AbstractButton) c).getModel();
            Color fill = FlatLook.fill(model);
            g.setColor(fill != null ? fill : FlatLook.BACKGROUND);
            g.fillRect(x, y, 10, 10);
            Color line = model.isEnabled() ? FlatLook.ACCENT : FlatLook.DISABLED;
            // Frame colours: enabled and away from the mouse gives LINE, enabled under the mouse
            // ACCENT, disabled DISABLED; the tick uses ACCENT whenever the box is enabled.
            g.setColor(model.isEnabled() && !model.isRollover() ? FlatLook.LINE : line);
            g.drawRect(x, y, 10, 10);
            if (model.isSelected()) {
                g.setColor(line);
                // Each stroke is drawn twice, one pixel lower, for a tick two pixels thick.
                g.drawLine(x + 2, y + 5, x + 4, y + 7);
                g.drawLine(x + 2, y + 6, x + 4, y + 8);
                g.drawLine(x + 4, y + 7, x + 8, y + 3);
                g.drawLine(x + 4, y + 8, x + 8, y + 4);
            }
        }

        @Override
        public int getIconWidth() {
            // drawRect(x, y, 10, 10) covers pixels x to x + 10, so the box is 11 pixels wide.
            return 11;
        }

        @Override
        public int getIconHeight() {
            return 11;
        }
    };

    public MicrobeJCheckBoxUI() {
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        LookAndFeel.installProperty(b, "rolloverEnabled", Boolean.TRUE);
    }

    @Override
    public Icon getDefaultIcon() {
        return BOX;
    }
}
