/*
 * Keeps a copy of an array of per-channel ImProcessor slots and exposes one of them, chosen by
 * channel, as the main value. get resolves "chN" labels by 1-based channel number and other labels
 * by processor name, then falls back to AbstractValue. getLabels gives each non-null slot's name,
 * or chN when it has none, but only when there are two or more slots.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ProcessorValue extends AbstractValue implements Serializable {

    private final ImProcessor [] processors;
    /**
     * Stored by the constructor but not read in this class.
     */
    private int profil;

    public ProcessorValue(ImProcessor [] ip) {
        this(0, ip);
    }

    public ProcessorValue(int channel, ImProcessor [] ips) {
        this(channel, ips, 1);
    }
    
    public ProcessorValue(int channel, ImProcessor [] ips, int profil) {
        // A null array or an out-of-range channel leaves the main value null. Arrays.copyOf copies
        // only the array, not the processors in it.
        super(ips != null && ips.length > channel ? ips[channel] : null);
        this.profil = profil;
        this.processors = ips != null ? Arrays.copyOf(ips, ips.length) : new ImProcessor[0];
    }

    @Override
    public Object get(String label){
        if (label.startsWith("ch") && processors.length > 0) {
            // Channel labels are 1-based, so "ch2" maps to index 1; a non-numeric suffix makes
            // parseInt throw NumberFormatException.
            int channel = Integer.parseInt(label.substring(2)) - 1;
            return channel >= 0 && channel < processors.length ? processors[channel] : null;
        } else {
            // The slot of an inactive channel is null and is skipped.
            for (int i = 0;i < processors.length; i++) {
                if (processors[i] != null && label.equals(processors[i].getName())) {
                    return processors[i];
                }
            }
            return super.get(label);
        }
    }

    public ImProcessor getP() {
        return (ImProcessor) get();
    }

    public ImProcessor [] getImProcessors() {
        return processors;
    }

    @Override
    public String [] getLabels() {
        ArrayList<String> list = new ArrayList<String>();
        if (processors .length > 1) {
            for (int i = 0; i < processors.length; i++) {
                if (processors[i] == null) {
                    continue;
                }
                if (processors[i].getName() != null) {
                    list.add(processors[i].getName());
                } else {
                    list.add("ch" + (i + 1));
                }
            }
        }
        return list.toArray(new String [0]);
    } 
}
