/*
 * XY data item that keeps a reference to the object it came from plus a selection flag, so a chart
 * item can be traced back to its source.
 */
package iu.ducret.MicrobeJ;

import org.jfree.data.xy.XYDataItem;

public class XYObjectItem extends XYDataItem {
	
	/**
	 * Null unless passed to a constructor or setSource.
	 */
	private Object source;
	private boolean selected;
	
	public XYObjectItem(Number x, Number y) {
		super(x, y);
	}

	public XYObjectItem(Number x, Number y, Object source) {
		super(x, y);
		this.source = source;
	}
	
	public XYObjectItem(double x, double y) {
		super(x, y);
	}

	public XYObjectItem(double x, double y, Object source) {
		super(x, y);
		this.source = source;
	}
	
	public void setSource(Object source) {
		this.source = source;
	}
	
	public Object getSource() {
		return source;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
