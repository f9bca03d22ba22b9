package iu.ducret.MicrobeJ;

/**
 * Chart panel of the positions of objects inside their cells.
 */
public class ResultBacteriaPanel extends ResultGraphPanel {

    public ResultBacteriaPanel(Result result, boolean isParameters) {
        // Shares the chart category of the cell heat map plot.
        super(result, isParameters, ResultChart_XYCellHeatMapPlot.CATEGORY);
    }
}
