/*
 * Integer position that can carry optional extra positions: relative, start, end and from-end.
 * Each optional value gets its label in getLabels only after its setter has run, so every listed
 * label resolves in get. "abs" always maps to the base integer, and any other label falls through
 * to IntegerValue.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionValue extends IntegerValue implements Serializable {

    public Integer relative;
    public Integer fEnd;
    public Integer start;
    public Integer end;
    /**
     * Defaults to 1 and is not read within this class.
     */
    public double calibration = 1;
    
    public PositionValue(int value){
        super(value);
    }
    
    public void setRelative(int value){
        relative = new Integer(value);
    }
    
    public void setStart(int value){
        start = new Integer(value);
    }
    
    public void setEnd(int value){
        end = new Integer(value);
    }

    public void setFromEnd(int value){
        fEnd = new Integer(value);
    }
    
    @Override
    public Object get(String label){
        if ("abs".equals(label)) {
            return getI();
        } else if ("rel".equals(label)) {
            return relative;
        } else if ("fromEnd".equals(label)) {
            return fEnd;
        } else if ("start".equals(label)) {
            return start;
        } else if ("end".equals(label)) {
            return end;
        } else {
            return super.get(label);
        }
    }

    @Override
    public String [] getLabels() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("abs");
        // Labels come out in the order abs, rel, start, end, fromEnd. Unset values are left out,
        // so the count runs from 1 to 5.
        if (relative != null) {
            list.add("rel");
        }
        if (start != null) {
            list.add("start");
        }
        if (end != null) {
            list.add("end");
        }
        if (fEnd != null) {
            list.add("fromEnd");
        }
        return list.toArray(new String [0]);
    }
}
