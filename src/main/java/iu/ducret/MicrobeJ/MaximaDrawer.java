package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

/**
 * Image tool that adds a maxima where it clicks.
 */
public class MaximaDrawer extends PlugInTool {

    public MaximaDrawer() {
        super();
    }
}
