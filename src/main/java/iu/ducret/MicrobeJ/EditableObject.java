/*
 * Contract for objects listed in an editor: criterion filtering, an active flag, a table row for
 * requested columns, overlay drawing, and per-slice hit and overlap tests.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;

public interface EditableObject {

    public boolean fitCriterium(String item);

    public boolean isActive();

    public void setActive(boolean active);

    public Object[] getRowModel(String[] items);

    public Overlay setToOverlay(Overlay overlay, boolean active);

    public boolean isOverlapped(DoublePolygon container, int slice);

    public boolean contains(double x, double y, int slice);

    public boolean contains(ImPlus imp);

    public boolean contains(ImagePlus imp);
}
