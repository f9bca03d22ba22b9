/*
 * Turns a JButton into a color picker. Clicking opens a popup ColorSwatch whose picks come back
 * through handleColor, and turning the mouse wheel over the button changes the current color's
 * transparency. Each change redraws the button's color icon and is forwarded to every registered
 * ColorSelectorListener. The swatch, wheel and set paths all change the color through setColor,
 * which keeps the alpha field in step with the color.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class ColorSelector implements ColorListener, ActionListener, MouseWheelListener {

	private Color color;
	private int alpha = 255;
	private final JButton button;
	private boolean enabled;
	private static final int WIDTH = 10;
	private JPopupMenu popup;
	private ArrayList<ColorSelectorListener> listeners = new ArrayList<ColorSelectorListener>();

	public ColorSelector(JButton button) {
		this.button = button;
		color = Color.red;
		enabled = true;
		listeners = new ArrayList<ColorSelectorListener>();

		this.button.setUI(new MicrobeJButtonUI());

		this.button.setHorizontalTextPosition(JButton.LEFT);
		updateColor();
		this.button.setOpaque(false);
		this.button.addActionListener(this);
		this.button.addMouseWheelListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		popup = new JPopupMenu();
		popup.setOpaque(false);

		// The swatch gets an opaque copy because its selection outline compares all four channels,
		// so only an opaque copy can match the grid's opaque cells; a null color leaves nothing
		// outlined.
		Color c = color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue(), 255) : null;

		ColorSwatch colorSwatch = new ColorSwatch(c);
		colorSwatch.addColorListener(this);
		popup.add(colorSwatch);

		popup.show(button, 0, button.getHeight());
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (enabled && color != null) {
			// Each wheel notch moves alpha by 25, clamped to 0..255. For example, 255 with a
			// rotation of -3 gives 180, and a rotation of +1 from 255 stays at 255.
			alpha += (e.getWheelRotation() * 25);
			if (alpha < 0) alpha = 0;
			if (alpha > 255) alpha = 255;
			Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
			setColor(c);
			for (ColorSelectorListener listener : listeners)
				listener.selectColor(c);
		}
	}

	/**
	 * A null pick, from a click outside the grid, keeps the current color but still closes the
	 * popup and is passed to the listeners as null.
	 */
	public void handleColor(Color c) {
		if (c != null) setColor(c);
		if (popup != null) popup.setVisible(false);
		for (ColorSelectorListener listener : listeners)
			listener.selectColor(c);
	}

	public void addColorSelectorListener(ColorSelectorListener listener) {
		listeners.add(listener);
	}

	public void removeColorSelectorListener(ColorSelectorListener listener) {
		listeners.remove(listener);
	}

	public Color getColor() {
		return color;
	}

	public String getText() {
		return button.getText();
	}

	public boolean isActive() {
		// Color must be non-null here. A zero alpha, from the swatch's transparent cell or from
		// the wheel, counts as inactive.
		return color.getAlpha() > 0;
	}

	public ColoredLabel getColoredLabel() {
		return new ColoredLabel(button.getText(), color);
	}

	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
		this.enabled = enabled;
		updateColor();
	}

	public void set(ColoredLabel label) {
		if (label != null) {
			setText(label.getTitle());
			setColor(label.getColor());
		}
	}

	public void setText(String s) {
		button.setText(s);
	}

	public void setColor(Color color) {
		this.color = color;
		alpha = color != null ? color.getAlpha() : 255;
		updateColor();
	}

	/**
	 * While disabled, a gray and white icon is shown whatever the color, so enabling calls this
	 * again to restore the real color.
	 */
	public final void updateColor() {
		if (enabled)
			button.setIcon(new ColorIcon(color, WIDTH, WIDTH));
		else
			button.setIcon(new ColorIcon(Color.GRAY, Color.WHITE, WIDTH, WIDTH));
	}

	public JButton getButton() {
		return button;
	}
}
