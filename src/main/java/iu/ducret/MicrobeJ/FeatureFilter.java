package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Feature settings of a shape filter, read from its Property.
 */
public class FeatureFilter implements Serializable {

    public FeatureFilter(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isSegmentationActive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
