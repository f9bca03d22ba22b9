/*
 * Turns an image into a binary mask and then into ROIs and Contours. A mask set through setMask
 * takes precedence. Otherwise getMask builds one from the image by treatment, optional ROI
 * cropping, integer upscaling, optional edge-map computation and thresholding, and caches the
 * result in a transient field. getRoi picks the detection source: manual mode returns nothing, ROI
 * Manager mode copies the manager's ROIs, and otherwise it traces the mask and, when an edge map
 * was built, adjusts each contour toward the edges. The edge map exists only after a generated
 * mask has been built, which getRoi ensures by calling getMask first. getContour then filters the
 * results by area and stamps the slice and frame given to setPosition.
 */
package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.frame.RoiManager;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

public class ImMask extends ImProcessor implements Serializable {

	/**
	 * Upscaling factor between the source image and the mask; mask generation truncates it to an
	 * integer.
	 */
	public double scale;
    public double resolution;
	/**
	 * Offset between mask coordinates and output ROI coordinates; getRoiMask subtracts it to map
	 * ROIs back onto the mask.
	 */
	public int deltaX;
	public int deltaY;
	protected int slice;
	protected int frame;
	private Parameter parameters;
	public ImProcessor userDefinedMask;
	public ImProcessor removeMask;
	/**
	 * Cache of the last mask returned by getMask. It is transient and is rebuilt after
	 * deserialization.
	 */
	private transient ImageProcessor mask;
	/**
	 * Blurred edge map set only during mask generation when edges are active; getRoi uses it for
	 * contour correction.
	 */
	private transient FloatProcessor edge;
	private double edgeFilterSize;
	private double edgeThickness;
	private boolean edgeDebug;
	public transient Roi activeRoi;
	private boolean useRoiManager;
	private boolean isManualDetection;
	public boolean useEdgeCorrection;

	
	public ImMask(ImageProcessor ip) {
		this(ip, 0, 0, 1.0, null);
	}
	
	public ImMask(ImageProcessor ip, int dx, int dy) {
	    this(ip, dx, dy, 1.0, null);
    }
	
	public ImMask(ImageProcessor ip, int dx, int dy, double scale) {
	    this(ip, dx, dy, scale, null);
    }
	
	/**
	 * Delegates with the wrapped processor, then copies the title, which is done only when ip is
	 * non-null.
	 */
	public ImMask(ImProcessor ip, int dx, int dy, double scale, Parameter p) {
		this(ip == null ? null : ip.getProcessor(), dx, dy, scale, p);
		if (ip != null) setTitle(ip.getTitle());
	}
	
	/**
	 * A null Parameter is replaced by a default one. The manual and ROI Manager flags are read
	 * once here, so later changes to the threshold parameters are not seen; only
	 * setRoiManagerActive changes the ROI Manager flag afterwards.
	 */
	public ImMask(ImageProcessor ip, int dx, int dy, double scale, Parameter p) {
		super(ip);
		deltaX = dx;
		deltaY = dy;
		this.scale = scale;
	    parameters = p == null ? new Parameter() : p;
        useRoiManager = parameters.threshold.isRoiManagerActive();
        isManualDetection = parameters.threshold.isManualDetection();
	}
	
	public void setMask(ImageProcessor mask) {
		setMask(mask, false);
	}
	
	
	/**
	 * set the image mask to be filtered
	 * @param mask new binary mask
	 */
	public void setMask(ImageProcessor mask, boolean scaleMask) {
		// Cleared first so a null mask removes any user mask and getMask falls back to generating
		// one.
		userDefinedMask = null;
		if (mask != null) {
			// Works on a copy so later edits to the caller's processor do not reach this mask.
			mask = mask.duplicate();
		    if (scale == 1 || !scaleMask) {
		        userDefinedMask = new ImProcessor(mask);
		    } else {
		        // Nearest-neighbour resizing keeps the mask binary. Example: a 100x80 mask at
		        // scale 2 becomes 200x160.
		        mask.setInterpolationMethod(ImageProcessor.NONE);
		        userDefinedMask = new ImProcessor(mask.resize((int) (mask.getWidth() * scale), (int) (mask.getHeight() * scale)));
		    }
		}
	}
	
	/**
	 * generate a mask with a given list of detected particles
	 * @param particles list of particles to use for the new mask
	 */
	public void setMask(ArrayList<Particle> particles) {
		setMask(ListOfParticle.getMask(particles, width, height));
	}
	
	/**
	 * indicate if no mask is defined, so that it needs to be generated
	 */
	public boolean isMaskEmpty() {
		return userDefinedMask == null || userDefinedMask.getProcessor() == null;
	}
	
