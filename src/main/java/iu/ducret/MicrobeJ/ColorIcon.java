package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints a bordered color swatch for Swing components. A null color becomes white, and the default
 * is a 10x10 swatch with a black border.
 */
public class ColorIcon implements Icon {

    private final static int WIDTH = 10;
    private final static int HEIGHT = 10;
    private final Color color;
    private final Color border;
    private final int width;
    private final int height;

    public ColorIcon(Color c) {
        this(c, WIDTH, HEIGHT);
    }

    public ColorIcon(Color c, int width, int height) {
        this(c, Color.BLACK, width, height);
    }

    public ColorIcon(Color c, Color border, int width, int height) {
        this.color = (c != null ? c : Color.WHITE);
        this.border = border;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int alpha = color.getAlpha();
        // Translucent colors are painted over white with a gray line on every other row, so the
        // transparency stays visible.
        if (alpha > 0 && alpha < 255) {
            g.setColor(Color.WHITE);
            g.fillRect(x, y, width - 1, height - 1);
            g.setColor(Color.LIGHT_GRAY);
            for (int i = y; i < y + height; i += 2) {
                g.drawLine(x, i, x + width - 1, i);
            }
        }
        g.setColor(color);
        // The fill is one pixel short on each side, so the border drawn from x to x+width-1 frames
        // it.
        g.fillRect(x, y, width - 1, height - 1);
        // A fully transparent color is marked with a red diagonal from the top-right to the
        // bottom-left.
        if (alpha == 0) {
            g.setColor(Color.red);
            g.drawLine(x + width - 1, y, x, y + height - 1);
        }
        g.setColor(border);
        g.drawRect(x, y, width - 1, height - 1);
    }
}
