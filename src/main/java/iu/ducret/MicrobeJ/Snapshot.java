package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

/**
 * Window opened by the Snapshot_ plug-in.
 */
public class Snapshot extends JFrame {

    public Snapshot() {
        throw new UnsupportedOperationException("not written yet");
    }
}
