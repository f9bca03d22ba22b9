/*
 * Builds, holds and loads lists of Bacteria particles, each made with a given mode taken from a
 * constructor argument or a property. The static get methods turn a mask into particles in one of
 * two ways. With thresholding on, each contour is tried against the active shape filters in order,
 * and the first one that accepts it decides its category. Otherwise detected maxima become the
 * particles. Pressing Escape during detection makes get return null instead of a list.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.measure.Measurements;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * This class handles a list of bacteria instances
 * 
 */
public class ListOfBacteria extends ListOfParticle {

	public int modeParticle;
	public static final int DEFAULT_MODE = Boundary.MODE_MEDIAN_AXIS;

	public ListOfBacteria() {
		this(DEFAULT_MODE);
	}

	public ListOfBacteria(int modeParticle) {
		this(modeParticle, null);
	}

	public ListOfBacteria(Property p) {
		// The mode comes from the property key MODE, and falls back to DEFAULT_MODE when the
		// property or key is absent.
		this(p != null ? p.getI("MODE", DEFAULT_MODE) : DEFAULT_MODE, p);
	}

	public ListOfBacteria(int modeParticle, Property p) {
		super(p);
		this.modeParticle = modeParticle;
	}

	@Override
	public String getLabel() {
		return "Bacteria";
	}

	@Override
	public void put(int position, Particle particle) {
		// Particles that are not already Bacteria are wrapped with this list's mode, so every
		// stored entry is a Bacteria.
		super.put(position, particle instanceof Bacteria ? particle : new Bacteria(modeParticle, particle), true);
	}

	public static ArrayList<Particle> get(ImageProcessor ip, int channel, int position, Parameter p) {
		return get(new ImMask(ip, 0, 0, p.threshold.scale, p), channel, position, p);
	}

	public static ArrayList<Particle> get(ImMask mask, Particle parent, Parameter p) {
		return get(mask, parent != null ? parent.getChannel() : 0, parent != null ? parent.getPosition() : 0, p,
				parent);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p) {
		return get(mask, channel, position, p, null);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p, Particle parent) {
		ImPlus image = p.getImage();
		ListParticle list = new ListParticle();
		// Top-level detections get index 0, and each nested segmentation level is one deeper than
		// its parent.
		int segmentationIndex = parent != null ? parent.getSegmentationIndex() + 1 : 0;
		boolean isSegmentationEdgeActive = p.isSegmentationEdgeActive();
		boolean isExcludeOnEdges = p.isExcludeOnEdges();
		boolean includeHoles = p.includeHoles;

		if (p.isThresholdActive()) {
			// An inactive parameter set yields an empty list, whereas a null processor or zero
			// active filters below yields null.
			if (!p.isActive())
				return list;
			Contour[] contours = mask.getContour(position, isExcludeOnEdges && !isSegmentationEdgeActive, includeHoles,
					0, Integer.MAX_VALUE, p.calibration);
			int n = contours.length;
			int cutOff = p.getCutOff();
			Range area = p.area;

			boolean isDarkBackground = mask.isDarkBackground(p);
			ShapeFilter[] shapes = p.getShapes();
			int activeFilterCount = p.getActiveShapesCount();
			int firstActiveShape = p.getFirstActiveShape();
			double maxParticleArea = p.getAreaMax();

			Bacteria[] accepted = new Bacteria[shapes.length];
			ImageProcessor ip = mask.getProcessor();
			if (ip == null || activeFilterCount <= 0)
				return null;
			ip.setRoi((Roi) null);
			ImageStatistics stats = ImageStatistics.getStatistics(ip, Measurements.MEAN + Measurements.STD_DEV, null);
			ArrayList<Particle> rejected = new ArrayList<>();
			ArrayList<Particle> segmentation = new ArrayList<>();
			int currentCount = 0;
			int lastShape = 0;
			ImageProcessor[] processor = image != null ? image.getChannelProcessors(position)
					: new ImageProcessor[channel + 1];
			// The mask's own processor replaces the slot for the detected channel, so features and
			// chains read the mask data for that channel.
			processor[channel] = mask.getProcessor();

			for (int i = 0; i < n; i++) {
				Contour c = contours[i];
				if (c == null) {
					if (MJ.escapePressed()) {
						return null;
					}
					continue;
				}
				double area_i = c.getArea();
				// Once cutOff contours have been counted, the remaining ones are skipped without
				// being added, even as refused.
				if (area_i <= 0 || currentCount >= cutOff) {
					if (MJ.escapePressed()) {
						return null;
					}
					continue;
				}
				// Contours whose area falls outside the range are still listed, marked refused,
				// but they do not count toward the cut-off.
				if (area_i < area.min || area_i > maxParticleArea) {
					Bacteria b = new Bacteria(Boundary.MODE_BASIC, "", c, p);
					b.setCategory(Boundary.CATEGORY_REFUSED);
					list.add(b);
					if (MJ.escapePressed()) {
						return null;
					}
					continue;
				}
				currentCount++;

				// A candidate stays in accepted[k] only while it is not accepted; clearing it
				// before the break lets the check after the loop detect that every active shape
				// refused.
				for (int k = 0; k < shapes.length; k++) {
					accepted[k] = null;
					if (shapes[k] == null || !shapes[k].isActive())
						continue;
					lastShape = k;
					c.setParent(parent);
					c.setShapeIndex(k);
					accepted[k] = shapes[k].isChainActive() ? new Chain(shapes[k].mode, "", c, p)
							: new Bacteria(shapes[k].mode, "", c, p);
					accepted[k].setIntensity(ip, stats);
					accepted[k].setChannel(channel);
					accepted[k].setCategory(k, shapes);
					if (accepted[k].isAccepted()) {
						if (shapes[k].feature.isActive()) {
							accepted[k].setFeature(processor, shapes[k].feature);
							accepted[k].setCategory(accepted[k].getFeatureCategory(shapes[k]));
						}
						if (shapes[k].isChainActive()) {
							accepted[k].setChain(channel, processor, shapes[k], isDarkBackground);
						}
						// Acceptance is checked again because the feature or chain step can change
						// the category set just above.
						if (accepted[k].isAccepted()) {
							list.add(accepted[k]);
						} else if (shapes[k].isSegmentationActive()) {
							segmentation.add(accepted[k]);
						} else
							rejected.add(accepted[k]);
						accepted[k] = null;
						break;
					}
				}
				// no shape accepted the contour: keep it with the first active shape
				if (accepted[lastShape] != null) {
					if (shapes[firstActiveShape].isSegmentationActive())
						segmentation.add(accepted[firstActiveShape]);
					else
						rejected.add(accepted[firstActiveShape]);
				}

				if (MJ.escapePressed()) {
					return null;
				}
			}

			if (currentCount >= cutOff)
				MJ.showWarning("Cut-off (" + cutOff + ") has been reached for position " + (position + 1));
			if (!segmentation.isEmpty()) {
				// Each candidate is tagged with the depth computed above, and is replaced by its
				// split pieces only when toSegment says so.
				for (Particle b : segmentation) {
					b.setSegmentationIndex(segmentationIndex);
					if (b.toSegment()) {
						list.addAll(b.getSegmentation(ip, p, isDarkBackground));
					} else {
						list.add(b);
					}
				}
				if (MJ.escapePressed()) {
					return null;
				}
			}
			// Rejected particles are appended last, so the list order is refused and accepted
			// first, then segmented, then rejected.
			list.addAll(rejected);
		} else {
			// Without thresholding, a single shape filter supplies the mode, and every non-null
			// maximum becomes a particle. The final list is then written back into the mask.
			ShapeFilter shape = p.getShape();
			ListOfMaxima lom = new ListOfMaxima();
			lom.set(mask, channel, position, p);

			ImageProcessor ip = mask.getProcessor();
			Particle[] particle = lom.toArray(position);
			for (Particle m : particle) {
				if (m != null) {
					Bacteria b = new Bacteria(shape.mode, "b", m, p);
					b.setIntensity(ip);
					b.setCategory(p.getShapes());
					list.add(b);
				}
				if (MJ.escapePressed()) {
					return null;
				}
			}
			mask.setMask(list);
		}
		return list;
	}

