/*
 * Bacteria is a Particle subtype that mostly delegates to Particle and classifies shapes against
 * ShapeFilter ranges. Its factory methods create Bacteria objects and ListOfBacteria lists that
 * keep the current mode. getCategory and the static isAccepted pair test a particle or a Boundary
 * against filter ranges, and the mode they use decides which measurements are checked.
 * getAssociationProperties adds counts of localisation types and of polar children to the
 * association values. setChain splits this particle into named sub-particles with
 * FeatureSegmentation.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class Bacteria extends Particle {

    public Bacteria(int mode, String name, Roi roi, int p, ImCalibration cal, Parameter params) {
        super(mode, name, roi, p, cal, params);
    }

    public Bacteria(int mode, String name, Particle p) {
        super(mode, name, p);
    }

    public Bacteria(int mode, Particle p) {
        // The name keeps everything after the first character of p's name and puts "b" in front,
        // so "p12" becomes "b12". A null p gives an empty name.
        this(mode, (p != null) ? "b" + p.getName().substring(1) : "", p);
    }

    public Bacteria(int mode, String name, Contour contour, Parameter params) {
        super(mode, name, contour, params);
    }

    @Override
    public ListOfBacteria newList() {
        // The new list is created in this particle's current mode.
        return new ListOfBacteria(getMode());
    }

    @Override
    public Particle toParticle(Roi roi) {
        // The copy takes this particle's position, calibration and parameters but gets an empty
        // name. Slice and frame are set on the next line, after construction.
        Particle p = new Bacteria(getMode(), "", roi, getPosition(), getCalibration(), getParameters());
        p.setPosition(getSlice(), getFrame());
        return p;
    }

    @Override
    public ArrayList<Particle> get(ImMask mask, int sliceNumber, int frameNumber, Parameter params) {
        // Detection from the mask is delegated to the static ListOfBacteria method for the given
        // slice and frame.
        return ListOfBacteria.get(mask, sliceNumber, frameNumber, params);
    }

    @Override
    public ArrayList<Particle> get(ImMask mask, Parameter params) {
        return ListOfBacteria.get(mask, this, params);
    }

    /**
     * Counts the children whose association with this bacterium is polar, with one count per pole
     * index. The array always has at least two entries, so indices 0 and 1 are valid even when the
     * pole count is 0 or 1. If there are three poles the array has length 3, but counts[2] stays 0
     * because only pole indices 0 and 1 are counted. An empty list or a pole count of zero returns
     * all zeros.
     */
    public int[] getNbPolarParticle(ArrayList<Particle> list) {
        int nbPole = getPoleCount();
        int[] counts = new int[Math.max(2, nbPole)];
        if (list.size() > 0 && nbPole > 0) {
            for (Particle child : list) {
                if (child != null && child.getAssociationCount() > 0) {
                    // Only the association that links the child to this particle is considered.
                    // Children associated only with other particles give null here and are
                    // skipped.
                    Association a = child.getAssociation(this);
                    if (a != null && a.isPolar()) {
                        if (a.indicePole >= 0 && a.indicePole < 2) {
                            counts[a.indicePole]++;
                        }
                    }
                }
            }
        }
        return counts;
    }

    @Override
    public int getCategory(ShapeFilter s) {

        if (s != null) {
            if (!isOnEdge()) {

                // Switching on the lower of the two modes means the less detailed mode picks the
                // checks. The final test mode >= s.mode fails whenever the particle's mode is
                // below the filter's. So a pass is only possible when the minimum equals s.mode,
                // and the filter's mode is the branch that can accept.
                switch (Math.min(mode, s.mode)) {
                    case MODE_MEDIAN_AXIS:
                    case MODE_INTERPOLATED:
                        // A particle with status WRONG skips the range tests and falls through to
                        // the segment or refused decision below.
                        if (!isStatus(WRONG)) {
                            // attributesMax bypasses the block of shape range checks. The
                            // position, pole, junction, hole and mode checks still apply. A NaN
                            // intensity or z-score counts as a pass. The x and y ranges are both
                            // tested only when xActive is set, unless advancedAttributesMax is
                            // set.
                            if (s.attributesMax
                                    || (s.area.contains(area)
                                    && s.length.contains(length)
                                    && (Double.isNaN(getIntensity()) || s.intensity.contains(getIntensity()))
                                    && (Double.isNaN(getZscore()) || s.zscore.contains(getZscore()))
                                    && s.solidity.contains(solidity)
                                    && s.width.contains(width)
                                    && s.widthRange.contains(getWidthStat())
                                    && s.circularity.contains(circularity)
                                    && s.curvature.contains(curvature)
                                    && s.widthVariation.contains(getWidthVariation())
                                    && s.sinuosity.contains(sinuosity)
                                    && s.angularity.contains(getAngularity())
                                    && s.angularityRange.contains(getAngularityStat())
                                    && s.angularityVariation.contains(getAngularityAmplitude()))
                                    && (s.advancedAttributesMax
                                    || ((!s.xActive || s.x.contains(getCalibratedX()))
                                    && (!s.xActive || s.y.contains(getCalibratedY()))))
                                    && s.nbPole.contains(getPoleCount())
                                    && s.nbJunction.contains(getJunctionCount())
                                    && s.nbHole.contains(getHolesCount())
                                    && mode >= s.mode) {
                                // In the median-axis and interpolated modes, a shape that passes
                                // gets its final category from the feature test, not a plain
                                // accept.
                                return getFeatureCategory(s);
                            }
                        }
                        break;
                    case MODE_SMOOTHED:
                        if (!isStatus(WRONG)) {
                            // The smoothed mode checks a smaller set: area, circularity, solidity,
                            // width, length, intensity and z-score, plus position and holes. There
                            // are no pole, junction or curvature tests.
                            if (s.attributesMax
                                    || (s.area.contains(area)
                                    && s.circularity.contains(circularity)
                                    && s.solidity.contains(solidity)
                                    && s.width.contains(width)
                                    && s.length.contains(length)
                                    && (Double.isNaN(getIntensity()) || s.intensity.contains(getIntensity()))
                                    && (Double.isNaN(getZscore()) || s.zscore.contains(getZscore())))
                                    && (!s.xActive || s.x.contains(getCalibratedX()))
                                    && (!s.xActive || s.y.contains(getCalibratedY()))
                                    && s.nbHole.contains(getHolesCount())
                                    && mode >= s.mode) {
                                // A shape that passes in smoothed mode is accepted directly,
                                // without a feature test.
                                return CATEGORY_ACCEPTED;
                            }
                        }
                        break;
                    default:
                        // The default branch does not check WRONG status and tests only area,
                        // circularity, solidity, intensity, z-score, position and holes.
                        if (s.attributesMax
                                || (s.area.contains(area)
                                && s.circularity.contains(circularity)
                                && s.solidity.contains(solidity)
                                && (Double.isNaN(getIntensity()) || s.intensity.contains(getIntensity()))
                                && (Double.isNaN(getZscore()) || s.zscore.contains(getZscore())))
                                && (!s.xActive || s.x.contains(getCalibratedX()))
                                && (!s.xActive || s.y.contains(getCalibratedY()))
                                && s.nbHole.contains(getHolesCount())
                                && mode >= s.mode) {
                            return CATEGORY_ACCEPTED;
                        }
                        break;
                }
            }
            // A particle that touches the edge or fails every test is marked as a segment
            // candidate if its area is at least twice the filter's minimum area, and refused
            // otherwise. With area.min = 1.0, an area of 2.5 gives CATEGORY_SEGMENT and 1.5 gives
            // CATEGORY_REFUSED.
            return (area >= 2 * s.area.min) ? CATEGORY_SEGMENT : CATEGORY_REFUSED;
        }
        // With no filter there is nothing to test, so the particle is accepted.
        return CATEGORY_ACCEPTED;
    }

    /**
     * Filters are tried in array order, and the first active one that accepts wins. Its index is
     * stored as the boundary's morphology. If no filter accepts, including when the array is
     * empty, the boundary is marked refused.
     */
    public static boolean isAccepted(Boundary boundary, Parameter params) {
        ShapeFilter[] shapes = params.getShapes();

        for (int i = 0; i < shapes.length; i++) {
            if (shapes[i] != null && shapes[i].isActive()) {
                if (isAccepted(boundary, shapes[i])) {
                    boundary.setCategory(CATEGORY_ACCEPTED);
                    boundary.setMorphology(i);
                    return true;
                }
            }
        }
        boundary.setCategory(CATEGORY_REFUSED);
        return false;
    }

    /**
     * A null boundary is always accepted. When boundary is non-null, s must not be null because
     * s.mode is read.
     */
    public static boolean isAccepted(Boundary boundary, ShapeFilter s) {
        if (boundary != null) {
            if (!boundary.isOnEdge()) {

                int mode = boundary.getMode();
                // As in getCategory, the final mode >= s.mode test means acceptance only happens
                // in the branch of the filter's mode.
                switch (Math.min(mode, s.mode)) {
                    case MODE_MEDIAN_AXIS:
                    case MODE_INTERPOLATED:
                        if (!boundary.isStatus(WRONG)) {
                            // Here attributesMax skips only the area and length checks, and every
                            // other range below still applies. This is narrower than in
                            // getCategory, and no x or y position is tested.
                            if ((s.attributesMax
                                    || (s.area.contains(boundary.getArea())
                                    && s.length.contains(boundary.getLength())))
                                    && (Double.isNaN(boundary.getIntensity()) || s.intensity.contains(boundary.getIntensity()))
                                    && (Double.isNaN(boundary.getZscore()) || s.zscore.contains(boundary.getZscore()))
                                    && s.solidity.contains(boundary.getSolidity())
                                    && s.width.contains(boundary.getWidth())
                                    && s.widthRange.contains(boundary.getWidthStat())
                                    && s.circularity.contains(boundary.getCircularity())
                                    && s.curvature.contains(boundary.getCurvature())
                                    && s.widthVariation.contains(boundary.getWidthVariation())
                                    && s.sinuosity.contains(boundary.getSinuosity())
                                    && s.angularity.contains(boundary.getAngularity())
                                    && s.angularityRange.contains(boundary.getAngularityStat())
                                    && s.angularityVariation.contains(boundary.getAngularityAmplitude())
                                    && s.nbPole.contains(boundary.getPoleCount())
                                    && s.nbJunction.contains(boundary.getJunctionCount())
                                    && s.nbHole.contains(boundary.getHolesCount())
                                    && mode >= s.mode) {
                                return true;
                            }
                        }
                        break;
                    case MODE_SMOOTHED:
                        if (!boundary.isStatus(WRONG)) {
                            // In smoothed mode attributesMax skips only area and circularity.
                            // Solidity, width, length, intensity, z-score and holes are still
                            // checked.
                            if ((s.attributesMax
                                    || (s.area.contains(boundary.getArea())
                                    && s.circularity.contains(boundary.getCircularity())))
                                    && s.solidity.contains(boundary.getSolidity())
                                    && s.width.contains(boundary.getWidth())
                                    && s.length.contains(boundary.getLength())
                                    && (Double.isNaN(boundary.getIntensity()) || s.intensity.contains(boundary.getIntensity()))
                                    && (Double.isNaN(boundary.getZscore()) || s.zscore.contains(boundary.getZscore()))
                                    && s.nbHole.contains(boundary.getHolesCount())
                                    && mode >= s.mode) {
                                return true;
                            }
                        }
                        break;
                    default:
                        // The default branch ignores WRONG status and skips the area, circularity,
                        // solidity, intensity and z-score checks when attributesMax is set.
                        if (s.attributesMax
                                || (s.area.contains(boundary.getArea())
                                && s.circularity.contains(boundary.getCircularity())
                                && s.solidity.contains(boundary.getSolidity())
                                && (Double.isNaN(boundary.getIntensity()) || s.intensity.contains(boundary.getIntensity()))
                                && (Double.isNaN(boundary.getZscore()) || s.zscore.contains(boundary.getZscore())))
                                && s.nbHole.contains(boundary.getHolesCount())
                                && mode >= s.mode) {
                            return true;
                        }
                        break;
                }
            }
        } else {
            return true;
        }
        // A boundary on the edge, one with WRONG status in the first two branches, or one that
        // fails the tests ends here as not accepted.
        return false;
    }

    @Override
    public AssociationPropertyValue getAssociationProperties(ArrayList<Particle> children) {
        // The inherited properties are computed first, and the localisation and polarity values
        // are added to them.
        AssociationPropertyValue v = super.getAssociationProperties(children);
        ArrayList<Association> associations = toAssociations(children);
        // nb[0] holds the number of children and nb[1 + i] the count for localisation type i. This
        // relies on types having no more entries than LOCALISATION_NAME.
        int[] nb = new int[1 + Association.LOCALISATION_NAME.length];
        int[] types = Association.getLocalisationTypeCount(associations);

        nb[0] = children.size();
        for (int i = 0; i < types.length; i++) {
            nb[i + 1] += types[i];
        }

        // One value is written per localisation name, holding the number of children of that type,
        // or zero if none.
        for (int i = 0; i < Association.LOCALISATION_NAME.length; i++) {
            v.set(Association.LOCALISATION_NAME[i], nb[1 + i]);
        }

        // The array holds at least two entries, so indices 0 and 1 can be read without a length
        // check.
        int[] nbPoles = getNbPolarParticle(children);
        boolean bipolar = nbPoles[0] >= 1 && nbPoles[1] >= 1;
        // Unipolar needs one or more at one pole and none at the other, as in {0, 1} or {3, 0}.
        boolean unipolar = (nbPoles[0] == 0 && nbPoles[1] >= 1) || (nbPoles[0] >= 1 && nbPoles[1] == 0);

        v.set("bipolar", Boolean.valueOf(bipolar));
        v.set("unipolar", Boolean.valueOf(unipolar));
        // Keys are numbered from 1, as in pole1 and pole2. A filter with more than two poles also
        // writes zero-valued keys for the extra entries.
        for (int i = 0; i < nbPoles.length; i++) {
            v.set("pole" + (i + 1), nbPoles[i]);
        }

        // Bipolar takes precedence over unipolar. With no polar children at all, as in {0, 0}, the
        // label stays "undefined".
        String localization = "undefined";
        if (bipolar) {
            localization = "bipolar";
        } else if (unipolar) {
            localization = "unipolar";
        }
        v.set("localization", localization);
        return v;
    }

    @Override
    public void setMorphology(int idx) {
        super.setMorphology(idx);
        ShapeFilter s = getShapeFilters(idx);
        if (s != null) {
            setMode(s.mode);
        }
    }

    /**
     * Returns a label template of quoted, semicolon-separated entries with placeholders such as
     * SHAPE.area. n = 0 gives the shortest set and n = 1 a medium set. Any other value, including
     * negatives, gives the full set with width and angularity ranges.
     */
    public static String getTestLabel(int n) {
        switch (n) {
            case 0:
                return "'Area: SHAPE.area';'"
                        + "Circularity: SHAPE.circularity';'"
                        + "Intensity: INTENSITY [ZSCORE]'";
            case 1:
                return "'Area: SHAPE.area';'"
                        + "Length: SHAPE.length';'"
                        + "Width: SHAPE.width';'"
                        + "Circularity: SHAPE.circularity';'"
                        + "Solidity: SHAPE.solidity';'"
                        + "Intensity: INTENSITY [ZSCORE]'";
            default:
                return "'Area: SHAPE.area';'"
                        + "Length: SHAPE.length';'"
                        + "Width: SHAPE.width [SHAPE.width.min-SHAPE.width.max] SHAPE.width.variation';'"
                        + "Circularity: SHAPE.circularity';'"
                        + "Curvature: SHAPE.curvature';'"
                        + "Sinuosity: SHAPE.sinuosity';'"
                        + "Angularity: SHAPE.angularity [SHAPE.angularity.min - SHAPE.angularity.max] SHAPE.angularity.amplitude';'"
                        + "Solidity: SHAPE.solidity';'"
                        + "Intensity: INTENSITY [ZSCORE]'";
        }
    }

    @Override
    public ArrayList<Particle> toParticle(Roi[] rois) {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for (Roi roi : rois) {
            if (roi != null) {
                list.add(new Bacteria(getMode(), "", roi, getPosition(), getCalibration(), getParameters()));
            }
        }
        return list;
    }

    @Override
    public String getTitle() {
        return "Bacteria";
    }

    public ArrayList<Particle> setChain(final int sliceNumber, final ImageProcessor[] processors, final ShapeFilter parameters, final boolean editMode) {
        // Seed features are taken from all the processors using the chain filter.
        ArrayList<Feature> seeds = getFeatures(processors, parameters.chainFilter);

        // Only the processor at sliceNumber is segmented, so sliceNumber must be a valid index
        // into processors.
        FeatureSegmentation segmentation = new FeatureSegmentation(this, seeds, processors[sliceNumber], parameters.chainFilter, editMode, true);
        ArrayList<Particle> list = segmentation.getParticles(0);

        // If segmentation finds nothing, one Bacteria built from this particle stands in as the
        // single chain member "b1". It skips the feature step below.
        if (list.isEmpty()) {
            list.add(new Bacteria(mode, "b1", this, parameters.chainFilter));
        } else {
            int i = 1;
            for (Particle p : list) {
                // Members are named b1, b2 and so on in the order the segmentation returned them.
                p.setName("b" + i++);
                if (parameters.feature.isActive()) {
                    p.setFeature(processors, parameters.feature);
                    // The category is set only after the features are computed, because
                    // getFeatureCategory uses them.
                    p.setCategory(p.getFeatureCategory(parameters));
                }
            }
        }
        // The chain members are recorded in sector 0 under the label "cell" before the list is
        // returned.
        setSector(0, "cell", list, parameters.chainFilter);

        return list;
    }
}
