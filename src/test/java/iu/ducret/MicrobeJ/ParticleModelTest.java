/*
 * Tests how particles built from synthetic outlines and settings are classified and measured:
 * rod-shaped cells against shape filters, spots associated with a cell, pole and side flips, a
 * chain with a septum, the aggregation of filter settings, spots grown on a Gaussian, and a
 * filament clipped by a mask. The helpers build settings from one Property per particle type, a
 * slightly bent rod outline of given length and width, and a cell that applies the filters through
 * setCategory.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ParticleModelTest {

    /**
     * Settings of one particle type with a rod-shaped filter 30-70 long and 8-16 wide.
     */
    static Property rodShape() {
        Property shape = new Property();
        shape.set("ACTIVE", true);
        shape.set("MODE", 3);
        shape.set("INTERPOLATION_MODE", Boundary.INTERPOLATION_MODE_RODSHAPED);
        // Each range is given as text "a-b" and stored under a pair of keys.
        shape.setRange("MIN_LENGTH", "MAX_LENGTH", "30-70");
        shape.setRange("MIN_WIDTH", "MAX_WIDTH", "8-16");
        return shape;
    }

    static Parameter settings(Property... shapes) {
        Property settings = new Property();
        for (int i = 0; i < shapes.length; i++) {
            // Shapes go under morphology_0, morphology_1 and on in order, the indices that
            // getFirstActiveShape and getMorphology report.
            settings.set("morphology_" + i, shapes[i]);
        }
        return new Parameter(settings);
    }

    /**
     * Slightly bent rod from (x, y) to (x + length, y).
     */
    static DoublePolygon rod(double x, double y, double length, double width) {
        DoublePolygon spine = new DoublePolygon(Roi.POLYLINE);
        spine.addPoint(x, y);
        // The middle point sits 3 off the line in y, and fitSpline(2) smooths the three points
        // into a spine that getBoundary widens into an outline.
        spine.addPoint(x + length / 2, y + 3);
        spine.addPoint(x + length, y);
        spine.fitSpline(2);
        return spine.getBoundary(width, 1, 1, 1);
    }

    static Bacteria cell(DoublePolygon outline, Parameter p) {
        Bacteria b = new Bacteria(3, "b1", outline.getRoi(), 0, p.calibration, p);
        // setCategory applies the shape filters of p, which decides isAccepted and getMorphology.
        b.setCategory(p);
        return b;
    }

    static double d(Object number) {
        // Unwraps an AbstractValue so any numeric property compares as a double.
        return ((Number) (number instanceof AbstractValue ? ((AbstractValue) number).get() : number)).doubleValue();
    }

    @Test
    public void rodOutlineBecomesBacteriaAndBlobIsRejected() {
        Parameter p = settings(rodShape());
        // A rod 50 long and 12 wide fits the 30-70 by 8-16 filter; length and width are expected
        // within 2 and 1 of the outline's own l and w.
        DoublePolygon outline = rod(20, 40, 50, 12);
        Bacteria b = cell(outline, p);
        assertTrue(b.isAccepted());
        Property properties = b.getProperties(null);
        assertEquals(outline.l, d(properties.get("SHAPE.length")), 2);
        assertEquals(outline.w, d(properties.get("SHAPE.width")), 1);
        assertEquals(2, b.getPoleCount());
        assertEquals(0, b.getJunctionCount());
        // A disc 20 across is wider than 16 and is refused, yet its length is still measured at
        // about 20.
        Bacteria blob = cell(new DoublePolygon(Boundary.getOvalRoi(100, 100, 20, 20)), p);
        assertFalse(blob.isAccepted());
        assertEquals(20, blob.getLength(), 2);
    }

    @Test
    public void spotOnTheAxisAtAQuarterIsAssociatedWithItsCell() {
        Parameter p = settings(rodShape());
        Bacteria b = cell(rod(20, 40, 50, 12), p);
        // each side of the cell is a profile of its own
        assertTrue(b.getProfile(Boundary.SIDE1_PROFILE) != null && b.getProfile(Boundary.SIDE2_PROFILE) != null);
        DoublePolygon axis = b.getSkeleton().getFirst().get(0);
        // A point a quarter of the way along the first skeleton path lies inside the cell, about a
        // quarter of the length from pole 1.
        FloatPoint q = axis.getPointRelative(0.25);
        Maxima spot = new Maxima("m1", q.x, q.y, 0, p.calibration, new Parameter());
        ArrayList<Particle> spots = new ArrayList<>(Arrays.asList(spot));
        AssociationPropertyValue counts = b.getAssociationProperties(spots);
        // A single spot between the poles counts as betwixt and leaves the cell's localization
        // undefined.
        assertEquals(1, d(counts.get("betwixt")), 0);
        assertEquals("undefined", counts.get("localization"));
        Property properties = spot.getProperties(new ArrayList<>(Arrays.asList(b)));
        assertEquals("b1", properties.get("PARENT.name"));
        assertEquals(b.getLength() / 4, d(properties.get("PARENT.distance.pole1")), 0.5);
        assertEquals(0.5, d(properties.get("PARENT.location")), 0.02);
        assertEquals("betwixt", properties.get("PARENT.localization.title"));
        // A spot on the axis is expected to have no orthogonal offset.
        assertEquals(0, d(properties.get("PARENT.location.othogonal.y")), 0.5);
        Association a = spot.getAssociation(b);
        assertEquals(1, a.indicePole);
        assertTrue(a.inside);
        // a spot at the tip is polar, one outside the cell is not associated
        Maxima tip = new Maxima("m2", axis.getFirst().x - 1, axis.getFirst().y, 0, p.calibration, new Parameter());
        assertTrue(tip.getAssociation(b).isPolar());
        assertEquals("unipolar", b.getAssociationProperties(new ArrayList<>(Arrays.asList(tip))).get("localization"));
        assertNull(new Maxima("m3", 5, 5, 0, p.calibration, new Parameter()).getAssociation(b));
    }

    @Test
    public void polesAndSidesFlip() {
        Parameter p = settings(rodShape());
        Bacteria b = cell(rod(20, 40, 50, 12), p);
        DoublePolygon axis = b.getSkeleton().getFirst().get(0);
        FloatPoint first = axis.getFirst();
        FloatPoint q = axis.getPointRelative(0.25);
        // A point 3 off the axis a quarter of the way along, measured before any flip.
        RelativePosition before = b.getRelativePosition(q.x, q.y + 3);
        b.flipPoles();
        assertEquals(first.x, b.getSkeleton().getFirst().get(0).getLast().x, 1e-3);
        RelativePosition after = b.getRelativePosition(q.x, q.y + 3);
        // After flipPoles the position changes sign, the two pole distances swap, and the
        // orthogonal distance is unchanged.
        assertEquals(-before.position, after.position, 1e-3);
        assertEquals(before.distPole1, after.distPole2, 1e-3);
        assertEquals(before.distOrth, after.distOrth, 1e-3);
        assertTrue(b.isPolarityManuallyDefined());
        b.flipSides();
        // flipSides then negates the orthogonal distance.
        assertEquals(-before.distOrth, b.getRelativePosition(q.x, q.y + 3).distOrth, 1e-3);
    }

    @Test
    public void shapeFiltersAcceptAndReject() {
        Property wide = rodShape();
        wide.setRange("MIN_WIDTH", "MAX_WIDTH", "16-30");
        Property off = rodShape();
        off.set("ACTIVE", false);
        // Index 0 is inactive, 1 is the 8-16 rod and 2 the 16-30 copy; width 12 matches 1, width
        // 20 matches 2, and width 40 matches none.
        Parameter p = settings(off, rodShape(), wide);
        assertEquals(1, p.getFirstActiveShape());
        assertEquals(2, p.getActiveShapesCount());
        // Index 7 has no settings, yet getShape still returns an inactive filter.
        assertFalse(p.getShape(7).isActive());
        assertEquals(1, cell(rod(20, 40, 50, 12), p).getMorphology());
        assertEquals(2, cell(rod(20, 40, 50, 20), p).getMorphology());
        assertFalse(cell(rod(20, 40, 50, 40), p).isAccepted());
        // an outline on the image edge, or with a hole, is refused; the hole is left out of the area
        DoublePolygon outline = rod(20, 40, 50, 12);
        // ContourRoi copies the rod outline so it can carry the edge flag and holes.
        ContourRoi edge = new ContourRoi(outline.xpoints, outline.ypoints, outline.npoints, Roi.POLYGON);
        edge.setOnEdge(true);
        Bacteria onEdge = new Bacteria(3, "", edge, 0, p.calibration, p);
        onEdge.setCategory(p);
        assertFalse(onEdge.isAccepted());
        ContourRoi holed = new ContourRoi(outline.xpoints, outline.ypoints, outline.npoints, Roi.POLYGON);
        holed.setHoles(new Roi[]{new Roi(40, 38, 4, 4)});
        Bacteria withHole = new Bacteria(0, "", holed, 0, p.calibration, p);
        withHole.setCategory(p);
        assertFalse(withHole.isAccepted());
        // The 4 by 4 hole takes 16 from the outline's area.
        assertEquals(outline.getArea() - 16, withHole.getRawArea(), 0.5);
    }

    @Test
    public void chainOfTwoCells() {
        Property feature = new Property();
        feature.set("ACTIVE", true);
        feature.set("FEATURE_TYPE", 1);
        Property shape = rodShape();
        shape.set("MODE", 2);
        shape.setRange("MIN_LENGTH", "MAX_LENGTH", "30-150");
        shape.set("FEATURE", true);
        shape.set("FEATURES", new Property[]{feature});
        // A count range of 1-1 asks for exactly one septum, so removing the one found makes the
        // category refused.
        shape.setRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", "1-1");
        Parameter p = settings(shape);
        // two cells end to end, pinched where they meet, at x = 70
        DoublePolygon outline = rod(20, 40, 100, 12);
        for (int i = 0; i < outline.npoints; i++) {
            double dx = Math.abs(outline.xpoints[i] - 70);
            // Within 6 of x = 70 the offset from y = 40 is scaled by 0.5 + dx / 12, half at x = 70
            // and full again at dx = 6, which makes the pinch.
            outline.ypoints[i] = (float) (40 + (outline.ypoints[i] - 40) * (dx < 6 ? 0.5 + dx / 12 : 1));
        }
        Chain chain = new Chain(2, "c1", outline.getRoi(), 0, p.calibration, p);
        chain.setCategory(p);
        ShapeFilter f = p.getShape();
        // One null processor is passed as the image source; the septum must still be found at the
        // pinch.
        chain.setFeature(new ImageProcessor[1], f.feature);
        Particle[] septa = chain.getFeature(0);
        assertEquals(1, septa.length);
        assertEquals(Boundary.CATEGORY_ACCEPTED, chain.getFeatureCategory(f));
        assertEquals(1, chain.getPropertyD("CONSTRICTION"), 0);
        assertEquals(0.5, d(septa[0].getProperty("RELATIVE_POSITION")), 0.05);
        FloatPoint m = septa[0].getCenter();
        assertEquals(70, m.x, 1.5);
        // A point 1 below the septum centre, within distance 2, finds the same septum object.
        assertSame(septa[0], chain.getFeature(0, m.x, m.y + 1, 2)[0]);
        chain.removeFeature(0, septa[0]);
        assertEquals(0, chain.getFeature(0).length);
        assertEquals(Boundary.CATEGORY_REFUSED, chain.getFeatureCategory(f));
        ArrayList<Particle> cells = new ArrayList<>(Arrays.asList(cell(rod(20, 40, 50, 12), p), cell(rod(70, 40, 50, 12), p)));
        // setSector with the two cells is expected to set CELL to 2 and make the chain their
        // parent.
        chain.setSector(0, "cell", cells, f.feature.parameters[0]);
        assertEquals(2, chain.getPropertyD("CELL"), 0);
        assertSame(chain, cells.get(1).getParent());
    }

    @Test
    public void settingsAggregateTheActiveFilters() {
        Property edge = rodShape();
        // Area 10-500, edge correction with sigma 3 and segmentation on; the asserts show these
        // reach p.threshold and isSegmentationEdgeActive, while getAreaMax reads 50000, not 500.
        edge.setRange("MIN_AREA", "MAX_AREA", "10-500");
        edge.set("EDGE_CORRECTION", true);
        edge.set("EDGE_CORRECTION_SIGMA", 3);
        edge.set("SEGMENTATION", true);
        Property feature = new Property();
        feature.set("ACTIVE", true);
        feature.set("SOURCE_INDEX", 2);
        feature.set("FEATURE_SOURCE", "Channel 2");
        edge.set("FEATURES", new Property[]{feature});
        Parameter p = settings(edge);
        assertTrue(p.threshold.edges);
        assertEquals(3, p.threshold.edgeSigma, 0);
        assertEquals(50000, p.getAreaMax(), 0);
        assertTrue(p.isSegmentationEdgeActive());
        assertFalse(settings(rodShape()).isSegmentationEdgeActive());
        // features count only when FEATURE is on
        assertFalse(p.getShape().feature.isActive());
        // SOURCE_INDEX 2 is read as channel index 1.
        assertEquals(1, p.getShape().feature.parameters[0].sourceChannelIndex);
        edge.set("FEATURE", true);
        assertTrue(settings(edge).getShape().feature.isActive());
    }

    @Test
    public void spotsGrowToHalfTheirMaximum() {
        FloatProcessor ip = new FloatProcessor(50, 50);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                // A Gaussian of peak 1000 at (20.3, 25.7) falls to half where r squared is 8 ln 2,
                // a disc of area 8 pi ln 2, about 17.4.
                ip.setf(x, y, (float) (1000 * Math.exp(-((x - 20.3) * (x - 20.3) + (y - 25.7) * (y - 25.7)) / 8)));
            }
        }
        Maxima m = new Maxima("m", 20.5, 25.5, 0, null, new Parameter());
        // With no upper bound the spot grows to about that half-maximum disc while its centre
        // stays at 20.5; a bound of 5 keeps the area under 8.
        m.updateBoundary(ip, 0, Double.MAX_VALUE, 0, null, true);
        assertEquals(Math.PI * 8 * Math.log(2), m.getRawArea(), 5);
        assertEquals(20.5, m.getX(), 0);
        m.updateBoundary(ip, 0, 5, 0, null, true);
        assertTrue(m.getRawArea() < 8);
        for (int method = 0; method < 2; method++) {
            // Both methods, 0 and 1, are expected to move the centre to about (20.8, 26.2), 0.5
            // above the Gaussian's centre on each axis.
            m.setSubPixelResolution(ip, method, 200, 3, 10);
            assertEquals(20.8, m.getX(), 0.1);
            assertEquals(26.2, m.getY(), 0.1);
        }
    }

    @Test
    public void filamentStopsAtItsParentMask() {
        ByteProcessor mask = new ByteProcessor(150, 100);
        mask.setColor(255);
        mask.setRoi(0, 0, 40, 100);
        // The mask covers x 0 to 39 over the whole height.
        mask.fill();
        Contour contour = new Contour(rod(20, 40, 80, 4).getRoi(), 0, null);
        assertEquals(80, new Filament("f", contour, new Parameter()).getLength(), 2);
        contour.setParentMask(mask);
        Filament f = new Filament("f", contour, new Parameter());
        // The rod from x 20 to 100 is 80 long alone; given the mask, its length drops to 60 and
        // its bounds start at x 40.
        assertEquals(60, f.getLength(), 2);
        assertEquals(40, f.getBounds().x, 1);
    }
}