	/**
	 * A user mask wins; otherwise a previously stored mask is reused, and a new one is generated
	 * only when none is stored, so parameter changes after the first call have no effect.
	 */
	public ImageProcessor getMask() {
		if (!isMaskEmpty()) {
			mask = userDefinedMask.getProcessor();
		} else {
			mask = mask != null ? mask : getMask(parameters.threshold);
		}
		return mask;
	}

	/**
	 * Unlike getMask, this never generates a mask and returns null when no user mask is set.
	 */
	public ImageProcessor getMaskProcessor() {
		if (!isMaskEmpty()) {
			return userDefinedMask.getProcessor();
		}
		return null;
	}
	
	public ImageProcessor getEdgeProcessor() {
		return edge; 
	}
	
	private ImageProcessor getMask(ThresholdParameter p) {
		ImageProcessor mask = null;
		ImageProcessor ip = getProcessor();
		if (ip != null) {
			mask = ip.duplicate();
			// An already binary byte image is returned as a copy at once, skipping treatment,
			// cropping, scaling and edge detection.
			if ((ip instanceof ByteProcessor) && ((ByteProcessor) ip).isBinary()) {
			    return mask;
			}
			Rectangle r = null;
			int w = mask.getWidth(), h = mask.getHeight();
			if (p.isTreatmentActive()) mask = applyTreatment(mask, p.treatment);
			if (activeRoi != null) {
				r = activeRoi.getBounds();
				// With ROI thresholding the image is cropped before thresholding, so the threshold
				// is computed from the ROI pixels only.
				if (p.isRoiThresholdActive()){
					mask.setRoi(r.x, r.y, r.width, r.height);
					mask = mask.crop();
				}
			}
			// The scale is cast to an integer, so a fractional scale is truncated.
			if (scale != 1.0) {
			    mask.setInterpolationMethod(p.interpolationMethod);
                mask = resize(mask, (int) scale);
            } 
			// The edge map is built from the treated, cropped and scaled image before
			// thresholding. Example: edgeSigma 2 at scale 2 gives filterSize 4, a first blur of
			// sigma 2 and a final blur of sigma 1.
			if (p.isEdgesActive()) {
			    edge = mask.convertToFloatProcessor();
                double filterSize = p.edgeSigma*scale;
                edgeThickness = p.edgeThickness*scale;
			    edgeFilterSize = filterSize/2;
			    edgeDebug = p.edgeDebug;
                GaussianBlur gf = new GaussianBlur();
			    gf.blurFloat(edge, edgeFilterSize, edgeFilterSize, 0.1);
				edge.findEdges();
				gf.blurFloat(edge, filterSize/4, filterSize/4, 0.1);
			}
			if (!isBinary(mask)) { // threshold the image unless it is already binary
			    mask = getThresholdedMask(mask, p, false);
			}
			if (r != null) {
				// Without ROI thresholding the full image was thresholded, so only the scaled ROI
				// rectangle is kept afterwards.
				if (!p.useRoiThreshold) {
					mask.setRoi((int)(r.x*scale), (int)(r.y*scale), (int)(r.width*scale), (int)(r.height*scale));
					mask = mask.crop();
				}
				if (p.isRoiThresholdActive() && p.isEdgesActive()) {
					// Puts the cropped edge map back at its ROI offset in a full-size float image,
					// so edge and mask coordinates agree.
					FloatProcessor e = new FloatProcessor((int) (w*scale), (int) (h*scale));
					e.insert(edge, (int)(r.x*scale), (int)(r.y*scale));
					edge = e;
				}
				// Pastes the ROI result into an empty full-size mask, so everything outside the
				// ROI is background. Example: width 512, scale 2, ROI x=10 gives a 1024-pixel-wide
				// mask with the ROI pasted at x=20.
				ImageProcessor m = new ByteProcessor((int) (w*scale), (int) (h*scale));
				m.invertLut();
				m.copyBits(mask, (int)(r.x*scale), (int)(r.y*scale), Blitter.ADD);
				mask = m;
			}
		}
		return mask;
	}
	
	public Contour[] getContour(int minSize, Parameter param) {
		return getContour(minSize, param.excludeOnEdges, param.includeHoles, param.area.min, param.area.max, param.calibration);
	}
	
