package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Look of the scroll bars. The flag is true for the stand-alone bars of the image viewer and
 * false for the bars of scroll panes.
 */
public class MicrobeJScrollBarUI extends BasicScrollBarUI {

    private final boolean standalone;

    public MicrobeJScrollBarUI() {
        this(false);
    }

    public MicrobeJScrollBarUI(boolean standalone) {
        this.standalone = standalone;
    }
}
