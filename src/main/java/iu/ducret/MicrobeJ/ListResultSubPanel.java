package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * A stored set of result panels, read back from a file and bound to a result.
 */
public class ListResultSubPanel implements Serializable {

    public ListResultSubPanel() {
    }

    public void setResult(Result result) {
        throw new UnsupportedOperationException("not written yet");
    }
}
