/*
 * Edits a list of particle types, one row per type with a title field, a criterion field with
 * completion and a colour button. The rows live in three parallel lists that setParameters
 * rebuilds from three arrays and getParameters turns back into arrays. The Add button appends a
 * row with a numbered title, an empty criterion and the current main colour; Remove drops the last
 * row. After every change updateRows rebuilds the scrolled row panel and applies the last enabled
 * state, so new rows follow the same switch as old ones.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings that sort particles into types by criteria on their properties, shown in their own
 * window: one row per type, with its title, its criterion and its colour (TYPE_TITLE,
 * TYPE_CRITERIUM and TYPE_COLOR, as ShapeFilter reads them).
 */
public class TypePanel extends JPanel {

    private final ParticlePanel parent;
    /**
     * The three lists are parallel: the same index is the same row, so every add or remove touches
     * all three.
     */
    private final ArrayList<JTextField> titles = new ArrayList<JTextField>();
    private final ArrayList<JTextField> criteria = new ArrayList<JTextField>();
    private final ArrayList<ColorSelector> colors = new ArrayList<ColorSelector>();
    /**
     * Only rows added after setAutoTextField take the new list; existing criterion fields keep the
     * one they were built with.
     */
    private ArrayList<String> names = new ArrayList<String>();
    /**
     * Used only for rows added with the Add button.
     */
    private Color mainColor = Color.YELLOW;
    /**
     * Remembered so that updateRows can give rebuilt rows the current enabled state.
     */
    private boolean active;

    /**
     * Starts with no rows and, with active false, with both buttons disabled.
     */
    public TypePanel(ParticlePanel parent) {
        this.parent = parent;
        initComponents();
        updateRows();
    }

    /**
     * Names offered by completion in the criteria fields of the types added from now on.
     */
    public void setAutoTextField(ArrayList<String> names) {
        this.names = names;
    }

    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // A missing key gives an empty array, and so no rows.
        String[] title = (String[]) p.get("TYPE_TITLE", new String[0]);
        String[] criterium = (String[]) p.get("TYPE_CRITERIUM", new String[0]);
        Color[] color = (Color[]) p.get("TYPE_COLOR", new Color[0]);
        titles.clear();
        criteria.clear();
        colors.clear();
        // The row count comes from TYPE_TITLE; TYPE_CRITERIUM and TYPE_COLOR must have at least as
        // many entries or the loop throws.
        for (int i = 0; i < title.length; i++) {
            addType(title[i], criterium[i], color[i]);
        }
        // Rows are rebuilt once, after all of them are added.
        updateRows();
    }

    /**
     * Writes the type settings into the given Property, or into a new one when it is null, and
     * returns it.
     */
    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // With no rows the three arrays are empty, which setParameters reads back as no rows.
        int n = titles.size();
        String[] title = new String[n];
        String[] criterium = new String[n];
        Color[] color = new Color[n];
        for (int i = 0; i < n; i++) {
            title[i] = titles.get(i).getText();
            criterium[i] = criteria.get(i).getText();
            color[i] = colors.get(i).getColor();
        }
        p.set("TYPE_TITLE", title);
        p.set("TYPE_CRITERIUM", criterium);
        p.set("TYPE_COLOR", color);
        return p;
    }

    public void refreshControls(boolean enabled) {
        active = enabled;
        add.setEnabled(enabled);
        // Remove is offered only when there is a row to drop.
        remove.setEnabled(enabled && !titles.isEmpty());
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setEnabled(enabled);
            criteria.get(i).setEnabled(enabled);
            colors.get(i).setEnabled(enabled);
        }
    }

    /**
     * The colour given to the types added from now on.
     */
    public void setMainColor(Color color) {
        mainColor = color;
    }

    private void addType(String title, String criterium, Color color) {
        JTextField tTitle = new JTextField(title);
        // Completion uses the current names list, and the listed characters are those of the
        // criterion syntax: space, separators and operators.
        JTextField tCriterium = new AutoTextField(names, new Character[]{' ', ';', '>', '<', '=', '&', '|', '+', '-', '*', '/'});
        tCriterium.setText(criterium);
        tCriterium.getDocument().addDocumentListener(new JTextFieldListener(tCriterium, JTextFieldListener.CRITERIA));
        for (JTextField text : new JTextField[]{tTitle, tCriterium}) {
            text.setFont(new Font("Tahoma", 0, 10)); // NOI18N
            text.setUI(new MicrobeJTextUI());
        }
        JButton bColor = new JButton();
        // No margin, so the colour fills the small button.
        bColor.setMargin(new Insets(0, 0, 0, 0));
        ColorSelector selector = new ColorSelector(bColor);
        selector.setColor(color);
        // Appended together to keep the three lists aligned.
        titles.add(tTitle);
        criteria.add(tCriterium);
        colors.add(selector);
    }

    private void updateRows() {
        JComponent[][] rows = new JComponent[titles.size()][];
        for (int i = 0; i < rows.length; i++) {
            // Each row shows its title, criterion and colour button, in that order.
            rows[i] = new JComponent[]{titles.get(i), criteria.get(i), colors.get(i).getButton()};
        }
        // A new panel replaces the viewport each time, so rows removed from the lists disappear
        // from the view.
        JPanel panel = new JPanel();
        MorphologyPanel.setRowLayout(panel, rows);
        jScrollPane1.setViewportView(panel);
        // New rows take the current state; for example a row added while active is true comes up
        // editable.
        refreshControls(active);
        revalidate();
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        add = new javax.swing.JButton();
        remove = new javax.swing.JButton();

        jLabel1.setText("Types");
        setPreferredSize(new java.awt.Dimension(330, 180));

        add.setToolTipText("Adds a type: a title, a criterion on the particle properties and a colour");
        remove.setToolTipText("Removes the last type");

        // One listener serves both buttons and tells them apart by the event source.
        MorphologyPanel.setListLayout(this, jLabel1, add, remove, jScrollPane1, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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
        // The title is numbered from the row count: with two rows the new one is "Type 3". After a
        // removal a number can come back.
        addType("Type " + (titles.size() + 1), "", mainColor);
        updateRows();
    }

    private void removeActionPerformed(java.awt.event.ActionEvent evt) {
        // The guard covers a call when the list is already empty.
        if (!titles.isEmpty()) {
            int last = titles.size() - 1;
            titles.remove(last);
            criteria.remove(last);
            colors.remove(last);
            updateRows();
        }
    }
}
