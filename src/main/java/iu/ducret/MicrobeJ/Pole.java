/*
 * Finds one end (pole) of a cell-like shape from its outline and medial axis, then measures it.
 * The constructor asks getPoleAxes for a stretch of medial axis, walked from its first point until
 * a stop rule is met, plus the transversal line where the walk stopped. The reversed stretch gives
 * origin (the cut point), tip (the axis start) and their midpoint, and the transversal line gives
 * width. getPolePolygon then cuts the outline along that line into the pole region, which
 * getEccentricity, getRoi and setToOverlay read.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

public class Pole implements Serializable {

    /**
     * Only stored and returned by setIndex and getIndex; nothing else in the class reads it.
     */
    private int index;
    /**
     * Pole region cut from the outline. It is null in MODE_BASIC and an empty polygon when the cut
     * fails.
     */
    private final DoublePolygon pPole;
    /**
     * Cut point: the first point of the reversed axis stretch, where the pole meets the rest of
     * the shape.
     */
    public final FloatPoint origin;
    public final FloatPoint center;
    /**
     * The medial axis's first point, which is the last point of the reversed stretch.
     */
    public final FloatPoint tip;
    /**
     * Distance between the two ends of the transversal line at the cut, or NaN when there is no
     * usable line.
     */
    public final float width;
    public final float length;
    /**
     * Lazy cache for getEccentricity. Being transient, it is null after deserialization and is
     * recomputed on the next call.
     */
    private transient double [] ecentricity;
    /**
     * Only MODE_EQUIDISTANT changes the stop rule in getPoleAxes; every other value uses the
     * default rule. MODE_BASIC also skips building the pole polygon.
     */
    public static final int MODE_BASIC = -1;
    public static final int MODE_WIDTH = 0;
    public static final int MODE_EQUIDISTANT = 1;
    public static final int MODE_ADVANCED = 2;
    /**
     * Default interpolation step along the axis, also used when a non-positive resolution is
     * passed.
     */
    public static final double RESOLUTION = 0.5;
    public static final String [] MODE_NAME = {"Default", "Equidistant"};
    
    public Pole(DoublePolygon outline, DoublePolygon medialAxis, int mode, double minWidth) {
        this(outline, medialAxis, mode, minWidth, RESOLUTION);
    }
    
    public Pole(DoublePolygon outline, DoublePolygon medialAxis, int mode, double minWidth, double resolution) {
        // A zero or negative step is replaced by the default, so 0 becomes 0.5.
        resolution = resolution <= 0 ? RESOLUTION : resolution;
        DoublePolygon [] axes = getPoleAxes(mode, outline, medialAxis, minWidth, resolution);
        // Origin and tip need a stretch of at least two points. Otherwise the points are default
        // FloatPoints and both sizes are NaN.
        if (axes[0] != null && axes[0].npoints > 1) { 
            origin = new FloatPoint(axes[0].xpoints[0], axes[0].ypoints[0]);
            tip = new FloatPoint(axes[0].xpoints[axes[0].npoints - 1], axes[0].ypoints[axes[0].npoints - 1]);
            center = new FloatPoint((origin.x + tip.x) / 2, (origin.y + tip.y) / 2);
            width = axes.length > 1 && axes[1] != null && axes[1].npoints > 1 ? (float) Geometry.getDist(axes[1].getFirst(), axes[1].getLast()) : Float.NaN;
            length = (float) Geometry.getDist(tip, origin);
        } else {
            origin = new FloatPoint();
            tip = new FloatPoint();
            center = new FloatPoint();
            length = Float.NaN;
            width = Float.NaN;
        }
        pPole = mode != MODE_BASIC ? getPolePolygon(outline, axes) : null;
    }
        
    public void setIndex(int index){
        this.index = index;
    }
    
    public int getIndex(){
        return index;
    }
    
    public DoublePolygon getPolygon(){
        return pPole;
    }
        
    /**
     * Returns 4 ratios at angles π/2, π/3, π/6 and 0 from the axis (step π/6). Each is the mean,
     * over both sides, of the distance from origin to the pole edge divided by the distance to
     * that side's cut end. Entry 0 is therefore 1, and the last uses the tip for both sides. A
     * half-disc centred on origin gives all ones, while a longer pole gives a last entry above 1.
     */
    public double[] getEccentricity(){
        if (ecentricity == null) {
            ecentricity = new double[4];
            double [] f = {-1, 1};
            double [] s = new double [2];
            double [] s0 = new double [2];
            double [] e = new double [2];
            double step = (Math.PI / 2) / (ecentricity.length - 1);
            if (pPole == null || pPole.npoints <= 2) {
                // No pole region, or one with two points or fewer, is treated as round: all ones.
                Arrays.fill(ecentricity, 1);
            } else {
                // Leaves out the cut-line midpoint that getPolePolygon appends last, so the first
                // and last points are the two cut ends.
                DoublePolygon pole = pPole.sub(0, pPole.npoints - 2);
                // Orients the edge so its first point lies on a fixed side of the origin-to-tip
                // line, which keeps f[0] and f[1] matched to the same sides.
                if (Geometry.getSignedAngle(tip, origin, pole.getFirst()) > 0) {
                    pole.reverse();
                }
                for (int i = 0; i < ecentricity.length; i++) {
                    double angle = Math.PI / 2 - i * step;
                    for (int j = 0 ; j < 2; j++) {
                        FloatPoint p;
                        if (i == 0) {
                            p = j == 0 ? pole.getFirst() : pole.getLast();
                        } else if (i == ecentricity.length - 1) {
                            p = tip;
                        } else {
                            p = DoublePolygon.getProjection(origin, tip, pole, f[j] * angle);
                        }
                        s[j] = Geometry.getDist(origin, p);
                        if (i == 0) {
                            s0[j] = s[j];
                        }
                        e[j] = s[j] / s0[j];
                    }
                    ecentricity[i] = Geometry.mean(e);                    
                }               
            }
        }
        return ecentricity;
    }
        
    /**
     * Returns null in MODE_BASIC, where no pole polygon is built.
     */
    public Roi getRoi(){
        DoublePolygon pole = getPolygon();
        return pole != null ?  pole.getRoi() : null;
    }
    
    /**
     * With tip set, draws a copy of the pole polygon and a separate two-point segment joining that
     * copy's first and last points. Otherwise it draws the polygon alone. pPole must be non-null.
     */
    public void setToOverlay(Overlay overlay, Color color, double width, boolean tip){
        if (tip) {
            DoublePolygon roi = pPole.duplicate(6);
            roi.resize(-1);
            overlay.add(roi.getRoi("", color, width, true));
            DoublePolygon t = new DoublePolygon(6);
            t.addPoint(roi, 0);
            t.addPoint(roi, roi.npoints - 1);
            overlay.add(t.getRoi("", color, width, false));
        } else {
            overlay.add(pPole.getRoi("", color, width, false));
        }
    }
    
    /**
     * Returns {axis from cut point to pole end, transversal line at the cut}. Both stay null when
     * outline is null, the medial axis has two points or fewer, or no point meets the stop rule.
     * medialAxis must be non-null whenever outline is.
     */
    public static DoublePolygon [] getPoleAxes(int poleMode, DoublePolygon outline, DoublePolygon medialAxis, double minWidth, double resolution) {        
        DoublePolygon [] result = new DoublePolygon[2];
        if (outline != null && medialAxis.npoints > 2) {   
            DoublePolygon axis;
            // On a long axis, only its first half is walked, which keeps the search at this end.
            // For example, 21 points give sub(0, 11).
            if (medialAxis.getLength() > 2 * minWidth) {
                axis = medialAxis.sub(0, (int) Math.ceil(medialAxis.npoints / 2) + 1);
            } else {
                axis = medialAxis.duplicate();
            }
            // Resampling makes poleLength grow in small, even steps, so the stop point lands close
            // to the threshold.
            axis.interpolate(resolution);
            boolean done = false;
            double poleLength = 0;
            double transervalLength;
            DoublePolygon medialLine;
            for (int i = 1; i < axis.npoints; i++) {
                poleLength += Geometry.getDist(axis.xpoints[i], axis.ypoints[i], axis.xpoints[i - 1], axis.ypoints[i - 1]);
                medialLine = Axis.getTranservalAxis(i, axis, outline);
                // A width is taken only when the line has three points: two on the outline and the
                // middle one on the axis. Otherwise it is NaN, which never passes a width test.
                if (medialLine.npoints == 3) {
                    transervalLength = medialLine.getLength(true);
                } else {
                    transervalLength = Double.NaN;
                }
                switch (poleMode) {
                    case MODE_EQUIDISTANT:
                        // Needs a valid width, then stops once the walked length reaches half of
                        // it, or once it reaches minWidth. With a width of 4 and minWidth 10, the
                        // walk stops at length 2.
                        done = !Double.isNaN(transervalLength) && (poleLength >= transervalLength / 2 || transervalLength >= minWidth);
                        break;
                    default:
                        // Stops once the walked length reaches minWidth / 2 (5 for minWidth 10),
                        // or once a valid width reaches minWidth.
                        done = poleLength >= minWidth / 2 || !Double.isNaN(transervalLength) && transervalLength >= minWidth;
                }
                if (done) {
                    // The stretch is reversed so it runs from the cut point to the pole end, as
                    // the constructor expects.
                    result[0] = axis.sub(0, i);
                    result[0].reverse();
                    result[1] = medialLine.duplicate();
                    break;
                }
            }
        } 
        return result;
    }
    
    /**
     * Cuts the pole part out of the outline, using the transversal axis
     * (axes[1]) as the cut line and keeping the side closest to the pole tip.
     * @param outline
     * @param axes
     * @return the pole polygon, or an empty polygon
     */
    public static DoublePolygon getPolePolygon(DoublePolygon outline, DoublePolygon [] axes) {
        if (outline != null 
                && outline.npoints > 0
                && axes != null
                && axes[0] != null
                && axes[0].npoints > 0
                && axes[1] != null
                && axes[1].npoints > 2) {
            // Splits the outline at one end of the cut line, then splits the first piece at the
            // other end, which leaves the two sides of the cut.
            DoublePolygon [] npoly = outline.split(axes[1].xpoints[0], axes[1].ypoints[0]);
            if (npoly.length > 0 
                    && npoly[0].npoints > 0) {
                npoly = npoly[0].split(axes[1].xpoints[2], axes[1].ypoints[2]); // M++
                if (npoly.length > 1) {
                    DoublePolygon pole;
                    double x = axes[0].xpoints[axes[0].npoints - 1];
                    double y = axes[0].ypoints[axes[0].npoints - 1];
                    // The pole side is the piece whose farthest point from the pole end is nearer.
                    // The body-side piece reaches much farther away.
                    pole = npoly[0].getMaxDist(x, y) > npoly[1].getMaxDist(x, y) ? npoly[1] : npoly[0];
                    // Closes the region through the cut line's middle point, the one on the axis.
                    pole.addPoint(axes[1].xpoints[1], axes[1].ypoints[1]); // M+
                    pole.setType(Roi.POLYGON);
                    return pole;
                }
            }
        }
        return new DoublePolygon();
    } 
    
    /**
     * These distance helpers return NaN when the reference point's coordinates are NaN, and
     * getCenterDistWith(Pole) also does so for a null pole.
     */
    public double getDistWith(double x, double y) {
        return !Double.isNaN(origin.x) && !Double.isNaN(origin.y) ? Geometry.getDist(x, y, (double) origin.x, (double) origin.y) : Double.NaN;
    }   
    
    public double getCenterDistWith(double x, double y) {
        return !Double.isNaN(center.x) && !Double.isNaN(center.y) ? Geometry.getDist(x, y, (double) center.x, (double) center.y) : Double.NaN;
    }
    public double getCenterDistWith(Pole p) {
        return !Double.isNaN(center.x) && !Double.isNaN(center.y) && p != null ? Geometry.getDist((double) p.center.x, (double) p.center.y, (double) center.x, (double) center.y) : Double.NaN;
    }
    public double getTipDistWith(double x, double y) {
        return !Double.isNaN(tip.x) && !Double.isNaN(tip.y) ? Geometry.getDist(x, y, (double) tip.x, (double) tip.y) : Double.NaN;
    }
    
}
