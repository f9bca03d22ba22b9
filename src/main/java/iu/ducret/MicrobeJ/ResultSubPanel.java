package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;
import org.jfree.ui.ExtensionFileFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Default implementation of a panel displaying the content of a {@link Result}.
 * The panel parameters are kept in a {@link Property} set, which can be saved
 * as xml and used to rebuild the panel. Subclasses provide the actual
 * component; the default one is an empty panel offering a layout menu (split,
 * save, remove).
 *
 * @see Result
 */
public class ResultSubPanel implements Serializable, Xmlable, DataListener, EditItem, WindowListener, DropperListener,
		DragGestureListener, DragSourceListener, ActionListener {

	protected transient JFrame parentFrame;
	protected Property parameters;
	protected transient Result result;
	protected transient ResultModel resultModel;
	protected String name, resultName, resultFullName;
	protected boolean active;
	protected ResultSubPanel parent;
	private transient DragSource source;
	private transient OverlayPanel overlayPanel;
	private boolean empty = false;
	private static final long serialVersionUID = 1L;

	public ResultSubPanel(Property parameters) {
		this(null, parameters);
	}

	public ResultSubPanel(Result result) {
		this(result, null);
	}

	/**
	 * Instantiate a new {@link ResultSubPanel}
	 *
	 * @param result     the parent {@link Result}
	 * @param parameters a set of parameters used to generate the
	 *                   {@link ResultSubPanel}
	 */
	public ResultSubPanel(Result result, Property parameters) {
		// Remember whether the panel was built without parameters; such a panel offers
		// "REMOVE_PANEL" instead of "RELEASE_PANEL" in its layout menu, and releasePanel does
		// nothing for it.
		empty = parameters == null;
		// The parameters are duplicated, so later set() calls on this panel never change the
		// caller's Property; a panel built from a template therefore edits its own copy.
		this.parameters = parameters != null ? parameters.duplicate() : new Property();
		name = this.parameters.getS("NAME");
		active = this.parameters.getB("ACTIVE", true);
		// Resolves the stored RESULT_FULLNAME against the given result without firing update(),
		// because a subclass constructor has not finished initialising its fields when this runs.
		setResult(result, false); // get the associated resultModel
		this.result = result;
	}

	public ResultSubPanel duplicate() {
		return new ResultSubPanel(result, parameters);
	}

	public final void setResult(Result result) {
		setResult(result, true);
	}

	public final void setResult(Result result, boolean fireResult) {
		// The given result is used as a root to look up the result named by RESULT_FULLNAME, so
		// the panel can end up bound to a different node of the tree than the one passed in.
		this.result = result != null ? result.getResultByFullName(parameters.getS("RESULT_FULLNAME")) : null;
		// When no result is bound, the names stored in the parameters are kept, so a panel rebuilt
		// without data still reports and saves under its former result name.
		resultName = this.result != null ? this.result.getName() : parameters.getS("RESULT_NAME");
		resultFullName = this.result != null ? this.result.getName(true) : parameters.getS("RESULT_FULLNAME");
		resultModel = this.result != null ? this.result.getModel() : null;
		// Writing the names back keeps the parameters in step with the bound result, so a later
		// xml export or drag carries the current full name.
		parameters.set("RESULT_NAME", resultName);
		parameters.set("RESULT_FULLNAME", resultFullName);
		fireResultChanged(fireResult);
	}

	public void fireResultChanged() {
		fireResultChanged(true);
	}

	public void fireResultChanged(boolean fireResult) {
		if (fireResult) {
			this.update();
		}
	}

	public void setDataListener() {
		if (resultModel != null) {
			resultModel.addDataListener(this);
		}
	}

	public void removeDataListener() {
		if (resultModel != null) {
			resultModel.removeDataListener(this);
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
		this.parameters.set("ACTIVE", Boolean.valueOf(active));
	}

	public boolean isEmpty() {
		return this.empty;
	}

	@Override
	public void dataChanged() {
		this.update();
	}

	public boolean update() {
		return false;
	}

	public Property getParameters() {
		return this.parameters;
	}

	public Property getFinalParameters() {
		// Size and location are only captured while the panel is showing; a hidden panel keeps the
		// last stored values instead of being overwritten by the (0,0) defaults of getWindowSize
		// and getWindowLocation.
		if (isShowing()) {
			final Dimension dim = getWindowSize();
			parameters.set("WIDTH", dim.width);
			parameters.set("HEIGHT", dim.height);
			final Point loc = getWindowLocation();
			parameters.set("X_LOCATION", loc.x);
			parameters.set("Y_LOCATION", loc.y);
		}
		// CLASS_NAME is what getResultSubPanel(Result, Property) uses to rebuild the panel through
		// reflection, so it must be refreshed on every export.
		parameters.set("CLASS_NAME", this.getClass().getName());
		return parameters;
	}

	public Result getResult() {
		return this.result;
	}

	public ResultModel getResultModel() {
		return this.resultModel;
	}

	/**
	 * <b>Must be overidden</b>: Returns a chart subpanel to be incorporated in a
	 * global GUI
	 *
	 * @return the generated Subpanel
	 */
	public Component getComponent() {
		return getPanel();
	}

	public Component getFinalComponent() {
		// One OverlayPanel is reused per subpanel; setPanel reinstalls the listeners and rebuilds
		// the content each time.
		overlayPanel = overlayPanel != null ? overlayPanel : new OverlayPanel();
		overlayPanel.setPanel(this);
		return overlayPanel;
	}

	public OverlayPanel getOverlayPanel() {
		return this.overlayPanel;
	}

	public void setOverlayPanel(OverlayPanel overlayPanel) {
		this.overlayPanel = overlayPanel;
		if (this.overlayPanel != null) {
			this.overlayPanel.setPanel(this);
		}
	}

	public void updateOverlayPanel() {
		if (overlayPanel != null) {
			overlayPanel.updatePanel();
		}
	}

	public void replaceOverlayPanel(ResultSubPanel panel) {
		if (panel != null) {
			// The overlay moves to the new panel before this panel drops its reference, so the
			// on-screen container is handed over rather than recreated.
			panel.setOverlayPanel(overlayPanel);
			this.setOverlayPanel(null);
		}
	}

	/**
	 * Returns a JPanel cantaining a chart to be filled
	 *
	 * @return the JPanel to be constructed
	 */
	public JPanel getPanel() {
		return getPanel(-1, -1);
	}

	/**
	 * Returns a JPanel cantaining a chart to be filled
	 *
	 * @param minWidth  the minimum width of the panel
	 * @param minHeight the minimum height of the panel
	 * @return the JPanel to be constructed
	 */
	public JPanel getPanel(int minWidth, int minHeight) {
		JPanel panel = new EmptyPanel(this);
		panel.setBackground(Color.white);
		return panel;
	}

	/**
	 * Return a real time screenshot as {@link BufferedImage}
	 * 
	 * @return the image
	 */
	public BufferedImage getImage() {
		// Without an overlay there is nothing painted yet, so an empty transparent image of the
		// stored size is returned instead.
		Component panel = overlayPanel != null ? overlayPanel.getComponent() : null;
		return panel != null ? getBufferedImage(panel, getWidth(), getHeight(), getResolution())
				: new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Return true if the subPanel is showing, either in it's own parent frame or
	 * if embedded in a global frame
	 */
	public boolean isShowing() {
		// An embedded panel has no frame of its own; visibility is taken from the top of the
		// parent chain.
		if (parent != null) {
			return parent.isShowing();
		} else {
			return parentFrame != null && parentFrame.isShowing();
		}
	}

	/**
	 * Sets the current window that contains the underlying panel instance of
	 * {@link ResultSubPanel}
	 *
	 * @param window the window associated
	 */
	public void setParentFrame(JFrame window) {
		this.parentFrame = window;
	}

	/**
	 * Retruns the window that contains the underlying panel instance of
	 * {@link ResultSubPanel}, i.e. the JFrame embedding the JPanel
	 *
	 * @return the window
	 */
	public JFrame getParentFrame() {
		return this.parentFrame;
	}

	/**
	 * Show() the component in a new window, automatically resize the jframe with the
	 * resulting chart, set the size and position if parameters are contained in the
	 * parameters. After display the window, allows to be removed when windowClosing
	 */
	public void show() {
		parentFrame = new JFrame();
		parentFrame.setIconImage(MJ.getIcon("icone_graph").getImage());
		parentFrame.setTitle(name);
		parentFrame.getContentPane().add(getFinalComponent());
		MenuBar menu = getMenuBar();
		if (menu != null) {
			parentFrame.setMenuBar(menu);
		}
		parentFrame.pack();
		// A stored value of 0 means "not set"; pack() keeps the preferred size in that case.
		int width = parameters.getI("WIDTH", 0);
		int height = parameters.getI("HEIGHT", 0);
		int x = parameters.getI("X_LOCATION", 0);
		int y = parameters.getI("Y_LOCATION", 0);
		if (width != 0 && height != 0) {
			parentFrame.setSize(width, height);
		}
		// The location is only applied when both coordinates are non-zero, so a stored position on
		// the x or y axis (one coordinate equal to 0) is ignored.
		if (x != 0 && y != 0) {
			parentFrame.setLocation(x, y);
		}
		parentFrame.setResizable(parameters.getB("RESIZABLE", true));
		parentFrame.setVisible(true);
		// The window listener is added after the frame is shown; closing the window then calls
		// close(), which detaches the panel from its result.
		parentFrame.addWindowListener(this);
	}

	public void close() {
		// Only panels whose result has a template are removed from the result on close.
		if (result != null && result.getResultTemplate() != null) {
			result.removePanel(this);
		}
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	public ArrayList<File> save(String directory) {
		return save(directory, "");
	}

	public ArrayList<File> save(String directory, String identifier) {
		final ArrayList<File> files = new ArrayList<>();
		return files;
	}

	public File getPath(String path, String identifier, String extension) {
		return getPath(path, identifier, -1, extension);
	}

	public File getPath(String path, String identifier, int i) {
		return getPath(path, identifier, i, "");
	}

	public File getPath(String path, String identifier, int i, String extension) {
		final StringBuilder sb = new StringBuilder();
		sb.append(path);
		// Builds path/identifier or, with an identifier,
		// path/RESULT/FULL/NAME/panelName/identifier, the dots of the result full name becoming
		// directories. Example: "out", "a.b", panel "Hist", identifier "x", i=2, "png" gives
		// out/a/b/Hist/x2.png.
		if (!path.endsWith(File.separator)) {
			sb.append(File.separator);
		}
		final String id;
		if (identifier.isEmpty()) {
			// With no identifier the file is named after getFullName(), e.g. "a.b.Hist", directly
			// under path.
			id = getFullName();
		} else {
			// resultFullName is assumed non-null here when an identifier is given.
			final String newResultFullName = resultFullName.replace(".", File.separator);
			sb.append(newResultFullName);
			if (!newResultFullName.endsWith(File.separator)) {
				sb.append(File.separator);
			}
			sb.append(getName());
			sb.append(File.separator);
			id = identifier;
		}
		sb.append(id);
		if (i >= 0) {
			sb.append(i);
		}
		// The dot is added whenever the extension lacks one, even if the identifier already ends
		// with it.
		if (!extension.startsWith(".")) {
			sb.append(".");
		}
		// The test is made on the identifier only, so an identifier ending with the extension gets
		// no second extension; with an empty identifier the extension is always added.
		if (!identifier.endsWith(extension)) {
			sb.append(extension);
		}
		final File file = new File(sb.toString());
		// Missing parent directories are created before the File is returned, so the caller can
		// open a stream on it directly.
		mkdir(file.getParentFile());
		return file;
	}

	/**
	 * Creates required directories if necessary to define the path File. First
	 * creates the fist required directory, that may be a tree of directory
	 *
	 * @param path the path to be created
	 */
	public static void mkdir(File path) {
		// Recurses to the root first so each level exists before its child is created; return
		// values of mkdir are not checked.
		if (path != null && !path.exists()) {
			mkdir(path.getParentFile());
			path.mkdir();
		}
	}

	public static int getScreenResolution() {
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	public static File saveChart(File file, JFreeChart chart, int width, int height) {
		return saveChart(file, chart, width, height, 0);
	}

	/**
	 * Generate a png, svg or jpg file of the chart
	 *
	 * @param file   the name of the file to be saved
	 * @param chart  the chart to be exported
	 * @param width  the width of the chart
	 * @param height the height of the chart
	 * @param res    the resolution of the exported file (0 means screen resolution)
	 * @return the File exported, return null if failure
	 */
	public static File saveChart(File file, JFreeChart chart, int width, int height, int res) {
		try {
			final String fn = file.getName();
			if (fn.endsWith(".png")) {
				// PNG and JPEG are rasterised, so the requested dpi is turned into a scale factor;
				// a file with any other extension is not written but the File is still returned.
				saveChartAsPNG(file, chart, width, height, getFactorResolution(res));
			} else if (fn.endsWith(".svg")) {
				// SVG is vector output, so it is drawn at the plain width and height whatever the
				// resolution.
				saveChartAsSVG(file, chart, width, height); // no need to reset resolution
			} else if (fn.endsWith(".jpg")) {
				saveChartAsJPEG(file, chart, width, height, getFactorResolution(res));
			}
		} catch (IOException ex) {
			MJ.showError("ResultSubPanel.saveChart: " + ex);
			return null;
		}
		return file;
	}

	/**
	 * Returns the multiplication factor of the screen's resolution needed to scale
	 * an image to the desired dpi
	 *
	 * @param res the desired resolution in dpi
	 * @return the factor
	 */
	public static double getFactorResolution(int res) {
		double factor = 1;
		if (res > 0) {
			// Example: 300 dpi on a 96 dpi screen gives 300/96 = 3.125, so an 800x500 chart
			// becomes a 2500x1562 image. A zero or negative res keeps factor 1.
			factor = (double) res / getScreenResolution();
		}
		return factor;
	}

	/**
	 * Saves a chart to a file as a PNG, by rescaling the chart to the specified
	 * size.
	 *
	 * @param file   the output file.
	 * @param chart  the chart (<code>null</code> not permitted).
	 * @param width  the desired image width.
	 * @param height the desired image height.
	 * @param res    a factor to scale the chart before saving: use 1.0f for no
	 *               resize, 1.5f to draw a 640x480 chart to a 960x720 image (for
	 *               instance).
	 * @throws IOException if there is an I/O error.
	 */
	public static void saveChartAsPNG(File file, JFreeChart chart, int width, int height, double res)
			throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		// The stream is closed in finally so the file handle is released even when encoding fails;
		// the exception still reaches saveChart.
		try {
			writeScaledChartAsPNG(out, chart, width, height, res);
		} finally {
			out.close();
		}
	}

	public static void saveChartAsSVG(File file, JFreeChart chart, int width, int height) throws IOException {
		final SVGGraphics2D g2 = new SVGGraphics2D(width, height);
		chart.draw(g2, new Rectangle2D.Double(0, 0, width, height));
		final String svg = g2.getSVGElement();
		try {
			SVGUtils.writeToSVG(file, svg);
		} catch (IOException e) {
			// An SVG write failure is reported here and not rethrown, so saveChart still returns
			// the file.
			MJ.showError("ResultSubPanel.saveChartAsSVG>" + e);
		}
	}

	public static void saveChartAsJPEG(File file, JFreeChart chart, int width, int height, double res)
			throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			writeScaledChartAsJPEG(out, chart, width, height, res);
		} finally {
			out.close();
		}
	}

	public static void saveBufferedImageAsPNG(File file, BufferedImage image) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			final byte[] curpic = ChartUtilities.encodeAsPNG(image);
			out.write(curpic);
		} finally {
			out.close();
		}
	}

	public static File saveDataModel(DefaultTableModel model, File file) {
		if (model != null) {
			// Each table row becomes one comma-separated line; on an I/O error or a null model
			// null is returned.
			ArrayList<String> items = MicrobeJTable.getLines(model, ",");
			try {
				final FileWriter writer = new FileWriter(file);
				for (String s : items) {
					writer.write(s + "\n");
				}
				writer.flush();
				writer.close();
				return file;
			} catch (IOException ex) {
				MJ.showError("SaveTemplate.TableModel: " + ex);
			}
		}
		return null;
	}

	/**
	 * Must be overidden by subClasses in order to create a standard menubar for the
	 * parent window of the component, returns null otherwise
	 *
	 * @return the menubar of the parent window
	 */
	public MenuBar getMenuBar() {
		return null;
	}

	/**
	 * Returns the parent frame of the component
	 */
	public JFrame getWindow() {
		return this.parentFrame;
	}

	/**
	 * Return the size of the parent Frame if the component is embedded in a Frame,
	 * (0,0) otherwise
	 */
	public Dimension getWindowSize() {
		return this.parentFrame != null ? parentFrame.getSize() : new Dimension(0, 0);
	}

	/**
	 * Return the location of the parent Frame if the component is embedded in a
	 * Frame, (0,0) otherwise
	 */
	public Point getWindowLocation() {
		return this.parentFrame != null ? parentFrame.getLocation() : new Point(0, 0);
	}

	public void setWindowResizable(boolean resizable) {
		this.parameters.set("RESIZABLE", Boolean.valueOf(resizable));
		if (this.parentFrame != null) {
			this.parentFrame.setResizable(resizable);
		}
	}

	public void setWindowSize(Dimension dim) {
		this.parameters.set("WIDTH", dim.width);
		this.parameters.set("HEIGHT", dim.height);
		if (this.parentFrame != null) {
			this.parentFrame.setSize(dim);
		}
	}

	public void setWindowLocation(Point loc) {
		this.parameters.set("X_LOCATION", loc.x);
		this.parameters.set("Y_LOCATION", loc.y);
		if (this.parentFrame != null) {
			this.parentFrame.setLocation(loc);
		}
	}

	public Dimension getDimension() {
		return new Dimension(getWidth(), getHeight());
	}

	public int getWidth() {
		// The overlay adds OFFSET pixels on every side, so the chart area is the overlay size
		// minus 2*OFFSET; without an overlay the stored size (default 800x500) is used.
		return overlayPanel != null ? overlayPanel.getWidth() - OverlayPanel.OFFSET * 2
				: parameters.getI("WIDTH", 800);
	}

	public int getHeight() {
		return overlayPanel != null ? overlayPanel.getHeight() - OverlayPanel.OFFSET * 2
				: parameters.getI("HEIGHT", 500);
	}

	/**
	 * Returns the type name of the ResultSubPanel, also used as icon name
	 *
	 * @return the type name
	 */
	public String getType() {
		return "default";
	}

	public Icon getIcon() {
		return MJ.getIcon(getType().toLowerCase());
	}

	public String getName() {
		return this.name;
	}

	public String getFullName() {
		final StringBuilder sb = new StringBuilder();
		sb.append(resultName);
		// With an empty resultName no leading dot is added, e.g. "" and "Hist" give "Hist", "a.b"
		// and "Hist" give "a.b.Hist". resultName must not be null.
		if (resultName.length() > 0) {
			sb.append(".");
		}
		sb.append(name);
		return sb.toString();
	}

	public String getFullName(int id) {
		return getFullName() + id;
	}

	public void setName(String name) {
		parameters.set("NAME", name);
		this.name = name;
	}

	public String getExtendedName() {
		return resultName != null && resultName.length() > 0 ? resultName + "[" + name + "]" : name;
	}

	public String getHeadingString(String[] heading) {
		final StringBuilder sb = new StringBuilder();
		if (heading.length > 0) {
			// Up to four headings are joined with ";"; five or more are shown as "all". An empty
			// array gives "".
			if (heading.length < 5) {
				sb.append(getHeading(heading[0]));
				final int np = heading.length;
				for (int i = 1; i < np; i++) {
					sb.append(";");
					sb.append(getHeading(heading[i]));
				}
			} else {
				sb.append("all");
			}
		}
		return sb.toString();
	}

	public String getHeading(String p) {
		// "@item" is a placeholder replaced by the bound result's name; without a result it stays
		// as it is.
		if ("@item".equals(p) && result != null) {
			return result.getName();
		}
		return p;
	}

	/**
	 * Return a new DefaultMutableTreeNode holding this {@link ResultSubPanel}
	 *
	 * @return the new {@link DefaultMutableTreeNode}
	 */
	public DefaultMutableTreeNode getTreeNode() {
		return new DefaultMutableTreeNode(this);
	}

	/**
	 * Return a new DefaultMutableTreeNode that has the name and icon of the
	 * {@link ResultSubPanel}
	 *
	 * @return the new {@link DefaultMutableTreeNode}
	 */
	public DefaultMutableTreeNode getIconTreeNode() {
		return new IconNode(getName(), getIcon());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Refreshes size, location and CLASS_NAME in the parameters before default serialization,
		// since the frame and result are transient and not written.
		getFinalParameters(); // For current panel
		out.defaultWriteObject();
	}

	/**
	 * Return the template information of the {@link ResultSubPanel} as an xml
	 * {@link Element}
	 *
	 * @param xml the {@link Document} used as root for the xml file
	 * @return the created xml {@link Element}
	 */
	@Override
	public Element getElement(Document xml) {
		return XmlParser.getPropertyBasedElement(xml, this, getFinalParameters());
	}

	/**
	 * Create a ResultSubPanel from the xml Element
	 *
	 * @param ele the xml element describing the object to be created
	 * @return the generated ResultSubPanel object
	 */
	@Override
	public Object getObject(Element ele) {
		return XmlParser.getPropertyBasedObject(ele);
	}

	/**
	 * Set the first character of the units to Upper case
	 *
	 * @param u the string
	 * @return the formatted string
	 */
	public static String getLabelAxis(String u) {
		// Strings of length 0 or 1 give "", so a one-letter unit is dropped rather than
		// capitalised.
		return u != null && u.length() > 1
				? Character.toString(u.charAt(0)).toUpperCase() + u.substring(1).toLowerCase()
				: "";
	}

	/**
	 * Returns a common parent (i.e. not a leaf) of the different items separated
	 * by a dot
	 *
	 * @param items
	 * @return the common parent, or an empty String otherwise
	 */
	public static String getCommonAncestor(String[] items) {
		// Each item is split on dots; the items are expected to have the same number of levels.
		// Example: "a.b.c" and "a.b.d" give "a.b.".
		final String[][] so = new String[items.length][];
		int ls = 0;
		for (int i = 0; i < items.length; i++) {
			so[i] = new String[0];
			// Null, empty and "*none*" items are skipped as empty arrays instead of ending the
			// search.
			if (items[i] != null && !items[i].isEmpty() && !items[i].equals("*none*")) {
				so[i] = items[i].split("\\.");
				ls = Math.max(ls, so[i].length);
				// A single-level item, or an item whose depth differs from the one just before it,
				// means there is no common parent. An empty item resets this, since its length is
				// compared with 0.
				if (so[i].length <= 1 || (i > 0 && so[i].length != so[i - 1].length)) {
					return "";
				}
			}
		}
		String s = "";
		for (int j = 0; j < ls; j++) {
			for (int i = 1; i < so.length; i++) {
				// Returns the prefix collected so far, with its trailing dot, at the first level
				// where an item differs from the first one.
				if (so[i] != null && so[i].length > 0 && !so[0][j].equals(so[i][j])) {
					return s;
				}

			}
			s += so[0][j] + ".";
		}
		// When every level matches the items are identical leaves, which are not treated as a
		// parent, so "" is returned.
		return "";
	}

	public static void mergeCsv(String path, String newCsvName) throws IOException {

		File outputFile = new File(
				path.endsWith(File.separator) ? path + newCsvName + ".csv" : path + File.separator + newCsvName + ".csv");
		final ArrayList<File> files = new ArrayList<>();

		final File dir = new File(path);
		final String outName = outputFile.getName();
		// The target csv is excluded by name, so rerunning the merge does not include the previous
		// output.
		for (File f : dir.listFiles()) {
			if (f != null && f.exists() && !f.isHidden() && f.isFile()) {
				final String fn = f.getName();
				if (fn.endsWith(".csv") && !outName.equals(fn)) {
					files.add(f);
				}
			}
		}
		// Any earlier output is deleted and the writer opens in append mode on a fresh file, so
		// rows are not appended to an old merge.
		if (outputFile.exists()) {
			outputFile.delete();
		}
		try {
			outputFile.createNewFile();
		} catch (IOException e) {
		}
		final Iterator<File> iter = files.iterator();
		final BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile.getPath(), true));
		String line;
		int cf = 0;
		while (iter.hasNext()) {
			final File file = iter.next();
			BufferedReader reader = new BufferedReader(new FileReader(file));
			int c = 0;
			while ((line = reader.readLine()) != null) {
				// the header line is only kept from the first file
				if (cf <= 0 || c != 0) {
					writer.write(line);
					writer.newLine();
				}
				c++;
			}
			reader.close();
			cf++;
		}
		writer.close();
	}

	/**
	 * Must be overriden if the {@link ResultSubPanel} needs to be dynamically
	 * editable, otherwise it returns two empty arrays
	 *
	 * @return the edit model
	 */
	@Override
	public String[][] getEditModel() {
		final String[][] items = new String[2][];
		items[0] = new String[0];
		items[1] = new String[0];
		return items;
	}

	@Override
	public void setEditModel(String[] model) {
	}

	public static String toString(String[] param) {
		// Joins with ";", the separator toArray splits on; an empty array gives "".
		if (param.length > 1) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < param.length; i++) {
				sb.append(param[i]);
				if (i < param.length - 1) {
					sb.append(";");
				}
			}
			return sb.toString();
		} else if (param.length > 0) {
			return param[0];
		}
		return "";
	}

	public static String[] toArray(String param) {
		// A string without ";" gives a single-element array, and "" gives [""] rather than an
		// empty array.
		if (param.contains(";")) {
			return param.split(";");
		}
		return new String[] { param };
	}

	public static String toString(int value) {
		return Integer.toString(value);
	}

	public static String toString(boolean value) {
		// Booleans are stored as "1"/"0"; toBoolean treats anything but "1", null included, as
		// false.
		return value ? "1" : "0";
	}

	public static boolean toBoolean(String value) {
		return "1".equals(value);
	}

	public boolean isIdentical(ResultSubPanel resultPanel) {
		if (resultPanel != null && name != null && name.equals(resultPanel.getName())) {
			// RESULT_FULLNAME is excluded from the comparison, so the same panel bound to another
			// result still counts as identical.
			if (parameters.isIdentical(resultPanel.parameters, new String[] { "RESULT_FULLNAME" })) {
				return true;
			}
		}
		return false;
	}

	public void setParentResulPanel(ResultSubPanel parentPanel) {
		parent = parentPanel;
	}

	public ResultSubPanel getParentResultPanel() {
		return parent;
	}

	public ResultSubPanel getTopParentResulPanel() {
		// Walks up to the panel with no parent, the root of a split-pane tree.
		return this.parent != null ? parent.getTopParentResulPanel() : this;
	}

	public ResultSubPanel[] getSubResultPanels() {
		return getSubResultPanels(false);
	}

	public ResultSubPanel[] getSubResultPanels(boolean r) {
		return new ResultSubPanel[0];
	}

	public void clearPanel() {
		// The panel is replaced by an empty default panel bound to the same result.
		ResultSubPanel panel = new ResultSubPanel(result, null);
		if (parent != null) {
			parent.replaceSubPanel(this, panel);
		} else {
			replaceSubPanel(this, panel);
		}
	}

	/**
	 * Set the resolution from the top parent panel if panel part of a splitpane
	 * otherwise from current panel
	 *
	 * @param r the resolution in dpi (0 for default screen resolution)
	 */
	public void setResolution(int r) {
		// Inside a split layout every subpanel of the root takes the same resolution, so the
		// layout saved as one image has a single dpi.
		if (parent != null) {
			ResultSubPanel panel = getTopParentResulPanel();
			ResultSubPanel[] panels = panel.getSubResultPanels(true);
			for (ResultSubPanel p : panels) {
				p.setR(r);
			}
		} else {
			setR(r);
		}
	}

	public void setR(int res) {
		parameters.set("RESOLUTION", res);
	}

	public int getResolution() {
		return parameters.getI("RESOLUTION", 0);
	}

	public void releasePanel() {
		if (!empty && parent != null) {
			int width = getWidth(), height = getHeight();
			ResultSubPanel panel = duplicate();
			// The released window is sized to hold the current chart area plus the overlay border
			// on both sides and an extra 20 by 40 pixels for the frame.
			panel.setWindowSize(new Dimension(width + 2 * OverlayPanel.OFFSET + 20, height + 2 * OverlayPanel.OFFSET + 40));
			if (result != null) {
				result.addPanel(panel);
			}
			// The spot left in the split is filled by a new empty panel, which can then be removed
			// from the layout.
			parent.replaceSubPanel(this, new ResultSubPanel(result, null));
		}
	}

	public void removePanel() {
		if (this.parent != null) {
			if (this.parent instanceof ResultSplitPanel) {
				ResultSplitPanel split = (ResultSplitPanel) this.parent;
				ResultSubPanel grandParent = this.parent.getParentResultPanel();
				if (grandParent != null) {
					// The split is replaced by the sibling of this panel, removing one level of
					// the tree; with no grandparent the replacement is done on this panel itself.
					grandParent.replaceSubPanel(this.parent, split.getOtherPanel(this));
				} else {
					replaceSubPanel(this.parent, split.getOtherPanel(this));
				}
			}
		}
	}

	public void splitPanel(int t) {
		Property p = new Property();
		p.set("SPLIT_TYPE", t);
		ResultSplitPanel split = new ResultSplitPanel(result, p);
		// The split keeps a copy of this panel on its left side, so the current content survives
		// the split.
		split.setLeftResultPanel(duplicate());
		if (parent != null) {
			parent.replaceSubPanel(this, split);
		} else {
			replaceSubPanel(this, split);
			if (result != null) {
				// A top-level panel is registered with the result, which swaps it for the split;
				// nested panels are only replaced in their parent.
				result.switchPanel(this, split);
			}
		}
	}

	public void replaceSubPanel(ResultSubPanel oldPanel, ResultSubPanel newPanel) {
		// A null panel or replacing a panel by itself does nothing. The overlay, parent and frame
		// move to the new panel so it takes the old one's place on screen.
		if (oldPanel != null && newPanel != null && !equals(newPanel)) {
			replaceOverlayPanel(newPanel);
			newPanel.setParentResulPanel(oldPanel.getParentResultPanel());
			newPanel.setParentFrame(oldPanel.getParentFrame());
		}
	}

	@Override
	public void loadFile(String[] path) {
		if (path != null && path.length > 0) {
			// Only the first path is used; it is read as a saved Property set and rebuilt through
			// CLASS_NAME.
			Property properties = Property.load(path[0]);
			ResultSubPanel panel = getResultSubPanel(properties);
			if (parent != null) {
				parent.replaceSubPanel(this, panel);
			} else {
				replaceSubPanel(this, panel);
			}
		}
	}

	@Override
	public void setStatus(String s) {
	}

	public ResultSubPanel getResultSubPanel(Property parameters) {
		Result res = null;
		if (result != null) {
			// The saved result full name is looked up from the current result; if it is missing or
			// not found, the current result is used.
			String fullname = parameters.getS("RESULT_FULLNAME", "");
			if (!fullname.isEmpty()) {
				res = result.getResultByFullName(fullname);
			}
		}
		return getResultSubPanel(res != null ? res : result, parameters);
	}

	public static ResultSubPanel getResultSubPanel(Result result, Property parameters) {
		String className = parameters.getS("CLASS_NAME");
		ResultSubPanel panel = null;
		// A class name ending with "*none*" skips reflection and gives the default panel.
		if (className != null && !className.endsWith("*none*")) {
			try {
				Class<?> panelClass = getResultSubPanelClass(className);
				if (panelClass != null) {
					// A panel class must have a public (Result, Property) constructor; any
					// reflection failure is reported and a default panel is returned, so this
					// never returns null.
					panel = ((ResultSubPanel) panelClass.getConstructor(Class.forName("iu.ducret.MicrobeJ.Result"),
							Class.forName("iu.ducret.MicrobeJ.Property")).newInstance(result, parameters));
				}
			} catch (ClassNotFoundException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			} catch (NoSuchMethodException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			} catch (InstantiationException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			} catch (IllegalAccessException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			} catch (InvocationTargetException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			} catch (IllegalArgumentException e) {
				MJ.showError("getResultSubPanel.get: " + e);
			}
		}
		if (panel == null) {
			panel = new ResultSubPanel(result);
		}
		return panel;
	}

	public static Class getResultSubPanelClass(String className) {
		if (className != null && !className.isEmpty()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				MJ.showError("ResultSubPanel.get: " + e);
			}
		}
		return null;
	}

	/**
	 * @return the {@link #source}
	 */
	public DragSource getDragSource() {
		if (source == null) {
			source = new DragSource();
		}
		return source;
	}

	@Override
	public void dragGestureRecognized(final DragGestureEvent event) {
		// The final parameters are stored to a temporary location; the drag carries that value as
		// a string and is only started when storing returned something.
		String props = getFinalParameters().storeTemp();
		if (!props.isEmpty()) {
			final Transferable trans = new LinkTransferable(props);
			// source is the DragSource created by getDragSource, which OverlayPanel.setPanel calls
			// before registering this listener.
			source.startDrag(event, DragSource.DefaultMoveDrop, trans, this);
		}
	}

	@Override
	public void dragEnter(DragSourceDragEvent event) {
	}

	@Override
	public void dragOver(DragSourceDragEvent event) {

	}

	public void dropActionchanged(DragSourceDragEvent event) {
	}

	@Override
	public void dragExit(DragSourceEvent event) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent event) {

	}

	@Override
	public void dragDropEnd(DragSourceDropEvent event) {
	}

	static class LinkTransferable implements Transferable {

		private final String data;

		public LinkTransferable(final String data) {
			this.data = data;
		}

		@Override
		public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
			if (isDataFlavorSupported(flavor)) {
				return data;
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			// Every flavor is reported as supported, so getTransferData returns the string
			// whatever flavor is asked for.
			return true;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.stringFlavor };
		}
	}

	public class EmptyPanel extends JPanel implements MouseListener {

		private final ResultSubPanel parent;
		private JPopupMenu popup;

		public EmptyPanel(ResultSubPanel p) {
			parent = p;
			setMenu();
			addMouseListener(this);
		}

		public final void setMenu() {
			popup = new JPopupMenu();
			final JMenu menu = parent.getMenuLayout();
			popup.add(menu);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// The popup trigger is checked both on press and on release, because which of the two
			// events carries it depends on the platform.
			if (e.isPopupTrigger() && popup != null) {
				displayPopupMenu(e.getX(), e.getY());
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger() && popup != null) {
				displayPopupMenu(e.getX(), e.getY());
			}
		}

		@Override
		public void mouseExited(MouseEvent arg0) {

		}

		@Override
		public void mouseEntered(MouseEvent arg0) {

		}

		@Override
		public void mouseClicked(MouseEvent arg0) {

		}

		public void displayPopupMenu(final int px, final int py) {
			popup.show(this, px, py);
		}
	}

	public class OverlayPanel extends JPanel {

		ResultSubPanel parent;
		public static final int OFFSET = 5;
		private DragSource dragsource;
		private Component panel;

		public final void setPanel(ResultSubPanel resultSubPanel) {
			parent = resultSubPanel;
			// All existing listeners are removed first, so calling setPanel again for another
			// subpanel does not leave the old panel's drag recognizer active.
			MouseMotionListener[] l = this.getMouseMotionListeners();
			for (MouseMotionListener ln : l) {
				this.removeMouseMotionListener(ln);
			}
			MouseListener[] m = this.getMouseListeners();
			for (MouseListener ln : m) {
				this.removeMouseListener(ln);
			}
			this.setTransferHandler(new FileDropper(parent));
			dragsource = parent.getDragSource();
			dragsource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, parent); // Dragging class
			updatePanel();
		}

		public final void updatePanel() {
			this.removeAll();
			if (parent != null) {
				panel = parent.getComponent();
				// Split panes are laid out without the border, so nested subpanels are not inset
				// twice.
				int offset = panel instanceof JSplitPane ? 0 : OFFSET;
				this.setBackground(Color.WHITE);
				// Hand cursor on the border marks it as the drag area, while the panel inside gets
				// the default cursor.
				this.setCursor(new Cursor(Cursor.HAND_CURSOR));
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				GroupLayout layout = new GroupLayout(this);
				this.setLayout(layout);
				layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
						.createSequentialGroup().addGap(offset, offset, offset)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(offset, offset, offset)));
				layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
						.createSequentialGroup().addGap(offset, offset, offset)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(offset, offset, offset)));
			}
		}

		public Component getComponent() {
			return panel;
		}
	}

	/**
	 * Writes a chart to an output stream in PNG format, allowing for a scale factor
	 * to be used to rescale the chart.
	 *
	 * @param out       the output stream (<code>null</code> not permitted).
	 * @param chart     the chart to draw (<code>null</code> not permitted).
	 * @param width     the chart width.
	 * @param height    the chart height.
	 * @param scaleFactor the resolution
	 * @throws IOException if there is an I/O error.
	 */
	public static void writeScaledChartAsPNG(OutputStream out, JFreeChart chart, int width, int height, double scaleFactor)
			throws IOException {

		if (out == null) {
			throw new IllegalArgumentException("Null 'out' argument.");
		}
		if (chart == null) {
			throw new IllegalArgumentException("Null 'chart' argument.");
		}
		out.write(ChartUtilities.encodeAsPNG(getBufferedImage(chart, width, height, scaleFactor)));
	}

	/**
	 * Writes a chart to an output stream in JPEG format, allowing for a scale
	 * factor to be used to rescale the chart.
	 *
	 * @param out       the output stream (<code>null</code> not permitted).
	 * @param chart     the chart (<code>null</code> not permitted).
	 * @param width     the width of the output image
	 * @param height    the height of the output image
	 * @param scaleFactor the resolution
	 * @throws IOException if there is an I/O error.
	 */
	public static void writeScaledChartAsJPEG(OutputStream out, JFreeChart chart, int width, int height, double scaleFactor)
			throws IOException {

		if (out == null) {
			throw new IllegalArgumentException("Null 'out' argument.");
		}
		if (chart == null) {
			throw new IllegalArgumentException("Null 'chart' argument.");
		}
		// JPEG is written at quality 0.90.
		ChartUtilities.writeBufferedImageAsJPEG(out, 0.90f, getBufferedImage(chart, width, height, scaleFactor));
	}

	public static BufferedImage getBufferedImage(JFreeChart chart, int width, int height, double scaleFactor) {
		// Example: 800x500 with factor 2 gives a 1600x1000 image; the chart is still laid out at
		// 800x500 and scaled by the transform, so fonts and lines grow with it instead of the
		// layout gaining space.
		double outputWidth = width * scaleFactor;
		double outputHeight = height * scaleFactor;
		final double w = width;
		final double h = height;
		boolean isScale = scaleFactor != 1.0;
		double s1 = outputWidth / w;
		double s2 = outputHeight / h;
		// The output size is truncated to int, so fractional factors can drop the last partial
		// pixel.
		BufferedImage imageBuffer = new BufferedImage((int) outputWidth, (int) outputHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = imageBuffer.createGraphics();
		Rectangle2D rect = new Rectangle2D.Double(0, 0, w, h);
		if (isScale) {
			AffineTransform transform = g2.getTransform();
			g2.transform(AffineTransform.getScaleInstance(s1, s2));
			chart.draw(g2, rect, null, null);
			// The transform is restored before dispose to leave the Graphics2D as it was.
			g2.setTransform(transform);
			g2.dispose();
		}else {
			chart.draw(g2, rect, null, null);
			g2.dispose();
		}
		return imageBuffer;
	}
	
	public static BufferedImage getBufferedImage(Component panel, int width, int height, int res) {
		return getBufferedImage(panel, width, height, getFactorResolution(res));
	}

	public static BufferedImage getBufferedImage(Component panel, int width, int height, double scaleFactor) {
		final double outputWidth = width * scaleFactor;
		final double outputHeight = height * scaleFactor;
		final double w = width;
		final double h = height;
		final double s1 = outputWidth / w;
		final double s2 = outputHeight / h;
		final boolean isScale = scaleFactor != 1.0;
		final BufferedImage imageBuffer;
		imageBuffer = new BufferedImage((int) outputWidth, (int) outputHeight, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = imageBuffer.createGraphics();
		if (isScale) {
			AffineTransform transform = g2.getTransform();
			g2.transform(AffineTransform.getScaleInstance(s1, s2));
			// The component is painted at its current on-screen layout and scaled, so the result
			// matches what is displayed.
			panel.paint(g2);
			g2.setTransform(transform);
			g2.dispose();
		} else {
			panel.paint(g2);
			g2.dispose();
		}
		return imageBuffer;
	}

	public JMenu getMenuLayout() {
		JMenu menu = new JMenu("Layout");
		JMenuItem splitVl = new JMenuItem("Split Vertical      ", MJ.getIcon("splitPanelV"));
		splitVl.setActionCommand("SPLIT_VERTICAL");
		splitVl.addActionListener(this);
		menu.add(splitVl);
		JMenuItem splitHl = new JMenuItem("Split Horizontal      ", MJ.getIcon("splitPanelH"));
		splitHl.setActionCommand("SPLIT_HORIZONTAL");
		splitHl.addActionListener(this);
		menu.add(splitHl);
		JMenuItem copyl = new JMenuItem("Copy      ", MJ.getIcon("clipboard_mini"));
		copyl.setActionCommand("COPY_LAYOUT");
		copyl.addActionListener(this);
		menu.add(copyl);
		JMenuItem savel = new JMenuItem("Save as      ", MJ.getIcon("file_mini"));
		savel.setActionCommand("SAVE_LAYOUT");
		savel.addActionListener(this);
		menu.add(savel);
		// Remove options are only offered inside a split: a filled panel is released into its own
		// window, an empty one is removed together with its split.
		if (getParentResultPanel() != null) {
			if (!empty) {
				JMenuItem releasel = new JMenuItem("Remove      ", MJ.getIcon("sub_panel_mini"));
				releasel.setActionCommand("RELEASE_PANEL");
				releasel.addActionListener(this);
				menu.add(releasel);
			} else {
				JMenuItem removel = new JMenuItem("Remove      ", MJ.getIcon("remove"));
				removel.setActionCommand("REMOVE_PANEL");
				removel.addActionListener(this);
				menu.add(removel);
			}
		}
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String s = e.getActionCommand();
		if ("SPLIT_VERTICAL".equals(s)) {
			// Split type 0 is vertical and 1 horizontal, as passed to ResultSplitPanel through
			// SPLIT_TYPE.
			splitPanel(ResultSplitPanel.VERTICAL_SPLIT);
		} else if ("SPLIT_HORIZONTAL".equals(s)) {
			splitPanel(ResultSplitPanel.HORIZONTAL_SPLIT);
		} else if ("REMOVE_PANEL".equals(s)) {
			removePanel();
		} else if ("RELEASE_PANEL".equals(s)) {
			releasePanel();
		} else if ("SAVE_LAYOUT".equals(s)) {
			// The whole layout is saved from the top panel, not just the subpanel that was
			// clicked.
			ResultSubPanel panel = getTopParentResulPanel();
			if (panel != null) {
				JFileChooser jf = new JFileChooser();
				jf.addChoosableFileFilter(new ExtensionFileFilter("PNG ImageFiles", ".png"));
				int option = jf.showSaveDialog(IJ.getInstance());
				if (option == JFileChooser.APPROVE_OPTION) {
					String outputName = jf.getSelectedFile().getPath();
					// ".png" is appended when the chosen name lacks it, whatever filter was
					// selected.
					if (!outputName.endsWith(".png")) {
						outputName += ".png";
					}
					BufferedImage imageBuffer = panel.getImage();
					try {
						ResultSubPanel.saveBufferedImageAsPNG(new File(outputName), imageBuffer);
					} catch (IOException ex) {
						MJ.showError("ResultSubPanel.SaveLayout:" + ex);
					}
				}
			}
		} else if ("COPY_LAYOUT".equals(s)) {
		}
	}

}
