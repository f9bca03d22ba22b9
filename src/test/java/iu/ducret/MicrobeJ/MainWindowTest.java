package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;
import ij.process.ShortProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Runs the main window on a small time lapse and checks its result against the lists built
 * directly.
 */
public class MainWindowTest {

    /**
     * Three frames of two rods 40 x 10 with a spot each: the top rod moves 4 pixels a frame.
     */
    private static ImagePlus timeLapse() {
        ImageStack stack = new ImageStack(200, 100);
        for (int t = 0; t < 3; t++) {
            ShortProcessor ip = new ShortProcessor(200, 100);
            ip.setValue(100);
            ip.fill();
            // The top rod moves 4 pixels a frame. Each rod holds a 3 x 3 spot of 3000 at offset
            // (9, 4).
            for (int[] xy : new int[][]{{20 + 4 * t, 20}, {110, 60}}) {
                ip.setValue(1000);
                ip.fill(new Roi(xy[0], xy[1], 40, 10, 10));
                ip.setValue(3000);
                ip.fill(new Roi(xy[0] + 9, xy[1] + 4, 3, 3));
            }
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("rods", stack);
        // The planes are frames, not slices, so tracking sees three time points.
        imp.setDimensions(1, 1, 3);
        return imp;
    }

    /**
     * Rods on a dark background, tracked through the tracking panel of a feature, and spots.
     */
    private static Property settings() {
        Property tracking = new Property();
        tracking.set("TRACKING", true);
        // The 4-pixel step per frame lies within the 0 to 10 range.
        tracking.setRange("DIST_MIN", "DIST_MAX", "0-10");
        tracking.set("LINEAGE", true);
        Property rod = new Property();
        rod.set("MIN_AREA", "250");
        rod.set("MAX_AREA", "600");
        rod.set("FEATURES", new Property[]{tracking});
        Property spot = new Property();
        spot.set("TOLERANCE", "500");
        spot.set("MODE_DETECTION", 0);
        Property s = new Property();
        s.set("NAME", "run");
        Property[] shapes = {rod, spot};
        for (int i = 0; i < 2; i++) {
            Property particle = new Property();
            particle.set("morphology_0", shapes[i]);
            particle.set("BACKGROUND", 0);
            s.set("particle_" + i, particle);
        }
        return s;
    }

    /**
     * Depth first: the first button with exactly this text, or null if there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            AbstractButton b = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                    : child instanceof Container ? button((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Same rows: the same values under every key, those of the values that hold values included.
     */
    private static boolean shown(Class<? extends Frame> type) throws Exception {
        // An array, so the lambda can set the flag. The frames are read on the event thread.
        boolean[] shown = {false};
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                shown[0] |= type.isInstance(f) && f.isVisible();
            }
        });
        return shown[0];
    }

    private static void assertSameRows(Result expected, Result actual) {
        // Rows are compared by index, so both lists must be in the same order. Values are compared
        // as strings.
        ArrayList<? extends EditListItem> e = expected.getListItem(), a = actual.getListItem();
        assertEquals(e.size(), a.size());
        for (int i = 0; i < e.size(); i++) {
            Data d = (Data) e.get(i);
            for (String key : d.keys("", true)) {
                Object value = d.get(key);
                // Each detection gives its particles new random ids.
                if (!(value instanceof Headable) && !key.endsWith("id")) {
                    assertEquals(key, String.valueOf(value), String.valueOf(((Data) a.get(i)).get(key)));
                }
            }
        }
    }

    private static ListOfParticle list(ListOfParticle list, ImagePlus imp) {
        list.getParameters().set("CALIBRATION", new ImCalibration(imp.getCalibration()));
        list.set(new ImPlus(imp));
        return list;
    }

    @Test
    public void runOfTheWindowGivesTheResultOfTheLists() throws Exception {
        ImagePlus imp = timeLapse();
        imp.show();
        MicrobeJFrame frame = MJ.getTrackJInstance();
        SwingUtilities.invokeAndWait(() -> {
            frame.setVisible(true);
            frame.setParameters(settings());
            button(frame.getContentPane(), "Run").doClick();
        });
        // The run ends before its experiment is read.
        frame.runThread.join();
        Result result = frame.experiment.getResult();
        // The settings of the run, as the panels give them, go with the result.
        Property settings = result.getSettings();
        assertEquals(250, settings.getP("particle_0.morphology_0").getD("MIN_AREA"), 0);
        // The result window opens; the Edit button opens the edit window on what the run found.
        assertTrue(shown(ResultTreeFrame.class));
        SwingUtilities.invokeAndWait(() -> button(frame.getContentPane(), "Edit").doClick(0));
        assertTrue(shown(EditExperimentTreeFrame.class));
        // Its tree: the image, as the node of the cells, with the spots under it.
        assertEquals(1, frame.experiment.getTreeNode().getChildAt(0).getChildCount());

        ListOfParticle cells = list(new ListOfBacteria(settings.getP("particle_0")), imp);
        ListOfParticle spots = list(new ListOfMaxima(settings.getP("particle_1")), imp);
        spots.setParent(cells);
        spots.setAssociated(true);
        spots.updateChildList();
        // 2 rods in each of 3 frames.
        assertEquals(6, cells.size());
        assertSameRows(spots.getResult(cells), result.getSubResult("Maxima"));
        ListOfLineage lineage = new ListOfLineage(new ListOfTimeParticle(cells));
        lineage.setLineage();
        // One lineage for each rod.
        assertEquals(2, lineage.size());
        // The cell rows carry the name of their track and of its lineage.
        assertSameRows(cells.getResult(null), result.getSubResult("Bacteria"));
        assertSameRows(lineage.getResult(), result.getSubResult("Bacteria").getSubResult("Lineage"));

        // Pressed again while it runs, Run stops the analysis, and no result is kept.
        SwingUtilities.invokeAndWait(() -> {
            button(frame.getContentPane(), "Run").doClick(0);
            button(frame.getContentPane(), "Run").doClick(0);
        });
        frame.runThread.join();
        assertNull(frame.experiment);
        // The Escape that stopped it would stop the detections of the next tests.
        IJ.resetEscape();
        imp.close();
    }

    @Test
    public void savedSettingsLoadBack() throws Exception {
        File file = File.createTempFile("settings", ".xml");
        file.deleteOnExit();
        MicrobeJFrame frame = MJ.getTrackJInstance();
        SwingUtilities.invokeAndWait(() -> {
            // The Runnable cannot throw checked exceptions, so they are wrapped.
            try {
                frame.setParameters(settings());
                frame.saveSettings(file.getPath());
                Property other = settings();
                other.set("NAME", "other");
                other.getP("particle_0.morphology_0").set("MAX_AREA", "900");
                frame.setParameters(other);
                // Loading has to replace the other values: NAME back to "run", MAX_AREA from 900
                // back to 600.
                frame.loadSettings(file.getPath());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        Property p = frame.getParameters();
        assertEquals("run", p.getS("NAME"));
        // The segmentation panels of the loaded shapes check the ROI when the window gets the focus.
        assertTrue(Arrays.asList(frame.getWindowFocusListeners()).stream().anyMatch(l -> l instanceof SegmentationPanel));
        assertEquals(600, p.getP("particle_0.morphology_0").getD("MAX_AREA"), 0);
        // The range set in the tracking feature is saved and read back as "0-10".
        assertEquals("0-10", Property.load(file.getPath()).getP("particle_0.morphology_0").getArrayP("FEATURES", null)[0].getRange("DIST_MIN", "DIST_MAX", "", ""));
    }
}
