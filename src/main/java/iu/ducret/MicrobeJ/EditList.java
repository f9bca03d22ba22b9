/*
 * Declares what an editable collection must supply to an editing panel: its items, a table model
 * and format, an overlay built for an image, and a parameter panel. It also supplies hooks to add,
 * remove, reset or refresh items.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.util.ArrayList;

public interface EditList {

  public ArrayList<? extends EditListItem> getListItem();

  public void addObject(Object item);

  public void removeObject(ArrayList<Object> itemList);

  public Overlay getImOverlay(ImPlus imp, boolean propag);

  public EditListTableModel getModel();

  public ParameterPanel getParametersPanel(ParentPanel p);

  public void updateParametersPanel();

  public void reset();

  public void updateChildList();

  public ImPlus[] getImages();

  public FormatTable getFormat();

}
