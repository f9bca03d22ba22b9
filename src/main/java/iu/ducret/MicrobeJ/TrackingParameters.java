/*
 * Builds a tracking-settings object from a Property map. The constructor reads every key once,
 * applies defaults, and gates many switches on the master flags analysis, option and the local
 * timeModification. It also writes fps and frameInterval into the ImCalibration it is given, so
 * that calibration object is changed for every other holder. Each raw distance field is then
 * derived from its calibrated twin through that calibration. After construction only distanceMax
 * and the time-polarity and time-correction-active fields can change, and distanceMax changes only
 * through the setters.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Almost every field is final and is assigned exactly once, in the constructor, so a changed
 * setting needs a new instance.
 */
public class TrackingParameters implements Serializable {

   /**
    * A switch read from the map is not enough on its own for many of these: the constructor ANDs
    * them with analysis or option, so they stay false when that master flag is off.
    */
   public final boolean active, option, analysis, motionDescriptors, msdActive, typeDisplacement, type, typeDisplacementAdvanced, typeBehavior, flag, filter, lineage, trajectory, linker,
				   label, curvature, vectorVelocity, vectorAcceleration,
				   typeDisplacementColor, colorTrajectoryR, timeCorrection, msdResult, subRun,
           sbResult, sbDisplacement, sbDisplacementDirection, sbDisplacementDistance, sbRotation,
           sbRotationDirection, sbRotationDistance, sbProperty, timeCorrectionAngle, timeCorrectionAcceleration,
           timeCorrectionArea, timeCorrectionIntensity, timeCorrectionOverlap, lineageDivisionResult, timeDivision,
           filterAssociationRelative;
   /**
    * The constructor never assigns timeCorrectionActive, so it starts false and can only change
    * through direct writes to the field.
    */
   public boolean timeCorrectionActive, timePolarityActive;
	 public final int mode, coordinateMode, orientationLineageMode, modeLineage, trajectoryMode, timeCorrectionDelta, timeDivisionDelta, offsetLabel;
   public final int filterDelta, filterType, subRunLifeSpan, sbPropertyFilter, markSize;
   public int timePolarityMode;
	 /**
	  * Each ...Raw value is the calibrated value passed through calibration.getRawDistance after
	  * fps has been set on that calibration.
	  */
	 public final double movingThreshold, movingThresholdRaw, moving, movingRaw, distanceLineage, distanceRawLineage, sbPropertyFilterSize;
	 public final double timeCorrectionDistance, timeCorrectionDistanceC, timeDivisionDistance;
   public double timePolarityTolerance;
	 /**
	  * Starts as NaN and is replaced only by setRawDistanceMax or setDistanceMax.
	  */
	 public double distanceMax;

	 public final Range angle, direction, distance, distanceRaw, acceleration, area, intensity,
					confinement, confinementRaw, rotation, lifespan, frameStart, frameEnd, 
          deltaXLineage, deltaYLineage, deltaXRawLineage, deltaYRawLineage, sbPropertyRatio;
	 public final int deltaMSD;
	 public final Color colorTrajectory, colorVectorVelocity, colorVectorAcceleration, colorCurvature,
					colorLinker, colorLabel, colorTrajectory1, colorTrajectory2, colorTrajectory3,
					colorTrajectory4, colorTrajectory5, colorTrajectory6, lineageLinkerColor, colorTrajectory7;
	 public final Color[] typeColors, flagColors;
	 public final String criterium, textLabel, sbPropertyName;
	 public final String[] additionalProperies, typeTitles, typeCriteria, flagTitles, flagCriteria;
	 public final Font fontLabel;
   public final ImCalibration calibration;
   
