/*
 * Shape chart view with its axis panel hidden; for the XYShapePlot chart the X axis is fixed to
 * "SHAPE.shape" on top of the parameters from ResultGraphPanel.
 */
package iu.ducret.MicrobeJ;

public class ResultShapePanel extends ResultGraphPanel {
    public ResultShapePanel(Result result,boolean isParameters) {
            super(result, isParameters, ResultChart_XYShapePlot.CATEGORY);
            setPanelAxisVisible(false);//axis panel not visible for this chart
    }

    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }
    
    @Override
    public Property getParameters(Property p) {
        p = super.getParameters(p);
        String cId = getChartId();
        if ("XYShapePlot".equals(cId)) p.set("X_AXIS", "SHAPE.shape"); 
        return p;
    }
}
