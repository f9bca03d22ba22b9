package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stored set of result panels, read back from a file and bound to a result.
 */
public class ListResultSubPanel extends ArrayList<ResultSubPanel> implements Serializable {

    /**
     * Fixed, so that stored sets still read back after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public ListResultSubPanel() {
    }

    /**
     * Binds every panel to the result, or to the result under it that the panel names.
     */
    public void setResult(Result result) {
        for (ResultSubPanel panel : this) {
            // Null entries are skipped.
            if (panel != null) {
                panel.setResult(result);
            }
        }
    }
}
