package iu.ducret.MicrobeJ;

import javax.swing.Icon;

/**
 * Interface to add JComboBox items with Icon and label
 */
public interface JComboBoxIconItem {
    /**
     * Icon drawn beside the label in the combo list.
     */
    Icon getIcon();

    /**
     * Text shown for the item.
     */
    String getLabel();
}
