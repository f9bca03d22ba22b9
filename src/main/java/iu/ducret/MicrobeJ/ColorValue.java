/*
 * Wraps a ColoredLabel as a value whose title, color and index can be read by name through get;
 * any other name is handled by the parent class. Every constructor ends in the ColoredLabel one,
 * which hands the label to the parent and passes the property to add. A missing label reads as an
 * empty title, green and index 0.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

public class ColorValue extends AbstractValue {

	public static final String[] LABELS = { "label", "color", "index" };

	public ColorValue(Color color) {
		this("", color);
	}

	public ColorValue(String s, Color color) {
		this(s, color, null);
	}

	public ColorValue(String s, Color color, Property property) {
		// Without an explicit index, 0 is used.
		this(0, s, color, property);
	}

	public ColorValue(int index, String s, Color color) {
		this(index, s, color, null);
	}

	public ColorValue(int index, String s, Color color, Property property) {
		this(new ColoredLabel(index, s, color), property);
	}

	public ColorValue(ColoredLabel colorLabel) {
		this(colorLabel, null);
	}

	public ColorValue(ColoredLabel colorLabel, Property property) {
		super(colorLabel);
		add(property);
	}

	/**
	 * Names are matched exactly, case included, against the entries of LABELS.
	 */
	public Object get(String label) {
		if ("label".equals(label)) return getS();
		else if ("color".equals(label)) return getC();
		else if ("index".equals(label)) return getI();
		else return super.get(label);
	}

	public String getS() {
		ColoredLabel colorLabel = getColorLabel();
		return colorLabel != null ? colorLabel.title : "";
	}

	public Color getC() {
		ColoredLabel colorLabel = getColorLabel();
		return colorLabel != null ? colorLabel.color : Color.GREEN;
	}

	public int getI() {
		ColoredLabel colorLabel = getColorLabel();
		return colorLabel != null ? colorLabel.index : 0;
	}

	public ColoredLabel getColorLabel() {
		return (ColoredLabel) get();
	}

	public String[] getLabels() {
		return LABELS;
	}

	public String toString() {
		return getS();
	}
}
