package iu.ducret.MicrobeJ;

/**
 * Chart panel of a result: the user picks a chart among those of the panel's category, sets its
 * axes and options, and sees it drawn. Category 0 holds the general charts; the subclasses show
 * other categories.
 */
public class ResultGraphPanel extends PanelTree {

    public ResultGraphPanel(Result result, boolean isParameters) {
        this(result, isParameters, 0);
    }

    public ResultGraphPanel(Result result, boolean isParameters, int category) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property getParameters() {
        return getParameters(new Property());
    }

    /**
     * Adds the settings of the controls to p and returns it.
     */
    public Property getParameters(Property p) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Name of the selected chart, such as "XYShapePlot".
     */
    public String getChartId() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setPanelAxisVisible(boolean visible) {
        throw new UnsupportedOperationException("not written yet");
    }
}
