/*
 * Profile annotation: items of the dataset's first series that carry a grid coordinate are placed
 * into a float raster at that coordinate, with their z value as the sample, and the raster is
 * coloured through XYDatasetAnnotation.getImage(FloatProcessor). The raster is built once in the
 * constructor, so later dataset changes do not show until a new annotation is created.
 */
package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class XYProfileAnnotation extends XYDatasetAnnotation {

	public FloatProcessor profile;
	
	public XYProfileAnnotation(XYScaleSeriesCollection dataset) {
		super(dataset);
		
		Range xRange = dataset.getXRange();
		Range yRange = dataset.getYRange();
		// The area starts at x 0 and reaches one unit past the largest x, spanning the y range.
		setArea(new Rectangle2D.Double(0, yRange.min, xRange.max + 1, Math.abs(yRange.max - yRange.min)));
		profile = getProcessor(dataset);
	}
	
	public static FloatProcessor getProcessor(XYScaleSeriesCollection dataset) {
		XYZObjectItem items[] = getItems(dataset.getSeries(0));
		int w = 0;
		int h = 0;
		for (XYZObjectItem item : items) {
			Point coord = item.getCoord();
			if(coord != null) {
				w = Math.max(w, coord.x);
				h = Math.max(h, coord.y);
			}
		}
		// Raster size is the largest coordinate plus one on each axis; cells no item fills stay
		// NaN and are drawn transparent.
		float img[][] = new float[w+1][h+1];
		Geometry.fill(img, Float.NaN);
		
		for (XYZObjectItem item : items) {
			Point coord = item.getCoord();
			if(coord != null) {
				img[coord.x][coord.y] = (float)item.getZValue();
			}
		}
		return new FloatProcessor(img);
	}
	
	public static XYZObjectItem[] getItems(XYSeries series) {
		ArrayList list = new ArrayList();
		for (int k = 0; k < series.getItemCount(); k++) {
			XYDataItem item = series.getDataItem(k);
			if(item instanceof XYZObjectItem) {
				list.add(item);
			}
		}
		return (XYZObjectItem[])list.toArray(new XYZObjectItem[0]);
	}

	public Image getImage(Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis) {
		return getImage(profile);
	}
}
