package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.HashUtilities;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.util.PublicCloneable;

/**
 * A LUT-based paint scale.
 */
public class ProfilePaintScale implements PaintScale, PublicCloneable, Serializable {

    /** The lower bound. */
    private double lowerBound;

    /** The upper bound. */
    private double upperBound;
    private String lut; 
    private int bin;
    /**
     * Rebuilt from lut, bin and invert whenever any of them changes.
     */
    private Color [] colors;
    private boolean invert;
    /**
     * Listeners receive colors[0] on registration and after every colour update.
     */
    private final ArrayList<ColorListener> cl; 

    /**
     * Creates a new paint scale.
     */
    public ProfilePaintScale() {
        this(0.0, 1.0);
    }

    /**
     * Creates a new LUT-based paint scale.
     *
     * @param lowerBound  the lower bound.
     * @param upperBound  the upper bound.
     */
    public ProfilePaintScale(double lowerBound, double upperBound) {
        this(lowerBound, upperBound, "fire");
    }

    /**
     * Creates a new LUT-based paint scale.
     *
     * @param lowerBound  the lower bound.
     * @param upperBound  the upper bound.
     * @param lut  the name of the lookup table ("fire" by default)
     */
    public ProfilePaintScale(double lowerBound, double upperBound, String lut) {
        this(lowerBound, upperBound, lut, 255, false);
    }
    
    
    /**
     * Creates a new LUT-based paint scale.
     *
     * @param lowerBound  the lower bound.
     * @param upperBound  the upper bound.
     * @param lut  the name of the lookup table ("fire" by default)
     * @param bins  the number of pixel intensity levels
     * @param invert inverts lookup table
     */
    public ProfilePaintScale(double lowerBound, double upperBound, String lut, int bins, boolean invert) {
        // Only the constructor checks the bounds. setRange, setLowerBound and setUpperBound accept
        // any values.
        if (lowerBound >= upperBound) {
            throw new IllegalArgumentException(
                    "Requires lowerBound < upperBound.");
        }
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.invert = invert;
        this.lut = lut;
        this.bin = bins;
        cl = new ArrayList<ColorListener>();
        updateColors();
    }
    
    public final void updateColors() {
        // colors[0] is read right away, so the LUT must yield at least one colour.
        colors = ResultChart.getLutColors(lut, bin, invert);
        for (ColorListener c : cl) {
            c.handleColor(colors[0]);
        }
    }
    
    public void addColorListener(ColorListener c) {
        if (c != null) {
            cl.add(c);
            c.handleColor(colors[0]);
        }
    }
    
    public void removeColorListener(ColorListener c) {
        cl.remove(c);
    }
    
    public String getLut() {
        return lut;
    }
    
    public final void setLut(String lut) {
        this.lut = lut;
        updateColors();
    }
    
    public final void setLut(String lut, int bin) {
        this.lut = lut;
        this.bin = bin;
        updateColors();
    }
    
    public final void setBin(int bin) {
        this.bin = bin;
        updateColors();
    }
    
    public int getBin() {
        return bin;
    }
    
    public void setRange(double lowerBound, double upperBound) {
        this.lowerBound  = lowerBound;
        this.upperBound = upperBound;
    }
    
    public boolean isLutInverted() {
        return invert;
    }
    
    public void setLutInverted(boolean invert) {
        this.invert = invert;
        updateColors();
    }
        
    /**
     * Returns the lower bound.
     *
     * @return The lower bound.
     *
     * @see #getUpperBound()
     * @see #setLowerBound(double)
     */
    @Override
    public double getLowerBound() {
        return this.lowerBound;
    }

    /**
     * Sets the lower bound.
     *
     * @param lower  the lower bound.
     *
     * @see #setUpperBound(double)
     * @see #getLowerBound()
     */
    public void setLowerBound(double lower) {
        this.lowerBound = lower;
    }

    /**
     * Returns the upper bound.
     *
     * @return The upper bound.
     *
     * @see #getLowerBound()
     * @see #setUpperBound(double)
     */
    @Override
    public double getUpperBound() {
        return this.upperBound;
    }

    /**
     * Sets the upper bound.
     *
     * @param upper  the upper bound.
     *
     * @see #setLowerBound(double)
     * @see #getUpperBound()
     */
    public void setUpperBound(double upper) {
        this.upperBound = upper;
    }

    /**
     * Returns the paint for a value.
     *
     * @param value  the value (clamped to the range
     *         lowerBound to upperBound).
     *
     * @return The paint associated with the value, or a transparent
     *         paint for NaN.
     */
    @Override
    public Paint getPaint(double value) {
        if (!Double.isNaN(value)) {
            double v = Math.min(Math.max(value, getLowerBound()), 
                    getUpperBound());
            // Index runs from 0 to bin - 1. With bounds 0 to 1 and bin 255, a value of 0.5 maps to
            // (int)(0.5 * 254) = 127. Indexes past the colour array give a transparent paint.
            int index = (int) ((
                    (v - lowerBound) / (upperBound - lowerBound)) * (bin -1));
            return index >= 0 && index < colors.length ? colors[index] : MJ.TRANSPARENT;
        } 
        return MJ.TRANSPARENT;
    }
    
    public Color getBackgroundColor() {
        // White until colours exist.
        return colors != null && colors.length > 0 ? colors[0] : Color.WHITE;
    }

    /**
     * Tests this <code>ProfilePaintScale</code> for equality with an arbitrary object.
     * This method returns <code>true</code> if and only if:
     * <ul>
     * <li><code>obj</code> is not <code>null</code>;</li>
     * <li><code>obj</code> is an instance of <code>ProfilePaintScale</code>;</li>
     * <li>both objects have the same bounds.</li>
     * </ul>
     *
     * @param obj  the object (<code>null</code> permitted).
     *
     * @return <code>true</code> or <code>false</code>.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProfilePaintScale)) {
            return false;
        }
        ProfilePaintScale that = (ProfilePaintScale) obj;
        // Only the bounds are compared, so scales differing in LUT, bins or inversion are equal.
        // hashCode follows the same rule.
        if (this.lowerBound != that.lowerBound) {
            return false;
        }
        if (this.upperBound != that.upperBound) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code for this object.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        int result;
        result = 7;
        result = HashUtilities.hashCode(result, this.lowerBound);
        result = HashUtilities.hashCode(result, this.upperBound);
        return 43 * result;
    }

    /**
     * Returns a clone of this <code>ProfilePaintScale</code>.
     *
     * @return A clone.
     *
     * @throws CloneNotSupportedException if the object cannot be cloned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Field-by-field clone: the copy shares the colour array and the listener list with the
        // original.
        return super.clone();
    }    
}
