/*
 * Provides an ImageJ plugin tool that draws a rectangular cyan selection by dragging on an image.
 * A press starts a new Roi at the clicked screen point and removes the image's current ROI. Each
 * drag passes the event to that Roi's own drag handling and sets it on the image again, so the
 * rectangle follows the mouse. A release does nothing.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSelecter extends PlugInTool  {

    /**
     * Shared by the press and drag handlers; null until the first press, so a drag before any
     * press changes nothing.
     */
    Roi selection;

    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        image.getCanvas();
        final int x = e.getX(), y = e.getY();
        // The Roi constructor that takes an image starts an interactive rectangle from screen
        // coordinates; 0 is the corner diameter.
        selection = new Roi(x, y, image, 0);
        selection.setStrokeColor(Color.CYAN);
        image.deleteRoi();
    }

    @Override
    public void mouseDragged(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            image.setRoi(selection);
        }
        // The drag event is marked consumed even when no selection exists.
        e.consume();
    }

    @Override
    public void mouseReleased(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
        }
    }

    @Override
    public void showOptionsDialog() {
    }

    @Override
    public String getToolIcon() {
        return "C000D88D89D99D9aD9bD9cDa9DaaDabDacDadDb9DbaDbbDbcDcaDcbDccDdaDddDdeC000DeaC000D78C000D8aC000D6bC000C111D98C111DbdDc9DedC111D77DaeC111D79C111D8bD9dDdcC111DdbDeeC222Dd9C222D47D91DcdC222Da8C222C333D97C333D29D81C333D7aC333C444D72C444D2cD96D9eDa5C444D38D55D87C444C555D64D67C555D71Da2Da4C555D5cDe9C555D56C555D63C555C666D2aC666C777Db8C777D8cC777D1bC777D4dC888D62C888D2bDa3C888D4cC888D1aC888D3dC888D3cC999D46C999Db3C999D39Da6CaaaDa1CaaaD73CaaaD6cCaaaD65CaaaCbbbD48D6aCbbbDc8CbbbDb4CbbbDbeDecDfeCcccDebCcccD54D95D9fDafDb2DceCcccD5dDefDfdCdddD37CdddD2dCdddD1cD8dCdddD68Df9CdddD92CeeeD28D5bD7bCeeeDfaCeeeD57CeeeDd8CeeeDdfCfffDa7Cfff";
    }

    @Override
    public String getToolName() {
        return "Particle selector";
    }
};
