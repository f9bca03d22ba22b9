package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Look of a RangeSlider, a slider with a lower and an upper thumb.
 */
public class MicrobeJRangeSliderUI extends BasicSliderUI {

    public MicrobeJRangeSliderUI(RangeSlider slider) {
        super(slider);
    }
}
