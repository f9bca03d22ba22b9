/*
 * Builds the bacteria settings form and moves its values between the controls and a Property.
 * setParameters fills the combos, the treatment panel, one MorphologyPanel per stored morphology_i
 * and the optional association panel; getParameters writes them all back into one Property. Every
 * change ends in refreshControls, which enables the title and its sub-panels only while the panel
 * is on. The treatment panel is a single instance that is shown in a separate window, opened on
 * demand, and disposed in close.
 */
package iu.ducret.MicrobeJ;

import ij.CompositeImage;
import ij.gui.Overlay;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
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
 * Settings panel of the bacteria, under one title and enable switch: the channel, the threshold
 * (with the image treatment in its own window), the shapes, one nested property morphology_i
 * each, and the association with the parent particles when it is displayed.
 */
public class BacteriaPanel extends ParticlePanel {

    /**
     * Passed unchanged to every shape panel that addShape creates.
     */
    private final boolean homogeneous;
    /**
     * A single instance for the panel's life; each new treatment window takes it as its content,
     * and the channel and threshold combos keep it in sync.
     */
    private final ImageTreatmentPanel pTreatment;
    private final MultiParticlePanel pShapes;
    /**
     * Null when the association is not active; every use checks for it.
     */
    private final AssociationPanel pAssociation;
    /**
     * Null until the treatment window is first opened; replaced when it is no longer showing.
     */
    private JFrame treatmentFrame;

    public BacteriaPanel(ParentPanel parent, boolean associationActive) {
        this(parent, associationActive, true);
    }

    /**
     * The homogeneous flag is the kind of the shapes: true for particles outlined from the
     * thresholded image, false for intensity peaks.
     */
    protected BacteriaPanel(ParentPanel parent, boolean associationActive, boolean homogeneous) {
        super(parent, associationActive);
        this.homogeneous = homogeneous;
        pTreatment = new ImageTreatmentPanel(this);
        pShapes = new MultiParticlePanel();
        pAssociation = associationActive ? new AssociationPanel() : null;
        // Must follow the assignments above: the layout places pShapes and pAssociation, and drops
        // the association row when it is null.
        initComponents();
        // The custom UIs can only be set once initComponents has created the controls.
        cbActive.setUI(new MicrobeJCheckBoxUI());
        tTitle.setUI(new MicrobeJTextUI());
        tOffset.setUI(new MicrobeJTextUI());
        for (JComboBox combo : new JComboBox[]{cbChannel, cbMethod, cbBackground}) {
            combo.setUI(new MicrobeJComboBoxUI());
        }
        bTreatment.setUI(new MicrobeJButtonUI());
        bAdd.setUI(new MicrobeJOptionButtonUI());
        bRemove.setUI(new MicrobeJOptionButtonUI());
        bTreatment.setIcon(MJ.getIcon("image"));
        bAdd.setIcon(MJ.getIcon("plus"));
        bRemove.setIcon(MJ.getIcon("remove"));
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollPane1.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        // Null loads the defaults, which also creates the first shape panel.
        setParameters(null);
    }

    @Override
    public String getLabel() {
        return "Bacteria";
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        tTitle.setText(title);
    }

    /**
     * Null gives the defaults: one shape, the default threshold on a light background.
     */
    @Override
    public void setParameters(Property parameters) {
        // Every getter on an empty Property returns its default.
        Property p = parameters != null ? parameters : new Property();
        super.setParameters(p);
        // The checkbox shows isActive() as it stands after the base class has read p.
        cbActive.setSelected(isActive());
        cbChannel.setSelectedIndex(p.getI("CHANNEL_INDEX", 0));
        cbMethod.setSelectedItem(p.getS("THRESHOLD_METHOD", "Default"));
        cbBackground.setSelectedIndex(p.getI("BACKGROUND", 1));
        tOffset.setText(p.getS("THRESHOLD_OFFSET", "0"));
        pTreatment.setParameters(p);
        // The combos were set before pTreatment read p, so their channel and method are passed
        // again to make them the treatment panel's final values.
        pTreatment.setChannel(cbChannel.getSelectedIndex());
        pTreatment.setThresholdMethod((String) cbMethod.getSelectedItem());
        pShapes.clear();
        // The i == 0 test always creates one shape, with null parameters when morphology_0 is
        // absent. The loop stops at the first index whose value is not a Property. For example,
        // with morphology_0 and morphology_1 stored, i = 2 fails the test and two shapes are
        // added.
        for (int i = 0; i == 0 || p.get("morphology_" + i) instanceof Property; i++) {
            addShape(p.getP("morphology_" + i));
        }
        if (pAssociation != null) {
            pAssociation.setParameters(p);
        }
        refreshControls();
    }

