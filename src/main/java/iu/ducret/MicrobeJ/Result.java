package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.util.ArrayList;

import javax.swing.Icon;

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

    private String name;
    private Icon icon;

    public Result() {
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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds a row.
     */
    public void add(Property data) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds a row with the sub-results that belong to it.
     */
    public void add(Data data, Result subResult) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds the rows and sub-results of the given result.
     */
    public void add(Result result) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Adds a sub-result under the given name.
     */
    public void put(String name, Result result) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean containsSubResult(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Result getSubResult(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Result getSubResult(String name, boolean deep) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Result getResultByFullName(String fullName) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the row of the named parent result that the given row belongs to.
     */
    public Data getParentData(Data data, String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the values of the key over the rows that belong to the parent row id.
     */
    public double[] getDataD(String key, int id) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getPercentage(String criteria, int id) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String[] getObjectHeading() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the words offered while typing a formula.
     */
    public ArrayList<String> getAutoTextList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isAssociationActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isImageProfilActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isProfileActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isShapeActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property getSettings() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Template getTemplate() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTemplate(Template template) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTemplate(Template template, boolean show) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Loads the template stored at the path.
     */
    public void setTemplate(String path, boolean show) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ResultTemplate getResultTemplate() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setResultTemplate(boolean active) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addPanel(ResultSubPanel panel) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removePanel(ResultSubPanel panel) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Puts the split panel in the place of the panel.
     */
    public void switchPanel(ResultSubPanel panel, ResultSplitPanel split) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void savePanel(String folder, String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void show() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void addObject(Object item) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void removeObject(ArrayList<Object> itemList) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Overlay getImOverlay(ImPlus imp, boolean propag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ResultModel getModel() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ParameterPanel getParametersPanel(ParentPanel p) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateParametersPanel() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateChildList() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ImPlus[] getImages() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public FormatTable getFormat() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the statistic of the given index of STATISTIC_NAME over the values.
     */
    public static Object getStatO(int stat, double[] values) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the index of the statistic in STATISTIC_NAME.
     */
    public static int getStatIndex(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean containsNumericValues(double[] values) {
        throw new UnsupportedOperationException("not written yet");
    }
}
