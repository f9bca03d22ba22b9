package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Outlines of the cell shapes of column 0, each centred on the origin with its long axis along
 * the range axis, one series per data series. Its subclasses draw other lines per row.
 */
public class ResultChart_XYShapePlot extends ResultChart implements Serializable {
	static public String[] FIELDS = new String[] { "XYShape" };
	static public String ICON = "XYShape_icon";
	static public final int CATEGORY = 2;

	public ResultChart_XYShapePlot(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_XYShapePlot(getResult(), getParameters());
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		XYPlot plot = new XYPlot(getDataset(data, userObject), new NumberAxis(), new NumberAxis(),
				new XYLineAndShapeRenderer(true, false));
		plot.setOrientation(orientation);
		chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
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
	 * The line of every row, each point keeping its object; a NaN point parts a line from the
	 * next one, so that no line joins them.
	 */
	public XYSeriesCollection getDataset(ResultData resultData, Object userObject) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		setCount(0);
		if (resultData != null) {
			int n = 0;
			for (Object key : resultData.series()) {
				Object[] x = resultData.getO(0, key, userObject);
				Object[] y = resultData.getO(1, key, userObject);
				Object[] objects = resultData.getP(key, userObject);
				XYSeries serie = new XYSeries(resultData.getSeriesHeading(key), false);
				for (int i = 0; i < x.length; i++) {
					DoublePolygon line = getLine(x[i], y[i]);
					if (line != null) {
						for (int j = 0; j < line.npoints; j++) {
							serie.add(new XYObjectItem(line.xpoints[j], line.ypoints[j], objects[i]));
						}
						serie.add(Double.NaN, Double.NaN);
						n++;
					}
				}
				dataset.addSeries(serie);
			}
			setCount(n);
		}
		return dataset;
	}

	/**
	 * The closed outline of the shape of the row, or null when it has none.
	 */
	protected DoublePolygon getLine(Object x, Object y) {
		ContourShape shape = ContourShape.toContourShape(x);
		if (shape == null) {
			return null;
		}
		DoublePolygon outline = shape.getCellPolygon().duplicate();
		outline.addPoint(outline.xpoints[0], outline.ypoints[0]);
		return outline;
	}
}
