package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TrackingTest {

    @Test
    public void panelSettingsAreReadByTrackingParameters() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                Property in = new Property();
                in.set("TRACKING", true);
                in.setRange("DIST_MIN", "DIST_MAX", "0-5");
                in.set("TIME_ANALYSIS", true);
                in.set("LINEAGE", true);
                in.set("TRAJECTORY_COLOR_DEFAULT", Color.RED);
                TimeParticlePanel panel = new TimeParticlePanel(null);
                panel.setParameters(in);
                panel.refreshControls(true, false);
                TrackingParameters t = new TrackingParameters(panel.getParameters(null), new ImCalibration());
                assertTrue(t.active && t.lineage && t.trajectory);
                assertFalse(t.typeDisplacement);
                assertEquals(5, t.distance.max, 0);
                assertEquals(Color.RED, t.colorTrajectory);
                // The colour panel offers the lineage linker colour only with the lineage on.
                int withLineage = enabledButtons(panel);
                in.set("LINEAGE", false);
                panel.setParameters(in);
                assertEquals(withLineage - 1, enabledButtons(panel));
                // Tracking switched off (the wheel on the tracking button) locks every control.
                panel.setEnabled(false);
                assertFalse(new TrackingParameters(panel.getParameters(null), new ImCalibration()).active);
                assertEquals(0, enabledButtons(panel));
            }
        });
    }

    /**
     * A 16-bit stack of 4 frames, 1000 on 100: a rod 40 x 10 that moves 6 pixels to the right at
     * each frame, and below it a rod that has divided into two of 20 x 10 from frame 3 on.
     */
    private static ImPlus stack() {
        ImageStack stack = new ImageStack(200, 100);
        for (int f = 0; f < 4; f++) {
            ShortProcessor ip = new ShortProcessor(200, 100);
            ip.setValue(100);
            ip.fill();
            ip.setValue(1000);
            ip.fill(new Roi(10 + 6 * f, 10, 40, 10, 10));
            for (Roi r : f < 2 ? new Roi[]{new Roi(80, 60, 40, 10, 10)} : new Roi[]{new Roi(78, 60, 20, 10, 10), new Roi(104, 60, 20, 10, 10)}) {
                ip.fill(r);
            }
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("cells", stack);
        imp.setDimensions(1, 1, 4);
        return new ImPlus(imp);
    }

    /**
     * Rod filter on a dark background, with tracking and lineage on.
     */
    private static Property settings(String distance) {
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 2);
        shape.set("MIN_AREA", 100);
        shape.set("MAX_AREA", 600);
        Property p = new Property();
        p.set("morphology_0", shape);
        p.set("BACKGROUND", 0);
        p.set("TRACKING", true);
        p.set("TIME_ANALYSIS", true);
        p.set("LINEAGE", true);
        p.setRange("DIST_MIN", "DIST_MAX", distance);
        p.set("TRAJECTORY_COLOR", Color.RED);
        p.set("LINEAGE_LINKER_COLOR", Color.BLUE);
        return p;
    }

    @Test
    public void aStackGivesTracksAndLineages() {
        ListOfBacteria list = new ListOfBacteria(settings("0-30"));
        list.set(stack());
        list.setTimeParticle();
        ListOfTimeParticle tracks = list.timeParticle;
        // The moving cell, the parent, and its two children.
        assertEquals(4, tracks.timeParticle.size());
        TimeParticle moving = tracks.timeParticle.get(0);
        assertEquals(0, moving.start);
        assertEquals(3, moving.end);
        ListOfLineage lineages = new ListOfLineage(tracks);
        lineages.setLineage();
        Lineage[] l = lineages.toArray();
        assertEquals(2, l.length);
        assertEquals(3, l[1].count);
        assertEquals(1, l[1].divisionCount);
        Result result = lineages.getResult();
        Result trajectories = result.getSubResult(l[1].root.getTitle(), true);
        String rows = "";
        for (EditListItem item : trajectories.getListItem()) {
            Data d = (Data) item;
            rows += d.getS("NAME") + ":" + d.getS("LINEAGE") + ":" + ((LifespanValue) d.get("LIFESPAN")).getI() + " ";
        }
        assertEquals("t2:Lineage2:1 t3:Lineage2:1 t4:Lineage2:1 ", rows);
        // One sub-row per frame; the moving cell's path is 3 steps of 6 pixels.
        assertEquals(6, trajectories.getSubResult("Frames").getListItem().size());
        Data first = (Data) result.getSubResult(l[0].root.getTitle(), true).getListItem().get(0);
        assertEquals(18, ((TimeDistanceValue) first.get("DISTANCE")).getF(), 0.1);
        // The overlay: the three trajectories in their colour, and the two links to the children.
        String colors = "";
        for (Roi r : l[1].getOverlay().toArray()) {
            colors += r.getStrokeColor().equals(Color.RED) ? "T" : r.getStrokeColor().equals(Color.BLUE) ? "L" : "?";
        }
        assertEquals("TLTLT", colors);
    }

    /**
     * Tracks boxes of height 10 given per frame as {x, y, width}, with the settings.
     */
    private static String track(Property settings, double[][]... frames) {
        ListOfParticle list = new ListOfParticle(settings);
        for (int f = 0; f < frames.length; f++) {
            for (double[] b : frames[f]) {
                list.put(f, new Particle("p", new Roi(b[0], b[1], b[2], 10), f, list.getCalibration(), list.getParameters()));
            }
        }
        list.setCategory(Boundary.CATEGORY_ACCEPTED);
        list.setTimeParticle();
        String s = "";
        for (TimeParticle t : list.timeParticle.timeParticle) {
            s += t.start + "-" + t.end + " ";
        }
        return s.trim();
    }

    @Test
    public void linkingLimits() {
        // A box that moves 6 pixels a frame, then turns at a right angle and grows.
        double[][][] path = {{{0, 0, 10}}, {{6, 0, 10}}, {{12, 0, 10}}, {{12, 6, 10}}, {{12, 12, 20}}};
        assertEquals("0-4", track(settings("0-10"), path));
        assertEquals("0-0 1-1 2-2 3-3 4-4", track(settings("0-5"), path));
        Property p = settings("0-10");
        p.setRange("ANGLE_MIN", "ANGLE_MAX", "0-45");
        assertEquals("0-2 3-4", track(p, path));
        p = settings("0-10");
        p.setRange("AREA_MIN", "AREA_MAX", "0.5-1.5");
        assertEquals("0-3 4-4", track(p, path));
        // Tracking off gives no tracks.
        p.set("TRACKING", false);
        ListOfParticle list = new ListOfParticle(p);
        list.setTimeParticle();
        assertNull(list.timeParticle);
    }

    private static int enabledButtons(Container c) {
        int n = 0;
        for (Component child : c.getComponents()) {
            n += child instanceof JButton && child.isEnabled() ? 1 : 0;
            // The arrow of the mark-size list is left out: the colour panel never locks that list.
            n += child instanceof Container && !(child instanceof JComboBox) ? enabledButtons((Container) child) : 0;
        }
        return n;
    }
}
