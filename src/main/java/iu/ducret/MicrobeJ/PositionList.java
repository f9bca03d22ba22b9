/*
 * Named list of Particle objects that also carries a filter, an index and an image signal, none of
 * which it reads itself. Its icon is looked up by the lower-cased title of the first non-null
 * particle, or by "particle" when the list is empty or holds only nulls.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Icon;

public class PositionList extends ArrayList<Particle> implements Serializable{
    private String name;
    private Parameter filter;
    private int index;
    private ImSignal signal;
    public void setImSignal(ImSignal s){
        signal = s;
    }
    public ImSignal getImSignal(){
        return signal;
    }
    public void setFilter(Parameter filter){
        this.filter = filter;
    }
    public Parameter getFilter() {
        return filter;
    }
    public void setIndex(int i){
        index = i;
    }
    public int getIndex(int i){
        return index;
    }

    /**
     * Passing a zero-length array lets ArrayList allocate a Particle array of the right size.
     */
    public Particle [] toArray(){
        return toArray(new Particle[0]);
    }
    
    public String getName(){
        // A missing name reads as an empty string, never null.
        return name != null ? name : "";
    }
    
    public void setName(String name){
        this.name = name;
    }
    
    private String getTitle(){
        for (Particle p : toArray()){
            if (p != null) {
                return p.getTitle();
            }
        }
        return "Particle";
    }
    public Icon getIcon(){
        return MJ.getIcon(getTitle().toLowerCase());
    }
}
