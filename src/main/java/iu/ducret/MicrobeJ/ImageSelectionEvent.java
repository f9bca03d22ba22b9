/*
 * Captures a mouse press and release on an ImageJ canvas as a fixed record: both points in image
 * coordinates, the image's position, channel, slice and frame, its roi, the current tool name and
 * a derived selection polygon. The selection is the dragged rectangle for the rectangle, Particle
 * selector and Particle deleter tools when an area roi exists, the roi outline for other area
 * rois, and otherwise the single start point. Handlers can mark the event consumed, and static
 * lookups tell whether a tool name is active and whether it resets.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.ShapeRoi;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ImageSelectionEvent
{

  
  /**
   * Start and end points in image coordinates, converted from screen coordinates by each event's
   * own canvas.
   */
  private final FloatPoint start;
  private final FloatPoint end;
  private final MouseEvent mousePressed;
  private final MouseEvent mouseReleased;
  private final ImagePlus imgSource;
  private final int position, slice, frame, channel;
  private final Roi roiSource;
  private final String tool;
  /**
   * Set by consume so handlers can mark the event handled; nothing clears it.
   */
  private boolean consumed=false;
  private final boolean isArea;
  private final DoublePolygon selection;
  /**
   * Parallel to ACTIVE_TOOLS_RESET: entry i of that array is the reset flag for the tool named at
   * entry i here.
   */
  private static final String[] ACTIVE_TOOLS = new String[]{"Particle selector",
                                                              "Particle cutter",
                                                              "Particle slicer",
                                                              "Particle deleter",
                                                              "Particle joiner",
                                                              "Particle drawer",
                                                              "Maxima drawer",
							      "Particle outliner",
                                                              "polygon"
  };
  private static final boolean[] ACTIVE_TOOLS_RESET = new boolean[]{true,
                                                              true,
                                                              true,
                                                              true,
                                                              true,
                                                              true,
                                                              true,
							      false,
                                                              false
  };


  public ImageSelectionEvent(MouseEvent me1, MouseEvent me2)
  {
    mousePressed = me1;
    mouseReleased = me2;
    // Both events must come from an ImageCanvas; the image and its position are taken from the
    // release event's canvas.
    ImageCanvas ic = (ImageCanvas)me1.getSource();
    start = new FloatPoint(ic.offScreenXD(me1.getX()), ic.offScreenYD(me1.getY()));
    ic = (ImageCanvas)me2.getSource();
    end = new FloatPoint(ic.offScreenXD(me2.getX()), ic.offScreenYD(me2.getY()));
    imgSource = ic.getImage();
    position = ImPlus.getPosition(imgSource);
    channel = imgSource.getC();
    slice = imgSource.getZ();
    frame = imgSource.getT();
    Roi roi = imgSource.getRoi();
    if(roi!=null){
      // A ShapeRoi is replaced by its converted roi only when that conversion is a traced roi;
      // otherwise the original roi is kept.
      Roi r = (roi instanceof ShapeRoi) ? ((ShapeRoi)roi).shapeToRoi() : roi;
      if(r!=null && r.getType()==Roi.TRACED_ROI){
        roiSource = r;
      }else{
        roiSource = roi;
      }
    }else{
      roiSource = roi;
    }
    tool = IJ.getToolName();
    isArea = isArea(roiSource);
    // isArea comes from the image's roi, not from the drag, so the dragged rectangle is used only
    // when an area roi already exists. Corners run min-min, min-max, max-max, max-min; e.g. start
    // (10,5) and end (4,9) give (4,5), (4,9), (10,9), (10,5).
    if((("rectangle".equals(tool)) || ("Particle selector".equals(tool)) || ("Particle deleter".equals(tool))) && isArea)
    {
        selection = new DoublePolygon(2);        
        selection.addPoint(Math.min(start.x, end.x), Math.min(start.y, end.y));
        selection.addPoint(Math.min(start.x, end.x), Math.max(start.y, end.y));
        selection.addPoint(Math.max(start.x, end.x), Math.max(start.y, end.y));
        selection.addPoint(Math.max(start.x, end.x), Math.min(start.y, end.y)); 
    }
    else if(roiSource!=null && isArea)
    {
      selection = new DoublePolygon(roiSource);
    }
    else
    {
     selection = new DoublePolygon(6);    
      selection.addPoint(start);
    }
  }
  
  public void consume(){
    consumed=true;
  }
  
  public boolean isConsumed(){
    return consumed;
  }
  
  /**
   * Modifier keys and the click count come from the release event, and Meta counts as Control.
   */
  public boolean isAltDown(){
    return mouseReleased.isAltDown();
  }
  
  public boolean isControlDown(){
    return mouseReleased.isControlDown() || mouseReleased.isMetaDown();
  }
  
  public boolean isShiftDown(){
    return mouseReleased.isShiftDown();
  }
  
  public int getClickCount(){
    return mouseReleased.getClickCount();
  }

  public ImagePlus getImageSource() {
    return imgSource;
  }
  
  public Roi getActiveRoi(){
    return roiSource;
  }
  
  public int getActivePosition(){
   return position;
  }

  public int getActiveSlice(){
   return slice;
  }
  
  public int getActiveFrame(){
   return frame;
  }
  
   public FloatPoint getStartPosition()
  {
   return start;
  }

  public FloatPoint getEndPosition(){
   return end;
  }

  public String getTool()
  {
   return tool;
  } 
  
  public boolean isTool(String tool)
  {
   return this.tool.equals(tool);
  }

  public boolean isToolActive()
  {
   return isToolActive(tool);
  }

  public boolean isParticleSelector()
  {
   return tool.equals("Particle selector");
  }

 
  /**
   * A tool name not in ACTIVE_TOOLS gives false.
   */
  public static boolean isToolReset(String tool)
  {
    for(int i=0; i<ACTIVE_TOOLS.length; i++)
    {
     if(ACTIVE_TOOLS[i].equals(tool)) return ACTIVE_TOOLS_RESET[i];
    }
    return false;
  }
  
  public static boolean isToolActive(String tool)
  {
    for(String tl : ACTIVE_TOOLS)
    {
      if(tl.equals(tool)) return true;
    }
    return false;
  }
  
  public DoublePolygon getSelection()
  {
   return selection;
  }

  private boolean isArea(Roi r)
  {
    if(r!=null)
    {
      Rectangle b = r.getBounds();
      // Area means bounds wider or taller than one pixel, so a 1x1 roi counts as a point.
      return (b.width > 1 || b.height > 1);
    }
    return false;
  }

  public void setRoi(Roi roi)
  {
      if(imgSource!=null) imgSource.setRoi(roi);
  }

  public void resetRoi()
  {
      if(imgSource!=null) imgSource.setRoi((Roi)null);
  }

  public void incrementPosition()
  {
    // Moves to the position after the one captured at construction, so repeated calls set the same
    // position.
    if(imgSource!=null) ImPlus.setPosition(imgSource, position+1);
  }
  
  public boolean isArea()
  {
   return isArea;
  }
 
  public boolean isPoint()
  {
   return !isArea;
  }
}
