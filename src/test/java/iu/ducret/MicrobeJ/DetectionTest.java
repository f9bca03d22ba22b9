/*
 * Builds small synthetic 16-bit images with ShortProcessor, runs the detection entry points on
 * them (ListOfBacteria.get, ListOfMaxima, ListOfFilament), and checks how many particles are found
 * and accepted and how they measure. Most tests use the rods() image with the rod() filter, which
 * settings() wraps into a Parameter under "morphology_0" together with a BACKGROUND value. Each
 * test calls rods() again for a fresh image, because some of them draw into it or invert it.
 * Particle order matters in several asserts: the top row of rods comes first and the touching pair
 * last.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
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
        // The fifth Roi argument is the corner diameter, so each 10-pixel-high box gets fully
        // rounded ends (area about 400 - (100 - 25π) ≈ 378). The last two boxes span x 30..70 and
        // 68..108 and overlap by 2 pixels, where the rounded ends make the join narrow.
        for (int[] xy : new int[][]{{10, 10}, {80, 10}, {150, 10}, {30, 60}, {68, 60}}) {
            ip.fill(new Roi(xy[0], xy[1], 40, 10, 10));
        }
        return ip;
    }

    /**
     * The filter goes in as "morphology_0" and the tests pass BACKGROUND 0 for bright objects on a
     * dark ground and 1 for the inverted image.
     */
    private static Parameter settings(Property shape, int background) {
        Property p = new Property();
        p.set("morphology_0", shape);
        p.set("BACKGROUND", background);
        return new Parameter(p);
    }

    /**
     * A rod filter (medial axis mode) on a dark background.
     */
    private static Property rod(boolean segmentation) {
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 2);
        // One rod (≈378) fits between MIN_AREA and MAX_AREA; the joined pair (≈756) is above
        // MAX_AREA.
        shape.set("MIN_AREA", 250);
        shape.set("MAX_AREA", 600);
        // The rods are 10 pixels wide, inside this 6 to 14 range.
        shape.set("MIN_WIDTH", 6);
        shape.set("MAX_WIDTH", 14);
        shape.set("SEGMENTATION", segmentation);
        return shape;
    }

    /**
     * Counts only accepted particles, because the lists also keep rejected ones, so size() and
     * this count can differ.
     */
    private static int accepted(ArrayList<Particle> list) {
        int n = 0;
        for (Particle p : list) {
            n += p.isAccepted() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rodsAreDetectedAndTheTouchingPairIsSplit() {
        // With segmentation the pair becomes two rods, so all 5 particles are present and
        // accepted.
        ArrayList<Particle> split = ListOfBacteria.get(rods(), 0, 0, settings(rod(true), 0));
        assertEquals(5, accepted(split));
        assertEquals(5, split.size());
        // Without segmentation the pair is too large for the filter: kept, but rejected.
        ArrayList<Particle> unsplit = ListOfBacteria.get(rods(), 0, 0, settings(rod(false), 0));
        // The 4 particles are the three single rods plus the pair, whose area of about 756 exceeds
        // MAX_AREA 600.
        assertEquals(3, accepted(unsplit));
        assertEquals(4, unsplit.size());
    }

    @Test
    public void anAxisAlignedRectangleIsMeasuredAsDrawn() {
        ShortProcessor ip = new ShortProcessor(100, 60);
        ip.setValue(100);
        ip.fill();
        ip.setValue(1000);
        // A plain rectangle with no rounded corners, so the expected area is exactly 40 × 10 =
        // 400.
        ip.fill(new Roi(30, 25, 40, 10));
        Particle cell = ListOfBacteria.get(ip, 0, 0, settings(rod(false), 0)).get(0);
        assertTrue(cell.isAccepted());
        assertEquals(400, cell.getArea(), 10);
        assertEquals(40, cell.getLength(), 1);
        assertEquals(10, cell.getWidth(), 0.5);
    }

    @Test
    public void aCellOfA32BitImageHasTheIntensityOfItsPixels() {
        double intensity = ListOfBacteria.get(rods(), 0, 0, settings(rod(false), 0)).get(0).getIntensity();
        // The same first rod measured after conversion to 32-bit must report the same intensity
        // within 1e-3, which relies on both detections returning it first.
        Particle cell = ListOfBacteria.get(rods().convertToFloatProcessor(), 0, 0, settings(rod(false), 0)).get(0);
        assertEquals(intensity, cell.getIntensity(), 1e-3);
    }

    @Test
    public void spotsAreFoundAtTheirCentresAndAssociatedWithTheirCell() {
        ImageProcessor ip = rods();
        ListOfBacteria cells = new ListOfBacteria(settings(rod(true), 0));
        // The cells are detected before the spots are painted into the same processor.
        cells.set(ip);
        // two spots in the first two rods, one on the background
        ip.setValue(3000);
        // A spot at (29, 14) lies in the first rod (x 10..50, y 10..20), one at (99, 14) in the
        // second (x 80..120), and one at (99, 44) between the two rows.
        for (int[] xy : new int[][]{{29, 14}, {99, 14}, {99, 44}}) {
            ip.fill(new Roi(xy[0], xy[1], 3, 3));
        }
        Property spot = new Property();
        spot.set("ACTIVE", true);
        // The spots rise 2000 above a rod and 2900 above the background, both above this
        // tolerance, while a rod's own step of 900 is below it.
        spot.set("TOLERANCE", 1000);
        spot.set("MODE_DETECTION", 0);
        spot.set("FILTER", true);
        ListOfMaxima spots = new ListOfMaxima(settings(spot, 0));
        spots.set(ip);
        // Links the spots to the detected cells; this is what sets the association counts and the
        // PARENT entries checked below.
        new ListOfSubParticle(cells).set(0, spots, spots.getParameters());

        assertEquals(3, spots.size());
        for (Particle m : spots.toArray()) {
            assertTrue(m instanceof Maxima);
            assertEquals('m', m.getName().charAt(0));
            // Only the spots in the top row of rods (y 10..20) have y below 30; the background
            // spot is centred near 45.5.
            boolean inCell = m.getY() < 30;
            assertEquals(inCell ? 15.5 : 45.5, m.getY(), 1);
            assertEquals(inCell ? 1 : 0, m.getAssociationCount());
            if (inCell) {
                // A spot with x below 60 belongs to the first rod, otherwise to the second.
                Particle cell = cells.toArray(0)[m.getX() < 60 ? 0 : 1];
                assertNotNull(m.getAssociation(cell));
            }
        }
        // one row for each spot, the two in cells with their parent
        int withParent = 0;
        for (EditListItem row : spots.getResult(cells).getListItem()) {
            withParent += ((Data) row).contains("PARENT") ? 1 : 0;
        }
        assertEquals(2, withParent);
        assertEquals(3, spots.getResult(cells).getListItem().size());
    }

    @Test
    public void aThinLineIsOneFilament() {
        ShortProcessor ip = new ShortProcessor(100, 100);
        ip.setValue(100);
        ip.fill();
        ip.setValue(1000);
        // A 3-pixel-wide line at 1000 over a background of 100, a step of 900 that is above the
        // tolerance of 500.
        ip.setLineWidth(3);
        ip.draw(new Line(15, 20, 85, 75));
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("TOLERANCE", 500);
        ListOfFilament filaments = new ListOfFilament(settings(shape, 0));
        filaments.set(ip);
        assertEquals(1, filaments.size());
        assertTrue(filaments.toArray()[0] instanceof Filament);
        // The single filament gets the name prefix f and the index 1.
        assertEquals("f1", filaments.toArray()[0].getName());
    }

    /**
     * The drawing of the rod generator, and the steps of the outline-accuracy analysis on it.
     */
    @Test
    public void generatedOutlinesAreFoundAccurately() {
        double l = 36, k = 0.4, c = 30;
        DoublePolygon spine = new DoublePolygon(Roi.POLYLINE);
        // Five spine points spaced l / 4 apart along the angle k, from -18 to 18 around (30, 30).
        for (double d : new double[]{-l / 2, -l / 4, 0, l / 4, l / 2}) {
            spine.addPoint(c + d * Math.cos(k), c + d * Math.sin(k));
        }
        spine.fitSpline(2);
        // Width 10 and poles of half axis 1.2 × 5 = 6 give an area of about 10 × (36 - 12) + π × 5
        // × 6 ≈ 334, by the formula checked in DoublePolygonTest.
        DoublePolygon outline = spine.getBoundary(10, 1, 1.2, 1.2);
        // The outline is drawn at 5× scale on 300 × 300 and then resized by 1/5 with bilinear
        // interpolation, which leaves partial-intensity pixels along the edge.
        outline.scale(5);
        ImageProcessor drawn = new ShortProcessor(300, 300);
        drawn.setValue(1000);
        drawn.fill(outline.getRoi());
        drawn.invertLut();

        ImageProcessor ip = drawn.convertToShortProcessor();
        ip.setInterpolationMethod(ImageProcessor.BILINEAR);
        ip = ImProcessor.resize(ip, 1 / 5d);
        // The fixed seed makes the added noise, and so the detected outline, the same on each run.
        ImageProcessor.setRandomSeed(1);
        ip.noise(10);
        ip.invert();
        // Brings the reference outline back to the 60 × 60 image coordinates before comparing.
        outline.scale(1 / 5d);

        Property shape = rod(false);
        shape.set("MIN_AREA", 100);
        Particle bacterium = ListOfBacteria.get(ip, 0, 0, settings(shape, 0)).get(0);
        double sum = 0;
        for (int i = 0; i < outline.npoints; i++) {
            // Sums the absolute orthogonal distances from each drawn outline point to the detected
            // polygon; the mean must stay under half a pixel.
            sum += Math.abs(bacterium.getPolygon().getProjectionOrthogonal(outline.xpoints[i], outline.ypoints[i]).projection);
        }
        assertEquals(0, sum / outline.npoints, 0.5);
    }

    @Test
    public void theEdgesTheAreaRangeAndTheBackgroundDecideWhatIsAccepted() {
        ImageProcessor ip = rods();
        // Adds a rounded 30 × 10 box that touches the left border at x = 0.
        ip.fill(new Roi(0, 40, 30, 10, 10));
        Property shape = rod(false);
        shape.set("EXCLUDE_ON_EDGE", true);
        // With edge exclusion the border box is dropped, leaving the three rods and the pair.
        assertEquals(4, ListOfBacteria.get(ip, 0, 0, settings(shape, 0)).size());
        shape.set("EXCLUDE_ON_EDGE", false);
        ArrayList<Particle> withEdge = ListOfBacteria.get(ip, 0, 0, settings(shape, 0));
        assertEquals(5, withEdge.size());
        // The border box and the pair are both listed but not accepted.
        assertEquals(3, accepted(withEdge));

        shape.set("MIN_AREA", 400);
        // Each single rod (≈378) is now below MIN_AREA 400, and the pair is still above MAX_AREA,
        // so nothing is accepted.
        assertEquals(0, accepted(ListOfBacteria.get(rods(), 0, 0, settings(shape, 0))));

        ImageProcessor dark = rods();
        dark.invert();
        // On the inverted image the rods are dark on a bright ground, and only BACKGROUND 1
        // accepts them.
        assertEquals(3, accepted(ListOfBacteria.get(dark, 0, 0, settings(rod(false), 1))));
        assertEquals(0, accepted(ListOfBacteria.get(dark, 0, 0, settings(rod(false), 0))));
    }

    @Test
    public void aUserDefinedSegmentationMethodSplitsThePair() {
        Property shape = rod(true);
        shape.remove("MIN_WIDTH");
        shape.set("SEGMENTATION_METHOD", 2);
        shape.set("SEGMENTATION_METHODS", new SegmentationMethod[]{new SegmentationMethod(true, 3, 0, 0, 0, false, true)});
        // The pair is split into two accepted rods, so all 5 are accepted.
        assertEquals(5, accepted(ListOfBacteria.get(rods(), 0, 0, settings(shape, 0))));
        // a threshold of the flat image cannot split it
        shape.set("SEGMENTATION_METHODS", new SegmentationMethod[]{new SegmentationMethod(true, 0, 0, 0, 0, false, true)});
        assertEquals(3, accepted(ListOfBacteria.get(rods(), 0, 0, settings(shape, 0))));
    }

    @Test
    public void cellsAreRestoredCutAndJoinedInTheList() {
        ListOfBacteria cells = new ListOfBacteria(settings(rod(true), 0));
        // Uses the instance path through an ImPlus wrapper, so the list keeps the particles that
        // the edits below change.
        cells.set(new ImPlus(new ImagePlus("rods", rods())));
        // A snapshot taken before the edits; all[3] is one half of the split pair and all[2] is
        // the third top rod (x 150..190).
        Particle[] all = cells.toArray();
        assertEquals(5, all.length);
        Particle pair = all[3].getParent();
        // Undoing the split of one half returns its parent, the whole pair, and the list drops
        // from 5 to 4.
        assertEquals(pair, cells.resetSegmentation(new Particle[]{all[3]})[0]);
        assertEquals(4, cells.size());

        // A vertical cut at x = 170 crosses the middle of the third rod and gives two halves whose
        // parent is that rod.
        Particle[] halves = cells.segment(new Particle[]{all[2]}, new Roi[]{new Line(170, 5, 170, 25)}, true);
        assertEquals(2, halves.length);
        assertEquals(5, cells.size());
        assertEquals(all[2], halves[0].getParent());

        // The joining Roi spans the cut (x 165..175), and the merged cell gets back roughly the
        // rod's area.
        Particle[] joined = cells.join(halves, new Roi(165, 12, 10, 6));
        assertEquals(4, cells.size());
        assertEquals(all[2].getArea(), joined[0].getArea(), 20);
    }

    @Test
    public void ofOverlappingParticlesTheOneWithTheHighestValueIsKept() {
        ArrayList<Particle> list = new ArrayList<>();
        // The first two squares overlap (0..10 and 5..15), with values 10 and 30; the third stands
        // alone.
        int[][] boxes = {{0, 0, 10}, {5, 5, 30}, {40, 40, 20}};
        for (int[] b : boxes) {
            Particle p = new Particle("p", new Roi(b[0], b[1], 10, 10), 0, new ImCalibration(), new Parameter());
            p.setProperty("INTENSITY", (double) b[2]);
            list.add(p);
        }
        ArrayList<Particle> kept = ListOfParticle.removeOverlapping(list, "INTENSITY");
        assertEquals(2, kept.size());
        // Of the overlapping pair, the one with 30 is kept, along with the separate square.
        assertTrue(kept.contains(list.get(1)) && kept.contains(list.get(2)));
    }

    @Test
    public void aChainIsCutIntoItsCellsAtItsSeptum() {
        Property septa = new Property();
        septa.set("FEATURE_TYPE", 1);
        // a septum is a dip of half the range of the widths: the flat rods' few hundredths are none
        septa.set("FEATURE_TOLERANCE", 0.5);
        Property shape = rod(false);
        // Raising MAX_AREA to 800 lets the pair (≈756) through as one chain.
        shape.set("MAX_AREA", 800);
        shape.set("CHAIN", true);
        shape.set("CHAINS", septa);
        ArrayList<Particle> list = ListOfBacteria.get(rods(), 0, 0, settings(shape, 0));
        assertEquals(4, list.size());
        for (Particle chain : list) {
            assertTrue(chain instanceof Chain && chain.isAccepted());
            // the pair, found last, is two cells
            assertEquals(chain == list.get(3) ? 2 : 1, chain.getPropertyD("CELL"), 0);
        }
    }
}
