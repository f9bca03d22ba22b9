/*
 * Draws a small preview of a line thickness, 10 by 10 pixels by default. The thickness is doubled
 * and rounded to a pixel height, and that height selects one of three drawings.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class ThicknessIcon implements Icon {

	private final static int ICON_HEIGHT = 10;
	private final static int ICON_WIDTH = 10;
	private final double thickness;
	private final Color color;
	private final int width;
	private final int height;

	public ThicknessIcon(double thickness) {
		this(thickness, Color.BLACK, ICON_WIDTH, ICON_HEIGHT);
	}

	public ThicknessIcon(double thickness, Color c, int w, int h) {
		this.thickness = thickness;
		this.width = w;
		this.height = h;
		this.color = c;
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
	public void paintIcon(Component component, Graphics graphics, int x, int y) {
		Graphics2D g2D = (Graphics2D) graphics;
		// Thickness 1.5 gives t = 3, thickness 0.2 gives t = 0, and thickness -1 gives t = -2.
		int t = (int) Math.round(thickness * 2);
		graphics.setColor(color);
		if (t == 0) {
			// With t = 0, a thin light gray line is drawn across the middle, at row 5 of a
			// 10-pixel icon.
			int v = Math.round(height / 2);
			g2D.setColor(Color.LIGHT_GRAY);
			g2D.drawLine(x, y + v, x + width, y + v);
		} else if (t < 0) {
			g2D.setColor(Color.red);
			// A negative thickness draws a red diagonal across the icon.
			g2D.drawLine(x, y, x + width, y + height);
		} else {
			// Centers a bar t pixels high using integer halves; with height 10 and t = 3 it starts
			// at 5 - 1 = 4.
			g2D.fillRect(x, y + Math.round((height / 2) - (t / 2)), width, t);
		}
	}
}
