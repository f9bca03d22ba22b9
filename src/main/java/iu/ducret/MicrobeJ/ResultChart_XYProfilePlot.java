package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Profiles of the rows: the values of column 1 along the positions of column 0, one line per
 * row, one series per data series. The panel of the profiles sets the positions from the profile
 * of the range axis.
 */
public class ResultChart_XYProfilePlot extends ResultChart implements Serializable {
	static public String[] FIELDS = new String[] { "XYProfile", "", "Y Axis" };
	static public String ICON = "XYProfile_icon";
	static public final int CATEGORY = 5;

	public ResultChart_XYProfilePlot(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_XYProfilePlot(getResult(), getParameters());
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		XYPlot plot = new XYPlot(getDataset(data, userObject), new NumberAxis(xAxis), new NumberAxis(yAxis),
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
	 * One line per row, each point keeping its row; a NaN point parts a line from the next one.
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
					if (x[i] instanceof float[] && y[i] instanceof float[]) {
						float[] xs = (float[]) x[i];
						float[] ys = (float[]) y[i];
						for (int j = 0; j < Math.min(xs.length, ys.length); j++) {
							serie.add(new XYObjectItem(xs[j], ys[j], objects[i]));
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
}
