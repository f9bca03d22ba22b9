package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.gui.Line;
import ij.gui.Roi;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.util.ArrayList;

import org.junit.Test;

public class DetectionTest {

    /**
     * 16-bit image, 1000 on a background of 100: three separate rods 40 x 10 on top, and below a
     * pair of the same rods that touch end to end through a neck 6 pixels wide.
     */
    private static ImageProcessor rods() {
        ShortProcessor ip = new ShortProcessor(200, 100);
        ip.setValue(100);
        ip.fill();
        ip.setValue(1000);
        for (int[] xy : new int[][]{{10, 10}, {80, 10}, {150, 10}, {30, 60}, {68, 60}}) {
            ip.fill(new Roi(xy[0], xy[1], 40, 10, 10));
        }
        return ip;
    }

    /**
     * Settings of one rod filter (medial axis mode) on a dark background.
     */
    private static Parameter rodSettings(boolean segmentation) {
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 2);
        shape.set("MIN_AREA", 250);
        shape.set("MAX_AREA", 600);
        shape.set("SEGMENTATION", segmentation);
        Property p = new Property();
        p.set("morphology_0", shape);
        p.set("BACKGROUND", 0);
        return new Parameter(p);
    }

    private static int accepted(ArrayList<Particle> list) {
        int n = 0;
        for (Particle p : list) {
            n += p.isAccepted() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rodsAreDetectedAndTheTouchingPairIsSplit() {
        ArrayList<Particle> split = ListOfBacteria.get(rods(), 0, 0, rodSettings(true));
        assertEquals(5, accepted(split));
        // Without segmentation the pair is too large for the filter: kept, but rejected.
        ArrayList<Particle> unsplit = ListOfBacteria.get(rods(), 0, 0, rodSettings(false));
        assertEquals(3, accepted(unsplit));
        assertEquals(4, unsplit.size());
    }
}
