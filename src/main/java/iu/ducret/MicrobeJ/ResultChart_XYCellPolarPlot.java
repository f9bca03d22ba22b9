package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;

/**
 * Positions of objects inside their cells, in polar coordinates, drawn as points or, when
 * heatMap is true, as a heat map.
 */
public abstract class ResultChart_XYCellPolarPlot extends ResultChart_XYScalePlot implements Serializable {

    protected boolean heatMap;

    public ResultChart_XYCellPolarPlot(Result result, Property properties, boolean heatMap) {
        super(result, properties);
        this.heatMap = heatMap;
    }

    @Override
    public void updateSeriesColor(JFreeChart chart) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ResultData getResultData() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData resultData,
            Object userObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
