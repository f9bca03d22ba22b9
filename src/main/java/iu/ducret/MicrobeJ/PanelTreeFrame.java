package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;

/**
 * Frame showing a PanelTreeList as a tree beside its panels. A row of option buttons switches the
 * tree between views (option 0 is the list itself); each option has action buttons. Files can be
 * dropped onto the frame.
 */
public class PanelTreeFrame extends JFrame implements DropperListener {

    /**
     * Index of the option shown.
     */
    protected int option;
    /**
     * Action buttons of the option shown.
     */
    protected JButton[] optionsActions;

    public PanelTreeFrame(String title, PanelTreeList list) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Installs the ImageJ tools used in this frame.
     */
    public void setTools() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void toolOptionAction1() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void toolOptionAction2() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void toolOptionAction3() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void toolOptionAction4() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getOptionCount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Icon getOptionIcon(int i) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getOptionToolTip(int i) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Icon of the action button j of the option i.
     */
    public Icon getOptionActionIcon(int i, int j) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getOptionActionToolTip(int i, int j) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Tree shown for the option i.
     */
    public DefaultTreeModel getTreeModel(int i) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JButton getJButtonOption(int i) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Shows the option i.
     */
    public void selectActiveOption(int i) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Rebuilds the tree of the option shown.
     */
    public void updateOptionList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateImages() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSelectedTreeRow(int row) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getWindowType() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void loadFile(String[] paths) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void setStatus(String status) {
        throw new UnsupportedOperationException("not written yet");
    }
}
