package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

/**
 * Window to edit a result sub-panel picked in the template tree.
 */
public class EditFrame extends JFrame {

    public EditFrame(ResultSubPanel panel) {
        throw new UnsupportedOperationException("not written yet");
    }
}
