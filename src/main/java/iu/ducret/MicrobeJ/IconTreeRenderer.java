/*
 * Tree cell renderer that lets the default renderer build each cell, then replaces its text and
 * icon by what the node holds: an IconNode's own name and icon, or the name and a fixed or
 * panel-supplied icon of a plain node's user object.
 */
package iu.ducret.MicrobeJ;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class IconTreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        Component c = super.getTreeCellRendererComponent(tree,
                value, sel, expanded, leaf, row,
                hasFocus);

        // Setting text and icon after the super call takes effect because DefaultTreeCellRenderer
        // returns itself as the component, so c is this renderer.
        if (value instanceof IconNode) {
            IconNode iconNode = (IconNode) value;
            setText(iconNode.getName());
            setIcon(iconNode.getIcon());
        } else if (value instanceof DefaultMutableTreeNode) {
            // Templates, result templates and properties get fixed icons, while a result sub-panel
            // supplies its own icon.
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof Template) {
                setText(((Template) userObject).getName());
                setIcon(MJ.getIcon("graph_mini"));
            } else if (userObject instanceof ResultTemplate) {
                ResultTemplate template = (ResultTemplate) userObject;
                setIcon(MJ.getIcon("data_table_mini"));
                setText(template.getShortName());
            } else if (userObject instanceof ResultSubPanel) {
                ResultSubPanel panel = (ResultSubPanel) userObject;
                setIcon(panel.getIcon());
                setText(panel.getName());

            } else if (userObject instanceof Property) {
                Property p = (Property) userObject;
                setIcon(MJ.getIcon("default"));
                setText(p.getName());
            }

        }

        // Nodes matching no case keep the text and icon the default renderer set.
        return c;
    }
}
