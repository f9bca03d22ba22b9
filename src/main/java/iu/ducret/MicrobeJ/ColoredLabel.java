package iu.ducret.MicrobeJ;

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
        throw new UnsupportedOperationException("not written yet");
    }

    public float getThickness() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getOutline() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Stroke getBasicStroke() {
        throw new UnsupportedOperationException("not written yet");
    }
}