    /**
     * Shapes beyond the current ones, left in the given Property by an earlier call, are removed.
     */
    @Override
    public Property getParameters(Property parameters, int level) {
        // The typed title goes through setTitle before the base class writes its parameters.
        setTitle(tTitle.getText());
        Property p = super.getParameters(parameters, level);
        p.set("CHANNEL_INDEX", cbChannel.getSelectedIndex());
        p.set("THRESHOLD_METHOD", cbMethod.getSelectedItem());
        p.set("BACKGROUND", cbBackground.getSelectedIndex());
        p.set("THRESHOLD_OFFSET", tOffset.getText());
        pTreatment.getParameters(p);
        ParticlePanel[] shapes = pShapes.getPanels();
        for (int i = 0; i < shapes.length; i++) {
            // Each shape writes into a fresh Property, so no key from an earlier shape at this
            // index carries over.
            p.set("morphology_" + i, shapes[i].getParameters(new Property(), level));
        }
        // For example, if p held three shapes and two remain, indices 0 and 1 are overwritten,
        // morphology_2 is removed, and the loop stops at morphology_3, which is null.
        for (int i = shapes.length; p.get("morphology_" + i) != null; i++) {
            p.remove("morphology_" + i);
        }
        if (pAssociation != null) {
            // The association keys are written flat into p, not into a nested Property.
            pAssociation.getParameters(p);
        }
        return p;
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        return Experiment.getBacteriaTester(image, p, resultDisplayed, debugDisplayed, o);
    }

    /**
     * BACKGROUND 0 is a dark background, as ThresholdParameter reads it.
     */
    @Override
    public boolean isDarkBackground() {
        return cbBackground.getSelectedIndex() == 0;
    }

    @Override
    public void refreshControls(boolean enabled, boolean association) {
        super.refreshControls(enabled, association);
        // cbActive follows only enabled, while every other control and sub-panel follows isOn().
        boolean on = isOn();
        cbActive.setEnabled(enabled);
        for (JComponent c : new JComponent[]{tTitle, cbChannel, cbMethod, cbBackground, tOffset, bTreatment, bAdd}) {
            c.setEnabled(on);
        }
        // Matches the guard in bRemoveActionPerformed, so the last remaining shape cannot be
        // removed.
        bRemove.setEnabled(on && pShapes.getCount(false) > 1);
        pTreatment.refreshControls(on);
        for (ParticlePanel shape : pShapes.getPanels()) {
            shape.refreshControls(on);
        }
        if (pAssociation != null) {
            pAssociation.refreshControls(on);
        }
    }

    @Override
    public void updateImage() {
        // Only the existing shapes are updated here; a shape added later gets the image in
        // addShape.
        pTreatment.setImage(getImage());
        for (ParticlePanel shape : pShapes.getPanels()) {
            shape.setImage(getImage());
        }
    }

    @Override
    public void updateUnit() {
        for (ParticlePanel shape : pShapes.getPanels()) {
            shape.setUnit(getUnit());
        }
        if (pAssociation != null) {
            pAssociation.setUnits(getUnit());
        }
    }

    @Override
    public void close() {
        // Only the window is disposed; pTreatment and its settings stay with this panel.
        if (treatmentFrame != null) {
            treatmentFrame.dispose();
        }
        for (ParticlePanel shape : pShapes.getPanels()) {
            shape.close();
        }
    }

