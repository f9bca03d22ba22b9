package iu.ducret.MicrobeJ;

/**
 * Event passed to a SelectionListener when objects are selected.
 */
public class ObjectSelectionEvent {

}
