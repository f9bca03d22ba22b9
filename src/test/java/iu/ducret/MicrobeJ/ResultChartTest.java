/*
 * Tests the charts built from Result tables, and how clicks on them change the table selection.
 * They cover the shared colour scale and lookup-table colours, plot markers, PNG and SVG export,
 * histogram bins, pie counts, line fits, cell heat maps, demographs, shape outlines and the header
 * menu entries. The private helpers build a Result from rows, build a Property from key/value
 * pairs, search a Swing tree for a component class, and follow a menu by its labels. Several tests
 * reuse ResultImageTest.detect for three detected rods that carry spots. TemporaryFolder gives
 * each test a fresh directory for saved files.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.process.FloatProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.DataUtilities;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Layer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultChartTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so saved chart files
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scaleAxisFollowsItsDatasetsAndPaintsThroughTheLut() {
        // All three datasets share one axis. Until a dataset is pinned, the axis spans the union
        // of the non-empty bounds: min(0, 5) = 0 and max(10, 20) = 20.
        ScaleAxis axis = new ScaleAxis();
        XYScaleSeriesCollection a = new XYScaleSeriesCollection(axis);
        XYScaleSeriesCollection b = new XYScaleSeriesCollection(axis);
        XYScaleSeriesCollection empty = new XYScaleSeriesCollection(axis);
        a.setBounds(0, 10);
        b.setBounds(5, 20);
        // the NaN bounds of the empty dataset are skipped
        assertEquals(0, axis.getLowerBound(), 0);
        assertEquals(20, axis.getUpperBound(), 0);
        Color[] fire = ResultChart.getLutColors("fire", 255, false);
        // Colours map linearly over the axis range into 255 entries, so 0 takes entry 0 and 20
        // takes the last entry, 254.
        assertEquals(fire[0], a.getPaint(0));
        assertEquals(fire[254], a.getPaint(20));
        // Pinning the axis to a narrows it to 0–10, so 10 now takes the top colour.
        axis.setDataset(a);
        assertEquals(10, axis.getUpperBound(), 0);
        assertEquals(fire[254], a.getPaint(10));
        // a single value keeps the former axis range
        empty.setBounds(3, 3);
        axis.setDataset(empty);
        assertEquals(10, axis.getUpperBound(), 0);

        Color[] three = ResultChart.getLutColors("fire", 3, false);
        // The last flag reverses the table: with 3 colours, entry 0 of the inverted table is entry
        // 2 of the plain one.
        assertArrayEquals(new Color[]{three[2], three[1], three[0]}, ResultChart.getLutColors("fire", 3, true));
        // An unknown table name falls back to a grey ramp, whose middle entry of 3 is (128, 128,
        // 128).
        assertEquals(new Color(128, 128, 128), ResultChart.getLutColors("no such table", 3, false)[1]);
    }

    @Test
    public void markersAreAddedRemovedAndKeptInTheParameters() {
        ResultChart chart = new ResultChart_Histogram(new Property());
        JPanel shown = chart.getPanel(400, 300);
        // The panel's first component is the ChartPanel, so plot is the plot actually shown, and
        // markers added to the chart must reach it.
        XYPlot plot = ((ChartPanel) shown.getComponent(0)).getChart().getXYPlot();
        chart.addMarker(new PlotMarker(PlotMarker.DOMAIN_AXIS, PlotMarker.LAYER_BACKGROUND, 1.5, Color.RED), true);
        chart.addMarker(new PlotMarker(PlotMarker.RANGE_AXIS, PlotMarker.LAYER_FOREGROUND, new Range(1, 2), Color.BLUE), true);
        assertEquals(1, plot.getDomainMarkers(Layer.BACKGROUND).size());
        assertEquals(1, plot.getRangeMarkers(Layer.FOREGROUND).size());
        // The duplicate's plot carries the domain marker too, so markers travel with a copy.
        XYPlot copy = (XYPlot) chart.duplicate().getCharts()[0].getPlot();
        assertEquals(1, copy.getDomainMarkers(Layer.BACKGROUND).size());

        // unticking the first row of the marker table takes its marker off the shown chart
        MarkerPanel panel = new MarkerPanel(chart);
        // Row 0 is the domain marker added first; column 5 is the cell this test treats as the
        // tick box.
        panel.handleTableSelection(0, 5);
        // JFreeChart returns null, not an empty collection, when a layer has no markers left.
        assertEquals(null, plot.getDomainMarkers(Layer.BACKGROUND));
        // removeMarker drops the entry from the chart's marker list, leaving the range marker,
        // which a duplicate keeps as well.
        chart.removeMarker(0);
        assertEquals(1, chart.getMarkers().length);
        assertEquals(PlotMarker.RANGE_AXIS, chart.duplicate().getMarkers()[0].getLocation());
    }

    @Test
    public void savingAChartWritesPngAndSvg() throws Exception {
        ResultChart chart = new ResultChart_Histogram(parameters("NAME", "Hist"));
        // save returns the PNG file first and the SVG second, and the assertions below depend on
        // that order.
        ArrayList<File> files = chart.save(folder.getRoot().getPath(), "chart");
        assertEquals(2, files.size());
        byte[] png = Files.readAllBytes(files.get(0).toPath());
        // A PNG file starts with byte 0x89 followed by the letters PNG.
        assertEquals(0x89, png[0] & 0xff);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertTrue(files.get(1).getName().endsWith(".svg"));
        assertTrue(new String(Files.readAllBytes(files.get(1).toPath()), "UTF-8").contains("<svg"));
    }

    /**
     * Builds a Result named cells with one Data per row, setting keys[k] to row[k]; each row needs
     * at least keys.length entries.
     */
    private static Result result(String[] keys, Object[][] rows) {
        Result result = new Result("cells");
        for (Object[] row : rows) {
            Data d = new Data();
            for (int k = 0; k < keys.length; k++) {
                d.set(keys[k], row[k]);
            }
            result.add(d);
        }
        return result;
    }

    /**
     * Takes alternating keys and values, so every value is stored as a String and left to the
     * Property getters to convert; an odd count runs past the end of the array.
     */
    private static Property parameters(String... keyValues) {
        Property p = new Property();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.set(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    /**
     * A depth-first search in component order: each child is tested before its own children, and
     * the first match wins.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T t = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * The entry of the menu reached through the given labels, null when there is none.
     */
    private static JMenuItem entry(MenuElement menu, String... labels) {
        for (MenuElement e : menu.getSubElements()) {
            Component c = e.getComponent();
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().trim().equals(labels[0])) {
                // Every label before the last must name a JMenu, since only a JMenu's popup is
                // searched further.
                return labels.length == 1 ? (JMenuItem) c
                        : entry(((JMenu) c).getPopupMenu(), Arrays.copyOfRange(labels, 1, labels.length));
            }
        }
        return null;
    }

    /**
     * The panel is sized and activated before its parameters are set. The result is the first
     * ChartPanel inside the panel, or null if none was built.
     */
    private static ChartPanel drawn(ResultGraphPanel panel, Property parameters) {
        panel.setSize(700, 400);
        panel.setActive(true);
        panel.setParameters(parameters);
        return find(panel, ChartPanel.class);
    }

    @Test
    public void graphPanelDrawsTheHistogramAndAClickSelectsTheRowsOfABar() {
        Result cells = result(new String[]{"TYPE", "LENGTH"},
                new Object[][]{{"A", 0.5}, {"A", 1.5}, {"A", 3.5}, {"B", 0.5}, {"B", 2.5}});
        ResultGraphPanel panel = new ResultGraphPanel(cells, false);
        // OPTION_1 gives 2 bins and OPTION_2 spans 0–4, so each bin is 2 wide. Series A (0.5, 1.5,
        // 3.5) counts 2 and 1; series B (0.5, 2.5) counts 1 and 1.
        ChartPanel shown = drawn(panel, parameters("Y_AXIS", "LENGTH", "SERIE", "TYPE", "OPTION_1", "2", "OPTION_2", "0-4"));
        JFreeChart chart = shown.getChart();
        assertEquals("Histogram", panel.getChartId());
        SideBySideHistogramDataset bins = (SideBySideHistogramDataset) chart.getXYPlot().getDataset();
        assertEquals(2, bins.getSeriesCount());
        assertEquals(2, bins.getY(0, 0).intValue());
        assertEquals(1, bins.getY(0, 1).intValue());
        assertEquals(1, bins.getY(1, 0).intValue());
        assertEquals(1, bins.getY(1, 1).intValue());
        // the second series takes the second half of each bin
        assertEquals(1, bins.getStartXValue(1, 0), 1e-9);
        assertEquals(2, bins.getEndXValue(1, 0), 1e-9);

        // The chart's first mouse listener is called directly with series 0, item 0, which is bar
        // A in bin 0.
        MouseEvent click = new MouseEvent(shown, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        ((ChartMouseListener) shown.getListeners(ChartMouseListener.class)[0]).chartMouseClicked(new ChartMouseEvent(chart, click,
                new XYItemEntity(new Rectangle(), bins, 0, 0, "", "")));
        ResultModel model = cells.getModel();
        // Rows 0 and 1 (A at 0.5 and 1.5) are selected. Row 2 (A, other bin) and row 3 (B, same
        // bin) are not.
        assertTrue(model.selection.isSelectedIndex(0) && model.selection.isSelectedIndex(1));
        assertFalse(model.selection.isSelectedIndex(2) || model.selection.isSelectedIndex(3));
    }

    @Test
    public void eachGroupChartOfAHistogramKeepsItsObjectsAndItsFitMatchesItsBars() {
        // A fixed seed makes the data repeatable: 500 rows per group, drawn around 5 with spread
        // 1.
        java.util.Random random = new java.util.Random(1);
        Object[][] rows = new Object[1000][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[]{i % 2 == 0 ? "a" : "b", 5 + random.nextGaussian()};
        }
        Result cells = result(new String[]{"G", "LENGTH"}, rows);
        ResultChart histogram = new ResultChart_Histogram(cells,
                parameters("Y_AXIS", "LENGTH", "GROUP", "G", "OPTION_1", "5", "OPTION_2", "0-10", "GAUSSIAN", "true"));
        Chart[] charts = histogram.getCharts();
        assertEquals(2, charts.length);
        XYPlot plot = charts[0].chart.getXYPlot();
        XYDataset bins = plot.getDataset(0);
        XYDataset fit = plot.getDataset(1);
        // bins of width 2: the peak of the curve is near the bar of the middle bin
        double bar = bins.getYValue(0, 2);
        assertEquals(bar, DatasetUtilities.findMaximumRangeValue(fit).doubleValue(), 0.25 * bar);

        MouseEvent click = new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        // A click on bin 2 of the first group's chart selects only that group's rows in that bin.
        histogram.chartMouseClicked(new ChartMouseEvent(charts[0].chart, click, new XYItemEntity(new Rectangle(), bins, 0, 2, "", "")));
        ResultModel model = cells.getModel();
        int selected = 0;
        for (int i = 0; i < rows.length; i++) {
            if (model.selection.isSelectedIndex(i)) {
                assertEquals(charts[0].getGroupTitle(), rows[i][0]);
                selected++;
            }
        }
        // The number of selected rows must equal the bar's height.
        assertEquals(bar, selected, 0);
        // a click on a point of the curve is no click on a bar
        histogram.chartMouseClicked(new ChartMouseEvent(charts[0].chart, click, new XYItemEntity(new Rectangle(), fit, 0, 0, "", "")));
        // Clicking the fit dataset clears the selection instead of selecting rows.
        assertTrue(model.selection.isSelectionEmpty());
    }

    @Test
    public void pieCountsEachCategoryPerSeries() {
        Result cells = result(new String[]{"TYPE"}, new Object[][]{{"A"}, {"A"}, {"A"}, {"B"}, {"B"}});
        ResultChart pie = new ResultChart_PieGraph(cells, parameters("X_AXIS", "TYPE"));
        CategoryDataset counts = ((MultiplePiePlot) pie.getCharts()[0].getPlot()).getDataset();
        double total = DataUtilities.calculateColumnTotal(counts, 0);
        // Three A and two B give shares of 3/5 = 0.6 and 2/5 = 0.4 of the column total.
        assertEquals(0.6, counts.getValue("A", counts.getColumnKey(0)).doubleValue() / total, 1e-9);
        assertEquals(0.4, counts.getValue("B", counts.getColumnKey(0)).doubleValue() / total, 1e-9);
    }

    @Test
    public void fitPanelDrawsTheFittedCurve() {
        // All four points lie on y = 1 + 2x, so the fit must give a=1 and b=2 exactly.
        Result cells = result(new String[]{"X", "Y"}, new Object[][]{{0.0, 1.0}, {1.0, 3.0}, {2.0, 5.0}, {4.0, 9.0}});
        ResultFitPanel panel = new ResultFitPanel(cells, true);
        panel.setSize(700, 400);
        panel.setParameters(parameters("X_AXIS", "X", "Y_AXIS", "Y"));
        XYPlot plot = find(panel, ChartPanel.class).getChart().getXYPlot();
        assertEquals(4, plot.getDataset(0).getItemCount(0));
        XYDataset fit = plot.getDataset(1);
        assertTrue(fit.getSeriesKey(0).toString(), fit.getSeriesKey(0).toString().contains("a=1.0000; b=2.0000"));
        // The curve starts at x = 0 with y = 1, and its item 100 has y = 9, the line's value at
        // the last point x = 4.
        assertEquals(0, fit.getXValue(0, 0), 1e-9);
        assertEquals(1, fit.getYValue(0, 0), 1e-6);
        assertEquals(9, fit.getYValue(0, 100), 1e-6);
    }

    @Test
    public void cellHeatMapPlacesThePositionsInTheMeanCell() throws Exception {
        double[] w = new double[ContourShape.WIDTHS_COUNT];
        Arrays.fill(w, 1);
        ContourShape cell = new ContourShape(4, w, new double[][]{{1, 1, 1, 1}, {1, 1, 1, 1}});
        // on the axis at the middle, and on the side halfway to a pole
        Result cells = result(new String[]{"POS"}, new Object[][]{
            {new PolarCoordinateValue(Math.PI / 2, 0, 0, 0, 0, 0, cell)},
            {new PolarCoordinateValue(Math.PI, 1, 0.5, 0, 0, 0, cell)}});
        // The map is drawn through the drawn helper, with the Fire table chosen by its LUT
        // parameter.
        JFreeChart map = drawn(new ResultBacteriaPanel(cells, false), parameters("X_AXIS", "POS", "LUT", "Fire")).getChart();
        XYScaleSeriesCollection dataset = (XYScaleSeriesCollection) map.getXYPlot().getDataset();
        assertEquals(2, dataset.getItemCount(0));
        // The first position plots at (0, 0) and the second at (0.5, 1) in the mean-cell frame.
        assertEquals(0, dataset.getXValue(0, 0), 1e-6);
        assertEquals(0, dataset.getYValue(0, 0), 1e-6);
        assertEquals(0.5, dataset.getXValue(0, 1), 1e-6);
        assertEquals(1, dataset.getYValue(0, 1), 1e-6);
        Collection<?> annotations = ((XYLineAndShapeRenderer) map.getXYPlot().getRenderer()).getAnnotations();
        assertTrue(annotations.stream().anyMatch(a -> a instanceof XYHeatMapAnnotation));
        // the Contour box is ticked by default
        assertTrue(annotations.stream().anyMatch(a -> a instanceof XYDoublePolygonAnnotation));
        // drawing the map sets the scale from the heat values
        ResultSubPanel.getBufferedImage(map, 300, 400, 1.0);
        assertTrue(dataset.getRawUpperBound() > 0);
    }

    @Test
    public void demographStacksTheProfilesSortedAndScaled() {
        Result cells = result(new String[]{"PROFILE", "LENGTH"}, new Object[][]{
            {new ImProcessor(new FloatProcessor(3, 1, new float[]{1, 2, 3})), 2.0},
            {new ImProcessor(new FloatProcessor(3, 1, new float[]{7, 8, 9})), 1.0}});
        // SORTING by LENGTH orders rows by that value, so the second row (length 1.0) comes before
        // the first (2.0).
        JFreeChart chart = drawn(new ResultGraphProfilePanel(cells, false), parameters("Y_AXIS", "PROFILE", "SORTING", "LENGTH"))
                .getChart();
        XYScaleSeriesCollection dataset = (XYScaleSeriesCollection) chart.getXYPlot().getDataset();
        // the shorter cell comes first: cell 0 holds 7 8 9 along positions -1 to 1
        assertEquals(6, dataset.getItemCount(0));
        XYZObjectItem first = (XYZObjectItem) dataset.getSeries(0).getDataItem(0);
        assertEquals(0, first.getXValue(), 0);
        assertEquals(-1, first.getYValue(), 0);
        assertEquals(7, first.getZValue(), 0);
        // The colour scale spans the lowest and highest profile values, 1 and 9.
        assertEquals(1, dataset.getScaleAxis().getLowerBound(), 0);
        assertEquals(9, dataset.getScaleAxis().getUpperBound(), 0);
    }

    @Test
    public void shapeChartOutlinesEachDetectedCellOnItsCentreAndAxis() {
        ResultImageTest detected = new ResultImageTest();
        // detect gives three detected rods; the cells' result feeds the shape panel.
        detected.detect();
        ResultShapePanel panel = new ResultShapePanel(detected.cells.getResult(null), false);
        XYDataset outlines = drawn(panel, new Property()).getChart().getXYPlot().getDataset();
        assertEquals("XYShapePlot", panel.getChartId());
        int breaks = 0;
        // All outlines share one series, separated by NaN x values; three rods give three breaks.
        for (int i = 0; i < outlines.getItemCount(0); i++) {
            breaks += Double.isNaN(outlines.getXValue(0, i)) ? 1 : 0;
        }
        assertEquals(3, breaks);
        // the rods, 40 x 10, stand along Y around the origin
        org.jfree.data.Range across = DatasetUtilities.findDomainBounds(outlines, false);
        org.jfree.data.Range along = DatasetUtilities.findRangeBounds(outlines);
        assertEquals(0, across.getCentralValue(), 0.1);
        assertEquals(0, along.getCentralValue(), 0.1);
        // Across is the domain and along is the range: about 10 wide and about 40 long, with loose
        // tolerances for the traced outline.
        assertEquals(10, across.getLength(), 1);
        assertEquals(40, along.getLength(), 3);
    }

    @Test
    public void cellMapPlacesTheDetectedSpotsInTheCapOfTheMeanCell() {
        ResultImageTest detected = new ResultImageTest();
        detected.detect();
        ResultBacteriaPanel panel = new ResultBacteriaPanel(detected.spots.getResult(detected.cells), false);
        drawn(panel, new Property());
        JComboBoxMenu polar = find(panel, JComboBoxMenu.class);
        // The menu item reached through PARENT, location, cylindrical is passed as the event
        // source, which picks the coordinate system; updateData then redraws the map.
        polar.actionPerformed(new ActionEvent(entry(polar.getMenuPopup(), "PARENT", "location", "cylindrical"), 0, ""));
        panel.updateData();
        XYPlot map = find(panel, ChartPanel.class).getChart().getXYPlot();
        XYDataset spots = map.getDataset();
        assertEquals(3, spots.getItemCount(0));
        // each spot sits 4 pixels from the left tip of its rod: on the axis, beyond the straight part
        float straight = detected.cells.toArray()[0].getContourShape().sLength / 2;
        for (int i = 0; i < 3; i++) {
            assertEquals(0, spots.getXValue(0, i), 0.5);
            assertTrue(spots.getYValue(0, i) < -straight && spots.getYValue(0, i) > -straight - 5);
        }
        assertTrue(((XYLineAndShapeRenderer) map.getRenderer()).getAnnotations().stream()
                .anyMatch(a -> a instanceof XYDoublePolygonAnnotation));
    }

    @Test
    public void theShapeSubMenusGiveTheirSubValuesHeader() {
        ResultImageTest detected = new ResultImageTest();
        detected.detect();
        // The object menu's sub-value entries are JHeaderItems whose header is the dotted path of
        // menu labels.
        JPopupMenu menu = detected.cells.getResult(null).getModel().getObjectMenu("*none*");
        assertEquals("SHAPE.width.max", ((JHeaderItem) entry(menu, "SHAPE", "width", "max")).getHeader());
        assertEquals("SHAPE.feret.min", ((JHeaderItem) entry(menu, "SHAPE", "feret", "min")).getHeader());
        assertEquals("SHAPE.angularity.amplitude", ((JHeaderItem) entry(menu, "SHAPE", "angularity", "amplitude")).getHeader());
    }
}
