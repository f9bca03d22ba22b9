package iu.ducret.MicrobeJ;

/**
 * A node (a result, an experiment) that a PanelTreeFrame shows as a tree of panels.
 */
public interface PanelTreeList {
}
