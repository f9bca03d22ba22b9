package iu.ducret.MicrobeJ;

import ij.process.FloatPolygon;

import java.io.Serializable;

/**
 * Profiles of the rows: the values of column 1 along the positions of column 0, one line per
 * row, one series per data series. The panel of the profiles sets the positions from the profile
 * of the range axis.
 */
public class ResultChart_XYProfilePlot extends ResultChart_XYShapePlot implements Serializable {
	static public String[] FIELDS = new String[] { "XYProfile", "", "Y Axis" };
	static public String ICON = "XYProfile_icon";
	static public final int CATEGORY = 5;

	public ResultChart_XYProfilePlot(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultChart duplicate() {
		return new ResultChart_XYProfilePlot(getResult(), getParameters());
	}

	/**
	 * The values along the positions, or null when the row has no profile.
	 */
	@Override
	protected DoublePolygon getLine(Object x, Object y) {
		// Any other value, null included, gives no line for the row.
		if (x instanceof float[] && y instanceof float[]) {
			float[] xs = (float[]) x;
			float[] ys = (float[]) y;
			// Only as many points as the shorter array, e.g. 10 positions and 8 values give 8
			// points.
			return new DoublePolygon(new FloatPolygon(xs, ys, Math.min(xs.length, ys.length)));
		}
		return null;
	}
}
