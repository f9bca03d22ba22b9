package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Polygon;

/**
 * Fills or erases the pixels inside a polygon.
 */
public class RoiFiller {

    /**
     * Sets the pixels inside the polygon to the foreground value.
     */
    public static void fill(ImageProcessor ip, Polygon polygon) {
        // 255 is the foreground value of an 8-bit mask.
        fill(ip, polygon, 255);
    }

    /**
     * Sets the pixels inside the polygon to 0.
     */
    public static void erase(ImageProcessor ip, Polygon polygon) {
        fill(ip, polygon, 0);
    }

    private static void fill(ImageProcessor ip, Polygon polygon, int value) {
        // The value is set first because fill paints with the processor's current value.
        ip.setValue(value);
        ip.fill(new PolygonRoi(polygon, Roi.TRACED_ROI));
    }
}
