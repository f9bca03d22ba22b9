/*
 * Keeps a particle list whose entries are Filament objects and builds filaments from a mask. The
 * static get methods first find a maxima mask, taking it from the mask or detecting maxima when
 * the shape tolerance is positive. They can also dilate an exclusion mask taken from the
 * parameters. Each contour with raw area above one then becomes a Filament placed at the mask's
 * slice and frame. A null result means Escape was pressed during the scan, while an empty list
 * means no maxima mask was available.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

/**
 * This class handles a list of filament instances
 * 
 */
public class ListOfFilament extends ListOfParticle {
	public ListOfFilament() {
		this(null);
	}

	public ListOfFilament(Property p) {
		super(p);
	}

	@Override
	public void put(int position, ArrayList<Particle> particle) {
		for (Particle p : particle) {
			if (p != null) {
				// Null entries are skipped, and any particle that is not already a Filament is
				// wrapped in a new one, so the list only receives Filaments.
				put(position, p instanceof Filament ? p : new Filament(p));
			}
		}
	}

	public static ArrayList<Particle> get(ImMask mask, Particle parent, Parameter p) {
		// Channel and position are read from the parent, so parent must be non-null here.
		return get(mask, parent.getChannel(), parent.getPosition(), p, parent);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p) {
		return get(mask, channel, position, p, null);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p, Particle parent) {
		ImageProcessor ip = mask.getProcessor();
		ImageProcessor maxima = mask.getMaskProcessor();
		ShapeFilter shape = p.getShape();
		// Maxima are detected only when the mask has no mask processor of its own and tolerance is
		// positive; with tolerance zero and no mask processor, maxima stays null and an empty list
		// is returned.
		if (maxima == null && shape.tolerance > 0) {
			ListOfMaxima lom = new ListOfMaxima();
			lom.set(mask, channel, position, p);
			lom.setCategory(Boundary.CATEGORY_ACCEPTED);
			maxima = lom.getMask(position, ip.getWidth(), ip.getHeight());
		}
		ArrayList<Particle> list = new ArrayList<>();
		if (maxima != null) {
			ImageProcessor excludeMask = null;
			if (shape.excludeBoundary) {
				ImPlus bacteriaMask = (ImPlus) p.get("BACTERIA_MASK");
				if (bacteriaMask != null) {
					excludeMask = bacteriaMask.getProcessorP(0, position);
					if (excludeMask != null) {
						// The exclusion processor is grown by excludeBoundaryDilate before
						// contours receive it as their parent mask.
						ImProcessor.dilate(excludeMask, shape.excludeBoundaryDilate);
					}
				}
			}
			// Contours are read from the mask itself; the maxima mask only decides whether this
			// step runs.
			ArrayList<Particle> filament = getFilament(mask, position, p, excludeMask);
			if (filament == null)
				return null;
			for (Particle f : filament) {
				// Entries that are not Filaments are not added to the result.
				if (f instanceof Filament) {
					Filament ff = (Filament) f;
					ff.setPosition(mask.slice, mask.frame);
					ff.setCategory(p.getShapes());
					// The boundary is refined against the intensity processor only for accepted
					// filaments when axis correction is on.
					if (ff.isAccepted() && shape.axisCorrection) {
						ff.updateBoundary(ip);
					}
					list.add(ff);
				}
				// Checked after every particle; pressing Escape discards all work done so far and
				// returns null.
				if (MJ.escapePressed()) {
					return null;
				}
			}
		}
		return list;
	}

	private static ArrayList<Particle> getFilament(ImMask mask, int position, Parameter p) {
		return getFilament(mask, position, p, null);
	}

	private static ArrayList<Particle> getFilament(ImMask mask, int position, Parameter p, ImageProcessor excludeMask) {
		Contour[] contours = mask.getContour(position, p);
		ArrayList<Particle> list = new ArrayList<>();
		for (Contour contour : contours) {
			// Contours with a raw area of one or less are skipped.
			if (contour.getRawArea() > 1) {
				contour.setParentMask(excludeMask);
				list.add(new Filament("", contour, p));
				if (MJ.escapePressed()) {
					return null;
				}
			}
		}
		return list;
	}

	@Override
	public String getLabel() {
		return "Filament";
	}

	@Override
	public ListOfFilament newList() {
		return new ListOfFilament();
	}

	@Override
	public ParameterPanel newParameterPanel(ParentPanel parent) {
		return new MaximaPanel(parent, parameters.association.isDisplayed());
	}

	@Override
	public Particle newParticle(Roi roi, int position) {
		// New filaments are labelled "f" followed by the list's increment counter, with a contour
		// built from the ROI using this list's calibration.
		return new Filament("f" + getIncrement(), new Contour(roi, position, getCalibration()), getParameters());
	}

	@Override
	public ListOfFilament duplicate() {
		// Deep copy through Java serialization, so every object reachable from this list must be
		// Serializable.
		return SerializationUtils.clone(this);
	}

}
