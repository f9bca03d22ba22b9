/*
 * Runs a statistics panel. Swing controls pick a statistic, the data columns it runs over, two
 * split selections and a filter text. getParameters packs them into a Property, and updateData
 * passes that to a new ResultStat whose table model fills the scrolling table. Extra columns live
 * in the properties list, mirrored into ten fixed text rows with remove buttons: refreshProperties
 * reads edited text back into the list, and refreshControl writes the list out and sets which
 * controls are enabled, so every list change goes read, change, redraw. setStatMode saves and
 * restores the column choice when the statistic moves to or from count and percentage, which take
 * no columns.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Holds one Result for its whole life. Every recomputation builds a fresh ResultStat from it, and
 * the panel can hand a duplicate of the current one back to that Result as a separate panel.
 */
public class ResultStatPanel extends PanelTree {
    
    /**
     * Supplies the object model for the popup menus and the full heading list used when *all* is
     * chosen. It also receives duplicated stat panels.
     */
    private final Result result;
    /**
     * Last computed statistics. It stays null until updateData runs while the panel is active,
     * which is why displaySubPanel checks it before duplicating.
     */
    private ResultStat rStat;
    /**
     * Shows the model of rStat. Until the first update it holds a one-cell model with a single
     * blank column.
     */
    public JTable table;
    /**
     * Row i of textProperty and removeButton pairs with properties.get(i). With ten slots, at most
     * ten extra columns can be shown, and refreshControl disables AddProperty once ten are used.
     */
    private final JTextField textProperty[];
    /**
     * The button in row i calls removeProperty(i + 1), because removeProperty counts rows from 1.
     */
    private final JButton removeButton[];
    /**
     * Extra data columns in display order, kept free of duplicates by addProperty. Its size
     * decides how many text rows refreshProperties reads back.
     */
    private ArrayList<String> properties;
    /**
     * Column selection that setStatMode saves when count or percentage is picked and restores when
     * another statistic returns. It starts as *all*.
     */
    private Object pTemp;
    /**
     * True when the last mode passed to setStatMode was neither count nor percentage. It starts
     * false, so the first column-based mode takes the restore branch.
     */
    private boolean aTemp;
    /**
     * Copy of the properties list saved together with pTemp. It starts empty, so the first restore
     * adds no rows.
     */
    private String[] pTemp2;
    
