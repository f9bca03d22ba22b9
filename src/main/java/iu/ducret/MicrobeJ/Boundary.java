package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.LUT;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;

public class Boundary extends Contour implements Serializable {
  
  protected String id;                                         /** Identifier for the roi */
  protected String name;                                       /** Name for the roi */
  protected Hashtable<String, Roi> accessoryRoi;               /** Hashtable of accessory rois */
  protected Property properties;                               /** Hashtable of properties */
  protected Parameter parameters;                              /** Parameters */
  protected float intensity;                                   /** Intensity */
  protected float intensityAxis;                               /** Intensity of the filament */
  protected float zscore;                                      /** Normalized intensity (Zscore) */
  protected Statistics[] signal;                               /** Statistics computed in the roi */
  protected StringValue image;                                 /** Assigned image */
  protected ShapeValue shape;                                  /** Shape properties */
  protected int category;                                      /** Category (accepted, refused, segment, ...) */
  protected int morphology;                                    /** Morphology index */
  public static final int CATEGORY_UNDEFINED        = -1;
  public static final int CATEGORY_REFUSED          = 0;
  public static final int CATEGORY_ACCEPTED         = 1;
  public static final int CATEGORY_SEGMENT          = 2;
  public static final int CATEGORY_SEGMENT_FEATURE  = 3;

  protected int status;                                        /** Status */
  public static final int WRONG          = 3;
  public static final int POLYLINE       = 2;
  public static final int POINT          = 1;
  public static final int UNDEFINED      = 0;
  private boolean coarse;                                      /** Coarse flag */
  public static final int MODE_RAW          = -1;
  public static final int MODE_BASIC        = 0;
  public static final int MODE_SMOOTHED     = 1;
  public static final int MODE_MEDIAN_AXIS  = 2;
  public static final int MODE_INTERPOLATED = 3;
  public static final int MODE_FILAMENT     = 10;
  public static final int MODE_COARSE       = 100;
  public static final String[] MODE_NAME = {"Basic","Smoothed","Medial Axis","Fit Shape"};
  public static final String[] INTERPOLATION_NAME = {"","Rod-Shaped","Crescent-Shaped","Circle","Ellipse","Circle max"};
  public static final int INTERPOLATION_MODE_RODSHAPED = 1;
  public static final int INTERPOLATION_MODE_CRESCENTSHAPED = 2;
  public static final int INTERPOLATION_MODE_CIRCLE = 3;
  public static final int INTERPOLATION_MODE_ELLIPSE = 4;
  public static final int INTERPOLATION_MODE_CIRCLE_MAX = 5;

  protected int mode = MODE_RAW;                               /** Boundary mode (raw, basic, smoothed, medial axis, fitted shape...) */
  protected int interpolationMode = 0;                         /** Interpolation fitted shape (rod-shaped, crescent...) to be */
                                                               /** used for interpolation mode */
  public static final int RESOLUTION_SKELETON = 4;             /** Steps of skeletonisation */
  private transient DoublePolygon[][] profile;                      /** Profiles (vertical, horizontal...) */
  public static final int HORIZONTAL_PROFILE    = 0;           /** Horizontal baseline */
  public static final int VERTICAL_PROFILE      = 1;           /** Vertical baseline */
  public static final int LONGITUDINAL_PROFILE  = 2;           /** Main axis fitted profile */
  public static final int TRANSVERSAL_PROFILE   = 3;           /** Middle transversal fitted profile */
  public static final int BOUNDARY_PROFILE      = 4;           /** Boundary circumference */
  public static final int MAINAXIS_PROFILE      = 5;           /** Main axis backbone profile */
  public static final int CONCENTRIC_PROFILE    = 6;           /** concentric profile */
  public static final int SIDE1_PROFILE         = 7;           /** Side 1 */
  public static final int SIDE2_PROFILE         = 8;           /** Side 2 */
  public static final int SEPTA_PROFILE         = 9;           /** Median septum */
  public static final String[] PROFILE_NAME = {"Medial","Transverse","Straight","Contour","Side 1","Side 2","Horizontal","Vertical"};
  public static final int[] PROFILE_INDEX = {LONGITUDINAL_PROFILE,TRANSVERSAL_PROFILE,MAINAXIS_PROFILE,BOUNDARY_PROFILE,SIDE1_PROFILE,SIDE2_PROFILE,HORIZONTAL_PROFILE,VERTICAL_PROFILE};
  protected Skeleton skeleton;                                 /** Skeleton object */
  protected int orientationStatus;                             /** Polarity determined status */
  public static final int ORIENTATION_UNDETERMINED         = 0;   /** Polarity not tested */
  public static final int ORIENTATION_UNDEFINED            = 1;   /** Undefined (not enough features) */
  public static final int ORIENTATION_DEFINED              = 2;   /** Defined */
  public static final int ORIENTATION_MANUALLY_DEFINED     = 3;   /** Manually defined */

  protected boolean useParentAxis;                             /** Flag for testing boundary that uses parent boundary axis */
  protected boolean segmentationActive;                        /** Flag for segmentation */
  protected int nbSkeleton;

  public Boundary(String name, double x, double y, int position, ImCalibration c, Parameter parameters) {
    super(x, y, position, c);
    setBoundary(MODE_RAW, name, parameters);
  }

  public Boundary(Roi roi) {
    this(roi, roi!=null ? roi.getPosition()-1 : 0, null);
  }

  public Boundary(Roi roi, int position, Parameter parameters) {
    this("",roi,position,parameters);
  }

  public Boundary(String name, Roi roi, int position, Parameter parameters) {
    this(name,roi, position, null, parameters);
  }

  public Boundary(String name, Roi roi, int position, ImCalibration c, Parameter parameters) {
    this(MODE_RAW, name, roi, position, c, parameters);
  }

  public Boundary(int mode, String name, Roi roi, int position, ImCalibration c, Parameter parameters) {
    super(roi, position, c);
    setBoundary(mode, name, parameters);
  }

  public Boundary(String name, Contour contour) {
    this(MODE_RAW,name,contour,null);
  }

  public Boundary(String name, Contour contour, Parameter parameters) {
    this(MODE_RAW,name,contour,parameters);
  }

  public Boundary(int mode, String name, Contour contour, Parameter parameters) {
    super(contour);
    setBoundary(mode,name,parameters);
  }

  public final void setBoundary(int mode, String name, Parameter parameters) {
    properties = new Property();
    setId();
    setName(name);
    setParameters(parameters);
    this.morphology = 0;
    this.category = CATEGORY_UNDEFINED;
    this.status = UNDEFINED;
    this.signal = null;
    this.nbSkeleton = 0;
    this.useParentAxis = false;
    // Any mode above 100 (MODE_COARSE plus a base mode) is reduced to its base mode and sets the
    // coarse flag.
    if(mode > MODE_COARSE) {
      mode = mode-MODE_COARSE;
      this.coarse = true;
    } else {
      this.coarse = false;
    }
    // Must run after setParameters, because setMode reads this.parameters for the scale and the
    // shape filter. setParameters never leaves it null.
    setMode(mode, this.parameters);
    setPosition(position);
    this.intensity = Float.NaN;
    this.zscore = Float.NaN;
  }

  /**
   * Sets the mode of the boundary
   *
   * @param mode the mode
   */
  public final void setMode(int mode) {
    // Moving to a higher mode rebuilds the ROI from the current one. Moving to an equal or lower
    // mode only changes the field, so the stored ROI, skeleton and accessories keep the
    // higher-mode geometry.
    if(mode > this.mode) {
      setMode(mode,parameters);
    } else {
      this.mode = mode;
    }
  }

  /**
   * Sets the mode of the boundary using parameters
   *
   * @param mode the mode
   * @param parameters the parameter
   */
  public final void setMode(int mode, Parameter parameters) {
    setMode(mode, getRoi(), parameters);
  }

