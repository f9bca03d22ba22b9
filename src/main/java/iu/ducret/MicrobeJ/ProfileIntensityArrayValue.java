/*
 * Float-array value labelled by channel: getLabels returns the first getSize() of ch1 to ch4,
 * padded with nulls beyond four.
 */
package iu.ducret.MicrobeJ;

import java.util.Arrays;

public class ProfileIntensityArrayValue extends FloatArrayValue {
        
    public static final String [] LABELS = {"ch1", "ch2", "ch3", "ch4"};

    public ProfileIntensityArrayValue(float [][] values) {
        super(values);
    }

    @Override
    public String [] getLabels() {
        return Arrays.copyOf(LABELS, getSize());
    }

}
