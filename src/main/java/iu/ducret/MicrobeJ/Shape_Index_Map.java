package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

/**
 * Shape index map of an image, computed from the eigenvalues of its Hessian.
 */
public class Shape_Index_Map {

    /**
     * From -1 for a bright cap, through -0.5 for a bright ridge and 0 where flat, to 1 for a dark
     * cup. Each value comes from the 3x3 neighbourhood that ends at its pixel, so the map lies one
     * pixel down and right of the image, as its caller expects.
     */
    public static FloatProcessor getShapeIndex(FloatProcessor ip) {
        int w = ip.getWidth(), h = ip.getHeight();
        FloatProcessor si = new FloatProcessor(w, h);
        // Starting at 2 keeps the neighbourhood x-2..x, y-2..y inside the image; the first two
        // rows and columns stay 0.
        for (int y = 2; y < h; y++) {
            for (int x = 2; x < w; x++) {
                double c = ip.getf(x - 1, y - 1);
                // Second differences at the neighbourhood centre (x - 1, y - 1).
                double fxx = ip.getf(x, y - 1) - 2 * c + ip.getf(x - 2, y - 1);
                double fyy = ip.getf(x - 1, y) - 2 * c + ip.getf(x - 1, y - 2);
                double fxy = (ip.getf(x, y) - ip.getf(x, y - 2) - ip.getf(x - 2, y) + ip.getf(x - 2, y - 2)) / 4;
                // Eigenvalues t + d and t - d: the index is 2/pi atan((l1 + l2) / (l1 - l2)).
                double t = (fxx + fyy) / 2;
                double d = Math.sqrt((fxx - fyy) * (fxx - fyy) / 4 + fxy * fxy);
                double v = 2 / Math.PI * Math.atan(t / d);
                // A flat patch gives t = d = 0 and so NaN, which is written as 0; d = 0 with t not
                // 0 gives plus or minus 1.
                si.setf(x, y, Double.isNaN(v) ? 0 : (float) v);
            }
        }
        si.resetMinAndMax();
        return si;
    }
}
