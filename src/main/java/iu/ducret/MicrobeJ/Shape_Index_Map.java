package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

/**
 * Shape index map of an image, computed from the eigenvalues of its Hessian.
 */
public class Shape_Index_Map {

    public static FloatProcessor getShapeIndex(FloatProcessor ip) {
        throw new UnsupportedOperationException("not written yet");
    }
}
