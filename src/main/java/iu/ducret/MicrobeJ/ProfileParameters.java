/*
 * Immutable profile settings read once from a Property, with defaults for missing keys. INDEX
 * picks an entry in Boundary's profile tables, which gives the name, the index and a three-letter
 * lower-case title. OPTIONS works as a master switch for plot, curvature and width, and width also
 * needs the longitudinal profile.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ProfileParameters implements Serializable {
    
    private final boolean active;
    private final String name;
    private final String title;
    private final int index;
    private final int thickness;
    private final int offset;
    private final boolean plot;
    private final int plotMode;
    private final boolean plotRaw;
    private final boolean width;
    private final boolean curvature;
    private final int curvatureDelta;
    private final int nbShape;

    public ProfileParameters(){
        this(new Property());
    }
    
    public ProfileParameters(Property p) {
        // INDEX is used directly as an array index, so it must lie within Boundary.PROFILE_NAME.
        // The chosen name needs at least three characters for the title's substring.
        int type = p.getI("INDEX", 0);
        name = Boundary.PROFILE_NAME[type];
        index = Boundary.PROFILE_INDEX[type];
        title = name.substring(0, 3).toLowerCase();
        active = p.getB("ACTIVE", true);
        thickness = p.getI("THICKNESS", 20);
        offset = p.getI("OFFSET", 0);
        boolean options = p.getB("OPTIONS", true);
        // Turning OPTIONS off forces plot to false, while plotMode and plotRaw are still read as
        // given.
        plot = options && p.getB("PLOT", false);
        plotMode = p.getI("PLOT_MODE", 0);
        plotRaw = p.getB("PLOT_RAW", false);
        curvature = options && p.getB("CURVATURE", false);
        curvatureDelta = p.getI("CURVATURE_DELTA", 0);
        // Width is only available for the medial profile.
        width = options && p.getB("WIDTH", false) && index == Boundary.LONGITUDINAL_PROFILE;
        // Counts the active shape measures, 0 to 2. For example, curvature and width both on give
        // 2.
        int count = 0;
        count += curvature ? 1 : 0;
        count += width ? 1 : 0;
        nbShape = count;
    }
    
    public int getIndex() {
        return index;
    }
    
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public boolean isPlotActive() {
        return plot;
    }
    
    public boolean isPlotRawActive() {
        return plotRaw;
    }

    public int getPlotMode() {
        return plotMode;
    }
        
    public int getOffset() {
        return offset;
    }
        
    public int getThickness() {
        return thickness;
    }
    
    public boolean isCurvatureActive(){
        return curvature;
    }
    
    public int getCurvatureDelta() {
        return curvatureDelta;
    }
    
    public boolean isWidthActive(){
        return width;
    }
    
    public boolean isShapeActive(){
        return width || curvature;
    }
    
    public int getShapeCount() {
        return nbShape;
    }
    
    @Override
    public String toString() {
        return name + "[" + active + ";" + width + ";" + offset + ";" + isPlotActive() + ";" + isPlotActive() + "]";
    }
    
    /**
     * A null input gives an empty array; otherwise each Property becomes one ProfileParameters, in
     * the same order.
     */
    public static ProfileParameters [] toArray(Property [] p) {
        if (p != null) {
            ProfileParameters [] pp = new ProfileParameters[p.length];
            for (int i = 0; i < p.length; i++) {
                pp[i] =  new ProfileParameters(p[i]);
            }
            return pp;
        } else {
            return new ProfileParameters[0];
        }
    }
        
}
