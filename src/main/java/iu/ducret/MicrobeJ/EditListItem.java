/*
 * Declares how one entry of an editable list behaves. An entry can be filtered by a criteria
 * string and has active and visible flags. Its table cells are read and written by column. It
 * provides its images and can draw itself, plain or selected, into an overlay. It can be
 * hit-tested by slice, frame and index against either a polygon or a point.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.util.Set;

public interface EditListItem {
  public boolean fitCriteria(String criteria);
  public boolean isItemActive();
  public boolean isItemVisible();
  public void setItemVisible(boolean visible);
  public boolean isChildOf(String item);
  public boolean setItemActive(boolean active);
  public Set<String> keys();
  public void setValueAt(int col, Object value);
  public Object getValueAt(int col, Heading h);
  public ImPlus[] getImages();
  public Overlay getItemOverlay();
  public Overlay setItemToOverlay(Overlay o);
  public Overlay setSelectedItemToOverlay(Overlay o);
  public boolean contains(ImPlus imp);
  public boolean contains(ImagePlus imp);
  public boolean isItemSelected(int slice, int frame, int n, DoublePolygon roi);
  public boolean isItemSelected(int slice, int frame, int n, double x, double y);
  public void setIndex(int index);
  public int getIndex();
  public void set(String type, Object value);
}
