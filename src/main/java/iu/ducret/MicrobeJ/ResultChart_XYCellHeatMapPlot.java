/*
 * Defines a cell heat-map chart entry on top of ResultChart_XYCellPolarPlot: it declares its own
 * configuration arrays and icon and passes true as the third constructor argument, while all
 * dataset building and drawing come from that superclass.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ResultChart_XYCellHeatMapPlot extends ResultChart_XYCellPolarPlot implements Serializable {
	static public String[] FIELDS = new String[] { "XYCellMap", "Polar Coord", "", "", "", "Grid", "Criteria", "Lut" };
	static public String[] CHECKBOXES = new String[] { "Contour", "Shape", "Line", "Normalize", "", "" };
	static public boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false, false, false, false, false };
	static public final String[] LEGENDS = new String[] { "Scale" };
	static public final boolean[] LEGENDS_DEFAULT = new boolean[] { true };
	static public String ICON = "XYMapCell_icon";
	static public final int CATEGORY = 1;

	public ResultChart_XYCellHeatMapPlot(Property properties) {
		this(null, properties);
	}

	public ResultChart_XYCellHeatMapPlot(Result result, Property properties) {
		super(result, properties, true);
	}

	@Override
	public ResultChart duplicate() {
		// The copy passes through the same constructor, so it gets the same result, the same
		// parameters and the same true flag.
		return new ResultChart_XYCellHeatMapPlot(getResult(), getParameters());
	}

}
