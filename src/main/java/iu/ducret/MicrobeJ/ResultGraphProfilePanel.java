package iu.ducret.MicrobeJ;

/**
 * Chart panel of the profile charts (demographs).
 */
public class ResultGraphProfilePanel extends ResultGraphPanel {

    public ResultGraphProfilePanel(Result result, boolean isParameters) {
        // Same panel as the other result graphs, bound to the profile chart category.
        super(result, isParameters, ResultChart_Profile.CATEGORY);
    }
}
