/*
 * Drives the edit tools and edit windows with synthetic mouse events on a shown ImageJ image, then
 * checks the selection each tool hands the panels and the edits those panels make to a list of
 * detected rods. The shared stroke helper installs a tool and plays a press, drags and a release
 * on the canvas. Most tests build a Toolbar first, show an image of four rods through detectRods,
 * and open the list's edit panel or window on it. They then read the list size, the selected
 * particles or the saved CSV. Every test that shows an image clears its changes flag before
 * closing it, so closing does not stop to ask about saving.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.gui.ImageCanvas;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.plugin.tool.PlugInTool;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

public class EditTest {

    /**
     * Written only by the mouse listener of the first test, on each release, so it always holds
     * the event of the latest complete stroke there.
     */
    private ImageSelectionEvent event;

    /**
     * Presses at the first point, drags through the others and releases at the last one, with
     * the tool chosen in the toolbar, as a user does on the image.
     */
    private static void stroke(ImageCanvas ic, PlugInTool tool, int modifiers, int... xy) {
        // The tool is installed before any event is sent, so the canvas passes the whole stroke to
        // it.
        Toolbar.addPlugInTool(tool);
        long t = System.currentTimeMillis();
        // The modifiers are OR-ed onto the button-1 mask, so a caller can add a key such as ALT to
        // every event of the stroke.
        ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[0], xy[1], 1, false, MouseEvent.BUTTON1));
        // Drags start at the second pair; with a single pair there is no drag, and the press and
        // the release fall on the same point.
        for (int i = 2; i < xy.length; i += 2) {
            ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[i], xy[i + 1], 0, false, MouseEvent.BUTTON1));
        }
        int n = xy.length;
        // The release repeats the last pair. For 40,30, 30,20, 20,10 the stroke is a press at
        // (40,30), drags to (30,20) and (20,10), and a release at (20,10). xy must hold at least
        // one whole pair.
        ic.dispatchEvent(new MouseEvent(ic, MouseEvent.MOUSE_RELEASED, t, InputEvent.BUTTON1_DOWN_MASK | modifiers, xy[n - 2], xy[n - 1], 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void eachToolMakesTheSelectionOfItsEdit() {
        new Toolbar();
        // An empty 80 x 60 image is enough here, since only the selections are checked and no list
        // is edited.
        ImagePlus imp = IJ.createImage("tools", "8-bit black", 80, 60, 1);
        imp.show();
        ImageCanvas ic = imp.getCanvas();
        // The edit panel reads each press and release as an ImageSelectionEvent.
        ic.addMouseListener(new MouseAdapter() {
            // Kept between the two callbacks so that each release is paired with the press that
            // began it.
            MouseEvent pressed;

            @Override
            public void mousePressed(MouseEvent e) {
                pressed = e;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                event = new ImageSelectionEvent(pressed, e);
            }
        });
        try {
            // Dragged from bottom right to top left, the deleter's rectangle still starts at its
            // top left corner.
            stroke(ic, new ParticleDeleter(), 0, 40, 30, 30, 20, 20, 10);
            // Pressed at (40,30) and released at (20,10), the box spans 20 pixels each way from
            // (20,10).
            assertEquals(new Rectangle(20, 10, 20, 20), event.getActiveRoi().getBounds());
            assertEquals(20, event.getSelection().xpoints[0], 1e-6);
            assertEquals(10, event.getSelection().ypoints[0], 1e-6);

            stroke(ic, new ParticleSelecter(), 0, 40, 30, 30, 20, 20, 10);
            assertEquals(new Rectangle(20, 10, 20, 20), event.getActiveRoi().getBounds());
            // Three points in a bent line come out as a freehand line.
            stroke(ic, new ParticleSlicer(), 0, 10, 30, 40, 35, 70, 30);
            assertEquals(Roi.FREELINE, event.getActiveRoi().getType());

            // Even through a middle point, the cutter gives a straight line from (10,30) to
            // (70,30), whose length is 70 - 10 = 60.
            stroke(ic, new ParticleCutter(), 0, 10, 30, 40, 30, 70, 30);
            assertEquals(Roi.LINE, event.getActiveRoi().getType());
            assertEquals(60, event.getActiveRoi().getLength(), 1e-6);

            // A brush stroke reaches the join as a traced roi; any other shape would join without
            // it.
            stroke(ic, new ParticleDrawer(), 0, 10, 30, 20, 30, 30, 30);
            assertEquals(Roi.TRACED_ROI, event.getActiveRoi().getType());
            assertTrue(event.getActiveRoi().contains(25, 30));

            // The outliner drops the roi left on the image, so its polygon starts afresh.
            stroke(ic, new ParticleOutliner(), 0, 50, 20);
            assertNull(event.getActiveRoi());

            // A single click with ALT held gives a point selection, and the event still reports
            // the ALT key.
            stroke(ic, new MaximaDrawer(), InputEvent.ALT_DOWN_MASK, 50, 20);
            assertEquals(Roi.POINT, event.getActiveRoi().getType());
            assertTrue(event.isPoint() && event.isAltDown());
            assertEquals(50, event.getStartPosition().x, 1e-6);
        } finally {
            // Without this, closing the image would ask whether to save it.
            imp.changes = false;
            imp.close();
        }
    }

    /**
     * Shows four rods 40 x 10 (1000 on 100), three on top and one below, and detects them.
     */
    private static ListOfBacteria detectRods(ImagePlus imp) {
        // A 16-bit 200 x 100 image whose background is set to 100.
        ShortProcessor ip = new ShortProcessor(200, 100);
        ip.setValue(100);
        ip.fill();
        ip.setValue(1000);
        // Rods at (10,10), (80,10), (150,10) and (10,60). Each is 40 x 10 with rounded corners of
        // size 10, so each area is a little under 400 and falls between MIN_AREA 100 and MAX_AREA
        // 600.
        for (int[] xy : new int[][]{{10, 10}, {80, 10}, {150, 10}, {10, 60}}) {
            ip.fill(new Roi(xy[0], xy[1], 40, 10, 10));
        }
        imp.setProcessor("rods", ip);
        imp.show();
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 2);
        shape.set("MIN_AREA", 100);
        shape.set("MAX_AREA", 600);
        Property p = new Property();
        // The shape settings go under morphology_0 inside the particle settings that the list is
        // built from.
        p.set("morphology_0", shape);
        p.set("BACKGROUND", 0);
        ListOfBacteria list = new ListOfBacteria(p);
        // Giving the list the image makes it detect; the tests that follow expect four particles
        // right after this.
        list.set(new ImPlus(imp));
        return list;
    }

    @Test
    public void listEditsRunThroughTheEditPanels() {
        new Toolbar();
        ImagePlus imp = new ImagePlus();
        ListOfBacteria list = detectRods(imp);
        // With true, the list returns an edit panel, which the tests use as an
        // EditListOfBacteriaPanel.
        EditListOfBacteriaPanel panel = (EditListOfBacteriaPanel) list.getEditPanel(true);
        panel.setImage(new ImPlus(imp));
        ImageCanvas ic = imp.getCanvas();
        try {
            assertEquals(4, list.size());
            // A box from (5,55) to (55,75) encloses only the lower rod at (10,60)-(50,70), so the
            // count drops from 4 to 3.
            stroke(ic, new ParticleDeleter(), 0, 5, 55, 55, 75);
            assertEquals(3, list.size());
            // The cutter's line across the first rod leaves its two halves in its place.
            stroke(ic, new ParticleCutter(), 0, 30, 5, 30, 25);
            assertEquals(4, list.size());
            assertEquals(2, panel.getSelectedParticles().length);
            // The drawer's stroke from the second rod to the third joins them through it.
            ParticleDrawer drawer = new ParticleDrawer();
            // A brush 14 wide is used so that the stroke along y = 15 covers the rods, which run
            // from y 10 to 20.
            drawer.size = 14;
            // Starting inside the second rod (x 80 to 120) and ending inside the third (x 150 to
            // 190), the stroke merges the two, so 4 becomes 3.
            stroke(ic, drawer, 0, 110, 15, 120, 15, 130, 15, 140, 15, 150, 15, 160, 15, 160, 15);
            assertEquals(3, list.size());

            // The pole's x is read before the action, so it can be compared with the same axis
            // afterwards.
            Axis axis = list.toArray(0)[0].getSkeleton().getFirst();
            float tip = axis.getPole(0).tip.x;
            panel.table.selectRow(list.toArray(0)[0]);
            // Action 6 on the selected row leaves the old tip of pole 0 at pole 1, and pole 0
            // changes.
            panel.toolAction(6);
            assertEquals(tip, axis.getPole(1).tip.x, 1e-6);
            assertFalse(tip == axis.getPole(0).tip.x);
        } finally {
            panel.close();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void theCutterCutsAlongASlantedLine() {
        new Toolbar();
        ImagePlus imp = new ImagePlus();
        ListOfBacteria list = detectRods(imp);
        EditListOfBacteriaPanel panel = (EditListOfBacteriaPanel) list.getEditPanel(true);
        panel.setImage(new ImPlus(imp));
        try {
            // The line from (20,5) to (40,25) crosses the first rod at a slant, and the list grows
            // from 4 to 5.
            stroke(imp.getCanvas(), new ParticleCutter(), 0, 20, 5, 40, 25);
            assertEquals(5, list.size());
        } finally {
            panel.close();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void joinMakesOneCellOfThePartsOfACut() {
        new Toolbar();
        ImagePlus imp = new ImagePlus();
        ListOfBacteria list = detectRods(imp);
        EditListOfBacteriaPanel panel = (EditListOfBacteriaPanel) list.getEditPanel(true);
        panel.setImage(new ImPlus(imp));
        try {
            stroke(imp.getCanvas(), new ParticleCutter(), 0, 30, 5, 30, 25);
            assertEquals(5, list.size());
            // The two parts cover the cell but for the cut.
            Particle[] parts = panel.getSelectedParticles();
            // Each part is measured by its bounds, so widths that add up to 40 within 1 mean the
            // cut removes at most about one column.
            assertEquals(40, parts[0].getRoi().getBounds().width + parts[1].getRoi().getBounds().width, 1);
            // The join button, on the two parts the cut left selected.
            panel.toolAction(3);
            assertEquals(4, list.size());
            // The joined cell's raw outline has the bounds of the original rod again, 40 x 10 at
            // (10,10).
            assertEquals(new Rectangle(10, 10, 40, 10), panel.getSelectedParticles()[0].getRawRoi().getBounds());
        } finally {
            panel.close();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void anAdjustedCellKeepsTheColourOfTheOthersAndIsDrawnSelected() {
        new Toolbar();
        ImagePlus imp = new ImagePlus();
        ListOfBacteria list = detectRods(imp);
        EditListOfBacteriaPanel panel = (EditListOfBacteriaPanel) list.getEditPanel(true);
        panel.setImage(new ImPlus(imp));
        try {
            // The outline the panel hands ImageJ's polygon tool, moved by (10, 20).
            Particle rod = list.toArray(0)[0];
            Roi adjusted = panel.getRoi(rod);
            // Moved by (10,20), the rod whose centre was (30,15) should end up centred near
            // (40,35).
            adjusted.setLocation(adjusted.getXBase() + 10, adjusted.getYBase() + 20);
            rod.updateBoundary(adjusted);
            // The second rod is left untouched, so its colour is what the adjusted rod should
            // keep.
            Color others = list.toArray(0)[1].getRoi().getStrokeColor();
            assertEquals(others, rod.getRoi().getStrokeColor());
            Roi drawn = rod.setSelectedItemToOverlay(new Overlay()).get(0);
            // The selected overlay is drawn in the RGB inverse of that colour, each channel being
            // 255 minus the original.
            assertEquals(new Color(255 - others.getRed(), 255 - others.getGreen(), 255 - others.getBlue()), drawn.getStrokeColor());
            assertEquals(40, drawn.getBounds().getCenterX(), 1);
            assertEquals(35, drawn.getBounds().getCenterY(), 1);
        } finally {
            panel.close();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void editWindowEditsTheListsOfItsImagesAndSavesThem() throws Exception {
        new Toolbar();
        ImagePlus imp = new ImagePlus();
        ListOfBacteria list = detectRods(imp);
        final Experiment experiment = new Experiment("edited", null);
        experiment.add(new ImPlus(imp), list);
        // The frame is built before the stroke, and the stroke's deletion is then seen in the
        // list.
        EditExperimentTreeFrame frame = new EditExperimentTreeFrame(experiment);
        File dir = Files.createTempDirectory("edit").toFile();
        try {
            // The window opens on the image, whose list then follows the tools on it.
            stroke(imp.getCanvas(), new ParticleDeleter(), 0, 5, 55, 55, 75);
            assertEquals(3, list.size());
            // ImageJ's Macro hands options only to code running in a thread whose name starts with
            // "Run$_", so the save dialog reads "save=..." instead of asking.
            Thread run = new Thread("Run$_save") {
                @Override
                public void run() {
                    experiment.displayEditedExperiment(8);
                }
            };
            Macro.setOptions(run, "save=" + new File(dir, "cells.csv").getPath());
            run.start();
            // Joining makes sure that the file is written before it is read.
            run.join();
            // A header, then one line per cell, with as many fields, a quoted separator being none.
            List<String> lines = Files.readAllLines(new File(dir, "cells_" + list.getTitle() + ".csv").toPath());
            // A header and one line for each of the three rods left after the deletion.
            assertEquals(4, lines.size());
            for (String line : lines) {
                // Quoted fields are removed before splitting, so commas inside quotes are not
                // counted; the -1 keeps trailing empty fields in the count.
                assertEquals(lines.get(0).split(",", -1).length, line.replaceAll("\"[^\"]*\"", "").split(",", -1).length);
            }
        } finally {
            frame.dispose();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void editFrameGivesTheEditedValuesToItsPanel() {
        Property p = new Property();
        p.set("STAT", 2);
        ResultStat stat = new ResultStat(p);
        EditFrame frame = new EditFrame(stat);
        // Column 1 of the first table row is the value that the frame edits.
        find(frame.getContentPane(), JTable.class).setValueAt("median", 0, 1);
        ((JButton) frame.getContentPane().getComponent(1)).doClick();
        // After the click, the statistic index given to the frame is 3 instead of 2, and the frame
        // is disposed.
        assertEquals(3, stat.getParameters().getI("STAT"));
        assertFalse(frame.isDisplayable());
    }

    /**
     * Depth-first in component order; returns the first match, or null if none is found under the
     * container.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
