/*
 * Provides an ImageJ plugin tool that draws a red freehand line by dragging. The line width is
 * loaded from ImageJ preferences when the tool is created. The press and drag handlers work like a
 * rectangle selector but with a FreehandRoi. The options dialog edits the thickness and saves it
 * under the same preference key, so later instances start with it.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.FreehandRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSlicer extends PlugInTool {

    Roi selection;
    /**
     * Line width in pixels, 0 by default; it is read when the tool is created and changed only
     * through the options dialog.
     */
    int thickness = 0;

    public ParticleSlicer() {
    	super();
    	// Prefs holds a double, and the cast truncates it, e.g. 2.7 becomes 2.
    	thickness = (int)Prefs.get("MicrobeJ.ParticleSlicer.thickness",0.0);
    }
    
    
    @Override
    public void mousePressed(final ImagePlus image, final MouseEvent e) {
        image.getCanvas();
        final int x = e.getX(), y = e.getY();
        selection = new FreehandRoi(x, y, image);
        selection.setStrokeColor(Color.RED);
        // The width is fixed when the press starts the line, so a thickness change applies from
        // the next press on.
        selection.setStrokeWidth(thickness);
 
        image.deleteRoi();
    }

    @Override
    public void mouseDragged(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            image.setRoi(selection);
        }
        e.consume();
    }

    @Override
    public void mouseReleased(final ImagePlus image, final MouseEvent e) {
        if (selection != null) {
        }
    }

    @Override
    public void showOptionsDialog() {
    	
    	// Cancel returns IJ.CANCELED and leaves the thickness unchanged; any other value is
    	// truncated and saved.
    	double value = IJ.getNumber("Line Thickness (pixels):", thickness);
    	if (value == IJ.CANCELED) {
    		return;
    	}
    	thickness = (int)value;
    	Prefs.set("MicrobeJ.ParticleSlicer.thickness",thickness);
    }

    @Override
    public String getToolIcon() {
        return "CeeeD28D5bD7bCdddD92CdddD1cCdddD2dCdddD37CcccD5dCcccD54D95D9bDaaDb2CbbbDb4CbbbD48D6aCaaaD65CaaaD6cD73C999D39Da1Da6C999Db3C888D3cC888D3dC888D1aC888D4cC888D2bDa3C888D62C777D4dC777D1bC666D2aDceDddC555D63C555D56C555D5cC555D71Da2Da4C555D64C444D38D55C444D2cD96Da5C444D72D97Cf00D11D21D31D32D42D43D44D45D46D57D68C333D29D81C222D91C222D47C000D6bC000D76D77D78D79D7aD87D8bD98D9cDa9DabDacDadDbaDbbDbcDbdDbeDcbDccDcdDcfDdcDdeDed";
    }

    @Override
    public String getToolName() {
        return "Particle slicer";
    }
};
