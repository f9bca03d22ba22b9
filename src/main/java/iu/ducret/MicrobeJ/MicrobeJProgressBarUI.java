package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Look of the progress bar of the progress window.
 */
public class MicrobeJProgressBarUI extends BasicProgressBarUI {

    public MicrobeJProgressBarUI() {
    }
}
