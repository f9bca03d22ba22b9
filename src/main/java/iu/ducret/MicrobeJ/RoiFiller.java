package iu.ducret.MicrobeJ;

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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Sets the pixels inside the polygon to 0.
     */
    public static void erase(ImageProcessor ip, Polygon polygon) {
        throw new UnsupportedOperationException("not written yet");
    }
}
