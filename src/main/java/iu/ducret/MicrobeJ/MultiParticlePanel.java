package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A group of particle panels of the same kind, shown together, one under the other. Each panel
 * knows the group, its index in it and the labels of the whole group.
 */
public class MultiParticlePanel extends JPanel {

    /**
     * List order is both display order and index order; every change goes through updatePanels so
     * the two never drift apart.
     */
    private final ArrayList<ParticlePanel> panels = new ArrayList<ParticlePanel>();

    public MultiParticlePanel() {
        initComponents();
    }

    public void addPanel(ParticlePanel panel) {
        panels.add(panel);
        updatePanels();
    }

    /**
     * Closes the panel and takes it out of the group.
     */
    public void removePanel(ParticlePanel panel) {
        panel.close();
        panels.remove(panel);
        updatePanels();
    }

    /**
     * Closes and takes out every panel.
     */
    public void clear() {
        for (ParticlePanel panel : panels) {
            panel.close();
        }
        panels.clear();
        updatePanels();
    }

    /**
     * Rebuilds the view in list order and renumbers the panels from 0, so that removing a panel
     * moves the next ones up.
     */
    public final void updatePanels() {
        removeAll();
        final ParticlePanel[] list = getPanels();
        // Labels of the whole group are built first, so each panel receives all of them; a panel
        // labelled "X" at index 0 is shown as "X 1".
        final String[] labels = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            labels[i] = list[i].getLabel() + " " + (i + 1);
        }
        for (int i = 0; i < list.length; i++) {
            list[i].setMultiParent(this);
            list[i].setIndex(i);
            list[i].setListPanel(list);
            list[i].updateLabels(labels);
            add(list[i]);
        }
        // Panels open only after every one has its index and the full list, so none opens with a
        // stale position.
        for (ParticlePanel panel : list) {
            panel.open();
        }
        revalidate();
        repaint();
    }

    /**
     * Number of panels in the group; with active, only the active ones.
     */
    public int getCount(boolean active) {
        int count = 0;
        for (ParticlePanel panel : panels) {
            if (!active || panel.isActive()) {
                count++;
            }
        }
        return count;
    }

    public ParticlePanel[] getPanels() {
        // A new array each call, so changing it leaves the group unchanged.
        return panels.toArray(new ParticlePanel[0]);
    }

    /**
     * Whether the panel at this index is the first active panel of the group.
     */
    public boolean isFirstActive(int index) {
        // Only the first active panel decides; inactive panels before it are skipped. With no
        // active panel every index gives false.
        for (int i = 0; i < panels.size(); i++) {
            if (panels.get(i).isActive()) {
                return i == index;
            }
        }
        return false;
    }

    private void initComponents() {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
