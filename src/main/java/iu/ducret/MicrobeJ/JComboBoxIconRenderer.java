/*
 * Renders combo-box list cells with one reused label, using the list's selection colors.
 * JComboBoxIconItem values show their icon and label, and other values show as plain text.
 */
package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Class to render a JComboBox with icons items
 */
public class JComboBoxIconRenderer extends JLabel implements ListCellRenderer {
    public JComboBoxIconRenderer() {
        setOpaque(true);
        setHorizontalAlignment(JLabel.LEFT);
        setVerticalAlignment(CENTER);
    }

    @Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		//Set the icon and text.
		if (value instanceof JComboBoxIconItem) {
			final JComboBoxIconItem item = (JComboBoxIconItem) value;
			setIcon(item.getIcon());
			setText(item.getLabel());
		} else
			setText(value == null ? "" : value.toString());
		// The same label is returned for every cell, so each call sets colors and text afresh. A
		// null value shows as empty text.
		return this;
	}

    @Override
    public Dimension getMinimumSize() {
        // Fixed minimum of 40 by 20 pixels, whatever the content.
        return new Dimension(40, 20);
    }
}
