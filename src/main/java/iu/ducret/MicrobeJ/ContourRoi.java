/*
 * Wraps an ImageJ polygon ROI with an optional raw mask, optional hole ROIs and two flags (on
 * edge, adjusted), all of which carry over to the new ROIs that the transform methods build.
 * translate and scale map every vertex into a new frame and recurse into the holes. adjustEdges
 * smooths and simplifies the outline, then hands it to getCorrectedContour. That method moves each
 * vertex along its own perpendicular axis onto a maximum of an edge image. The adjusted result is
 * shifted back to image coordinates. setPosition passes the stack position on to the holes so they
 * stay with the outer contour.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Point;

public class ContourRoi extends PolygonRoi {

    /**
     * Null unless one of the setRawMask overloads has run; translate and adjustEdges give each
     * copy a duplicate only when this is non-null.
     */
    private Mask mask;
    /**
     * May be null, and getHolesCount and hasHoles treat null as zero holes. In translated or
     * adjusted copies, any entry that is not a ContourRoi stays null in the new array.
     */
    private Roi[] holes;
    private boolean edge;
    private boolean adjusted;

    public ContourRoi(float[] xPoints, float[] yPoints, int nPoints, int type) {
        super(xPoints, yPoints, nPoints, type);
    }

    public ContourRoi(int[] xPoints, int[] yPoints, int nPoints, int type) {
        super(xPoints, yPoints, nPoints, type);
    }

    public void setRawMask(Mask mask) {
        this.mask = mask;
    }

    public void setRawMask(ImageProcessor ipMask) {
        setRawMask(ipMask, 0);
    }

    /**
     * The offset goes straight to the Mask constructor; the single-argument overload passes 0.
     */
    public void setRawMask(ImageProcessor ipMask, double offset) {
        this.mask = new Mask(ipMask, offset);
    }

    public Mask getRawMask() {
        return this.mask;
    }

    public void setHoles(Roi[] holes) {
        this.holes = holes;
    }

    public Roi[] getHoles() {
        return holes;
    }

    public int getHolesCount() {
        return holes != null ? holes.length : 0;
    }

    public boolean hasHoles() {
        return holes != null && holes.length > 0;
    }

    public void setOnEdge(boolean isOnEdge) {
        this.edge = isOnEdge;
    }

    public boolean isOnEdge() {
        return edge;
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    public boolean isAdjusted() {
        return adjusted;
    }

    @Override
    public void setPosition(int n) {
        // Each hole gets the same stack position, so a slice-restricted overlay draws the holes
        // together with the outer contour.
        super.setPosition(n);
        if (holes != null) {
            for (Roi roi : holes) {
                roi.setPosition(n);
            }
        }
    }

    public ContourRoi translate(int xOffset, int yOffset) {
        return translate(xOffset, yOffset, 1.0);
    }

    /**
     * Each coordinate is divided by the binning factor before the offset is added. For example,
     * factor 2 and offset (10, 5) take vertex (40, 20) to (30, 15). Holes go through the same
     * mapping recursively.
     */
    public ContourRoi translate(int xOffset, int yOffset, double binningFactor) {
        // Early return shares this instance instead of copying, and it triggers only when both
        // offsets are zero and the factor is 1.0.
        if (xOffset == 0 && yOffset == 0 && binningFactor == 1.0) {
            return this;
        }
        FloatPolygon polygon = DoublePolygon.getFloatPolygon(this);
        for (int i = 0; i < polygon.npoints; i++) {
            polygon.xpoints[i] = (float) (polygon.xpoints[i] / binningFactor + xOffset);
            polygon.ypoints[i] = (float) (polygon.ypoints[i] / binningFactor + yOffset);
        }
        // The copy is always built as Roi.POLYGON, whatever type this ROI was created with.
        ContourRoi contourRoi = new ContourRoi(polygon.xpoints, polygon.ypoints, polygon.npoints, Roi.POLYGON);
        if (mask != null) {
            // The mask is duplicated with the binning factor only; the offsets are not passed to
            // it.
            Mask translatedMask = mask.duplicate(binningFactor);
            contourRoi.setRawMask(translatedMask);
        }
        if (holes != null) {
            ContourRoi[] translatedHoles = new ContourRoi[holes.length];
            for (int i = 0; i < holes.length; i++) {
                if (holes[i] instanceof ContourRoi) {
                    translatedHoles[i] = ((ContourRoi) holes[i]).translate(xOffset, yOffset, binningFactor);
                }
            }
            contourRoi.setHoles(translatedHoles);
        }
        contourRoi.setOnEdge(edge);
        // Both flags are copied unchanged, unlike adjustEdges, which always marks its result as
        // adjusted.
        contourRoi.setAdjusted(isAdjusted());
        return contourRoi;
    }

    public ContourRoi scale(double binningFactor) {
        // A factor of 1.0 hits the early return in translate, so the caller gets this same
        // instance back.
        return translate(0, 0, binningFactor);
    }

    public ContourRoi adjustEdges(
            ImageProcessor ipFeature, ImageProcessor ipEdge,
            double step, double threshold, double continuity, boolean showResult) {
        int iIterate = 2;
        DoublePolygon dp = new DoublePolygon(this);
        Point offset = ListOfRoi.getOrigin(ipFeature);
        // The working polygon is made relative to the origin of ipFeature, which is the frame in
        // which ipEdge is then sampled.
        dp.translate(-offset.x, -offset.y);

        Overlay overlay = showResult ? new Overlay() : null;
        DoublePolygon smooth = Contour.getButterworthSmoothedPolygon(dp, iIterate, 0.2, 1, 0, 1);
        int approx = 4;
        // Smoothing with two Butterworth passes and then simplifying reduce the vertex count and
        // the noise before each vertex is probed for an edge.
        smooth.simplify(approx, 2);
        // An overlay exists only when showResult is set, so the correction draws its debug points
        // only in that case.
        DoublePolygon rect = getCorrectedContour(smooth, ipEdge, step, threshold, continuity, overlay);

        if (overlay != null) {
            Roi roi1 = smooth.getRoi();
            roi1.setStrokeColor(Color.blue);
            overlay.add(roi1);
            Roi roi2 = rect.getRoi();
            roi2.setStrokeColor(Color.green);
            overlay.add(roi2);
            ImProcessor.show("edge>", ipEdge, overlay);
        }
        // This shift back to image coordinates must come after the overlay is built, because the
        // overlay is shown on ipEdge in the local frame.
        rect.translate(offset.x, offset.y);
        ContourRoi contourRoi = new ContourRoi(rect.xpoints, rect.ypoints, rect.npoints, Roi.POLYGON);
        if (mask != null) {
            // The mask is copied without any binning factor, because the adjustment does not
            // rescale the ROI.
            contourRoi.setRawMask(mask.duplicate());

        }
        if (holes != null) {
            ContourRoi[] adjustedHoles = new ContourRoi[holes.length];
            for (int i = 0; i < holes.length; i++) {
                if (holes[i] instanceof ContourRoi) {
                    // Holes are adjusted with showResult false, so only the outer contour opens a
                    // display.
                    adjustedHoles[i] = ((ContourRoi) holes[i]).adjustEdges(ipFeature, ipEdge, step, threshold, continuity, false);
                }
            }
            contourRoi.setHoles(adjustedHoles);
        }
        contourRoi.setOnEdge(edge);
        contourRoi.setAdjusted(true);
        return contourRoi;
    }

    /**
     * This overload passes a null overlay, so nothing is drawn.
     */
    public static DoublePolygon getCorrectedContour(DoublePolygon polygon, ImageProcessor ipEdge, double length, double threshold, double continuity) {
        return getCorrectedContour(polygon, ipEdge, length, threshold, continuity, null);
    }

    public static DoublePolygon getCorrectedContour(
            DoublePolygon polygon, ImageProcessor ipEdge,
            double step, double threshold, double weight, Overlay overlay) {
        return getCorrectedContour(polygon, ipEdge, step, threshold, weight, overlay, null);
    }

    public static DoublePolygon getCorrectedContour(
            DoublePolygon polygon, ImageProcessor ipEdge,
            double step, double threshold, double weight, Overlay overlay, DoublePolygon ancestor) {
        // Null input or a null edge image returns the polygon unchanged, and so does a polygon of
        // 10 or fewer points (2 × linearAxisSigma). The neighbours five vertices before and after
        // each vertex must exist. A step of zero or less returns a plain duplicate with no
        // correction.
        if (polygon == null || ipEdge == null) {
            return polygon;
        }
        double continuity = 4;
        boolean relative = true;
        int linearAxisSigma = 5;
        if (polygon.npoints <= 2 * linearAxisSigma) {
            return polygon;
        }
        if (step > 0) {
            int iterate = 1;
            double res = Math.ceil(step);
            for (int i = 0; i < iterate; i++) {
                DoublePolygon corrected = new DoublePolygon(2);
                int n = polygon.npoints;
                for (int j = 0; j < n; j++) {
                    int index = -1;
                    DoublePolygon axis = polygon.getPerpendicularAxis(j, 1, res, false);
                    // Neighbour indices wrap around the closed contour. With n = 20, vertex 2 uses
                    // vertices 17 and 7, and vertex 18 uses vertices 13 and 3.
                    int iIndex = j - linearAxisSigma >= 0 ? j - linearAxisSigma : n + (j - linearAxisSigma);
                    int fIndex = j + linearAxisSigma < n ? j + linearAxisSigma : j + linearAxisSigma - n;
                    double firstAngle = Geometry.getSignedAngle(
                            polygon.xpoints[iIndex], polygon.ypoints[iIndex],
                            polygon.xpoints[j], polygon.ypoints[j],
                            axis.xpoints[0], axis.ypoints[0]);
                    FloatPoint center = DoublePolygon.getCurvatureCenter(
                            polygon.xpoints[iIndex], polygon.ypoints[iIndex],
                            polygon.xpoints[j], polygon.ypoints[j],
                            polygon.xpoints[fIndex], polygon.ypoints[fIndex]);
                    double secondAngle = Geometry.getSignedAngle(
                            polygon.xpoints[iIndex], polygon.ypoints[iIndex],
                            polygon.xpoints[j], polygon.ypoints[j],
                            center.x, center.y);
                    // orient the axis so that it starts on the side of the curvature center
                    if ((firstAngle > 0 && secondAngle < 0) || (firstAngle < 0 && secondAngle > 0)) {
                        axis.reverse();
                    }
                    // The curvature is the inverse radius of the circle through the three
                    // vertices.
                    double radius = Geometry.getDist(polygon.xpoints[j], polygon.ypoints[j], center.x, center.y);
                    double curvature = 1.0 / radius;
                    axis.interpolate(res / 20);
                    // When the axis is 2 or shorter, no profile is read, index stays -1 and the
                    // vertex is kept as it is.
                    if (axis.getLength(true) > 2) {
                        ipEdge.setInterpolationMethod(ImageProcessor.BILINEAR);
                        // The edge image is sampled bilinearly along the axis, median-filtered and
                        // normalized before maxima above the threshold are searched for.
                        double[] profile = Profile.getProfil(ipEdge, axis);
                        profile = Geometry.medianFilter(profile, 2);
                        profile = Geometry.normalize(profile);
                        int[] maxima = Geometry.findMaxima(profile, threshold, relative);
                        double min = Double.MAX_VALUE;
                        double maxIndex = profile.length - 1;
                        // Picks the maximum whose position is nearest the middle of the profile.
                        // With 41 samples (maxIndex 40), maxima at 10 and 24 give deltas of 0.25
                        // and 0.1, so index 24 is chosen.
                        for (int k = 0; k < maxima.length; k++) {
                            double delta = Math.abs(0.5 - maxima[k] / maxIndex);
                            if (delta < min) {
                                min = delta;
                                index = maxima[k];
                            }
                            if (overlay != null) {
                                overlay.add(new PointRoi(axis.xpoints[index], axis.ypoints[index]));
                            }
                        }
                    }
                    if (overlay != null) {
                        overlay.add(new PointRoi(axis.xpoints[0], axis.ypoints[0]));
                        DoublePolygon p = new DoublePolygon(6);
                        p.addPoint(axis.getFirst());
                        p.addPoint(axis.getLast());
                        overlay.add(p.getRoi());
                    }
                    FloatPoint adjusted;
                    if (index >= 0) {
                        adjusted = axis.getPoint(index);
                        if (relative) {
                            FloatPoint first = axis.getFirst();
                            FloatPoint last = axis.getLast();
                            // shift the detected edge by a curvature-dependent amount
                            double a = 1 - (Geometry.getDist(first, adjusted) + Math.abs(curvature) * continuity)
                                    / Geometry.getDist(first, last);
                            adjusted = DoublePolygon.getInterpolatedPoint(first, last, a);
                        }
                    } else {
                        // Without a usable maximum, the vertex keeps its original position.
                        adjusted = polygon.getPoint(j);
                    }
                    corrected.addPoint(adjusted);
                    if (ancestor != null) {
                        ProjectionPoint pp = ancestor.getProjectionOrthogonal(adjusted);
                        double deltaAncestor = Geometry.getDist(axis.getFirst(), pp)
                                - Geometry.getDist(axis.getFirst(), adjusted);
                    }
                }
                // The corrected polygon replaces the input, so any later pass works on the moved
                // vertices.
                polygon = corrected.duplicate();
            }
            return polygon;
        } else {
            return polygon.duplicate();
        }
    }

}
