/*
 * Draws a clickable grid of color cells and reports the cell under each mouse press to its
 * ColorListeners. Cell size and spacing are chosen from the grid's dimensions. The same geometry
 * drives the preferred size, the painting and the mapping from a mouse position back to a cell.
 * Mouse movement tracks a rollover color that is drawn with an outline, and the color given at
 * construction is outlined as the current selection. The default grid comes from a static table of
 * packed RGB values, with its first cell replaced by a fully transparent color.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class ColorSwatch extends JPanel {
	private static final Color ROLLOVER_COLOR = Color.BLACK;
	/**
	 * Nine rows of thirteen packed RGB values; getDefaultColors turns this into a grid of 13 rows
	 * and 9 columns.
	 */
	private static final int[][] DEFAULT_COLORS2 = {
			{ 0x330000, 0x331900, 0x333300, 0x193300, 0x003300, 0x003333, 0x001933, 0x000033, 0x190033, 0x330033, 0x330019, 0x190000, 0x000000 },
			{ 0x660000, 0x663300, 0x666600, 0x336600, 0x006600, 0x006633, 0x006666, 0x003366, 0x000066, 0x330066, 0x660066, 0x660033, 0x202020 },
			{ 0x990000, 0x994c00, 0x999900, 0x4c9900, 0x009900, 0x00994c, 0x009999, 0x004c99, 0x000099, 0x4c0099, 0x990099, 0x99004c, 0x404040 },
			{ 0xcc0000, 0xcc6600, 0xcccc00, 0x66cc00, 0x00cc00, 0x00cc66, 0x00cccc, 0x0066cc, 0x0000cc, 0x6600cc, 0xcc00cc, 0xcc0066, 0x606060 },
			{ 0xff0000, 0xff8000, 0xffff00, 0x80ff00, 0x00ff00, 0x00ff80, 0x00ffff, 0x0080ff, 0x0000ff, 0x7f00ff, 0xff00ff, 0xff007f, 0x808080 },
			{ 0xff3333, 0xff9933, 0xffff33, 0x99ff33, 0x33ff33, 0x33ff99, 0x33ffff, 0x3399ff, 0x3333ff, 0x9933ff, 0xff33ff, 0xff3399, 0xa0a0a0 },
			{ 0xff6666, 0xffb266, 0xffff66, 0xb2ff66, 0x66ff66, 0x66ffb2, 0x66ffff, 0x66b2ff, 0x6666ff, 0xb266ff, 0xff66ff, 0xff66b2, 0xc0c0c0 },
			{ 0xff9999, 0xffcc99, 0xffff99, 0xccff99, 0x99ff99, 0x99ffcc, 0x99ffff, 0x99ccff, 0x9999ff, 0xcc99ff, 0xff99ff, 0xff99cc, 0xffffff },
			{ 0xffcccc, 0xffe5cc, 0xffffcc, 0xe5ffcc, 0xccffcc, 0xccffe5, 0xccffff, 0xcce5ff, 0xccccff, 0xe5ccff, 0xffccff, 0xffcce5, 0xffffff } };
	/**
	 * Flat list of packed RGB values that getDefaultColors2 lays out column by column across 11
	 * rows.
	 */
	private static final int[] DEFAULT_COLORS = { 0x000000,
			0x000000,
			0x696969,
			0x808080,
			0xA9A9A9,
			0xC0C0C0,
			0xD3D3D3,
			0xDCDCDC,
			0xF5F5F5,
			0xFFFFFF,
			0x8B0000,
			0xA52A2A,
			0xB22222,
			0xDC143C,
			0xFF0000,
			0xFF6347,
			0xFF7F50,
			0xCD5C5C,
			0xF08080,
			0xE9967A,
			0xFA8072,
			0xFFA07A,
			0xFF4500,
			0xFF8C00,
			0xFFA500,
			0xFFD700,
			0xB8860B,
			0xDAA520,
			0xEEE8AA,
			0xBDB76B,
			0xF0E68C,
			0x808000,
			0xFFFF00,
			0x9ACD32,
			0x556B2F,
			0x6B8E23,
			0x7CFC00,
			0x7FFF00,
			0xADFF2F,
			0x006400,
			0x008000,
			0x228B22,
			0x00FF00,
			0x32CD32,
			0x90EE90,
			0x98FB98,
			0x8FBC8F,
			0x00FA9A,
			0x00FF7F,
			0x2E8B57,
			0x66CDAA,
			0x3CB371,
			0x20B2AA,
			0x2F4F4F,
			0x008080,
			0x008B8B,
			0x00FFFF,
			0x00FFFF,
			0xE0FFFF,
			0x00CED1,
			0x40E0D0,
			0x48D1CC,
			0xAFEEEE,
			0x7FFFD4,
			0xB0E0E6,
			0x5F9EA0,
			0x4682B4,
			0x6495ED,
			0x00BFFF,
			0x1E90FF,
			0xADD8E6,
			0x87CEEB,
			0x87CEFA,
			0x191970,
			0x000080,
			0x00008B,
			0x0000CD,
			0x0000FF,
			0x4169E1,
			0x8A2BE2,
			0x4B0082,
			0x483D8B,
			0x6A5ACD,
			0x7B68EE,
			0x9370DB,
			0x8B008B,
			0x9400D3,
			0x9932CC,
			0xBA55D3,
			0x800080,
			0xD8BFD8,
			0xDDA0DD,
			0xEE82EE,
			0xFF00FF,
			0xDA70D6,
			0xC71585,
			0xDB7093,
			0xFF1493,
			0xFF69B4,
			0xFFB6C1,
			0xFFC0CB,
			0xFAEBD7,
			0xF5F5DC,
			0xFFE4C4,
			0xFFEBCD,
			0xF5DEB3,
			0xFFF8DC,
			0xFFFACD,
			0xFAFAD2,
			0xFFFFE0,
			0x8B4513,
			0xA0522D,
			0xD2691E,
			0xCD853F,
			0xF4A460,
			0xDEB887,
			0xD2B48C,
			0xBC8F8F,
			0xFFE4B5,
			0xFFDEAD,
			0xFFDAB9,
			0xFFE4E1,
			0xFFF0F5,
			0xFAF0E6,
			0xFDF5E6,
			0xFFEFD5,
			0xFFF5EE,
			0xF5FFFA,
			0x708090,
			0x778899,
			0xB0C4DE,
			0xE6E6FA,
			0xFFFAF0,
			0xF0F8FF,
			0xF8F8FF,
			0xF0FFF0,
			0xFFFFF0,
			0xF0FFFF,
			0xFFFAFA };

	private static final String[] DEFAULT_COLORS_NAME = { "none", "black", "dim gray", "gray", "dark gray", "silver", "light gray", "gainsboro",
			"white smoke", "white", "dark red", "brown", "firebrick", "crimson", "red", "tomato", "coral", "indian red", "light coral",
			"dark salmon", "salmon", "light salmon", "orange red", "dark orange", "orange", "gold", "dark golden rod", "golden rod",
			"pale golden rod", "dark khaki", "khaki", "olive", "yellow", "yellow green", "dark olive green", "olive drab", "lawn green",
			"chart reuse", "green yellow", "dark green", "green", "forest green", "lime", "lime green", "light green", "pale green",
			"dark sea green", "medium spring green", "spring green", "sea green", "medium aqua marine", "medium sea green", "light sea green",
			"dark slate gray", "teal", "dark cyan", "aqua", "cyan", "light cyan", "dark turquoise", "turquoise", "medium turquoise",
			"pale turquoise", "aqua marine", "powder blue", "cadet blue", "steel blue", "corn flower blue", "deep sky blue", "dodger blue",
			"light blue", "sky blue", "light sky blue", "midnight blue", "navy", "dark blue", "medium blue", "blue", "royal blue",
			"blue violet", "indigo", "dark slate blue", "slate blue", "medium slate blue", "medium purple", "dark magenta", "dark violet",
			"dark orchid", "medium orchid", "purple", "thistle", "plum", "violet", "fuchsia", "orchid", "medium violet red",
			"pale violet red", "deep pink", "hot pink", "light pink", "pink", "antique white", "beige", "bisque", "blanched almond", "wheat",
			"corn silk", "lemon chiffon", "light golden rod yellow", "light yellow", "saddle brown", "sienna", "chocolate", "peru", "sandy brown",
			"burly wood", "tan", "rosy brown", "moccasin", "navajo white", "peach puff", "misty rose", "lavender blush", "linen", "old lace",
			"papaya whip", "sea shell", "mint cream", "slate gray", "light slate gray", "light steel blue", "lavender", "floral white",
			"alice blue", "ghost white", "honeydew", "ivory", "azure", "snow" };

	/**
	 * Sixteen rows of sixteen packed RGB values.
	 */
	private static final int[][] DEFAULT_COLORS3 = {
			{ 0xffffff, 0xeeeeee, 0xdddddd, 0xcccccc, 0xbbbbbb, 0xaaaaaa, 0xffcc00, 0xff9900, 0xff6600, 0xff3300, 0x999999, 0x888888, 0x666666, 0x444444,
					0x222222, 0x000000 },
			{ 0x99cc00, 0x000000, 0x000000, 0x000000, 0x000000, 0xcc9900, 0xffcc33, 0xffcc66, 0xff9966, 0xff6633, 0xcc3300, 0x000000, 0x000000, 0x000000,
					0x000000, 0xcc0033 },
			{ 0xccff00, 0xccff33, 0x333300, 0x666600, 0x999900, 0xcccc00, 0xffff00, 0xcc9933, 0xcc6633, 0x330000, 0x660000, 0x990000, 0xcc0000, 0xff0000,
					0xff3366, 0xff0033 },
			{ 0x99ff00, 0xccff66, 0x99cc33, 0x666633, 0x999933, 0xcccc33, 0xffff33, 0x996600, 0x993300, 0x663333, 0x993333, 0xcc3333, 0xff3333, 0xcc3366,
					0xff6699, 0xff0066 },
			{ 0x66ff00, 0x99ff66, 0x66cc33, 0x669900, 0x999966, 0xcccc66, 0xffff66, 0x996633, 0x663300, 0x996666, 0xcc6666, 0xff6666, 0x990033, 0xcc3399,
					0xff66cc, 0xff0099 },
			{ 0x33ff00, 0x66ff33, 0x339900, 0x66cc00, 0x99ff33, 0xcccc99, 0xffff99, 0xcc9966, 0xcc6600, 0xcc9999, 0xff9999, 0xff3399, 0xcc0066, 0x990066,
					0xff33cc, 0xff00cc },
			{ 0x00cc00, 0x33cc00, 0x336600, 0x669933, 0x99cc66, 0xccff99, 0xffffcc, 0xffcc99, 0xff9933, 0xffcccc, 0xff99cc, 0xcc6699, 0x993366, 0x660033,
					0xcc0099, 0x330033 },
			{ 0x33cc33, 0x66cc66, 0x00ff00, 0x33ff33, 0x66ff66, 0x99ff99, 0xccffcc, 0xffffe3, 0xffffff, 0xffe3ff, 0xcc99cc, 0x996699, 0x993399, 0x990099,
					0x663366, 0x660066 },
			{ 0x006600, 0x336633, 0x009900, 0x339933, 0x669966, 0x99cc99, 0xe3ffff, 0xffffff, 0xffffff, 0xffccff, 0xff99ff, 0xff66ff, 0xff33ff, 0xff00ff,
					0xcc66cc, 0xcc33cc },
			{ 0x003300, 0x00cc33, 0x006633, 0x339966, 0x66cc99, 0x99ffcc, 0xccffff, 0x3399ff, 0x99ccff, 0xccccff, 0xcc99ff, 0x9966cc, 0x663399, 0x330066,
					0x9900cc, 0xcc00cc },
			{ 0x00ff33, 0x33ff66, 0x009933, 0x00cc66, 0x33ff99, 0x99ffff, 0x99cccc, 0x0066cc, 0x6699cc, 0x9999ff, 0x9999cc, 0x9933ff, 0x6600cc, 0x660099,
					0xcc33ff, 0xcc00ff },
			{ 0x00ff66, 0x66ff99, 0x33cc66, 0x009966, 0x66ffff, 0x66cccc, 0x669999, 0x003366, 0x336699, 0x6666ff, 0x6666cc, 0x666699, 0x330099, 0x9933cc,
					0xcc66ff, 0x9900ff },
			{ 0x00ff99, 0x66ffcc, 0x33cc99, 0x33ffff, 0x33cccc, 0x339999, 0x336666, 0x006699, 0x003399, 0x3333ff, 0x3333cc, 0x333399, 0x333366, 0x6633cc,
					0x9966ff, 0x6600ff },
			{ 0x00ffcc, 0x33ffcc, 0x00ffff, 0x00cccc, 0x009999, 0x006666, 0x003333, 0x3399cc, 0x3366cc, 0x0000ff, 0x0000cc, 0x000099, 0x000066, 0x000033,
					0x6633ff, 0x3300ff },
			{ 0x00cc99, 0x000000, 0x000000, 0x000000, 0x000000, 0x0099cc, 0x33ccff, 0x66ccff, 0x6699ff, 0x3366ff, 0x0033cc, 0x000000, 0x000000, 0x000000,
					0x000000, 0x3300cc },
			{ 0x000000, 0x222222, 0x444444, 0x666666, 0x888888, 0x999999, 0x00ccff, 0x0099ff, 0x0066ff, 0x0033ff, 0xaaaaaa, 0xbbbbbb, 0xcccccc, 0xdddddd,
					0xeeeeee, 0xffffff } };

	/**
	 * Marked transient, so listeners are left out when the panel is serialized.
	 */
	private final transient ArrayList<ColorListener> listeners = new ArrayList<ColorListener>();

	private Color[][] colors;
	/**
	 * Color outlined as the current selection. It is compared with equals, so the alpha must match
	 * as well as the RGB.
	 */
	private Color color;
	/**
	 * Cell color under the pointer, or null when the pointer is outside the grid or has left the
	 * panel.
	 */
	private Color rolloverColor = null;

	public ColorSwatch() {
		this(null);
	}

	public ColorSwatch(Color c) {
		this(c, getDefaultColors());
	}

	/**
	 * The grid needs at least one row, every row as long as the first, and no null cells. Sizing
	 * reads colors[0], and painting walks colors[0].length columns in each row and calls getAlpha
	 * on every cell.
	 */
	public ColorSwatch(Color c, Color[][] colors) {
		this.color = c;
		this.colors = colors;
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.black, 1));
		MouseInputListener handler = new MouseInputListener() {
			public void mousePressed(MouseEvent e) {
				// getColor returns null for a press outside the grid, and that null is still
				// handed to every listener; ColorSelector then closes its popup without changing
				// its color.
				Color color = getColor(e.getX(), e.getY());
				for (ColorListener listener : listeners)
					listener.handleColor(color);
			}

			public void mouseDragged(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) {}

			// Repaints on every move so the rollover outline follows the pointer.
			public void mouseMoved(MouseEvent e) {
				rolloverColor = getColor(e.getX(), e.getY());
				repaint();
			}

			public void mouseClicked(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {
				rolloverColor = null;
				repaint();
			}

		};

		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public Color[][] getColors() {
		return colors;
	}

	public void setColors(Color[][] colors) {
		this.colors = colors;
	}

	public Dimension getPreferredSize() {
		int colorSize = getColorSize();
		int margin = getMargin();
		int colorSpacing = getColorSpacing();

		// Each side is the cell count times (size plus spacing), plus both margins, minus the
		// trailing gap. For the default grid of 13 rows and 9 columns, with size 14 and spacing 1,
		// this gives 15*9+4-1 = 138 wide and 15*13+4-1 = 198 high.
		return new Dimension((colorSize + colorSpacing) * colors[0].length + (2 * margin) - colorSpacing,
				(colorSize + colorSpacing) * colors.length + (2 * margin) - colorSpacing);
	}

	public int getMargin() {
		return 2;
	}

	/**
	 * Maps a panel pixel to a cell by removing the margin and dividing by the cell pitch. With
	 * size 14 and spacing 1, the point (20, 5) gives column (20-2)/15 = 1 and row (5-2)/15 = 0. A
	 * pixel in the one-pixel gap belongs to the cell before it, and points past the last row or
	 * column give null.
	 */
	private Color getColor(int x, int y) {
		int margin = getMargin();
		int colorSize = getColorSize();
		int colorSpacing = getColorSpacing();

		x = x - margin;
		y = y - margin;

		int col = x / (colorSize + colorSpacing);
		int row = y / (colorSize + colorSpacing);

		if (col >= 0 && col < (colors[0].length) && row >= 0 && row < (colors.length)) {
			return colors[row][col];
		}

		return null;
	}

	private int getColorSpacing() {
		// Cells are one pixel apart, except at the smallest size of 2, where they touch.
		return getColorSize() > 2 ? 1 : 0;
	}

	/**
	 * Picks the first tier whose column and row limits both hold. The default grid has 9 columns
	 * and 13 rows, so it fails the first tier (13 rows is more than 8) and gets 14.
	 */
	private int getColorSize() {
		if (colors[0].length <= 12 && colors.length <= 8) {
			return 30;
		} else if (colors[0].length <= 24 && colors.length <= 16) {
			return 14;
		} else if (colors[0].length <= 48 && colors.length <= 32) {
			return 10;
		} else if (colors[0].length <= 96 && colors.length <= 64) {
			return 6;
		} else {
			return 2;
		}
	}

	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int width = getWidth();
		int height = getHeight();
		int margin = getMargin();
		int csize = getColorSize();
		int cspace = getColorSpacing();

		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		// Each cell's top-left corner is margin + index * (size + spacing), the same pitch that
		// getColor divides by.
		for (int row = 0; row < colors.length; row++) {
			for (int col = 0; col < colors[0].length; col++) {
				Color color = colors[row][col];
				if (color.getAlpha() > 0) {
					g.setColor(color);
					g.fillRect(col * (csize + cspace) + margin, row * (csize + cspace) + margin, csize, csize);
				} else {
					// fully transparent entry: white cell crossed with a red line
					g.setColor(Color.WHITE);
					g.fillRect(col * (csize + cspace) + margin, row * (csize + cspace) + margin, csize, csize);
					g.setColor(Color.RED);
					// The red line runs from the cell's top-right corner to its bottom-left
					// corner.
					g.drawLine(col * (csize + cspace) + margin + csize, row * (csize + cspace) + margin, col * (csize + cspace) + margin,
							row * (csize + cspace) + margin + csize);
				}
				// The outline starts one spacing up and to the left of the cell and spans size
				// plus spacing, so with spacing 1 it lies in the gap around the cell. A color that
				// appears in several cells is outlined at each of them.
				if (color.equals(rolloverColor))
				{
					g.setColor(Color.black);
					g.drawRect(col * (csize + cspace) + margin - cspace, row * (csize + cspace) + margin - cspace, csize + cspace, csize + cspace);
				}
				// The selection uses the same black outline as the rollover, so the two look
				// alike.
				if (this.color != null && color.equals(this.color))
				{
					g.setColor(Color.black);
					g.drawRect(col * (csize + cspace) + margin - cspace, row * (csize + cspace) + margin - cspace, csize + cspace, csize + cspace);
				}
			}
		}
	}

	public void addColorListener(ColorListener listener) {
		listeners.add(listener);
	}

	public void removeColorListener(ColorListener listener) {
		listeners.remove(listener);
	}

	public static Color[][] getDefaultColors2() {
		int w = 11;
		// The grid has 11 rows and h = ceil(length / 11) columns, and entry i goes to row i % 11,
		// column i / 11. For example, index 25 lands at row 3, column 2, and slots past the end of
		// the list are filled with white.
		int h = (int) Math.ceil((double) DEFAULT_COLORS.length / w);
		Color[][] colors = new Color[w][h];
		for (int y = 0; y < w; y++)
			for (int x = 0; x < h; x++) {
				int i = (x * w) + y;
				colors[y][x] = (i < DEFAULT_COLORS.length) ? new Color(DEFAULT_COLORS[i]) : Color.WHITE;
			}
		// The first slot becomes fully transparent, which paints as a crossed white cell and which
		// ColorSelector treats as inactive.
		colors[0][0] = new Color(0x00, 0x00, 0x00, 0x00);
		return colors;
	}

	public static Color[][] getDefaultColors() {
		int x = DEFAULT_COLORS2[0].length;
		int y = DEFAULT_COLORS2.length;
		// The result has 13 rows and 9 columns. Output cell [i][j] reads source row 8 - j, column
		// 12 - i, so cell [0][1] takes source [7][12] and cell [12][8] takes source [0][0].
		Color[][] colors = new Color[x][y];
		// transposed and reversed in both directions
		for (int i = 0; i < x; i++)
			for (int j = 0; j < y; j++)
				colors[i][j] = new Color(DEFAULT_COLORS2[y - 1 - j][x - 1 - i]);
		// As in getDefaultColors2, the top-left cell becomes fully transparent.
		colors[0][0] = new Color(0x00, 0x00, 0x00, 0x00);
		return colors;
	}
}
