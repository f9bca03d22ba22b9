/*
 * An editable combo box whose choices come from a JPopupMenu instead of its own list. setMenuPopup
 * stores the popup and walks it with setListener, so menu items and header menus report clicks to
 * this box. actionPerformed takes the value from the JComboBoxMenuItem source, puts it in the
 * editor and hides the popup. setMenuPopupVisible shows the popup below the field at the field's
 * width.
 */
package iu.ducret.MicrobeJ;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Class to create a JComboBox with a JPopup menu
 */
public class JComboBoxMenu extends JComboBox implements MouseListener, ActionListener {
    private JPopupMenu menuPopup;

    public JComboBoxMenu() {
        setEditable(true);
        setFont(new Font("Tahoma", Font.PLAIN, 10));
        setUI(new MicrobeJComboBoxMenuUI());
        addMouseListener(this);
        setSelectedItem("");
    }

    public void setMenuPopup(JPopupMenu menuPopup) {
        this.menuPopup = menuPopup;
        setListener(menuPopup, this);
    }

    public JPopupMenu getMenuPopup() {
		return menuPopup;
	}

	public void toggleMenuPopup() {
        if (menuPopup != null) {
        }
    }

    public void setMenuPopupVisible(boolean visible) {
        // Passing false does nothing; it does not hide an open popup.
        if (menuPopup != null && visible) {
            // The popup is shown below the box before its size is read. It is then resized to the
            // box's width, keeping its own height.
            menuPopup.show(this, 0, getHeight());
            Dimension size = menuPopup.getSize();
            menuPopup.setPopupSize(getWidth(), size.height);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object src = e.getSource();
        Object item = null;
        if (src instanceof JComboBoxMenuItem)
            item = ((JComboBoxMenuItem) src).getItem();
        // A source that is not a JComboBoxMenuItem, or one whose item is null, leaves the
        // selection and popup untouched.
        if (item != null) {
            setSelectedItem(item);
            menuPopup.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (menuPopup != null && e.getButton() == 1 && e.getX() >= getWidth() - 20) {
        }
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
     * Recursive walk. A JHeaderMenu is checked before JMenuItem, since it is also a JMenuItem. Its
     * single listener is replaced, and the walk descends into its JPopupMenu children. Other
     * JMenuItems, including JHeaderItem, get the listener added, so a second call adds it twice.
     */
    public void setListener(JPopupMenu popupMenu, ActionListener listener) {
        if (popupMenu != null) {
            for (final MenuElement elem : popupMenu.getSubElements()) {
                if (elem instanceof JHeaderMenu) {
                    ((JHeaderMenu) elem).setActionListener(listener);
                    for (final MenuElement menu : ((JHeaderMenu) elem).getSubElements()) {
                        if (menu instanceof JPopupMenu)
                            setListener((JPopupMenu) menu, listener);
                    }
                } else if (elem instanceof JMenuItem)
                    ((JMenuItem) elem).addActionListener(listener);
            }
        }
    }
}
