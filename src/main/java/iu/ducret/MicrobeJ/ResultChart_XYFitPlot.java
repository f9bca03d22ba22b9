package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;

/**
 * XY chart of the data with the regression curve of the chosen fit.
 */
public class ResultChart_XYFitPlot extends ResultChart implements Serializable {

    /**
     * Names of the fits; the FIT parameter is an index into this list.
     */
    static public final String[] FIT_NAME = Fit.FIT_NAME;

    public ResultChart_XYFitPlot(Result result, Property properties) {
        super(result, properties);
    }

    @Override
    public ResultChart duplicate() {
        return new ResultChart_XYFitPlot(result, parameters);
    }

    @Override
    public JFreeChart getChart(ResultData data, Object userObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateSeriesColor(JFreeChart chart) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ResultData getResultData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
