/*
 * An ImageJ tool for drawing a rectangular selection on an image. A press starts a new rectangle
 * at the click point with a cyan outline and clears the image's current selection. Each drag lets
 * that rectangle resize itself from the mouse event and sets it as the image's selection again.
 * Release does nothing further. The options button opens ImageJ's own selection tool settings.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSelectionTool extends PlugInTool {
  /**
   * Rectangle being drawn, shared between the press and drag handlers; it stays null until the
   * first press, so drags before any press are ignored.
   */
  Roi selection;

  @Override
  public void mousePressed(final ImagePlus imp, MouseEvent e) {
    imp.getCanvas();
    int x = e.getX(), y = e.getY();
    // A fresh Roi is built on every press, so each drag sequence starts a new rectangle rather
    // than editing the previous one.
    selection = new Roi(x, y, imp, Roi.RECTANGLE);
    selection.setStrokeColor(Color.CYAN);
    // Only the old selection is removed here; the new rectangle becomes visible once the first
    // drag sets it on the image.
    imp.deleteRoi();
  }

  @Override
  public void mouseDragged(final ImagePlus imp, final MouseEvent e) {
    if (selection != null) {
      // The Roi updates its own bounds from the drag event; setRoi then makes the image show the
      // updated shape.
      selection.mouseDragged(e);
      imp.setRoi(selection);
    }
    // The event is consumed even when no rectangle exists, marking every drag as handled by this
    // tool.
    e.consume();
  }

  @Override
  public void mouseReleased(final ImagePlus imp, final MouseEvent e) {
    if (selection != null) {
    }
  }

  @Override
  public void showOptionsDialog() {
    IJ.doCommand("Selection Tool...");
  }

  @Override
  public String getToolIcon() {
    return "C000D88D89D99D9aD9bD9cDa9DaaDabDacDadDb9DbaDbbDbcDcaDcbDccDdaDddDdeCe7bD6aCa27D2aC614D7aCbbbDc8C111DdbDeeC444D9eCfceD92Cd4aD46CcccDceC111Dc9CcccDfeC402D91Ce6bD65CeadD5dC816D64C777Db8CeeeDfaCd39D4cCd29D62Ce9cD95C302D47C635D87Cc29D1bCdddD8dC222DcdCd5aDa6C715D38D55C111D77DaeC000DeaCeeeDdfC222Dd9C513D97C555De9C201D79C916D56C714D2cC111DbdDedC555D67Cd5aD39CfdeD57CebdD2dC777D8cCeeeDd8CbbbDbeDecC614D72Cd6bD73Ce8cDb4Cd39D3dCfffDa7C101D6bCcccD9fDafC000D8aCdddD68CcccDefDfdCd4aDb3C111D8bD9dDdcCd29Da3C111C513D29C916D63CcccCdddDf9C222Da8C816D5cCeadD37CfbdD1cCd39D1aC000D78Ce6bD6cC000C101D98C513D81Cd3aD3cCfceD28D5bD7bCcccDebC111Ce9cD54Db2C715D96Da5Cc29D4dCd5aDa1C816D71Da2Da4Ce7bD48Cd29D2b";
  }

  @Override
  public String getToolName() {
    return "selection";
  }
}
