/*
 * A menu item for choosing a chart. It shows a title and icon, and its item value is a class name
 * that defaults to the title.
 */
package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Class to create a JMenu item for chart selection
 */
public class JMenuChartItem extends JMenuItem implements JComboBoxMenuItem {
    private final String title;
    private final String className;

    public JMenuChartItem(String title, Icon icon) {
        this(title, icon, title);
    }

    public JMenuChartItem(String title, Icon icon, String className) {
        super(title, icon);
        this.title = title;
        this.className = className;
        setUI(new MicrobeJMenuItemUI());
    }

    public String getClassName(){
        return className;
    }

    @Override
	public Object getItem() {
        // JComboBoxMenu puts this class name, not the title, into its editor.
        return className;
    }
}
