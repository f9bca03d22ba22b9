package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Class to add Header items to menu title with MicrobeJMenuItemUI rendering
 */
public class JHeaderItem extends JMenuItem implements JComboBoxMenuItem {
    private final String title;
    private final String prefix;

    public JHeaderItem(String title, Icon icon, ActionListener listener) {
        this(title, icon, "", listener);
    }

    public JHeaderItem(String title, Icon icon, String prefix, ActionListener listener) {
        super(title, icon);
        this.title = title;
        // prefix must be non-null and gets a trailing dot. For example, "cell" with "Length" gives
        // the header "cell.Length"; an empty prefix gives "Length".
        this.prefix = prefix.length() == 0 || prefix.endsWith(".") ? prefix : prefix + ".";
        if (listener != null)
            addActionListener(listener);
        setUI(new MicrobeJMenuItemUI());
    }

    @Override
	public Object getItem() {
        return getHeader();
    }

    /**
     * Returned as the combo selection.
     */
    public String getHeader(){
        return prefix + title;
    }
}
