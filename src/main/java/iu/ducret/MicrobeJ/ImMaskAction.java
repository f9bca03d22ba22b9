/*
 * Contract for deriving one mask processor from arrays of mask and ROI processors.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

public interface ImMaskAction {

	public ImageProcessor getMask(ImageProcessor[] masks, ImageProcessor[] rois);

}
