/*
 * Interval data item for JFreeChart that also carries the array of source objects it was built
 * from and a selection flag.
 */
package iu.ducret.MicrobeJ;

import org.jfree.data.xy.XYIntervalDataItem;

public class XYObjectIntervalDataItem extends XYIntervalDataItem {

	private Object[] source;
	private boolean selected;

	public XYObjectIntervalDataItem(double x, double xlow, double xhigh, double y, double ylow, double yhigh, Object source[]) {
		super(x, xlow, xhigh, y, ylow, yhigh);
		this.source = source;
	}
	
	public void setSource(Object source[]) {
		this.source = source;
	}
	
	/**
	 * Returns the whole array typed as Object, the same reference getSources returns.
	 */
	public Object getSource() {
		return source;
	}
	
	public Object[] getSources() {
		return source;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
