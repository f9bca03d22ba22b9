package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * How a boundary and its parts are drawn: one item per part, each with its own flag, color and
 * line thickness.
 */
public class Display implements Serializable {

    public Item boundary;
    public Item accessory;
    public Item rejected;
    public Item label;
    public Item side1;
    public Item side2;
    public Item pole1;
    public Item pole2;
    public Item longAxis;
    public Item transAxis;
    public Item concentricAxis;

    public Display(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * One drawn part: its flag, color and line thickness, plus the text settings used by labels.
     */
    public static class Item implements Serializable {

        public boolean active;
        public Color color;
        public double thickness;
        public String name;
        public int offset;
        public Font font;

        public boolean isActive() {
            return active;
        }

        public Color getColor() {
            return color;
        }
    }
}
