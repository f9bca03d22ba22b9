/*
 * Tree node that keeps a display name and an optional icon, falling back to MJ's default icon when
 * none was given, for IconTreeRenderer to draw.
 */
package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class IconNode extends DefaultMutableTreeNode {

    private final String name;
    private final Icon icon;

    public IconNode(String name) {
        this(name, null);
    }

    public IconNode(String name, Icon icon) {
        super(name);
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return (icon != null) ? icon : MJ.getIcon("default");
    }
}
