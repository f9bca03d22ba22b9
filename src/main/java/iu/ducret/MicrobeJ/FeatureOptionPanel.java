package iu.ducret.MicrobeJ;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shape and profile options of a feature panel, shown in their own window: the outline mode of
 * the features, and how the profile along the parent's axis, in which the features are searched,
 * is read (as FeatureParameter reads it).
 */
public class FeatureOptionPanel extends JPanel {

    private final FeaturePanel parent;
    private final JTextField[] texts;

    public FeatureOptionPanel(FeaturePanel parent) {
        // Must run first: the fields gathered into texts are null until initComponents creates
        // them.
        initComponents();
        this.parent = parent;
        // The same three fields as in initComponents; refreshControls enables and disables them
        // through this array.
        texts = new JTextField[]{tResolution, tThickness, tDelta};
        for (JTextField text : texts) {
            text.setUI(new MicrobeJTextUI());
            text.getDocument().addDocumentListener(new JTextFieldListener(text, JTextFieldListener.NUMBER));
        }
        cbMode.setUI(new MicrobeJComboBoxUI());
        cbMethod.setUI(new MicrobeJComboBoxUI());
    }

    /**
     * Null gives the defaults: medial axis outlines, a profile read every pixel over the width of
     * the parent (thickness 0) with its mean, and a curvature step of 2.
     */
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The stored MODE is used directly as the combo index. JComboBox throws
        // IllegalArgumentException for an index outside Boundary.MODE_NAME.
        cbMode.setSelectedIndex(p.getI("MODE", Boundary.MODE_MEDIAN_AXIS));
        // The defaults are written as text because the fields hold text. They match the defaults
        // FeatureParameter uses for the same keys: 0, 0 and 2.
        tResolution.setText(p.getS("PROFILE_RESOLUTION", "0"));
        tThickness.setText(p.getS("PROFILE_THICKNESS", "0"));
        cbMethod.setSelectedIndex(p.getI("PROFILE_METHOD", 0));
        tDelta.setText(p.getS("PROFILE_DELTA", "2"));
    }

    /**
     * Writes the options into the given Property, or into a new one when it is null, and returns
     * it. The text fields are stored as typed.
     */
    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The combo indices are stored, not the names. Reordering Boundary.MODE_NAME or
        // Geometry.STATISTIC_NAME changes what saved settings mean.
        p.set("MODE", cbMode.getSelectedIndex());
        // Stored as strings; FeatureParameter reads these keys back with getD and getI.
        p.set("PROFILE_RESOLUTION", tResolution.getText());
        p.set("PROFILE_THICKNESS", tThickness.getText());
        p.set("PROFILE_METHOD", cbMethod.getSelectedIndex());
        p.set("PROFILE_DELTA", tDelta.getText());
        return p;
    }

    public void refreshControls(boolean enabled) {
        cbMode.setEnabled(enabled);
        cbMethod.setEnabled(enabled);
        for (JTextField text : texts) {
            text.setEnabled(enabled);
        }
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        cbMode = new JComboBox<>();
        jLabel2 = new JLabel();
        tResolution = new JTextField();
        jLabel3 = new JLabel();
        tThickness = new JTextField();
        jLabel4 = new JLabel();
        cbMethod = new JComboBox<>();
        jLabel5 = new JLabel();
        tDelta = new JTextField();

        JLabel[] labels = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel5};
        String[] names = {"Shape:", "Resolution [p]:", "Thickness [p]:", "Method:", "Curv. delta [p]:"};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            labels[i].setText(names[i]);
        }
        // The index is the MODE value, Boundary.MODE_BASIC to MODE_INTERPOLATED.
        cbMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMode.setModel(new DefaultComboBoxModel<>(Boundary.MODE_NAME));
        // The index is the statistic of each column of the profile, in Geometry.STATISTIC_NAME.
        cbMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMethod.setModel(new DefaultComboBoxModel<>(Geometry.STATISTIC_NAME));
        // The font and right alignment of the three numeric fields, the same set as texts.
        for (JTextField text : new JTextField[]{tResolution, tThickness, tDelta}) {
            text.setFont(new Font("Tahoma", 0, 10)); // NOI18N
            text.setHorizontalAlignment(JTextField.RIGHT);
        }
        tResolution.setToolTipText("Step between the points of the profile; 0 reads every pixel");
        tThickness.setToolTipText("Width of the line along which the profile is read; 0 takes the width of the parent");

        // One label and its control per row, in the order of the labels and names arrays above.
        MorphologyPanel.setRowLayout(this, new JComponent[][]{
            {jLabel1, cbMode},
            {jLabel2, tResolution},
            {jLabel3, tThickness},
            {jLabel4, cbMethod},
            {jLabel5, tDelta}});
    }

    private JComboBox cbMode, cbMethod;
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5;
    private JTextField tResolution, tThickness, tDelta;
}
