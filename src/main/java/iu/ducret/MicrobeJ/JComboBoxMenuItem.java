package iu.ducret.MicrobeJ;

/**
 * Interface to add JComboBoxMenu items
 */
public interface JComboBoxMenuItem {
    /**
     * Value placed in the combo when this entry is chosen.
     */
    Object getItem();
}
