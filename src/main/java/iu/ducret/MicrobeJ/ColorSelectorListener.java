/*
 * Callback for each color a ColorSelector reports, which may be null.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

public interface ColorSelectorListener {
	public void selectColor(Color color);
}