    /** Creates new form ResultStatPanel */
    public ResultStatPanel(Result result, boolean active) {
        // The active flag is set before anything that reaches updatePanel or updateData, because
        // both do nothing while the panel is inactive.
        this.setActive(active);
        // Creates every component and wires the listeners; all later lines use those fields.
        initComponents();
        // The row arrays and the list are built before any combo model is set, because combo
        // actions reach setStatMode and refreshControl, which index them.
        textProperty = new JTextField[]{property1, property2, property3, property4, property5, property6, property7, property8, property9, property10};
        removeButton = new JButton[]{removeProperty1, removeProperty2, removeProperty3, removeProperty4, removeProperty5, removeProperty6, removeProperty7, removeProperty8, removeProperty9, removeProperty10};
        properties = new ArrayList<String> ();
        // result must be assigned before setComboBoxMenu and setParameters, which both read it.
        this.result = result;
        update.setIcon(MJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(MJ.getIcon("sub_panel_mini"));
        // getParameters stores the selected index, not the name, so the order of
        // Result.STATISTIC_NAME is what a saved STAT value refers to.
        setComboBoxModel(statName, new DefaultComboBoxModel(Result.STATISTIC_NAME));
        // The table exists before setParameters runs at the end, because that call can reach
        // updateData, which replaces the table model.
        table = new MicrobeJTable(new DefaultTableModel(new Object[][]{{null}}, new String[]{""}));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollTable.setViewportView(table);
        filter.setUI(new MicrobeJTextUI());
        statName.setUI(new MicrobeJComboBoxUI());
        update.setUI(new MicrobeJButtonUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        // All ten rows start hidden; refreshControl shows only as many rows as the list holds.
        for (JTextField t : textProperty) {
            t.setUI(new MicrobeJTextUI());
            t.setVisible(false);
        }
        for (JButton b : removeButton) {
            b.setUI(new MicrobeJOptionButtonUI());
            b.setVisible(false);
        }
        AddProperty.setUI(new MicrobeJOptionButtonUI());
        AddProperty1.setUI(new MicrobeJOptionButtonUI());
        AddProperty2.setUI(new MicrobeJOptionButtonUI());
        jScrollTable.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollTable.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        setComboBoxMenu();
        jLabel19.setIcon(MJ.getIcon("splitV"));
        jLabel20.setIcon(MJ.getIcon("splitH"));
        // Defaults for the first restore in setStatMode: select *all* and add no extra rows.
        pTemp = "*all*";
        pTemp2 = new String[0];
        // A null Property loads the defaults: first statistic, and *none* for the column and both
        // splits. updatePanel then rebuilds the menus and computes the table if the panel is
        // active.
        setParameters(null);
    }
    
    /**
     * Rebuilds the popup menus from the current object model of result. The column menu offers the
     * *all* and *none* markers; each split menu offers only *none*. The casts rely on
     * initComponents creating these three combos as JComboBoxMenu.
     */
    public final void setComboBoxMenu() {
        ((JComboBoxMenu) statProperties).setMenuPopup(result.getModel().getObjectMenu("*all*", "*none*"));
        ((JComboBoxMenu) subGroupH).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        ((JComboBoxMenu) subGroupV).setMenuPopup(result.getModel().getObjectMenu("*none*"));
    }
    
    @Override
    public void updatePanel() {
        // Does nothing when inactive or without a Result. Otherwise it refreshes the menus before
        // recomputing, so updateData reads selections made against the current model.
        if (isActive() && result != null) {
            setComboBoxMenu();
            updateData();
        }
    }
    
    /**
     * Adds the column chosen in statProperties as a new row and redraws. refreshProperties runs
     * first so text typed into visible rows is kept; otherwise refreshControl would overwrite it
     * with stale list values. *all* is refused, and a name already present is not added again: a
     * list of [Length] with Length selected stays [Length].
     */
    public void addProperty() {
        refreshProperties();
        String item = getComboBoxSelectedItem(statProperties);
        if (!"*all*".equals(item) && !properties.contains(item)) {
            properties.add(getComboBoxSelectedItem(statProperties));
            refreshControl();
        }
    }
    
    /**
     * Removes row n, counted from 1 like the buttons. For example, removeProperty(3) drops index
     * 2, and the rows below move up one on the redraw. Edits are read back first for the same
     * reason as in addProperty. An n outside 1 to the list size makes ArrayList.remove throw.
     */
    public void removeProperty(int n) {
        refreshProperties();
        properties.remove(n - 1);
        refreshControl();
    }
    
    /**
     * Replaces the list with the current text of the first size() text fields, so an edit typed
     * into a row becomes the stored name. Only the count carries over: with two entries it reads
     * property1 and property2, and ignores later fields even if they hold text.
     */
    public void refreshProperties() {
        int nProperties = properties.size();
        properties = new ArrayList<String> ();
        for (int i = 0; i < nProperties; i++) {
            properties.add(textProperty[i].getText());
        }
    }
    
    /**
     * Runs when the statistic combo fires; b2 is true for any mode other than count and
     * percentage. Leaving a column-based mode (aTemp true, b2 false) saves the column choice and
     * rows, clears the list and selects Item. Coming back (aTemp false, b2 true) restores both.
     * Moving between two column-based modes, or between count and percentage, only redraws. aTemp
     * is set last, so the next call compares against this mode.
     */
    public void setStatMode(String mode) {
        boolean b2 = !"count".equals(mode) && !"percentage".equals(mode);
        if (!b2 && aTemp) {
            pTemp = statProperties.getSelectedItem();
            pTemp2 = properties.toArray(new String[0]);
            properties.clear();
            statProperties.setSelectedItem("Item");
        } else if (b2 && !aTemp) {
            statProperties.setSelectedItem(pTemp);
            properties.addAll(Arrays.asList(pTemp2));
        }
        refreshControl();
        aTemp = b2;
    }
    
    /**
     * Sets the enabled state of the split combos and the column combo from the current statistic
     * and column choice, then redraws the extra rows from the list.
     */
    public void refreshControl() {
        
        String item = getComboBoxSelectedItem(statName);
        // b is true when the statistic takes data columns, meaning it is neither count nor
        // percentage.
        boolean b = !"count".equals(item) && !"percentage".equals(item);
        
        // b2 is true when columns are chosen, either *all* in the column combo or at least one
        // extra row, and the statistic also uses columns.
        boolean b2 = ("*all*".equals(statProperties.getSelectedItem()) ||
                properties.size() > 0) && b;
        
        // b3 and b4 test the statistic combo's own selection for the *all* and *none* markers.
        boolean b3 = "*all*".equals(statName.getSelectedItem());
        boolean b4 = "*none*".equals(statName.getSelectedItem());
        
        // Each branch that disables a split combo also resets it to *none*, so a disabled split
        // never passes a stale value to getParameters. For example, with b2 true and b3 false,
        // subGroupV is turned off and cleared, and subGroupH stays on unless b4 is true.
        if (b2 && b3) {
            subGroupH.setEnabled(false);
            subGroupV.setEnabled(false);
            subGroupV.setSelectedItem("*none*");
            subGroupH.setSelectedItem("*none*");
        } else if (!b2 && b3) {
            subGroupV.setEnabled(true);
            subGroupH.setEnabled(false);
            subGroupH.setSelectedItem("*none*");
        } else if (b2 && !b3) {
            subGroupV.setEnabled(false);
            subGroupV.setSelectedItem("*none*");
            subGroupH.setEnabled(!b4);
        } else {
            subGroupH.setEnabled(!b4);
            subGroupV.setEnabled(true);
        }
        
        // The column combo is usable only for statistics that take columns.
        statProperties.setEnabled(b);
        
        // All rows are hidden first and then one is shown per entry, so removing an entry leaves
        // no stale row visible.
        for (int i = 0; i < textProperty.length; i++) {
            textProperty[i].setVisible(false);
            removeButton[i].setVisible(false);
        }
        
        String[] s = properties.toArray(new String[0]);
        // Row i shows entry i. The list must hold at most ten entries, or textProperty[i] runs
        // past the array.
        for (int i = 0; i < s.length; i++) {
            textProperty[i].setVisible(true);
            textProperty[i].setText(s[i]);
            removeButton[i].setVisible(true);
        }
        
        // Adding stays possible only while the statistic takes columns and fewer than ten rows are
        // used, which keeps the list inside the ten rows.
        AddProperty.setEnabled(b && properties.size() < 10);
    }
    
    /**
     * Builds a new ResultStat from the current parameters on every call and points the table at
     * its model. While the panel is inactive, neither rStat nor the table changes.
     */
    public void updateData() {
        if (isActive()) {
            rStat = new ResultStat(result, getParameters());
            table.setModel(rStat.getStatModel());
        }
    }
    
    @Override
    public final void setParameters(Property p) {
        // p2.getI and p2.getS supply the given fallback when p is null or lacks the key.
        Property p2 = p != null ? p : new Property();
        statName.setSelectedIndex(p2.getI("STAT", 0));
        // The column is applied after the statistic, because selecting the statistic can fire
        // setStatMode, which moves the column combo. Applying it here lets the stored value win.
        statProperties.setSelectedItem(p2.getS("HEADING_LABEL", "*none*"));
        subGroupH.setSelectedItem(p2.getS("SERIE", "*none*"));
        subGroupV.setSelectedItem(p2.getS("GROUP", "*none*"));
        filter.setText(p2.getS("FILTER"));
        updatePanel();
    }
    
    public Property getParameters() {
        Property p = new Property();
        
        String item = getComboBoxSelectedItem(statName);
        String head = getComboBoxSelectedItem(statProperties);
        // This local array shadows the field of the same name; the field is reached through
        // this.properties.
        String[] properties;
        
        if ("count".equals(item) || "percentage".equals(item)) {
            properties = new String[]{"@item"};
        } else if ("*all*".equals(head)) {
            properties = result.getObjectHeading();
        } else {
            // Reads edits back into the field before the union, so names typed into rows count.
            refreshProperties();
            // The HashSet drops duplicates and does not keep order. Rows [Length, Width] with
            // Length selected give a two-element HEADING in unspecified order, while
            // HEADING_LABELS stays [Length, Width].
            Set<String> pSet = new HashSet<String> ();
            pSet.addAll(this.properties);
            pSet.add(head);
            properties = pSet.toArray(new String[0]);
        }
        
        // STAT is stored as an index to match the setSelectedIndex call in setParameters.
        p.set("STAT", statName.getSelectedIndex());
        p.set("SERIE", getComboBoxSelectedItem(subGroupH));
        p.set("GROUP", getComboBoxSelectedItem(subGroupV));
        p.set("HEADING", properties);
        p.set("HEADING_LABELS", this.properties.toArray(new String[0]));
        p.set("HEADING_LABEL", head);
        p.set("FILTER", filter.getText());
        return p;
    }
    
    @Override
    public void close() {
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first, then given fonts and listeners, then laid out.
        // statProperties, subGroupH and subGroupV are created as JComboBoxMenu so that
        // setComboBoxMenu can cast them.
        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        statName = new JComboBox();
        subGroupH = new JComboBoxMenu();
        subGroupV = new JComboBoxMenu();
        displaySubPanel = new JButton();
        update = new JButton();
        jLabel26 = new JLabel();
        filter = new JTextField();
        jPanel3 = new JPanel();
        statProperties = new JComboBoxMenu();
        property1 = new JTextField();
        removeProperty1 = new JButton();
        AddProperty = new JButton();
        property2 = new JTextField();
        property3 = new JTextField();
        property4 = new JTextField();
        property5 = new JTextField();
        property6 = new JTextField();
        property7 = new JTextField();
        property8 = new JTextField();
        property9 = new JTextField();
        property10 = new JTextField();
        removeProperty2 = new JButton();
        removeProperty3 = new JButton();
        removeProperty4 = new JButton();
        removeProperty5 = new JButton();
        removeProperty6 = new JButton();
        removeProperty7 = new JButton();
        removeProperty8 = new JButton();
        removeProperty9 = new JButton();
        removeProperty10 = new JButton();
        AddProperty1 = new JButton();
        AddProperty2 = new JButton();
        jPanel2 = new JPanel();
        jScrollTable = new JScrollPane();

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel15.setText("Stat.:");

        jLabel18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel18.setText("Data:");

        jLabel19.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setText("Split");
        jLabel19.setHorizontalTextPosition(SwingConstants.LEFT);

        jLabel20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setText("Split");
        jLabel20.setHorizontalTextPosition(SwingConstants.LEFT);

        statName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Changing the statistic goes through setStatMode, which saves or restores the column
        // choice.
        statName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statNameActionPerformed(evt);
            }
        });

