package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

/**
 * Main window of the package. The info and template panels live in it.
 */
public class MicrobeJFrame extends JFrame {

    public MicrobeJFrame() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * With true, brings the template panel to the front.
     */
    public void setTemplateActive(boolean active) {
        throw new UnsupportedOperationException("not written yet");
    }
}