  /**
   * Sets the mode of the boundary
   *
   * @param mode the mode
   * @param roi the roi
   * @param parameters the parameter
   */
  public final void setMode(int mode, Roi roi, Parameter parameters) {
    // The field is set before setColor and getShapeFilter run, so both see the new mode.
    this.mode = mode;
    setColor(parameters);
    // The scale defaults to 1 when there are no parameters. In practice setBoundary always
    // supplies a non-null Parameter.
    final int scale = parameters!=null ? parameters.threshold.scale : 1;
    final ShapeFilter shapeFilter = getShapeFilter();

    switch(this.mode) {
      case MODE_RAW:
      case MODE_BASIC:
        setRoi(roi);
      break;
      case MODE_SMOOTHED:
        setRoi(getSmoothedRoi(roi, shapeFilter, scale, coarse));
      break;
      case MODE_MEDIAN_AXIS:
        setRoi(getSmoothedRoi(roi, shapeFilter, scale, coarse));
        setSkeleton();
      break;
      case MODE_INTERPOLATED:
        this.interpolationMode = shapeFilter.interpolationMode;
        switch(interpolationMode) {
          case Boundary.INTERPOLATION_MODE_CIRCLE:
            setRoi(getCircleRoi(roi,shapeFilter,scale));
            setSkeleton();
            setAccessoryRoi();
            // The interpolated branches return on their own after calling setAccessoryRoi, so they
            // never fall through to the common call at the end.
            return;
          case Boundary.INTERPOLATION_MODE_CIRCLE_MAX:
            setRoi(getSurroundingCircleRoi(roi,shapeFilter,scale));
            setSkeleton();
            setAccessoryRoi();
            return;
          case Boundary.INTERPOLATION_MODE_ELLIPSE:
            setRoi(fitEllipse(roi));
            setSkeleton();
            setAccessoryRoi();
            return;
          case Boundary.INTERPOLATION_MODE_RODSHAPED:
          case Boundary.INTERPOLATION_MODE_CRESCENTSHAPED:
          default:
            setRoi(getSmoothedRoi(roi, shapeFilter, scale, coarse));
            setSkeleton();
            // For rod and crescent shapes the smoothed ROI is only the input to skeletonisation.
            // The final outline is the boundary that the skeleton rebuilds.
            setRoi(skeleton.getBoundary());
            setAccessoryRoi();
            return;
        }
      case MODE_FILAMENT:
        final ShapeFilter shape = parameters!=null ? parameters.getShape():null;
        // Smoothing is applied only when the filament shape filter has mode 1 or higher; otherwise
        // the ROI passed in is used unchanged.
        final Roi smoothed = (shape!=null && shape.mode>=MODE_SMOOTHED ? getSmoothedRoi(roi, shapeFilter, scale, coarse) : roi);
        setRoi(smoothed);
        // The skeleton's boundary replaces the ROI only when skeletonisation reports that it
        // changed the boundary.
        if(setSkeleton()) setRoi(skeleton.getBoundary());
      break;
    }
    setAccessoryRoi();
  }

  public boolean isPolarityDetermined() {
    return orientationStatus > ORIENTATION_UNDETERMINED;
  }

  public boolean isPolarityDefined() {
    return orientationStatus >= ORIENTATION_DEFINED;
  }

  public boolean isPolarityManuallyDefined() {
    return orientationStatus == ORIENTATION_MANUALLY_DEFINED;
  }

  public void setPolarityStatus(int orientationStatus) {
    this.orientationStatus = orientationStatus;
  }

  public int getPolarityStatus() {
    return this.orientationStatus;
  }

  public boolean isCoarse() {
    return this.coarse;
  }

  public boolean isAccepted() {
    return category == CATEGORY_ACCEPTED;
  }

  public void setCategory() {
    setCategory(getShapeFilters());
  }

  public void setCategory(int category) {
    this.category = category;
  }

  public void setCategory(Parameter parameters) {
    if(parameters!=null) {
      setCategory(parameters.getShapes());
    }
  }

  /**
   * Set category
   *
   * @param filters the filter
   */
  public void setCategory(ShapeFilter[] filters) {
    // Filters are tried in index order and the first active one that accepts the boundary wins. If
    // none accepts, category keeps the result of the last active filter tried. With no active
    // filter, category is left unchanged.
    for(int i=0; i<filters.length; i++) {
      if(filters[i]!=null && filters[i].isActive()) {
        if(setCategory(i, filters)) return;
      }
    }
  }

  public boolean setCategory(int index, ShapeFilter[] filters) {
    this.category = getCategory(filters[index]);
    if(category == CATEGORY_ACCEPTED) {
      // The morphology index is the filter's array index; getShapeValue stores it one-based.
      setMorphology(index);
      return true;
    }
    return false;
  }

  public int getCategory() {
    return this.category;
  }

  public int getCategory(ShapeFilter shape) {
    // A missing filter, or a detection mode below 1, accepts everything.
    if(shape==null || shape.modeDetection<1) {
      return CATEGORY_ACCEPTED;
    }
    if(shape.attributesMax || (shape.area.contains(area) && shape.circularity.contains(circularity))) {
      return CATEGORY_ACCEPTED;
    }
    // A rejected object at least twice the minimum area is marked as a segment candidate. Example:
    // with area.min=50, an area of 100 gives SEGMENT and an area of 99 gives REFUSED.
    if(area>=shape.area.min*2) {
      return CATEGORY_SEGMENT;
    } else {
      return CATEGORY_REFUSED;
    }
  }

  public void setMorphology(int morphology) {
    this.morphology = morphology;
    // The shape value stores the morphology one-based, so index 0 is stored as 1.
    getShapeValue().setMorphology(morphology+1);
  }

  public int getMorphology() {
    return this.morphology;
  }

