package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node (a result, an experiment) that a PanelTreeFrame shows as a tree of panels.
 */
public interface PanelTreeList {

    /**
     * Returns the node of this list, with a child node for each list under it; the user object of
     * each node is its list.
     */
    public default DefaultMutableTreeNode getTreeNode() {
        // The default is a leaf; a list with lists under it overrides this to add their nodes.
        return new DefaultMutableTreeNode(this);
    }

    /**
     * Returns the panel shown when the node of this list is selected, or null for none.
     */
    public default PanelTree getPanel() {
        // Null leaves the frame showing the panel it had.
        return null;
    }
}
