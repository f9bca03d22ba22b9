package iu.ducret.MicrobeJ;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings of the association of particles with their parent particles: the ASSOCIATION switch,
 * the reference point of the location, the measures to take and the ranges that tell a polar
 * from a midcell localization, as AssociationParameter reads them.
 */
public class AssociationPanel extends JPanel {

    /**
     * active is the enabled state the owner gave last; it is kept so the setters and listeners can
     * refresh with it.
     */
    private boolean alwaysActive, active;

    public AssociationPanel() {
        initComponents();
        for (JCheckBox check : new JCheckBox[]{cbAssociation, cbLocation, cbDistance, cbLocalization, cbPolarAuto, cbResult}) {
            check.setUI(new MicrobeJCheckBoxUI());
        }
        for (JTextField text : new JTextField[]{tPolar, tMidcell}) {
            text.setUI(new MicrobeJTextUI());
            text.getDocument().addDocumentListener(new JTextFieldListener(text, JTextFieldListener.RANGE));
        }
        cbOrigin.setUI(new MicrobeJComboBoxUI());
    }

    /**
     * Shows the short form of the panel: the localization ranges and the result switch are
     * hidden, their values are still read and written.
     */
    public void setSimplified() {
        for (JComponent c : new JComponent[]{cbLocalization, cbPolarAuto, jLabelPolar, tPolar, jLabelMidcell, tMidcell, cbResult}) {
            c.setVisible(false);
        }
    }

    /**
     * With true, the association cannot be switched off.
     */
    public void setAlwaysActive(boolean alwaysActive) {
        this.alwaysActive = alwaysActive;
        // Only true forces the box on; false leaves it as it is.
        if (alwaysActive) {
            cbAssociation.setSelected(true);
        }
        // Reapplies the last state so the switch is enabled or disabled at once.
        refreshControls(active);
    }

    /**
     * The length unit shown in the labels.
     */
    public void setUnits(String unit) {
        cbDistance.setText("Distance [" + unit + "]");
    }

