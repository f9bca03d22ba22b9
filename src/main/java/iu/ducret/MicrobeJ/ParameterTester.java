package iu.ducret.MicrobeJ;

/**
 * A test run of a set of detection parameters on an image, to be run in its own thread.
 */
public class ParameterTester implements Runnable {

    @Override
    public void run() {
        throw new UnsupportedOperationException("not written yet");
    }
}
