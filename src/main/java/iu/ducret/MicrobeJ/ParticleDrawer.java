package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

/**
 * Image tool that draws a new particle or adds the drawn area to the particles it touches.
 */
public class ParticleDrawer extends PlugInTool {

    public ParticleDrawer() {
        super();
    }
}
