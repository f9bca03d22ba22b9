/*
 * Edits one shape filter as a Property: setParameters fills the controls from the keys, with
 * defaults for those missing, getParameters writes them back, and refreshControls enables or shows
 * each control from the active state and the option checks. The homogeneous flag, fixed at
 * construction, chooses which controls are shown and which kind-specific keys are written. The
 * segmentation, chain, feature and profile sub-panels add their own keys: segmentation at the top
 * level, chains under CHAINS, features and profiles as arrays. They also receive the image, unit
 * and close calls through getSubPanels. The static setRowLayout and setListLayout helpers lay out
 * this panel and other panels of the package.
 */
package iu.ducret.MicrobeJ;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Settings panel of one shape filter: the keys that ShapeFilter reads, for particles detected by
 * their shape. Homogeneous particles (bacteria, chains) are outlined from the thresholded image,
 * and may be cut by segmentation, grouped in chains and carry features; the others (maxima) are
 * found as intensity peaks, with a tolerance.
 */
public class MorphologyPanel extends ParticlePanel {

    /**
     * Decides which controls are visible and whether MODE, CHAIN and FEATURE(S) or TOLERANCE,
     * MODE_DETECTION, SEGMENTATION_THICKNESS and GAUSSIAN_FIT are written.
     */
    private final boolean homogeneous;
    /**
     * The range keys are MIN_ and MAX_ with these names, in the order of the range fields.
     */
    private static final String[] RANGE_NAME = {"AREA", "LENGTH", "WIDTH", "CIRCULARITY", "CURVATURE", "SINUOSITY", "ANGULARITY", "SOLIDITY", "INTENSITY"};
    /**
     * Parallel to RANGE_NAME: index i names the same range in both arrays; updateUnit rewrites the
     * first three labels with the unit.
     */
    private static final String[] RANGE_LABEL = {"Area", "Length", "Width", "Circularity", "Curvature", "Sinuosity", "Angularity", "Solidity", "Intensity"};
    /**
     * Null unless the panel is homogeneous and its parent is not a MorphologyPanel; pChain follows
     * the same rule, so both are null or neither is.
     */
    private final SegmentationPanel pSegmentation;
    private final ChainPanel pChain;
    private final MultiParticlePanel pFeatures;
    private final MultiProfilePanel pProfiles;
    /**
     * Created by the profile button and disposed on close; it holds pProfiles while shown.
     */
    private JFrame profileFrame;

    /**
     * The sub-panels are built before initComponents because the layout rows include pSegmentation
     * and pChain, and the UIs are set after it because it creates the components.
     */
    public MorphologyPanel(ParentPanel parent, boolean associationActive, boolean homogeneous) {
        super(parent, associationActive);
        this.homogeneous = homogeneous;
        // A chain is the shape nested in a cell's shape: it is neither segmented nor chained again.
        boolean clusters = homogeneous && !(parent instanceof MorphologyPanel);
        // For example, a homogeneous panel nested in a cell's MorphologyPanel gets clusters false,
        // so both panels stay null and their rows are never laid out.
        pSegmentation = clusters ? new SegmentationPanel(this) : null;
        pChain = clusters ? new ChainPanel(this) : null;
        pFeatures = new MultiParticlePanel();
        pProfiles = new MultiProfilePanel(this);
        initComponents();
        cbMode.setUI(new MicrobeJComboBoxUI());
        cbDetection.setUI(new MicrobeJComboBoxUI());
        for (JCheckBox check : getChecks()) {
            check.setUI(new MicrobeJCheckBoxUI());
        }
        for (JTextField text : getTexts()) {
            text.setUI(new MicrobeJTextUI());
        }
        for (JButton button : new JButton[]{bAddFeature, bRemoveFeature, bProfile}) {
            button.setUI(new MicrobeJOptionButtonUI());
        }
        bAddFeature.setIcon(MJ.getIcon("plus"));
        bRemoveFeature.setIcon(MJ.getIcon("remove"));
        bProfile.setIcon(MJ.getIcon("expandFrame"));
        // Only the controls of the particles' kind are shown, and only their keys are written.
        for (JComponent c : new JComponent[]{jLabelMode, cbMode, cbChain, cbFeature, bAddFeature, bRemoveFeature, pFeatures}) {
            // The cbChain set here is overridden just below, so the last setVisible call decides.
            c.setVisible(homogeneous);
        }
        for (JComponent c : new JComponent[]{jLabelTolerance, tTolerance, jLabelDetection, cbDetection, jLabelThickness, tThickness, cbFit}) {
            c.setVisible(!homogeneous);
        }
        // The segmentation check shows for maxima or for top-level bacteria, and is hidden for a
        // chain.
        cbSegmentation.setVisible(!homogeneous || clusters);
        cbChain.setVisible(clusters);
        // Fills every control with the defaults and refreshes their states, so a new panel is
        // ready to show.
        setParameters(null);
    }

