/*
 * Keeps a named set of result sub-panels together with the heading lists and type criteria they
 * belong to, so the set can be merged, copied, shown, saved and reloaded. Panels enter through
 * add, which rejects duplicates and registers each panel's data listener; remove unregisters it.
 * Java serialization copies the transient panel list into panelTemp before writing and rebuilds
 * the list from it after reading. XML persistence runs through getElement and getObject, which use
 * matching child names. Static helpers write whole lists of templates to .graph files and read
 * them back, optionally choosing the file through a dialog.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultTemplate implements Serializable, Xmlable {
	private String name;
	private Heading[] activeHeading;
	private Heading[] rawHeading;
	private Property typeCriteria;
	private FormatTable format;
	/**
	 * Live panel list; it is transient because writeObject and readObject carry it through
	 * panelTemp.
	 */
	private transient ArrayList<ResultSubPanel> panels;
	/**
	 * Snapshot of panels taken in writeObject, used only to carry the list through serialization.
	 */
	private ResultSubPanel[] panelTemp;
	private static final long serialVersionUID = 1L;

	/**
	 * Starts with empty names, headings, criteria and panel list, plus a default FormatTable.
	 */
	public ResultTemplate() {
		name = "";
		activeHeading = new Heading[0];
		rawHeading = new Heading[0];
		panels = new ArrayList<ResultSubPanel>();
		typeCriteria = new Property();
		format = new FormatTable(3);
	}

	/**
	 * Returns false and changes nothing when the panel is already present by equality or by
	 * isIdentical. Otherwise the panel joins the list and then has its data listener set.
	 */
	public boolean add(ResultSubPanel panel) {
		if (!contains(panel)) {
			panels.add(panel);
			panel.setDataListener();
			return true;
		} else
			return false;
	}

	/**
	 * Checks equality first, then falls back to isIdentical against a copy of the list, skipping
	 * null entries.
	 */
	public boolean contains(ResultSubPanel panel) {
		if (panels.contains(panel))
			return true;
		else {
			for (ResultSubPanel p : toArray()) {
				if (p != null && p.isIdentical(panel))
					return true;
			}
			return false;
		}
	}

	/**
	 * Merges another template into this one. Headings are unioned through HashSets, so duplicates
	 * vanish and order is not kept. Type criteria are replaced by a duplicate of the other
	 * template's, or by a new empty Property. Each panel is added as a duplicate, so no panel is
	 * shared between templates. A null argument changes nothing.
	 */
	public void add(ResultTemplate panel) {
		if (panel != null) {
			// heading
			Set<Heading> hA = new HashSet<Heading>(Arrays.asList(activeHeading));
			hA.addAll(Arrays.asList(panel.activeHeading));

			activeHeading = hA.toArray(new Heading[0]);
			Set<Heading> hR = new HashSet<Heading>(Arrays.asList(rawHeading));
			hR.addAll(Arrays.asList(panel.rawHeading));
			rawHeading = hR.toArray(new Heading[0]);
			typeCriteria = panel.typeCriteria != null ? panel.typeCriteria.duplicate() : new Property();
			// graph
			ResultSubPanel[] p = panel.toArray();
			for (ResultSubPanel pp : p)
				add(pp.duplicate());
		}
	}

	/**
	 * Copies by merging this template into a fresh one that carries the same name.
	 */
	public ResultTemplate duplicate() {
		ResultTemplate panel = new ResultTemplate();
		panel.setName(getName());
		panel.add(this);
		return panel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the text after the last dot, e.g. "a.b.Stats" gives "Stats"; with no dot,
	 * lastIndexOf is -1 and the whole name is returned.
	 */
	public String getShortName() {
		return name.substring(name.lastIndexOf(".") + 1);
	}

	public int size() {
		return panels.size();
	}

	/**
	 * The data listener is removed even if the panel was not in the list.
	 */
	public void remove(ResultSubPanel panel) {
		panels.remove(panel);
		panel.removeDataListener();
	}

	public void add(ResultSubPanel[] panel) {
		if (panel != null)
			for (ResultSubPanel p : panel)
				add(p);
	}

	/**
	 * Shows the panel only when it was newly added.
	 */
	public void addAndShow(ResultSubPanel panel) {
		if (add(panel))
			panel.show();
	}

	/**
	 * Returns a copy, so callers may remove panels while looping over it.
	 */
	public ResultSubPanel[] toArray() {
		return panels.toArray(new ResultSubPanel[0]);
	}

	/**
	 * Iterates the live list and refreshes only the panels that are showing.
	 */
	public void update() {
		for (ResultSubPanel panel : panels) {
			if (panel != null && panel.isShowing())
				panel.update();
		}
	}

	public boolean isShowing() {
		for (ResultSubPanel panel : toArray()) {
			if (panel != null && panel.isShowing())
				return true;
		}
		return false;
	}

	/**
	 * Loops over a copy from toArray so that remove can change the list mid-loop; only active
	 * panels that are not showing are dropped.
	 */
	public void removeNotShowing() {
		for (ResultSubPanel panel : toArray()) {
			if (panel != null && panel.isActive() && !panel.isShowing())
				remove(panel);
		}
	}

	public void setResult(Result results) {
		setResult(results, true);
	}

	/**
	 * Rebinds every panel to the new Result first and then re-registers its data listener.
	 */
	public void setResult(Result results, boolean loadSettings) {
		for (ResultSubPanel panel : panels) {
			panel.setResult(results, loadSettings);
			panel.setDataListener();
		}
	}

	public void show() {
		for (ResultSubPanel panel : panels) {
			if (panel.isActive())
				panel.show();
		}
	}

	public ArrayList<File> savePanel(String imageName) {
		return savePanel(imageName, "");
	}

	/**
	 * Collects the files written by each active panel, in list order.
	 */
	public ArrayList<File> savePanel(String imageName, String suffix) {
		ArrayList<File> files = new ArrayList<File>();
		for (ResultSubPanel panel : panels) {
			if (panel.isActive())
				files.addAll(panel.save(imageName, suffix));
		}
		return files;
	}

	public void log() {
		IJ.log("" + this);
		IJ.log(">ActiveHeading:");
		for (Heading h : activeHeading)
			IJ.log(" ->" + h);
		IJ.log(">RawHeading:");
		for (Heading h : rawHeading)
			IJ.log(" ->" + h);
		IJ.log(">ResultPanels:");
		for (ResultSubPanel p : panels) {
			IJ.log(" ->" + p);
		}
	}

	/**
	 * The tree holds the template node, then a child for non-empty type criteria (renamed
	 * "category" in place), then each panel's own subtree.
	 */
	public DefaultMutableTreeNode getTreeNode() {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(this);
		// add category selection
		if (typeCriteria != null && !typeCriteria.isEmpty()) {
			typeCriteria.setName("category");
			node.add(new DefaultMutableTreeNode(typeCriteria));
		}
		for (ResultSubPanel panel : panels) {
			if (panel != null)
				node.add(panel.getTreeNode());
		}
		return node;
	}

	public Heading[] getRawHeading() {
		return rawHeading;
	}

	public void setRawHeading(Heading[] heading) {
		this.rawHeading = heading;
	}

	public void setActiveHeading(Heading[] heading) {
		this.activeHeading = heading;
	}

	public Heading[] getActiveHeading() {
		return activeHeading;
	}

	public Property getTypeCriteria() {
		return typeCriteria;
	}

	public void setTypeCriteria(Property typeCriteria) {
		this.typeCriteria = typeCriteria;
	}

	/**
	 * Null raw headings give a one-element array holding an empty string rather than an empty
	 * array.
	 */
	public String[] getArrayHeading() {
		if (rawHeading != null) {
			String[] heading = new String[rawHeading.length];
			for (int i = 0; i < rawHeading.length; i++)
				heading[i] = rawHeading[i].getHeading();
			return heading;
		} else
			return new String[] { "" };
	}

	/**
	 * Serializes this template alone; IO errors are reported through MJ.showError instead of being
	 * thrown.
	 */
	public void store(String path) {
		try {
			FileOutputStream fileOut = new FileOutputStream(path);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.close();
			fileOut.close();
		} catch (IOException e) {
			MJ.showError("ResultTemplate.store: " + e);
		}
	}

	/**
	 * Reads one serialized ListResultSubPanel, binds it to results and returns it. On a read or
	 * class error, it reports the error and returns a new empty ListResultSubPanel.
	 */
	public static ListResultSubPanel load(String path, Result results) {
		try {
			FileInputStream fileIn = new FileInputStream(path);
			ObjectInputStream in = new ObjectInputStream(fileIn);
			ListResultSubPanel panel = (ListResultSubPanel) in.readObject();
			in.close();
			fileIn.close();
			panel.setResult(results);
			return panel;
		} catch (IOException e) {
			MJ.showError("ResultTemplate.load: " + e);
		} catch (ClassNotFoundException e) {
			MJ.showError("ResultTemplate.load: " + e);
		}
		return new ListResultSubPanel();
	}

	/**
	 * Snapshots the transient list into panelTemp before default serialization, so the panels get
	 * written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		panelTemp = panels.toArray(new ResultSubPanel[0]);
		out.defaultWriteObject();
	}

	/**
	 * Rebuilds the transient list from panelTemp after default deserialization, since panels is
	 * not restored by it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		panels = new ArrayList<ResultSubPanel>(Arrays.asList(panelTemp));
	}

	/**
	 * Asks for a path and appends ".graph" when the chosen name has no dot; cancelling writes
	 * nothing.
	 */
	public static void storeTemplates(ArrayList<ResultTemplate> results) {
		FileDialog dialog = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
		dialog.setVisible(true);
		if (dialog.getFile() != null) {
			String path = dialog.getDirectory() + dialog.getFile();
			if (!path.contains("."))
				path += ".graph";
			storeTemplates(results, path);
		}
	}

	public static void storeTemplates(ArrayList<ResultTemplate> results, String path) {
		try {
			FileOutputStream fileOut = new FileOutputStream(path);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(results);
			out.close();
			fileOut.close();
		} catch (IOException e) {
			MJ.showError("ResultTemplate.store: " + e);
		}
	}

	/**
	 * Uses the same extension rule as storeTemplates; cancelling returns an empty list.
	 */
	public static ArrayList<ResultTemplate> loadTemplates() {
		FileDialog dialog = new FileDialog(IJ.getInstance(), "Load Template", FileDialog.LOAD);
		dialog.setVisible(true);
		if (dialog.getFile() != null) {
			String path = dialog.getDirectory() + dialog.getFile();
			if (!path.contains("."))
				path += ".graph";
			return loadTemplates(path);
		} else
			return new ArrayList<ResultTemplate>();
	}

	/**
	 * Reads only when the path contains ".graph" and the file exists. A missing file, a read error
	 * or an object that is not an ArrayList each yield an empty list.
	 */
	public static ArrayList<ResultTemplate> loadTemplates(String path) {
		if (path.length() > 0 && path.contains(".graph") && new File(path).exists()) {
			try {
				FileInputStream fileIn = new FileInputStream(path);
				ObjectInputStream in = new ObjectInputStream(fileIn);
				Object o = in.readObject();
				in.close();
				fileIn.close();

				if (o instanceof ArrayList<?>)
					return (ArrayList<ResultTemplate>) o;
			} catch (IOException e) {
				MJ.showError("ResultTemplate.load: " + e);

			} catch (ClassNotFoundException e) {
				MJ.showError("ResultTemplate.load: " + e);
			}
		}
		return new ArrayList<ResultTemplate>();
	}

	/**
	 * Writes the name and class as attributes, and the headings, criteria, panels and format as
	 * children whose names getObject reads back.
	 */
	@Override
	public Element getElement(Document document) {
		Element element = document.createElement("resultTemplate");
		element.setAttribute("name", name);
		element.setAttribute("class", getClass().getName());
		XmlParser.appendChild(document, element, "heading", activeHeading);
		XmlParser.appendChild(document, element, "rawHeading", rawHeading);
		XmlParser.appendChild(document, element, "type", typeCriteria);
		XmlParser.appendChild(document, element, "panel", toArray());
		XmlParser.appendChild(document, element, "format", format);
		return element;
	}

	/**
	 * Builds a new template from the element and leaves this instance unchanged. Panels go through
	 * add, so duplicates are dropped and data listeners are registered. A null element gives null.
	 */
	@Override
	public Object getObject(Element element) {
		if (element != null) {
			ResultTemplate panel = new ResultTemplate();
			panel.setName(element.getAttribute("name"));
			panel.setActiveHeading((Heading[]) XmlParser.getChildObject(element, "heading"));
			panel.setRawHeading((Heading[]) XmlParser.getChildObject(element, "rawHeading"));
			panel.setTypeCriteria((Property) XmlParser.getChildObject(element, "type"));
			panel.add((ResultSubPanel[]) XmlParser.getChildObject(element, "panel"));
			panel.setFormat((FormatTable) XmlParser.getChildObject(element, "format"));
			return panel;
		} else
			return null;
	}

	/**
	 * Falls back to Object.toString when the name is null or empty.
	 */
	@Override
	public String toString() {
		return name != null && name.length() > 0 ? name : super.toString();
	}

	public FormatTable getFormat() {
		return format;
	}

	public void setFormat(FormatTable format) {
		this.format = format;
	}
}
