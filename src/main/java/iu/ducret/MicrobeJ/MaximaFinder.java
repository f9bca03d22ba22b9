package iu.ducret.MicrobeJ;

import ij.plugin.filter.MaximumFinder;

/**
 * Finds the local maxima of an image. All of it comes from ImageJ's MaximumFinder.
 */
public class MaximaFinder extends MaximumFinder {

    /**
     * Nothing is overridden; every behaviour is that of MaximumFinder.
     */
    public MaximaFinder() {
    }
}
