/*
 * Wraps a name string, through StringValue, with an optional label and meta string. get returns
 * each of the three by the keys listed in LABELS.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ImNameValue extends StringValue implements Serializable {

    public String label;
    public String meta;
    public final static String[] LABELS = {"name", "label", "meta"};

    public ImNameValue(String name) {
        super(name);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Override
    public Object get(String label) {
        // name reads the string held by StringValue. label and meta stay null until set. Any other
        // key falls through to StringValue.
        if ("name".equals(label)) {
            return getS();
        } else if ("label".equals(label)) {
            return this.label;
        } else if ("meta".equals(label)) {
            return this.meta;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
