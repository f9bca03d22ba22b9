/*
 * Heat-map annotation: each data point becomes a Gaussian spot, spots add up in a float raster,
 * and the raster is coloured through XYDatasetAnnotation.getImage(FloatProcessor). The constructor
 * fixes the drawn area from the dataset's x and y ranges; getImage sizes the raster from the axes'
 * current pixels per data unit and asks getHeatMapProcessor, which reuses the cached raster unless
 * size or scale changed. Each rebuild pushes the raster's min and max into the dataset via
 * setBounds, so the colour scale follows the data.
 */
package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class XYHeatMapAnnotation extends XYDatasetAnnotation {

	private int mode 			= 0;
	/**
	 * Cached raster and the scales it was built with; isDifferent compares against these to decide
	 * on a rebuild.
	 */
	private transient FloatProcessor heatmap;
	private transient double hScaleX, hScaleY;
	/**
	 * Minimum width and height, in data units, used for the area when a data range is narrower.
	 */
	public static int OFFSET 	= 10;
	private final Range xRange, yRange;
	private boolean relative;
	private boolean isEmpty;
	
	public XYHeatMapAnnotation(XYScaleSeriesCollection dataset) {
		this(dataset, 0);
	}
	
	public XYHeatMapAnnotation(XYScaleSeriesCollection dataset, int mode) {
		super(dataset);
		this.mode = mode;
		
		this.xRange = dataset.getXRange();
		this.yRange = dataset.getYRange();
		this.isEmpty = xRange.getAmplitude() == 0 || xRange.getAmplitude() == 0;
		
		// The area is twice the span and starts half a span below each minimum, leaving margin for
		// spots. E.g. x from 20 to 50 gives span 30 and area x 5..65; a span of 4 is raised to 10,
		// giving min-5..min+15.
		double w = xRange.getAmplitude() < OFFSET ? OFFSET : xRange.getAmplitude();
		double h = yRange.getAmplitude() < OFFSET ? OFFSET : yRange.getAmplitude();
		setArea(new Rectangle2D.Double(xRange.min - w / 2, yRange.min - h / 2, w * 2, h * 2));
	}
	
	public void setRelative(boolean relative) {
		this.relative = relative;
	}
	
	public Image getImage(Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis) {
		if(!isEmpty) {
			// Pixels per data unit on each axis; the raster size is the area's size times that
			// scale, truncated to int.
			double hScaleX = dataArea.getWidth() / Math.abs(domainAxis.getUpperBound() - domainAxis.getLowerBound());
			double hScaleY = dataArea.getHeight() / Math.abs(rangeAxis.getUpperBound() - rangeAxis.getLowerBound());
			int w = (int)(getWidth() * hScaleX);
			int h = (int)(getHeight() * hScaleY);
			FloatProcessor heatmap = getHeatMapProcessor(getDataset(), w, h, hScaleX, hScaleY);
			return getImage(heatmap);
		}
		return null;
	}
	
    public boolean isDifferent(int w, int h, double hScaleX, double hScaleY) {
		if(heatmap != null) {
			if(heatmap.getWidth() != w || heatmap.getHeight() != h ||
					this.hScaleX != hScaleX || this.hScaleY != hScaleY) {
				return true;
			}
		}
		return false;
	}
	
	public FloatProcessor getHeatMapProcessor(XYScaleSeriesCollection dataset, int w, int h, double hScaleX, double hScaleY) {
		// Rebuilds only when no raster is cached or isDifferent reports a change in size or scale.
		if(heatmap == null || isDifferent(w, h, hScaleX, hScaleY)) {
			this.hScaleX = hScaleX;
			this.hScaleY = hScaleY;
	
			float img[][] = new float[w][h];
			switch (mode) {
				default:
					double min = Double.MAX_VALUE;
					double max = 0.0;
					Geometry.fill(img, 0f);
					ArrayList coords = new ArrayList();
					for (XYSeries series : ResultChart.getXYSeries(dataset)) {
						for (int j = 0; j < series.getItemCount(); j++) {
							XYDataItem item = series.getDataItem(j);
							double zValue = 1.0;
							if(item instanceof XYZObjectItem) {
								zValue = ((XYZObjectItem)item).getZValue();
							}

							// Positions become raster indices relative to the area's lower corner;
							// the z value, 1 when the item carries none, is scaled into pixels and
							// serves as the spot's sigma.
							int x = (int)Math.round((item.getXValue() - area.getX()) * hScaleX);
							int y = (int)Math.round((item.getYValue() - area.getY()) * hScaleY);
							double z = zValue * hScaleX;
							min = Math.min(min, z);
							max = Math.max(max, z);
							coords.add(new FloatPoint(x, y, z));
						}
					}
					// When every point shares one sigma the kernel is computed once by getSpot and
					// reused; otherwise each point's spot is computed with its own sigma.
					if(min == max) {
						float f[][] = getSpot(min);						
						for (FloatPoint coord : (ArrayList<FloatPoint>)coords) {
							int x = (int)coord.x;
							int y = (int)coord.y;
							addSpot(img, x, y, f);					
						}
					} else {
						for (FloatPoint coord : (ArrayList<FloatPoint>)coords) {
							int x = (int)coord.x;
							int y = (int)coord.y;
							double z = coord.z;
							addSpot(img, x, y, z);					
						}
					}
					
					Geometry.threshold(img, 0.01f);
					// Relative mode rescales non-NaN cells linearly to 0..1 using the raster's own
					// min and max.
					if(relative) {
						float min2 = Geometry.min(img);
						float max2 = Geometry.max(img);
						for (int x=0; x<w; x++) {
							for (int y=0; y<h; y++) {
								if(!Float.isNaN(img[x][y])) {
									img[x][y] = (img[x][y] - min2) / (max2 - min2);
								}
							}
						}
					}

					heatmap = new FloatProcessor(img);				
					dataset.setBounds(heatmap.getMin(), heatmap.getMax());				
			}
		}

		if(heatmap != null && heatmap.getWidth() != w || heatmap.getHeight() != h) {
			heatmap = (FloatProcessor)heatmap.resize(w, h);		
		}
		return heatmap;
	}
	
	/**
	 * One quadrant of a Gaussian kernel with side ceil(3*sigma), weighted by distance from (0,0);
	 * sigma 1.2 gives a 4x4 table.
	 */
	public float[][] getSpot(double sigma) {
		int s = (int)Math.ceil(3 * sigma);
		float f[][] = new float[s][s];
		for (int x=0; x<s; x++) {
			for (int y=0; y<s; y++) {
				f[x][y] = (float)Geometry.gaussian(Geometry.getDist(0, 0, x, y), sigma);
			}
		}
		return f;
	}

	/**
	 * Adds kernel f mirrored into four quadrants around (x,y), clipping at the raster edges; the
	 * a>0 and b>0 tests keep the centre row and column from being added twice.
	 */
	public static void addSpot(float img[][], int x, int y, float f[][]) {
		for (int a=0; a<f.length; a++) {
			for (int b=0; b<f[a].length; b++) {
				int x1 = x - a;
				int y1 = y - b;
				int x2 = x + a;
				int y2 = y + b;
				if(x1 >= 0) {
					if(y1 >= 0) img[x1][y1] += f[a][b];
					if(y2 < img[x1].length && b > 0) img[x1][y2] += f[a][b];		
				}	
				if(x2 < img.length && a > 0) {
					if(y1 >= 0) img[x2][y1] += f[a][b];
					if(y2 < img[x2].length && b > 0) img[x2][y2] += f[a][b];		
				}
			}
		}
	}
	
	/**
	 * Same four-way mirroring as the kernel version, but each weight is computed on the fly from
	 * the offset's distance to the centre.
	 */
	public static void addSpot(float img[][], int x, int y, double sigma) {
		int s = (int)Math.ceil(3 * sigma);
		for (int a=0; a<s; a++) {
			for (int b=0; b<s; b++) {
				int x1 = x-a;
				int y1 = y-b;
				int x2 = x+a;
				int y2 = y+b;
				double v = Geometry.gaussian(Geometry.getDist(x1, y1, x, y), sigma);				
				if(x1 >= 0) {
					if(y1 >= 0) img[x1][y1] += v;
					if(y2 < img[x1].length && b > 0) img[x1][y2] += v;		
				}	
				if(x2 < img.length && a > 0) {
					if(y1 >= 0) img[x2][y1] += v;
					if(y2 < img[x2].length && b > 0) img[x2][y2] += v;		
				}
			}
		}		
	}
}
