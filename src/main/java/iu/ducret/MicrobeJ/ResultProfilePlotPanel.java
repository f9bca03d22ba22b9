/*
 * Profile plot view whose X axis is derived from the chosen Y axis.
 */
package iu.ducret.MicrobeJ;

public class ResultProfilePlotPanel extends ResultGraphPanel {

    public ResultProfilePlotPanel(Result result, boolean isParameters) {
        super(result, isParameters, ResultChart_XYProfilePlot.CATEGORY);
    }

    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    @Override
    public Property getParameters(Property p) {
        p = super.getParameters(p);
        String cId = getChartId();
        if ("XYProfilePlot".equals(cId)) {
            // For both profile chart ids the X axis is the Y axis root plus ".position.dist"; e.g.
            // Y_AXIS "MEDIAL.intensity" gives X_AXIS "MEDIAL.position.dist".
            p.set("X_AXIS", getAxisRoot(p.getS("Y_AXIS", "")) + "." + "position" + "." + "dist");
            p.set("SERIE", "NAME");
        } else if ("XYProfileStatPlot".equals(cId)) {
            p.set("X_AXIS", getAxisRoot(p.getS("Y_AXIS", "")) + "." + "position" + "." + "dist");
        }
        return p;
    }

    /**
     * Returns the text before the first dot; the key must contain one, since indexOf gives -1
     * otherwise and substring then throws.
     */
    public String getAxisRoot(String key) {
        int end = key.indexOf(".");
        return key.substring(0, end);
    }
}
