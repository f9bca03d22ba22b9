package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * XY chart whose points are coloured through a scale axis; the subclasses fill the
 * {@link XYScaleSeriesCollection} that the chart is drawn from.
 */
public abstract class ResultChart_XYScalePlot extends ResultChart implements Serializable {

    public ResultChart_XYScalePlot(Result result, Property properties) {
        super(result, properties);
    }

    /**
     * An {@link XYScalePlot} of the dataset, with the legend of its scale when the legend is on.
     */
    @Override
    public JFreeChart getChart(ResultData data, Object userObject) {
        XYScaleSeriesCollection dataset = getDataset(null, data, userObject);
        XYScalePlot plot = new XYScalePlot(dataset, new NumberAxis(getLabelAxis(0)), new NumberAxis(getLabelAxis(1)),
                new XYLineAndShapeRenderer(false, true));
        plot.setOrientation(orientation);
        chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        if (legend) {
            plot.setScaleLegend(dataset.getLegend());
            chart.addSubtitle(dataset.getLegend());
        }
        return chart;
    }

    /**
     * Fills the given dataset, emptied first, or a new one when it is null.
     */
    public abstract XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData resultData,
            Object userObject);

    /**
     * A new empty dataset with its own scale axis, in the lookup table of the LUT parameter.
     */
    public XYScaleSeriesCollection getDataset() {
        ScaleAxis axis = new ScaleAxis();
        ((ProfilePaintScale) axis.getLegend().getScale()).setLut(parameters.getS("LUT", "fire"));
        return new XYScaleSeriesCollection(axis);
    }
}
