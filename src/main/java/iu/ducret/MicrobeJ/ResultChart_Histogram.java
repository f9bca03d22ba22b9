/*
 * Builds a histogram chart from ResultData and links its bars back to the objects they count.
 * getDataset fixes one bin count and one value range for all series, adds each series to a
 * SideBySideHistogramDataset, and stores a HistoProperty per series on that dataset. When the
 * Gaussian option is on, it also fills dataset.fit with a sampled normal curve per series, which
 * getChart adds as a second dataset and updateSeriesColor styles through renderer 1. getDataTable
 * reads bin values back out of the charts, and chartMouseClicked uses the HistoProperty array of
 * the clicked dataset to select the objects under a bar.
 */
package iu.ducret.MicrobeJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ResultChart_Histogram extends ResultChart implements Serializable {
	static public String[] FIELDS = new String[] { "Histogram", "", "Data", "", "Series", "Grid", "Criteria" };
	/**
	 * "Normalize" is the flag the constructor reads into relative.
	 */
	static public String[] CHECKBOXES = new String[] { "Normalize" };
	static public boolean[] CHECKBOXES_DEFAULT = new boolean[] { false };
	static public String[] OPTIONS = new String[] { "bin#", "range" };
	/**
	 * getDataset also falls back to "auto" when OPTION_1 or OPTION_2 is absent from the
	 * parameters.
	 */
	static public String[] OPTIONS_DEFAULT = new String[] { "auto", "auto" };
	static public String ICON = "Histo_icon";
	/**
	 * When true, the dataset uses RELATIVE_FREQUENCY, the range axis reads "Proportion", and fit
	 * curves are not multiplied by the sample count.
	 */
	protected boolean relative;
	/**
	 * When true, getDataset builds fit curves and updateSeriesColor styles renderer 1 as their
	 * line renderer.
	 */
	protected boolean gaussianFit;

	public ResultChart_Histogram(Property properties) {
		// relative and gaussianFit are not read here, so both stay false.
		super(null, properties);
	}

	public ResultChart_Histogram(Result result, Property properties) {
		super(result, properties);
		relative = isActive("Normalize");
		gaussianFit = isActive("Gaussian");
	}

	@Override
	public ResultChart duplicate() {
		// The copy re-reads relative and gaussianFit from the same parameters in its constructor.
		return new ResultChart_Histogram(result, parameters);
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		HistogramDataset dataset = getDataset(data, userObject);
		JFreeChart chart = ChartFactory.createHistogram(title, getLabelAxis(1),
				relative ? "Proportion" : "Frequency", getDataset(data, userObject), orientation, true, true, false);
		// Fit curves are attached as dataset 1 only when the dataset is the side-by-side type that
		// getDataset returns.
		if (gaussianFit && dataset instanceof SideBySideHistogramDataset) {
			SideBySideHistogramDataset sideBySideDataset = (SideBySideHistogramDataset) dataset;
			XYPlot xyPlot = chart.getXYPlot();
			xyPlot.setDataset(1, sideBySideDataset.fit);

			// Dataset 1 shares range axis 0 with the bars, which is why getDataset scales the
			// curves to bar units.
			xyPlot.mapDatasetToRangeAxis(1, 0);
			XYLineAndShapeRenderer xyRender = new XYLineAndShapeRenderer();
			xyPlot.setRenderer(1, xyRender);
			// FORWARD draws dataset 0 first, so the fit lines are painted over the bars.
			xyPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}
		return chart;
	}

	@Override
	public void updateSeriesColor(JFreeChart chart) {
		if (chart != null) {
			XYPlot xyPlot = chart.getXYPlot();
			XYBarRenderer histoRender = (XYBarRenderer) xyPlot.getRenderer(0);
			// Dropping the gradient transformer and using StandardXYBarPainter gives flat bars.
			histoRender.setGradientPaintTransformer(null);
			histoRender.setBarPainter(new StandardXYBarPainter());
			histoRender.setDrawBarOutline(true);
			for (ColoredLabel label : getSeries()) {
				// Inactive series get a colour with zero alpha instead of being removed, so series
				// indices stay aligned with the dataset and the HistoProperty array.
				histoRender.setSeriesPaint(label.getIndex(), label.isActive() ? label.getColor() : new Color(0, 0, 0, 0));
				// An outline is drawn only for an active series whose outline and thickness are
				// both positive.
				histoRender.setSeriesOutlinePaint(label.getIndex(),
						label.isActive() && label.getOutline() > 0 && label.getThickness() > 0 ? XYBarRenderer.DEFAULT_OUTLINE_PAINT
								: new Color(0, 0, 0, 0));
				histoRender.setSeriesVisibleInLegend(label.getIndex(), label.isActive());
				if (label.getThickness() > 0)
					histoRender.setSeriesStroke(label.getIndex(), label.getBasicStroke());
			}
			if (gaussianFit) {
				// Renderer 1 is the line renderer getChart installs for the fit curves.
				XYLineAndShapeRenderer fitRenderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(1);
				for (ColoredLabel label : getSeries()) {
					Color color = label.getColor();
					fitRenderer.setSeriesPaint(label.getIndex(), color);
					fitRenderer.setSeriesShapesFilled(label.getIndex(), false);
					// Fit lines follow the series' active state but never appear in the legend, so
					// the legend lists only the bars.
					fitRenderer.setSeriesLinesVisible(label.getIndex(), label.isActive());
					fitRenderer.setSeriesShapesVisible(label.getIndex(), false);
					fitRenderer.setSeriesVisibleInLegend(label.getIndex(), false);
					fitRenderer.setSeriesStroke(label.getIndex(), new BasicStroke(1));
				}
			}
		}
	}

	@Override
	public JTable getDataTable() {
		// Builds one row per active series per chart, with an optional "Chart" column when there
		// are several charts, an optional "Series" column when there are several series, then one
		// column per bin.
		Chart[] charts = getCharts();
		ColoredLabel[] seriesLabel = getSeries();
		int tableSize = charts.length * seriesLabel.length;
		String[] columnName = null;
		String[][] tableData = new String[tableSize][];
		int groupColumn = charts.length > 1 ? 1 : 0;
		int seriesColumn = seriesLabel.length > 1 ? 1 : 0;
		// binColumn is the first bin column; with 2 charts and 3 series it is 2, with one chart
		// and one series it is 0.
		int binColumn = groupColumn + seriesColumn;
		int row = 0;
		for (int i = 0; i < charts.length; i += 1) {
			if (charts[i] != null) {
				Plot plot = charts[i].getPlot();
				if (plot != null && plot instanceof XYPlot) {
					XYDataset dataset = ((XYPlot) plot).getDataset();
					if (dataset instanceof SideBySideHistogramDataset) {
						SideBySideHistogramDataset histDataset = (SideBySideHistogramDataset) dataset;
						int nbin = histDataset.getBin();
						Range range = histDataset.getRange();
						// With a range of 0 to 10 and 5 bins, binSize is 2 and the headers read
						// "[0;2[", "[2;4[" and so on, as half-open intervals.
						double binSize = (range.max - range.min) / nbin;
						// Headers come from the first histogram dataset found, and later charts
						// reuse them.
						if (columnName == null) {
							columnName = new String[binColumn + nbin];
							int c = 0;
							if (groupColumn == 1)
								columnName[c++] = "Chart";
							if (seriesColumn == 1)
								columnName[c++] = "Series";
							for (int b = 0; b < nbin; b += 1) {
								double min = range.min + b * binSize;
								columnName[b + binColumn] = "[" + MJ.d2s(min) + ";" + MJ.d2s(min + binSize) + "[";
							}
						}
						for (int s = 0; s < seriesLabel.length; s += 1) {
							if (seriesLabel[s].isActive()) {
								tableData[row] = new String[nbin + 2];
								int c = 0;
								if (groupColumn == 1)
									tableData[row][c++] = charts[i].getGroupTitle();
								if (seriesColumn == 1)
									tableData[row][c++] = histDataset.getSeriesKey(seriesLabel[s].getIndex()).toString();
								for (int b = 0; b < nbin; b += 1) {
									// getY gives a count or a proportion, depending on the
									// histogram type getDataset set.
									tableData[row][binColumn + b] = Property.toString(histDataset.getY(seriesLabel[s].getIndex(), b));
								}
								row += 1;
							}
						}
					}
				}
			}
		}
		// Without any chart holding a side-by-side histogram dataset, no header is built and the
		// method returns null.
		if (columnName != null) {
			DefaultTableModel tableModel = new DefaultTableModel();
			tableModel.setDataVector(tableData, columnName);
			return new MicrobeJTable(tableModel);
		}
		return null;
	}

	@Override
	public ResultData getResultData() {
		// Returns null when no result model is attached.
		return resultModel != null ? (resultModel.getResultData(xAxis, yAxis, "", series, groups, filter)) : null;
	}

	/**
	 * One entry per series, rebuilt on every getDataset call and kept by the dataset it is built
	 * for, so mouse clicks map to the clicked chart.
	 */
	private transient HistoProperty[] property;

	/**
	 * Creates a new dataset and fit collection on each call and resets the count, which ends as
	 * the number of non-null values over all series.
	 */
	public HistogramDataset getDataset(ResultData data, Object userObject) {
		SideBySideHistogramDataset dataset = new SideBySideHistogramDataset();
		dataset.fit = new XYSeriesCollection();
		setCount(0);
		if (data != null) {
			int n = 0;
			property = new HistoProperty[data.seriesCount()];
			dataset.property = property;

			// A NaN bound is replaced by the minimum or maximum of every value in column 1, so all
			// series share one range and bin layout.
			Range range = ResultData.getRange(parameters.getS("OPTION_2", "auto"));
			int nbin = ResultData.getBin(parameters.getS("OPTION_1", "auto"), 10);

			dataset.setType(relative ? HistogramType.RELATIVE_FREQUENCY : HistogramType.FREQUENCY);
			double[] allD = data.getD(1);
			range.min = !Double.isNaN(range.min) ? range.min : Geometry.min(allD);
			range.max = !Double.isNaN(range.max) ? range.max : Geometry.max(allD);

			int index = 0;
			dataset.setBin(nbin);
			dataset.setRange(range.min, range.max);
			for (Object key : data.series()) {

				double[] d = data.getD(1, key, userObject);
				Object[] o = data.getP(key, userObject);

				// HistoProperty receives d before null values are removed, so value indices stay
				// aligned with the objects in o.
				property[index] = new HistoProperty(o, d, nbin, range.min, range.max);

				double[] serie = Geometry.removeNullValues(d);
				n += serie.length;

				String seriesName = data.getSeriesHeading(key);
				// A series without numeric values is added empty, which keeps its index aligned
				// with the labels and the HistoProperty array.
				dataset.addSeries(seriesName, Result.containsNumericValues(serie) ? serie : new double[0], nbin, range.min,
						range.max);
				if (gaussianFit) {
					// Gaussian curve sampled at 5 points per histogram bin
					Stat stats = new Stat(serie);
					XYSeries gaussFitDataset = new XYSeries(seriesName, false);
					// The curve runs from the series' own minimum to its maximum in nbinFit + 1
					// points, not over the whole histogram range.
					int nbinFit = 5 * nbin;
					double binSize = (range.max - range.min) / nbin;
					double binFitSize = (stats.max - stats.min) / nbinFit;
					for (int fitIndex = 0; fitIndex <= nbinFit; fitIndex++) {
						double b = stats.min + fitIndex * binFitSize;
						// The density times the bin width matches proportion bars; in FREQUENCY mode it is
						// also multiplied by the sample count to match count bars.
						gaussFitDataset.add(b, (relative ? stats.getGaussian(b) : stats.getGaussian(b) * stats.count) * binSize);
					}
					dataset.fit.addSeries(gaussFitDataset);
				}
				// index follows the series iteration order, so property[index] matches the
				// dataset's series index.
				index += 1;
			}
			setCount(n);
		}
		return dataset;
	}

	/**
	 * Holds a copy of one series' objects and values together with the bin layout, so a clicked
	 * bar can be turned back into the objects it counts.
	 */
	private class HistoProperty {
		public Object[] property;
		public double[] value;
		public int nbBin;
		public double min;
		public double max;
		public double binSize;

		public HistoProperty(Object[] property, double[] value, int nbBin, double min, double max) {
			// Arrays.copyOf gives this holder its own arrays, so later changes to the passed
			// arrays do not move values between bins.
			this.property = Arrays.copyOf(property, property.length);
			this.value = Arrays.copyOf(value, value.length);
			this.nbBin = nbBin;
			this.min = min;
			this.max = max;
			this.binSize = (max - min) / nbBin;
		}

		/**
		 * Values are clamped into the outer bins; with min 0, max 10 and 5 bins, -1 gives 0, 3.9
		 * gives 1 and 10 gives 4.
		 */
		public int getBinIndex(double value) {
			if (value < min)
				return 0;
			if (value >= max)
				return nbBin - 1;
			return (int) ((value - min) / binSize);
		}

		public Object[] getObjects() {
			return property;
		}

		/**
		 * Collects property[i] for every non-NaN value in the bin, which relies on property and
		 * value being index-aligned.
		 */
		public Object[] getObjects(int bin) {
			ArrayList<Object> object = new ArrayList<Object>();
			for (int i = 0; i < value.length; i++) {
				if (!Double.isNaN(value[i]) && getBinIndex(value[i]) == bin) {
					object.add(property[i]);
				}
			}
			return object.toArray(new Object[0]);
		}
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent e) {
		MouseEvent mouseEvent = e.getTrigger();
		// Only single clicks are handled, and they are consumed.
		if (mouseEvent.getClickCount() == 1) {
			mouseEvent.consume();
			ChartEntity chartEntity = e.getEntity();
			ResultModel resultModel = getResultModel();
			if (resultModel != null) {
				// Only bars of a side-by-side histogram dataset count; fit curves belong to a
				// plain XYSeriesCollection and fall to the else branch.
				if (chartEntity instanceof XYItemEntity && ((XYItemEntity) chartEntity).getDataset() instanceof SideBySideHistogramDataset) {
					XYItemEntity xyChartEntity = (XYItemEntity) chartEntity;
					HistoProperty[] property = (HistoProperty[]) ((SideBySideHistogramDataset) xyChartEntity.getDataset()).property;
					int series = xyChartEntity.getSeriesIndex();
					// For a histogram dataset the item index is the bin index.
					int index = xyChartEntity.getItem();
					if (property != null && series >= 0 && series < property.length) {
						// Ctrl passes the bin's objects with the flag set to true, Shift selects
						// every object of the series, and a plain click selects only the bin's
						// objects.
						if (mouseEvent.isControlDown())
							resultModel.selectItem(property[series].getObjects(index), true);
						else if (mouseEvent.isShiftDown())
							resultModel.selectItem(property[series].getObjects());
						else
							resultModel.selectItem(property[series].getObjects(index));
					}
				} else {
					// A click that misses every bar, or falls on a fit curve, clears the selection.
					resultModel.selectItem(new Object[0]);
				}
			}
		}
	}

}
