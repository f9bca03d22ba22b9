package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

/**
 * Image tool that cuts the particles it crosses in two.
 */
public class ParticleCutter extends PlugInTool {

    public ParticleCutter() {
        super();
    }
}
