package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

/**
 * Image tool that deletes the particles it clicks or encloses.
 */
public class ParticleDeleter extends PlugInTool {

    public ParticleDeleter() {
        super();
    }
}
