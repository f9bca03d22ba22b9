package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

/**
 * Image tool that outlines a particle with a polygon.
 */
public class ParticleOutliner extends PlugInTool {

    public ParticleOutliner() {
        super();
    }
}
