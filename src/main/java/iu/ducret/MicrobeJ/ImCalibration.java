/*
 * Holds the spatial and temporal scale of an image: pixel sizes, origins, frame rate and unit
 * names. It can be filled from an ImageJ Calibration, from a single scale and unit, or read back
 * from XML. The get methods convert raw pixel or frame values into calibrated ones, and the getRaw
 * methods reverse the spatial conversions. Distance, area, velocity and Stat conversions all use
 * pixelWidth alone. getUnits caches a plural unit name in the units field, and setUnit clears that
 * cache so the next call rebuilds it.
 */
package iu.ducret.MicrobeJ;

import ij.measure.Calibration;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImCalibration implements Serializable, Xmlable {

    public double pixelWidth = 1.0;
    public double pixelHeight = 1.0;
    public double pixelDepth = 1.0;
    public double frameInterval;
    public double fps;
    public double xOrigin;
    public double yOrigin;
    public double zOrigin;
    public String info;
    public String unit = "pixel";
    public String yunit;
    public String zunit;
    public String units;
    public String timeUnit = "sec";
    private static final long serialVersionUID = 1L;

    
    public ImCalibration() {
    }

    /**
     * Applies one scale to both x and y, and reuses the unit for yunit and units. zunit and
     * timeUnit become empty strings, so getZUnit returns "" rather than falling back to unit.
     */
    public ImCalibration(double scale, String unit) {
        this.pixelWidth = scale;
        this.pixelHeight = scale;
        pixelDepth = 1.0;
        frameInterval = 1.0;
        fps = 1.0;
        xOrigin = 0.0;
        yOrigin = 0.0;
        zOrigin = 0.0;
        info = "";
        this.unit = unit;
        yunit = unit;
        zunit = "";
        units = unit;
        timeUnit = "";
    }

    /**
     * Copies every field from an ImageJ Calibration, reading the unit names through its getters.
     */
    public ImCalibration(ij.measure.Calibration calibration) {
        this.pixelWidth = calibration.pixelWidth;
        this.pixelHeight = calibration.pixelHeight;
        this.pixelDepth = calibration.pixelDepth;
        this.frameInterval = calibration.frameInterval;
        this.fps = calibration.fps;
        this.xOrigin = calibration.xOrigin;
        this.yOrigin = calibration.yOrigin;
        this.zOrigin = calibration.zOrigin;
        this.info = calibration.info;
        this.unit = calibration.getUnit();
        this.yunit = calibration.getYUnit();
        this.zunit = calibration.getZUnit();
        this.units = calibration.getUnits();
        this.timeUnit = calibration.getTimeUnit();
    }

    /**
     * True when any pixel dimension differs from 1.0 or the unit is not "pixel"; origins and time
     * are not checked.
     */
    public boolean scaled() {
        return pixelWidth != 1.0 || pixelHeight != 1.0 || pixelDepth != 1.0 || !unit.equals("pixel");
    }

    /**
     * Null or empty becomes "pixel" and "um" becomes "µm". units is reset to null so getUnits
     * derives the plural from the new unit.
     */
    public void setUnit(String unit) {
        if (unit == null || unit.equals("")) {
            this.unit = "pixel";
        } else {
            if (unit.equals("um")) {
                unit = "µm"; 
            }
            this.unit = unit;
        }
        units = null;
    }

    public void setXUnit(String unit) {
        setUnit(unit);
    }

    public void setYUnit(String unit) {
        yunit = unit;
    }

    public void setZUnit(String unit) {
        zunit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Short label: "pixel" gives "p", "micron" gives "µm", and any other unit is returned
     * unchanged.
     */
    public String getFormattedUnit() {
        if (unit.equals("pixel")) {
            return "p";
        } else if (unit.equals("micron")) {
            return "µm";
        }
        return unit;
    }

    public String getXUnit() {
        return unit;
    }

    /**
     * A null yunit falls back to the x unit.
     */
    public String getYUnit() {
        return yunit != null ? yunit : unit;
    }

    public String getZUnit() {
        return zunit != null ? zunit : unit;
    }

    /**
     * Lazily derives and caches the plural, for example "micron" gives "microns". An unlisted unit
     * such as "µm" is used as it is, and the cached value stays until setUnit clears it.
     */
    public String getUnits() {
        if (units == null) {
            if (unit.equals("pixel")) {
                units = "pixels";
            } else if (unit.equals("micron")) {
                units = "microns";
            } else if (unit.equals("inch")) {
                units = "inches";
            } else {
                units = unit;
            }
        }
        return units;
    }

    /**
     * Null or empty falls back to "sec", the same as the field default.
     */
    public void setTimeUnit(String timeUnit) {
        if (timeUnit == null || timeUnit.equals("")) {
            this.timeUnit = "sec";
        } else {
            this.timeUnit = timeUnit;
        }
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    /**
     * Example: x=110, xOrigin=10, pixelWidth=0.065 gives (110-10)*0.065 = 6.5.
     */
    public double getX(double x) {
        return (x - xOrigin) * pixelWidth;
    }

    public double getY(double y) {
        return (y - yOrigin) * pixelHeight;
    }

    /**
     * Scales by pixelWidth only, so pixelHeight never affects distances.
     */
    public double getDistance(double d) {
        return d * pixelWidth;
    }

    public double[] getDistance(double[] d) {
        double[] values = new double[d.length];
        for (int i = 0; i < d.length; i++) {
            values[i] = getDistance(d[i]);
        }
        return values;
    }

    /**
     * Computes in double, then narrows each value back to float.
     */
    public float[] getDistance(float[] d) {
        float[] values = new float[d.length];
        for (int i = 0; i < d.length; i++) {
            values[i] = (float) getDistance(d[i]);
        }
        return values;
    }

    public double getInvDistance(double d) {
        return d / pixelWidth;
    }

    /**
     * Squares pixelWidth, so with pixelWidth 0.1 an area of 200 pixels becomes 2.0.
     */
    public double getArea(double d) {
        return d * pixelWidth * pixelWidth;
    }

    public double getZ(double z) {
        return (z - zOrigin) * pixelDepth;
    }

    /**
     * Inverse of getX: 6.5/0.065 + 10 gives back 110.
     */
    public double getRawX(double x) {
        return x / pixelWidth + xOrigin;
    }

    public double getRawY(double y) {
        return y / pixelHeight + yOrigin;
    }

    /**
     * A zero input returns 0.0 directly, so a zero pixelWidth cannot turn it into NaN (0/0).
     */
    public double getRawDistance(double v) {
        if (v == 0.0) {
            return 0.0;
        }
        return v / pixelWidth;
    }

    /**
     * A max at or above Double.MAX_VALUE is treated as unbounded and kept. Dividing it by a pixel
     * width below 1, for example 0.1, would otherwise overflow to infinity.
     */
    public Range getRawDistance(Range range) {
        double min = getRawDistance(range.min);
        double max = range.max >= Double.MAX_VALUE ? Double.MAX_VALUE : getRawDistance(range.max);
        return new Range(min, max);
    }

    public FloatPoint getCoord(FloatPoint p) {
        return new FloatPoint(getX(p.x), getY(p.y), getZ(p.z));
    }

    public double getRawArea(double a) {
        return a / (pixelWidth * pixelWidth);
    }

    /**
     * Frame number divided by frames per second: frame 10 at fps 2 gives 5.0. An fps of zero gives
     * infinity.
     */
    public double getTime(int frame) {
        return frame / fps;
    }

    /**
     * Converts a per-frame pixel displacement to calibrated units per time unit. Example: 5 pixels
     * per frame, pixelWidth 0.1, fps 2 gives 0.5*2 = 1.0.
     */
    public double getVelocity(double v) {
        return getDistance(v) * fps;
    }

    public double getInvTime(double t) {
        return t * fps;
    }

    public double getFrame(double t) {
        return t * fps;
    }

    /**
     * Passes pixelWidth, narrowed to float, to the Stat constructor together with the source Stat;
     * getInvStat passes its reciprocal instead.
     */
    public Stat getStat(Stat s) {
        return new Stat(s, (float) pixelWidth);
    }

    public Stat getInvStat(Stat s) {
        return new Stat(s, (float) (1 / pixelWidth));
    }

    /**
     * Only the three pixel sizes and the unit are compared; origins, time settings and the y and z
     * units are ignored. A null unit on cal would throw here.
     */
    public boolean equals(ImCalibration cal) {
        if (cal == null) {
            return false;
        }
        boolean same = true;
        if (cal.pixelWidth != pixelWidth || cal.pixelHeight != pixelHeight || cal.pixelDepth != pixelDepth) {
            same = false;
        }
        if (!(cal.unit.equals(unit))) {
            same = false;
        }
        return same;
    }

    /**
     * Returns a string containing this image's scaling and unit.
     */
    public String toString() {
        return "w=" + pixelWidth + ", h=" + pixelHeight + ", d=" + pixelDepth + ", unit=" + unit;
    }

    /**
     * yunit, zunit and units are written only when non-null, so getObject can restore them as null
     * through hasAttribute.
     */
    public Element getElement(Document doc) {
        Element cal = doc.createElement("calibration");
        cal.setAttribute("pixelWidth", XmlParser.toString(pixelWidth));
        cal.setAttribute("pixelHeight", XmlParser.toString(pixelHeight));
        cal.setAttribute("pixelDepth", XmlParser.toString(pixelDepth));
        cal.setAttribute("frameInterval", XmlParser.toString(frameInterval));
        cal.setAttribute("fps", XmlParser.toString(fps));
        cal.setAttribute("xOrigin", XmlParser.toString(xOrigin));
        cal.setAttribute("yOrigin", XmlParser.toString(yOrigin));
        cal.setAttribute("zOrigin", XmlParser.toString(zOrigin));
        cal.setAttribute("info", info);
        cal.setAttribute("unit", unit);
        if (yunit != null) cal.setAttribute("yunit", yunit);
        if (zunit != null) cal.setAttribute("zunit", zunit);
        if (units != null) cal.setAttribute("units", units);
        cal.setAttribute("timeUnit", timeUnit);
        return cal;
    }

    /**
     * Builds a new instance and never reads this one's fields. A null element yields the defaults:
     * pixel sizes 1.0, unit "pixel" and timeUnit "sec".
     */
    public Object getObject(Element element) {
        ImCalibration cal = new ImCalibration();
        if (element != null) {
            cal.pixelWidth = XmlParser.todouble(element.getAttribute("pixelWidth"));
            cal.pixelHeight = XmlParser.todouble(element.getAttribute("pixelHeight"));
            cal.pixelDepth = XmlParser.todouble(element.getAttribute("pixelDepth"));
            cal.frameInterval = XmlParser.todouble(element.getAttribute("frameInterval"));
            cal.fps = XmlParser.todouble(element.getAttribute("fps"));
            cal.xOrigin = XmlParser.todouble(element.getAttribute("xOrigin"));
            cal.yOrigin = XmlParser.todouble(element.getAttribute("yOrigin"));
            cal.zOrigin = XmlParser.todouble(element.getAttribute("zOrigin"));
            cal.info = element.getAttribute("info");
            cal.unit = element.getAttribute("unit");
            cal.yunit = element.hasAttribute("yunit") ? element.getAttribute("yunit") : null;
            cal.zunit = element.hasAttribute("zunit") ? element.getAttribute("zunit") : null;
            cal.units = element.hasAttribute("units") ? element.getAttribute("units") : null;
            cal.timeUnit = element.getAttribute("timeUnit");
        }
        return cal;
    }

}
