/*
 * Samples image intensities along a line ROI or a polygon path. All constructors end in setProfil,
 * which copies the path and sets bilinear interpolation. For width 1 it resamples the path and
 * reads one interpolated pixel per point; for wider lines it straightens a band and reduces each
 * column to one statistic.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Profile {

    private double [] profile;
    private DoublePolygon polygon;
    
    public Profile(ImageProcessor ip, Roi roi) {
        this(ip, roi, getLineWidth(roi));
    }

    public Profile(ImageProcessor ip, Roi roi, double lineWidth) {
        this(ip, roi, lineWidth, 0);
    }
    
    public Profile(ImageProcessor ip, Roi roi, double lineWidth, int method) {
        this(ip, roi, lineWidth, method, 0.5);
    }
    
    public Profile(ImageProcessor ip, Roi roi, double lineWidth, int method, double interval) {
        int type = roi.getType();
        // Only line-type ROIs are sampled. Any other type leaves both fields null, so the getters
        // return empty results.
        if (type == Roi.LINE || type == Roi.POLYLINE || type == Roi.FREELINE) {
            // The width is rounded up, so 2.3 becomes 3.
            setProfil(ip, new DoublePolygon(roi), (int) Math.ceil(lineWidth), method, interval);
        }
    }
    
    public Profile(ImageProcessor ip, DoublePolygon polygon, double lineWidth, int method, double interval) {
        setProfil(ip, polygon, (int) Math.ceil(lineWidth), method, interval);
    }
    
    /**
     * The stroke width is rounded to the nearest integer; a null ROI gives 1. A stroke width of 0
     * also takes the single-pixel path.
     */
    static int getLineWidth(Roi roi) {
        return roi != null ? Math.round(roi.getStrokeWidth()) : 1;
    }
    
    public double [] getProfile() {
        return profile != null ? profile : new double[0];
    }
    
    public double [] getX() {
        return polygon != null ? Geometry.toDouble(polygon.xpoints) : new double[0];
    }
       
    public double [] getY() {
        return polygon != null ? Geometry.toDouble(polygon.ypoints) : new double[0];
    }   
    
    public DoublePolygon getPolygon() {
        return polygon != null ? polygon : new DoublePolygon();
    }
    
    
    private void setProfil(ImageProcessor ip, DoublePolygon polygon, int lineWidth, int method, double interval) {
        this.polygon = polygon.duplicate();
        ip.setInterpolationMethod(ImageProcessor.BILINEAR);
        if (lineWidth <= 1) {
            if (interval > 0) {
                // An interval of zero or less keeps the path's own vertices as sample points.
                this.polygon.interpolate(interval);
            }
            this.profile = getProfil(ip, this.polygon);
        } else {
            this.profile = getProfil(ip, this.polygon, lineWidth, method);
            this.polygon.setSize(this.profile.length);
        }
    }
    
    public static double [] getProfil(ImageProcessor ip, DoublePolygon polygon) {
        return getProfil(ip, polygon, 1, 0);
    }
    
    public static double [] getProfil(ImageProcessor ip, DoublePolygon polygon, int lineWidth) {
        return getProfil(ip, polygon, lineWidth, 0);
    }

    public static double [] getProfil(ImageProcessor ip, DoublePolygon polygon, int lineWidth, int method) {
        // A non-positive method selects statistic code 3 for getStat.
        int m = method > 0 ? method : 3;
        double [] result;
        if (polygon != null && ip != null) {
            if (polygon.npoints > 1) {
                if (lineWidth <= 1) {
                    result = new double[polygon.npoints];
                    int width = ip.getWidth();
                    int height = ip.getHeight();
                    for (int i = 0; i < polygon.npoints; i++) {
                        // Points outside the image give NaN instead of a pixel value, so the
                        // result keeps one entry per point.
                        if (polygon.xpoints[i] >= 0 && polygon.xpoints[i] < width && polygon.ypoints[i] >= 0 && polygon.ypoints[i] < height) {
                            result[i] = ImProcessor.getInterpolatedPixel(polygon.xpoints[i], polygon.ypoints[i], ip, width, height);
                        } else {
                            result[i] = Double.NaN;
                        }
                    }
                } else {
                    // Produces one result per column of the straightened image. Each column is
                    // read top to bottom without interpolation and reduced by getStat.
                    ImageProcessor ipp = ImProcessor.straightenLine(polygon, ip, lineWidth);
                    int width = ipp.getWidth();
                    int height = ipp.getHeight();
                    result = new double[width];
                    ipp.setInterpolate(false);
                    for (int i = 0; i < width; i++) {
                        result[i] = Geometry.getStat(m, ipp.getLine(i, 0, i, height - 1));
                    }
                }
            } else if (polygon.npoints == 1) {
                result = new double [1];
                // A single point is read directly, without the bounds check and whatever the line
                // width.
                result[0] = ImProcessor.getInterpolatedPixel(polygon.xpoints[0], polygon.ypoints[0], ip);
            } else {
                result = new double[0];
            }
        } else {
            result = new double[0];
        }
        return result;
    }    
}
