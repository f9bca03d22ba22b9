package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import org.junit.Test;

public class ResultImageTest {

    ListOfBacteria cells;
    ListOfMaxima spots;

    /**
     * Three rods 40 x 10 (1000 on 100), each with a spot 4 pixels from its left tip, detected and
     * associated as the analysis does.
     */
    void detect() {
        ShortProcessor ip = new ShortProcessor(200, 40);
        ip.setValue(100);
        ip.fill();
        for (int x : new int[]{10, 80, 150}) {
            ip.setValue(1000);
            ip.fill(new Roi(x, 10, 40, 10, 10));
        }
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 2);
        shape.set("MIN_AREA", 250);
        shape.set("MAX_AREA", 600);
        shape.set("PROFILE", true);
        shape.set("PROFILES", new Property[]{new Property()});
        cells = new ListOfBacteria(settings(shape));
        ImPlus image = new ImPlus(new ImagePlus("rods", ip));
        cells.set(image);
        for (int x : new int[]{13, 83, 153}) {
            ip.setValue(3000);
            ip.fill(new Roi(x, 14, 3, 3));
        }
        Property spot = new Property();
        spot.set("ACTIVE", true);
        spot.set("TOLERANCE", 1000);
        spot.set("FILTER", true);
        spots = new ListOfMaxima(settings(spot));
        spots.set(ip);
        new ListOfSubParticle(cells).set(0, spots, spots.getParameters());
    }

    private static Parameter settings(Property shape) {
        Property p = new Property();
        p.set("morphology_0", shape);
        p.set("BACKGROUND", 0);
        return new Parameter(p);
    }

    @Test
    public void heatMapIsBrightestAtThePoleWhereTheSpotsSit() {
        detect();
        Result result = spots.getResult(cells);
        ResultHeatMapPanel panel = new ResultHeatMapPanel(result, true);
        Property lut = panel.getParameters();
        lut.set("LUT", "Ice");
        panel.setParameters(lut);
        assertEquals("Ice", panel.getParameters().getS("LUT"));
        ImageProcessor map = new ResultImage_HeatMap(result, panel.getParameters()).getImages().getImagePlus().getProcessor();
        // the panel's defaults: a cell 50 x 50 with round caps, 50 pixels around it
        assertEquals(150, map.getWidth());
        assertEquals(175, map.getHeight());
        int best = 0;
        for (int i = 0; i < map.getPixelCount(); i++) {
            best = map.getf(i) > map.getf(best) ? i : best;
        }
        // on the long axis, in a cap beyond the straight part
        assertEquals(75, best % 150, 3);
        assertTrue(Math.abs(best / 150 - 87) > 25);
    }

    @Test
    public void kymographHasOneRowPerCellAlongItsAxis() {
        // detection gives each cell the medial profile that its shape asks for
        detect();
        Result result = cells.getResult(null);
        assertTrue(result.isImageProfilActive());
        ResultProfilePanel panel = new ResultProfilePanel(result, false);
        Property p = new Property();
        p.set("PROFILE", "MEDIAL");
        p.set("LUT", "Fire");
        // an empty crop height, as a user may leave it with no crop
        p.set("CROP_HEIGHT", "");
        panel.setParameters(p);
        assertEquals("Fire", panel.getParameters().getS("LUT"));
        panel.setActive(true);
        panel.updatePanel();
        // the default vertical montage of the straightened profiles, 20 pixels thick
        ImageProcessor montage = new ResultImage_Profil(result, panel.getParameters()).getImages().getImagePlus().getProcessor();
        assertEquals(3 * 20, montage.getHeight());
        assertEquals(cells.toArray()[0].getProfile(Boundary.LONGITUDINAL_PROFILE).npoints, montage.getWidth());
        int middle = montage.getWidth() / 2;
        for (int row = 0; row < 3; row++) {
            assertEquals(1000, montage.getf(middle, row * 20 + 10), 1);
            assertEquals(100, montage.getf(middle, row * 20), 1);
        }
    }
}
