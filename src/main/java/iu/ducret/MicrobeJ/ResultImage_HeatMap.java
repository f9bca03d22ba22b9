/*
 * Renders heat maps of spot positions inside a normalized cell outline, one per data series.
 * getImages passes the stored settings to the static getHeatMap, which fetches cylindrical
 * location values for each series from the result model. Each series is rendered by the data-level
 * getHeatMap onto a blank canvas from getEmptyHeatMap, then either stacked as slices or tiled into
 * one montage. Every point adds a blurred disc from getHeatMapSpot, so overlapping points sum. set
 * copies the settings from the Property into the fields, and the constructor and setEditModel call
 * it so the fields follow parameter changes.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.NewImage;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.plugin.filter.GaussianBlur;
import ij.process.Blitter;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class ResultImage_HeatMap extends ResultImage implements Serializable {

	private String filter;
	private String series;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Scales the height of the pole caps relative to half the cell width; 1 gives semicircular
	 * poles and 0 gives flat ends.
	 */
	private double cellPole;
	private int spotSize;
	private int surroundingDistance;
	/**
	 * 0 puts each series in its own stack slice, 1 tiles the series downward, and any other value
	 * tiles them sideways.
	 */
	private int montage;
	private boolean absX;
	private boolean absY;
	private String lut;
	private boolean displayCount;
	private boolean displayLabel;
	private boolean displayTitle;
	private boolean displayContour;
	transient public ImPlus heatmap;
	private static final long serialVersionUID = 1L;
	public final static int LABEL_SIZE = 6;
	public final static String[] MONTAGE_NAME = new String[] { "*none*", "Vertical", "Horizontal" };

	public ResultImage_HeatMap(Property properties) {
		this(null, properties);
	}

	public ResultImage_HeatMap(Result result, Property properties) {
		super(result, properties);
		set(parameters);
	}

	public final void set(Property properties) {
		filter = properties.getS("FILTER", "");
		series = properties.getS("SERIE", "");
		cellWidth = properties.getI("CELL_WIDTH", 50);
		cellHeight = properties.getI("CELL_HEIGHT", 100);
		cellPole = properties.getD("CELL_POLE", 1d);
		spotSize = properties.getI("SPOT_SIZE", 5);
		surroundingDistance = properties.getI("DIST_FROM_CELL", 20);
		montage = properties.getI("MONTAGE_MODE", 0);
		absX = properties.getB("ABSOLUTE_X", false);
		absY = properties.getB("ABSOLUTE_Y", false);
		lut = properties.getS("LUT", "");
		displayCount = properties.getB("COUNT", false);
		displayLabel = properties.getB("LABEL", true);
		displayTitle = properties.getB("LABEL_TITLE", true);
		displayContour = properties.getB("CONTOUR", true);
		setName(getTitle());
	}

	public final String getTitle() {
		StringBuilder title = new StringBuilder();
		title.append("Heatmap");
		// The placeholder "*none*" is stripped first. Series "A" with filter "x>1" gives
		// "Heatmap[A;x>1]", an empty series with that filter gives "Heatmap[none;x>1]", and both
		// empty give "Heatmap".
		String s = series.replace("*none*", "");
		if (!s.isEmpty() || !filter.isEmpty()) {
			title.append("[");
			title.append(s.isEmpty() ? "none" : s);
			if (!filter.isEmpty()) {
				title.append(";");
				title.append(filter);
			}
			title.append("]");
		}
		return title.toString();
	}

	@Override
	public ResultImage_HeatMap duplicate() {
		return new ResultImage_HeatMap(getResult(), getParameters());
	}

	@Override
	public ListOfImage getImages() {
		ListOfImage images = new ListOfImage();
		images.add(getHeatMap(result, series, filter, cellWidth, cellHeight, cellPole, spotSize, surroundingDistance,
				montage, absX, absY, lut, displayCount, displayLabel, displayTitle, displayContour));
		return images;
	}

	public static ImagePlus getHeatMap(Result result, String serie, String filter, final int cellWidth,
			final int cellHeight, double cellPole, final int spotSize, final int surroundingDistance,
			final int montage, boolean absX, boolean absY, String lut, boolean displayCount, boolean displayLabel,
			boolean displayTitle, boolean displayContour) {
		String key_rcylindrical = "PARENT.location.cylindrical";
		// The key order fixes the rows of each series' double[][]: row 0 is theta, row 1 is p and
		// row 2 is r. The data-level renderer reads only these first three rows.
		String[] params = new String[] { key_rcylindrical + ".theta", key_rcylindrical + ".p",
				key_rcylindrical + ".r", "PARENT.location.width", "PARENT.location.length" };
		ResultData data = result.getModel().getResultData(params, serie, "", filter);
		Property parameters = result.getSettings();
		// The morphology display settings choose which outline parts the template draws; an empty
		// Property is used when the result has no settings.
		Property morphology = parameters != null ? parameters.getP("particle_0.morphology_0") : new Property();
		ImagePlus imp, hm = getEmptyHeatMap(cellWidth, cellHeight, surroundingDistance, cellPole,
				new Display(morphology));
		String s = displayTitle ? serie + ": " : "";
		Overlay overlay;
		int n = 1, width = 0, height = 0;
		if (montage == 0) {
			// In stack mode the template's contour overlay is reused as it is, and the count
			// labels are tied to slice positions starting at 1.
			overlay = displayContour ? hm.getOverlay() : new Overlay();
			ImageStack stack = new ImageStack(hm.getWidth(), hm.getHeight());
			int dcount = data.seriesCount();
			for (Object serie_n : data.series()) {
				String title = dcount > 1 ? s + serie_n : "";
				double[][] cdata = data.getD(serie_n);
				ImageProcessor ip = getHeatMap(cdata, cellWidth, cellHeight, cellPole, spotSize, surroundingDistance,
						absX, absY).getProcessor();
				stack.addSlice(title, ip);
				if (displayCount) {
					// The count is the number of columns in row 0, which includes points with NaN
					// theta that the renderer skips.
					int count = cdata.length > 0 ? cdata[0].length : 0;
					Roi roi = new TextRoi(0, ip.getHeight() - 8, "(n=" + Integer.toString(count) + ")",
							new Font("SansSerif", Font.PLAIN, LABEL_SIZE));
					roi.setStrokeColor(Color.white);
					roi.setPosition(n++);
					overlay.addElement(roi);
				}
			}
			imp = new ImagePlus(serie, stack);
		} else {
			width = hm.getWidth();
			height = hm.getHeight();
			overlay = new Overlay();
			Overlay ol = displayContour ? hm.getOverlay() : new Overlay();
			// The canvas grows along the tiling direction. For example, a 90x165 template with
			// three series tiled downward gives 90x495.
			int w = montage == 1 ? width : width * data.series().length;
			int h = montage == 1 ? height * data.series().length : height;
			ImageProcessor ip_hm = new ShortProcessor(w, h);
			for (Object serie_n : data.series()) {
				double[][] cdata = data.getD(serie_n);
				ImageProcessor ip = getHeatMap(cdata, cellWidth, cellHeight, cellPole, spotSize, surroundingDistance,
						absX, absY).getProcessor();
				int x = montage == 1 ? 0 : (n - 1) * width;
				int y = montage == 1 ? (n - 1) * height : 0;
				// The canvas starts at zero, so ADD simply places each rendered tile at its own
				// offset.
				ip_hm.copyBits(ip, x, y, Blitter.ADD);
				if (displayLabel && serie.length() > 0) {
					Roi roi = new TextRoi(x, y, s + serie_n, new Font("SansSerif", Font.PLAIN, LABEL_SIZE));
					roi.setStrokeColor(Color.white);
					roi.setPosition(0);
					overlay.addElement(roi);
				}
				if (displayCount) {
					int count = cdata.length > 0 ? cdata[0].length : 0;
					Roi roi = new TextRoi(x, y + height - 8, "(n=" + Integer.toString(count) + ")",
							new Font("SansSerif", Font.PLAIN, LABEL_SIZE));
					roi.setStrokeColor(Color.white);
					roi.setPosition(0);
					overlay.addElement(roi);
				}
				// The template contour is copied and shifted for each tile, so every tile gets its
				// own outline.
				Overlay subo = ol.duplicate();
				subo.translate(x, y);
				for (Roi roi : subo.toArray()) {
					overlay.add(roi);
				}
				n++;
			}
			imp = new ImagePlus(serie, ip_hm);
		}
		imp.setOverlay(overlay);
		imp.updateAndDraw();
		// The display range is taken from the whole result, so all tiles or slices share one
		// intensity scale.
		ImageStatistics stats = imp.getStatistics();
		imp.setDisplayRange(stats.min, stats.max);
		ImPlus.setLut(imp, lut);
		return imp;
	}

	public static ImagePlus getHeatMap(double[][] data, int cellWidth, int cellHeight, double cellPole, int spotSize,
			int surroundingDistance, boolean absX, boolean absY) {
		ImagePlus imp = getEmptyHeatMap(cellWidth, cellHeight, surroundingDistance, cellPole,
				new Display(new Property()));
		if (data.length > 0) {
			ImageProcessor hms = getHeatMapSpot(spotSize);
			ImageProcessor ipf = imp.getProcessor();
			// The canvas centre is the cell centre; integer division drops half pixels.
			double dx0 = ipf.getWidth() / 2;
			double dy0 = ipf.getHeight() / 2;
			double dtheta, dp, dr, dxoffset, dyoffset, t;
			int dx, dy;
			for (int i = 0; i < data[0].length; i++) {
				if (!Double.isNaN(data[0][i])) {
					dtheta = absY ? Math.abs(data[0][i]) : data[0][i];
					dp = absX ? Math.abs(data[1][i]) : data[1][i];
					dr = absY ? Math.abs(data[2][i]) : data[2][i];
					t = dtheta < 0 ? -1d : 1d;
					dxoffset = dx0;
					// p is scaled by half the cell height, so p = ±1 lands at the ends of the
					// straight section; with cellHeight 100, p = 1 adds 50.
					dyoffset = dy0 + (dp * cellHeight) / 2d;
					// A theta below π/2 in magnitude places the point on a pole cap. There, x
					// moves by r·halfWidth·sin|theta| with the sign of theta, and y moves further
					// along the axis by r·halfWidth·cos|theta|·cellPole with the sign of p. For
					// example, cellWidth 50, theta π/6, r 1 and p 1 give +12.5 in x and +71.65 in
					// y from the centre. Otherwise the point lies on a side, offset in x by
					// r·halfWidth.
					if (Math.abs(dtheta) < Math.PI / 2d) {
						dxoffset += (dr * (cellWidth / 2) * Math.cos(Math.PI / 2d - Math.abs(dtheta))) * (dtheta < 0 ? -1d : 1d);
						dyoffset += (Math.abs(dr) * (cellWidth / 2) * Math.sin(Math.PI / 2d - Math.abs(dtheta)) * cellPole)
								* (dp < 0 ? -1d : 1d);
					} else {
						dxoffset += (dr * (cellWidth / 2)) * (dtheta < 0 ? -1d : 1d);
					}
					// Subtracting half the spot size centres the disc on the point instead of
					// using it as the top-left corner.
					dx = (int) Math.round(dxoffset - (hms.getWidth() / 2));
					dy = (int) Math.round(dyoffset - (hms.getHeight() / 2));
					ipf.copyBits(hms, dx, dy, Blitter.ADD);
				}
			}
			// Image rows grow downward, so the flip puts positive p at the top of the displayed
			// map.
			ipf.flipVertical();
			imp.setProcessor(ipf);
			ImageStatistics stats = imp.getStatistics();
			imp.setDisplayRange(stats.min, stats.max);
		}
		return imp;
	}

	public static ImagePlus getEmptyHeatMap(int cellWidth, int cellHeight, int surroundingDistance, double cellPole,
			Display display) {

		// Each quarter arc of a pole uses pnt segments, so dtheta is π/20 and each arc has 11
		// vertices.
		int pnt = 10;
		double dtheta = Math.PI / (2 * pnt);
		// For example, cellWidth 50, cellHeight 100, distance 20 and pole 1 give a 90-pixel width,
		// a dyoffset of 25, a half height of 75 and a 165-pixel height.
		int bwidth = cellWidth + surroundingDistance * 2;
		float bwidth_ = cellWidth / 2; // half cell width
		// Shifting vertices by half a pixel puts the outline on pixel centres.
		float boffset = 0.5f;
		Overlay overlay = new Overlay();
		float dyoffset = (float) (cellWidth / 2 * cellPole); // add height if cell from center has a semi shape
		float bheigth_ = cellHeight / 2 + dyoffset; // half cell height
		int bheight = Math.round(cellHeight + dyoffset + surroundingDistance * 2);
		float x_middle = bwidth / 2 + boffset;
		// These first bounds include the pole caps, so the long axis spans the whole cell.
		float y_top = bheight / 2 - bheigth_ + boffset;
		float y_bottom = bheight / 2 + bheigth_ + boffset;
		float x_left = bwidth / 2 - bwidth_ + boffset;
		float x_right = bwidth / 2 + bwidth_ + boffset;
		ImagePlus imp;
		PolygonRoi roi;
		FloatPolygon polygon;
		double t;

		imp = NewImage.createImage("HeatMap", bwidth, bheight, 1, 16, NewImage.FILL_BLACK);
		if (display.longAxis.active) {
			polygon = new FloatPolygon();
			polygon.addPoint(x_middle, y_top);
			polygon.addPoint(x_middle, y_bottom);
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			roi.setStrokeColor(display.longAxis.color);
			roi.setPosition(0);
			overlay.add(roi);
		}

		if (display.transAxis.isActive()) {
			polygon = new FloatPolygon();
			polygon.addPoint(x_left, bheight / 2 + boffset);
			polygon.addPoint(x_right, bheight / 2 + boffset);
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			roi.setStrokeColor(display.transAxis.color);
			roi.setPosition(0);
			overlay.add(roi);
		}

		// The bounds are reset to the ends of the straight section, where the sides meet the pole
		// arcs.
		y_top = bheight / 2 - cellHeight / 2 + boffset;
		y_bottom = bheight / 2 + cellHeight / 2 + boffset;

		if (display.boundary.isActive() || display.side1.isActive()) {
			polygon = new FloatPolygon();
			polygon.addPoint(x_right, y_top);
			polygon.addPoint(x_right, y_bottom);
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.side1.isActive()) {
				roi.setStrokeColor(display.side1.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			roi.removeSplineFit();
			overlay.add(roi);
		}

		if (display.boundary.isActive() || display.side2.isActive()) {
			polygon = new FloatPolygon();
			polygon.addPoint(x_left, y_top);
			polygon.addPoint(x_left, y_bottom);
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.side2.isActive()) {
				roi.setStrokeColor(display.side2.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			roi.removeSplineFit();
			overlay.add(roi);
		}

		t = 0;
		// Each pole is drawn as two quarter arcs, 0 to π/2 and π/2 to π, so each half can take the
		// colour of its side. A pole colour wins over a side colour, which wins over the boundary
		// colour. The top arcs rise by subtracting sin, scaled by cellPole.
		if (display.boundary.isActive() || display.side1.isActive() || display.pole1.isActive()) {
			polygon = new FloatPolygon();
			t = 0;
			for (int n = 0; n <= pnt; n++) {
				polygon.addPoint((float) (x_middle + bwidth_ * Math.cos(t)),
						(float) (y_top - bwidth_ * Math.sin(t) * cellPole));
				t += dtheta;
			}
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.pole1.isActive()) {
				roi.setStrokeColor(display.pole1.color);
			} else if (display.side1.isActive()) {
				roi.setStrokeColor(display.side1.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			overlay.add(roi);
		}

		if (display.boundary.isActive() || display.side2.isActive() || display.pole1.isActive()) {
			polygon = new FloatPolygon();
			t = Math.PI / 2d;
			for (int n = 0; n <= pnt; n++) {
				polygon.addPoint((float) (x_middle + bwidth_ * Math.cos(t)),
						(float) (y_top - bwidth_ * Math.sin(t) * cellPole));
				t += dtheta;
			}
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.pole1.isActive()) {
				roi.setStrokeColor(display.pole1.color);
			} else if (display.side2.isActive()) {
				roi.setStrokeColor(display.side2.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			overlay.add(roi);
		}

		if (display.boundary.isActive() || display.side1.isActive() || display.pole2.isActive()) {
			polygon = new FloatPolygon();
			t = 0;
			for (int n = 0; n <= pnt; n++) {
				polygon.addPoint((float) (x_middle + bwidth_ * Math.cos(t)),
						(float) (y_bottom + bwidth_ * Math.sin(t) * cellPole));
				t += dtheta;
			}
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.pole2.isActive()) {
				roi.setStrokeColor(display.pole2.color);
			} else if (display.side1.isActive()) {
				roi.setStrokeColor(display.side1.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			overlay.add(roi);
		}

		if (display.boundary.isActive() || display.side2.isActive() || display.pole2.isActive()) {
			polygon = new FloatPolygon();
			t = Math.PI / 2d;
			for (int n = 0; n <= pnt; n++) {
				polygon.addPoint((float) (x_middle + bwidth_ * Math.cos(t)),
						(float) (y_bottom + bwidth_ * Math.sin(t) * cellPole));
				t += dtheta;
			}
			roi = new PolygonRoi(polygon.duplicate(), PolygonRoi.POLYLINE);
			if (display.pole2.isActive()) {
				roi.setStrokeColor(display.pole2.color);
			} else if (display.side2.isActive()) {
				roi.setStrokeColor(display.side2.color);
			} else {
				roi.setStrokeColor(display.boundary.color);
			}
			overlay.add(roi);
		}

		imp.setOverlay(overlay);

		return imp;
	}

	public static ImageProcessor getHeatMapSpot(int size) {
		GaussianBlur gb = new GaussianBlur();
		// The spot image is 8·size+1 wide so the blurred tail fits. For size 5 this gives 41x41,
		// with a disc of diameter 11 and value 100 centred at pixel 20, blurred with sigma 5.
		ImageProcessor ip = new ShortProcessor(size * 8 + 1, size * 8 + 1);
		ip.setColor(100);
		ip.fillOval((ip.getWidth() - 1) / 2 - size, (ip.getWidth() - 1) / 2 - size, size * 2 + 1, size * 2 + 1);
		gb.blurGaussian(ip, size, size, 0.01);
		return ip;
	}

	@Override
	public String getType() {
		return "result_heatmap";
	}

	@Override
	public String[][] getEditModel() {
		// The row order here must match the indices setEditModel reads. CELL_POLE, COUNT, LABEL,
		// LABEL_TITLE and CONTOUR are not exposed, so they keep their stored values.
		String[][] data = new String[10][2];
		data[0][0] = "Serie";
		data[1][0] = "Lut";
		data[2][0] = "Filter";
		data[3][0] = "Width";
		data[4][0] = "Height";
		data[5][0] = "Size";
		data[6][0] = "Distance";
		data[7][0] = "Montage";
		data[8][0] = "AbsX";
		data[9][0] = "AbsY";

		data[0][1] = series;
		data[1][1] = lut;
		data[2][1] = filter;
		data[3][1] = toString(cellWidth);
		data[4][1] = toString(cellHeight);
		data[5][1] = toString(spotSize);
		data[6][1] = toString(surroundingDistance);
		data[7][1] = toString(montage);
		data[8][1] = toString(absX);
		data[9][1] = toString(absY);

		return data;
	}

	@Override
	public void setEditModel(String[] data) {
		parameters.set("SERIE", data[0]);
		parameters.set("LUT", data[1]);
		parameters.set("FILTER", data[2]);
		parameters.set("CELL_WIDTH", data[3]);
		parameters.set("CELL_HEIGHT", data[4]);
		parameters.set("SPOT_SIZE", data[5]);
		parameters.set("DIST_FROM_CELL", data[6]);
		parameters.set("MONTAGE_MODE", data[7]);
		// The two flags are stored as Booleans, and the following set call reloads every field and
		// the title from the updated parameters.
		parameters.set("ABSOLUTE_X", Boolean.valueOf(toBoolean(data[8])));
		parameters.set("ABSOLUTE_Y", Boolean.valueOf(toBoolean(data[9])));
		set(parameters);
	}
}
