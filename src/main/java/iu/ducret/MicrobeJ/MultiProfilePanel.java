/*
 * Keeps one ProfilePanel per profile and rebuilds the scrolled list each time the panels change.
 * The panels come from setParameters or from the add button, and the remove button takes them off
 * the end. After each change, updatePanels builds a new vertical container and then reapplies the
 * last enabled state through refreshControls. getParameters reads each panel back in list order,
 * so its array matches the order of the panels.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Settings of the profiles measured on a particle, one ProfilePanel and one Property per profile,
 * shown in their own window.
 */
public class MultiProfilePanel extends JPanel {

    private final ParticlePanel parent;
    private final ArrayList<ProfilePanel> panels = new ArrayList<ProfilePanel>();
    /**
     * Last state given to refreshControls, kept so that updatePanels can give panels created later
     * the same state; it starts false, so everything stays disabled until refreshControls(true).
     */
    private boolean active;

    public MultiProfilePanel(ParticlePanel parent) {
        this.parent = parent;
        initComponents();
    }

    /**
     * One profile panel per Property; a null entry gives a panel with the default settings.
     */
    public void setParameters(Property[] parameters) {
        // Replaces the whole set: the old panels are dropped and one new panel is built per entry,
        // so the count equals parameters.length.
        panels.clear();
        for (Property p : parameters) {
            panels.add(new ProfilePanel(parent, p));
        }
        updatePanels();
    }

    public Property[] getParameters() {
        Property[] parameters = new Property[panels.size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = panels.get(i).getParameters();
        }
        return parameters;
    }

    public void refreshControls(boolean enabled) {
        active = enabled;
        add.setEnabled(enabled);
        // With no panel left, remove is disabled, so it is only enabled when there is a last
        // profile to take off.
        remove.setEnabled(enabled && !panels.isEmpty());
        for (ProfilePanel panel : panels) {
            panel.refreshControls(enabled);
        }
    }

    private void updatePanels() {
        // A new container is built each time rather than emptying the old one, and it becomes the
        // scroll pane's view.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (ProfilePanel p : panels) {
            panel.add(p);
        }
        jScrollPane1.setViewportView(panel);
        // Reapplies the stored state so that a newly added panel gets it and the remove button
        // reflects the new count.
        refreshControls(active);
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        add = new javax.swing.JButton();
        remove = new javax.swing.JButton();

        jLabel1.setText("Profiles");

        add.setToolTipText("Adds a profile");
        remove.setToolTipText("Removes the last profile");

        MorphologyPanel.setListLayout(this, jLabel1, add, remove, jScrollPane1, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Both buttons share one listener; any source other than add is treated as remove.
                if (evt.getSource() == add) {
                    addActionPerformed(evt);
                } else {
                    removeActionPerformed(evt);
                }
            }
        });
    }

    private javax.swing.JButton add;
    private javax.swing.JButton remove;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;

    private void addActionPerformed(java.awt.event.ActionEvent evt) {
        panels.add(new ProfilePanel(parent));
        updatePanels();
    }

    private void removeActionPerformed(java.awt.event.ActionEvent evt) {
        // A call while the list is empty does nothing.
        if (!panels.isEmpty()) {
            panels.remove(panels.size() - 1);
            updatePanels();
        }
    }
}
