package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

/**
 * The colours and the few shapes shared by the flat UI delegates of the panels.
 */
final class FlatLook {

    static final Color BACKGROUND = Color.WHITE;
    static final Color TEXT = new Color(60, 60, 60);
    static final Color LINE = new Color(185, 185, 185);
    static final Color HOVER = new Color(225, 235, 246);
    static final Color PRESSED = new Color(190, 210, 235);
    static final Color ACCENT = new Color(65, 120, 180);
    static final Color DISABLED = new Color(205, 205, 205);

    /**
     * Frame of the text fields and combo boxes: accent while the component has the focus.
     */
    static final Border FRAME = new Border() {

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Disabled wins over focus; a focused component gets the accent colour, any other the
            // plain line.
            g.setColor(!c.isEnabled() ? DISABLED : c.hasFocus() ? ACCENT : LINE);
            // One less than the size keeps the 1-pixel rectangle inside the component.
            g.drawRect(x, y, width - 1, height - 1);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // A 1-pixel top and bottom for the line; 3 pixels at the sides, which also keeps the
            // text off the line.
            return new Insets(1, 3, 1, 3);
        }

        @Override
        public boolean isBorderOpaque() {
            // Only a line is drawn, so the component must paint what lies inside the border.
            return false;
        }
    };

    /**
     * Repaints a component when it gains or loses the focus, so that FRAME follows.
     */
    static final FocusListener FOCUS_REPAINT = new FocusAdapter() {

        @Override
        public void focusGained(FocusEvent e) {
            // FRAME picks its colour from hasFocus when painted, so the component is repainted on
            // every focus change.
            e.getComponent().repaint();
        }

        @Override
        public void focusLost(FocusEvent e) {
            e.getComponent().repaint();
        }
    };

    private FlatLook() {
    }

    /**
     * Gives the component the border, unless the panel already set one of its own.
     */
    static void installBorder(JComponent c, Border border) {
        // A UIResource border comes from the look and feel and may be replaced. Wrapping ours in
        // BorderUIResource lets a later install replace it again.
        if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
            c.setBorder(new BorderUIResource(border));
        }
    }

    /**
     * Fill of a button in the state of its model (pressed or selected, under the mouse), or null
     * when it shows the background.
     */
    static Color fill(ButtonModel model) {
        if (!model.isEnabled()) {
            return null;
        }
        // A press shows only while it is armed, that is, while the mouse is still over the button.
        // A selected button always shows pressed.
        if (model.isPressed() && model.isArmed() || model.isSelected()) {
            return PRESSED;
        }
        return model.isRollover() ? HOVER : null;
    }

    /**
     * Paints a small filled triangle pointing in the SwingConstants direction, centred on (x, y).
     */
    static void paintArrow(Graphics g, int x, int y, int direction, boolean enabled) {
        g.setColor(enabled ? TEXT : DISABLED);
        // Four lines of width 1, 3, 5 and 7 pixels give a triangle 7 pixels wide and 4 deep. For
        // NORTH the tip is at y - 2.
        for (int i = 0; i < 4; i++) {
            switch (direction) {
                case SwingConstants.NORTH:
                    g.drawLine(x - i, y - 2 + i, x + i, y - 2 + i);
                    break;
                case SwingConstants.SOUTH:
                    g.drawLine(x - i, y + 1 - i, x + i, y + 1 - i);
                    break;
                case SwingConstants.WEST:
                    g.drawLine(x - 2 + i, y - i, x - 2 + i, y + i);
                    break;
                // EAST and any other direction value point right.
                default:
                    g.drawLine(x + 1 - i, y - i, x + 1 - i, y + i);
            }
        }
    }

    /**
     * A flat button showing an arrow, for combo boxes and scroll bars.
     */
    static JButton arrowButton(final int direction, final int width) {
        JButton button = new JButton() {

            @Override
            public void paint(Graphics g) {
                Color fill = fill(getModel());
                g.setColor(fill != null ? fill : BACKGROUND);
                g.fillRect(0, 0, getWidth(), getHeight());
                paintArrow(g, getWidth() / 2, getHeight() / 2, direction, isEnabled());
            }

            @Override
            public Dimension getPreferredSize() {
                // A square of the given width, whatever the arrow direction.
                return new Dimension(width, width);
            }
        };
        button.setBorder(BorderFactory.createEmptyBorder());
        // Not focusable, so a click on the arrow leaves the focus, and the FRAME accent, where it
        // was.
        button.setFocusable(false);
        button.setRolloverEnabled(true);
        return button;
    }
}