	public void set(Contour[] contours, int position, int c, Parameter p) {
		for (Contour contour : contours) {
			// Only contours whose area lies in the current shape's range are added; null entries
			// are skipped.
			if (contour != null && p.getShape().area.contains(contour.getArea())) {
				Bacteria bacteria = new Bacteria(modeParticle, "p", contour, p);
				bacteria.setCategory(p.getShapes());
				bacteria.setChannel(c);
				add(position, bacteria);
			}
		}
	}

	@Override
	public Particle newParticle(Roi roi, int position) {
		return new Bacteria(modeParticle, "b" + getIncrement(), roi, position, getCalibration(), getParameters());
	}

	@Override
	public ParameterPanel newParameterPanel(ParentPanel parent) {
		return new BacteriaPanel(parent, getParameters().association.isDisplayed());
	}

	@Override
	public EditListPanel getEditPanel(boolean toolbar) {
		return new EditListOfBacteriaPanel(this, toolbar);
	}

	/**
	 * Reads a serialized list from the file. On an I/O or class error it shows the error and
	 * returns a new empty list with the default mode.
	 */
	public static ListOfBacteria load(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			ObjectInputStream ois = new ObjectInputStream(fis);
			ListOfBacteria bacteria = (ListOfBacteria) ois.readObject();
			ois.close();
			fis.close();
			return bacteria;
		} catch (IOException | ClassNotFoundException e) {
			MJ.showError("ListOfBacteria.load: " + e);
		}
		return new ListOfBacteria();
	}

	@Override
	public ListOfBacteria newList() {
		return new ListOfBacteria();
	}

	/**
	 * Builds the list with the property-derived mode before filling it from the mask.
	 */
	public static ListOfParticle getParticles(Object mask, Property p) {
		ListOfBacteria list = new ListOfBacteria(p);
		list.set(mask);
		return list;
	}

}
