package iu.ducret.MicrobeJ;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Look of the sliders of the panels.
 */
public class MicrobeJSliderUI extends BasicSliderUI {

    public MicrobeJSliderUI(JSlider slider) {
        super(slider);
    }
}
