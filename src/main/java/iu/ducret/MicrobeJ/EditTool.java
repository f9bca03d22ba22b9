/*
 * Holds one toolbar button's icon, tooltip and shortcut, which EditListPanelTool turns into a
 * button.
 */
package iu.ducret.MicrobeJ;

import javax.swing.ImageIcon;

public class EditTool {

    public ImageIcon icon;
    public String tip;
    public String key;

    public EditTool(ImageIcon icon, String tip, String key) {
        this.icon = icon;
        setTip(tip, key);
    }


    public EditTool(String iconPath, String tip, String key) {
        // An empty or null path gives no icon, which leaves the tool's button disabled.
        this.icon = (iconPath != null && iconPath.length() > 0) ? new ImageIcon(getClass().getResource(iconPath + ".gif")) : null;
        setTip(tip, key);
    }

    public final void setTip(String tip, String key) {
        this.tip = tip;
        // Example: key "d" and tip "Delete" give "[d] Delete"; an empty key leaves the tip
        // unchanged.
        this.tip = (key.length() > 0) ? "[" + key + "] " + this.tip : this.tip;
        this.key = key;
    }

}