    @Override
    public String getLabel() {
        return "Shape";
    }

    @Override
    public void updateLabels(String[] labels) {
        // labels is indexed by getIndex(), so it must be longer than that index or an
        // ArrayIndexOutOfBoundsException is thrown.
        cbActive.setText(labels[getIndex()]);
    }

    /**
     * Null gives the defaults of ShapeFilter, an active filter with no limit.
     */
    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // cbActive is set from isActive() only after the superclass has taken p.
        super.setParameters(p);
        cbActive.setSelected(isActive());
        // Missing keys give the median-axis mode and detection index 1, "Foci".
        cbMode.setSelectedIndex(p.getI("MODE", Boundary.MODE_MEDIAN_AXIS));
        tTolerance.setText(p.getS("TOLERANCE", "10"));
        cbDetection.setSelectedIndex(p.getI("MODE_DETECTION", 1));
        for (int i = 0; i < ranges.length; i++) {
            // With neither MIN_AREA nor MAX_AREA set, getRange receives the defaults "0" and "max"
            // for the area field.
            ranges[i].setText(p.getRange("MIN_" + RANGE_NAME[i], "MAX_" + RANGE_NAME[i], "0", "max"));
        }
        cbOption.setSelected(p.getB("OPTION", true));
        cbEdge.setSelected(p.getB("EXCLUDE_ON_EDGE", false));
        cbShape.setSelected(p.getB("SHAPE", true));
        cbSegmentation.setSelected(p.getB("SEGMENTATION", false));
        tThickness.setText(p.getS("SEGMENTATION_THICKNESS", "0.5"));
        cbChain.setSelected(p.getB("CHAIN", false));
        cbFeature.setSelected(p.getB("FEATURE", false));
        cbProfile.setSelected(p.getB("PROFILE", false));
        cbFit.setSelected(p.getB("GAUSSIAN_FIT", false));
        // Segmentation reads its keys from p itself, while the chain panel gets the nested CHAINS
        // property.
        if (pSegmentation != null) {
            pSegmentation.setParameters(p);
        }
        if (pChain != null) {
            pChain.setParameters(p.getP("CHAINS"));
        }
        // Features are cleared before they are rebuilt, so a second call replaces them instead of
        // appending; in a maxima panel any FEATURES array is ignored.
        pFeatures.clear();
        if (homogeneous) {
            for (Property feature : p.getArrayP("FEATURES", new Property[0])) {
                addFeature(feature);
            }
        }
        pProfiles.setParameters(p.getArrayP("PROFILES", new Property[0]));
        // Runs after every value is set, since the enabled and visible states depend on the checks
        // just filled.
        refreshControls();
    }

    /**
     * The range fields are stored as typed, split into their MIN_ and MAX_ keys.
     */
    @Override
    public Property getParameters(Property parameters, int level) {
        // The superclass keys come first, and this panel's keys are written over them.
        Property p = super.getParameters(parameters, level);
        for (int i = 0; i < ranges.length; i++) {
            // The inverse of the getRange in setParameters: one field gives both the MIN_ and MAX_
            // key of its range.
            p.setRange("MIN_" + RANGE_NAME[i], "MAX_" + RANGE_NAME[i], ranges[i].getText());
        }
        p.set("OPTION", cbOption.isSelected());
        p.set("EXCLUDE_ON_EDGE", cbEdge.isSelected());
        p.set("SHAPE", cbShape.isSelected());
        p.set("SEGMENTATION", cbSegmentation.isSelected());
        p.set("PROFILE", cbProfile.isSelected());
        p.set("PROFILES", pProfiles.getParameters());
        if (homogeneous) {
            p.set("MODE", cbMode.getSelectedIndex());
            p.set("CHAIN", cbChain.isSelected());
            p.set("FEATURE", cbFeature.isSelected());
            ParticlePanel[] features = pFeatures.getPanels();
            Property[] f = new Property[features.length];
            for (int i = 0; i < f.length; i++) {
                // Each feature writes into a fresh Property at the same level, so two feature
                // panels give a FEATURES array of two.
                f[i] = features[i].getParameters(new Property(), level);
            }
            p.set("FEATURES", f);
        } else {
            // A tolerance above 0 is what makes the detection look for intensity peaks.
            p.set("TOLERANCE", tTolerance.getText());
            p.set("MODE_DETECTION", cbDetection.getSelectedIndex());
            p.set("SEGMENTATION_THICKNESS", tThickness.getText());
            p.set("GAUSSIAN_FIT", cbFit.isSelected());
        }
        if (pSegmentation != null) {
            // Segmentation writes into p itself, next to the shape keys; chains go under their own
            // CHAINS key.
            pSegmentation.getParameters(p);
        }
        if (pChain != null) {
            p.set("CHAINS", pChain.getParameters(new Property(), level));
        }
        return p;
    }

    /**
     * The parent's detection parameters with this shape as their only one, its keys at the top
     * level, where features and segmentation write theirs. A chain gives its parent shape's
     * parameters with the chains switched on, since its settings are the CHAINS of that shape.
     */
    @Override
    public Property getDetectionParameters() {
        Property parameters = getParentParameters();
        // A chain has no parameters of its own to add, so the parent shape's parameters are
        // returned as they came, with only CHAIN forced on.
        if (parent instanceof MorphologyPanel) {
            parameters.set("CHAIN", true);
            return parameters;
        }
        // Keys with the morphology_ prefix are removed before this panel writes its keys.
        for (String key : parameters.sortedKeys()) {
            if (key.startsWith("morphology_")) {
                parameters.remove(key);
            }
        }
        // Written at level 0, the top level, where the segmentation and feature keys also land.
        return getParameters(parameters, 0);
    }

    /**
     * Each option is editable only when the options are on, and its settings only when it is.
     */
    @Override
    public void refreshControls(boolean enabled, boolean association) {
        super.refreshControls(enabled, association);
        boolean on = isOn();
        // options needs both the filter on and the Options check; for example, with the filter on
        // but Options unchecked, the seven option checks are disabled but keep their values.
        boolean options = on && cbOption.isSelected();
        // cbActive follows enabled rather than on, so a switched-off filter can still be switched
        // back on.
        cbActive.setEnabled(enabled);
        cbMode.setEnabled(on);
        cbDetection.setEnabled(on);
        tTolerance.setEnabled(on);
        for (JTextField range : ranges) {
            range.setEnabled(on);
        }
        cbOption.setEnabled(on);
        for (JCheckBox check : new JCheckBox[]{cbEdge, cbShape, cbSegmentation, cbChain, cbFeature, cbProfile, cbFit}) {
            check.setEnabled(options);
        }
        // Thickness is editable only with options on and Segmentation checked; for maxima it sets
        // SEGMENTATION_THICKNESS.
        tThickness.setEnabled(options && cbSegmentation.isSelected());
        if (pSegmentation != null) {
            // Visibility follows the check alone, while editing also needs options on.
            pSegmentation.setVisible(cbSegmentation.isSelected());
            // The segmentation switch is the active state of the segmentation panel.
            pSegmentation.setActive(cbSegmentation.isSelected());
            pSegmentation.refreshControls(options);
        }
        if (pChain != null) {
            pChain.setVisible(cbChain.isSelected());
            pChain.refreshControls(options && cbChain.isSelected());
        }
        boolean features = options && cbFeature.isSelected();
        // The feature list is shown only for homogeneous panels, whatever the check holds.
        pFeatures.setVisible(homogeneous && cbFeature.isSelected());
        bAddFeature.setEnabled(features);
        // Remove is enabled only while at least one feature exists.
        bRemoveFeature.setEnabled(features && pFeatures.getCount(false) > 0);
        for (ParticlePanel feature : pFeatures.getPanels()) {
            feature.refreshControls(features);
        }
        bProfile.setEnabled(options && cbProfile.isSelected());
        pProfiles.refreshControls(options && cbProfile.isSelected());
    }

    @Override
    public void updateImage() {
        // Passes the image to segmentation, chain and features; pProfiles is not among the
        // sub-panels.
        for (ParticlePanel panel : getSubPanels()) {
            panel.setImage(getImage());
        }
    }

    @Override
    public void updateUnit() {
        String unit = getUnit();
        // Only area, length and width carry a unit; with unit "µm", the first label reads "Area
        // [µm²]:" and the second "Length [µm]:".
        for (int i = 0; i < 3; i++) {
            rangeLabels[i].setText(RANGE_LABEL[i] + " [" + unit + (i == 0 ? "²" : "") + "]:");
        }
        for (ParticlePanel panel : getSubPanels()) {
            panel.setUnit(unit);
        }
    }

    @Override
    public void open() {
        // Only the feature panels are opened; segmentation and chain are not.
        for (ParticlePanel feature : pFeatures.getPanels()) {
            feature.open();
        }
    }

    @Override
    public void close() {
        for (ParticlePanel panel : getSubPanels()) {
            panel.close();
        }
        if (profileFrame != null) {
            // The profile frame is disposed along with the sub-panels, since it holds pProfiles
            // outside this panel.
            profileFrame.dispose();
        }
    }

    private ArrayList<ParticlePanel> getSubPanels() {
        ArrayList<ParticlePanel> panels = new ArrayList<ParticlePanel>();
        // Both panels are added under this one null check, because they are created together.
        if (pSegmentation != null) {
            panels.add(pSegmentation);
            panels.add(pChain);
        }
        for (ParticlePanel feature : pFeatures.getPanels()) {
            panels.add(feature);
        }
        return panels;
    }

    private void addFeature(Property parameters) {
        // Features are always associated with the particle they are found in.
        FeaturePanel feature = new FeaturePanel(this, true);
        feature.setParameters(parameters);
        feature.setImage(getImage());
        pFeatures.addPanel(feature);
    }

    /**
     * The same list gets the check UI in the constructor and the refresh listener in
     * initComponents, so every check, cbActive and cbOption included, refreshes the panel.
     */
    private JCheckBox[] getChecks() {
        return new JCheckBox[]{cbActive, cbOption, cbEdge, cbShape, cbSegmentation, cbChain, cbFeature, cbProfile, cbFit};
    }

    private JTextField[] getTexts() {
        // With the nine ranges this gives eleven fields: the ranges, then tolerance and thickness.
        JTextField[] texts = new JTextField[ranges.length + 2];
        System.arraycopy(ranges, 0, texts, 0, ranges.length);
        texts[ranges.length] = tTolerance;
        texts[ranges.length + 1] = tThickness;
        return texts;
    }

    /**
     * Lays the components out in rows, one under the other, with the package's usual spacing: a
     * button is 20 pixels wide, the first component of a row of several is 100 pixels wide and the
     * others share the rest. Hidden components take no room.
     */
    static void setRowLayout(JPanel panel, JComponent[][] rows) {
        // Horizontally there is a 5-pixel margin on each side and 4 pixels between components.
        // Vertically there is 5 pixels on top, 2 after each row and 3 more at the bottom. Panels
        // and scroll panes take their own height; other components are 20 pixels high.
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(Alignment.LEADING);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup().addGap(5, 5, 5);
        for (JComponent[] row : rows) {
            GroupLayout.SequentialGroup h = layout.createSequentialGroup();
            GroupLayout.ParallelGroup v = layout.createParallelGroup(Alignment.CENTER);
            for (int i = 0; i < row.length; i++) {
                // Panels and scroll panes, such as the segmentation or feature list, are the only
                // components not fixed at 20 pixels high.
                boolean box = row[i] instanceof JPanel || row[i] instanceof JScrollPane;
                if (i > 0) {
                    h.addGap(4, 4, 4);
                }
                // The button rule is checked before the first-of-row rule, so in {cbFeature,
                // bAddFeature, bRemoveFeature} the check is 100 wide and each button 20.
                if (row[i] instanceof JButton) {
                    h.addComponent(row[i], GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE);
                } else if (i == 0 && row.length > 1) {
                    h.addComponent(row[i], GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE);
                } else {
                    // A lone component, or a later one in a row, has no minimum and stretches to
                    // the panel width; in {jLabelMode, cbMode} the combo takes what the 100-pixel
                    // label leaves.
                    h.addComponent(row[i], 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                }
                if (box) {
                    v.addComponent(row[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                } else {
                    v.addComponent(row[i], GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE);
                }
            }
            horizontal.addGroup(h);
            // The 2-pixel gap follows every row, so the last row ends 5 pixels from the bottom
            // with the gap added in setVerticalGroup.
            vertical.addGroup(v).addGap(2, 2, 2);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(horizontal).addGap(5, 5, 5));
        layout.setVerticalGroup(vertical.addGap(3, 3, 3));
    }

    /**
     * Lays out a list with its title, and its add and remove buttons on the right, above the
     * scrolled rows. The listener receives the presses of both buttons.
     */
    static void setListLayout(JPanel panel, JLabel title, JButton add, JButton remove, JScrollPane list, ActionListener listener) {
        // The listener is added on each call, so calling this twice on the same buttons would
        // deliver each press twice.
        add.addActionListener(listener);
        remove.addActionListener(listener);
        title.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        list.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        list.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        list.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        add.setUI(new MicrobeJOptionButtonUI());
        remove.setUI(new MicrobeJOptionButtonUI());
        add.setIcon(MJ.getIcon("plus"));
        remove.setIcon(MJ.getIcon("remove"));
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        // The title stretches and pushes the two 20-pixel buttons to the right edge; the list
        // spans the full width below them.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(title, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(add, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(remove, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addComponent(list, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5));
        // The list prefers 200 pixels of height and may grow to fill the panel.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(title, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(add, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(remove, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(list, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addGap(5, 5, 5));
    }

    private void initComponents() {

        cbActive = new JCheckBox();
        jLabelMode = new JLabel();
        cbMode = new JComboBox<>();
        jLabelTolerance = new JLabel();
        tTolerance = new JTextField();
        jLabelDetection = new JLabel();
        cbDetection = new JComboBox<>();
        // Both arrays are sized from RANGE_NAME, so each loop over ranges.length also indexes
        // RANGE_NAME and RANGE_LABEL.
        rangeLabels = new JLabel[RANGE_NAME.length];
        ranges = new JTextField[RANGE_NAME.length];
        cbOption = new JCheckBox();
        cbEdge = new JCheckBox();
        cbShape = new JCheckBox();
        cbSegmentation = new JCheckBox();
        jLabelThickness = new JLabel();
        tThickness = new JTextField();
        cbChain = new JCheckBox();
        cbFeature = new JCheckBox();
        bAddFeature = new JButton();
        bRemoveFeature = new JButton();
        cbProfile = new JCheckBox();
        bProfile = new JButton();
        cbFit = new JCheckBox();

        setOpaque(false);
        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        cbActive.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbActive.setText("Shape");
        cbActive.setToolTipText("If checked, the particles are tested against this shape");

        for (JLabel label : new JLabel[]{jLabelMode, jLabelTolerance, jLabelDetection, jLabelThickness}) {
            label.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        }
        jLabelMode.setText("Shape:");
        jLabelTolerance.setText("Tolerance:");
        jLabelDetection.setText("Detection:");
        jLabelThickness.setText("Thickness [p]:");

        // The index is the MODE value, Boundary.MODE_BASIC to MODE_INTERPOLATED.
        cbMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMode.setModel(new DefaultComboBoxModel<>(Boundary.MODE_NAME));
        // The index is the MODE_DETECTION value: 0 keeps each maximum as a point, 1 grows it into
        // a spot.
        cbDetection.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbDetection.setModel(new DefaultComboBoxModel<>(new String[]{"Point", "Foci"}));

        for (int i = 0; i < ranges.length; i++) {
            rangeLabels[i] = new JLabel(RANGE_LABEL[i] + ":");
            rangeLabels[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            ranges[i] = new JTextField();
            ranges[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            ranges[i].setHorizontalAlignment(JTextField.RIGHT);
            ranges[i].setToolTipText("Range of the " + RANGE_LABEL[i].toLowerCase() + ", such as 0-max");
            // Range fields are watched as RANGE text, and tolerance and thickness below as NUMBER
            // text.
            ranges[i].getDocument().addDocumentListener(new JTextFieldListener(ranges[i], JTextFieldListener.RANGE));
        }
        for (JTextField text : new JTextField[]{tTolerance, tThickness}) {
            text.setFont(new Font("Tahoma", 0, 10)); // NOI18N
            text.setHorizontalAlignment(JTextField.RIGHT);
            text.getDocument().addDocumentListener(new JTextFieldListener(text, JTextFieldListener.NUMBER));
        }

        cbOption.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbOption.setText("Options");
        String[] optionNames = {"Exclude on Edges", "Shape Descriptors", "Segmentation", "Chains", "Features", "Profiles", "Gaussian Fit"};
        // optionNames and this array are parallel: index i labels the check at the same index.
        JCheckBox[] options = {cbEdge, cbShape, cbSegmentation, cbChain, cbFeature, cbProfile, cbFit};
        for (int i = 0; i < options.length; i++) {
            options[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            options[i].setText(optionNames[i]);
        }

        ActionListener refresh = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionActionPerformed(evt);
            }
        };
        for (JCheckBox check : getChecks()) {
            check.addActionListener(refresh);
        }

        bAddFeature.setToolTipText("Adds a feature");
        bAddFeature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddFeatureActionPerformed(evt);
            }
        });
        bRemoveFeature.setToolTipText("Removes the last feature");
        bRemoveFeature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bRemoveFeatureActionPerformed(evt);
            }
        });
        bProfile.setToolTipText("Opens the profile settings");
        bProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bProfileActionPerformed(evt);
            }
        });

        // The order of the rows is the order on screen; controls of the other kind stay in the
        // list and are only hidden.
        ArrayList<JComponent[]> rows = new ArrayList<JComponent[]>();
        rows.add(new JComponent[]{cbActive});
        rows.add(new JComponent[]{jLabelMode, cbMode});
        rows.add(new JComponent[]{jLabelTolerance, tTolerance});
        rows.add(new JComponent[]{jLabelDetection, cbDetection});
        for (int i = 0; i < ranges.length; i++) {
            rows.add(new JComponent[]{rangeLabels[i], ranges[i]});
        }
        rows.add(new JComponent[]{cbOption});
        rows.add(new JComponent[]{cbEdge});
        rows.add(new JComponent[]{cbShape});
        rows.add(new JComponent[]{cbSegmentation});
        rows.add(new JComponent[]{jLabelThickness, tThickness});
        // Segmentation and chain rows exist only when their panels were created, so a chain panel
        // has no such rows.
        if (pSegmentation != null) {
            rows.add(new JComponent[]{pSegmentation});
            rows.add(new JComponent[]{cbChain});
            rows.add(new JComponent[]{pChain});
        }
        rows.add(new JComponent[]{cbFeature, bAddFeature, bRemoveFeature});
        rows.add(new JComponent[]{pFeatures});
        rows.add(new JComponent[]{cbProfile, bProfile});
        rows.add(new JComponent[]{cbFit});
        setRowLayout(this, rows.toArray(new JComponent[0][]));
    }

    private void optionActionPerformed(ActionEvent evt) {
        // The active state is passed to the superclass before the refresh, so the controls follow
        // the new state of the check.
        setActive(cbActive.isSelected());
        refreshControls();
    }

    private void bAddFeatureActionPerformed(ActionEvent evt) {
        // A null Property gives the new feature its own defaults.
        addFeature(null);
        refreshControls();
    }

    private void bRemoveFeatureActionPerformed(ActionEvent evt) {
        ParticlePanel[] features = pFeatures.getPanels();
        // Removes the newest feature; an empty list leaves the panel as it is.
        if (features.length > 0) {
            pFeatures.removePanel(features[features.length - 1]);
            refreshControls();
        }
    }

    private void bProfileActionPerformed(ActionEvent evt) {
        // A showing frame is reused; otherwise a new one is made, and adding pProfiles moves it
        // out of any earlier frame, since a Swing component has only one parent.
        if (profileFrame == null || !profileFrame.isShowing()) {
            profileFrame = new JFrame();
            profileFrame.getContentPane().add(pProfiles);
            profileFrame.pack();
            profileFrame.setTitle("Profile Options");
            profileFrame.setResizable(false);
            profileFrame.setIconImage(MJ.getIcon("icone_output").getImage());
            profileFrame.setVisible(true);
        }
    }

    /**
     * Created in initComponents, so none of these may be used before it runs in the constructor.
     */
    private JButton bAddFeature, bRemoveFeature, bProfile;
    private JCheckBox cbActive, cbOption, cbEdge, cbShape, cbSegmentation, cbChain, cbFeature, cbProfile, cbFit;
    /**
     * Raw combo boxes: their models hold the mode names and the two detection names, and only
     * their indices are used.
     */
    private JComboBox cbMode, cbDetection;
    private JLabel jLabelMode, jLabelTolerance, jLabelDetection, jLabelThickness;
    private JLabel[] rangeLabels;
    private JTextField tTolerance, tThickness;
    private JTextField[] ranges;
}
