/*
 * Callback for objects notified when an object selection event occurs.
 */
package iu.ducret.MicrobeJ;

public interface SelectionListener {

    public void selectionPerformed(ObjectSelectionEvent evt);

}
