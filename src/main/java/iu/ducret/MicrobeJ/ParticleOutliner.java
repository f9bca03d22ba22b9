package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.plugin.tool.PlugInTool;

import java.awt.event.MouseEvent;

/**
 * Image tool that outlines a particle with a polygon.
 */
public class ParticleOutliner extends PlugInTool {

    public ParticleOutliner() {
        super();
    }

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // The click only starts the outline: the edit panel then hands over to the polygon tool,
        // whose polygon must not be mistaken for a roi left on the image.
        image.deleteRoi();
    }

    @Override
    public String getToolIcon() {
        // ImageJ tool icon code, drawn in the toolbar.
        return "C000P2a53a2e6bf4e2a0C0a0D2aD53Da2De6DbfD4e";
    }

    @Override
    public String getToolName() {
        return "Particle outliner";
    }
}
