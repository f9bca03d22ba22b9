/*
 * Uses a JSlider's value as the lower thumb and value plus extent as the upper thumb. A scale
 * factor maps doubles to the slider's integer positions. setValue moves the lower bound and keeps
 * the upper bound fixed, while setUpperValue changes only the extent.
 */
package iu.ducret.MicrobeJ;

import javax.swing.JSlider;

public class RangeSlider extends JSlider {

    /**
     * Integer positions per unit of the double value: doubles are multiplied by it and rounded
     * when set, and divided by it when read.
     */
    private double factor = 1.0;

    public RangeSlider() {
        this(1);
    }

    public RangeSlider(double factor) {
        setFactor(factor);
        initSlider();
    }


    public final void setFactor(double factor) {
        this.factor = factor;
    }



    public final void setIncrement(double increment) {
        // An increment of 0.1 gives factor 10, so setting 2.34 stores 23 and reads back 2.3.
        factor = 1 / increment;
    }

    private void initSlider() {
        setOrientation(HORIZONTAL);
    }

    @Override
    public void updateUI() {
        setUI(new MicrobeJRangeSliderUI(this));
        // Update UI for slider labels. This must be called after updating the
        // UI of the slider. Refer to JSlider.updateUI().
        updateLabelUIs();
    }

    @Override
    public int getValue() {
        return super.getValue();
    }

    public double getLowerDoubleValue() {
        return getValue() / factor;
    }

    public void setLowerDoubleValue(double lowerValue) {
        setValue((int) Math.round(lowerValue * factor));
    }

    @Override
    public void setValue(int lowerValue) {
        int oldValue = getValue();
        if (oldValue == lowerValue) {
            return;
        }

        int oldExtent = getExtent();
        // Clamps the new lower value between the minimum and the current upper value, and adjusts
        // the extent so the upper value stays put. With value 10 and extent 20, setValue(40) gives
        // value 30 and extent 0.
        int newValue = Math.min(Math.max(getMinimum(), lowerValue), oldValue + oldExtent);
        int newExtent = oldExtent + oldValue - newValue;

        // One model call updates value and extent together, so listeners see a single change.
        getModel().setRangeProperties(newValue, newExtent, getMinimum(), getMaximum(), getValueIsAdjusting());
    }

    public void setDoubleMinimum(double doubleMinimum) {
        super.setMinimum((int) Math.round(doubleMinimum * factor));
    }

    public void setDoubleMaximum(double doubleMaximum) {
        super.setMaximum((int) Math.round(doubleMaximum * factor));
    }

    public double getDoubleMaximum() {
        return super.getMaximum() / factor;
    }

    public double getDoubleMinimum() {
        return super.getMinimum() / factor;
    }

    public int getUpperValue() {
        return getValue() + getExtent();
    }

    public double getUpperDoubleValue() {
        return getUpperValue() / factor;
    }

    public void setUpperDoubleValue(double upperValue) {
        setUpperValue((int) Math.round(upperValue * factor));
    }

    public void setUpperValue(int upperValue) {
        /*
         * Compute new extent.
         */

        int lowerValue = getValue();
        // Clamps the extent between 0 and the room left below the maximum, so the upper thumb
        // never drops under the lower one or passes the maximum.
        int newExtent = Math.min(Math.max(0, upperValue - lowerValue), getMaximum() - lowerValue);
        /*
         * Set extent to its new value.
         */
        setExtent(newExtent);
    }
}
