/*
 * A menu that also acts as a selectable header. A mouse click on the menu itself sends an
 * ActionEvent, with this menu as source, to a single listener. getItem gives the prefixed title
 * that JComboBoxMenu puts in its editor.
 */
package iu.ducret.MicrobeJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Class to create a JMenu with a MicrobeJMenuUI rendering
 */
public class JHeaderMenu extends JMenu implements MouseListener, JComboBoxMenuItem {
    private final String title;
    private final String prefix;
    private ActionListener listener;

    public JHeaderMenu(String title, Icon icon, ActionListener listener) {
        this(title, icon, "", listener);
    }

    public JHeaderMenu(String title, Icon icon, String prefix, ActionListener listener) {
        // The shown text is the title followed by seven spaces. getHeader uses the title without
        // them.
        super(title + "       ");
        this.title = title;
        // prefix must be non-null. "cell" becomes "cell.", while "cell." and "" stay as they are.
        this.prefix = prefix.length() == 0 || prefix.endsWith(".") ? prefix : prefix + ".";
        this.listener = listener;
        addMouseListener(this);
        setUI(new MicrobeJMenuUI());
    }

    public void setActionListener(ActionListener listener){
        // Replaces any earlier listener. JComboBoxMenu.setListener uses this so header clicks
        // reach the combo box.
        this.listener = listener;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        // The event has id 0 and an empty command; only its source carries meaning.
        if(listener != null)
            listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Same prefix-and-title rule as JHeaderItem.
     */
    public String getHeader(){
        return prefix + title;
    }

    @Override
    public Object getItem() {
        return getHeader();
    }
}
