package iu.ducret.MicrobeJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.ui.Layer;
import org.jfree.data.xy.XYSeries;

/**
 * Positions of objects inside their cells, in polar coordinates, drawn as points or, when
 * heatMap is true, as a heat map.
 */
public abstract class ResultChart_XYCellPolarPlot extends ResultChart_XYScalePlot implements Serializable {

    protected boolean heatMap;
    /**
     * Mean shape of the cells of the last dataset, in which every position is drawn.
     */
    private transient ContourShape shape;

    public ResultChart_XYCellPolarPlot(Result result, Property properties, boolean heatMap) {
        super(result, properties);
        this.heatMap = heatMap;
    }

    /**
     * Adds the heat map and, as the check boxes say, the mean cell (filled "Shape", outlined
     * "Contour") and its long axis ("Line"); the axes span the cell.
     */
    @Override
    public JFreeChart getChart(ResultData data, Object userObject) {
        // shape comes from the last getDataset call; when it is null, no cell is drawn and the
        // axes keep their ranges.
        JFreeChart chart = super.getChart(data, userObject);
        XYPlot plot = chart.getXYPlot();
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        if (shape != null && isActive("Shape")) {
            renderer.addAnnotation(new XYDoublePolygonAnnotation(shape.getCellPolygon(), null, null, Color.LIGHT_GRAY),
                    Layer.BACKGROUND);
        }
        if (heatMap) {
            XYHeatMapAnnotation map = new XYHeatMapAnnotation((XYScaleSeriesCollection) plot.getDataset());
            map.setRelative(isActive("Normalize"));
            renderer.addAnnotation(map, Layer.BACKGROUND);
            // In heat map mode the points are hidden, so only the map shows the positions.
            renderer.setBaseShapesVisible(false);
        }
        if (shape != null) {
            double w = Geometry.max(shape.sWidths, 0) / 2;
            double l = shape.sLength / 2;
            if (isActive("Contour")) {
                renderer.addAnnotation(new XYDoublePolygonAnnotation(shape.getCellPolygon(), new BasicStroke(1),
                        Color.BLACK), Layer.FOREGROUND);
            }
            if (isActive("Line")) {
                renderer.addAnnotation(new XYLineAnnotation(0, -l, 0, l), Layer.FOREGROUND);
            }
            // A margin of a tenth of the width around the cell, whose poles reach w beyond l.
            plot.getDomainAxis().setRange(-1.1 * w, 1.1 * w);
            // E.g. length 4 and widest width 1 give l 2 and w 0.5: x from -0.55 to 0.55, y from
            // -2.55 to 2.55.
            plot.getRangeAxis().setRange(-l - 1.1 * w, l + 1.1 * w);
        }
        return chart;
    }

    @Override
    public void updateSeriesColor(JFreeChart chart) {
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        for (ColoredLabel label : getSeries()) {
            renderer.setSeriesPaint(label.getIndex(), label.getColor());
            renderer.setSeriesVisible(label.getIndex(), label.isActive());
        }
    }

    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, "", series, groups, filter) : null;
    }

    /**
     * One series per data series: the polar coordinates of column 0 (theta, the position p along
     * the cell and the distance r to its axis in half widths) placed in the mean shape of
     * all their cells, each item keeping its object.
     */
    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData resultData,
            Object userObject) {
        if (dataset != null) {
            // A reused dataset is emptied, so series never pile up across calls.
            dataset.removeAllSeries();
        } else {
            dataset = getDataset();
        }
        // Reset first, so null or empty data leaves neither the count nor the cell of the previous
        // dataset.
        setCount(0);
        shape = null;
        if (resultData != null) {
            Object[] keys = resultData.series();
            PolarCoordinateValue[][] values = new PolarCoordinateValue[keys.length][];
            Object[][] objects = new Object[keys.length][];
            ArrayList<ContourShape> shapes = new ArrayList<>();
            for (int s = 0; s < keys.length; s++) {
                Object[] o = resultData.getO(0, keys[s], userObject);
                objects[s] = resultData.getP(keys[s], userObject);
                values[s] = new PolarCoordinateValue[o.length];
                for (int i = 0; i < o.length; i++) {
                    // Values that are not polar coordinates stay null, add no cell and become NaN
                    // below.
                    if (o[i] instanceof PolarCoordinateValue) {
                        values[s][i] = (PolarCoordinateValue) o[i];
                        shapes.add(values[s][i].shape);
                    }
                }
            }
            // One mean cell for the cells of all series, so every series is placed in the same
            // shape.
            ContourShape[] cells = ContourShape.toContourShape(shapes.toArray());
            if (cells.length > 0) {
                shape = ContourShape.getContourStat(0, cells);
            }
            int n = 0;
            for (int s = 0; s < keys.length; s++) {
                XYSeries serie = new XYSeries(resultData.getSeriesHeading(keys[s]), false);
                // Without any cell the series is still added, empty, so series indexes keep
                // matching the label indexes.
                if (shape != null) {
                    int m = values[s].length;
                    double[] theta = new double[m], position = new double[m], side = new double[m];
                    double[] offset = new double[m];
                    for (int i = 0; i < m; i++) {
                        PolarCoordinateValue v = values[s][i];
                        theta[i] = v != null ? v.a : Double.NaN;
                        position[i] = v != null ? v.p : Double.NaN;
                        side[i] = v != null ? v.r : Double.NaN;
                        offset[i] = Double.NaN;
                    }
                    FloatPoint[] points = shape.getPolarCoord(theta, position, side, offset, false, false);
                    for (int i = 0; i < points.length; i++) {
                        // Positions that could not be placed come back null; they are skipped and
                        // not counted.
                        if (points[i] != null) {
                            serie.add(new XYZObjectItem(points[i].x, points[i].y, points[i].z,
                                    i < objects[s].length ? objects[s][i] : null));
                            n++;
                        }
                    }
                }
                dataset.addSeries(serie);
            }
            setCount(n);
        }
        return dataset;
    }
}