        subGroupH.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The split combos have empty handlers, so a split change takes effect only at the next
        // update.
        subGroupH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupHActionPerformed(evt);
            }
        });

        subGroupV.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subGroupV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupVActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        statProperties.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Picking a column only refreshes control states; it does not recompute the table.
        statProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statPropertiesActionPerformed(evt);
            }
        });

        property1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The row handlers are empty: pressing Enter in a row does nothing, and its text is read
        // only when refreshProperties runs.
        property1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                property1ActionPerformed(evt);
            }
        });

        removeProperty1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty1.setText("-");
        removeProperty1.setMargin(new Insets(0, 0, 0, 0));
        // Each remove button passes its own 1-based row number to removeProperty.
        removeProperty1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty1ActionPerformed(evt);
            }
        });

        AddProperty.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty.setText("+");
        AddProperty.setMargin(new Insets(0, 0, 0, 0));
        // The + button adds the combo's current column as a new row.
        AddProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AddPropertyActionPerformed(evt);
            }
        });

        property2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        property2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                property2ActionPerformed(evt);
            }
        });

        property3.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property4.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property5.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property6.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property7.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property8.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property9.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property10.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        removeProperty2.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty2.setText("-");
        removeProperty2.setMargin(new Insets(0, 0, 0, 0));
        removeProperty2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty2ActionPerformed(evt);
            }
        });

        removeProperty3.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty3.setText("-");
        removeProperty3.setMargin(new Insets(0, 0, 0, 0));
        removeProperty3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty3ActionPerformed(evt);
            }
        });

        removeProperty4.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty4.setText("-");
        removeProperty4.setMargin(new Insets(0, 0, 0, 0));
        removeProperty4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty4ActionPerformed(evt);
            }
        });

        removeProperty5.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty5.setText("-");
        removeProperty5.setMargin(new Insets(0, 0, 0, 0));
        removeProperty5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty5ActionPerformed(evt);
            }
        });

        removeProperty6.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty6.setText("-");
        removeProperty6.setMargin(new Insets(0, 0, 0, 0));
        removeProperty6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty6ActionPerformed(evt);
            }
        });

        removeProperty7.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty7.setText("-");
        removeProperty7.setMargin(new Insets(0, 0, 0, 0));
        removeProperty7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty7ActionPerformed(evt);
            }
        });

        removeProperty8.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty8.setText("-");
        removeProperty8.setMargin(new Insets(0, 0, 0, 0));
        removeProperty8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty8ActionPerformed(evt);
            }
        });

        removeProperty9.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty9.setText("-");
        removeProperty9.setMargin(new Insets(0, 0, 0, 0));
        removeProperty9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty9ActionPerformed(evt);
            }
        });

        removeProperty10.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty10.setText("-");
        removeProperty10.setMargin(new Insets(0, 0, 0, 0));
        removeProperty10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty10ActionPerformed(evt);
            }
        });

        // jPanel3 stacks the ten column rows above the column combo. The text fields share a
        // 147-pixel column with 12-pixel buttons beside them, and every row is 20 pixels high with
        // no gaps.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property2, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property3, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property4, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property5, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property6, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property7, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property8, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property9, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property10, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statProperties, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows run from 1 to 10 top to bottom, followed by the combo with the + button, so the
        // visible rows sit above the combo.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statProperties, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
        );

        // AddProperty1 and AddProperty2 get no text or listener here; they only sit beside the
        // split combos.
        AddProperty1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty1.setMargin(new Insets(0, 0, 0, 0));

        AddProperty2.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty2.setMargin(new Insets(0, 0, 0, 0));

        // jPanel1 is the control column: the statistic with its update and duplicate buttons, the
        // column block, the two splits and the filter. Each line is 20 pixels tall with 2-pixel
        // gaps.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel15, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel18, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(statName, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel19, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel20, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                                    .addComponent(subGroupV, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subGroupH, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, 0)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(AddProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(AddProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))))))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(statName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // jPanel2 is an empty bordered panel that takes up the leftover height under the controls.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 221, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 101, Short.MAX_VALUE)
        );

        jScrollTable.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // The table fills the left side and stretches, while the control column keeps its
        // preferred width on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollTable, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jScrollTable)
        );
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Routing this handler through setStatMode keeps the saved column state in step with the
     * statistic.
     */
    private void statNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_statNameActionPerformed
        setStatMode(getComboBoxSelectedItem(statName));
    }//GEN-LAST:event_statNameActionPerformed
    
    private void statPropertiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_statPropertiesActionPerformed
        refreshControl();
    }//GEN-LAST:event_statPropertiesActionPerformed
    
    private void subGroupHActionPerformed(ActionEvent evt) {//GEN-FIRST:event_subGroupHActionPerformed
    }//GEN-LAST:event_subGroupHActionPerformed
    
    private void subGroupVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_subGroupVActionPerformed
    }//GEN-LAST:event_subGroupVActionPerformed
    
    /**
     * Swaps the button icon, then recomputes with the current controls.
     */
    private void updateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateActionPerformed
        update.setIcon(MJ.getIcon("refresh_small"));
        updateData();
    }//GEN-LAST:event_updateActionPerformed
    
    /**
     * Recomputes first so the copy matches the controls, then gives result a duplicate, so later
     * recomputations here do not touch it. Nothing is added while rStat is null, as happens when
     * the panel has been inactive throughout.
     */
    private void displaySubPanelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_displaySubPanelActionPerformed
        updateData();
        if (rStat != null) {
            result.addPanel(rStat.duplicate());
        }
    }//GEN-LAST:event_displaySubPanelActionPerformed
    
    /**
     * Row 1 becomes list index 0 inside removeProperty; the nine handlers below follow the same
     * mapping.
     */
    private void removeProperty1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty1ActionPerformed
        removeProperty(1);
    }//GEN-LAST:event_removeProperty1ActionPerformed
    
    private void AddPropertyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_AddPropertyActionPerformed
        addProperty();
    }//GEN-LAST:event_AddPropertyActionPerformed
    
    private void removeProperty2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty2ActionPerformed
        removeProperty(2);
    }//GEN-LAST:event_removeProperty2ActionPerformed
    
    private void removeProperty3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty3ActionPerformed
        removeProperty(3);
    }//GEN-LAST:event_removeProperty3ActionPerformed
    
    private void removeProperty4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty4ActionPerformed
        removeProperty(4);
    }//GEN-LAST:event_removeProperty4ActionPerformed
    
    private void removeProperty5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty5ActionPerformed
        removeProperty(5);
    }//GEN-LAST:event_removeProperty5ActionPerformed
    
    private void removeProperty6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty6ActionPerformed
        removeProperty(6);
    }//GEN-LAST:event_removeProperty6ActionPerformed
    
    private void removeProperty7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty7ActionPerformed
        removeProperty(7);
    }//GEN-LAST:event_removeProperty7ActionPerformed
    
    private void removeProperty8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty8ActionPerformed
        removeProperty(8);
    }//GEN-LAST:event_removeProperty8ActionPerformed
    
    private void removeProperty9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty9ActionPerformed
        removeProperty(9);
    }//GEN-LAST:event_removeProperty9ActionPerformed
    
    private void removeProperty10ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeProperty10ActionPerformed
        removeProperty(10);
    }//GEN-LAST:event_removeProperty10ActionPerformed
    
    private void property2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_property2ActionPerformed
    }//GEN-LAST:event_property2ActionPerformed
    
    private void property1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_property1ActionPerformed
    }//GEN-LAST:event_property1ActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton AddProperty;
    private JButton AddProperty1;
    private JButton AddProperty2;
    /**
     * Recomputes, then adds a duplicate stat panel to result.
     */
    private JButton displaySubPanel;
    /**
     * Free-text criteria, stored as FILTER as typed.
     */
    private JTextField filter;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollTable;
    private JTextField property1;
    private JTextField property10;
    private JTextField property2;
    private JTextField property3;
    private JTextField property4;
    private JTextField property5;
    private JTextField property6;
    private JTextField property7;
    private JTextField property8;
    private JTextField property9;
    private JButton removeProperty1;
    private JButton removeProperty10;
    private JButton removeProperty2;
    private JButton removeProperty3;
    private JButton removeProperty4;
    private JButton removeProperty5;
    private JButton removeProperty6;
    private JButton removeProperty7;
    private JButton removeProperty8;
    private JButton removeProperty9;
    /**
     * Statistic chooser whose selected index is the STAT value.
     */
    private JComboBox statName;
    /**
     * Column chooser whose popup adds the *all* and *none* entries; its selection is stored as
     * HEADING_LABEL.
     */
    private JComboBox statProperties;
    /**
     * Selection stored as SERIE; refreshControl may disable it and reset it to *none*.
     */
    private JComboBox subGroupH;
    /**
     * Selection stored as GROUP; refreshControl may disable it and reset it to *none*.
     */
    private JComboBox subGroupV;
    /**
     * Recomputes the table; its icon changes on the first press.
     */
    private JButton update;
    // End of variables declaration//GEN-END:variables
    
}
