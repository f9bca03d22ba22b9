/*
 * Turns a Property map of segmentation settings into final fields and supplies the built-in method
 * lists. The constructor reads each key with a default, takes minArea as the smaller of MIN_AREA
 * and MIN_WIDTH × MIN_LENGTH, and picks the methods array from the method index.
 * getExtendedMethods starts from the default list and marks every entry active.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SegmentationParameter implements Serializable {

    public final int mode;
    public final boolean time,
		active,
		debug;
    public final int method,
		minCount,
		maxIteration;
    public final SegmentationMethod[] methods;
    public final double minArea;
    public final boolean edgeActive;
    private final boolean optimization;
    final static int
		NB_METHOD = 5,
		NB_USER_METHOD = 5;
	
	public SegmentationParameter() {
		this(new Property());
	}
    public SegmentationParameter(Property parameters) {
		// Both OPTION (default true) and SEGMENTATION (default false) must be true, so an empty
		// Property gives false.
		active = parameters.getB("OPTION", true) && parameters.getB("SEGMENTATION", false);
		edgeActive = parameters.getB("SEGMENTATION_EDGE", true);
		method = parameters.getI("SEGMENTATION_METHOD", 0);
        time = parameters.getB("SEGMENTATION_TIME", false);
		minCount = parameters.getI("SEGMENTATION_MIN_NBPART", 1);
		maxIteration = parameters.getI("SEGMENTATION_NB_ITERATION", 1);
		debug = parameters.getB("SEGMENTATION_DEBUG", false);
		optimization = parameters.getB("SEGMENTATION_OPTIMIZATION", true);
        mode = parameters.getI("SEGMENTATION_MODE", 1);
		// Example: MIN_AREA 5, MIN_WIDTH 1 and MIN_LENGTH 3 give min(5, 3) = 3; missing keys count
		// as 0.0.
		minArea = Math.min(
			parameters.getD("MIN_AREA", 0.0),
			parameters.getD("MIN_WIDTH", 0.0) * parameters.getD("MIN_LENGTH", 0.0)
            );
		
        switch(method) {
            case 0:
                methods = getDefaultMethods();
                break;
            case 1:
                methods = getExtendedMethods();
                break;
            default:
                // Any index other than 0 or 1 uses the stored SEGMENTATION_METHODS, falling back
                // to the default list; a stored value that is not a SegmentationMethod[] makes the
                // cast throw ClassCastException.
                methods = (SegmentationMethod[]) parameters.get("SEGMENTATION_METHODS", getDefaultMethods());
                break;
        }
    }
    
    public boolean isActive() {
        return active;
    }
    
    public boolean isOptimizationActive() {
        return optimization;
    }
    
    /**
     * Six entries, the first four active and the last two inactive; each call builds new objects,
     * so a caller may change them freely.
     */
    public static SegmentationMethod[] getDefaultMethods() {
		List<SegmentationMethod> method = new ArrayList<SegmentationMethod>();	
		method.add(new SegmentationMethod(true, 0, 1.0, 0.0, 0, false, true));
		method.add(new SegmentationMethod(true, 1, 1.0, 0.0, 0, true, true));
		method.add(new SegmentationMethod(true, 2, 0.0, 0.0, 0, true, true));
		method.add(new SegmentationMethod(true, 4, 0.0, 0.0, 0, false, true));
		method.add(new SegmentationMethod(false, 5, 0.0, 0.0, 0, false, true));
		method.add(new SegmentationMethod(false, 6, 0.0, 0.0, 0, false, true));
        return method.toArray(new SegmentationMethod[0]);
    }
    
    public static SegmentationMethod[] getExtendedMethods() {
        SegmentationMethod[] result = getDefaultMethods();
        for(SegmentationMethod m : result)
            if(m != null)
				m.setActive(true);
        return result;
    }

}
