/*
 * Tests detection settings and what runs from them: a BacteriaPanel settings round trip, the
 * testers run on a synthetic 16-bit stack of three rods, one shape and its chains tested alone,
 * runs with and without profiles and the charts built from their results, counts in a panel group,
 * the events of NotifyingThread, the settings tree and an association that cannot be switched off.
 * Tests that start background runs wait for every NotifyingThread before checking the overlay.
 * Settings are compared with same, which walks Property keys and arrays.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.tree.TreeNode;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.junit.Test;

public class DetectionSettingsTest {

    /** Three rods with a brighter spot each, on a dark background, in every frame of a 16-bit stack. */
    private static ImagePlus rods(int frames) {
        // Each frame is 200 by 120 with a background of 100, three ellipses at 1000 and a 6-pixel
        // spot at 3000 inside each ellipse.
        ImageStack stack = new ImageStack(200, 120);
        for (int i = 0; i < frames; i++) {
            ShortProcessor ip = new ShortProcessor(200, 120);
            ip.setValue(100);
            ip.fill();
            ip.setValue(1000);
            ip.fill(new OvalRoi(20, 20, 50, 14));
            ip.fill(new OvalRoi(130, 30, 14, 50));
            ip.fill(new OvalRoi(40, 80, 60, 15));
            ip.setValue(3000);
            ip.fill(new OvalRoi(30, 24, 6, 6));
            ip.fill(new OvalRoi(134, 40, 6, 6));
            ip.fill(new OvalRoi(80, 84, 6, 6));
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("rods", stack);
        // The slices are set as time frames, not as z-slices or channels.
        imp.setDimensions(1, 1, frames);
        return imp;
    }

    /** The settings of a fresh panel, on a dark background. */
    private static Property darkBackground(BacteriaPanel panel) {
        Property p = panel.getParameters();
        // A background value of 0 is the dark-background setting; the panel is updated so that
        // later calls read it.
        p.set("BACKGROUND", 0);
        panel.setParameters(p);
        return p;
    }

    /** Waits for the end of the test runs started by the panels. */
    private static void joinTesters() throws InterruptedException {
        // Joins every live NotifyingThread, waiting at most 30 seconds for each.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NotifyingThread) {
                thread.join(30000);
            }
        }
    }

    /**
     * Depth-first, in component order; returns the first match or null when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            Object found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }

    /** Same keys and values; objects of the package without equals are compared field by field. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Property && b instanceof Property) {
            Property p = (Property) a, q = (Property) b;
            // Key sets must match first, so a key present on one side only fails.
            if (!p.sortedKeys().equals(q.sortedKeys())) {
                return false;
            }
            for (String key : p.sortedKeys()) {
                if (!same(p.get(key), q.get(key))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            Object[] x = (Object[]) a, y = (Object[]) b;
            // The loop stops at once when the lengths differ, and the return below then gives
            // false.
            for (int i = 0; i < x.length && x.length == y.length; i++) {
                if (!same(x[i], y[i])) {
                    return false;
                }
            }
            return x.length == y.length;
        }
        // Objects.deepEquals also compares primitive arrays by content.
        return a instanceof SegmentationMethod ? EqualsBuilder.reflectionEquals(a, b) : Objects.deepEquals(a, b);
    }

    @Test
    public void bacteriaSettingsAreReadBackByAFreshPanel() {
        BacteriaPanel panel = new BacteriaPanel(null, true);
        Property p = panel.getParameters(null, 1);
        p.set("NAME", "rods");
        p.set("THRESHOLD_METHOD", "Otsu");
        p.set("BACKGROUND", 0);
        p.set("CHANNEL_INDEX", 1);
        p.set("INCLUDE_HOLES", false);
        p.set("ASSOCIATION_ORIGIN", Association.REF_POLE2);
        Property shape = p.getP("morphology_0");
        // The text "2-50" is split into MIN_AREA 2 and MAX_AREA 50, which is read back below as
        // "50".
        shape.setRange("MIN_AREA", "MAX_AREA", "2-50");
        shape.set("EXCLUDE_ON_EDGE", true);
        shape.set("SEGMENTATION", true);
        shape.set("SEGMENTATION_METHOD", 1);
        shape.set("CHAIN", true);
        shape.getP("CHAINS").setRange("MIN_LENGTH", "MAX_LENGTH", "3-9");
        Property profile = new Property();
        profile.set("INDEX", 1);
        shape.set("PROFILES", new Property[]{profile});
        // A feature, with the settings of its sub-dialogs.
        Property feature = new Property();
        feature.set("FEATURE_TYPE", 2);
        feature.set("TYPE_TITLE", new String[]{"long"});
        feature.set("TYPE_CRITERIUM", new String[]{"LENGTH>3"});
        feature.set("TYPE_COLOR", new Color[]{Color.BLUE});
        feature.set("COLOR_BOUNDARY", Color.ORANGE);
        // Given as the string "5" and read back below as the int 5.
        feature.set("PROFILE_DELTA", "5");
        feature.set("ASSOCIATION_ORIGIN", Association.REF_POLE1);
        shape.set("FEATURE", true);
        // The empty second feature still counts, so two features are read back.
        shape.set("FEATURES", new Property[]{feature, new Property()});
        Property second = new Property();
        second.set("MODE", Boundary.MODE_SMOOTHED);
        p.set("morphology_1", second);

        // The second shape added as morphology_1 must survive the round trip, as its MODE is
        // checked below.
        panel.setParameters(p);
        Property read = panel.getParameters(null, 1);
        assertEquals("rods", read.getS("NAME"));
        assertEquals("Otsu", read.getS("THRESHOLD_METHOD"));
        assertEquals(1, read.getI("CHANNEL_INDEX"));
        assertFalse(read.getB("INCLUDE_HOLES", true));
        assertEquals(Association.REF_POLE2, read.getI("ASSOCIATION_ORIGIN"));
        assertEquals("50", read.getS("morphology_0.MAX_AREA"));
        assertEquals(1, read.getI("morphology_0.SEGMENTATION_METHOD"));
        assertEquals("9", read.getS("morphology_0.CHAINS.MAX_LENGTH"));
        assertEquals(1, read.getP("morphology_0").getArrayP("PROFILES", null)[0].getI("INDEX"));
        Property[] features = read.getP("morphology_0").getArrayP("FEATURES", null);
        assertEquals(2, features.length);
        assertEquals("LENGTH>3", ((String[]) features[0].get("TYPE_CRITERIUM"))[0]);
        assertEquals(Color.ORANGE, features[0].getC("COLOR_BOUNDARY", null));
        assertEquals(5, features[0].getI("PROFILE_DELTA"));
        assertEquals(Association.REF_POLE1, features[0].getI("ASSOCIATION_ORIGIN"));
        assertEquals(Boundary.MODE_SMOOTHED, read.getI("morphology_1.MODE"));

        BacteriaPanel fresh = new BacteriaPanel(null, true);
        fresh.setParameters(read);
        // A fresh panel given the read settings must give the same settings back.
        assertTrue(same(read, fresh.getParameters(null, 1)));
        // Null gives the defaults back, and a shape left over in the given Property is removed.
        fresh.setParameters(null);
        // Writing into read, which still holds morphology_1, checks that shapes the panel no
        // longer has are removed.
        Property defaults = fresh.getParameters(read, 1);
        assertNull(defaults.get("morphology_1"));
        // NAME is dropped from both sides, so only the other defaults are compared.
        defaults.remove("NAME");
        Property expected = new BacteriaPanel(null, true).getParameters(null, 1);
        expected.remove("NAME");
        assertTrue(same(expected, defaults));
    }

    @Test
    public void testerOverlayHoldsOneOutlinePerRod() {
        BacteriaPanel panel = new BacteriaPanel(null, false);
        ImagePlus imp = rods(1);
        panel.getTester(new ImPlus(imp), darkBackground(panel), true, false, null).run();
        // One outline per rod: 3.
        assertEquals(3, imp.getOverlay().size());
    }

    @Test
    public void segmentationTestRunsOnTheRoiInTheBackground() throws Exception {
        BacteriaPanel panel = new BacteriaPanel(null, false);
        darkBackground(panel);
        ImagePlus imp = rods(1);
        // The selection covers only the first rod, which starts at (20, 20); the other two start
        // at x 130 or at y 80, so one outline is expected.
        imp.setRoi(new Roi(0, 0, 90, 60));
        panel.setImage(new ImPlus(imp));
        find(panel, SegmentationPanel.class).testParameters();
        // The test runs in background threads, so they are joined before the overlay is read.
        joinTesters();
        assertEquals(1, imp.getOverlay().size());
    }

    @Test
    public void featureTestMarksThePatchesInTheCells() throws Exception {
        BacteriaPanel panel = new BacteriaPanel(null, false);
        Property p = darkBackground(panel);
        Property patch = new Property();
        patch.set("FEATURE_TYPE", 2);
        // A type 2 feature taken from channel index 1.
        patch.set("SOURCE_INDEX", 1);
        p.getP("morphology_0").set("FEATURE", true);
        p.getP("morphology_0").set("FEATURES", new Property[]{patch});
        panel.setParameters(p);
        ImagePlus imp = rods(2);
        panel.setImage(new ImPlus(imp));
        FeaturePanel feature = find(panel, FeaturePanel.class);
        // With true only the displayed frame is tested, giving 6 overlay items; with false both
        // frames are, giving twice as many, 12.
        feature.testParameters(true);
        joinTesters();
        assertEquals(6, imp.getOverlay().size());
        feature.testParameters(false);
        joinTesters();
        assertEquals(12, imp.getOverlay().size());
    }

    @Test
    public void testerCoversTheDisplayedPositionOrAllOfThem() {
        BacteriaPanel panel = new BacteriaPanel(null, false);
        Property p = darkBackground(panel);
        ImagePlus imp = rods(3);
        // The second of three frames is displayed, and the outlines are placed at position 2.
        imp.setT(2);
        ImPlus image = new ImPlus(imp);
        panel.getTester(image, p, true, false, null).run();
        assertEquals(3, imp.getOverlay().size());
        assertEquals(2, imp.getOverlay().get(0).getPosition());
        // All three frames: 3 rods times 3 frames is 9 outlines.
        panel.getTester(image, p, false, false, null).run();
        assertEquals(9, imp.getOverlay().size());
        // No image gives no tester.
        assertNull(Experiment.getBacteriaTester(null, p, true, false, null));
    }

    @Test
    public void oneShapeIsTestedAloneAndChainsUnderTheirShape() {
        BacteriaPanel panel = new BacteriaPanel(null, false);
        Property p = panel.getParameters();
        Property second = new Property();
        second.set("MODE", Boundary.MODE_SMOOTHED);
        p.set("morphology_1", second);
        panel.setParameters(p);
        // Index 1 is the panel of the second shape, morphology_1.
        MorphologyPanel shape = (MorphologyPanel) find(panel, MultiParticlePanel.class).getPanels()[1];
        // The settings of one shape hold only that shape: no morphology_0, and a single shape with
        // the smoothed mode.
        Property tested = shape.getDetectionParameters();
        assertNull(tested.get("morphology_0"));
        assertEquals(Boundary.MODE_SMOOTHED, new Parameter(tested).getShapes()[0].mode);
        assertEquals(1, new Parameter(tested).getShapes().length);
        // The chain panel's settings switch chains on and carry the CHAINS Property.
        Property chain = find(shape, ChainPanel.class).getDetectionParameters();
        assertTrue(chain.getB("CHAIN"));
        assertTrue(chain.get("CHAINS") instanceof Property);
        // Bacteria are outlined from the threshold, maxima are found as peaks.
        assertTrue(new Parameter(p).isThresholdActive());
        assertFalse(new Parameter(new MaximaPanel(null, false).getParameters()).isThresholdActive());
    }

    /**
     * The rods in both channels of an image shown as ImageJ shows a new 2-channel image: in Color
     * display mode, with only channel 1 ticked as active.
     */
    private static ImagePlus twoChannelRods() {
        ImageStack stack = new ImageStack(200, 120);
        // Both channels hold the same rods frame.
        stack.addSlice(rods(1).getProcessor());
        stack.addSlice(rods(1).getProcessor());
        ImagePlus imp = new ImagePlus("rods", stack);
        imp.setDimensions(2, 1, 1);
        // Built in Color display mode.
        return new CompositeImage(imp, IJ.COLOR);
    }

    /** The settings of the panel with its shape's Profiles box as given and one profile added. */
    private static Property withAProfile(BacteriaPanel panel, boolean profiles) {
        // The shape's Profiles box is set as given, and one empty profile is added.
        Property p = darkBackground(panel);
        p.getP("morphology_0").set("PROFILE", profiles);
        p.getP("morphology_0").set("PROFILES", new Property[]{new Property()});
        panel.setParameters(p);
        Property settings = new Property();
        // Stored under particle_0, the key the run settings use for the first particle.
        settings.set("particle_0", panel.getParameters());
        return settings;
    }

    @Test
    public void runWithAProfileOfThePanelGivesTheRowsTheirProfile() {
        Result cells = Experiment.run(withAProfile(new BacteriaPanel(null, false), true), new ImPlus(twoChannelRods()))
                .getResult().getSubResult("Bacteria");
        assertEquals(3, cells.getListItem().size());
        assertTrue(cells.isImageProfilActive());
        // the Kymograph tab opens before a profile is chosen in it
        ResultProfilePanel kymograph = new ResultProfilePanel(cells, false);
        kymograph.setActive(true);
        kymograph.updatePanel();
        // the Demograph tab has a column for each cell
        ResultGraphProfilePanel demograph = new ResultGraphProfilePanel(cells, false);
        Property profile = new Property();
        profile.set("Y_AXIS", "MEDIAL");
        profile.set("SORTING", "SHAPE.length");
        demograph.setParameters(profile);
        ResultChart_Profile columns = new ResultChart_Profile(cells, demograph.getParameters());
        XYScaleSeriesCollection cellColumns = columns.getDataset(null, columns.getResultData(), ResultData.ALL);
        // The domain upper bound is 2 with three cells, one column each from 0 to 2.
        assertEquals(2, cellColumns.getDomainUpperBound(false), 0);
        // the Profile(s) tab plots each cell's profile along its positions
        assertTrue(cells.isProfileActive());
        ResultProfilePlotPanel tab = new ResultProfilePlotPanel(cells, false);
        Property axis = new Property();
        axis.set("Y_AXIS", "MEDIAL_PLOT.intensity.ch1");
        tab.setParameters(axis);
        ResultChart_XYProfilePlot plot = new ResultChart_XYProfilePlot(cells, tab.getParameters());
        XYSeriesCollection lines = plot.getDataset(plot.getResultData(), ResultData.ALL);
        assertEquals(3, lines.getSeriesCount());
        // Each cell pixel is at least 1000, so the sum across a cell exceeds 10 times that.
        assertTrue(lines.getSeries(0).getMaxY() > 10 * 1000); // the sum across the cell
        // and its statistics chart, their mean with its standard deviation
        axis.set("CLASS_NAME", ResultChart_XYProfileStatPlot.class.getName());
        tab.setParameters(axis);
        ResultChart_XYProfileStatPlot stat = new ResultChart_XYProfileStatPlot(cells, tab.getParameters());
        YIntervalSeriesCollection mean = stat.getStatDataset(stat.getResultData(), ResultData.ALL);
        assertEquals(1, mean.getSeriesCount());
        // The first y value of each of the three profiles; the stat chart's first point must be
        // their mean, and its upper end must sit one standard deviation above it.
        double[] first = new double[3];
        for (int i = 0; i < 3; i++) {
            first[i] = lines.getSeries(i).getY(0).doubleValue();
        }
        assertEquals(Geometry.mean(first), mean.getYValue(0, 0), 1e-3);
        assertEquals(Geometry.stdev(first, Double.NaN), mean.getEndYValue(0, 0) - mean.getYValue(0, 0), 1e-3);
    }

    @Test
    public void aChannelUntickedInCompositeModeLeavesTheDemographItsColumns() {
        CompositeImage imp = (CompositeImage) twoChannelRods();
        // Composite mode with the active-channel string "10": channel 1 ticked, channel 2 not.
        imp.setMode(IJ.COMPOSITE);
        imp.setActiveChannels("10");
        Result cells = Experiment.run(withAProfile(new BacteriaPanel(null, false), true), new ImPlus(imp))
                .getResult().getSubResult("Bacteria");
        Property profile = new Property();
        profile.set("Y_AXIS", "MEDIAL");
        ResultChart_Profile columns = new ResultChart_Profile(cells, profile);
        // Unticking a channel still leaves the three columns, upper bound 2.
        assertEquals(2, columns.getDataset(null, columns.getResultData(), ResultData.ALL).getDomainUpperBound(false), 0);
    }

    @Test
    public void runWithTheProfilesBoxUntickedGivesRowsWithoutProfile() {
        Result cells = Experiment.run(withAProfile(new BacteriaPanel(null, false), false), new ImPlus(rods(1)))
                .getResult().getSubResult("Bacteria");
        assertEquals(3, cells.getListItem().size());
        // With the box unticked the added profile is ignored and neither profile flag is set.
        assertFalse(cells.isImageProfilActive());
        assertFalse(cells.isProfileActive());
    }

    @Test
    public void groupCountsAndFirstActivePanel() {
        MultiParticlePanel group = new MultiParticlePanel();
        ParticlePanel[] panels = new ParticlePanel[3];
        for (int i = 0; i < 3; i++) {
            panels[i] = new ParticlePanel(null);
            // Panel 0 is inactive and panels 1 and 2 are active, giving 3 panels in all and 2
            // active.
            panels[i].setActive(i > 0);
            group.addPanel(panels[i]);
        }
        assertEquals(3, group.getCount(false));
        assertEquals(2, group.getCount(true));
        assertFalse(panels[0].isFirstActive());
        assertTrue(panels[1].isFirstActive());
        // After the removal the indices shift: panel 1 becomes index 0 and stays first active.
        group.removePanel(panels[0]);
        assertEquals(0, panels[1].getIndex());
        assertTrue(panels[1].isFirstActive());
        assertFalse(panels[2].isFirstActive());
    }

    @Test
    public void notifyingThreadKeepsTheInterruptFlagForCompletion() throws Exception {
        final ArrayList<String> events = new ArrayList<String>();
        // One listener records the events of both threads in order.
        ThreadListener listener = new ThreadListener() {
            public void threadStarted(Thread t) {
                events.add("started");
            }

            public void threadCompleted(Thread t) {
                events.add("completed " + t.isInterrupted());
            }

            public void threadInterrupted(Thread t) {
                events.add("interrupted");
            }
        };
        NotifyingThread thread = new NotifyingThread(new Runnable() {
            public void run() {
                // Spins until interrupted, so the interrupt below always finds the thread running.
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.yield();
                }
            }
        });
        thread.addListener(listener);
        thread.start();
        thread.interrupt();
        thread.join();
        thread = new NotifyingThread(new Runnable() {
            public void run() {
            }
        });
        thread.addListener(listener);
        thread.start();
        thread.join();
        // The interrupted thread reports started, interrupted, then completed with the flag still
        // set; the plain thread reports started and completed with the flag clear.
        assertEquals("[started, interrupted, completed true, started, completed false]", events.toString());
    }

    @Test
    public void settingsTreeListsTheFeaturesOfEachParticle() {
        Property feature = new Property();
        feature.set("FEATURE_TYPE", 2);
        Property shape = new Property();
        shape.set("FEATURES", new Property[]{feature});
        Property particle = new Property();
        particle.set("morphology_0", shape);
        Property settings = new Property();
        settings.set("particle_0", particle);
        settings.set("particle_1", new Property());
        // Settings with one feature in particle_0 and an empty particle_1.
        TreeNode root = (TreeNode) Experiment.getSettingsTreeModel(settings).getRoot();
        // The root has 4 children; the node at index 1 lists the feature as Patch 1, and the node
        // at index 2 has no children.
        assertEquals(4, root.getChildCount());
        assertEquals("Patch 1", root.getChildAt(1).getChildAt(0).toString());
        assertEquals(0, root.getChildAt(2).getChildCount());
    }

    @Test
    public void associationThatCannotBeSwitchedOff() {
        AssociationPanel association = new AssociationPanel();
        // Once always active, a saved ASSOCIATION of false is read back as true.
        association.setAlwaysActive(true);
        Property p = new Property();
        p.set("ASSOCIATION", false);
        association.setParameters(p);
        assertTrue(association.getParameters(null).getB("ASSOCIATION"));
    }
}
