/*
 * Splits one particle's region into several candidate masks, scores each mask by counting its
 * shapes against the shape filter, keeps the best one and turns it into particles. getParticles
 * drives the flow: getSegmentedMasks builds the candidates, and setMaskCount or setMaskCount2
 * fills the counters (cTotal, cAccepted, cRefused, cArea) on each ImProcessor. getBestCandidate
 * then reads those counters, so counting must run first. In debug mode each mask also gets an
 * overlay, and showDebugImp shows all candidates side by side.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ClusterSegmentation extends Segmentation {

    public final static int NB_MODE = 5;
    public final int particleMode;
    private final ShapeFilter sFilter;
    private final ImCalibration calibration;
    private final int minCount;

    public ClusterSegmentation(Particle particle, ImageProcessor ip, Parameter parameter, boolean darkBackground, int minCount) {
        super(particle, ip, parameter, darkBackground);
        // A null particle falls back to mode 0, a default ShapeFilter and a default calibration.
        particleMode = (particle != null ? particle.getMode() : 0);
        sFilter = (particle != null ? particle.getShapeFilter() : new ShapeFilter());
        calibration = (particle != null ? particle.getCalibration() : new ImCalibration());
        this.minCount = minCount;
    }

    /**
     * Counts shapes using local polygon measurements in raw pixel units. The filter limits are
     * converted from calibrated units to raw units first, so they compare directly with the pixel
     * measurements.
     */
    private void setMaskCount(ImProcessor[] mask) {
        double minArea = calibration.getRawArea(sFilter.area.min);
        double maxArea = calibration.getRawArea(sFilter.area.max);
        double minLength = calibration.getRawDistance(sFilter.length.min);
        double maxLength = calibration.getRawDistance(sFilter.length.max);
        double minWidth = calibration.getRawDistance(sFilter.width.min);
        double maxWidth = calibration.getRawDistance(sFilter.width.max);
        double minCircularity = sFilter.circularity.min;
        double maxCircularity = sFilter.circularity.max;
        // The expected width leans 70% toward the minimum. For example, min 0.5 and max 1.5 raw
        // give 0.35 + 0.45 = 0.8.
        double avgWidth = (minWidth * .7 + maxWidth * (1 - .7));
        boolean infiniteSize = sFilter.length.isMax() || sFilter.width.isMax();
        double tolerance = 1;
        // Length and width are tested only in median-axis modes or above, and only when neither
        // the length nor the width limit reports isMax. Otherwise circularity is tested.
        boolean useShapeFactor = (particleMode >= Boundary.MODE_MEDIAN_AXIS && !infiniteSize);
        for (ImProcessor m : mask) {
            if (m != null) {
                m.resetCount();
                Roi[] bac = m.getRoisFromMask(scale);
                if (bac.length > 0) {
                    if (sFilter.segmentation.debug)
                        m.cOverlay = new Overlay();
                    for (Roi detail : bac) {
                        DoublePolygon polygon = new DoublePolygon(detail);
                        // The area is taken before smoothing. Smoothing only affects the
                        // perimeter, circularity and the area used for the width.
                        double area = polygon.getArea();
                        polygon.smooth(1);
                        boolean valid = false;
                        double circularity = Double.NaN;
                        double length = Double.NaN;
                        double width = Double.NaN;
                        double perimeter = Double.NaN;
                        // Shapes of 2 pixels or less are left out of every counter, but they can
                        // still be drawn in debug mode.
                        if (area > 2) {
                            m.cTotal++;
                            if (useShapeFactor) {
                                perimeter = polygon.getPerimeter();
                                // length estimated from the perimeter, correcting for the rounded ends
                                length = perimeter / 2 - avgWidth * Math.PI / 2 + avgWidth * .8;
                                width = polygon.getArea() / length;

                                if (area >= minArea && area <= maxArea && length >= minLength * tolerance && length <= maxLength
                                        && width >= minWidth * tolerance && width <= maxWidth) {
                                    m.cAccepted++;
                                    m.cArea += (int) (Math.round(area));
                                    valid = true;
                                } else if (area < minArea && area > minArea / 10d) {
                                    m.cRefused++;
                                }
                            } else {
                                circularity = polygon.getCircularity();
                                if (area >= minArea && area <= maxArea && circularity >= minCircularity && circularity <= maxCircularity) {
                                    m.cAccepted++;
                                    m.cArea += area;
                                    valid = true;
                                } else if (area < minArea && area > minArea / 10d) {
                                    m.cRefused++;
                                }
                            }
                        }
                        if (sFilter.segmentation.debug) {
                            FloatPoint center = polygon.getCentroid();
                            DecimalFormat df = new DecimalFormat("0.00");
                            String label = "";
                            // Area is never NaN here, so it always appears. The other lines appear
                            // only when that measure was computed. Values are converted back to
                            // calibrated units.
                            label += Double.isNaN(area) ? "" : "Area:" + df.format(calibration.getArea(area)) + " \r";
                            label += Double.isNaN(length) ? "" : "Length:" + df.format(calibration.getDistance(length)) + " \r";
                            label += Double.isNaN(width) ? "" : "Width:" + df.format(calibration.getDistance(width)) + " \r";
                            label += Double.isNaN(perimeter) ? "" : "Perimeter:" + df.format(calibration.getDistance(perimeter)) + " \r";
                            label += Double.isNaN(circularity) ? "" : "Circularity:" + df.format(circularity) + " \r";

                            Color color = valid ? Color.green : Color.red;
                            // The ROI is cloned before it is recolored, so the ROI from the mask
                            // keeps its own stroke.
                            detail = (Roi) detail.clone();
                            detail.setStrokeColor(color);
                            m.cOverlay.add(detail);
                            Roi roi = Boundary.getLabelRoi(label, center.x, center.y, Font.PLAIN, new Font(Font.SANS_SERIF, Font.PLAIN, 1), color);
                            m.cOverlay.add(roi);
                        }
                    }
                    // A summary label for the whole mask is placed at the top-left corner.
                    if (sFilter.segmentation.debug) {
                        String label = "";
                        label += "Accepted: " + m.cAccepted + " / " + m.cTotal + " \r";
                        label += "Ignored: " + m.cRefused + " \r";
                        label += "Area: " + m.cArea + " \r";
                        Roi roi = Boundary.getLabelRoi(label, 0, 0, Font.PLAIN, new Font(Font.SANS_SERIF, Font.PLAIN, 2), Color.ORANGE);
                        m.cOverlay.add(roi);
                    }
                }
            }
        }
    }

    /**
     * Counts shapes by building Boundary objects and delegating acceptance to Bacteria.isAccepted
     * with the particle's parameters. Here minArea stays in calibrated units because it is
     * compared with the calibrated boundary area.
     */
    private void setMaskCount2(ImProcessor[] mask) {
        double minArea = sFilter.area.min;
        for (ImProcessor m : mask) {
            if (m != null) {
                m.resetCount();
                Roi[] bac = m.getRoisFromMask(scale);
                if (bac.length > 0) {
                    if (sFilter.segmentation.debug) {
                        m.cOverlay = new Overlay();
                    }
                    Boundary[] boundaries = toBoundary(particle, bac);
                    Parameter parameters = particle.getParameters();
                    for (Boundary boundary : boundaries) {
                        // Validity is computed before the size test, so the debug overlay colors
                        // even tiny shapes.
                        boolean valid = Bacteria.isAccepted(boundary, parameters);
                        // The 2-pixel cut-off uses the raw area, while the refusal window uses the
                        // calibrated area.
                        if (boundary.getRawArea() > 2) {
                            double area = boundary.getArea();
                            m.cTotal++;
                            if (valid) {
                                m.cAccepted++;
                                m.cArea += (int) (Math.round(area));
                            } else if (area < minArea && area > minArea / 10d) {
                                m.cRefused++;
                            }
                        }
                        if (sFilter.segmentation.debug) {
                            boundary.setToOverlay(m.cOverlay, valid);
                            Roi roi = boundary.getLabelRoi(Particle.getTestLabel(particle.getMode()), valid);
                            m.cOverlay.add(roi);
                        }
                    }
                    if (sFilter.segmentation.debug) {
                        String label = "";
                        label += "Accepted: " + m.cAccepted + " / " + m.cTotal + " \r";
                        label += "Ignored: " + m.cRefused + " \r";
                        label += "Area: " + m.cArea + " \r";
                        Roi roi = Boundary.getLabelRoi(label, 0, 0, Font.PLAIN, new Font(Font.SANS_SERIF, Font.PLAIN, 2), Color.ORANGE);
                        m.cOverlay.add(roi);
                    }
                }
            }
        }
    }

    /**
     * Each boundary shares the particle's position, calibration and parameters. Null ROIs are
     * skipped.
     */
    public Boundary[] toBoundary(Particle particle, Roi[] rois) {
        ArrayList<Boundary> list = new ArrayList<>();
        // Boundaries are built with the particle mode in its coarse variant.
        int mode = particle.getMode() + Boundary.MODE_COARSE;
        for (Roi roi : rois) {
            if (roi != null) {
                list.add(new Boundary(mode, "", roi, particle.getPosition(), particle.getCalibration(), particle.getParameters()));
            }
        }
        return list.toArray(new Boundary[0]);
    }

    /**
     * Tries up to steps selection tiers in order and stops at the first tier that finds a mask. It
     * returns null if no tier finds one, and steps above 3 add nothing. minCount is raised to at
     * least 1.
     */
    public ImProcessor getBestCandidate(ImProcessor[] candidates, int steps, int minCount) {
        ImProcessor best = null;
        minCount = (minCount >= 1 ? minCount : 1);
        for (int step = 0; step < steps; step++) {
            if (best == null) {
                switch (step) {
                    case 0: {
                        int nbTotal = -1;
                        double bestArea = 0;
                        for (ImProcessor ipc : candidates) {
                            // Tier 0 accepts only flawless masks: nothing refused, every counted
                            // shape accepted, and at least minCount accepted. It prefers the
                            // fewest accepted shapes, then the larger area. Example: A at 3/3 with
                            // area 500 and B at 2/2 with area 400 gives B.
                            if (ipc != null && ipc.cRefused == 0 && ipc.cAccepted >= minCount && ipc.cTotal == ipc.cAccepted && (nbTotal < 0 || (ipc.cAccepted < nbTotal || (ipc.cAccepted == nbTotal && ipc.cArea > bestArea)))) {
                                best = ipc;
                                nbTotal = ipc.cAccepted;
                                bestArea = ipc.cArea;
                            }
                        }
                        break;
                    }
                    case 1:
                    case 2: {
                        double bestRatio = 0;
                        double bestRatioArea = 0;
                        // Tier 1 allows no refused shape and tier 2 allows one. Both pick the
                        // highest accepted/total ratio, with ties broken by area.
                        int maxRefused = (step > 1 ? 1 : 0);
                        for (ImProcessor ipc : candidates) {
                            if (ipc != null) {
                                // A mask with cTotal 0 gives NaN, which fails every comparison, so
                                // it is never picked. Because the ratio must beat 0, a mask needs
                                // at least one accepted shape.
                                double ratio = (double) ipc.cAccepted / ipc.cTotal;
                                if (ipc.cRefused <= maxRefused && (ratio > bestRatio || (ratio == bestRatio && ipc.cArea > bestRatioArea))) {
                                    best = ipc;
                                    bestRatioArea = ipc.cArea;
                                    bestRatio = ratio;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return best;
    }

    public void showDebugImp(ImProcessor[] masks) {
        if (processor != null && particle != null) {
            // The image is resized back by 1/scale so the debug view matches the original size.
            ImageProcessor iproc = processor.resize((int) Math.round(processor.getWidth() / scale));
            int width = iproc.getWidth();
            int height = iproc.getHeight();
            ImageStack stack = new ImageStack(width, height);
            ImageStack stack2 = new ImageStack(width, height);
            stack.addSlice("Original", iproc.duplicate());
            stack2.addSlice("Original", iproc.duplicate());
            Overlay overlay = new Overlay();
            if (boundary != null) {
                Roi roi = ListOfRoi.scale(boundary, 1 / scale);
                if (roi != null) {
                    roi.setPosition(1);
                    overlay.add(roi);
                }
            }
            // Slice 1 holds the boundary. Mask overlays start at slice 2, and j advances only for
            // non-null masks, so each overlay lands on its own method's slice.
            int j = 2;
            for (int i = 0; i < masks.length; i++) {
                if (masks[i] != null) {
                    stack.addSlice("Method " + (i + 1), iproc.duplicate());
                    ImageProcessor mask = masks[i].getProcessor();
                    ImageProcessor mproc = null;
                    // Each mask is converted to the image's pixel type so both stacks can be
                    // combined. An unsupported type falls back to a copy of the image.
                    if (iproc instanceof ShortProcessor) {
                        mproc = mask.convertToShortProcessor(false);
                    } else if (iproc instanceof ByteProcessor) {
                        mproc = mask.convertToByteProcessor(false);
                    } else if (iproc instanceof FloatProcessor) {
                        mproc = mask.convertToFloatProcessor();
                    }
                    if (mproc != null) {
                        mproc = mproc.resize(width, height);
                        stack2.addSlice("Method " + (i + 1), mproc);
                    } else {
                        stack2.addSlice("Method " + (i + 1), iproc.duplicate());
                    }
                    if (masks[i].cOverlay != null) {
                        ListOfRoi.copyOverlayPosition(overlay, masks[i].cOverlay, j);
                    }
                    j++;
                }
            }
            ImagePlus imp = new ImagePlus("Original", stack);
            ImagePlus imp2 = new ImagePlus("Filtered", stack2);
            imp = ImPlus.getHyperStack(particle.getName(), new ImagePlus[]{imp, imp2});
            imp.updateAndDraw();
            imp.show();
            // The overlay is set only after the hyperstack is shown.
            imp.setOverlay(overlay);
        }
    }

    public ArrayList<Particle> getSegmentationParticles(ImProcessor mask) {
        ArrayList<Particle> particles = new ArrayList<>();
        if (mask != null) {
            // The mask is placed on the raw image at the region bounds minus the offsets.
            ImMask m = new ImMask(rawProcessor, bounds.x - offsetX1, bounds.y - offsetY1, scale, parameters);
            m.setPosition(particle.getSlice(), particle.getFrame());
            m.setMask(mask.getProcessor());
            // Segmentation is turned off on the particle before particles are taken from this
            // mask.
            particle.setSegmentationActive(false);
            particles = particle.get(m, parameters);
        }
        return particles;
    }

    private ImProcessor[] getSegmentedMasks(Roi roi, ImageProcessor ip, ImageProcessor mask, double scale) {
        ArrayList<ImProcessor> list = new ArrayList<>();
        // Below smoothed mode there is a single watershed candidate. Otherwise there is one
        // candidate per active method, in list order.
        if (particleMode < Boundary.MODE_SMOOTHED)
            list.add(new ImProcessor(getSimpleMask(ip, mask)));
        else
            for (SegmentationMethod sMethod : sFilter.segmentation.methods)
                if (sMethod != null && sMethod.isActive())
                    list.add(new ImProcessor(sMethod.getMask(roi, ip, mask, particle, scale, darkBackground)));
        return list.toArray(new ImProcessor[0]);
    }

    /**
     * Both inputs are duplicated so the caller's images are unchanged. The watershed on the mask
     * copy splits touching objects, and the copy of the image carries that mask.
     */
    public ImageProcessor getSimpleMask(ImageProcessor iproc, ImageProcessor mproc) {
        ImageProcessor image = iproc.duplicate();
        ImageProcessor mask = mproc.duplicate();
        EDMSilent edm = new EDMSilent();
        edm.toWatershed(mask);
        image.setMask(mask);
        return image;
    }

    @Override
    public ArrayList<Particle> getParticles() {
        ImProcessor[] segmentedMasks = getSegmentedMasks(boundary, processor, mask, scale);
        // Segmentation mode 1 uses the local measurements. Every other value uses Boundary
        // acceptance.
        switch (sFilter.segmentation.mode) {
            case 1:
                setMaskCount(segmentedMasks);
                break;
            default:
                setMaskCount2(segmentedMasks);
                break;
        }
        ImProcessor mask = getBestCandidate(segmentedMasks, 3, minCount);
        if (sFilter.segmentation.debug)
            showDebugImp(segmentedMasks);
        if (mask != null) {
            // A single counted shape marks the particle with its maximum segmentation index and
            // turns segmentation off. Several shapes leave it on.
            if (mask.cTotal == 1) {
                particle.setMaxSegmentationIndex();
                particle.setSegmentationActive(false);
            } else {
                particle.setSegmentationActive(true);
            }
            ImageProcessor processor = mask.getProcessor();
            // Hands the chosen mask to the inherited getParticles overload. When no candidate
            // qualifies, the result is an empty list.
            return getParticles(processor != null ? processor.getMask() : null, false);
        }
        return new ArrayList<>();
    }
}
