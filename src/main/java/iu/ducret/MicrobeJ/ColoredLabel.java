package iu.ducret.MicrobeJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * A title with a color and an index, e.g. a chart series.
 */
public class ColoredLabel implements Serializable {

    public int index;
    public String title;
    public Color color;

    /**
     * The index stays 0 with this constructor.
     */
    public ColoredLabel(String title, Color color) {
        this.title = title;
        this.color = color;
    }

    public ColoredLabel(int index, String title, Color color) {
        this.index = index;
        this.title = title;
        this.color = color;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public Color getColor() {
        return color;
    }

    public boolean isActive() {
        // As in ColorSelector, alpha 0 is the label switched off.
        return color != null && color.getAlpha() > 0;
    }

    /**
     * A label carries no stroke of its own: its lines and outline are one pixel wide.
     */
    public float getThickness() {
        return 1;
    }

    public float getOutline() {
        return 1;
    }

    /**
     * Builds a new one-pixel stroke on each call.
     */
    public Stroke getBasicStroke() {
        return new BasicStroke(getThickness());
    }
}
