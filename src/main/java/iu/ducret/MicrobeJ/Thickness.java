/*
 * Holds a line thickness stored as a float and makes a ThicknessIcon that draws it.
 */
package iu.ducret.MicrobeJ;

import javax.swing.Icon;

public class Thickness {

	private float value;

	public Thickness(double value) {
		// Narrowed to float, so getValue returns the float-rounded number, for example 0.1 comes
		// back as about 0.10000000149.
		this.value = (float) value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = (float) value;
	}

	public Icon getIcon() {
		return new ThicknessIcon(value);
	}
}
