package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A named value whose keys can be listed and offered as column headings in menus.
 */
public interface Headable {

    /**
     * The value itself, unlike get(String), which reads one key.
     */
    public Object get();

    public Object get(String key);

    public void set(String key, Object value);

    /**
     * getName and setName carry the name the value is listed under.
     */
    public String getName();

    public void setName(String name);

    /**
     * Returns the keys, each qualified with the prefix; deep also lists the keys of nested values.
     */
    public Set<String> keys(String prefix, boolean deep);

    public JPopupMenu getJPopupMenu(ActionListener listener);

    /**
     * Returns a menu titled label whose items carry the header as prefix.
     */
    public JMenu getJMenu(String label, String header, ActionListener listener);
}
