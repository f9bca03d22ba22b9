package iu.ducret.MicrobeJ;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

/**
 * One chart of a chart panel, with the title of the group it shows.
 */
public class Chart {

    public JFreeChart chart;
    public String groupTitle;

    /**
     * Throws a NullPointerException while chart is still unset.
     */
    public Plot getPlot() {
        return chart.getPlot();
    }

    public String getGroupTitle() {
        return groupTitle;
    }
}
