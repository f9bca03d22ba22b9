/*
 * Describes one JFreeChart marker and how to add it to an XYPlot: the axis it goes on (range,
 * domain or both), the layer, colour, label, thickness, and a value string. The value string holds
 * a single number or a range. The marker type is normally derived from that string by setValue,
 * but a stored TYPE from a Property is kept as it is. getProperty writes the settings back under
 * the same keys the Property constructor reads; ACTIVE is not written, so a marker rebuilt from
 * that Property starts active. setToPlot builds the matching JFreeChart marker and adds it on the
 * chosen axes and layer.
 */
package iu.ducret.MicrobeJ;

import java.awt.BasicStroke;
import java.awt.Color;

import javax.swing.Icon;

import org.jfree.chart.plot.CategoryMarker;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;

public class PlotMarker {

    private boolean active;
    private int location, type, layer;
    private Color color;
    private String label, value;
    private double thickness;
    /**
     * Values for location; setToPlot adds nothing for any other location.
     */
    public static final int RANGE_AXIS = 0, DOMAIN_AXIS = 1, BOTH_AXIS = 2;
    public static final int LAYER_BACKGROUND = 0, LAYER_FOREGROUND = 1;
    /**
     * VALUE_MARKER and RANGE_MARKER come from setValue or the constructors; CATEGORY_MARKER comes
     * only from a stored TYPE.
     */
    public static final int VALUE_MARKER = 0, RANGE_MARKER = 1, CATEGORY_MARKER = 2;

    public PlotMarker(final int location, final int layer, final double value, final Color color) {
        type = VALUE_MARKER;
        this.active = true;
        this.location = location;
        this.layer = layer;
        // The number is kept as a string, so value and range markers share one field and setToPlot
        // parses it back.
        this.value = Property.toString(value);
        this.color = color;
        this.label = "";
        this.thickness = 1;
    }

    public PlotMarker(final int location, final int layer, final Range range, final Color color) {
        type = RANGE_MARKER;
        this.active = true;
        this.location = location;
        this.layer = layer;
        // A range is kept as min and max joined by a hyphen, the form that new Range(value) in
        // setToPlot reads.
        this.value = range.min + "-" + range.max;
        this.color = color;
        this.label = "";
        this.thickness = 1;
    }

    public PlotMarker(final Property params) {
        final Property p = params != null ? params : new Property();
        active = p.getB("ACTIVE", true);
        location = p.getI("LOCATION", RANGE_AXIS);
        layer = p.getI("LAYER", LAYER_BACKGROUND);
        thickness = p.getD("THICKNESS", 1);
        // TYPE is -1 when missing; the type is then worked out from the value string, and a stored
        // type is kept as it is.
        type = p.getI("TYPE", -1);
        value = p.getS("VALUE", "0");
        if (type < 0) {
            // setValue is final, so this constructor call cannot reach a subclass override.
            setValue(value);
        }
        color = p.getC("COLOR", Color.RED);
        label = p.getS("LABEL", "");
    }

    public Property getProperty() {
        final Property params = new Property();
        params.set("LOCATION", location);
        params.set("LAYER", layer);
        params.set("COLOR", color);
        params.set("LABEL", label);
        params.set("TYPE", type);
        params.set("VALUE", value);
        params.set("THICKNESS", thickness);
        return params;
    }

    /**
     * The icon depends only on location; any location other than both or range gets the domain
     * icon.
     */
    public Icon getIcon() {
        final String marker = "ValueMarker";
        switch (location) {
            case BOTH_AXIS:
                return MJ.getIcon("both_" + marker);
            case RANGE_AXIS:
                return MJ.getIcon("range_" + marker);
            default:
                return MJ.getIcon("domain_" + marker);
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public double getThickness() {
        return thickness;
    }

    public void setThickness(final double thickness) {
        this.thickness = thickness;
    }

    public String getValue() {
        return value;
    }

    public final void setValue(final String value) {
        // Each new value sets the type again: a string that Range.isRange accepts gives
        // RANGE_MARKER, anything else VALUE_MARKER.
        type = Range.isRange(value) ? RANGE_MARKER : VALUE_MARKER;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(final int location) {
        this.location = location;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(final int layer) {
        this.layer = layer;
    }

    /**
     * Adds nothing when the marker is inactive, the plot is null or the type is unknown.
     */
    public void setToPlot(final XYPlot plot) {
        if (active && plot != null) {
            Marker m = null;
            switch (type) {
                case VALUE_MARKER:
                    m = new ValueMarker(Property.toDouble(value));
                    m.setStroke(new BasicStroke((float) thickness));
                    break;
                case RANGE_MARKER: {
                    final Range range = new Range(value);
                    m = new IntervalMarker(range.min, range.max);
                    // For interval markers the thickness sets the outline stroke, not the fill.
                    m.setOutlineStroke(new BasicStroke((float) thickness));
                    break;
                }
                case CATEGORY_MARKER:
                    // A category marker keeps JFreeChart's default stroke, because thickness is
                    // not applied here.
                    m = new CategoryMarker(value);
                    break;
                default:
            }
            if (m != null) {
                m.setPaint(color);
                if (label != null && !label.isEmpty()) {
                    m.setLabel(label);
                }
                // Any layer other than LAYER_BACKGROUND is drawn in the foreground.
                final Layer plotLayer = layer == LAYER_BACKGROUND ? Layer.BACKGROUND : Layer.FOREGROUND;
                switch (location) {
                    case RANGE_AXIS:
                        plot.addRangeMarker(m, plotLayer);
                        break;
                    case DOMAIN_AXIS:
                        plot.addDomainMarker(m, plotLayer);
                        break;
                    case BOTH_AXIS:
                        // The same marker object is added to both the domain and the range axis.
                        plot.addDomainMarker(m, plotLayer);
                        plot.addRangeMarker(m, plotLayer);
                        break;
                    default:
                }
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof PlotMarker) {
            final PlotMarker m = (PlotMarker) o;
            if (m.getLocation() != location) {
                return false;
            }
            if (m.getLayer() != layer) {
                return false;
            }
            if (!m.getValue().equals(value)) {
                return false;
            }
            if (!m.getColor().equals(color)) {
                return false;
            }
            if (!m.getLabel().equals(label)) {
                return false;
            }
            if (m.getThickness() != thickness) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