    private void addShape(Property parameters) {
        MorphologyPanel shape = new MorphologyPanel(this, isAssociationActive(), homogeneous);
        shape.setParameters(parameters);
        // A shape added after an image is set starts with that image.
        shape.setImage(getImage());
        pShapes.addPanel(shape);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        cbActive = new JCheckBox();
        tTitle = new JTextField();
        jLabel1 = new JLabel();
        cbChannel = new JComboBox<>();
        jLabel2 = new JLabel();
        cbMethod = new JComboBox<>();
        bTreatment = new JButton();
        jLabel3 = new JLabel();
        cbBackground = new JComboBox<>();
        jLabel4 = new JLabel();
        tOffset = new JTextField();
        jLabel5 = new JLabel();
        bAdd = new JButton();
        bRemove = new JButton();

        setOpaque(false);

        cbActive.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbActive.setText(getLabel());
        cbActive.setToolTipText("If checked, these particles are detected");
        cbActive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbActiveActionPerformed(evt);
            }
        });

        tTitle.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tTitle.setToolTipText("Name of these particles");

        JLabel[] labels = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel5};
        String[] names = {"Channel:", "Threshold:", "Background:", "Offset:", "Shapes:"};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            labels[i].setText(names[i]);
        }
        jLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N

        // One entry per channel that a composite image can hold.
        String[] channels = new String[CompositeImage.MAX_CHANNELS];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = "Channel " + (i + 1);
        }
        // The index is the CHANNEL_INDEX value, the 0-based channel.
        cbChannel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbChannel.setModel(new DefaultComboBoxModel<>(channels));
        cbChannel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbChannelActionPerformed(evt);
            }
        });

        // The automatic methods, then the two that ThresholdParameter reads as no threshold: the
        // ROI Manager's outlines, and outlines drawn by hand.
        String[] methods = ImProcessor.getThresholdMethods();
        // copyOf pads with two nulls, which the next two lines replace.
        String[] items = java.util.Arrays.copyOf(methods, methods.length + 2);
        items[methods.length] = "ROI Manager";
        items[methods.length + 1] = "Manual";
        cbMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMethod.setModel(new DefaultComboBoxModel<>(items));
        cbMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbMethodActionPerformed(evt);
            }
        });

        bTreatment.setToolTipText("Opens the image treatment and threshold settings");
        bTreatment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTreatmentActionPerformed(evt);
            }
        });

        // The index is the BACKGROUND value: 0 dark, 1 bright.
        cbBackground.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbBackground.setModel(new DefaultComboBoxModel<>(new String[]{"Dark", "Bright"}));

        tOffset.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tOffset.setHorizontalAlignment(JTextField.RIGHT);
        tOffset.setToolTipText("Moves the threshold level by this value");
        tOffset.getDocument().addDocumentListener(new JTextFieldListener(tOffset, JTextFieldListener.INTEGER));

        bAdd.setToolTipText("Adds a shape");
        bAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddActionPerformed(evt);
            }
        });
        bRemove.setToolTipText("Removes the last shape");
        bRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bRemoveActionPerformed(evt);
            }
        });

        // Each inner array is one row of the layout, drawn top to bottom.
        JComponent[][] rows = {
            {cbActive, tTitle},
            {jLabel1, cbChannel},
            {jLabel2, cbMethod, bTreatment},
            {jLabel3, cbBackground},
            {jLabel4, tOffset},
            {jLabel5, bAdd, bRemove},
            {pShapes},
            {pAssociation}};
        // Without association, its row is left out.
        MorphologyPanel.setRowLayout(jPanel1, java.util.Arrays.copyOf(rows, rows.length - (pAssociation != null ? 0 : 1)));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jScrollPane1.setViewportView(jPanel1);

        // The scroll pane fills the whole panel, with a preferred size of 300 by 500.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE));
    }

    private void cbActiveActionPerformed(ActionEvent evt) {
        // The base class's active flag is set first, so that refreshControls reads the new state.
        setActive(cbActive.isSelected());
        refreshControls();
    }

    private void cbChannelActionPerformed(ActionEvent evt) {
        pTreatment.setChannel(cbChannel.getSelectedIndex());
    }

    private void cbMethodActionPerformed(ActionEvent evt) {
        pTreatment.setThresholdMethod((String) cbMethod.getSelectedItem());
    }

    private void bTreatmentActionPerformed(ActionEvent evt) {
        // One window at a time: a click while it is showing does nothing. After the user closes
        // it, a new frame is built, and pTreatment moves into it because a Swing component has
        // only one parent.
        if (treatmentFrame == null || !treatmentFrame.isShowing()) {
            treatmentFrame = new JFrame();
            treatmentFrame.getContentPane().add(pTreatment);
            treatmentFrame.pack();
            treatmentFrame.setTitle("Image Treatment");
            treatmentFrame.setIconImage(MJ.getIcon("image").getImage());
            treatmentFrame.setVisible(true);
            // Run once the window is visible, so the treatment controls match the current
            // settings.
            pTreatment.refreshControls();
        }
    }

    private void bAddActionPerformed(ActionEvent evt) {
        // A null Property gives a shape with the defaults; the refresh re-enables Remove now that
        // more than one shape exists.
        addShape(null);
        refreshControls();
    }

    private void bRemoveActionPerformed(ActionEvent evt) {
        ParticlePanel[] shapes = pShapes.getPanels();
        // At least one shape always stays.
        if (shapes.length > 1) {
            pShapes.removePanel(shapes[shapes.length - 1]);
            refreshControls();
        }
    }

    private JButton bTreatment, bAdd, bRemove;
    private JCheckBox cbActive;
    private JComboBox cbChannel, cbMethod, cbBackground;
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField tTitle, tOffset;
}
