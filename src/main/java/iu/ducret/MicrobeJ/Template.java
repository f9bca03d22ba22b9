/*
 * Holds a named, ordered list of ResultTemplate groups, each of which holds ResultSubPanel
 * entries. It saves itself with Java serialization to ".graph" files (chosen in a dialog, given as
 * a path, or created as temporary files) and reads them back, naming the loaded copy after its
 * file. It also converts to and from an XML "template" element. It flattens its sub-panels into
 * Swing list and icon-tree models and nests its groups into a tree by dotted names. Using its path
 * field, it writes panel output into a "#Templates" folder and later merges the CSV files found
 * there.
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
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Template extends ArrayList<ResultTemplate> implements Serializable, Xmlable {

    private static final long serialVersionUID = 1L;
    public String name = "";
    public boolean active;
    /**
     * Base directory under which the FOLDER_NAME panel folder is created and later merged; empty
     * disables both.
     */
    public String path = "";
    public static String FOLDER_NAME = "#Templates";
    /**
     * Shared by all instances and incremented on each storeTemp call, so temporary file prefixes
     * are numbered 1, 2, 3 and so on.
     */
    public static int nbTemplate = 1;
    public static String TEMP_SYMBOL = "@";

    /**
     * Copies the array into an ArrayList before the collection addAll.
     */
    public boolean addAll(ResultTemplate[] list) {
        return addAll(new ArrayList(Arrays.asList(list)));
    }

    /**
     * The name grows by concatenation: "A" merged with "B" becomes "A + B", while an empty name
     * simply takes "B". Groups whose name already exists are combined into the existing group. The
     * others are added as duplicates, so this template holds no group instance from t.
     */
    public void merge(Template t) {
        setName(name.isEmpty() ? t.getName() : name + " + " + t.getName());
        for(ResultTemplate rt : t.toArray()) {
            ResultTemplate tmp = getByName(rt);
            if(tmp != null) {
                tmp.add(rt);
            } else {
                add(rt.duplicate());
            }
        }
    }
    
    /**
     * Matches by group name rather than by equals; a null argument or null entries never match.
     */
    public boolean contains(ResultTemplate rt) {
        if(rt != null) {
            for (ResultTemplate r : toArray()) {
                if (r != null && r.getName().equals(rt.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first group whose name equals that of rt, or null if none matches.
     */
    public ResultTemplate getByName(ResultTemplate rt) {
        if(rt != null) {
            for (ResultTemplate r : toArray()) {
                if (r != null && r.getName().equals(rt.getName())) {
                    return r;
                }
            }
        }
        return null;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ResultTemplate[] toArray() {
        return toArray(new ResultTemplate[0]);
    }

    /**
     * Sums size() over every group, giving the total number of sub-panels across the template.
     */
    public int getPanelSize() {
        int size = 0;
        for (ResultTemplate r : toArray()) {
            size += r.size();
        }
        return size;
    }
    
    public boolean isShowing() {
        for(ResultTemplate t : toArray()) {
            if(t.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
    
    public void log() {
        IJ.log("" + this);
        for(ResultTemplate t : toArray()) {
            t.log();
        }
    }
    
    /**
     * A ".graph" extension is added only when the whole path has no dot, so "/data/out" becomes
     * "/data/out.graph". store(String) still appends ".graph" to paths ending otherwise, so
     * "x.txt" becomes "x.txt.graph". Cancelling the dialog saves nothing.
     */
    public void store() {
        FileDialog dialog = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        dialog.setVisible(true);

        if (dialog.getFile() != null) {
            String path = dialog.getDirectory() + dialog.getFile();
            path = path.contains(".") ? path : path + ".graph";
            store(path);
        }
    }
    
    /**
     * Write failures are reported through MJ.showError and not rethrown.
     */
    public void store(String path) {
        try {
            path = path.endsWith(".graph") ? path : path + ".graph";
            FileOutputStream fileOut = new FileOutputStream(path);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(this);
            out.close();
            fileOut.close();
        } catch (IOException e) {
            MJ.showError("Template.Save:" + e);
        }
    }
    
    /**
     * File.createTempFile puts generated characters between the prefix "Template N@" and ".graph",
     * and load strips everything from the last "@". The file is deleted when the JVM exits.
     * Returns "" if the file cannot be created.
     */
    public String storeTemp() {
        try {
            File file = File.createTempFile("Template " + nbTemplate++ + TEMP_SYMBOL, ".graph");
            file.deleteOnExit();
            String path = file.getAbsolutePath();
            store(path);
            return path;
        } catch(IOException e) {
            MJ.showError("Template.Save:" + e);
            return "";
        }
    }

    /**
     * Cancelling the dialog yields a new empty Template instead of null.
     */
    public static Template load() {
        FileDialog dialog = new FileDialog(IJ.getInstance(), "Load Template", FileDialog.LOAD);
        dialog.setVisible(true);

        if (dialog.getFile() != null) {
            String path = dialog.getDirectory() + dialog.getFile();
            path = path.contains(".") ? path : path + ".graph";
            return load(path);
        }
        return new Template();
    }

    public static Template load(String path) {
        File file = new File(path);
        // Missing files, paths without ".graph", read errors, and objects that are not a Template
        // all end in a new empty Template.
        if (path.length() > 0 && path.contains(".graph") && file.exists()) {
            try {
                FileInputStream in = new FileInputStream(path);
                ObjectInputStream input = new ObjectInputStream(in);
                Object obj = input.readObject();
                input.close();
                in.close();
                if (obj instanceof Template) {
                    Template t = (Template) obj;
                    String name = file.getName();
                    // temporary files carry a generated suffix after TEMP_SYMBOL
                    if(name.contains(TEMP_SYMBOL)) {
                        t.setName(name.substring(0, name.lastIndexOf(TEMP_SYMBOL)));
                    } else {
                        t.setName(name.replace(".graph", ""));
                    }
                    return t;
                }
            } catch (IOException e) {
                MJ.showError("Template.Load:" + e);
            } catch (ClassNotFoundException e) {
                MJ.showError("Template.Load:" + e);
            }
        }
        return new Template();
    }

    /**
     * Flattens the groups' sub-panels in list order, skipping null groups and null panels.
     */
    public ResultSubPanel[] getResultSubPanel() {
        List<ResultSubPanel> rsp = new ArrayList();
        for (ResultTemplate r : toArray()) {
            if (r != null) {
                for (ResultSubPanel s : r.toArray()) {
                    if (s != null) {
                        rsp.add(s);
                    }
                }
            }
        }
        return rsp.toArray(new ResultSubPanel[0]);
    }

    public DefaultListModel getPanelListModel() {
        return getPanelListModel(getResultSubPanel());
    }

    public static DefaultListModel getPanelListModel(ResultSubPanel[] rsp) {
        DefaultListModel model = new DefaultListModel();
        for (ResultSubPanel s : rsp) {
            if (s != null) {
                model.addElement(s);
            }
        }
        return model;
    }

    public DefaultTreeModel getIconTreeModel() {
        return getIconTreeModel(getResultSubPanel());
    }

    /**
     * The root is an IconNode with an empty label, and each sub-panel supplies its own icon
     * subtree.
     */
    public static DefaultTreeModel getIconTreeModel(ResultSubPanel[] rsp) {

        DefaultMutableTreeNode root = new IconNode("", MJ.getIcon("root"));

        for (ResultSubPanel s : rsp) {
            if (s != null) {
                root.add(s.getIconTreeNode());
            }
        }
        return new DefaultTreeModel(root);
    }

    public DefaultTreeModel getPanelTreeModel() {
        // The root node wraps this Template, so toString makes it show the template name.
        DefaultMutableTreeNode root = getPanelTreeNode("", new DefaultMutableTreeNode(this));
        return new DefaultTreeModel(root);
    }

    /**
     * Recursively attaches groups whose name is one dotted level below path. With names "A" and
     * "A.B", the call with "" adds "A" and skips "A.B" because of its dot. The recursive call with
     * "A" leaves ".B", trims it to "B", and adds it. A node is attached only if it ends up with
     * children.
     */
    public DefaultMutableTreeNode getPanelTreeNode(String path, DefaultMutableTreeNode root) {

        for (ResultTemplate r : toArray()) {
            if (r != null) {
                String rn = r.getName();
                if (rn.startsWith(path)) {
                    String rst = rn.substring(path.length());
                    if (rst.startsWith(".")) {
                        rst = rst.substring(1);
                    }
                    if (!rst.isEmpty() && !rst.contains(".")) {
                        DefaultMutableTreeNode node = getPanelTreeNode(rn, r.getTreeNode());
                        if (node.getChildCount() > 0) {
                            root.add(node);
                        }
                    }
                }
            }
        }
        return root;
    }

    /**
     * Uses the template's own path field as the folder base.
     */
    public boolean savePanels(String path, Result result) {
        return savePanels(this.path, path, result);
    }

    public boolean savePanels(String templatePath, String resultPath, Result result) {
        // The result is bound to this template before saving. A base of "/data" gives the panel
        // folder "/data/#Templates". Returns true whether or not anything was saved.
        if (result != null && !templatePath.isEmpty()) {
            result.setTemplate(this, false);
            String panelPath = templatePath.endsWith(File.separator) ? templatePath + FOLDER_NAME : templatePath + File.separator + FOLDER_NAME;
            File folder = new File(panelPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            if (folder.exists()) {
                result.savePanel(folder.getAbsolutePath(), resultPath);
            }
        }
        return true;
    }

    /**
     * Returns false when no path is set; otherwise it merges the FOLDER_NAME folder under path.
     */
    public boolean mergePanels() {
        if (!path.isEmpty()) {
            String panelPath = path.endsWith(File.separator) ? path + FOLDER_NAME : path + File.separator + FOLDER_NAME;
            return mergePanels(new File(panelPath));
        }
        return false;
    }

    /**
     * Walks the folder depth-first and ignores hidden entries. A merge named "#merge" runs in
     * every folder holding at least one visible ".csv" file. Returns true only if the folder
     * exists.
     */
    public boolean mergePanels(File folder) {
        boolean csv = false;
        if (folder != null && folder.exists() && folder.isDirectory()) {
            List<File> files = new ArrayList();
            for (File f : folder.listFiles()) {
                if (!f.isHidden()) {
                    if (f.isDirectory()) {
                        mergePanels(f);
                    } else if (f.isFile()) {
                        files.add(f);
                        csv = csv || f.getName().endsWith(".csv");
                    }
                }
            }
            if (files.size() > 0 && csv) {
                try {
                    ResultSubPanel.mergeCsv(folder.getPath(), "#merge");
                } catch (IOException e) {
                    MJ.showError("Template.MergeCsv:" + e);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Element getElement(Document document) {
        // Writes the name, the active flag and the class name as attributes, and the groups as a
        // "list" child.
        Element e = document.createElement("template");
        e.setAttribute("name", name);
        e.setAttribute("active", Boolean.toString(active));
        e.setAttribute("class", getClass().getName());
        XmlParser.appendChild(document, e, "list", toArray());
        return e;
    }

    /**
     * Builds a new Template instead of filling this one, and leaves path empty. Returns null for
     * elements not named "template".
     */
    @Override
    public Object getObject(Element e) {
        if (e != null && e.getNodeName().equals("template")) {
            Template t = new Template();
            t.setName(e.getAttribute("name"));
            t.setActive(Boolean.parseBoolean(e.getAttribute("active")));
            t.addAll((ResultTemplate[])XmlParser.getChildObject(e, "list"));
            return t;
        }
        return null;
    }
}
