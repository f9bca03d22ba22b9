package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A table of Data rows with named sub-results, its model, its settings, its template and the
 * panels (charts, statistics, images) opened on it.
 */
public class Result implements PanelTreeList, EditList {

    /**
     * Names of the statistics of a result panel. Index 0 shows the values themselves, the last
     * index shows every statistic in between; "percentage" (index 10) is computed over the full
     * count of each group.
     */
    public static final String[] STATISTIC_NAME = {"*none*", "count", "mean", "median", "stdev", "min", "max", "variation", "amplitude", "mid", "percentage", "*all*"};

    /**
     * Last identifier given to a row; identifiers are unique over every result, so that rows keep
     * them when their result is merged into another.
     */
    private static int lastId;
    private String name;
    private Icon icon;
    private Result parent;
    private final ArrayList<Data> rows = new ArrayList<>();
    private final HashMap<Integer, Data> rowById = new HashMap<>();
    private final LinkedHashMap<String, Result> subResults = new LinkedHashMap<>();
    private ResultModel model;
    private Property settings;
    private Template template;
    private ResultTemplate resultTemplate;
    private ResultPanel panel;
    private final FormatTable format = new FormatTable(3);

    public Result() {
        this("");
    }

    public Result(String name) {
        this(name, null);
    }

    public Result(String name, Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, or with full the names of the parent results too.
     */
    public String getName(boolean full) {
        String parentName = full && parent != null ? parent.getName(true) : "";
        // An unnamed root adds no prefix, so a child of an unnamed root is named "Bacteria" and
        // that child's child "Bacteria.Maxima".
        return parentName.isEmpty() ? name : parentName + "." + name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Adds a row.
     */
    public void add(Property data) {
        Data d = data instanceof Data ? (Data) data : new Data(data);
        // Only rows without an identifier get a new one; rows moved from another result keep
        // theirs, so parentId links still resolve. Because lastId starts at 0, 0 is never given
        // and means "no parent".
        if (d.id == 0) {
            d.id = ++lastId;
        }
        d.result = this;
        d.setIndex(rows.size());
        rows.add(d);
        rowById.put(d.id, d);
        fireDataChanged();
    }

    /**
     * Adds a row with the sub-results that belong to it: the given result itself when it is named,
     * otherwise each of its sub-results.
     */
    public void add(Data data, Result subResult) {
        // The row must be added first, so that it has its identifier before the sub-result rows
        // take it as parentId.
        add(data);
        if (subResult != null) {
            // An unnamed sub-result only groups others, so its children are merged one by one
            // instead of as one sub-result.
            Result[] subs = subResult.name.isEmpty() ? subResult.subResults.values().toArray(new Result[0]) : new Result[]{subResult};
            for (Result sub : subs) {
                for (Data d : sub.rows) {
                    d.parentId = data.id;
                }
                merge(sub);
            }
        }
    }

    /**
     * Adds the rows and sub-results of the given result.
     */
    public void add(Result result) {
        // This loops over a copy, because adding to this result while iterating its own rows or
        // sub-results would fail when the result is this one.
        for (Data d : result.rows.toArray(new Data[0])) {
            add(d);
        }
        for (Result sub : result.subResults.values().toArray(new Result[0])) {
            merge(sub);
        }
    }

    /**
     * Puts the result among the sub-results, or adds its rows to the sub-result of the same name.
     */
    private void merge(Result sub) {
        // A sub-result of the same name takes the rows, and through add, the sub-results of the
        // other, which would otherwise be replaced by put.
        Result target = subResults.get(sub.name);
        if (target != null) {
            target.add(sub);
        } else {
            put(sub.name, sub);
        }
    }

    /**
     * Adds a sub-result under the given name.
     */
    public void put(String name, Result result) {
        // This replaces any sub-result already under the name; merge is the call that keeps both.
        result.parent = this;
        subResults.put(name, result);
    }

    public boolean containsSubResult(String name) {
        return subResults.containsKey(name);
    }

    public Result getSubResult(String name) {
        return subResults.get(name);
    }

    public Result getSubResult(String name, boolean deep) {
        Result result = subResults.get(name);
        if (result == null && deep) {
            for (Result sub : subResults.values()) {
                // Once a match is found, the remaining branches are not searched, so the first
                // match in depth-first order wins.
                result = result != null ? result : sub.getSubResult(name, true);
            }
        }
        return result;
    }

    /**
     * Returns the result of the full name in this tree: this result for an empty name, null when
     * none has it.
     */
    public Result getResultByFullName(String fullName) {
        return fullName == null || fullName.isEmpty() ? this : find(fullName);
    }

    private Result find(String fullName) {
        if (fullName.equals(getName(true))) {
            return this;
        }
        for (Result sub : subResults.values()) {
            Result result = sub.find(fullName);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the row of the named parent result that the given row belongs to.
     */
    public Data getParentData(Data data, String name) {
        Result result = this;
        Data d = data;
        // The walk climbs one result level per step through parentId, and stops with null when a
        // link has no row. Names are compared ignoring case.
        while (result.parent != null && d != null) {
            d = result.parent.rowById.get(d.parentId);
            result = result.parent;
            if (d != null && name.equalsIgnoreCase(result.name)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Whether the row belongs to the row id of a parent result, directly or through its own
     * parent rows.
     */
    private boolean belongsTo(Data data, int id) {
        Result result = this;
        Data d = data;
        // A parentId of 0 ends the walk at a top row.
        while (d != null && d.parentId != 0) {
            if (d.parentId == id) {
                return true;
            }
            // The next row is looked up in the parent result, because parentId refers to the rows
            // of the level above.
            d = result.parent != null ? result.parent.rowById.get(d.parentId) : null;
            result = result.parent;
        }
        return false;
    }

    private ArrayList<Data> getRows(int id) {
        ArrayList<Data> list = new ArrayList<>();
        for (Data d : rows) {
            // Inactive rows are left out of both the values and the percentages.
            if (d.isItemActive() && belongsTo(d, id)) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Returns the values of the key over the rows that belong to the parent row id.
     */
    public double[] getDataD(String key, int id) {
        Heading h = new Heading(key);
        ArrayList<Data> list = getRows(id);
        double[] values = new double[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ResultData.toDouble(h.getValue(this, list.get(i)));
        }
        return values;
    }

    /**
     * Returns the percentage of the rows of the parent row id that fit the criteria.
     */
    public double getPercentage(String criteria, int id) {
        ArrayList<Data> list = getRows(id);
        Heading h = new Heading(criteria);
        int count = 0;
        for (Data d : list) {
            count += ResultData.fits(h, this, d) ? 1 : 0;
        }
        // An empty group gives NaN rather than 0%. For example, 3 fitting rows out of 4 give 75.0.
        return list.isEmpty() ? Double.NaN : 100.0 * count / list.size();
    }

    /**
     * Returns the keys of the rows, in the order they first appear.
     */
    public String[] getObjectHeading() {
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (Data d : rows) {
            keys.addAll(d.keys());
        }
        return keys.toArray(new String[0]);
    }

    /**
     * Returns the words offered while typing a formula: the keys, and the keys of each sub-result
     * after its name.
     */
    public ArrayList<String> getAutoTextList() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(getObjectHeading()));
        for (Result sub : subResults.values()) {
            for (String key : sub.getObjectHeading()) {
                list.add(sub.name + "." + key);
            }
        }
        return list;
    }

    public boolean isAssociationActive() {
        return containsValue("PARENT", null);
    }

    public boolean isImageProfilActive() {
        return containsValue(null, ProcessorValue.class);
    }

    public boolean isProfileActive() {
        return containsValue(null, ProfileValue.class);
    }

    public boolean isShapeActive() {
        return containsValue(null, ShapeValue.class);
    }

    /**
     * Whether a row holds the key, or a value of the type.
     */
    private boolean containsValue(String key, Class<?> type) {
        for (Data d : rows) {
            for (String k : d.keys()) {
                // A null key never equals a key, and a null type skips the instance test, so each
                // caller uses only one of the two.
                if (k.equals(key) || (type != null && type.isInstance(d.get(k)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the settings of the analysis, which a sub-result shares with its parent.
     */
    public Property getSettings() {
        // A result's own settings take precedence; otherwise the lookup climbs to the root, whose
        // value, even null, is returned.
        return settings != null || parent == null ? settings : parent.getSettings();
    }

    /**
     * Keeps the settings of the analysis that gave this result.
     */
    public void setSettings(Property settings) {
        this.settings = settings;
    }

    /**
     * Returns the template of the panels opened on this result and on its sub-results.
     */
    public Template getTemplate() {
        Template t = new Template();
        // Without a bound template, the template is named after this result.
        t.setName(template != null ? template.getName() : name);
        t.setActive(true);
        for (Result r : getTree()) {
            if (r.resultTemplate != null) {
                // This takes the current columns of each result, so the saved template matches the
                // table as it is now.
                r.resultTemplate.setActiveHeading(r.getModel().headings.toArray(new Heading[0]));
                r.resultTemplate.setRawHeading(toHeading(r.getObjectHeading()));
                t.add(r.resultTemplate);
            }
        }
        return t;
    }

    private static Heading[] toHeading(String[] keys) {
        Heading[] h = new Heading[keys.length];
        for (int i = 0; i < keys.length; i++) {
            h[i] = new Heading(keys[i]);
        }
        return h;
    }

    /**
     * This result and every result under it.
     */
    private ArrayList<Result> getTree() {
        ArrayList<Result> tree = new ArrayList<>();
        tree.add(this);
        for (Result sub : subResults.values()) {
            tree.addAll(sub.getTree());
        }
        return tree;
    }

    public void setTemplate(Template template) {
        setTemplate(template, true);
    }

    /**
     * Binds the panels of the template to the results of the same full name, gives their models
     * the headings of the template, and with show opens their windows.
     */
    public void setTemplate(Template template, boolean show) {
        if (template == null) {
            return;
        }
        this.template = template;
        for (Result r : getTree()) {
            for (ResultTemplate rt : template.toArray()) {
                if (rt != null && rt.getName().equals(r.getName(true))) {
                    // The headings are set before the template is bound, so formula columns
                    // already exist in the model.
                    r.setHeading(rt.getActiveHeading());
                    rt.setResult(r, false);
                    r.resultTemplate = rt;
                    if (show) {
                        rt.show();
                    }
                }
            }
        }
    }

    /**
     * Adds the formula columns of the headings to the model, with their values in the rows, and
     * takes their states.
     */
    private void setHeading(Heading[] headings) {
        ArrayList<Heading> list = getModel().headings;
        for (Heading h : headings != null ? headings : new Heading[0]) {
            boolean found = false;
            for (Heading m : list) {
                // Labels are compared exactly; an existing column takes only the active and hidden
                // state.
                if (m.getLabel().equals(h.getLabel())) {
                    m.setActive(h.isActive());
                    m.setHidden(h.isHidden());
                    found = true;
                }
            }
            // Only formula headings are added, since other unknown headings have no values to
            // fill.
            if (!found && h.containsFormula()) {
                list.add(h);
                for (Data d : rows) {
                    // Formula values are computed once here and stored in each row.
                    d.set(h.getLabel(), h.getValue(this, d));
                }
            }
        }
        // This is a structure change rather than a data change, because columns may have been
        // added.
        getModel().fireTableStructureChanged();
    }

    /**
     * Loads the template stored at the path.
     */
    public void setTemplate(String path, boolean show) {
        setTemplate(Template.load(path), show);
    }

    public ResultTemplate getResultTemplate() {
        return resultTemplate;
    }

    /**
     * Gives this result and its sub-results a template that keeps their panels, or drops it.
     */
    public void setResultTemplate(boolean active) {
        for (Result r : getTree()) {
            if (!active) {
                r.resultTemplate = null;
            } else if (r.resultTemplate == null) {
                r.resultTemplate = new ResultTemplate();
                r.resultTemplate.setName(r.getName(true));
            }
        }
    }

    /**
     * Opens the panel, and keeps it in the template of its result.
     */
    public void addPanel(ResultSubPanel panel) {
        // A panel may belong to a sub-result; without a result of its own, it belongs to this one.
        Result r = panel.getResult() != null ? panel.getResult() : this;
        if (r.resultTemplate != null) {
            r.resultTemplate.addAndShow(panel);
        } else {
            // Without a template, the panel opens but is not kept for saving.
            panel.show();
        }
    }

    public void removePanel(ResultSubPanel panel) {
        Result r = panel.getResult() != null ? panel.getResult() : this;
        if (r.resultTemplate != null) {
            r.resultTemplate.remove(panel);
        }
    }

    /**
     * Puts the split panel in the place of the panel.
     */
    public void switchPanel(ResultSubPanel panel, ResultSplitPanel split) {
        Result r = panel.getResult() != null ? panel.getResult() : this;
        if (r.resultTemplate != null) {
            r.resultTemplate.remove(panel);
            r.resultTemplate.add(split);
        }
    }

    /**
     * Saves the panels of this result and of its sub-results into the folder, under the path.
     */
    public void savePanel(String folder, String path) {
        for (Result r : getTree()) {
            if (r.resultTemplate != null) {
                r.resultTemplate.savePanel(folder, path);
            }
        }
    }

    /**
     * Opens the result window, then the windows of the template bound to the results.
     */
    public void show() {
        new ResultTreeFrame(name, this).setVisible(true);
        for (Result r : getTree()) {
            // This skips windows already showing.
            if (r.resultTemplate != null && !r.resultTemplate.isShowing()) {
                r.resultTemplate.show();
            }
        }
    }

    @Override
    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(this);
        for (Result sub : subResults.values()) {
            node.add(sub.getTreeNode());
        }
        return node;
    }

    @Override
    public PanelTree getPanel() {
        // The panel is created on first request and then reused.
        panel = panel != null ? panel : new ResultPanel(this);
        return panel;
    }

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return rows;
    }

    @Override
    public void addObject(Object item) {
        if (item instanceof Property) {
            add((Property) item);
        }
    }

    @Override
    public void removeObject(ArrayList<Object> itemList) {
        for (Object item : itemList) {
            // Only Data rows that were in the list are removed from the identifier map too; the
            // table is notified once after the whole batch.
            if (item instanceof Data && rows.remove(item)) {
                rowById.remove(((Data) item).id);
            }
        }
        fireDataChanged();
    }

    /**
     * The rows drawn on the image, with propag those of the sub-results too.
     */
    @Override
    public Overlay getImOverlay(ImPlus imp, boolean propag) {
        Overlay overlay = new Overlay();
        for (Result r : propag ? getTree() : new ArrayList<>(Arrays.asList(this))) {
            for (Data d : r.rows) {
                // A null image keeps the rows of every image.
                if (d.isItemActive() && (imp == null || d.contains(imp))) {
                    d.setItemToOverlay(overlay);
                }
            }
        }
        return overlay;
    }

    @Override
    public ResultModel getModel() {
        // The model is created on first request; until then, there is no table to notify.
        model = model != null ? model : new ResultModel(this);
        return model;
    }

    /**
     * A result has no detection parameters.
     */
    @Override
    public ParameterPanel getParametersPanel(ParentPanel p) {
        return null;
    }

    @Override
    public void updateParametersPanel() {
    }

    /**
     * A result has nothing to detect again; its rows are shown again as they are.
     */
    @Override
    public void reset() {
        fireDataChanged();
    }

    @Override
    public void updateChildList() {
        for (Result sub : subResults.values()) {
            sub.fireDataChanged();
        }
    }

    private void fireDataChanged() {
        // With no model yet, there is nothing to refresh.
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    @Override
    public ImPlus[] getImages() {
        LinkedHashSet<ImPlus> images = new LinkedHashSet<>();
        for (Data d : rows) {
            ImPlus[] im = d.getImages();
            if (im != null) {
                images.addAll(Arrays.asList(im));
            }
        }
        // The set removes images shared by several rows and keeps first-seen order; null entries
        // are dropped.
        images.remove(null);
        return images.toArray(new ImPlus[0]);
    }

    @Override
    public FormatTable getFormat() {
        // The template's format takes precedence over the format of this result.
        return resultTemplate != null && resultTemplate.getFormat() != null ? resultTemplate.getFormat() : format;
    }

    /**
     * Returns the statistic of the given index of STATISTIC_NAME over the values.
     */
    public static Object getStatO(int stat, double[] values) {
        Stat s = new Stat(values);
        switch (stat) {
            case 1:
                return s.count;
            case 2:
                return s.mean;
            case 3:
                return s.median;
            case 4:
                return s.stdev;
            case 5:
                return s.min;
            case 6:
                return s.max;
            case 7:
                return s.variation;
            case 8:
                return s.amplitude;
            case 9:
                return s.mid;
            case 10:
                // An empty array gives NaN; otherwise this gives the count as a percentage of the
                // array length.
                return values.length > 0 ? 100f * s.count / values.length : Float.NaN;
            default:
                // Index 0 (*none*), index 11 (*all*) and any out-of-range index give NaN.
                return Float.NaN;
        }
    }

    /**
     * Returns the index of the statistic in STATISTIC_NAME.
     */
    public static int getStatIndex(String name) {
        // An unknown name or a different case gives -1.
        return Arrays.asList(STATISTIC_NAME).indexOf(name);
    }

    public static boolean containsNumericValues(double[] values) {
        for (double v : values) {
            // The first finite value is enough; an empty array or only NaN and infinite values
            // give false.
            if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                return true;
            }
        }
        return false;
    }
}
