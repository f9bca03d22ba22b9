/*
 * Holds XY series together with a z value range, and hands value-to-paint mapping and the legend
 * to a shared ScaleAxis. The constructor registers the collection with its axis, and setBounds
 * stores the z range before telling the axis to update. X and y ranges are computed from the
 * series on the first request and then kept.
 */
package iu.ducret.MicrobeJ;

import java.awt.Paint;
import java.util.ArrayList;

import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScaleSeriesCollection extends XYSeriesCollection implements ScaleDataset
{	
	private Range xRange, yRange, zRange;
	public ScaleAxis axis;

	public XYScaleSeriesCollection(ScaleAxis axis)
	{
		this.axis = axis;
		this.axis.addDataset(this);
		// Z bounds are NaN until setBounds is called, so both raw bound getters return NaN before
		// then.
		this.zRange = new Range(Double.NaN, Double.NaN);
	}

	@Override
	public void setBounds(double lowerBound, double upperBound) 
	{
		zRange = new Range(lowerBound, upperBound);
		axis.updateRawBounds();
	}	

	public void setBin(int bin)
	{
		axis.setBin(bin);
	}	

	@Override
	public void updateBounds(double x, double y) {}

	@Override
	public boolean isInteger() 
	{
		return false;
	}

	@Override
	public double getRawLowerBound() 
	{
		return zRange.min;
	}

	@Override
	public double getRawUpperBound()
	{
		return zRange.max;
	}

	@Override
	public PaintScaleLegend getLegend()
	{
		return axis.getLegend();
	}

	public Paint getPaint(double v)
	{	
		return axis != null ? axis.getPaint(v) : null;
	}

	@Override
	public ScaleAxis getScaleAxis()
	{
		return axis;
	}

	public Range getXRange()
	{
		if(xRange == null)
		{
			// Because max starts at 0, all-negative data still ends at 0: x values in [-5, -2]
			// give Range(-5, 0).
			double min = Double.MAX_VALUE, max = 0;
			int items = 0;
			for(XYSeries series : toArray())
			{
				if(series.getItemCount() > 0)
				{
					min = Math.min(series.getMinX(), min);
					max = Math.max(series.getMaxX(), max);
				}
				items += series.getItemCount();
			}
			// If no series has any items, the result is (0, 0) rather than (MAX_VALUE, 0).
			xRange = items > 0 ? new Range(min, max) : new Range(0, 0);
		}
		return xRange;
	}

	public Range getYRange()
	{
		if(yRange == null)
		{
			double min = Double.MAX_VALUE, max = 0;
			int items = 0;
			for(XYSeries series : toArray())
			{
				if(series.getItemCount() > 0)
				{
					min = Math.min(series.getMinY(), min);
					max = Math.max(series.getMaxY(), max);
				}
				items += series.getItemCount();
			}
			yRange = items > 0 ? new Range(min, max) : new Range(0, 0);
		}
		return yRange;
	}
	
	public XYSeries[] toArray()
	{
		ArrayList<XYSeries> list = new ArrayList<>();
		for(int i=0; i<getSeriesCount(); i++)
			list.add(getSeries(i));
		return list.toArray(new XYSeries[0]);
	}
}