	/**
	 * Area bounds are inclusive. Pressing Escape discards the contours collected so far and
	 * returns an empty array.
	 */
	public Contour[] getContour(int minSize, boolean excludeOnEdges, boolean includeHoles, double minArea, double maxArea, ImCalibration calibration) {
		Roi[] rois = getRoi(minSize, excludeOnEdges, includeHoles);
		ArrayList<Contour> al = new ArrayList<Contour>();
		for (Roi roi : rois) {
			if (roi != null) {
  		        Contour contour = new Contour(roi, minSize, calibration);
                if (contour.getArea() >= minArea && contour.getArea() <= maxArea) {
                    contour.setSlice(slice);
                    contour.setFrame(frame);
                    al.add(contour);
                }
                if (MJ.escapePressed()) return new Contour[0];
			}
		}
		return al.toArray(new Contour[0]);
	}
	
	
	public Roi[] getRoi(int minSize, boolean excludeOnEdges, boolean includeHoles) {
		if (isManualDetection) {
			return new Roi[0];
		} else if (useRoiManager) {
			return getRoiFromROIManager(minSize, false);
		} else {
			ImageProcessor mask = getMask();
			if (mask != null) {
			    // Only the bounding rectangle of activeRoi is used at scales other than 1, because
			    // getScaledRoi keeps just the bounds.
			    mask.setRoi(scale == 1 ? activeRoi : getScaledRoi(activeRoi, (int) scale));
			    ContourRoi[] contours = ListOfRoi.getContourRoi(mask, excludeOnEdges, includeHoles);
	    		if (edge != null) {
	    		    // A fixed correction threshold of 0.1 is passed to every contour's edge
	    		    // adjustment.
	    		    double correctionThreshold = 0.1;
	                for (int i = 0; i < contours.length; i++) {
	                    if (contours[i] != null) {
	                        contours[i] = contours[i].adjustEdges(mask, edge, edgeThickness, correctionThreshold, edgeFilterSize, edgeDebug);
	                    }
	                    if (MJ.escapePressed()) return new Roi[0];
	                }
	    		}
	    		return ListOfRoi.translate(contours, deltaX, deltaY, scale, minSize);
			} else {
				return new Roi[0];
			}
		}	 
	}
	
	public static Roi[] getRoiFromROIManager(int minDim) {
		return getRoiFromROIManager(minDim, false);
	}
	
	/**
	 * With minDim 0 every ROI is accepted; otherwise only ROIs at position 0 or minDim+1 are
	 * accepted. For example, minDim 2 accepts positions 0 and 3 and sets both to 3 on the copies.
	 * Cloning leaves the manager's own ROIs unchanged, and with no manager open the result is
	 * empty.
	 */
	public static Roi[] getRoiFromROIManager(int minDim, boolean spline) {
		RoiManager rm = RoiManager.getInstance();
		ArrayList<Roi> al = new ArrayList<Roi>();
		if (rm != null) for (Roi r :  rm.getRoisAsArray()) {
			if (r != null && (minDim == 0 || r.getPosition() == 0 || r.getPosition() == minDim+1)) {
				r = (Roi) r.clone();
				if (spline && r instanceof PolygonRoi)
					((PolygonRoi) r).fitSpline();
				r.setPosition(minDim+1);
				al.add(r);
			}
		}
		return al.toArray(new Roi[0]);
	}
	
	/**
	 * Multiplies the bounding rectangle by the scale; a null ROI stays null.
	 */
	private Roi getScaledRoi(Roi roi, int scale) {
	    if (roi != null) {
	        Rectangle r = roi.getBounds();
	        return new Roi(r.x*scale, r.y*scale, r.width*scale, r.height*scale);
	    }
	    return null;
	}
	
	/**
	 * Produces per-ROI mask crops only at scale 1; at any other scale, or with no mask, the result
	 * is an empty array. Each ROI is cloned and shifted by -deltaX, -deltaY into mask coordinates
	 * before cropping.
	 */
	public ImageProcessor[] getRoiMask(Roi[] rois) {
		ImageProcessor mask = getMask();
		if (mask != null) {
			mask = mask.duplicate();
			ImageProcessor[] ips = new ImageProcessor[rois.length];
			if (scale == 1) {
			    for (int i = 0; i < rois.length; i++) {
    				Roi roi = (Roi) rois[i].clone();
    				Rectangle r = roi.getBounds();
    				roi.setLocation(r.x-deltaX, r.y-deltaY);
    				mask.setRoi(roi);
    				ips[i] = applyMask(roi.getMask(), mask.crop());
    			}
    			return ips;
			}
		}
		return new ImageProcessor[0];
	}
	
	public void setPosition(int slice, int frame) {
		this.slice = slice;
		this.frame = frame;
	}
	
	/**
	 * Overrides the ROI Manager flag read from the parameters at construction.
	 */
	public void setRoiManagerActive(boolean v) {
		useRoiManager = v;
	}
	
	public boolean isRoiManagerActive() {
		return useRoiManager;
	}
	
}
