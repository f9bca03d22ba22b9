package iu.ducret.MicrobeJ;

import java.awt.Paint;
import java.awt.Stroke;

import org.jfree.chart.annotations.XYPolygonAnnotation;

public class XYDoublePolygonAnnotation extends XYPolygonAnnotation {
	
	/**
	 * Has no effect inside this class; it is only read and written, directly or through
	 * isTransient and setTransient.
	 */
	public boolean isTransient;

	public XYDoublePolygonAnnotation(DoublePolygon polygon) {
		super(DoublePolygon.toDouble(polygon));
	}
	
	public XYDoublePolygonAnnotation(DoublePolygon polygon, Stroke stroke, Paint outlinePaint) {
		super(DoublePolygon.toDouble(polygon), stroke, outlinePaint);
	}
	
	public XYDoublePolygonAnnotation(DoublePolygon polygon, Stroke stroke, Paint outlinePaint, Paint fillPaint) {
		super(DoublePolygon.toDouble(polygon), stroke, outlinePaint, fillPaint);
	}
	
	public void setTransient(boolean isTransient) { 
		this.isTransient = isTransient;
	}
	
	public boolean isTransient() { 
		return isTransient;
	}
}
