package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.PointRoi;
import ij.plugin.tool.PlugInTool;

import java.awt.event.MouseEvent;

/**
 * Image tool that adds a maxima where it clicks.
 */
public class MaximaDrawer extends PlugInTool {

    public MaximaDrawer() {
        super();
    }

    /**
     * Each click replaces the image's ROI, so only the point of the last click is kept.
     */
    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        // The point of the new maxima; with Alt held, the edit panel then moves to the next
        // position.
        image.setRoi(new PointRoi(e.getX(), e.getY(), image));
    }

    @Override
    public String getToolIcon() {
        return "C000O13e9Cf00V6644";
    }

    @Override
    public String getToolName() {
        return "Maxima drawer";
    }
}
