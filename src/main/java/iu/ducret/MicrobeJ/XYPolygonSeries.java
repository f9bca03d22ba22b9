/*
 * XY series that also keeps a list of DoublePolygon shapes beside its points; polygons are kept in
 * insertion order and are not tied to data items.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

public class XYPolygonSeries extends XYSeries {

	private final ArrayList<DoublePolygon> polygons = new ArrayList();

	public XYPolygonSeries(Comparable key) {
		super(key);
	}
	
	public XYPolygonSeries(Comparable key, boolean autoSort) {
		super(key, autoSort);
	}

	public XYPolygonSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
		super(key, autoSort, allowDuplicateXValues);
	}
	
	/**
	 * Returns a new array each call, so callers cannot add or remove stored entries through it.
	 */
	public DoublePolygon[] getPolygons() {
		return polygons.toArray(new DoublePolygon[0]);
	}
	
	public void addPolygon(DoublePolygon polygon) {
		polygons.add(polygon);
	}
}