   /**
    * A null conf is replaced by an empty Property, so every value falls back to its default. The
    * calibration argument is dereferenced straight away, so it must not be null.
    */
   public TrackingParameters(Property conf, ImCalibration calibration) {
      Property prop = conf != null ? conf : new Property();
      active = prop.getB("TRACKING", false);
      this.calibration = calibration;
      // frameInterval is the reciprocal of fps. For example, TIME_RESOLUTION 4 gives 0.25, and an
      // fps of 0 gives Infinity because this is double division.
      this.calibration.fps = prop.getD("TIME_RESOLUTION", 1);
      this.calibration.frameInterval = 1.0 / this.calibration.fps;
		mode = prop.getI("TRACKING_MODE", 0);;
		// Both bounds default to NaN when DIST_MIN or DIST_MAX is absent, and that NaN reaches
		// distanceRaw and the lineage defaults further down.
		distance = prop.getRange("DIST_MIN", "DIST_MAX", Double.NaN, Double.NaN);
      distanceRaw = this.calibration.getRawDistance(distance);
      movingThreshold = prop.getD("DIST_MOVING_THRESHOLD", Double.NaN);
      movingThresholdRaw = this.calibration.getRawDistance(movingThreshold);
      // The stored angle range is the output of Geometry.toRadian, not the raw configured values.
      angle = Geometry.toRadian(prop.getRange("ANGLE_MIN", "ANGLE_MAX", Double.NaN, Double.NaN));
      acceleration = prop.getRange("ACCELERATION_MIN", "ACCELERATION_MAX", Double.NaN, Double.NaN);
      area = prop.getRange("AREA_MIN", "AREA_MAX", Double.NaN, Double.NaN);
      intensity = prop.getRange("INTENSITY_MIN", "INTENSITY_MAX", Double.NaN, Double.NaN);
      option = prop.getB("TIME_OPTIONS", false);
		   analysis = prop.getB("TIME_ANALYSIS", false);
		   // These detail flags are ANDed with analysis, so turning analysis off disables all of
		   // them whatever their own keys say.
		   motionDescriptors = analysis && prop.getB("MOTION_DESCRIPTORS", false);
        typeDisplacement = analysis && prop.getB("TYPE_DISPLACEMENT", false);
        typeDisplacementAdvanced = analysis && prop.getB("TYPE_DISPLACEMENT_ADVANCED", false);
        msdActive = analysis && prop.getB("TYPE_DISPLACEMENT_MSD", false);
        // Read whether or not msdActive is set, so it always holds a value.
        deltaMSD = prop.getI("TYPE_DISPLACEMENT_MSD_MAXLAG", 10);
        msdResult = prop.getB("TYPE_DISPLACEMENT_MSD_RESULT", false);
        typeBehavior = prop.getB("TYPE_BEHAVIOR", false);
        // An absent MOVING_MIN reads as "auto", and "auto" reuses movingThreshold. Any other value
        // is read as a double through getD.
        moving = "auto".equals(prop.getS("MOVING_MIN", "auto")) ? movingThreshold : prop.getD("MOVING_MIN", Double.NaN);
        confinement = prop.getRange("CONFINEMENT_MIN", "CONFINEMENT_MAX", 0, Double.NaN);
        movingRaw = this.calibration.getRawDistance(moving);
        confinementRaw = this.calibration.getRawDistance(confinement);
        rotation = prop.getRange("ROTATION_MIN", "ROTATION_MAX", 0, Double.NaN);
      coordinateMode = prop.getI("TRACKING_COORDINATE_MODE", 0);
      // Splitting an empty string on ";" gives a one-element array holding "", so with no
      // PROPERTIES this array has length 1, not 0.
      additionalProperies = prop.getS("PROPERTIES", "").split(";");
      subRun = analysis && prop.getB("SUBRUN_DETECTION", false);
      subRunLifeSpan = prop.getI("SUBRUN_LIFESPAN", 1);
      sbResult = prop.getB("SUBRUN_RESULT", true);
      sbDisplacement = prop.getB("SUBRUN_DISPLACEMENT", false);
      sbDisplacementDirection = prop.getB("SUBRUN_DISPLACEMENT_DIRECTION", false);
      sbDisplacementDistance = prop.getB("SUBRUN_DISPLACEMENT_DISTANCE", false);
      direction = Geometry.toRadian(prop.getRange("SUBRUN_DISPLACEMENT_DIRECTION_MIN", "SUBRUN_DISPLACEMENT_DIRECTION_MAX", 0, 0));
      sbRotation = prop.getB("SUBRUN_ROTATION", false);
      sbRotationDirection = prop.getB("SUBRUN_ROTATION_DIRECTION", false);
      sbRotationDistance = prop.getB("SUBRUN_ROTATION_DISTANCE", false);
      sbPropertyName = prop.getS("SUBRUN_PROPERTY_NAME", "");
      // The flag also needs a non-empty property name; a switch with no name stays false.
      sbProperty = prop.getB("SUBRUN_PROPERTY", false) && sbPropertyName.length() > 0;
      sbPropertyRatio = prop.getRange("SUBRUN_PROPERTY_RATIO_MIN", "SUBRUN_PROPERTY_RATIO_MAX", 1, 1);
      sbPropertyFilter = prop.getI("SUBRUN_PROPERTY_FILTER", 0);
      sbPropertyFilterSize = prop.getD("SUBRUN_PROPERTY_FILTER_SIZE", 1);
      filterDelta = prop.getI("TIME_FILTER_DELTA", 1);
      filterType = prop.getI("TIME_FILTER_TYPE", 0);
			// One key drives two things: isColorActive gives the on/off state and getC gives the
			// colour. The same pattern is used for the vectors, curvature, linker and label below.
			trajectory = prop.isColorActive("TRAJECTORY_COLOR", false);			
			colorTrajectoryR = prop.isRandomColor("TRAJECTORY_COLOR");
			colorTrajectory = prop.getC("TRAJECTORY_COLOR", Color.YELLOW);
			colorVectorVelocity = prop.getC("VECTOR_VELOCITY", Color.YELLOW);
			vectorVelocity = prop.isColorActive("VECTOR_VELOCITY", false);
			vectorAcceleration = prop.isColorActive("VECTOR_ACCELERATION", false);
			colorVectorAcceleration = prop.getC("VECTOR_ACCELERATION", Color.RED);
			curvature = prop.isColorActive("CURVATURE", false);
			colorCurvature = prop.getC("CURVATURE", Color.CYAN);
			linker = prop.isColorActive("TRAJECTORY_LINKER", false);
			colorLinker = prop.getC("TRAJECTORY_LINKER", Color.CYAN);
			textLabel = prop.getS("TIME_LABEL", "");
			// The label is enabled only if its colour key is active and textLabel is non-empty.
			label = prop.isColorActive("TIME_LABEL_COLOR", false) && textLabel.length() > 0;
			colorLabel = prop.getC("TIME_LABEL_COLOR", Color.GREEN);
			offsetLabel = prop.getI("TIME_LABEL_OFFSET", 2);
			// The stored object is cast to Font, so a value of another type under this key throws
			// ClassCastException. The default font is size 1.
			fontLabel = (Font) prop.get("TIME_LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1));
      markSize = prop.getI("TIME_MARK_SIZE", 1);
      // Each category colour falls back to colorTrajectory, which is why colorTrajectory must be
      // assigned before these lines.
      colorTrajectory1 = prop.getC("TRAJECTORY_COLOR_MOVING", colorTrajectory);
			colorTrajectory2 = prop.getC("TRAJECTORY_COLOR_DIFFUSING", colorTrajectory);
			colorTrajectory3 = prop.getC("TRAJECTORY_COLOR_MOVING_CONFINED", colorTrajectory);
			colorTrajectory4 = prop.getC("TRAJECTORY_COLOR_DIFFUSING_CONFINED", colorTrajectory);
			colorTrajectory5 = prop.getC("TRAJECTORY_COLOR_NOT_MOVING", colorTrajectory);
			colorTrajectory6 = prop.getC("TRAJECTORY_COLOR_MIXED", colorTrajectory);
			colorTrajectory7 = prop.getC("TRAJECTORY_COLOR_ROTATING", colorTrajectory);
			type = analysis && prop.getB("TIMETYPE");
			// When a key is absent, each of these arrays defaults to six null entries.
			typeTitles = (String[]) prop.get("TIMETYPE_TITLE", new String[6]);
			typeCriteria = (String[]) prop.get("TIMETYPE_CRITERIUM", new String[6]);			
			typeColors = (Color[]) prop.get("TIMETYPE_COLOR", new Color[6]);			
			flag = analysis && prop.getB("TIMEFLAG");
			flagTitles = (String[]) prop.get("TIMEFLAG_OCCURENCE", new String[6]);
			flagCriteria = (String[]) prop.get("TIMEFLAG_CRITERIUM", new String[6]);			
			flagColors = (Color[]) prop.get("TIMEFLAG_COLOR", new Color[6]);
			// Depends on type being assigned earlier: when type is true this is false no matter
			// what the key holds.
			typeDisplacementColor = !this.type && prop.getB("TRAJECTORY_TYPE_DISPLACEMENT", true);	
			filter = option && prop.getB("TIME_FILTER", false);
			criterium = prop.getS("FILTER_CRITERIUM", "");			
			lifespan = prop.getRange("LIFESPAN_MIN", "LIFESPAN_MAX", 0, Double.MAX_VALUE);
			frameStart = prop.getRange("START_MIN", "START_MAX", 0, Double.MAX_VALUE);
			frameEnd = prop.getRange("END_MIN", "END_MAX", 0, Double.MAX_VALUE);					
			lineage = analysis && prop.getB("LINEAGE", false);
      lineageDivisionResult = prop.getB("LINEAGE_DIVISION_RESULT", false);
      // The default is distance.max, so distance must be read first. If DIST_MAX is absent this is
      // NaN.
      distanceLineage = prop.getD("LINEAGE_DIST_MAX", distance.max);
      orientationLineageMode = prop.getI("LINEAGE_ORIENTATION_MODE", 0);
      distanceRawLineage = this.calibration.getRawDistance(distanceLineage);      
      modeLineage = prop.getI("LINEAGE_MODE", 0);
			// The default window is centred on zero with half of distanceLineage on each side. For
			// example, LINEAGE_DIST_MAX 10 gives [-5, 5], and a NaN distance gives NaN bounds.
			deltaXLineage = prop.getRange("LINEAGE_DELTAX_MIN", "LINEAGE_DELTAX_MAX", -distanceLineage/2.0, distanceLineage/2.0);
			deltaYLineage = prop.getRange("LINEAGE_DELTAY_MIN", "LINEAGE_DELTAY_MAX", -distanceLineage/2.0, distanceLineage/2.0);
      deltaXRawLineage = this.calibration.getRawDistance(deltaXLineage);
			deltaYRawLineage = this.calibration.getRawDistance(deltaYLineage);
			lineageLinkerColor = prop.getC("LINEAGE_LINKER_COLOR", Color.CYAN);
    trajectoryMode = prop.getI("TRAJECTORY_MODE", 0);
      // A local gate that timeCorrection and timeDivision both require along with option. It is
      // not kept as a field.
      boolean timeModification = prop.getB("TIME_MODIFICATION", false);
      timeCorrection = option && timeModification && prop.getB("TIME_CORRECTION", false);
    timeCorrectionDelta = prop.getI("TIME_CORRECTION_DELTA", 2);
      timeCorrectionDistance = prop.getD("TIME_CORRECTION_DISTANCE", Double.NaN);
      timeCorrectionDistanceC = this.calibration.getRawDistance(timeCorrectionDistance);
      timeCorrectionAngle = prop.getB("TIME_CORRECTION_ANGLE", true);
      timeCorrectionAcceleration = prop.getB("TIME_CORRECTION_ACCELERATION", true);
      timeCorrectionArea = prop.getB("TIME_CORRECTION_AREA", true);
      timeCorrectionIntensity = prop.getB("TIME_CORRECTION_INTENSITY", true);
      timeCorrectionOverlap = prop.getB("TIME_CORRECTION_OVERLAP", false);
      timeDivision = option && timeModification && prop.getB("TIME_DIVISION", false);
    timeDivisionDelta = prop.getI("TIME_DIVISION_DELTA", 2);
    // Read through getI, so only whole numbers reach this double field.
    timeDivisionDistance = prop.getI("TIME_DIVISION_DISTANCE", 2);
    timePolarityActive = option && prop.getB("TIME_POLARITY", false);
    // When polarity is inactive the mode is forced to 0 instead of being read.
    timePolarityMode = timePolarityActive ? prop.getI("TIME_POLARITY_MODE", 0) : 0;
    timePolarityTolerance = prop.getD("TIME_POLARITY_TOLERANCE", 0);
      filterAssociationRelative = analysis && prop.getB("RELATIVE_FILTER", true);
    distanceMax = Double.NaN;
  }
   
   public ImCalibration getCalibration() {
      return calibration;
   }
   
   public Color getColorTrajectory() {
      // When the random flag is set, each call delegates to Property.getRandomColor and the stored
      // colorTrajectory is not used.
      if(colorTrajectoryR)
         return Property.getRandomColor();
      return colorTrajectory;
   }

 /**
  * Converts the given distance to raw units through the calibration. With no calibration the value
  * is stored unchanged.
  */
 public void setRawDistanceMax(double distance) {
   this.distanceMax = calibration != null ? calibration.getRawDistance(distance) : distance;
 }
 
 /**
  * Stores the value as given, with no calibration conversion, unlike setRawDistanceMax.
  */
 public void setDistanceMax(double distanceMax) {
   this.distanceMax = distanceMax;
 }

 public double getDistanceMax() {
   return distanceMax;
 }

 public boolean isActive() {
    return active;
 }
}
