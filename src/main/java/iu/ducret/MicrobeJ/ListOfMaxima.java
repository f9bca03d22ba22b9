/*
 * Detects maxima for one position and wraps each as a Maxima particle, in a list type where every
 * stored particle is a Maxima. The main get method takes one of two paths. If the mask carries a
 * binary mask processor, each contour in it becomes a maximum. Otherwise, with an intensity image
 * and a positive tolerance, peaks are found with MaximaFinder, optionally grown into areas and
 * split by segmentation. Both paths then share optional overlap removal and sub-pixel fitting on
 * the same working image, and pressing Escape during either loop returns null.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.measure.Measurements;
import ij.plugin.filter.MaximumFinder;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class ListOfMaxima extends ListOfParticle {

    public ListOfMaxima() {
	this(null);
    }

    public ListOfMaxima(Property property) {
	super(property);
    }

    @Override
    public String getTitle() {
	return "Maxima";
    }

    @Override
    public void put(int n, ArrayList<Particle> list) {
	for (Particle p : list) {
	    // Non-Maxima particles are wrapped in a new Maxima so the casts in updateBoundary and
	    // getSubPixelResolution hold for everything added here.
	    put(n, p instanceof Maxima ? p : new Maxima(p));
	}
    }

    /**
     * Return a list of all Maxima
     *
     * @param mask with ROI and maskProcessor
     * @param p Particle
     * @param parameter performed
     * @return list of Maxima
     */
    public static ArrayList<Particle> get(ImMask mask, Particle p, Parameter parameter) {
	// Channel and position come from the particle, which is also passed on as the last argument.
	return get(mask, p.getChannel(), p.getPosition(), parameter, p);
    }

    /**
     * Return a list of all Maxima
     *
     * @param mask with ROI and maskProcessor
     * @param channel
     * @param position
     * @param parameter performed
     * @return list of Maxima
     */
    public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter parameter) {
	return get(mask, channel, position, parameter, null);
    }

    /**
     * Return a list of all Maxima
     *
     * @param mask with ROI and maskProcessor
     * @param channel
     * @param position
     * @param parameter performed
     * @param p Particle
     * @return list of Maxima
     */
    public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter parameter, Particle p) {
	ImageProcessor ip1 = mask.getProcessor();
	// The image is duplicated because later steps invert, filter and set a ROI on it, leaving the
	// mask's own processor untouched.
	ip1 = ip1 != null ? ip1.duplicate() : null;
	ImageProcessor mip = mask.getMaskProcessor();
	ShapeFilter filter = parameter.getShape();
	// A detection mode of 1 or more produces area maxima with a boundary; mode 0 produces point
	// maxima.
	boolean isMaxima2D = filter.modeDetection >= 1;
	ArrayList<Particle> list = new ArrayList<>();

	// 6 = MEAN + STD_DEV
	ImageStatistics st = ip1 != null ? ImageStatistics.getStatistics(ip1, Measurements.MEAN + Measurements.STD_DEV, null) : null;

	if (mip != null) {
	    // Contours are traced only inside the active ROI, then shifted by the mask offset and
	    // scale into image coordinates.
	    mip.setRoi(mask.activeRoi);
	    ContourRoi[] rois = ListOfRoi.translate(ListOfRoi.getContourRoi(mip, false, false),
		    mask.deltaX, mask.deltaY, mask.scale, position);
	    for (ContourRoi roi : rois) {
		Maxima m;
		if (isMaxima2D) {
		    m = new Maxima("m", new Contour(roi, position, parameter.calibration), parameter);
		    m.setPosition(mask.slice, mask.frame);
		    m.setChannel(channel);
		    if (ip1 != null) {
			m.setIntensity(ip1);
		    }
		} else {
		    // In point mode the contour is reduced to its centroid, and the intensity is the pixel
		    // under the truncated centroid.
		    DoublePolygon poly = new DoublePolygon(roi);
		    FloatPoint pt = poly.getCentroid();
		    m = new Maxima("m", pt.x, pt.y, position, parameter.calibration, parameter);
		    m.setPosition(mask.slice, mask.frame);
		    m.setChannel(channel);
		    if (ip1 != null) {
			m.setIntensity((int) ip1.getPixelValue((int) pt.x, (int) pt.y));
		    }
		}
		list.add(m);
		if (MJ.escapePressed()) {
		    return null;
		}
	    }

	} else if (ip1 != null && filter.tolerance > 0) {

	    // Maxima are found as bright peaks, so an image with a light background is inverted first.
	    if (!ImProcessor.isDarkBackground(ip1, parameter)) {
		ip1.invert();
	    }

	    if (filter.isImageFilterActive()) {
		ip1 = applyImageFilter(ip1, filter.imageFilterType, filter.imageFilterSize, false);
	    }

	    ip1.setRoi(mask.activeRoi);

	    // The ROI restricts the search and is removed right after, so later pixel reads and
	    // boundary growth see the full image.
	    Polygon pol = getMaxima(ip1, filter.tolerance, filter.excludeOnEdges);
	    ip1.setRoi((Roi) null);

	    int cutOff = pol.npoints;
	    // Example: 350 maxima found with a cut-off of 200 gives a warning naming the 1-based
	    // position and keeps only the first 200 points.
	    if (pol.npoints > filter.cutOff) {
		MJ.showWarning("Cut-off (" + filter.cutOff + ") has been reached for position " + (position + 1));
		cutOff = filter.cutOff;
	    }

	    Statistics backgroundStats = null;

	    // Background statistics are computed only when the maximum allowed area exceeds the
	    // image's pixel count, e.g. a 100 by 100 image with a maximum area of 20000; otherwise
	    // null is passed to updateBoundary.
	    if (isMaxima2D && filter.maximaMaxArea > (ip1.getWidth() * ip1.getHeight())) {
		backgroundStats = ImStatistics.getBackgroundStatistics(ip1, true, "Triangle");
	    }

	    for (int i = 0; i < cutOff; i++) {
		// After shifting by the mask offset, adding 0.5 places the particle at the center of the
		// detected pixel.
		Maxima m = new Maxima("m", mask.deltaX + pol.xpoints[i] + 0.5, mask.deltaY + pol.ypoints[i] + 0.5,
			position, parameter.calibration, parameter);
		m.setPosition(mask.slice, mask.frame);
		m.setChannel(channel);
		m.setIntensity((int) ip1.getPixelValue(mask.deltaX + pol.xpoints[i], mask.deltaY + pol.ypoints[i]));
		m.setCategory(0, parameter.getShapes());
		if (isMaxima2D) {
		    // The boundary is grown from the peak, then intensity and category are set again for
		    // the new shape.
		    m.updateBoundary(ip1, filter.modeArea, filter.maximaMaxArea, filter.maximaZscore, backgroundStats, true);
		    m.setIntensity(ip1, st);
		    m.setCategory(0, parameter.getShapes());
		}
		list.add(m);
		if (MJ.escapePressed()) {
		    return null;
		}
	    }
	    // The mask receives the full list before segmentation may reshape its members.
	    mask.setMask(list);
	    list = isMaxima2D && filter.maximaSegmentation ? getSegmentation(list, ip1, position, filter.modeArea, parameter) : list;
	}
	// Overlap removal runs in area mode for both the contour path and the peak path.
	if (isMaxima2D && filter.maximaOverlapping) {
	    list = removeOverlapping(list, filter.maximaOverlappingProperty);
	}
	// Sub-pixel fitting needs the working image, so it is skipped when the mask has none.
	return ip1 != null && filter.maximaFit ? getSubPixelResolution(list, ip1, filter) : list;
    }

    /**
     * Return the Polygon of all Maxima for an ImageProcessor
     *
     * @param ip
     * @param tolerance
     * @param excludeOnEdges
     * @return Polygon
     */
    public static Polygon getMaxima(ImageProcessor ip, double tolerance, boolean excludeOnEdges) {
	Rectangle roi = ip.getRoi();

	// A ROI smaller than the image in any direction is cropped, the finder works on the crop, and
	// coordinates are shifted back, e.g. a peak at (3, 4) in a crop starting at (10, 20) is
	// returned as (13, 24).
	if (roi != null && (roi.x > 0 || roi.y > 0 || roi.width < ip.getWidth() || roi.height < ip.getHeight())) {
	    ImageProcessor ip1 = ip.crop();
	    Polygon pol = new MaximaFinder().getMaxima(ip1, tolerance, excludeOnEdges);
	    for (int i = 0; i < pol.npoints; i++) {
		pol.xpoints[i] += roi.x;
		pol.ypoints[i] += roi.y;
	    }
	    return pol;

	} else {
	    // Otherwise a copy is searched, so the finder cannot alter the caller's image.
	    ImageProcessor ip1 = ip.duplicate();
	    return new MaximaFinder().getMaxima(ip1, tolerance, excludeOnEdges);
	}
    }

    /**
     * Update the boundary of all Maxima
     *
     * @param position
     * @param ip
     * @param modeArea
     * @param maximaMaxArea
     * @param maximaZscore
     * @param backgroundStats
     * @param autoThreshold use automatic threshold
     */
    public void updateBoundary(int position, ImageProcessor ip, int modeArea, double maximaMaxArea, double maximaZscore,
	    Statistics backgroundStats, boolean autoThreshold) {
	// Each particle at the position is cast to Maxima, which holds for lists filled through put.
	for (Particle p : toArray(position)) {
	    ((Maxima) p).updateBoundary(ip, modeArea, maximaMaxArea, maximaZscore, backgroundStats, autoThreshold);
	}
    }

    /**
     * Update the shape and the category of all neighboring Maxima
     *
     * @param list of Maxima
     * @param ip for segmentation
     * @param position
     * @param modeArea
     * @param parameter performed containing the FilterShape
     * @return list of segmented Maxima
     */
    public static ArrayList<Particle> getSegmentation(ArrayList<Particle> list,
	    ImageProcessor ip, final int position, int modeArea, Parameter parameter) {
	// With a null image the list is returned unchanged, and particles already segmented are
	// skipped.
	if (ip != null) {
	    ShapeFilter filter = parameter.getShape();
	    ImageProcessor ip1 = ip.duplicate();
	    for (Particle p : list) {
		// Each unsegmented particle collects every other unsegmented particle that overlaps it,
		// and is added to that group last.
		if (p != null && !p.isSegmented()) {
		    ArrayList<Particle> overlappingList = new ArrayList<>();
		    for (Particle o : list) {
			if (!p.equals(o) && o != null && !o.isSegmented() && p.overlaps(o)) {
			    overlappingList.add(o);
			    o = null;
			}
		    }
		    if (overlappingList.size() > 0) {
			overlappingList.add(p);
			final int border = 2;
			int xMin = ip1.getWidth();
			int xMax = 0;
			int yMin = ip1.getHeight();
			int yMax = 0;
			for (Particle o : overlappingList) {
			    Rectangle r = o.getBounds();
			    xMin = Math.min(r.x, xMin);
			    xMax = Math.max(r.x + r.width, xMax);
			    yMin = Math.min(r.y, yMin);
			    yMax = Math.max(r.y + r.height, yMax);
			}
			// The group's bounding box is widened by 2 pixels, clamped at 0 on the low side, so
			// the crop does not cut the shapes at their edges.
			xMin = Math.max(0, xMin - border);
			xMax = xMax + border;
			yMin = Math.max(0, yMin - border);
			yMax = yMax + border;
			ip1.setRoi(xMin, yMin, xMax - xMin, yMax - yMin);
			ImageProcessor cropIp = ip1.crop();

			int refWidth = cropIp.getWidth();
			int refHeight = cropIp.getHeight();
			ByteProcessor refIp = new ByteProcessor(refWidth, refHeight);

			for (Particle o : overlappingList) {
			    Rectangle r = o.getBounds();
			    // The masks are added, clamped at 255, building the union of all overlapping
			    // shapes.
			    refIp.copyBits(o.getMask(), r.x - xMin, r.y - yMin, Blitter.ADD);
			}

			// The scale is the rounded inverse of the segmentation thickness, e.g. 0.5 gives 2 and
			// both images are enlarged twice without interpolation, while 1 gives 1 and no resize.
			int scale = (int) Math.round(1D / filter.maximaSegmentationThickness);
			ByteProcessor mainIp = new MaximaFinder().findMaxima(cropIp, filter.tolerance,
				ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, true, false);
			// When the finder returns no image, an empty one of the crop size is used instead.
			mainIp = mainIp != null ? (ByteProcessor) mainIp.duplicate() : new ByteProcessor(refWidth, refHeight);
			if (scale > 1) {
			    mainIp.setInterpolationMethod(ImageProcessor.NONE);
			    mainIp = (ByteProcessor) mainIp.resize(refWidth * scale, refHeight * scale, false);
			    refIp = (ByteProcessor) refIp.resize(refWidth * scale, refHeight * scale, false);
			}
			mainIp.skeletonize();
			// Holes in the union are filled before the cut so each region is solid.
			ImProcessor.fillHoles(refIp, 255, 0);
			// The skeleton is combined with AND into the filled union, cutting it into one region
			// per maximum.
			refIp.copyBits(mainIp, 0, 0, Blitter.AND);

			// Contours of the cut regions are mapped back by the crop origin and scale into image
			// coordinates.
			ContourRoi[] rois = ListOfRoi.translate(ListOfRoi.getContourRoi(refIp, false, false),
				xMin, yMin, scale, position);
			for (Particle o : overlappingList) {
			    for (int i = 0; i < rois.length; i++) {
				// Each particle takes the first unused region containing its position, and that
				// region is cleared so no two particles receive the same one; each region tested
				// before a match marks the particle as segmented.
				if (rois[i] != null && new DoublePolygon(rois[i]).contains(o.getX(), o.getY())) {
				    o.updateBoundary(new DoublePolygon(rois[i]), modeArea);
				    rois[i] = null;
				    break;
				} else {
				    o.setSegmented(true);
				}
			    }
			}
		    }
		}
	    }
	}
	return list;
    }

    /**
     * Compute the sub-pixel position of all Maxima
     *
     * @param list
     * @param ip
     * @param filter
     * @return list
     */
    public static ArrayList<Particle> getSubPixelResolution(ArrayList<Particle> list, ImageProcessor ip, ShapeFilter filter) {
	// The list is updated in place and returned, and null entries are skipped.
	for (Particle p : list) {
	    if (p != null) {
		((Maxima) p).setSubPixelResolution(ip, filter.maximaFitMethod, filter.maximaFitIteration,
			filter.maximaFitRadius, filter.maximaFitThreshold);
	    }
	}
	return list;
    }

    @Override
    public ListOfMaxima newList() {
	return new ListOfMaxima();
    }

    @Override
    public ParameterPanel newParameterPanel(ParentPanel parent) {
	return new MaximaPanel(parent, parameters.association.isDisplayed());
    }

    @Override
    public Particle newParticle(double x, double y, int slice) {
	// New particles are named "m" followed by the list's increment.
	return new Maxima("m" + getIncrement(), x, y, slice, getCalibration(), getParameters());
    }

    @Override
    public Particle newParticle(Roi roi, int slice) {
	return new Maxima("m" + getIncrement(), roi, slice, getCalibration(), getParameters());
    }

    @Override
    public ListOfMaxima duplicate() {
	// The copy is deep, made by Java serialization, so every reachable field must be serializable.
	return SerializationUtils.clone(this);
    }

}
