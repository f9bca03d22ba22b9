/*
 * Draws a cell-by-cell profile chart: each entry from ResultImage_Profil.getProcessors supplies
 * row 0 of a processor as one cell's profile. getDataset turns every unmasked, non-NaN pixel into
 * an XYZObjectItem carrying the cell index, its position along the profile scaled to [-1, 1], the
 * pixel value and the cell's source object, and it widens minScale and maxScale to the values
 * seen. getChart hides the renderer's own lines and shapes and draws the data through an
 * XYProfileAnnotation on the background layer. chartMouseClicked converts the click's domain value
 * to a cell index and selects that cell's object.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;

public class ResultChart_Profile extends ResultChart_XYScalePlot implements Serializable {
	static public String[] FIELDS = new String[] { "Profile", " ", "Profiles", "Sorting", "", "", "Grid", "Criteria",
			"Lut" };
	static public final String[] LEGENDS = new String[] { "Scale" };
	static public final boolean[] LEGENDS_DEFAULT = new boolean[] { true };
	static public final int CATEGORY = 4;
	static public String ICON = "Profile_icon";
	/**
	 * NaN until the first getDataset with data; afterwards they only widen, because each call
	 * merges them with the new minimum and maximum.
	 */
	public double minScale = Double.NaN;
	public double maxScale = Double.NaN;
	public int resizeMode;
	public int cropMode;
	public int alignmentMode;

	public ResultChart_Profile(Property properties) {
		this(null, properties);
	}

	public ResultChart_Profile(Result result, Property properties) {
		super(result, properties);
		// All three modes default to 0; cropMode is passed on to getProcessors with 2 added.
		resizeMode = properties.getI("RESIZE_MODE", 0);
		cropMode = properties.getI("CROP_MODE", 0);
		alignmentMode = properties.getI("ALIGNMENT_MODE", 0);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_Profile(getResult(), getParameters());
	}

	@Override
	public JFreeChart getChart(ResultData data, Object userObject) {
		chart = super.getChart(data, userObject);
		if (chart != null) {
			XYPlot xyPlot = chart.getXYPlot();
			XYScaleSeriesCollection dataset = (XYScaleSeriesCollection) xyPlot.getDataset();
			xyPlot.setDomainPannable(true);
			xyPlot.setRangePannable(true);
			xyPlot.setOrientation(PlotOrientation.VERTICAL);
			// Neither lines nor shapes are drawn by the renderer, so everything visible comes from
			// the background annotation.
			XYItemRenderer renderer = new XYLineAndShapeRenderer(false, false);
			renderer.addAnnotation(new XYProfileAnnotation(dataset), Layer.BACKGROUND);
			xyPlot.setRenderer(renderer);
			NumberAxis domainAxis = (NumberAxis) xyPlot.getDomainAxis();
			domainAxis.setLabel(sorting.isEmpty() ? "Cells" : "Cells [" + sorting + "]");
			domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			domainAxis.setLowerBound(0);
			// The domain runs from 0 to the ceiling of the largest domain value in the dataset.
			domainAxis.setUpperBound(Math.ceil(dataset.getDomainUpperBound(true)));
			NumberAxis rangeAxis = (NumberAxis) xyPlot.getRangeAxis();
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setInverted(true);
		}

		return chart;
	}

	@Override
	public void updateSeriesColor(JFreeChart chart) {
	}

	@Override
	public ResultData getResultData() {
		return resultModel != null ? (resultModel.getResultData(yAxis, sorting, "@item", "", groups, filter))
				: null;
	}

	@Override
	public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData resultData,
			Object userObject) {
		if (dataset != null)
			dataset.removeAllSeries();
		else
			dataset = getDataset();
		setCount(0);
		if (resultData != null) {

			// sortedO[0] feeds getProcessors, and sortedO[objectIndex] gives the source object of
			// each cell at the same position.
			int cellIndex = 1;
			int objectIndex = 2;
			Object[][] sortedO = resultData.getSortedO("all", userObject, cellIndex);

			ImageProcessor[][] ip = ResultImage_Profil.getProcessors(sortedO[0], resizeMode, cropMode + 2,
					Integer.MAX_VALUE, 1, alignmentMode, false);
			for (int s = 0; s < ip.length; s += 1) {
				XYSeries serie = new XYSeries("Series " + (s + 1), false);
				int n = ip[s].length;
				ImageProcessor first = getFirstProcessor(ip[s]);
				// A series with no non-null processor is still added below, but it stays empty and
				// does not change the scale.
				if (n > 0 && first != null) {
					// The width of the first non-null processor scales every cell of the series.
					final int width = first.getWidth();
					double min = Double.MAX_VALUE;
					// max starts at 0, so the upper bound found here is never below 0.
					double max = 0;
					for (int cell = 0; cell < n; cell += 1) {
						ImageProcessor current = ip[s][cell];
						Object object = sortedO[objectIndex][cell];
						if (current != null) {
							final int w = current.getWidth();
							ImageProcessor mask = current.getMask();
							for (int i = 0; i < w; i += 1) {
								// Without a mask every pixel is used; with one, only pixels whose
								// mask value is above 0.
								if ((mask != null ? mask.get(i, 0) : 255) > 0) {
									double d = current.getPixelValue(i, 0);
									if (!Double.isNaN(d)) {
										// position along the profile, scaled to [-1, 1]
										double x = 2d * i / (width - 1) - 1;
										min = Math.min(min, d);
										max = Math.max(max, d);
										XYZObjectItem item = new XYZObjectItem(cell, x, d, object);
										// Keeps the cell and pixel position on the item.
										item.setCoord(cell, i);
										serie.add(item);
									}
								}
							}
						}
					}
					min = Double.isNaN(minScale) ? min : Math.min(minScale, min);
					max = Double.isNaN(maxScale) ? max : Math.max(maxScale, max);
					minScale = min;
					maxScale = max;
				}
				dataset.addSeries(serie);
			}
			// If no series ever held data, both bounds are still NaN here.
			dataset.setBounds(minScale, maxScale);
		}
		return dataset;
	}

	/**
	 * Returns the first non-null processor, or null when the array is empty or all entries are
	 * null.
	 */
	static public ImageProcessor getFirstProcessor(ImageProcessor[] ip) {
		for (ImageProcessor current : ip)
			if (current != null)
				return current;
		return null;
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent e) {
		MouseEvent mouseEvent = e.getTrigger();
		if (mouseEvent.getClickCount() == 1) {
			mouseEvent.consume();
			ResultModel resultModel = getResultModel();
			if (resultModel != null) {
				JFreeChart chart = e.getChart();
				ChartPanel panel = (ChartPanel) e.getTrigger().getComponent();
				Point2D point2D = panel.translateScreenToJava2D(e.getTrigger().getPoint());
				Rectangle2D dataArea = panel.getScreenDataArea();
				XYPlot plot = (XYPlot) chart.getPlot();
				// The domain value is rounded up and then reduced by 1; a click at 3.4 gives 4 - 1
				// = 3.
				double dataX = Math
						.ceil(plot.getDomainAxis().java2DToValue(point2D.getX(), dataArea, plot.getDomainAxisEdge()))
						- 1;
				XYDataset dataset = plot.getDataset();
				ArrayList<Object> objects = new ArrayList<Object>();
				// Only series 0 is searched.
				if (dataset instanceof XYSeriesCollection) {
					XYSeriesCollection collection = (XYSeriesCollection) dataset;
					Object object = getDataObjectX(collection.getSeries(0), dataX);
					if (object != null)
						objects.add(object);
					// When nothing matches, an empty array is passed, with Ctrl forwarded as the
					// second argument.
					resultModel.selectItem(objects.toArray(new Object[0]), mouseEvent.isControlDown());
				}
			}
		}
	}

	/**
	 * Matches on exact equality of the x value and returns the source of the first XYObjectItem
	 * found, or null.
	 */
	static public Object getDataObjectX(XYSeries serie, double xValue) {
		for (int i = 0; i < serie.getItemCount(); i += 1) {
			XYDataItem item = serie.getDataItem(i);
			if (item.getXValue() == xValue && (item instanceof XYObjectItem)) {
				return ((XYObjectItem) item).getSource();
			}
		}
		return null;
	}

}