  public void setAccessoryRoi() {

  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public boolean isWrong() {
    return status == WRONG;
  }

  public boolean isStatus(int status) {
    return this.status == status;
  }

  public int getMode() {
    return mode;
  }

  public boolean isInterpolated() {
    return mode == MODE_INTERPOLATED;
  }

  public boolean isInterpolated(int interpolation) {
    return mode == MODE_INTERPOLATED && interpolationMode == interpolation;
  }

  /**
   * Returns the filter for object display
   *
   * @return filter
   */
  public Display getDisplayFilter() {
    return getShapeFilter().display;
  }

  /**
   * Returns the filter for shape criteria of the object
   *
   * @return filter
   */
  public ShapeFilter getShapeFilter() {
    // getShapeFilter returns a fresh default filter when there are no parameters, so callers can
    // dereference it without a null check.
    return parameters != null ? parameters.getShape(getShapeIndex()) : new ShapeFilter();
  }

  /**
   * Returns all the filters for shape criteria
   *
   * @return filter
   */
  public ShapeFilter[] getShapeFilters() {
    return parameters != null ? parameters.getShapes() : new ShapeFilter[0];
  }

  /**
   * Returns the filter for shape criteria of a given shape index
   *
   * @return filter
   */
  public ShapeFilter getShapeFilters(int index) {
    ShapeFilter[] filters = getShapeFilters();
    // An index out of range yields a default filter instead of throwing.
    return index>=0 && index<filters.length ? filters[index] : new ShapeFilter();
  }

  /**
   * Returns the parameter for object detection
   *
   * @return parameters
   */
  public Parameter getParameters() {
    return parameters;
  }

  /**
   * Sets on the foreground and background colors
   *
   * @param color the roi color
   */
  @Override
  public void setColor(Color color) {
    setColor(color,color);
  }

  /**
   * Sets on the foreground and background colors
   *
   * @param color the roi color
   * @param rodColor the accessory roi color
   */
  public void setColor(Color color, Color rodColor) {
    super.setColor(color);
    // Accessory ROIs get their own stroke color. setColor(Color) uses the same color for both.
    for(Roi a : getAccessoryRoi()) {
      a.setStrokeColor(rodColor);
    }
  }

  /**
   * Sets on the foreground and background colors
   *
   * @param parameters the parameters
   */
  public void setColor(Parameter parameters) {
    if(parameters != null) {
      final ShapeFilter f = parameters.getShape(getShapeIndex());
      if(f != null) setColor(f.display);
    }
  }

  public void setColor(Display display) {
    if(display != null) {
      setColor(display.boundary.color,display.accessory.color);
    }
  }

  public void setSkeletonCount(int nbSkeleton) {
    this.nbSkeleton = nbSkeleton;
  }

  public int getSkeletonCount() {
    return nbSkeleton;
  }

  public void setParentAxisFlag(boolean useParentAxis) {
    this.useParentAxis = useParentAxis;
  }

  public boolean getParentAxisFlag() {
    return useParentAxis;
  }

  public void setSegmentationActive(boolean segmentationActive) {
    this.segmentationActive = segmentationActive;
  }

  public boolean isSegmentationActive() {
    return segmentationActive;
  }

  public final void setIntensity(double intensity) {
    this.intensity = (float)intensity;
    properties.set("INTENSITY", this.intensity);
  }

  public final void setAxisIntensity(double intensityAxis) {
    this.intensityAxis = (float)intensityAxis;
    properties.set("AXIS_INTENSITY", this.intensityAxis);
  }

  public final void setZscore(double zscore) {
    this.zscore = (float)zscore;
    properties.set("ZSCORE", this.zscore);
  }

  public int getPoleCount() {
    return skeleton!=null ? skeleton.getPoleCount() : 0;
  }

  public int getJunctionCount() {
    return skeleton!=null ? skeleton.getJunctionCount() : 0;
  }

  public final void setIntensity(ImageProcessor ip) {
    setIntensity(ip,null);
  }

  public final void setIntensity(ImageProcessor ip, ImageStatistics stats) {
    Roi r = getRawRoi();
    // When there is no processor or no raw ROI, intensity and z-score are left as they were, which
    // is NaN after construction.
    if(ip!=null && r!=null) {
      double intens = ImStatistics.getIntensity(ip,r);
      setIntensity(intens);
      if(stats!=null) {
         // The z-score is the absolute distance from the image mean in standard deviations.
         // Example: intensity 150, mean 100 and stdDev 25 give 2.0. A stdDev of 0 gives infinity
         // or NaN.
         setZscore(Math.abs(intens-stats.mean)/stats.stdDev);
      } else {
         setZscore(Double.NaN);
      }
    }
  }

  public final void setAxisIntensity(ImageProcessor ip, ImageStatistics stats) {
    // The arguments are ignored and the axis intensity is always set to NaN.
    setAxisIntensity(Double.NaN);
  }

  public double getIntensity() {
    return intensity;
  }

  public double getZscore() {
    return zscore;
  }

  public IntensityValue getIntensityValue() {
    return getIntensityValue(true);
  }
  
  public IntensityValue getIntensityValue(boolean showFilaments) {
    return (skeleton!=null && showFilaments) ? new IntensityValue(intensity, signal, skeleton.getIntensityValues()) : new IntensityValue(intensity, signal);
  }

  public ShapeValue getShapeValue() {
    if(shape==null) {
      // Created on first access and registered under "SHAPE", so later changes to the returned
      // object show up in the properties.
      this.shape = new ShapeValue(1);
      properties.set("SHAPE", shape);
    }
    return shape;
  }

  public void updateLocation() {
    // The center takes precedence over the centroid. Coordinates are converted to calibrated
    // units.
    if(center != null) {
      properties.set("LOCATION", new CoordinateValue(calibration.getX(center.x),calibration.getY(center.y)));
    } else if(centroid != null) {
      properties.set("LOCATION", new CoordinateValue(calibration.getX(centroid.x),calibration.getY(centroid.y)));
    }
  }

  public IntegerValue getPositionValue() {
    // Stored indices are zero-based; the exported position, slice, frame and channel are all
    // one-based.
    ImPositionValue p = new ImPositionValue(position + 1);
    p.setSlice(slice+1);
    p.setFrame(frame+1);
    p.setChannel(channel+1);
    return p;
  }

  /**
   * Returns a roi of the polygon
   *
   * @return Roi
   */
  public Roi getBoundaryRoi(DoublePolygon polygon) {
    return polygon!=null ? polygon.getRoi("",position+1,getDisplayFilter().boundary.color) : null;
  }

  /**
   * Returns a roi of the polygon
   *
   * @return Roi
   */
  public Roi getBoundaryRoi(DoublePolygon polygon, int zCount) {
    return getBoundaryRoi(polygon, zCount, getDisplayFilter().boundary.color);
  }

  public void updateRoi(Roi roi) {
    updateRoi(roi, mode);
  }

  public void updateRoi(Roi roi, int mode) {
    if(roi!=null) setMode(mode, roi, parameters);
  }

  public Skeleton getSkeleton() {
    return skeleton;
  }

  public final boolean setSkeleton() {
    this.skeleton = new Skeleton();
    skeleton.set(this);
    return skeleton.isBoundaryChanged();
  }

  public final boolean setSkeleton(Axis[] axes) {
    this.skeleton = new Skeleton();
    skeleton.set(this,axes);
    return skeleton.isBoundaryChanged();
  }

  public final boolean setSkeleton(Axis axis) {
    this.skeleton = new Skeleton();
    skeleton.set(this,axis);
    return skeleton.isBoundaryChanged();
  }

  public void addAccessoryRoi(String key, Roi roi) {
    if(roi != null) {
      // The table is created lazily. Null ROIs are ignored, so an existing entry under the key is
      // kept.
      accessoryRoi = (accessoryRoi != null) ? accessoryRoi : new Hashtable<>();
      accessoryRoi.put(key,roi);
    }
  }

  public void setAccessoryRoi(String key, Roi roi) {
    accessoryRoi = (accessoryRoi != null) ? accessoryRoi : new Hashtable<>();
    // Unlike addAccessoryRoi, a null ROI here removes any existing entry under the key.
    if(accessoryRoi.containsKey(key)) accessoryRoi.remove(key);
    if(roi != null) {
      accessoryRoi.put(key,roi);
    }

  }

  /**
   * Returns a new list, so adding to or removing from it does not change the stored accessories.
   * The order follows Hashtable iteration, not insertion order.
   */
  public ArrayList<Roi> getAccessoryRoi() {
    ArrayList<Roi> list = new ArrayList<>();
    if(accessoryRoi!=null) {
      for(String key : accessoryRoi.keySet()) {
        Roi r = accessoryRoi.get(key);
        if(r!=null) list.add(r);
      }
    }
    return list;
  }

  public Roi getAccessoryRoi(String key) {
    return (accessoryRoi != null) ? accessoryRoi.get(key) : null;
  }

  public static Roi getOvalRoi(double x, double y, double width, double height) {
    return new DoublePolygon(DoublePolygon.getOvalPolygon(x,y,width,height)).getRoi();
  }

  public static Roi getHexagonRoi(double x, double y, double radius, int nb) {
    DoublePolygon hexagon = new DoublePolygon(Roi.POLYGON);
    // Places nb vertices evenly on a circle; the name is used for any nb. Example: nb=6 and
    // radius=10 put vertex 1 at (x+5, y+8.66).
    for(int i=0;i<nb;i++) hexagon.addPoint(x+radius*Math.cos(i*2*Math.PI/nb),y+radius*Math.sin(i*2*Math.PI/nb));
    PolygonRoi poly = (PolygonRoi) hexagon.getRoi();
    // Spline fitting is removed so the vertices are joined by straight edges.
    poly.removeSplineFit();
    return poly;
  }

  /**
   * Returns a cross roi
   *
   * @return Roi
   */
  public static Roi getCrossRoi(double x, double y, double radius) {
    DoublePolygon cross = new DoublePolygon(Roi.POLYLINE);
    cross.addPoint(x-radius/2,y);
    cross.addPoint(x+radius/2,y);
    // Returning to the center lets one polyline draw both arms: horizontal first, then vertical.
    // Each arm is radius long.
    cross.addPoint(x,y);
    cross.addPoint(x,y-radius/2);
    cross.addPoint(x,y+radius/2);
    return cross.getRoi();
  }

  /**
   * Returns the feret roi
   *
   * @return Roi
   */
  public static Roi getFeretRoi(Roi roi) {
    return new DoublePolygon(roi).getFeretPolygon().getRoi("",roi.getPosition(),roi.getStrokeColor());
  }

  /**
   * Returns the area
   *
   * @return area
   */
  public static double getArea(Roi roi) {
    return new DoublePolygon(roi).getArea();
  }

  /**
   * Returns the centroid
   *
   * @return centroid
   */
  public static FloatPoint getCentroid(Roi roi) {
    return new DoublePolygon(roi).getCentroid();
  }

  /**
   * Adds the boundary to an overlay
   *
   * @param o the overlay
   */
  public void setToOverlay(Overlay o) {
    setToOverlay(o,true);
  }

  /**
   * Adds the boundary to an overlay
   *
   * @param o the overlay
   * @param invert inverted image flag
   */
  public void setToOverlay(Overlay o, boolean invert) {
    setToOverlay(o,invert,false);
  }

  /**
   * Adds the boundary to an overlay
   *
   * @param o the overlay
   * @param invert inverted image flag
   * @param colorInvert inverted color flag
   */
  public void setToOverlay(Overlay o, boolean invert, boolean colorInvert) {
    ListOfRoi.copyOverlay(o,getOverlayBoundary(invert,colorInvert));
  }

  /**
   * Returns the boundary overlay
   *
   * @return the overlay of the boundary
   */
  public Overlay getOverlay() {
    return getOverlayBoundary(true, false);
  }
  
  /**
   * Returns the boundary overlay
   *
   * @param invert inverted image flag
   * @param colorInvert inverted color flag
   * @return the overlay of the boundary
   */
  public Overlay getOverlayBoundary(boolean invert, boolean colorInvert) {
    Overlay o = new Overlay();
    Display d = getDisplayFilter();
    
    // The condition repeats the same test and reduces to !d.side2.active; the main contour and
    // holes are drawn only when side2 is inactive.
    if(!d.side2.active || !d.side2.active) {
      // This result is discarded; only the call itself runs.
      getRoi();
      addToOverlay(getName(), getRoi(),o,d.boundary.active,invert,colorInvert,d.boundary.thickness,d.rejected.color,getMode()>=Boundary.MODE_SMOOTHED);
      if(holes != null) {
       for(Roi r : holes) {
          if(r != null) addToOverlay(getName(),r,o,d.boundary.active,invert,colorInvert,d.boundary.thickness,d.rejected.color,getMode()>=Boundary.MODE_SMOOTHED);
       }
      }
    }

    for(Roi r : getAccessoryRoi()) {
      addToOverlay(r,o,d.accessory.active,invert,colorInvert,d.accessory.thickness,d.rejected.color);
    }
    // Each concentric ROI has its stroke color set before cloning, so the color is also written to
    // the cached profile ROIs.
    if(d.concentricAxis.active) {
      for(Roi r : getProfileRois(CONCENTRIC_PROFILE)) {
        r.setStrokeColor(d.concentricAxis.color);
        addToOverlay(r,o,true,invert,colorInvert,0,d.rejected.color);
      }
    }

    // The skeleton is drawn only from MODE_MEDIAN_AXIS upward, so a skeleton built in a lower mode
    // stays hidden.
    if(mode >= MODE_MEDIAN_AXIS && skeleton!=null) skeleton.setToOverlay(o,d,invert);
    return o;
  }

  /**
   * Adds a roi to an overlay checking some parameters
   *
   * @param r the roi
   * @param o the overlay
   * @param active active flag
   * @param invert inverted image flag
   * @param colorInvert inverted color flag
   * @param thickness line thickness
   * @param rejectedColor color when display is not inverted
   */
  public static void addToOverlay(Roi r, Overlay o, boolean active, boolean invert, boolean colorInvert, double thickness, Color rejectedColor) {
    addToOverlay("", r, o, active, invert, colorInvert, thickness, rejectedColor, false);
  }

  /**
   * Adds a roi to an overlay checking some parameters
   *
   * @param name the name
   * @param r the roi
   * @param o the overlay
   * @param active active flag
   * @param invert inverted image flag
   * @param colorInvert inverted color flag
   * @param thickness line thickness
   * @param rejectedColor color when display is not inverted
   * @param smooth smooth flag
   */
  public static void addToOverlay(String name, Roi r, Overlay o, boolean active, boolean invert, boolean colorInvert, double thickness, Color rejectedColor, boolean smooth) {
    // Inactive layers are still drawn on a non-inverted image, in the rejected color. A clone is
    // added so the caller's ROI is never restyled.
    if(r!=null && (active || !invert)) {
      r = (Roi)r.clone();
      r.setStrokeWidth(thickness);
      r.setName(name);
      if(!invert) r.setStrokeColor(rejectedColor);
      else {
        if(colorInvert) {
          Color c = r.getStrokeColor();
          // Inversion assumes a stroke color is set; a ROI without one would make getStrokeColor
          // return null here.
          r.setStrokeColor(new Color(255-c.getRed(), 255-c.getGreen(), 255-c.getBlue()));
        }
      }
      o.add(r);
    }
  }

  /**
   * Set polarity based on aligned boundary
   *
   * @param boundaryAligned aligned boundary
   * @return success
   */
  public boolean setPolarity(Boundary boundaryAligned) {
    return skeleton!=null && boundaryAligned!=null ? skeleton.setPolarity(boundaryAligned.getSkeleton()) : false;
  }

  /**
   * Set polarity given defined shape criteria
   *
   */
  public void setPolarity() {
    ShapeFilter f = getShapeFilter();
    if(f.isOrientationActive()) {
      setPolarity(f.orientationLateral,f.orientationLongitudinal);
    }
  }

  /**
   * Set polarity given features
   *
   * @param orientationLateral lateral side
   * @param orientationLongitudinal longitudinal position
   */
  public void setPolarity(String orientationLateral, String orientationLongitudinal) {
    if(skeleton!=null) setPolarityStatus(skeleton.setPolarity(orientationLateral,orientationLongitudinal));
  }

  /**
   * Flip poles
   *
   */
  public void flipPoles() {
    if(skeleton!=null) {
      skeleton.flipPoles();
      // Any manual flip marks the polarity as manually defined, which isPolarityDefined also
      // counts as defined.
      setPolarityStatus(ORIENTATION_MANUALLY_DEFINED);
    }
  }

  /**
   * Flip sides
   *
   */
  public void flipSides() {
    if(skeleton!=null) {
      skeleton.flipSides();
      setPolarityStatus(ORIENTATION_MANUALLY_DEFINED);
    }
  }

  /**
   * Resets the profiles
   *
   */
  public void resetProfile() {
    this.profile = null;
  }

  /**
   * Returns polygon profile
   *
   * @param type profile type
   *
   * @return polygon profile
   */
  public DoublePolygon getProfile(int type) {
    DoublePolygon[] profiles = getProfiles(type);
    return profiles!=null && profiles.length>0 ? profiles[0] : null;
  }

  /**
   * Returns polygon profiles
   *
   * @param type profile type
   *
   * @return polygon profile
   */
  public DoublePolygon[] getProfiles(int type) {
    // The cache holds one slot per profile type constant, indexed directly by that constant
    // rather than by position in PROFILE_INDEX.
    this.profile = profile != null ? profile:new DoublePolygon[SEPTA_PROFILE+1][];
    if(type<0 || type>=profile.length) return null;
    // A slot left empty after computation (no skeleton for TRANSVERSAL, SIDE1, SIDE2 or
    // CONCENTRIC) stays null, so the computation is retried on every call.
    if(profile[type]==null || profile[type].length==0 || (profile[type].length>0 && profile[type]==null)) {
      Axis a = skeleton!=null ? skeleton.getFirst() : null;
      switch(type) {
        case BOUNDARY_PROFILE:
          DoublePolygon[] regions;
          if(a !=null && a.getPole(0)!=null) {
            final Pole pole = a.getPole(0);
            // Splitting at the tip of the first pole starts the contour profile at that pole;
            // without a pole the split starts at contour index 0.
            regions = getPolygon().split(pole.tip.x, pole.tip.y);
          } else {
            regions = getPolygon().split(0);
          }
          if(regions !=null && regions.length>0) setProfile(type, regions[0]); // first region only
        break;
        case LONGITUDINAL_PROFILE:
          if(a!=null && a.get(0)!=null) {
            setProfile(type, a.get(0));
          } else {
            setProfile(type, getPolygon().getFeretPolygon());
          }
        break;
        case TRANSVERSAL_PROFILE:
          if(a!=null) {
            setProfile(type, a.get(6));
          }
        break;
        case MAINAXIS_PROFILE:
          if(a!=null) {
            setProfile(type, a.get(14));
          } else {
            // Without a skeleton, the main-axis profile falls back to the longitudinal profile,
            // which in turn falls back to the Feret polygon.
            setProfile(type, getProfile(LONGITUDINAL_PROFILE));
          }
        break;
        case HORIZONTAL_PROFILE:
          final Rectangle r = getBounds();
          // The line spans twice the larger distance from the center to either bound, so it
          // reaches past both edges even when the center is off-center. Example: bounds x=10,
          // width=30 and center x=15 give w = max(5, 25)*2 = 50. Objects 20 pixels wide or less
          // get a fixed length of 20.
          double w = r.width>20 ? Math.max(getX()-r.x, r.x+r.width-getX())*2 : 20;
          DoublePolygon hor = new DoublePolygon(Roi.POLYLINE);
          hor.addPoint(getX()-w/2,getY());
          hor.addPoint(getX()+w/2,getY());
          setProfile(type, hor);
        break;
        case VERTICAL_PROFILE:
          final Rectangle b = getBounds();
          // Same rule as the horizontal profile, applied along y with the bounds height.
          double h = b.height>20 ? Math.max(getY()-b.y, b.y+b.height-getY())*2 : 20;
          DoublePolygon ver = new DoublePolygon(Roi.POLYLINE);
          ver.addPoint(getX(),getY()-h/2);
          ver.addPoint(getX(),getY()+h/2);
          setProfile(type, ver);
        break;
        case SIDE1_PROFILE:
          if(a!=null) {
            setProfile(type, a.get(1));
          }
        break;
        case SIDE2_PROFILE:
          if(a!=null) {
            setProfile(type, a.get(2));
          }
        break;
        case CONCENTRIC_PROFILE:
          if(a!=null) {
            setProfile(type, a.getConcentricAxis(1,0));
          }
        break;
        case SEPTA_PROFILE:
          Particle[] features = getFeature(0);
          ArrayList<DoublePolygon> list = new ArrayList<>();
          for(Boundary p : features) {
            if(p!=null) list.add(new DoublePolygon(p.getRoi(), Roi.POLYLINE));
          }
          setProfile(type, list.toArray(new DoublePolygon[0]));
        break;
      }
    }
    return profile[type];
  }

  /**
   * Returns polygon profiles with shift
   *
   * @param signalType signal type
   * @param offsetDistance distance from selected signal type
   *
   * @return polygon profile
   */
  private DoublePolygon[] getProfilesOffset(int signalType, int offsetDistance) {

    ArrayList<DoublePolygon> list = new ArrayList<>();
    // Passing a type outside the cache range makes getProfiles return null, which this loop does
    // not guard.
    for(DoublePolygon p : getProfiles(signalType)) {
      if(p!=null) {
        if(offsetDistance != 0) {
          DoublePolygon copy = p.duplicate();
          switch(signalType) {
            case BOUNDARY_PROFILE:
              // offset by dilation
              copy.dilate(offsetDistance);
            break;
            case CONCENTRIC_PROFILE:
              // no offset
            break;
            case LONGITUDINAL_PROFILE:
            case TRANSVERSAL_PROFILE:
            case SIDE1_PROFILE:
            case SIDE2_PROFILE:
            case MAINAXIS_PROFILE:
            default:
              // simple Offset
              copy.resize(3, offsetDistance);
            break;
          }
          list.add(copy);
        } else {
          list.add(p);
        }
      }
    }
    return list.toArray(new DoublePolygon[0]);
  }

  public Particle[] getFeature(int feature) {
    return new Particle[0];
  }

  public void setProfile(int type, DoublePolygon p) {
    this.profile = profile!=null ? profile : new DoublePolygon[SEPTA_PROFILE+1][];
    if(type>=0 && type<profile.length) {
      // Stores a one-element array, so getProfile(type) returns p. A null p still counts as an
      // empty result for the cache test.
      profile[type] = new DoublePolygon[1];
      profile[type][0] = p;
    }
  }

  public void setProfile(int type, DoublePolygon[] p) {
    this.profile = profile!=null ? profile : new DoublePolygon[SEPTA_PROFILE+1][];
    if(type>=0 && type<profile.length) {
      // Copies the array so that later changes to the caller's array do not reach the cache. The
      // polygons themselves are shared.
      profile[type] = Arrays.copyOf(p, p.length);
    }
  }

  /**
   * Returns roi profile
   *
   * @param type profile type
   *
   * @return roi profile
   */
  public Roi getProfileRoi(int type) {
    DoublePolygon profile = getProfile(type);
    return profile!=null ? profile.getRoi() : null;
  }

  /**
   * Returns roi profile
   *
   * @param type profile type
   *
   * @return roi profile
   */
  public Roi[] getProfileRois(int type) {
    DoublePolygon[] p = getProfiles(type);
    if(p!=null) {
      Roi[] r = new Roi[p.length];
      for(int i=0;i<r.length;i++) {
        // Entries are not null-checked. A profile slot holding null, such as a missing axis
        // segment, throws here.
        r[i] = p[i].getRoi();
      }
      return r;
    }
    return new Roi[0];
  }

  /**
   * Returns features contained in boundary
   *
   * @param ips processors
   * @param featureParameters feature parameters
   * @return features
   */
  public ArrayList<Feature> getFeatures(ImageProcessor[] ips, FeatureParameter featureParameters) {
    return skeleton!=null ? skeleton.getFeatures(ips, featureParameters) : new ArrayList<>();
  }

  /**
   * Returns relative position
   *
   * @param b boundary
   * @return position
   */
  public RelativePosition getRelativePosition(Boundary b) {
    return getRelativePosition(b,0);
  }

  /**
   * Returns relative position
   *
   * @param b boundary
   * @param shift center distance shift
   * @return position
   */
  public RelativePosition getRelativePosition(Boundary b, int shift) {
    return getRelativePosition(b.getX(),b.getY(),shift);
  }

  /**
   * Returns relative position
   *
   * @param x position
   * @param y position
   * @return position
   */
  public RelativePosition getRelativePosition(double x, double y) {
    return getRelativePosition(x,y,0);
  }

  /**
   * Returns relative position
   *
   * @param x position
   * @param y position
   * @param shift center distance shift
   * @return position
   */
  public RelativePosition getRelativePosition(double x, double y, int shift) {
    return skeleton != null ? skeleton.getRelativePosition(x, y, shift) : new RelativePosition(getX(), getY(), x, y);
  }

  /**
   * Returns cell contour shape
   *
   * @return contour shape normalized by cell
   */
  public ContourShape getContourShape() {
    return skeleton != null ? skeleton.getContourShape() : null;
  }

  /**
   * Returns the signal statistics of a channel
   *
   * @param channel channel
   * @return signal statistics
   */
  public Statistics getSignal(int channel) {
    return signal!=null && channel>=0 && channel<signal.length ? signal[channel] : null;
  }
  
  /**
   * Returns signal statistics within the cell
   *
   * @param channel channel index
   * @param ip image processor
   * @param signalZscore signal threshold
   * @param backgroundStats background statistics
   * 
   * @return signal properties
   */
  public Statistics getSignal(int channel, ImageProcessor ip, double signalZscore, Statistics backgroundStats) {
    final int signalScale = getShapeFilter().signalScale;
    // With a skeleton, statistics come from the skeleton; otherwise they are measured over the
    // whole ROI.
    return skeleton!=null ? skeleton.getSignal(channel, ip, signalZscore, backgroundStats, signalScale) : getSignal(ip, getRoi(), signalZscore, signalScale, backgroundStats);
  }
  
  public static Statistics getSignal(ImageProcessor ip, Roi boundaryRoi, double signalZscore, int signalScale, Statistics backgroundStats) {
    if(ip!=null) {
      final Statistics st = ImStatistics.getStatistics(ip, boundaryRoi, signalScale);
      st.setBackground(backgroundStats, signalZscore);
      return st;
    } else {
      // Without a processor, an empty Statistics is returned rather than null, and no background
      // is applied.
      return new Statistics();
    }
  }

  /**
   * Returns middle mid-quarter position
   *
   * @return polygon of the quarter positions
   */
  public DoublePolygon getMidQuarterPosition() {
    DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
    final Axis a = skeleton!=null ? skeleton.getFirst() : null;
    if(a!=null && a.get(0) != null) {
      p.addPoint(a.get(0).getPointRelative(0.25));
      p.addPoint(a.get(0).getPointRelative(0.75));
    } else {
      p.addPoint(getCenter());
    }
    return p;
  }

  /**
   * Returns the point pn the polygon which is the most close to coordinates (x,y)
   *
   * @param x the point coordinates
   * @param y the point coordinates
   * @return minimal dist, {distance, x, y}
   */
  public double[] getMinimalDistWith(double x, double y) {
    return getMinimalDistWith(getPolygon(), x, y);
  }

  /**
   * Returns the point pn the polygon which is the most close to coordinates (x,y)
   *
   * @param poly the polygon
   * @param x the point coordinates
   * @param y the point coordinates
   * @return minimal dist, {distance, x, y}
   */
  public static double[] getMinimalDistWith(DoublePolygon poly, double x, double y) {
    double dTmp = Double.MAX_VALUE;
    double[] minDist = new double[3];
    for(int i=0; i<poly.npoints; i++) {
      final double dist = Geometry.getDist(poly.xpoints[i], poly.ypoints[i], x, y);
      // Uses <=, so when distances tie the last polygon vertex wins. With an empty polygon the
      // result is {0,0,0} rather than infinity.
      if(dist<=dTmp) {
        dTmp = dist;
        minDist[0] = dTmp;
        minDist[1] = poly.xpoints[i];
        minDist[2] = poly.ypoints[i];
      }
    }
    return minDist;
  }

  /**
   * Sets a random id
   */
  public final void setId() {
    setId(UUID.randomUUID().toString());
  }

  /**
   * Sets the id
   */
  public final void setId(String id) {
    this.id = id;
  }

  /**
   * Returns the id
   *
   * @return id
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the name of the rod
   *
   * @param name the name
   */
  public final void setName(String name) {
    this.name = name;
    // The properties table must already exist; setBoundary creates it before calling setName.
    properties.set("NAME", getNameLabel());
  }

  /**
   * Sets the name of the rod
   *
   * @param index the name
   */
  public final void setName(int index) {
    // The prefix is the first letter of getTitle in lower case. Example: "Boundary" and index 3
    // give "b3".
    setName(getParticlePrefix()+index);
  }

  /**
   * Returns the name
   *
   * @return name
   */
  public String getName() {
    return name;
  }

  public StringValue getNameLabel() {
    NameValue n = new NameValue(name);
    n.setId(id);
    return n;
  }
  /**
   * Sets the parameter
   *
   * @param p the parameter
   */
  public final void setParameters(Parameter p) {
    // A null argument is replaced by default parameters, so this.parameters is never null after
    // the call.
    this.parameters = p!=null ? p : new Parameter();
  }

  /**
   * Sets the image
   *
   * @param imp the image
   */
  public void setImage(ImPlus imp) {
    setImage(imp,null);
  }
  
  /**
   * Sets the image
   *
   * @param imp the image
   * @param backgroundStats background statistics
   */
  public void setImage(ImPlus imp, ImStatistics backgroundStats) {
    properties.setImage(imp);
    image = imp!=null ? imp.getValue(channel, slice, frame) : null;
    if(image!=null) {
      setProperty("IMAGE", image);
    } else {
      removeProperty("IMAGE");
    }
  }

  /**
   * Returns the image
   *
   * @return imp the image
   */
  public ImPlus getImage() {
    return properties.getImage();
  }

  public void setSignal(ImSignal imSignal) {
    if(imSignal!=null) {
      ShapeFilter shapeFilter = getShapeFilter();

      if(shapeFilter.isSignalActive()) {
        ImageProcessor[] ips = imSignal.getChannels();
        // Replaces any earlier signal array. Channels with a null processor stay null.
        this.signal = new Statistics[ips.length];
        for(int i=0;i<ips.length;i++) {
          if(ips[i]!=null) signal[i] = getSignal(i, ips[i], shapeFilter.signalZscore, imSignal.getBackgroundStatistics(i));
        }
      }
      setImage(imSignal.getImPlus());
    }
  }

  /**
   * Sets signal properties
   *
   * @param channel signal channel
   * @param ipChannel signal
   * @param backgroundStats signal background statistics
   * @param backgroundZscore background statistics z-score
   */
  public void setSignal(int channel, ImageProcessor ipChannel, Statistics backgroundStats, double backgroundZscore) {
    setSignal(channel, getSignal(channel, ipChannel, backgroundZscore, backgroundStats));
  }

  /**
   * Sets signal properties
   *
   * @param channel signal channel
   * @param stats signal statistics
   */
  public void setSignal(int channel, Statistics stats) {
    if(signal==null) signal = new Statistics[channel+1];
    // The array grows to channel+1 when needed and keeps existing entries. Example: a length of 2
    // with channel 4 gives length 5.
    signal = channel>=signal.length ? Arrays.copyOf(signal, channel+1) : signal;
    signal[channel] = stats;
  }

  public void updateSignalProperties(ImageProcessor[] ipProjects) {
    ShapeFilter shapeFilter = getShapeFilter();
    if(this.signal!=null && shapeFilter.signalCorrelation) {
      final int nbChannel = ipProjects.length;
      Roi boundaryRoi = getRoi();

      if(nbChannel>1) {
        // Extends the signal array to the channel count so that later indices exist. New slots
        // stay null and are skipped.
        this.signal = nbChannel>=signal.length ? Arrays.copyOf(signal, nbChannel) : signal;
        for(int c=0;c<nbChannel;c++) {
          if(signal[c]!=null) signal[c].correlation = new float[nbChannel];
        }
        // pairwise Pearson correlation between channels
        for(int c1=0;c1<nbChannel-1;c1++) {
           // The last channel's self-correlation is never set to 1 because the outer loop stops at
           // nbChannel-2.
           if(signal[c1]!=null) signal[c1].correlation[c1] = 1;
           for(int c2=c1+1;c2<nbChannel;c2++) {
            // The coefficient is symmetric, so one computation fills both [c1][c2] and [c2][c1].
            double pearson = Geometry.getPearsonCoefficient(ImPlus.getPixelList(ipProjects[c1], ipProjects[c2], boundaryRoi, 0, 0));
             if(signal[c1]!=null) signal[c1].correlation[c2] = (float)pearson;
             if(signal[c2]!=null) signal[c2].correlation[c1] = (float)pearson;
          }
        }
      }
    }
  }

  /**
   * Returns signal profile of a channel along the horizontal profile
   *
   * @param channel channel index
   * @return the Processor
   */
  public ImageProcessor getImageProfile(int channel) {
    return getImageProfile(channel, 0, 0, 0);
  }

  /**
   * Returns signal profile
   *
   * @param channel channel index
   * @param type type of profile, 0, 1: horizontal, vertical
   * @param width width in pixel of the profile
   * @return the Processor
   */
  public ImageProcessor getImageProfile(int channel, int type, int width) {
    return getImageProfile(channel, type, width, 0);
  }

  /**
   * Returns signal profile
   *
   * @param channel channel index
   * @param type type of profile, 0, 1: horizontal, vertical
   * @param width width in pixel of the profile
   * @param offset displacement in pixel left or right of the boundary
   * @return ImageProcessor
   */
  public ImageProcessor getImageProfile(int channel, int type, int width, int offset) {
    if(properties.getImage()!=null) return getImageProfile(properties.getImage().getProcessorP(channel, position), type, width, offset);
    else {
      return null;
    }
  }

  /**
   * Returns signal profile
   *
   * @param ip processor
   * @return image processor
   */
  public ImageProcessor getImageProfile(ImageProcessor ip) {
    return getImageProfile(ip, LONGITUDINAL_PROFILE, 0, 0);
  }

  /**
   * Returns signal profile
   *
   * @param ip processor
   * @param type type of profile, 0, 1: horizontal, vertical
   * @param width width in pixel of the profile
   * @return ImageProcessor
   */
  public ImageProcessor getImageProfile(ImageProcessor ip, int type, int width) {
    return getImageProfile(ip, type, width, 0);
  }

  /**
   * Returns signal profile
   *
   * @param ip processor
   * @param type type of profile, 0, 1: horizontal, vertical
   * @param width width in pixel of the profile
   * @param offset displacement in pixel left or right of the boundary
   * @return ImageProcessor
   */
  public ImageProcessor getImageProfile(ImageProcessor ip, int type, int width, int offset) {
    if(ip!=null) {
      // A width of 0 means the default of 20 pixels. Contour profiles ignore the offset.
      width = width == 0 ? 20 : width;
      offset = type==BOUNDARY_PROFILE ? 0 : offset;
      DoublePolygon profile = getProfile(type);
      return profile!=null ? ImProcessor.getImageProfile(ip, profile.getRoi(), width, offset) : null;
    } else {
      return null;
    }
  }

  /**
   * Returns profiles of the boundary
   *
   * @param parameters the profiles parameters
   * @return Profiles
   */
  public ProcessorValue getImageProfile(ProfileParameters parameters) {
  
    ImPlus imp = getImage();

    if(imp!=null) {
      int type = parameters.getIndex();
      int nbChannel = imp.nbChannel;
      // Each profile reserves one slot per channel, followed by one slot per extra shape track.
      int componentPerProfile = imp.nbChannel+parameters.getShapeCount();
      ImageProcessor[] ips = new ImageProcessor[nbChannel];

      for(int c=0;c<nbChannel;c++) {
        if(imp.isChannelActive(c)) ips[c] = imp.getProcessor(c,slice,frame);
      }
      
      LUT[] luts = imp.getLuts();
      // A thickness of 0 uses the object's width in pixels, rounded up, plus 1. Example: a raw
      // width of 4.2 gives 6.
      int width = parameters.getThickness()==0?(int)Math.ceil(calibration.getRawDistance(getWidth()))+1:parameters.getThickness();
      DoublePolygon[] profiles = getProfilesOffset(type, parameters.getOffset());
      int nbProfiles = profiles.length;
      ImProcessor[] ipProfiles = new ImProcessor[componentPerProfile*nbProfiles];
      int profileLength = 0;
      String shapeName = "";

      for(int p=0;p<nbProfiles;p++) {
        if(profiles[p]==null) continue;
        Roi profileRoi = profiles[p].getRoi();
        for(int c=0;c<nbChannel;c++) {
          if(ips[c]!=null) {
            ImageProcessor ip = ImProcessor.getImageProfile(ips[c], profileRoi, width);
            if(luts!=null && c<luts.length) ip.setLut(luts[c]);
            profileLength = Math.max(profileLength, ip.getWidth());
            ImProcessor proc = new ImProcessor(ip);
            proc.setName("ch" + (c+1));
            ipProfiles[p*componentPerProfile+c] = proc;
          }
        }
        int n = 0;
        if(parameters.isCurvatureActive()) {
          // Curvature is padded to the widest channel profile seen so far. The flag tells it the
          // contour is closed for contour and concentric profiles.
          ImageProcessor ip = ImProcessor.getImageProfil(profiles[p].getSignedCurvature(parameters.getCurvatureDelta(), type==Boundary.BOUNDARY_PROFILE || type==Boundary.CONCENTRIC_PROFILE), profileLength, width);
          ImProcessor proc = new ImProcessor(ip);
          proc.setName("curvature");
          // Curvature and width slots fill from nbChannel upward in the order they are enabled.
          ipProfiles[p*componentPerProfile+nbChannel+n] = proc;
          n++;
        }
        if(parameters.isWidthActive()) {
          ImageProcessor ip = ImProcessor.getImageProfil(Axis.getWidths(getPolygon(),profiles[p],getCalibration()), profileLength, width);
          ImProcessor proc = new ImProcessor(ip);
          proc.setName("width");
          ipProfiles[p*componentPerProfile+nbChannel+n] = proc;
          n++;
        }
      }
      return new ProcessorValue(0, ipProfiles, nbProfiles);
    }
    return null;
  }

  /**
   * Returns data profiles of the boundary
   *
   * @param parameters the profiles parameters
   * @return Profiles
   */
  public Result getResultProfile(ProfileParameters parameters) {
    return getResultProfile(getProfiles(parameters));
  }

  public ProfileValue getProfileValue(ProfileParameters parameters) {
    float[][][][] profiles = getProfiles(parameters);
    // Returns null when there is no image or no profile; otherwise uses only the first profile.
    if(profiles[0]!=null && profiles[0].length>0) {
      return new ProfileValue(profiles[0][0], profiles[1][0], profiles[2][0]);
    }
    return null;
  }

  /**
   * Returns data profiles of the boundary
   *
   * @param parameters the profiles parameters
   * @return Profiles
   */
  public float[][][][] getProfiles(ProfileParameters parameters) {
    ImPlus imp = properties.getImage();
    // Layout: [0] intensity per profile and channel, [1] x, y and cumulative distance, [2]
    // curvature and width. Slots stay null when there is no image.
    float[][][][] profiles = new float[3][][][];
    if(imp!=null && imp.nbChannel>0) {
      int nbChannel = imp.nbChannel;
      int signalType = parameters.getIndex();
      DoublePolygon[] p = getProfilesOffset(signalType, parameters.getOffset());

      // intensity, position, shape
      profiles[0] = new float[p.length][nbChannel][];
      profiles[1] = new float[p.length][3][];
      profiles[2] = new float[p.length][2][];
  
      DoublePolygon poly;
      for(int i=0;i<p.length;i++) {
        poly = null;
        for(int c=0;c<imp.nbChannel;c++) {
          if(imp.isChannelActive(c)) {
            ImageProcessor ip = imp.getProcessorP(c, position);
            if(ip!=null) {
              Profile prof = new Profile(ip, p[i], parameters.getThickness(), parameters.getPlotMode(), 0);
              profiles[0][i][c] = Geometry.toFloat(prof.getProfile());
              // Positions come from the last active channel processed. If no channel yields a
              // processor, the position and shape entries stay null.
              poly = prof.getPolygon();
            }
          }
        }
        ImCalibration c = getCalibration();
        if(poly != null && poly.npoints>0) {
          profiles[1][i][0] = c.getDistance(Arrays.copyOf(poly.xpoints,poly.npoints));
          profiles[1][i][1] = c.getDistance(Arrays.copyOf(poly.ypoints,poly.npoints));
          profiles[1][i][2] = c.getDistance(Geometry.toFloat(poly.getCumulatedDistance()));
          if(parameters.isCurvatureActive()) {
            profiles[2][i][0] = Geometry.toFloat(poly.getSignedCurvature(parameters.getCurvatureDelta(), signalType==BOUNDARY_PROFILE || signalType==CONCENTRIC_PROFILE));
          } else {
            profiles[2][i][0] = new float[0];
          }
          if(parameters.isWidthActive()) {
            profiles[2][i][1] = Geometry.toFloat(Axis.getWidths(getPolygon(), poly, c));
          } else {
            profiles[2][i][1] = new float[0];
          }
        }
      }
    }
    return profiles;
  }

  /**
   * Returns data profiles of the boundary
   *
   * @param profileData the profile data {intensity, position, shape}
   * @return Profiles
   */
  public Result getResultProfile(float[][][][] profileData) {
    Result result = new Result("Profile", MJ.getIcon("profile_mini"));
    float[][][] positions = profileData[1];
    float[][][] shapes = profileData[2];
    float[][][] intensities = profileData[0];

    // determine maxLine
    int maxLine = 0;
    // An inactive channel leaves a null entry, which is skipped.
    for(int i=0;i<intensities.length;i++) {
      for(int c=0;c<intensities[i].length;c++) {
        if(intensities[i][c]!=null) maxLine = Math.max(intensities[i][c].length, maxLine);
      }
    }

    for(int i=0;i<intensities.length;i++) {

      for(int j=0;j<maxLine;j++) {
        Data data = new Data();
        data.set("NAME", getNameLabel());
        data.set("POSITION", getPosition()+1);
        // Relative index runs from 0 to 1. Example: with maxLine 11, j=5 gives rel 0.5 and bin
        // 0.5. A maxLine of 1 gives 0/0, which is NaN.
        double rel = ((double)j)/(maxLine-1);
        Value coord = new Value(j+1);
        coord.set("abs", j+1);
        coord.set("rel", rel);
        coord.set("bin", Math.round(rel*10)/10.);
        data.set("INDEX",coord);

        data.set("PROFILE", i+1);

        if(shapes[i][0]!=null && shapes[i][0].length>0 && j<shapes[i][0].length) {
          data.set("CURVATURE", shapes[i][0][j]);
        }
        if(shapes[i][1]!=null && shapes[i][1].length>0 && j<shapes[i][1].length) {
          data.set("WIDTH", shapes[i][1][j]);
        }

        // This assumes the position arrays were filled; it throws when poly was null for this
        // profile.
        if(j<positions[i][0].length) {
          data.set("COORD", new CoordinateValue(positions[i][0][j],positions[i][1][j]));
        }

        for(int c=0;c<intensities[i].length;c++) {
          if(intensities[i][c]!=null && intensities[i][c].length>0 && j<intensities[i][c].length) {
            data.set("INTENSITY_" + (c+1),intensities[i][c][j]);
          }
        }
        result.add(data);
      }
    }
    return result;
  }

  /**
   * Returns pixels of the boundary
   *
   * @return list of signal, {channel, frame, slice}
   */
  public Result getRawPixelData() {
    Result result = new Result("Pixel", MJ.getIcon("pixel"));
    ImPlus imp = properties.getImage();
    if(imp!=null) {
      // Inactive channels keep empty arrays, so the row loop skips them.
      double[][] pixels = new double[imp.nbChannel][0];
      int maxLine = 0;
      for(int c=0;c<imp.nbChannel;c++) {
        if(imp.isChannelActive(c)) {
          pixels[c] = imp.getPixelList(getRoi(), c, slice, frame);
          maxLine = Math.max(pixels[c].length, maxLine);
        }
      }
      for(int j=0;j<maxLine;j++) {
        Data data = new Data();
        data.set("NAME", getNameLabel());
        data.set("POSITION", position+1);
        data.set("INDEX",j+1);
        for(int c=0;c<imp.nbChannel;c++) {
          if(imp.isChannelActive(c) && pixels[c].length>0 && j<pixels[c].length) {
            data.set("INTENSITY_" + (c+1),pixels[c][j]);
          }
        }
        result.add(data);
      }
    }
    return result;
  }

  /**
   * Returns the contour coordinates of the boundary
   *
   * @return list of contour points
   */
  public Result getContourData() {
    Result result = new Result("Contour", MJ.getIcon("contour"));
    DoublePolygon p = getPolygon();
    for(int i=0;i<p.npoints;i++) {
      Data data = new Data();
      data.set("NAME", getNameLabel());
      data.set("POSITION",position+1);
      data.set("INDEX",i+1);
      data.set("X",p.xpoints[i]);
      data.set("Y",p.ypoints[i]);
      result.add(data);
    }
    return result;
  }

  @Override
  public void setBoundaryProperty(Roi roi) {
    super.setBoundaryProperty(roi);
    // The base constructor can call this before setBoundary creates properties, so the update is
    // skipped until they exist.
    if(properties!=null) {
      updateShapeProperty();
      updateLocation();
    }
  }

  public void updateShapeProperty() {
    setShapeProperty(getShapeValue());
  }

  /**
   * Returns a copy of the property hashtable
   *
   * @return a copy of the property hashtable
   */
  public Property getProperties() {
    // Returns a duplicate that adds a computed position, and intensity when a signal exists; the
    // stored table is not changed.
    Property h = properties.duplicate();
    h.set("POSITION", getPositionValue());
    if(signal!=null) h.set("INTENSITY", getIntensityValue());
    return h;
  }

  /**
   * Returns the property hashtable
   *
   * @return the property hashtable
   */
  public Property getPropertyRaw() {
    return properties;
  }

  /**
   * Sets properties hashtable
   *
   * @param h a hashtable of properties
   */
  public void setProperty(Property h) {
    // Merges into the existing table instead of replacing it.
    properties.add(h);
  }

  /**
   * Sets a property
   *
   * @param s key for the property
   * @param v property value
   */
  public void setProperty(String s, Object v) {
    properties.set(s,v);
  }

  /**
   * Sets a property
   *
   * @param s key for the property
   * @param v property value
   */
  public void set(String s, Object v) {
    setProperty(s,v);
  }

  /**
   * Returns a property
   *
   * @param s the key of the property
   * @return a property
   */
  public Object getProperty(String s) {
    return properties.get(s);
  }

  /**
   * Returns a property (double)
   *
   * @param s the key of the property
   * @return a property (double)
   */
  public double getPropertyD(String s) {
    return properties.getD(s);
  }

  /**
   * Returns a property
   *
   * @param s the key of the property
   * @param d the default value
   * @return a property
   */
  public Object getProperty(String s, Object d) {
    return properties.get(s,d);
  }

  /**
   * Returns a property (double)
   *
   * @param s the key of the property
   * @param d the default value
   * @return a property (double)
   */
  public double getPropertyD(String s, double d) {
    return properties.getD(s,d);
  }
  /**
   * removes a property
   *
   * @param s the key of the property
   */
  public void removeProperty(String s) {
    properties.remove(s);
  }

  public Roi getLabelRoi(Property propertyRes, Display display) {
    return getLabelRoi(propertyRes, display, true);
  }

  public Roi getLabelRoi(Property propertyRes, Display display, boolean accepted) {
    Color c = accepted ? display.label.color : display.rejected.color;
    return getLabelRoi(propertyRes, display.label.name, getX(), getY(), display.label.offset, display.label.font, c);
  }

  public Roi getLabelRoi(String name, boolean accepted) {
    Display display = getDisplayFilter();
    Color c = accepted ? display.label.color : display.rejected.color;
    return getLabelRoi(properties, display.label.name, getX(), getY(), display.label.offset, display.label.font, c);
  }

  public static Roi getLabelRoi(Property labelProperty, String outputName, double x, double y, int offset, Font labelFont, Color color) {
    if(outputName.length()>0) {
      StringBuilder s = new StringBuilder();
      // Each key is quoted before lookup. A value that still contains the quoted key is treated as
      // unresolved and left out.
      for(String key : outputName.split(";")) {
        String sKey = new StringBuilder().append("'").append(key).append("'").toString();
        String value = labelProperty.getS(sKey);
        if(!sKey.contains(value)) s.append(value).append(" \r");
      }
     return getLabelRoi(s.toString(), x, y, offset, labelFont, color);
    }
    return null;
  }
  
  public static Roi getLabelRoi(String value, double x, double y, int offset, Font labelFont, Color color) {
    if(value.length()>0) {
      // A negative x asks for right-aligned text anchored at |x|. The label is moved left by its
      // own width.
      final TextRoi text = new TextRoi(Math.abs(x)+offset,Math.abs(y)-offset,value, labelFont);
      text.setStrokeColor(color);
      if(x<0) {
        Rectangle r = text.getBounds();
        text.setLocation(r.x-r.width, r.y);
        text.setJustification(TextRoi.RIGHT);
      }
      return text;
    }
    return null;
  }

  /**
   * Returns a list with all the properties
   *
   * @return list of property keys
   */
  public static ArrayList<String> getListProperty() {
    String[] properties = {"morphology",
      "area",
      "perimeter",
      "roundness",
      "aspectRatio",
      "solidity",
      "circularity",
      "length",
      "feret",
      "feret.max",
      "feret.min",
      "width",
      "radius"};
    ArrayList<String> list = new ArrayList<>();
    for(String p : properties) {
      list.add("SHAPE."+p);
    }
    list.add("NAME");
    list.add("NAME.name");
    list.add("NAME.id");
    list.add("EXPERIMENT");
    list.add("EXPERIMENT.date");
    list.add("EXPERIMENT.description");
    list.add("EXPERIMENT.field");
    list.add("EXPERIMENT.fullname");
    list.add("EXPERIMENT.serie");
    list.add("EXPERIMENT.name");
    list.add("EXPERIMENT.id");
    list.add("IMAGE");
    list.add("IMAGE.name");
    list.add("IMAGE.label");
    list.add("IMAGE.meta");
    list.add("LOCATION");
    list.add("LOCATION.x");
    list.add("LOCATION.y");
    list.add("TYPE");
    list.add("TYPE.color");
    list.add("TYPE.label");
    list.add("TYPE.index");
    list.add("CLUMP");
    list.add("CONTACT");
    list.add("CONTACT.active");
    list.add("CONTACT.total");
    list.add("SEPTUM");
    return list;
  }

  /**
   * Return the coordinate
   * @return coordinate
   */
  public Coordinate getCoord() {
    return new Coordinate(getX(),getY());
  }
  
  public double getLongitudinalDistBetween(Boundary rod1, Boundary rod2) {
    RelativePosition r1 = getRelativePosition(rod1);
    RelativePosition r2 = getRelativePosition(rod2);
    // Only the first-pole distances are compared.
    return Math.abs(r1.distPole1-r2.distPole1);
  }

  public double getLateralDistBetween(Boundary rod1, Boundary rod2) {
    RelativePosition r1 = getRelativePosition(rod1);
    RelativePosition r2 = getRelativePosition(rod2);
    return Math.abs(r1.distOrth-r2.distOrth);
  }

  /**
   * Return the distance between two boundaries relative to this one
   * @param b1 first boundary
   * @param b2 second boundary
   * @return distance {euclidean, longitudinal, lateral}
   */
  public double[] getDistBetween(Boundary b1, Boundary b2) {
    double[] distCoord = new double[3];
    RelativePosition r1 = getRelativePosition(b1);
    RelativePosition r2 = getRelativePosition(b2);
    // The longitudinal component uses the distance from the center, unlike
    // getLongitudinalDistBetween, which uses the first pole. The Euclidean value combines both
    // components.
    distCoord[1] = Math.abs(r1.distCenter-r2.distCenter);
    distCoord[2] = Math.abs(r1.distOrth-r2.distOrth);
    distCoord[0] = Math.sqrt(distCoord[1]*distCoord[1]+distCoord[2]*distCoord[2]);
    return distCoord;
  }

  /**
   * Return the eucidean distance between two points
   * @param x
   * @param y
   * @return distance
   */
  public double getDistWith(double x, double y) {
    return getCoord().getDist(x,y);
  }

  /**
   * Return the eucidean distance between two points
   * @param p2 boundary
   * @return distance
   */
  public double getDistWith(Boundary p2) {
    return p2!=null ? getCoord().getDist(p2.getCoord()) : Double.NaN;
  }

  public double getAngle(Boundary b0, Boundary b1) {
    return b0!=null && b1!=null ? getCoord().getAngle(b0.getCoord(), b1.getCoord()) : Double.NaN;
  }

  public double getDistMidCellWith(Boundary p) {
    return Geometry.getDist(getX(), getY(), p.getX(), p.getY());
  }

  public boolean isInside(Boundary b, double dist) {
    return isInside(b,dist,false);
  }
  
  public boolean isInside(Boundary b, double dist, boolean overlap) {
    return contains(b) || (overlap && overlaps(b)) || inContactWithRoi(b,dist);
  }

  public boolean isInside(double x, double y, double dist) {
    return contains(x,y) || inContactWithRoi(x,y,dist);
  }

  public boolean contains(Boundary b) {
    return contains(b,0);
  }

  public boolean contains(Boundary b, double dist) {
    // For polylines, any vertex inside the boundary counts; other shapes are tested at their
    // center only.
    if(b.isPolyLine()) {
      DoublePolygon poly = b.getPolygon();
      for(int i=0;i<poly.npoints;i++) {
        if(containsD(poly.xpoints[i],poly.ypoints[i],dist)) return true;
      }
      return false;
    } else {
      return containsD(b.getX(),b.getY(),dist);
    }
  }

  public boolean contains(double x, double y) {
    return containsD(x,y,0);
  }

  public boolean containsD(double x, double y, double dist) {
    // The cheap bounding-box test, widened by dist, runs before the polygon test. The polygon test
    // itself ignores dist.
    return around(x, y, dist) && getPolygon().contains(x, y);
  }

  public boolean around(Boundary b, double dist) {
    // The distance is truncated to an integer for the box-overlap test.
    return DoublePolygon.overlaps(getBounds(), b.getBounds(), (int)dist);
  }

  public boolean around(double x, double y, double dist) {
    final Rectangle r = getBounds();
    return r!=null ? (x>=r.x-dist && x<=r.x+r.width+dist && y>=r.y-dist && y<=r.y+r.height+dist) : false;
  }

  /**
   * Returns true if rod overlaps with a boundary
   *
   * @param b boundary
   * @return boolean
   */
  public boolean overlaps(Boundary b) {
    Roi roi0 = getRoi();
    Roi roi1 = b!=null ? b.getRoi() : null;
    if(roi0!=null && roi1!=null) {
      return new DoublePolygon(roi0).overlaps(new DoublePolygon(roi1));
    }
    return false;
  }

  public double[] overlapArea(Boundary b) {
    DoublePolygon poly = getPolygon();
    return b!=null && poly!=null ? poly.getOverlapArea(b.getPolygon()) : new double[3];
  }

  /**
   * Returns true if rod overlaps with a polygon
   *
   * @param poly the polygon
   * @return boolean
   */
  public boolean overlaps(DoublePolygon poly) {
    return getPolygon() != null ? getPolygon().overlaps(poly) : false;
  }

  /**
   * Returns true if rod overlaps with a polygon
   *
   * @param poly the polygon
   * @return boolean
   */
  public boolean isOverlapped(DoublePolygon poly) {
    return getPolygon() != null ? poly.overlaps(getPolygon()) : false;
  }

  /**
   * Returns true if rod is in contact with a boundary
   *
   * @param b boundary
   * @param distCont distance of contact
   * @return boolean
   */
  public boolean inContactWithRoi(Boundary b, double distCont) {
    if(around(b,distCont)) {
      if(b.isPolyLine()) {
        // A polyline is tested at its tips, read from the NB_TIP and X_TIP_i/Y_TIP_i properties,
        // with one tip by default. Other shapes use their center. Both use vertex distance, not
        // edge distance.
        for(int i=0;i<b.properties.getD("NB_TIP", 1);i++) {
          double[] minCoord = getMinimalDistWith(b.properties.getD("X_TIP_"+i), b.properties.getD("Y_TIP_"+i));
          if(minCoord[0]<=distCont) return true;
        }
        return false;
      } else {
        return getMinimalDistWith(b.getX(), b.getY())[0] <= distCont;
      }
    }
    return false;
  }

  /**
   * Returns true if rod is in contact with a boundary
   *
   * @param x coordinate
   * @param y coordinate
   * @param distCont distance of contact
   * @return boolean
   */
  public boolean inContactWithRoi(double x, double y, double distCont) {
    if(around(x,y,distCont)) {
      return getMinimalDistWith(x,y)[0] <= distCont;
    }
    return false;
  }

  public double getMinimalDistWith(Boundary b) {
    if(b!=null) {
      double dist = Double.MAX_VALUE;
      DoublePolygon poly0 = getPolygon();
      DoublePolygon poly1 = b.getPolygon();
      for(int i=0;i<poly0.npoints;i++) {
        for(int j=0;j<poly1.npoints;j++) {
          // Brute force over all vertex pairs, so the cost is n*m. An empty polygon leaves
          // Double.MAX_VALUE.
          dist = Math.min(Geometry.getDist(poly0.xpoints[i], poly0.ypoints[i], poly1.xpoints[j], poly1.ypoints[j]), dist);
        }
      }
      return dist;
    }
    return Double.NaN;
  }

  public Roi getTransversalRoi(double x, double y) {
    final Axis a = skeleton!=null ? skeleton.getNearestAxis(x, y) : null;
    return a!=null ? a.getTranservalAxis(x, y).getRoi() : null;
  }

  public boolean contains(double x, double y, int position) {
    return isPresent(position) && contains(x, y);
  }

  public boolean contains(double x, double y, int channel, int slice, int frame) {
    return isPresent(channel, slice, frame) && contains(x, y);
  }

  public boolean isOverlapped(DoublePolygon poly, int position) {
    return isPresent(position) && isOverlapped(poly);
  }

  public boolean isOverlapped(DoublePolygon poly, int channel, int slice, int frame) {
    return isPresent(channel, slice, frame) && isOverlapped(poly);
  }

  /* Properties */
  public boolean contains(ImPlus imp) {
    return properties.contains(imp);
  }

  public boolean contains(ImagePlus imp) {
    return properties.contains(imp);
  }

  public ImPlus[] getImages() {
    return properties.getImages();
  }

  @Override
  public String toString() {
    // Drops the package prefix from the default Object representation.
    return super.toString().replace("iu.ducret.MicrobeJ.","");
  }

  public String getTitle() {
    return "Boundary";
  }
  
  public String getParticlePrefix() {
    return getTitle().substring(0, 1).toLowerCase();
  }
}
