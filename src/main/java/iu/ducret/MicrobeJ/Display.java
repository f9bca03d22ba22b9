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

    /**
     * Each part reads COLOR_part (its colour, and whether that colour is switched on) and
     * THICKNESS_part. Only the boundary and the label are drawn by default; the label also reads
     * its template (LABEL), LABEL_FONT and LABEL_OFFSET.
     */
    public Display(Property property) {
        // A null property gives every part its default.
        Property p = property != null ? property : new Property();
        boundary = new Item(p, "BOUNDARY", true, Color.YELLOW);
        accessory = new Item(p, "ACCESSORY", true, Color.CYAN);
        rejected = new Item(p, "REJECTED", true, Color.RED);
        label = new Item(p, "LABEL", true, Color.WHITE);
        // Label template, empty when LABEL is unset.
        label.name = p.getS("LABEL", "");
        label.offset = p.getI("LABEL_OFFSET", 2);
        // LABEL_FONT must hold a Font, or the cast throws.
        label.font = (Font) p.get("LABEL_FONT", new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        side1 = new Item(p, "SIDE1", false, Color.GREEN);
        side2 = new Item(p, "SIDE2", false, Color.MAGENTA);
        pole1 = new Item(p, "POLE1", false, Color.RED);
        pole2 = new Item(p, "POLE2", false, Color.BLUE);
        longAxis = new Item(p, "AXIS", false, Color.ORANGE);
        transAxis = new Item(p, "TRANSVERSAL_AXIS", false, Color.ORANGE);
        concentricAxis = new Item(p, "CONCENTRIC_AXIS", false, Color.PINK);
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

        Item(Property p, String part, boolean active, Color color) {
            // The label reads LABEL_COLOR rather than COLOR_LABEL, but its thickness still comes
            // from THICKNESS_LABEL.
            String key = "LABEL".equals(part) ? "LABEL_COLOR" : "COLOR_" + part;
            this.active = p.isColorActive(key, active);
            this.color = p.getC(key, color);
            // Lines are 1 pixel thick unless set.
            this.thickness = p.getD("THICKNESS_" + part, 1);
        }

        public boolean isActive() {
            return active;
        }

        public Color getColor() {
            return color;
        }
    }
}
