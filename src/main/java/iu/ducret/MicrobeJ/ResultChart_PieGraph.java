/*
 * Builds a multiple-pie chart that shows, for each data series, how many objects fall under each
 * entry of its column 0 values. getDataset fills a DefaultCategoryDataset with the series heading
 * as the column key, and getChart reuses the cached dataset and chart unless multiChart is set, in
 * which case both are rebuilt on every call.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

public class ResultChart_PieGraph extends ResultChart implements Serializable {
	static public String[] FIELDS = new String[] { "Pie", "Data", "", "", "Series", "Grid", "Criteria" };
	static public String[] CHECKBOXES = new String[] { "Outline","Filled" };
	static public boolean[] CHECKBOXES_DEFAULT = new boolean[] { true,true};
	static public String ICON = "Pie_icon";
	/**
	 * Cached between getChart calls and not serialized.
	 */
	public transient DefaultCategoryDataset dataset;
	public transient JFreeChart chart;

	public ResultChart_PieGraph(Property properties) {
		super(null, properties);
	}

	public ResultChart_PieGraph(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_PieGraph(result, parameters);
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		// Passing null under multiChart forces a new dataset; otherwise the cached one is cleared
		// and refilled, and the existing chart shows the new values.
		dataset = getDataset(multiChart ? null : dataset, data, userObject);
		if (chart == null)
			chart = ChartFactory.createMultiplePieChart(title, dataset, TableOrder.BY_COLUMN, true, true, false);
		else if (multiChart)
			chart = ChartFactory.createMultiplePieChart(title, dataset, TableOrder.BY_COLUMN, true, true, false);

		return chart;
	}

	@Override
	public void updateGraphColor(Chart chart) {
		JFreeChart jfchart = chart.chart;
		MultiplePiePlot mp = (MultiplePiePlot) jfchart.getPlot();
		// The MultiplePiePlot draws every pie from one template chart, so styling its plot styles
		// all pies.
		PiePlot plot = (PiePlot) (mp.getPieChart().getPlot());
		plot.setBackgroundPaint(getColor("BACKGROUND_COLOR", Color.WHITE));
		plot.setForegroundAlpha(0.6f);
	}

	@Override
	public void updateSeriesColor(JFreeChart chart) {
		if (chart != null) {
			MultiplePiePlot mp = (MultiplePiePlot) chart.getPlot();
			PiePlot plot = (PiePlot) mp.getPieChart().getPlot();
			// Without a legend, the slice labels are removed as well.
			if (!legend)
				plot.setLabelGenerator(null);
			for (ColoredLabel label : getSeries()) {
			}
		}
	}

	@Override
	public ResultData getResultData() {
		return resultModel != null ? (resultModel.getResultData(xAxis, yAxis, "", series, groups, filter)) : null;
	}

	public DefaultCategoryDataset getDataset(DefaultCategoryDataset dataset, ResultData resultData, Object userObject) {
		if (dataset != null)
			dataset.clear();
		else
			dataset = new DefaultCategoryDataset();
		setCount(0);
		if (resultData != null) {
			int n = 0;
			for (Object key : resultData.series()) {
				Object[] group = resultData.getO(0, key, userObject);
				Object[] subGroup = ResultData.getUniqueObject(group);
				for (Object sub : subGroup) {
					Object[] o = ResultData.getSubData(sub, group);
					n += o.length;
					// When only one sub-group exists, its row key is the empty string, giving a
					// single unnamed slice per pie.
					dataset.setValue(o.length, subGroup.length > 1 ? sub.toString() : "", resultData.getSeriesHeading(key));
				}
			}
			setCount(n);
		}
		return dataset;
	}

}
