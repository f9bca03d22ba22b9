package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * How the values of a result table are written; kept with a template.
 */
public class FormatTable implements Serializable {

    private final int decimals;

    public FormatTable(int decimals) {
        this.decimals = decimals;
    }
}
