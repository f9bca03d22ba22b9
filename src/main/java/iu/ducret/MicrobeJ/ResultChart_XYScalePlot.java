package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;

/**
 * XY chart whose points are coloured through a scale axis; the subclasses fill the
 * {@link XYScaleSeriesCollection} that the chart is drawn from.
 */
public abstract class ResultChart_XYScalePlot extends ResultChart implements Serializable {

    public ResultChart_XYScalePlot(Result result, Property properties) {
        super(result, properties);
    }

    @Override
    public JFreeChart getChart(ResultData data, Object userObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Fills the given dataset, emptied first, or a new one when it is null.
     */
    public abstract XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData resultData,
            Object userObject);

    /**
     * A new empty dataset with its own scale axis.
     */
    public XYScaleSeriesCollection getDataset() {
        throw new UnsupportedOperationException("not written yet");
    }
}
