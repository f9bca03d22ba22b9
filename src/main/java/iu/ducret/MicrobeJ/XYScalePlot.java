/*
 * XY plot that also holds one colour-scale axis and an optional legend, taken from a ScaleDataset.
 * The dataset is handed to XYPlot only when it is also an XYSeriesCollection; otherwise the plot
 * gets an empty collection and the ScaleDataset serves only the scale axis.
 */
package iu.ducret.MicrobeJ;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScalePlot extends XYPlot {
	
    private ValueAxis scaleAxis;
    private PaintScaleLegend legend;
	private final ScaleDataset dataset;
	
	public XYScalePlot(ScaleDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		super((XYSeriesCollection)((dataset instanceof XYSeriesCollection)? dataset : new XYSeriesCollection()), domainAxis, rangeAxis, renderer);
		this.dataset = dataset;
		scaleAxis = dataset.getScaleAxis();
	}

    /**
     * Only index 0 exists; any other index yields null.
     */
    public ValueAxis getScaleAxis(int index) {
    	return index == 0? scaleAxis : null;
    }

    public int getScaleAxisCount() {
    	return scaleAxis != null? 1 : 0;
    }
	
	/**
	 * Indices other than 0 are ignored; a new ScaleAxis receives this plot's dataset, and the
	 * legend, if set, is switched to the new axis.
	 */
	public void setScaleAxis(int index, ValueAxis axis) {
		if (index == 0) {
			scaleAxis = axis;
			if(scaleAxis instanceof ScaleAxis) {
				((ScaleAxis)axis).setDataset(dataset);
			}
			if (this.legend != null) {
				legend.setAxis(this.scaleAxis);
			}
		}
	}
	
	public ScaleDataset getScaleDataset() {
		return dataset;
	}
	
	public void setScaleLegend(PaintScaleLegend legend) {
		this.legend = legend;
	}
	
	public PaintScaleLegend getScaleLegend() {
		return legend;
	}
}
