package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

/**
 * Mean profile of the rows of each series: at each point of the profiles, the mean position and
 * the mean value of the rows whose profile reaches that point, in a band of one standard
 * deviation.
 */
public class ResultChart_XYProfileStatPlot extends ResultChart_XYProfilePlot implements Serializable {
	static public String[] FIELDS = new String[] { "XYProfileStat", "", "Y Axis", "", "Series" };
	static public String ICON = "XYProfileStat_icon";
	static public final int CATEGORY = 5;

	public ResultChart_XYProfileStatPlot(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_XYProfileStatPlot(getResult(), getParameters());
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		XYPlot plot = new XYPlot(getStatDataset(data, userObject), new NumberAxis(), new NumberAxis(),
				new DeviationRenderer(true, false));
		plot.setOrientation(orientation);
		// Also kept in the chart field.
		chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		return chart;
	}

	@Override
	public void updateSeriesColor(JFreeChart chart) {
		super.updateSeriesColor(chart);
		// The deviation band is filled in the series colour.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
		for (ColoredLabel label : getSeries()) {
			renderer.setSeriesFillPaint(label.getIndex(), label.getColor());
		}
	}

	/**
	 * The mean profile of each series, from the lines of its rows.
	 */
	public YIntervalSeriesCollection getStatDataset(ResultData resultData, Object userObject) {
		YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
		for (Object s : getDataset(resultData, userObject).getSeries()) {
			XYSeries lines = (XYSeries) s;
			// at each point, the sum of the positions and the values of the rows
			ArrayList<Double> x = new ArrayList<>();
			ArrayList<ArrayList<Double>> y = new ArrayList<>();
			// j is the point index within the current row's line. Rows are matched point by point,
			// not by position.
			int j = 0;
			for (int i = 0; i < lines.getItemCount(); i++) {
				double xi = lines.getX(i).doubleValue();
				if (Double.isNaN(xi)) {
					// the end of a row's line
					j = 0;
					continue;
				}
				// A row longer than all earlier rows opens a new point.
				if (j == x.size()) {
					x.add(0.0);
					y.add(new ArrayList<Double>());
				}
				x.set(j, x.get(j) + xi);
				y.get(j++).add(lines.getY(i).doubleValue());
			}
			// Items are not sorted, and duplicate positions are allowed.
			YIntervalSeries serie = new YIntervalSeries(lines.getKey(), false, true);
			for (j = 0; j < x.size(); j++) {
				double[] values = new double[y.get(j).size()];
				for (int k = 0; k < values.length; k++) {
					values[k] = y.get(j).get(k);
				}
				Stat stat = new Stat(values);
				// Each point is averaged over the rows that reach it, e.g. a position sum of 6
				// from 3 rows gives 2.
				serie.add(x.get(j) / values.length, stat.mean, stat.mean - stat.stdev, stat.mean + stat.stdev);
			}
			dataset.addSeries(serie);
		}
		return dataset;
	}
}