    /**
     * Null gives the defaults. The ranges are positions relative to the parent's axis: 0 at
     * midcell, 1 at a pole.
     */
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // alwaysActive overrides a stored false.
        cbAssociation.setSelected(alwaysActive || p.getB("ASSOCIATION", false));
        // The value must be 0 to 2, because JComboBox throws for any other index.
        cbOrigin.setSelectedIndex(p.getI("ASSOCIATION_ORIGIN", Association.REF_MIDCELL));
        cbLocation.setSelected(p.getB("ASSOCIATION_LOCATION", true));
        cbDistance.setSelected(p.getB("ASSOCIATION_DISTANCE", true));
        cbLocalization.setSelected(p.getB("ASSOCIATION_LOCALIZATION", true));
        cbPolarAuto.setSelected(p.getB("ASSOCIATION_POLAR_AUTO", true));
        // These defaults must match the numbers in AssociationParameter, or an empty Property
        // reads differently there.
        tPolar.setText(p.getRange("ASSOCIATION_MIN_POLAR", "ASSOCIATION_MAX_POLAR", "0.8", "1"));
        tMidcell.setText(p.getRange("ASSOCIATION_MIN_MIDCELL", "ASSOCIATION_MAX_MIDCELL", "0", "0.2"));
        cbResult.setSelected(p.getB("ASSOCIATION_RESULT", false));
        refreshControls(active);
    }

    /**
     * Writes the association settings into the given Property, or into a new one when it is null,
     * and returns it.
     */
    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // Every key is written, including those whose controls are hidden or disabled.
        p.set("ASSOCIATION", cbAssociation.isSelected());
        p.set("ASSOCIATION_ORIGIN", cbOrigin.getSelectedIndex());
        p.set("ASSOCIATION_LOCATION", cbLocation.isSelected());
        p.set("ASSOCIATION_DISTANCE", cbDistance.isSelected());
        p.set("ASSOCIATION_LOCALIZATION", cbLocalization.isSelected());
        p.set("ASSOCIATION_POLAR_AUTO", cbPolarAuto.isSelected());
        p.setRange("ASSOCIATION_MIN_POLAR", "ASSOCIATION_MAX_POLAR", tPolar.getText());
        p.setRange("ASSOCIATION_MIN_MIDCELL", "ASSOCIATION_MAX_MIDCELL", tMidcell.getText());
        p.set("ASSOCIATION_RESULT", cbResult.isSelected());
        return p;
    }

    /**
     * The ranges are editable only when the localization is on and not automatic.
     */
    public void refreshControls(boolean enabled) {
        active = enabled;
        // The other controls need both the owner enabled and the switch checked.
        boolean on = enabled && cbAssociation.isSelected();
        for (JComponent c : new JComponent[]{cbOrigin, cbLocation, cbDistance, cbLocalization, cbResult}) {
            c.setEnabled(on);
        }
        // The switch depends only on the owner, so it stays usable for switching back on;
        // alwaysActive keeps it locked on.
        cbAssociation.setEnabled(enabled && !alwaysActive);
        cbPolarAuto.setEnabled(on && cbLocalization.isSelected());
        // In automatic mode the ranges are not used, so they are locked, but they are still saved.
        tPolar.setEnabled(on && cbLocalization.isSelected() && !cbPolarAuto.isSelected());
        tMidcell.setEnabled(on && cbLocalization.isSelected() && !cbPolarAuto.isSelected());
    }

    private void initComponents() {

        cbAssociation = new JCheckBox();
        jLabelOrigin = new JLabel();
        cbOrigin = new JComboBox<>();
        cbLocation = new JCheckBox();
        cbDistance = new JCheckBox();
        cbLocalization = new JCheckBox();
        cbPolarAuto = new JCheckBox();
        jLabelPolar = new JLabel();
        tPolar = new JTextField();
        jLabelMidcell = new JLabel();
        tMidcell = new JTextField();
        cbResult = new JCheckBox();

        setOpaque(false);

        cbAssociation.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbAssociation.setText("Association");
        cbAssociation.setToolTipText("Associates each particle with the parent particle that holds it");

        jLabelOrigin.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelOrigin.setText("Origin:");

        cbOrigin.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The index is the ASSOCIATION_ORIGIN value: Association.REF_MIDCELL, REF_POLE1, REF_POLE2.
        cbOrigin.setModel(new DefaultComboBoxModel<>(new String[]{"Midcell", "Pole 1", "Pole 2"}));

        cbLocation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbLocation.setText("Location");

        cbDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbDistance.setText("Distance [p]");

        cbLocalization.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbLocalization.setText("Localization");

        cbPolarAuto.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbPolarAuto.setText("Auto");

        jLabelPolar.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelPolar.setText("Polar [0-1]:");

        tPolar.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPolar.setHorizontalAlignment(JTextField.RIGHT);

        jLabelMidcell.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelMidcell.setText("Midcell [0-1]:");

        tMidcell.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tMidcell.setHorizontalAlignment(JTextField.RIGHT);

        cbResult.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbResult.setText("Result");

        // Only these three boxes change which controls are enabled.
        ActionListener refresh = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshControls(active);
            }
        };
        cbAssociation.addActionListener(refresh);
        cbLocalization.addActionListener(refresh);
        cbPolarAuto.addActionListener(refresh);

        MorphologyPanel.setRowLayout(this, new JComponent[][]{
            {cbAssociation},
            {jLabelOrigin, cbOrigin},
            {cbLocation, cbDistance},
            {cbLocalization, cbPolarAuto},
            {jLabelPolar, tPolar},
            {jLabelMidcell, tMidcell},
            {cbResult}});
    }

    private JCheckBox cbAssociation, cbLocation, cbDistance, cbLocalization, cbPolarAuto, cbResult;
    private JComboBox cbOrigin;
    private JLabel jLabelOrigin, jLabelPolar, jLabelMidcell;
    private JTextField tPolar, tMidcell;
}
