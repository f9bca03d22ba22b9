/*
 * Finds patches along a cell axis by scanning a profile sampled on the axis polygon. The profile
 * is either the intensity of a chosen channel or the signed curvature of the polygon.
 * axis.getProfile then turns it into a mean profile using the chosen method. Contiguous runs of
 * points that lie inside both the position range and the threshold range each become a Patch. Each
 * Patch holds the matching sub-polyline as a ROI, the mean profile value, its relative end
 * position and its calibrated length.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

public class Patch extends Feature {
    
    /**
     * Index 0 is curvature and the rest are channels 1 to 4.
     */
    public static final String[] PATCH_SOURCE = {"Curvature", "Channel 1", "Channel 2", "Channel 3", "Channel 4"};

    public Patch(final String label, final Roi roi, final int position, final double value, final Parameter par) {
        super(label, roi, position, value, par);
    }
    
    @Override
    public String getTitle() {
        return "Patch";
    }
    
    public static String[] getSourceLabels() {
        return PATCH_SOURCE;
    }

    /**
     * Patches have no modes, so this returns null for every source.
     */
    public static String[] getModeLabels(final int source) {
        return null;
    }
    
    public static Patch[] getPatches(final Axis axis, final ImageProcessor[] processors, final FeatureParameter par) {
        final ArrayList<Patch> patchs = new ArrayList<Patch>();
        final DoublePolygon dp = axis.get(5);
        // An axis polygon with fewer than two points gives an empty array.
        if (dp != null && dp.npoints >= 2) {
            final DoublePolygon axisDp = dp.duplicate();
            // The duplicate is resampled only when profileResolution is positive.
            if (par.profileResolution > 0) {
                axisDp.interpolate(par.profileResolution);
            }
            // The axis channel is the default channel for measuring patch intensity; a valid
            // source channel replaces it.
            int index = axis.getChannel();
            double[] profil = new double[0];
            String label = "";
            final ImCalibration cal = par.getCalibration();
            final Color color = par.getShape().display.boundary.getColor();
            if (par.sourceChannelIndex >= 0) {
                // The width of the sampling band is profileThickness when that is positive,
                // otherwise the axis width, rounded; e.g. 3.6 becomes 4.
                final int thickness = (int) Math.round(par.profileThickness > 0 ? par.profileThickness : axis.getWidth());
                // If the source channel index is outside the processors array, the profile stays
                // empty and no patches are made.
                if (par.sourceChannelIndex < processors.length) {
                    index = par.sourceChannelIndex;
                    profil = Profile.getProfil(processors[par.sourceChannelIndex], axisDp, thickness, par.profileMethod);
                }
                label = "Intensity";
            } else if ("curvature".equals(par.source)) {
                profil =  axisDp.getSignedCurvature(par.profileDelta, true);
                label = "Curvature[" + cal.getFormattedUnit() + "]";
            }
            if (profil.length > 0) {
                final double[] meanProfil = axis.getProfile(profil, par.method);
                if (par.isChartActive()) {
                    // The y label becomes "Ratio" whenever the method is not 0.
                    final FeaturePlot plot = new FeaturePlot("Patch " + par.source, "Relative Position", par.method == 0 ? label : "Ratio", meanProfil, axisDp, par.treshold, par.position);
                    plot.setParent(axis.getParent());
                    MJ.addDebugItems(plot);
                }
                // startIndex -1 means no run is open; p numbers the patches p1, p2 and so on.
                int startIndex = -1, p = 1;
                double mean = 0;
                for (int i = 0; i < meanProfil.length; ++i) {
                    // Relative position is i divided by the number of points, so it lies in [0,
                    // 1); e.g. with 200 points, i = 50 gives 0.25.
                    final double relativePosition = ((double) i) / meanProfil.length;
                    // the last point always closes an open patch
                    if (par.position.contains(relativePosition) && (meanProfil[i] >= par.treshold.min && meanProfil[i] <= par.treshold.max) && (i < (meanProfil.length - 1))) {
                        if (startIndex < 0) {
                            startIndex = i;
                        }
                    } else if (startIndex >= 0) {
                        final DoublePolygon np = axisDp.sub(startIndex, i);
                        final Roi roi = np.getRoi(); 
                        roi.setStrokeColor(color);
                        roi.setStrokeWidth(2);
                        mean = Geometry.mean(Arrays.copyOfRange(meanProfil, startIndex, i));
                        final Patch patch = new Patch("p" + p, roi, axis.getPosition(), mean, par);
                        // Area and width are 0 because a patch is a line along the axis.
                        patch.setArea(0);
                        patch.setWidth(0);
                        patch.setRelativePosition(((double) i) / meanProfil.length);
                        // The polygon length is converted to calibrated units.
                        patch.setLength(cal.getDistance(np.getLength(true)));
                        // Intensity is measured only when the channel index falls within the
                        // processors array.
                        if (index >= 0 && index < processors.length) {
                            patch.setIntensity(processors[index]);
                        }
                        patch.updateShapeProperty();
                        patchs.add(patch);
                        ++p;
                        startIndex = -1;
                    }
                }
            }
        }
        return patchs.toArray(new Patch[0]);
    }

}
