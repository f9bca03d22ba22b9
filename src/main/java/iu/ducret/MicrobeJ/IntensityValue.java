/*
 * Holds one floating-point value together with per-channel Statistics and optional IntensityValue
 * sub-parts called fractions. get resolves labels such as "ch2" or "ch2.x" to a channel or one of
 * its statistics, and "h1" or "h1.x" to a fraction or its entry. Any other label falls back to
 * FloatValue's own lookup.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;

public class IntensityValue extends FloatValue{
    
    /**
     * Arrays.copyOf copies only the array, so the elements are shared with the caller. Renaming
     * them in the constructor therefore renames the caller's objects too.
     */
    private final Statistics[] channels;
    private final IntensityValue[] fractions;
    /**
     * getLabels adds all four names whenever at least one channel exists, whatever the actual
     * channel count.
     */
    public static final String[] LABELS = {"ch1","ch2","ch3","ch4"};
    public static final String[] LABELS_FRACTION = {"h1","h2","s1","s2"};
    public final static String CHANNEL_ABBREVIATION = "ch";
    
    public IntensityValue(double v, Statistics[] s) {
        this(v, s, null);
    }
    
    /**
     * A null array becomes an empty one. Channels are renamed ch1, ch2 and so on, and fraction i
     * takes LABELS_FRACTION[i], so at most four fractions can be named.
     */
    public IntensityValue(double v, Statistics[] s, IntensityValue[] fractions) {
        super(v);
        this.channels = s != null? Arrays.copyOf(s, s.length) : new Statistics[0];
        for (int i = 0; i < channels.length; i++)
            channels[i].setName(CHANNEL_ABBREVIATION + (i+1));
        this.fractions = fractions != null? Arrays.copyOf(fractions, fractions.length) : new IntensityValue[0];
        for (int i = 0; i < this.fractions.length; i++)
            this.fractions[i].setName(LABELS_FRACTION[i]);
    }
    
    @Override
    public Object get(String label) {
        // Trace for "ch2.mean": remainder "2.mean" gives channel index 1, and the result is
        // channels[1].get("mean"). "ch3" alone returns channels[2]. An index outside the channel
        // array falls through to super.get.
        if (label.startsWith(CHANNEL_ABBREVIATION)) {
            String remainder = label.replace(CHANNEL_ABBREVIATION, "");
            int channel = Property.toInt(remainder.contains(".")? remainder.substring(0, remainder.indexOf(".")):remainder)-1;
            if (channel >= 0 && channel < channels.length) {
                if (remainder.contains(".")) // channel stats
                    return channels[channel].get(remainder.substring(remainder.indexOf(".")+1));
                else
                    return channels[channel];
            }
        } else {
            // For example, "s1.mean" matches index 2 and returns fractions[2].get("mean"). Once a
            // prefix matches, super.get is never used for that label.
            for (int i = 0; i < LABELS_FRACTION.length; i++) {
                if (label.startsWith(LABELS_FRACTION[i])) {
                    if (label.contains(".")) // fraction element
                        return fractions[i].get(label.substring(label.indexOf(".")+1));
                    else
                        return fractions[i];
                }
            }
        }
        return super.get(label);
    } 
    
    /**
     * Returns only the group names, never FloatValue's labels. For example, two channels and no
     * fractions give ch1 through ch4.
     */
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        if (channels.length > 0)
            labels.addAll(Arrays.asList(LABELS));
        if (fractions.length > 0)
            labels.addAll(Arrays.asList(LABELS_FRACTION));
        return labels.toArray(new String[0]);
    }
}
