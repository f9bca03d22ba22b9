/*
 * Wraps an integer position, through IntegerValue, with optional slice, frame and channel numbers.
 * get returns any of them by the keys listed in LABELS.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ImPositionValue extends IntegerValue implements Serializable {

    /**
     * These stay null until set, so get returns null for a coordinate that was never given.
     */
    public Integer slice, frame, channel;
    public final static String[] LABELS = {"position", "slice", "frame", "channel"};

    public ImPositionValue(int position) {
        super(position);
    }

    public void setSlice(int slice) {
        this.slice = new Integer(slice);
    }

    public void setFrame(int frame) {
        this.frame = new Integer(frame);
    }

    public void setChannel(int channel) {
        this.channel = new Integer(channel);
    }

    @Override
    public Object get(String label) {
        if ("position".equals(label)) {
            return getI();
        } else if ("slice".equals(label)) {
            return slice;
        } else if ("frame".equals(label)) {
            return frame;
        } else if ("channel".equals(label)) {
            return channel;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
