package iu.ducret.MicrobeJ;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Look of a button whose action changes with the mouse wheel, such as the test button of the
 * feature panel: the flat button with a corner mark telling that it holds several actions.
 */
public class MicrobeJMultiButtonUI extends MicrobeJButtonUI {

    public MicrobeJMultiButtonUI() {
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        g.setColor(c.isEnabled() ? FlatLook.ACCENT : FlatLook.DISABLED);
        // The mark is drawn after the button so it lies on top; 2 pixels in from the corner keeps
        // it inside the frame, with legs 5 pixels long.
        int x = c.getWidth() - 2, y = c.getHeight() - 2;
        g.fillPolygon(new int[]{x, x, x - 5}, new int[]{y - 5, y, y}, 3);
    }
}
