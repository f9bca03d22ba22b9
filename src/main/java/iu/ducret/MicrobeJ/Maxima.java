package iu.ducret.MicrobeJ;

import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.measure.CurveFitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayDeque;

/**
 * Particle found as a local intensity maximum.
 */
public class Maxima extends Particle {

    public Maxima(Particle particle) {
        // A null particle gives an empty name and no parameters.
        super(particle != null ? particle.getName() : "", particle, particle != null ? particle.getParameters() : null);
    }

    public Maxima(String name, Contour contour, Parameter parameters) {
        super(name, contour, parameters);
    }

    public Maxima(String name, double x, double y, int position, ImCalibration calibration, Parameter parameters) {
        super(name, x, y, position, calibration, parameters);
    }

    public Maxima(String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(name, roi, position, calibration, parameters);
    }

    /**
     * Grows the spot from its maximum over the neighbouring pixels of ip at or above a level: the
     * background (the mean plus zscore standard deviations of backgroundStats, 0 without them),
     * or with autoThreshold half-way between the maximum and that background. Growth stops at
     * maxArea (calibrated); modeArea 1 turns the region into a circle of the same area.
     */
    public void updateBoundary(ImageProcessor ip, int modeArea, double maxArea, double zscore, Statistics backgroundStats, boolean autoThreshold) {
        // Truncated to the pixel that holds the centre.
        int x0 = (int) getX(), y0 = (int) getY(), w = ip.getWidth(), h = ip.getHeight();
        // With the centre outside the image, the boundary is left as it was.
        if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h) {
            return;
        }
        double background = backgroundStats != null ? backgroundStats.mean + zscore * backgroundStats.stdDev : 0;
        // Peak 200 and background 40 give a level of 120.
        double level = autoThreshold ? (ip.getPixelValue(x0, y0) + background) / 2 : background;
        // The limit is in pixels.
        double limit = calibration.getRawArea(maxArea);
        ByteProcessor region = new ByteProcessor(w, h);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y0 * w + x0);
        region.set(x0, y0, 255);
        // The count starts at 1 for the seed pixel. Growth stops when the limit is reached, even
        // with pixels left in the queue.
        for (int count = 1; !queue.isEmpty() && count < limit; ) {
            int p = queue.poll();
            for (int k = 0; k < 9 && count < limit; k++) {
                // k from 0 to 8 walks the 3×3 neighbourhood: k 0 is (-1, -1), k 4 the pixel
                // itself, already set and so skipped.
                int x = p % w + k % 3 - 1, y = p / w + k / 3 - 1;
                if (x >= 0 && y >= 0 && x < w && y < h && region.get(x, y) == 0 && ip.getPixelValue(x, y) >= level) {
                    region.set(x, y, 255);
                    queue.add(y * w + x);
                    count++;
                }
            }
        }
        Wand wand = new Wand(region);
        wand.autoOutline(x0, y0, 255.0, 255.0, Wand.EIGHT_CONNECTED);
        // Fewer than 3 points make no polygon, and the boundary is left as it was.
        if (wand.npoints > 2) {
            updateBoundary(new DoublePolygon(new PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.POLYGON)), modeArea);
        }
    }

    /**
     * Moves the centre to the sub-pixel position of the spot, read from the mean profiles along x
     * and y over radius pixels around it: their centroid (method 0) or the centre of a Gaussian
     * fitted in at most iterations steps (method 1), kept only when its amplitude reaches
     * threshold and it stays within radius.
     */
    public void setSubPixelResolution(ImageProcessor ip, int method, int iterations, int radius, double threshold) {
        int x0 = (int) getX(), y0 = (int) getY();
        double[] positions = new double[2 * radius + 1];
        double[][] profiles = new double[2][positions.length];
        for (int i = -radius; i <= radius; i++) {
            // Offsets of pixel centres from the integer corner: radius 2 gives -1.5 to 2.5.
            positions[i + radius] = i + 0.5;
            for (int j = -radius; j <= radius; j++) {
                // profiles[0] runs along x, each value the mean of a column of 2·radius+1 pixels.
                // profiles[1] runs along y.
                profiles[0][i + radius] += ip.getPixelValue(x0 + i, y0 + j) / positions.length;
                profiles[1][i + radius] += ip.getPixelValue(x0 + j, y0 + i) / positions.length;
            }
        }
        double[] c = new double[2];
        for (int a = 0; a < 2; a++) {
            double min = new Stat(profiles[a]).min, sum = 0;
            for (int i = 0; i < positions.length; i++) {
                // The minimum is subtracted so that the baseline does not pull the centroid toward
                // the middle.
                c[a] += positions[i] * (profiles[a][i] - min);
                sum += profiles[a][i] - min;
            }
            // A flat profile gives 0.5, the centre of the pixel.
            c[a] = sum > 0 ? c[a] / sum : 0.5;
            if (method == 1) {
                CurveFitter fitter = new CurveFitter(positions, profiles[a]);
                fitter.setMaxIterations(iterations);
                fitter.doFit(CurveFitter.GAUSSIAN);
                double[] p = fitter.getParams();
                // For the Gaussian fit, p[0] is the baseline, p[1] the peak and p[2] the centre. A
                // rejected fit falls back to the pixel centre, not to the centroid.
                c[a] = p[1] - p[0] >= threshold && Math.abs(p[2]) <= radius ? p[2] : 0.5;
            }
        }
        center = new FloatPoint(x0 + c[0], y0 + c[1]);
        if (roi instanceof PointRoi) {
            // A point roi follows the new centre.
            setRoi(new PointRoi(center.x, center.y));
        }
        updateLocation();
    }

    @Override
    public String getTitle() {
        return "Maxima";
    }
}
