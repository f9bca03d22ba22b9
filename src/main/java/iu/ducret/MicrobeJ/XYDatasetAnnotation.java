/*
 * Paints a raster image over a JFreeChart XY plot inside a rectangle given in data coordinates.
 * Subclasses supply the image through getImage(dataArea, domainAxis, rangeAxis); the two
 * subclasses here build a FloatProcessor and pass it to getImage(FloatProcessor), which colours
 * each non-NaN sample with the dataset's paint for its value. draw calls that hook on every
 * repaint, caches the result in the image field, maps the area's corners to Java2D pixels and
 * stretches the image onto them. The same area also answers getXRange and getYRange.
 */
package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYAnnotationBoundsInfo;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ObjectUtilities;
import org.jfree.util.PublicCloneable;

public class XYDatasetAnnotation extends AbstractXYAnnotation implements Cloneable, PublicCloneable, XYAnnotationBoundsInfo  {
	
	/**
	 * Last image produced by draw, null until a draw yields one, and the only value hashCode uses;
	 * transient, so it is not serialized.
	 */
	protected transient Image image;
	protected final XYScaleSeriesCollection dataset;
	/**
	 * Rectangle in data units whose x/y are the lower corner and whose width/height extend toward
	 * larger values, as getXRange and getYRange read it.
	 */
	protected Rectangle2D area;
	
	public XYDatasetAnnotation(XYScaleSeriesCollection dataset) {
		this.dataset = dataset;
		area = new Rectangle2D.Double();
	}
	
	public void setArea(Rectangle2D area) {
		this.area = area;
	}
	
	public XYScaleSeriesCollection getDataset() {
		return dataset;
	}
	
	public Image getImage() {
		return image;
	}
	
	public double getX() {
		return area.getX();
	}
	
	public double getY() {
		return area.getY();
	}
	
	public double getWidth() {
		return area.getWidth();
	}

	public double getHeight() {
		return area.getHeight();
	}

	/**
	 * Defaults to false; getIncludeInDataBounds reports it so the plot can decide whether
	 * getXRange and getYRange count toward axis auto-ranging.
	 */
	private boolean includeInDataBounds;
    @Override
    public boolean getIncludeInDataBounds() {
        return includeInDataBounds;
    }

    @Override
    public org.jfree.data.Range getXRange() {
        return new org.jfree.data.Range(area.getX(), area.getX() + area.getWidth());
    }

    @Override
    public org.jfree.data.Range getYRange() {
        return new org.jfree.data.Range(area.getY(), area.getY() + area.getHeight());
    }
    
    /**
     * Hook that draw calls on each repaint; returning null here makes draw paint nothing, so
     * subclasses override it to build the image for the current data area and axes.
     */
    public Image getImage(Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis) {
    	return null;
    }
	
	/**
	 * Turns a float raster into an ARGB image of the same size, one pixel per sample, leaving NaN
	 * samples transparent. Rows are flipped (y becomes h-y-1) because raster row 0 is the lowest
	 * data y while image row 0 is the top; with h=4, raster row 0 lands on image row 3.
	 */
	public Image getImage(FloatProcessor processor) {
		float pixels[] = (float[]) processor.getPixels();
		int w = processor.getWidth();
		int h = processor.getHeight();;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = img.createGraphics();
		for (int x=0; x<w; x++) {
			for (int y=0; y<h; y++) {
				// Processor pixels are row-major, so sample (x,y) sits at x + y*w.
				int i = x + y*w;
				if(!Float.isNaN(pixels[i])) {
					graphics.setPaint(dataset.getPaint(pixels[i]));
					graphics.fillRect(x, h-y-1, 1, 1);
				}
			}
		}
		return img;
	}
	
	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {
		// Rebuilt on every draw so the image follows the current data area and axis bounds.
		image = getImage(dataArea, domainAxis, rangeAxis);
		if(image != null) {
			PlotOrientation orientation = plot.getOrientation();
			AxisLocation domainAxisLocation = plot.getDomainAxisLocation();
			AxisLocation rangeAxisLocation = plot.getRangeAxisLocation();
			RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(domainAxisLocation, orientation);
			RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(rangeAxisLocation, orientation);
	
			// Converts the area's two opposite corners from data units to Java2D pixels on the
			// edges the axes currently occupy.
			float x0 = (float)domainAxis.valueToJava2D(this.getX(), dataArea, domainEdge);
			float y0 = (float)rangeAxis.valueToJava2D(this.getY(), dataArea, rangeEdge);
			float x1 = (float)domainAxis.valueToJava2D(this.getX() + this.getWidth(), dataArea, domainEdge);
			float y1 = (float)rangeAxis.valueToJava2D(this.getY() + this.getHeight(), dataArea, rangeEdge);
			
			
			float w = 0;
			float h = 0;
			float j = 0;
			float k = 0;
			// In a horizontal plot the range axis runs across and the domain axis runs down, so
			// the converted values swap roles; w/h end up as the horizontal start and end, j/k as
			// the vertical pair.
			if (orientation == PlotOrientation.HORIZONTAL) {
				w = y0;
				h = y1;
				j = x0;
				k = x1;
			} else if (orientation == PlotOrientation.VERTICAL) {
				w = x0;
				h = x1;
				j = y0;
				k = y1;
			}
			// Java2D y grows downward, so the top is the smaller of j and k and the height is
			// their absolute difference.
			g2.drawImage(image, (int)w, (int)Math.min(j, k),  (int)(h - w), (int)Math.abs(k - j), null);
			
			String toolTip = getToolTipText();
	        String url = getURL();
	        // A chart entity is registered only when a tooltip or URL exists, using the same
	        // screen rectangle as the image.
	        if (toolTip != null || url != null) {
	            addEntity(
	                info, new Rectangle2D.Float(w, Math.min(j, k), h - w, Math.abs(k - j)),
	                rendererIndex, toolTip, url
	            );
	        }
		}
	}
    
    /**
     * After the superclass check, compares the four area values, includeInDataBounds and the
     * cached image; the dataset is not compared.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof XYDatasetAnnotation)) {
            return false;
        }
        XYDatasetAnnotation that = (XYDatasetAnnotation) obj;
        if (this.getX() != that.getX()) {
            return false;
        }
        if (this.getY() != that.getY()) {
            return false;
        }
        if (this.getWidth() != that.getWidth()) {
            return false;
        }
        if (this.getHeight() != that.getHeight()) {
            return false;
        }
        if (this.includeInDataBounds != that.includeInDataBounds) {
            return false;
        }
        if (!ObjectUtilities.equal(this.image, that.image)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // the image is only created on the first draw
        return image != null ? image.hashCode() : 0;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * Default serialization: the transient image is not written, so after readObject it is null
     * until the next draw rebuilds it.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
    }	
}
