/*
 * Swing settings panel that edits one feature-detection step and maps it to and from a Property
 * parameter set. The constructor first calls initComponents to build every control, then swaps in
 * the real combo box models, custom UIs and the tolerance slider range. setParameters and
 * getParameters copy values between the controls and matching Property keys, and pass the same
 * Property to the color, profile, type, tracking and option child panels, which open in frames
 * created on demand. refreshControls works out which controls are enabled and visible from the
 * check boxes, the selected source channel and the panel's on state, and most check box handlers
 * call it again. A test run builds the parent's detection parameters, starts the tester on a
 * NotifyingThread, and uses the thread callbacks to turn the test button into a stop button and
 * back.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Registers itself as listener on two sources: on its own ColorSelector, through selectColor, and
 * on each tester thread it starts, through threadStarted and threadCompleted. Its only own state
 * beyond the Swing controls is the tolerance value, the guard flag for the slider, and the handle
 * of the running tester thread.
 */
public class FeaturePanel extends ParticlePanel implements ThreadListener, ColorSelectorListener {

    /**
     * Set only when the panel is built with associated true, and null otherwise. Every use below
     * checks for null first, so a plain feature panel never reads or writes association keys.
     */
    private final AssociationPanel pAssociation;
    /**
     * Child panels each built with this panel as their owner. setParameters, getParameters and
     * refreshControls forward to them in turn. Each is shown in its own frame, opened by a button
     * or a label click.
     */
    private final FeaturePanelColor pColor;
    private final MultiProfilePanel pProfile; // out
    private final TypePanel pType;
    private final TimeParticlePanel pTracking;
    private final FeatureOptionPanel pOption;
    /**
     * Each frame is created on first use and created again when the old one is no longer showing.
     * The child panel inside is the same final instance every time. close disposes whichever
     * frames exist.
     */
    private JFrame colorFrame, outputFrame, typeFrame, trackingFrame, optionFrame;
    /**
     * Eight main option check boxes, in the same order as optionsPanel, so index i of both arrays
     * belongs to the same option. refreshControls restyles these on each call: bold, and black
     * when selected or light grey when not.
     */
    private final JCheckBox[] options;
    /**
     * The eight remaining check boxes. Together with options, this covers all sixteen declared
     * check boxes, so each one gets the custom check box UI in the constructor.
     */
    private final JCheckBox[] options2;
    /**
     * Detail panels that sit under some options. A null entry marks an option that has no inline
     * panel. setOptionPanelVisible skips those entries.
     */
    private final JPanel[] optionsPanel;
    /**
     * All fourteen declared text fields. The constructor gives each one the custom text UI.
     */
    private final JTextField[] texts;
    /**
     * Wraps the cBoundaryColor button. Because this panel is registered as its listener, a color
     * picked there arrives in selectColor.
     */
    private final ColorSelector mainColor;
    /**
     * False when Axis has no mode labels for the current segment type and source. refreshControls
     * then disables cbTypeSource, whose list holds only two blank entries.
     */
    private boolean cbTypeSourceActive;
    /**
     * Thread of the last tester that was started. While it is alive, a new testParameters call
     * stops it and does not start another.
     */
    private NotifyingThread testerThread;
    /**
     * CHANNEL_INACTIVE is the background refreshControls gives cbSource when the selected
     * channel's image is not active.
     */
    public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204),
            CHANNEL_SELECTION = new Color(215, 226, 234);
    /**
     * Last tolerance accepted by setToleranceValue. It is never negative and starts at 0.0.
     * setToleranceValue compares against it to skip repeated values, so setting the same number
     * twice changes nothing and runs no test.
     */
    private double tolerance;
    /**
     * Turned off while setToleranceValue moves the slider itself, so jSlider1StateChanged ignores
     * the change event that call fires. Without it, moving the slider in code would call
     * setToleranceValue again and start a second test. It stays false through construction, so the
     * range changes made in the constructor are ignored too.
     */
    private boolean sliderToleranceActive;
    /**
     * Slider ticks per tolerance unit. The slider runs from 0 to this value, so it covers
     * tolerances 0.0 to 1.0 in steps of 0.01. A larger tolerance typed in the text field is kept,
     * but JSlider clamps the knob to its maximum.
     */
    public static final int TOLERANCE_TICK_COUNT = 100;

    /**
     * Builds a panel that is not associated, so pAssociation stays null.
     */
    public FeaturePanel(ParentPanel parent) {
        this(parent, false);
    }

    /**
     * Order matters here. initComponents must run before the arrays are filled, because until then
     * every component field is null. The child panels are created after the arrays, and the slider
     * guard stays false so events fired while the constructor sets up controls do not reach
     * setToleranceValue.
     */
    public FeaturePanel(ParentPanel parent, boolean associated) {
        super(parent, associated);
        initComponents();
        sliderToleranceActive = false;
        // Entries line up with optionsPanel: the Intensity, Segmentation, Distance and
        // Co-localization check boxes own the four detail panels, and the other four have none.
        options = new JCheckBox[]{cbDebug, cbShape, cbSignalDetection1, cbType, cbSegmentation1, cbProfile, cbDistance, cbChannelAssociation};
        optionsPanel = new JPanel[]{null, null, jPanelSignal, null, jPanelSegmentation, null, jPanelDistance, jPanelColocalization};
        texts = new JTextField[]{
            tColocalisationDistance,
            tFilterSubParticle1,
            tFilterSubParticleArea1,
            tFilterSubParticleLength1,
            tFilterSubParticleShape1,
            tFilterSubParticleWidth1,
            tSegmentationThickness,
            tTolerance,
            tThreshold,
            tThresholdDistance,
            tThresholdSignal1,
            tFilterIntensity,
            tResolutionSignal1,
            tPosition
        };
        options2 = new JCheckBox[]{cbOptions, cbSignalRatio, cbSignalCorrelation, cbSignalPixel1, cbDistanceCentroid, cbDistanceSubParticle, cbParentAxis, cbParentAxisFilament};
        // Each child panel takes this panel as its owner. They are built only after the controls
        // exist, because refreshControls and setParameters use them.
        pColor = new FeaturePanelColor(this);
        pProfile = new MultiProfilePanel(this);
        pType = new TypePanel(this);
        pTracking = new TimeParticlePanel(this);
        pOption = new FeatureOptionPanel(this);
        // Gives the type panel the particle property names for its text completion.
        pType.setAutoTextField(Particle.getListProperty());
        bSegmentColor.setIcon(MJ.getIcon("color_mini"));
        bTracking.setIcon(MJ.getIcon("tracking_mini"));
        switchPanelType.setIcon(MJ.getIcon("expandFrame"));
        switchPanelProfile.setIcon(MJ.getIcon("expandFrame"));
        jLabelReset.setIcon(MJ.getIcon("reset_gray"));
        // Replaces the "mode1"/"mode2" placeholders set in initComponents with the real label
        // lists. cbSegmentType had no items until this line.
        cbSegmentType.setModel(new DefaultComboBoxModel<String>(Axis.FEATURE_DETECTION_MODE));
        cbMode.setModel(new DefaultComboBoxModel<String>(Axis.PROFILE_MODE));
        cbModePosition.setModel(new DefaultComboBoxModel<String>(Feature.FEATURE_MODE_POSITION));
        // mainColor is created only after initComponents has made cBoundaryColor.
        mainColor = new ColorSelector(cBoundaryColor);
        mainColor.addColorSelectorListener(this);
        // In associated mode, AssociationPanel is placed on the default layer of fAssociation.
        // That pane's GroupLayout holds only a gap, so it never sizes this child. The resize
        // listener keeps the child at 0,0 filling the pane on every resize, and open() does the
        // same once for the size the pane already has.
        if (associated) {
            setAssociationActive(true);
            pAssociation = new AssociationPanel();
            pAssociation.setSimplified();
            pAssociation.setAlwaysActive(true);
            fAssociation.add(pAssociation, JLayeredPane.DEFAULT_LAYER);
            fAssociation.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent evt) {

                    pAssociation.setLocation(0, 0);
                    pAssociation.setSize(fAssociation.getSize());
                }
            });
        } else {
            pAssociation = null;
        }
        // Each listener checks its field's text against a pattern. The tolerance pattern takes an
        // optional minus sign, digits, an optional dot and more digits, so 0.25 or -3 fit it.
        tTolerance.getDocument().addDocumentListener(new JTextFieldListener(tTolerance, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Range pattern: two values joined by a hyphen. Each side may start with a minus sign and
        // may hold lowercase letters, so 0-max, 0.5-1 and -2--1 all fit it, while a single number
        // such as 10 does not.
        tThreshold.getDocument().addDocumentListener(new JTextFieldListener(tThreshold, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tPosition.getDocument().addDocumentListener(new JTextFieldListener(tPosition, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tFilterSubParticleArea1.getDocument().addDocumentListener(new JTextFieldListener(tFilterSubParticleArea1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tFilterSubParticleLength1.getDocument().addDocumentListener(new JTextFieldListener(tFilterSubParticleLength1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tFilterSubParticleShape1.getDocument().addDocumentListener(new JTextFieldListener(tFilterSubParticleShape1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tFilterSubParticleWidth1.getDocument().addDocumentListener(new JTextFieldListener(tFilterSubParticleWidth1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        // Criteria text may hold letters, digits, underscore, semicolon, dot and hyphen, and must
        // have at least one character to fit.
        tFilterSubParticle1.getDocument().addDocumentListener(new JTextFieldListener(tFilterSubParticle1, "[A-Za-z0-9_;.-]+"));
        tFilterIntensity.getDocument().addDocumentListener(new JTextFieldListener(tFilterIntensity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

        // Two wheel choices for the test button. The position in this array is the command number
        // passed to action below.
        EditTool[] tools1 = new EditTool[2];
        tools1[0] = new EditTool(MJ.getIcon("run_1"), "Tests the current Feature settings on the active position", "");
        tools1[1] = new EditTool(MJ.getIcon("run_2"), "Tests the current Feature settings on all positions of the selected Image", "");
        // Rolling the wheel over bTest selects one of the two tools. Command 0 tests only the
        // active position (testParameters(true)), and command 1 tests every position of the
        // selected image (false).
        bTest.addMouseWheelListener(new JButtonWheelListener(bTest, tools1) {

            @Override
            public void action(int command) {

                switch (command) {
                    case 0:
                        testParameters(true);
                        break;
                    case 1:
                        testParameters(false);
                        break;
                }
            }
        });
        // All four detail panels start hidden, and the header labels open them one at a time
        // through switchPanel.
        setOptionPanelVisible(false);
        // This name is what mouseWheelMoved compares against to route wheel turns on this button
        // to the tracking panel.
        bTracking.setName("tracking");
        cbSegmentType.setUI(new MicrobeJComboBoxUI());
        cbSource.setUI(new MicrobeJComboBoxUI());
        cbTypeSource.setUI(new MicrobeJComboBoxUI());
        cbMode.setUI(new MicrobeJComboBoxUI());
        cbModePosition.setUI(new MicrobeJComboBoxUI());
        bSegmentColor.setUI(new MicrobeJButtonUI());
        bTracking.setUI(new MicrobeJButtonUI());
        bTest.setUI(new MicrobeJMultiButtonUI());
        bContour.setUI(new MicrobeJButtonUI());
        bContour.setIcon(MJ.getIcon("profileOption"));
        jScrollPane3.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollPane4.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        for (JTextField text : texts) {
            text.setUI(new MicrobeJTextUI());
        }
        for (JCheckBox check : options) {
            check.setUI(new MicrobeJCheckBoxUI());
        }
        for (JCheckBox check : options2) {
            check.setUI(new MicrobeJCheckBoxUI());
        }
        // The slider gets its range here, 0 to TOLERANCE_TICK_COUNT, replacing the 1 to 5000 range
        // set in initComponents. The slider guard is still false, so the change events from these
        // calls are ignored.
        jSlider1.setUI(new MicrobeJSliderUI(jSlider1));
        jSlider1.setMinimum(0);
        jSlider1.setMaximum(TOLERANCE_TICK_COUNT);

        // In the intensity panel, the Ratio row is hidden and the Correlation row is shown.
        // jPanel4 starts collapsed, and the jLabel133 click opens it.
        jLabel143.setVisible(false); // Ratio
        jLabel144.setVisible(true); // Correlation
        cbSignalRatio.setVisible(false);
        cbSignalCorrelation.setVisible(true);
        jPanel4.setVisible(false);

        // The renderer greys out list entries for channels whose image is inactive.
        cbSource.setRenderer(new ChannelBoxRenderer(this));
        // Starts true. The first updateChannelIndex call sets it again from the Axis mode labels.
        cbTypeSourceActive = true;

        jPanel12.setVisible(true);
    }

    /**
     * Shows or hides all four detail panels at once, skipping the null entries in optionsPanel.
     * refreshControls calls it with false whenever options are off. It is final because the
     * constructor calls it.
     */
    public final void setOptionPanelVisible(boolean value) {
        for (JPanel panel : optionsPanel) {
            if (panel != null) {
                panel.setVisible(value);
            }
        }
    }

    /**
     * Receives wheel turns on named buttons. For the button named "tracking", a value of zero or
     * more enables the tracking panel and a negative value disables it. Other names are ignored.
     */
    @Override
    public void mouseWheelMoved(String name, int value) {
        if ("tracking".equals(name)) {
            pTracking.setEnabled(value >= 0);
        }
    }

    /**
     * The array must have at least two entries: index 0 drives Segmentation and index 1 drives
     * Co-localization. This matches getOptionsActive. These are the two check boxes whose handlers
     * call fireGlobalOptionChanged.
     */
    @Override
    public void setOptionsActive(boolean[] options) {
        cbSegmentation1.setSelected(options[0]);
        cbChannelAssociation.setSelected(options[1]);
    }

    @Override
    public boolean[] getOptionsActive() {
        // A new two-element array each call, in the same order setOptionsActive reads.
        boolean[] options = new boolean[2];
        options[0] = cbSegmentation1.isSelected();
        options[1] = cbChannelAssociation.isSelected();
        return options;
    }

    /**
     * Rebuilds the source list for the current segment type. The old selected index is kept when
     * the new list is long enough, and 0 is used otherwise. For example, index 3 with a new list
     * of two labels falls back to 0, which is "Binary" in the initial list. It then rebuilds the
     * mode list, because that list depends on both segment type and source.
     */
    public void updateSourceIndex() {
        int index = cbSource.getSelectedIndex();
        // Read before the model is replaced. setModel drops the old selection, so the index must
        // be saved first.
        String[] modes = Axis.getSourceLabels(cbSegmentType.getSelectedIndex());
        cbSource.setModel(new DefaultComboBoxModel<String>(modes));
        if (index < modes.length) {
            cbSource.setSelectedIndex(index);
        } else {
            cbSource.setSelectedIndex(0);
        }
        updateChannelIndex();
    }

    /**
     * Rebuilds the mode list for the current segment type and source, then selects the old index
     * again. The two blank entries used when Axis returns null keep indices 0 and 1 valid, and
     * cbTypeSourceActive is cleared so refreshControls disables the box. The previous index is
     * reapplied as it is, so the new list must be long enough to contain it.
     */
    public void updateChannelIndex() {
        int index = cbTypeSource.getSelectedIndex();
        String[] modes = Axis.getModeLabels(cbSegmentType.getSelectedIndex(), cbSource.getSelectedIndex());
        cbTypeSourceActive = true;
        if (modes == null) {
            modes = new String[]{"", ""};
            cbTypeSourceActive = false;
        }
        cbTypeSource.setModel(new DefaultComboBoxModel<String>(modes));
        cbTypeSource.setSelectedIndex(index);
    }

    /**
     * pTracking is null only until the constructor assigns it, so the check covers calls made
     * before that point.
     */
    @Override
    public void updateImage() {
        ImPlus imp = getImage();
        if (pTracking != null) {
            pTracking.setImage(imp);
        }
    }

    /**
     * Replaces the pixel placeholders from initComponents with the current unit. For example, a
     * unit of "µm" gives "Area [µm²]:" and "Length [µm]:". jLabel151 labels the co-localization
     * tolerance and jLabel156 the distance tolerance.
     */
    @Override
    public void updateUnit() {
        String unit = getUnit();
        jLabelArea.setText("Area [" + unit + "²]:");
        jLabelLength.setText("Length [" + unit + "]:");
        jLabelWidth.setText("Width [" + unit + "]:");
        jLabel151.setText("Tol. [" + unit + "]:");
        jLabel156.setText("Tol. [" + unit + "]:");

        if (pAssociation != null) {
            pAssociation.setUnits(unit);
        }
    }

    /**
     * Hands the image, parameters, flags and overlay to Experiment.getBacteriaTester without
     * changing them.
     */
    @Override
    public ParameterTester getTester(ImPlus imp, Property params, boolean visible, boolean confirm, Overlay overlay) {
        return Experiment.getBacteriaTester(imp, params, visible, confirm, overlay);
    }

    /**
     * Serves as both start and stop for the test button. If a tester thread is still alive,
     * MJ.setEscape is called and the thread is interrupted. Otherwise a tester is built from the
     * parent's full detection parameters and started on a new NotifyingThread with this panel as
     * listener, so threadStarted and threadCompleted update the button. The active flag is passed
     * as the third argument of getBacteriaTester, with confirm false and no overlay. When the
     * factory returns null, nothing starts.
     */
    public final void testParameters(boolean active) {
        if (testerThread != null && testerThread.isAlive()) {
            MJ.setEscape();
            testerThread.interrupt();
        } else {
            Property properties = getDetectionParameters();
            ParameterTester tester = Experiment.getBacteriaTester(getImage(), properties, active, false, null);
            if (tester != null) {
                testerThread = new NotifyingThread(tester);
                testerThread.addListener(this);
                testerThread.setPriority(Thread.NORM_PRIORITY);
                testerThread.start();
            }
        }
    }

    /**
     * Builds a complete parameter set for a test run. It starts from the parent's detection
     * parameters and, when the parent is a ChainPanel, writes into its "CHAINS" sub-property
     * instead of the top level. It clears LABEL, sets FEATURE true and stores a one-element
     * FEATURES array holding this panel's settings. The outer parameters object is returned even
     * when the "CHAINS" sub-property was the one edited. Without a parent, the result is an empty
     * Property.
     */
    @Override
    public Property getDetectionParameters() {
        if (parent != null) {
            Property parameters = parent.getDetectionParameters();
            Property parameter = parent instanceof ChainPanel ? parameters.getP("CHAINS") : parameters;
            parameter.set("LABEL", "");
            parameter.set("FEATURE", true);
            Property[] features = new Property[1];

            // Level 0 is used, so getParameters leaves out PROFILE and PROFILES, and a test run
            // never includes profile settings.
            features[0] = getParameters(new Property(), 0);
            // The Debug check box reaches the parameters only here, as FEATURE_CHART.
            // getParameters does not write it.
            features[0].set("FEATURE_CHART", cbDebug.isSelected());
            features[0].set("LABEL", "'Value: RATIO';"
                    + "Position:'RELATIVE_POSITION';"
                    + "Area: SHAPE.area';"
                    + "'Length: SHAPE.length';"
                    + "'Width: SHAPE.width';"
                    + "'Ratio: RATIO';"
                    + "'Intensity: INTENSITY'");
            // Result labels are drawn in the boundary color. Green is the default when
            // COLOR_BOUNDARY is unset.
            Color color = features[0].getC("COLOR_BOUNDARY", Color.GREEN, 200);
            features[0].set("LABEL_COLOR", color);
            features[0].set("SHOW_REJECTED", true);

            parameter.set("FEATURES", features);
            return parameters;
        } else {
            return new Property();
        }
    }

    /**
     * Index into Axis.FEATURE_DETECTION_MODE, or -1 when nothing is selected. getParameters stores
     * it as FEATURE_TYPE.
     */
    public int getSegmentType() {
        return cbSegmentType.getSelectedIndex();
    }

    /**
     * A null argument is treated as an empty Property, so every control falls back to its default.
     * The segment type comes first, because the source and mode lists depend on it. After that,
     * cbTypeSource and the other controls are loaded, and refreshControls runs last so the enabled
     * states reflect the loaded values.
     */
    @Override
    public void setParameters(Property params) {
        Property parameters = params != null ? params : new Property();
        super.setParameters(parameters);
        // A non-negative getType() takes priority over stored values. Otherwise FEATURE_TYPE is
        // used, then MODE_DETECTION, then 0.
        cbSegmentType.setSelectedIndex(getType() < 0
                ? parameters.getI("FEATURE_TYPE", parameters.getI("MODE_DETECTION", 0))
                : getType());
        // This index is applied to the current source list, and updateSourceIndex then keeps it
        // after rebuilding the list, as long as it is in range.
        cbSource.setSelectedIndex(parameters.getI("SOURCE_INDEX", 0));
        updateSourceIndex();
        pColor.setParameters(parameters);
        // pColor must read its parameters before its main color is copied to the color button and
        // to the type panel.
        updateColor(pColor.getMainColor());
        // A one-element array is the default, so the profile panel always receives at least one
        // slot.
        pProfile.setParameters(parameters.getArrayP("PROFILES", new Property[1]));
        pType.setParameters(parameters);
        pTracking.setParameters(parameters);
        pOption.setParameters(parameters);
        cbOptions.setSelected(parameters.getB("OPTION", true));
        // Passing false stores the tolerance without starting a test. The default 0.1 puts the
        // slider at tick round(0.1 × 100) = 10.
        setToleranceValue(parameters.getD("FEATURE_TOLERANCE", 0.1), false);

        // The new FEATURE_ keys take priority. When they are missing, the older MIN_THRESHOLD and
        // MAX_THRESHOLD values are used, defaulting to 0 and max.
        tThreshold.setText(parameters.getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD",
                parameters.getS("MIN_THRESHOLD", "0"),
                parameters.getS("MAX_THRESHOLD", "max")));
        tPosition.setText(parameters.getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION",
                parameters.getS("MIN_POSITION", "0"),
                parameters.getS("MAX_POSITION", "1")));

        cbModePosition.setSelectedIndex(parameters.getI("FEATURE_MODE_POSITION", 0));
        // Set after updateSourceIndex has rebuilt the mode list, so the stored index is applied to
        // the right list.
        cbTypeSource.setSelectedIndex(parameters.getI("FEATURE_MODE", 0));
        cbMode.setSelectedIndex(parameters.getI("FEATURE_METHOD", 0));

        tFilterSubParticleArea1.setText(parameters.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        tFilterSubParticleShape1.setText(parameters.getRange("MIN_RATIO", "MAX_RATIO", "0", "max"));
        tFilterIntensity.setText(parameters.getRange("MIN_INTENSITY", "MAX_INTENSITY", "0", "max"));
        tFilterSubParticleLength1.setText(parameters.getRange("MIN_LENGTH", "MAX_LENGTH", "0", "max"));
        tFilterSubParticleWidth1.setText(parameters.getRange("MIN_WIDTH", "MAX_WIDTH", "0", "max"));
        cbChannelAssociation.setSelected(parameters.getB("COLOCALIZATION"));
        tColocalisationDistance.setText(parameters.getS("COLOCALIZATION_THRESHOLD", "0"));
        cbSegmentation1.setSelected(parameters.getB("SEGMENTATION"));
        tSegmentationThickness.setText(parameters.getS("SEGMENTATION_THICKNESS", "0.1"));

        cbParentAxis.setSelected(parameters.getB("SEGMENTATION_AXIS", true));
        cbParentAxisFilament.setSelected(parameters.getB("SECTION_SEGMENTATION_AXIS", true));
        cbSignalDetection1.setSelected(parameters.getB("SIGNAL", false));
        tThresholdSignal1.setText(parameters.getS("SIGNAL_ZSCORE", "2"));
        tResolutionSignal1.setText(parameters.getS("SIGNAL_RESOLUTION", "1"));

        cbSignalRatio.setSelected(parameters.getB("SIGNAL_RATIO", true));
        cbSignalCorrelation.setSelected(parameters.getB("SIGNAL_CORRELATION", false));
        cbSignalPixel1.setSelected(parameters.getB("SIGNAL_RAW", false));
        cbType.setSelected(parameters.getB("TYPE_DETECTION", false));
        tFilterSubParticle1.setText(parameters.getS("CRITERIA", ""));
        cbProfile.setSelected(parameters.getB("PROFILE"));
        cbDistance.setSelected(parameters.getB("DISTANCE"));
        cbDistanceCentroid.setSelected(parameters.getB("DISTANCE_CENTROID"));
        tThresholdDistance.setText(parameters.getS("DISTANCE_CENTROID_THRESHOLD"));
        cbDistanceSubParticle.setSelected(parameters.getB("DISTANCE_SUBPARTICLE"));
        cbShape.setSelected(parameters.getB("SHAPE"));
        // ACTIVE defaults to true and ASSOCIATION to false. Both are passed on to the superclass
        // through refreshControls.
        refreshControls(parameters.getB("ACTIVE", true), parameters.getB("ASSOCIATION", false));
        if (pAssociation != null) {
            pAssociation.setParameters(parameters);
        }
    }

    /**
     * Writes this panel's state into the given Property and returns it. The superclass writes
     * first, then the child panels, then the controls here, so a key written later overrides an
     * earlier one. The key names mirror setParameters, so a new control needs an entry in both
     * methods.
     */
    @Override
    public Property getParameters(Property parameters, int level) {
        parameters = super.getParameters(parameters, level);
        pColor.getParameters(parameters);
        pType.getParameters(parameters);
        pTracking.getParameters(parameters);
        pOption.getParameters(parameters);
        parameters.set("OPTION", cbOptions.isSelected());

        parameters.set("SOURCE_INDEX", cbSource.getSelectedIndex());
        // The selected label is stored next to its index, so readers can use either one.
        parameters.set("FEATURE_SOURCE", cbSource.getSelectedItem());

        parameters.set("FEATURE_TYPE", getSegmentType());
        // The tolerance is stored as the raw text of the field. setParameters reads it back with
        // getD.
        parameters.set("FEATURE_TOLERANCE", tTolerance.getText());
        parameters.setRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", tThreshold.getText());
        parameters.setRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", tPosition.getText());
        parameters.set("FEATURE_MODE_POSITION", cbModePosition.getSelectedIndex());
        parameters.set("FEATURE_MODE", cbTypeSource.getSelectedIndex());
        parameters.set("FEATURE_METHOD", cbMode.getSelectedIndex());

        parameters.setRange("MIN_AREA", "MAX_AREA", tFilterSubParticleArea1.getText());
        parameters.setRange("MIN_RATIO", "MAX_RATIO", tFilterSubParticleShape1.getText());
        parameters.setRange("MIN_INTENSITY", "MAX_INTENSITY", tFilterIntensity.getText());
        parameters.setRange("MIN_LENGTH", "MAX_LENGTH", tFilterSubParticleLength1.getText());
        parameters.setRange("MIN_WIDTH", "MAX_WIDTH", tFilterSubParticleWidth1.getText());

        parameters.set("SIGNAL", cbSignalDetection1.isSelected());
        parameters.set("SIGNAL_ZSCORE", tThresholdSignal1.getText());
        parameters.set("SIGNAL_RESOLUTION", tResolutionSignal1.getText());
        parameters.set("SIGNAL_RATIO", cbSignalRatio.isSelected());
        parameters.set("SIGNAL_CORRELATION", cbSignalCorrelation.isSelected());
        parameters.set("SIGNAL_RAW", cbSignalPixel1.isSelected());
        parameters.set("TYPE_DETECTION", cbType.isSelected());
        parameters.set("COLOCALIZATION", cbChannelAssociation.isSelected());
        parameters.set("COLOCALIZATION_THRESHOLD", tColocalisationDistance.getText());
        parameters.set("SEGMENTATION", cbSegmentation1.isSelected());
        parameters.set("SEGMENTATION_THICKNESS", tSegmentationThickness.getText());
        parameters.set("SEGMENTATION_AXIS", cbParentAxis.isSelected());
        parameters.set("SECTION_SEGMENTATION_AXIS", cbParentAxisFilament.isSelected());
        parameters.set("SIGNAL", cbSignalDetection1.isSelected());
        parameters.set("CRITERIA", tFilterSubParticle1.getText());
        // Profile settings are included only from level 1 upward. getDetectionParameters asks for
        // level 0, so tests skip them.
        if (level >= 1) {
            parameters.set("PROFILE", cbProfile.isSelected());
            parameters.set("PROFILES", pProfile.getParameters());
        }
        parameters.set("DISTANCE", cbDistance.isSelected());
        parameters.set("DISTANCE_CENTROID", cbDistanceCentroid.isSelected());
        parameters.set("DISTANCE_CENTROID_THRESHOLD", tThresholdDistance.getText());
        parameters.set("DISTANCE_SUBPARTICLE", cbDistanceSubParticle.isSelected());
        parameters.set("SHAPE", cbShape.isSelected());
        if (pAssociation != null) {
            pAssociation.getParameters(parameters);
        }
        // Set to true on every call, whatever the controls show.
        parameters.set("ASSOCIATION_DISTANCE", true);
        return parameters;
    }

    /**
     * Builds a read-only tree that summarizes stored feature settings, labeled with the detection
     * mode name and the given index. The mode comes from FEATURE_TYPE, then MODE_DETECTION, then
     * 0, and is used directly as an array index, so it must be a valid index of
     * Axis.FEATURE_DETECTION_MODE. The Options branch is added only when ACTIVE (default true) and
     * OPTION (default false) are both true.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
        boolean active = parameters.getB("ACTIVE", true);
        int mode = parameters.getI("FEATURE_TYPE",
                parameters.getI("MODE_DETECTION", 0));
        parameters.getI("CHANNEL_INDEX", 0);
        DefaultMutableTreeNode top = new IconNode(Axis.FEATURE_DETECTION_MODE[mode] + " " + index, MJ.getIcon("setting"));
        String[] filters = new String[]{"Area", "Length", "Width", "Circularity", "Intensity"};
        DefaultMutableTreeNode node = new IconNode("Attributes", MJ.getIcon("attributes"));
        for (String filter : filters) {
            // Each filter maps to its keys by upper-casing its name, for example "Area" reads
            // MIN_AREA and MAX_AREA. A missing minimum defaults to 0 and a missing maximum to NaN.
            Range range = parameters.getRange("MIN_" + filter.toUpperCase(), "MAX_" + filter.toUpperCase(), 0.0, Double.NaN);
            // Circularity is listed when its minimum is not 0, or when its maximum is a real value
            // other than 1 and Double.MAX_VALUE. For example, 0 to 1 is hidden and 0.2 to 1 is
            // shown. The other filters rely on range.isNotMax.
            boolean show = "Circularity".equals(filter) ? (range.min != 0d || (range.max != 1 && !Double.isNaN(range.max) && range.max != Double.MAX_VALUE)) : range.isNotMax();
            if (show) {
                node.add(new IconNode(filter + " : " + range, MJ.getIcon("attribute")));
            }
        }
        top.add(node);
        if (active && parameters.getB("OPTION", false)) {
            node = new IconNode("Options", MJ.getIcon("setting"));
            // SHAPE defaults to true and the other options default to false, so a set without
            // these keys lists only Shape Descriptors.
            if (parameters.getB("SHAPE", true)) {
                node.add(new IconNode("Shape Descriptors", MJ.getIcon("active")));
            }
            if (parameters.getB("SEGMENTATION", false)) {
                node.add(new IconNode("Segmentation", MJ.getIcon("active")));
            }
            if (parameters.getB("SIGNAL", false)) {
                node.add(new IconNode("Intensity", MJ.getIcon("active")));
            }
            if (parameters.getB("PROFILE", false)) {
                node.add(new IconNode("Profile", MJ.getIcon("active")));
            }
            if (parameters.getB("DISTANCE", false)) {
                node.add(new IconNode("Distance", MJ.getIcon("active")));
            }
            if (parameters.getB("COLOCALIZATION", false)) {
                node.add(new IconNode("Co-Localization", MJ.getIcon("active")));
            }
            top.add(node);
        }
        return top;
    }

    /**
     * Recomputes enabled, visible and style state for every control from the current selections,
     * and must be called again after any of them change. The incoming enabled flag only goes to
     * the superclass. Here, enabled is replaced by isOn() combined with whether the selected
     * source channel is active. options adds the Options master check box, and each sub-control
     * also needs its own header check box.
     */
    @Override
    public final void refreshControls(boolean enabled, boolean associationActive) {
        super.refreshControls(enabled, associationActive);
        // index -1 is the binary source, which is always active
        int channel = cbSource.getSelectedIndex() - 1;
        // Source index 0 maps to channel -1, which is always treated as active. For example, index
        // 2 maps to channel 1, and when isImageActive(1) is false, channelActive is 0, every
        // setting below is disabled and cbSource turns pink.
        int channelActive = channel >= 0 && !isImageActive(channel) ? 0 : 1;

        enabled = isOn() && channelActive == 1;
        cbSource.setEnabled(isOn());
        cbSegmentType.setEnabled(isOn());
        cbSource.setBackground(channelActive == 1 ? Color.white : CHANNEL_INACTIVE);
        if (channelActive == 0) {
            // Moves focus off the pink source box onto the segment type selector.
            cbSegmentType.requestFocus();
        }
        cbOptions.setEnabled(enabled);
        boolean options = enabled && cbOptions.isSelected();
        // Turning options off hides every open detail panel. Turning them back on leaves the
        // panels closed until the user opens them.
        if (!options) {
            setOptionPanelVisible(false);
        }
        cbTypeSource.setEnabled(enabled && cbTypeSourceActive);
        cbMode.setEnabled(enabled);
        // Tolerance applies only to the first two segment types, indices 0 and 1.
        tTolerance.setEnabled(enabled && cbSegmentType.getSelectedIndex() <= 1);
        jSlider1.setEnabled(enabled && cbSegmentType.getSelectedIndex() <= 1);
        tThreshold.setEnabled(enabled);
        tPosition.setEnabled(enabled);
        cbModePosition.setEnabled(enabled);
        tFilterSubParticleArea1.setEnabled(enabled);
        tFilterSubParticleShape1.setEnabled(enabled);
        tFilterIntensity.setEnabled(enabled);
        tFilterSubParticleLength1.setEnabled(enabled);
        tFilterSubParticleWidth1.setEnabled(enabled);
        tFilterSubParticle1.setEnabled(enabled);
        mainColor.setEnabled(enabled);

        cbDebug.setEnabled(options);
        cbShape.setEnabled(options);
        cbSignalDetection1.setEnabled(options);
        // The arrow icon on each header follows its detail panel's current visibility, so it
        // matches whatever switchPanel last did.
        switchPanelIntensity.setIcon(jPanelSignal.isVisible() ? panelClose : panelOpen);
        switchPanelIntensity.setEnabled(options && cbSignalDetection1.isSelected());
        cbSignalCorrelation.setEnabled(options && cbSignalDetection1.isSelected());
        tThresholdSignal1.setEnabled(options && cbSignalDetection1.isSelected());
        tResolutionSignal1.setEnabled(options && cbSignalDetection1.isSelected());
        cbSignalRatio.setEnabled(false);
        cbSignalPixel1.setEnabled(options && cbSignalDetection1.isSelected());
        cbType.setEnabled(options);
        switchPanelType.setEnabled(cbType.isSelected() && options);
        // Segmentation and co-localization also need isFirstActive. Co-localization further needs
        // getCount() above 1, matching the tooltip rule that it needs more than one category.
        cbSegmentation1.setEnabled(options && isFirstActive());
        switchPanelSegmentation.setIcon(jPanelSegmentation.isVisible() ? panelClose : panelOpen);
        switchPanelSegmentation.setEnabled(options && isFirstActive() && cbSegmentation1.isSelected());
        tSegmentationThickness.setEnabled(options && isFirstActive() && cbSegmentation1.isSelected());
        cbParentAxis.setEnabled(options && isFirstActive() && cbSegmentation1.isSelected());
        cbParentAxisFilament.setEnabled(options && isFirstActive() && cbSegmentation1.isSelected());
        cbProfile.setEnabled(options);
        switchPanelProfile.setEnabled(cbProfile.isSelected() && options);
        cbChannelAssociation.setEnabled(options && getCount() > 1 && isFirstActive());
        switchPanelColocalisation.setIcon((jPanelColocalization.isVisible() ? panelClose : panelOpen));
        switchPanelColocalisation.setEnabled(options && cbChannelAssociation.isSelected() && getCount() > 1 && isFirstActive());
        tColocalisationDistance.setEnabled(options && cbChannelAssociation.isSelected() && getCount() > 1 && isFirstActive());
        cbDistance.setEnabled(options);
        switchPanelDistance.setIcon(jPanelDistance.isVisible() ? panelClose : panelOpen);
        switchPanelDistance.setEnabled(options && cbDistance.isSelected());
        cbDistanceCentroid.setEnabled(options && cbDistance.isSelected());
        cbDistanceSubParticle.setEnabled(options && cbDistance.isSelected());
        bSegmentColor.setEnabled(enabled);
        bTracking.setEnabled(false);
        // Testing needs both usable settings and an image that is showing.
        bTest.setEnabled(enabled && isImageShowing());
        if (pAssociation != null) {
            pAssociation.refreshControls(enabled);
        }
        // Child panels follow the combined enabled flag, not the options flag.
        pType.refreshControls(enabled);
        pProfile.refreshControls(enabled);
        pTracking.refreshControls(enabled, isAssociationActive());
        pColor.refreshControls(enabled);
        pOption.refreshControls(enabled);
        // The tracking button icon reflects the tracking panel's enabled state, which
        // mouseWheelMoved toggles.
        bTracking.setIcon(MJ.getIcon(pTracking.isEnabled() ? "tracking_active" : "tracking_inactive"));
        // A new bold font is set on each call, and the color shows at a glance which main options
        // are selected.
        for (JCheckBox option : this.options) {
            if (option != null) {
                option.setFont(new Font("Tahoma", Font.BOLD, 11));
                option.setForeground(option.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
            }
        }
        jLabel133.setIcon(jPanel4.isVisible() ? panelClose : panelOpen);
        jLabel133.setForeground(jPanel4.isVisible() ? Color.BLACK : Color.darkGray);
        // These option rows, and the Filament row of the segmentation panel, are visible only when
        // MJ.isDevMode() is true.
        jPanel38.setVisible(MJ.isDevMode()); // cbType
        jPanel9.setVisible(MJ.isDevMode()); // cbProfile
        jPanel16.setVisible(MJ.isDevMode()); // cbDistance
        jPanel17.setVisible(MJ.isDevMode()); // cbChannelAssociation
        cbParentAxisFilament.setVisible(MJ.isDevMode());
        jLabel159.setVisible(MJ.isDevMode());
        jPanel36.setVisible(MJ.isDevMode()); // cbSignalDetection1
    }

    /**
     * Restores the filter fields and tolerance to their defaults, but only when the panel is
     * enabled. The texts match the defaults setParameters uses. Because the tolerance is reset
     * with test true, a test starts only when the tolerance was not already 0.1.
     */
    public void resetAttributes() {
        if (isEnabled()) {
            tThreshold.setText("0-max");
            tPosition.setText("0-1");
            tFilterSubParticleArea1.setText("0-max");
            tFilterSubParticleShape1.setText("0-max");
            tFilterIntensity.setText("0-max");
            tFilterSubParticleLength1.setText("0-max");
            tFilterSubParticleWidth1.setText("0-max");
            tFilterSubParticle1.setText("");
            setToleranceValue(0.1, true);
        }
    }

    /**
     * The text of the selected segment type, or null when nothing is selected.
     */
    @Override
    public String getLabel() {
        return (String) cbSegmentType.getSelectedItem();
    }

    /**
     * Called by mainColor when the user picks a color. The color goes to the color and type
     * panels, while the button already shows it.
     */
    @Override
    public void selectColor(Color color) {
        pColor.setMainColor(color);
        pType.setMainColor(color);
    }

    /**
     * Opposite direction from selectColor: a color set from outside is shown on the button and
     * passed to the type panel. setParameters uses it after loading pColor.
     */
    @Override
    public void updateColor(Color color) {
        mainColor.setColor(color);
        pType.setMainColor(color);
    }

    @Override
    public void updateColors(Color[] colors) {
    }

    /**
     * componentResized fires only on later size changes, so the association panel is sized to the
     * pane's current size here.
     */
    @Override
    public void open() {
        if (pAssociation != null) {
            pAssociation.setSize(fAssociation.getSize());
        }
    }

    /**
     * Disposes every frame opened so far and closes the tracking panel. The child panels remain
     * fields of this object, so a later button click wraps them in new frames.
     */
    @Override
    public void close() {
        if (colorFrame != null) {
            colorFrame.dispose();
        }
        if (outputFrame != null) {
            outputFrame.dispose();
        }
        if (typeFrame != null) {
            typeFrame.dispose();
        }
        if (trackingFrame != null) {
            trackingFrame.dispose();
        }
        if (optionFrame != null) {
            optionFrame.dispose();
        }
        pTracking.close();
    }

    /**
     * True when the first mode entry is selected. In the placeholder list built in initComponents
     * that entry is "Dark". After updateChannelIndex, the entries come from Axis.getModeLabels.
     */
    @Override
    public boolean isDarkBackground() {
        return cbTypeSource.getSelectedIndex() == 0;
    }

    /**
     * The current test icon is saved through setTempIcon before the stop icon is shown, so
     * threadCompleted can put it back. While the stop icon shows, a click interrupts the thread
     * through testParameters.
     */
    @Override
    public void threadStarted(Thread thread) {
        MJ.loadingState(true);
        setTempIcon((ImageIcon) bTest.getIcon());
        bTest.setIcon(stopIcon);
    }

    /**
     * The saved icon is restored in both cases. An interrupted run shows an error and, when an
     * image is active, resets its overlay so partial results are removed.
     */
    @Override
    public void threadCompleted(Thread thread) {
        MJ.loadingState(false);
        bTest.setIcon(getTempIcon());
        if (!thread.isInterrupted()) {
            MJ.showStatus("Done");
        } else {
            MJ.showError("The Analysis was interrupted");
            if (isImageActive()) {
                getImage().resetOverlay();
            }
        }
    }

    @Override
    public void threadInterrupted(Thread thread) {
    }
    
    /**
     * Negative input is clamped to 0, and an unchanged value returns with no effect. Otherwise the
     * value is stored, written to the text field and converted to a slider tick with the guard
     * off. For example, 0.237 shows as "0.237" and moves the slider to tick round(23.7) = 24. The
     * test runs last, only when test is true.
     */
    public void setToleranceValue(double value, boolean test) {
        value = value < 0 ? 0 : value;
        if (value != tolerance) {
            sliderToleranceActive = false;
            tolerance = value;
            tTolerance.setText(Double.toString(tolerance));
            int tick = (int) Math.round(tolerance * TOLERANCE_TICK_COUNT);
            jSlider1.setValue(tick);
            sliderToleranceActive = true;
            if (test) {
                testParameters(true);
            }
        }
    }
    
    // converts a slider tick into a tolerance value
    public double getToleranceValue(int tick) {
        // Reverses the tick scale. For example, tick 24 gives 24 / 100 = 0.24, and tick 100 gives
        // 1.0. Negative ticks give negative values, which setToleranceValue clamps to 0.
        return tick / ((double) TOLERANCE_TICK_COUNT);
    }

    /**
     * Draws the entries of cbSource. It reads a channel number from labels of the form "channel
     * N", case-insensitive, as index N - 1. Entries for channels whose image is inactive are drawn
     * light grey on white, even when selected. Other entries, such as "Binary", use the list's
     * normal selection colors.
     */
    class ChannelBoxRenderer extends BasicComboBoxRenderer {

        /**
         * The panel asked whether a channel index has an active image.
         */
        private final ParticlePanel parent;

        public ChannelBoxRenderer(ParticlePanel parent) {
            this.parent = parent;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            // Lowercasing lets "Channel 2" match the "channel " prefix. The rest, "2", is parsed
            // and reduced by one to index 1.
            final String name = value.toString().toLowerCase();
            int channel = -1;
            if (name.startsWith("channel ")) {
                channel = Property.toInt(name.replace("channel ", "")) - 1;
            }
            if (channel >= 0 && !parent.isImageActive(channel)) {
                c.setBackground(Color.WHITE);
                c.setForeground(Color.LIGHT_GRAY);
            } else {
                if (isSelected) {
                    c.setBackground(list.getSelectionBackground());
                    c.setForeground(list.getSelectionForeground());
                } else {
                    c.setBackground(Color.WHITE);
                    c.setForeground(list.getForeground());
                }
            }
            return c;
        }
    }

    /**
     * Creates and lays out every control, then wires each listener to its handler method. Several
     * texts and lists set here are placeholders that the constructor, setParameters or updateUnit
     * replace, and the slider range is reset right after this method returns. The top level has
     * three columns: detection controls, filters and buttons on the left, the options list in the
     * middle, and the association area on the right.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel11 = new JPanel();
        cbSource = new JComboBox<>();
        cbTypeSource = new JComboBox<>();
        cbSegmentType = new JComboBox<>();
        jLabel94 = new JLabel();
        tThreshold = new JTextField();
        cbMode = new JComboBox<>();
        jLabel95 = new JLabel();
        tPosition = new JTextField();
        bContour = new JToggleButton();
        cbModePosition = new JComboBox<>();
        jLabel96 = new JLabel();
        tTolerance = new JTextField();
        jSlider1 = new JSlider();
        jScrollPane3 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jPanel8 = new JPanel();
        tFilterIntensity = new JTextField();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabelArea = new JLabel();
        jLabelWidth = new JLabel();
        tFilterSubParticleArea1 = new JTextField();
        jLabelLength = new JLabel();
        tFilterSubParticleLength1 = new JTextField();
        jLabel132 = new JLabel();
        jLabel130 = new JLabel();
        tFilterSubParticleWidth1 = new JTextField();
        jLabel176 = new JLabel();
        tFilterSubParticleShape1 = new JTextField();
        tFilterSubParticle1 = new JTextField();
        jPanel12 = new JPanel();
        jLabel133 = new JLabel();
        jLabelReset = new JLabel();
        jPanel14 = new JPanel();
        bSegmentColor = new JButton();
        bTracking = new JButton();
        bTest = new JButton();
        cBoundaryColor = new JButton();
        jScrollPane4 = new JScrollPane();
        jPanel35 = new JPanel();
        jPanel36 = new JPanel();
        cbSignalDetection1 = new JCheckBox();
        switchPanelIntensity = new JLabel();
        jPanelSignal = new JPanel();
        jLabel142 = new JLabel();
        tThresholdSignal1 = new JTextField();
        jLabel143 = new JLabel();
        cbSignalRatio = new JCheckBox();
        jLabel144 = new JLabel();
        cbSignalCorrelation = new JCheckBox();
        jLabel162 = new JLabel();
        cbSignalPixel1 = new JCheckBox();
        jLabel150 = new JLabel();
        tResolutionSignal1 = new JTextField();
        jPanel17 = new JPanel();
        cbChannelAssociation = new JCheckBox();
        switchPanelColocalisation = new JLabel();
        jPanelColocalization = new JPanel();
        jLabel151 = new JLabel();
        tColocalisationDistance = new JTextField();
        jPanel18 = new JPanel();
        cbSegmentation1 = new JCheckBox();
        switchPanelSegmentation = new JLabel();
        jPanelSegmentation = new JPanel();
        jLabel154 = new JLabel();
        tSegmentationThickness = new JTextField();
        jLabel158 = new JLabel();
        cbParentAxis = new JCheckBox();
        cbParentAxisFilament = new JCheckBox();
        jLabel159 = new JLabel();
        jPanel9 = new JPanel();
        cbProfile = new JCheckBox();
        switchPanelProfile = new JLabel();
        jPanel16 = new JPanel();
        cbDistance = new JCheckBox();
        switchPanelDistance = new JLabel();
        jPanelDistance = new JPanel();
        jLabel155 = new JLabel();
        cbDistanceCentroid = new JCheckBox();
        jLabel163 = new JLabel();
        cbDistanceSubParticle = new JCheckBox();
        tThresholdDistance = new JTextField();
        jLabel156 = new JLabel();
        jPanel22 = new JPanel();
        cbDebug = new JCheckBox();
        switchPanelDebug = new JLabel();
        jPanel2 = new JPanel();
        cbOptions = new JCheckBox();
        jPanel38 = new JPanel();
        cbType = new JCheckBox();
        switchPanelType = new JLabel();
        jPanel23 = new JPanel();
        cbShape = new JCheckBox();
        switchPanelSegmentation2 = new JLabel();
        jPanel13 = new JPanel();
        fAssociation = new JLayeredPane();

        setOpaque(false);
        // Preferred size of the whole panel. The middle column is fixed at 190 wide and the right
        // column takes the extra width.
        setPreferredSize(new Dimension(620, 287));

        jPanel11.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbSource.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder list. Its order, with Binary first, is the one refreshControls and the
        // renderer assume, and updateSourceIndex replaces it with Axis labels.
        cbSource.setModel(new DefaultComboBoxModel<>(new String[] { "Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
        cbSource.setToolTipText("Specifies the source to be used to detect Segment");
        // A new source changes which mode labels apply, so the handler rebuilds the mode list and
        // then refreshes.
        cbSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSourceActionPerformed(evt);
            }
        });

        cbTypeSource.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder list. isDarkBackground treats index 0 as dark.
        cbTypeSource.setModel(new DefaultComboBoxModel<>(new String[] { "Dark", "Bright" }));
        cbTypeSource.setToolTipText("Selects the type of segment");
        cbTypeSource.setOpaque(false);
        cbTypeSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeSourceActionPerformed(evt);
            }
        });

        cbSegmentType.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSegmentType.setToolTipText("Selects the mode of Maxima detection");
        // A new segment type changes the source list, the enabled controls and the panel name,
        // handled in that order.
        cbSegmentType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentTypeActionPerformed(evt);
            }
        });

        jLabel94.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel94.setText("Range:");

        tThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        // The "6" placeholders in the threshold, position and tolerance fields are replaced when
        // setParameters loads values.
        tThreshold.setText("6");
        tThreshold.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tThresholdActionPerformed(evt);
            }
        });

        cbMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMode.setModel(new DefaultComboBoxModel<>(new String[] { "mode1", "mode2" }));
        cbMode.setToolTipText("Selects the type of Maxima boundary");
        cbMode.setMinimumSize(new Dimension(15, 19));
        cbMode.setOpaque(false);
        cbMode.setPreferredSize(new Dimension(15, 19));
        cbMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModeActionPerformed(evt);
            }
        });

        jLabel95.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel95.setText("Pos. [0-1]:");

        tPosition.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPosition.setHorizontalAlignment(SwingConstants.RIGHT);
        tPosition.setText("6");
        tPosition.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tPosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tPositionActionPerformed(evt);
            }
        });

        // Toggle button that opens the option panel frame in bContourActionPerformed.
        bContour.setToolTipText("Opens the Advanced Contour Options dialog box");
        bContour.setMargin(new Insets(0, 0, 0, 0));
        bContour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContourActionPerformed(evt);
            }
        });

        cbModePosition.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModePosition.setModel(new DefaultComboBoxModel<>(new String[] { "mode1", "mode2" }));
        cbModePosition.setToolTipText("Selects the type of Maxima boundary");
        cbModePosition.setMinimumSize(new Dimension(15, 19));
        cbModePosition.setOpaque(false);
        cbModePosition.setPreferredSize(new Dimension(15, 19));
        cbModePosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModePositionActionPerformed(evt);
            }
        });

        jLabel96.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel96.setText("Tolerance:");

        tTolerance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tTolerance.setHorizontalAlignment(SwingConstants.RIGHT);
        tTolerance.setText("6");
        tTolerance.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tTolerance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tToleranceActionPerformed(evt);
            }
        });

        // The tick spacing and the 1 to 5000 range set here are overwritten by the constructor,
        // which uses 0 to TOLERANCE_TICK_COUNT.
        jSlider1.setMajorTickSpacing(10);
        jSlider1.setMaximum(5000);
        jSlider1.setMinimum(1);
        jSlider1.setToolTipText("Defines the magnitude threshold used to evaluate local maxima. Maxima are accepted only if the local maxima are significantly larger than the data around it. Note that the lower the value, the more maxima are detected");
        // Change events are handled only when sliderToleranceActive is true, and wheel turns step
        // the value one tick at a time.
        jSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });
        jSlider1.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jSlider1MouseWheelMoved(evt);
            }
        });

        // Five rows: segment type with the contour button, source with mode, then Tolerance, Range
        // and Pos. rows. Labels are 60 wide, fields 50 and combo boxes 71, which match the filter
        // rows below so the columns line up.
        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(jPanel11Layout.createSequentialGroup()
                            .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(cbTypeSource, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel11Layout.createSequentialGroup()
                            .addComponent(cbSegmentType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGap(2, 2, 2)
                            .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel11Layout.createSequentialGroup()
                            .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel11Layout.createSequentialGroup()
                                    .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addGap(4, 4, 4)
                                    .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel11Layout.createSequentialGroup()
                                    .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addGap(4, 4, 4)
                                    .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                            .addGap(2, 2, 2)
                            .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbModePosition, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbSegmentType, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbTypeSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbModePosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Vertical scroll bar always shown and horizontal never shown, so the width of the filter
        // column stays fixed.
        jScrollPane3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Empty panel with only a bottom line. jLabel133 toggles it through switchPanel, and
        // refreshControls sets the label's arrow to match.
        jPanel4.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(204, 204, 204)));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 24, Short.MAX_VALUE)
        );

        tFilterIntensity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterIntensity.setHorizontalAlignment(SwingConstants.RIGHT);
        // "0-max" is the default text of each filter field, the same value resetAttributes writes
        // back.
        tFilterIntensity.setText("0-max");
        tFilterIntensity.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ‘max’");

        // Bordered empty labels 55 wide that fill the third column of each filter row.
        jLabel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The "[p2]" and "[p]" pixel units are replaced by updateUnit with the current unit.
        jLabelArea.setText("Area [p2]:");

        jLabelWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelWidth.setText("Width [p]:");

        tFilterSubParticleArea1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleArea1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleArea1.setText("0-max");
        tFilterSubParticleArea1.setToolTipText("Particles with an Area outside the range specified in this field are rejected. Values are expressed in square pixels or in calibrated square units. Values may range between 0 and ‘max’");

        jLabelLength.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelLength.setText("Length [p]:");

        tFilterSubParticleLength1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleLength1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleLength1.setText("0-max");
        tFilterSubParticleLength1.setToolTipText("Particles with a Length outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ‘max’");

        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setText("Int. [0-max]:");

        jLabel130.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel130.setText("Ratio:");

        tFilterSubParticleWidth1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleWidth1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleWidth1.setText("0-max");
        tFilterSubParticleWidth1.setToolTipText("Particles with an average Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ‘max’");
        tFilterSubParticleWidth1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tFilterSubParticleWidth1ActionPerformed(evt);
            }
        });

        jLabel176.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel176.setText("Criteria:");

        tFilterSubParticleShape1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleShape1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleShape1.setText("0-max");
        tFilterSubParticleShape1.setToolTipText("Particles with a Circularity value (4? × area / perimeter2) outside the range specified in this field are rejected. Values may range between 0 and 1");

        tFilterSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticle1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticle1.setToolTipText("Particles that do not fit the specified criterion are rejected (see the Criteria section). Leave empty to turn this attribute off");
        tFilterSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tFilterSubParticle1ActionPerformed(evt);
            }
        });

        // Rows are Area, Length, Width, Ratio, Intensity and Criteria. Criteria is wider, spanning
        // the field and box columns.
        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterSubParticleShape1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterSubParticleWidth1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterIntensity, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterSubParticleLength1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterSubParticleArea1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterSubParticle1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleLength1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleWidth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleShape1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tFilterSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabel133.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel133.setForeground(new Color(153, 153, 153));
        jLabel133.setToolTipText("Displays Advanced Options");
        jLabel133.setHorizontalTextPosition(SwingConstants.LEFT);
        // Clicking the Advanced Options label opens or closes jPanel4.
        jLabel133.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel133MouseClicked(evt);
            }
        });

        jLabelReset.setToolTipText("Resets attributes to default values");
        // Clicking the reset icon runs resetAttributes, which does nothing while the panel is
        // disabled.
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // Filters on top, the advanced-options header below them, then the collapsible jPanel4.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        jScrollPane3.setViewportView(jPanel1);

        // Opens the color panel in its own frame.
        bSegmentColor.setToolTipText("Opens a dialog box that allows the user to assign specific colors to the different segments of the particle");
        bSegmentColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSegmentColorActionPerformed(evt);
            }
        });

        // Opens the tracking panel in its own frame.
        bTracking.setToolTipText("Opens a dialog box that allows the user to define the tracking parameters");
        bTracking.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTrackingActionPerformed(evt);
            }
        });

        // Wrapped by the ColorSelector the constructor creates, which handles its clicks.
        cBoundaryColor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cBoundaryColor.setText("Contour");
        cBoundaryColor.setMargin(new Insets(2, 2, 2, 2));

        // The contour color button stretches, and the three icon buttons to its right are fixed at
        // 20 pixels.
        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addComponent(cBoundaryColor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bSegmentColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTracking, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(jPanel14Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(bTest, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cBoundaryColor, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSegmentColor, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bTracking, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jScrollPane4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Main option headers use a bold 11-point font. refreshControls sets the same font again
        // each time it runs.
        cbSignalDetection1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSignalDetection1.setText("Intensity");
        cbSignalDetection1.setToolTipText("If checked, Signal Intensity measurements are recorded in the Results table");
        cbSignalDetection1.setMargin(new Insets(0, 0, 0, 0));
        cbSignalDetection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSignalDetection1ActionPerformed(evt);
            }
        });

        switchPanelIntensity.setText(" ");
        switchPanelIntensity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelIntensityMouseClicked(evt);
            }
        });

        // Each header row holds a check box and a switch label that fills the rest of the width.
        // Clicking the label shows or hides the detail panel below it.
        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        jPanel36Layout.setHorizontalGroup(
            jPanel36Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addComponent(cbSignalDetection1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelIntensity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel36Layout.setVerticalGroup(
            jPanel36Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelIntensity, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbSignalDetection1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Intensity detail panel, hidden at start and listed in optionsPanel.
        jPanelSignal.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel142.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel142.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel142.setText("Signal [zscore]:");

        tThresholdSignal1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThresholdSignal1.setHorizontalAlignment(SwingConstants.RIGHT);
        tThresholdSignal1.setText("0");
        tThresholdSignal1.setToolTipText("Defines if the average gray value measured within the particle boundary is significantly different (or not) from the background signal. Becomes true when the unsigned sigma distance (z=|(µ_particle-µ_background)/?_background |  ) is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the particles");

        jLabel143.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel143.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel143.setText("Ratio:");

        cbSignalRatio.setMargin(new Insets(0, 0, 0, 0));

        jLabel144.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel144.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel144.setText("Correlation:");

        cbSignalCorrelation.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbSignalCorrelation.setMargin(new Insets(0, 0, 0, 0));

        jLabel162.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel162.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel162.setText("Raw Pixel:");

        cbSignalPixel1.setToolTipText("If checked, pixel values measured within the particle boundary are recorded in the Results table ");
        // Starts disabled. refreshControls later enables it when options and Intensity are both
        // on.
        cbSignalPixel1.setEnabled(false);
        cbSignalPixel1.setMargin(new Insets(0, 0, 0, 0));

        jLabel150.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("Resolution [p]:");

        tResolutionSignal1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tResolutionSignal1.setHorizontalAlignment(SwingConstants.RIGHT);
        tResolutionSignal1.setText("1");
        tResolutionSignal1.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        // Label column 70 wide, value column 65, used by every detail panel so they line up. The
        // vertical order below is Resolution, Signal, Correlation, Raw Pixel, then Ratio.
        GroupLayout jPanelSignalLayout = new GroupLayout(jPanelSignal);
        jPanelSignal.setLayout(jPanelSignalLayout);
        jPanelSignalLayout.setHorizontalGroup(
            jPanelSignalLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelSignalLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelSignalLayout.createSequentialGroup()
                        .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSignalPixel1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignalLayout.createSequentialGroup()
                        .addComponent(jLabel143, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSignalRatio, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignalLayout.createSequentialGroup()
                        .addComponent(jLabel142, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tThresholdSignal1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignalLayout.createSequentialGroup()
                        .addComponent(jLabel144, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSignalCorrelation, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignalLayout.createSequentialGroup()
                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tResolutionSignal1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanelSignalLayout.setVerticalGroup(
            jPanelSignalLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelSignalLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tResolutionSignal1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tThresholdSignal1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel142, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(cbSignalCorrelation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel144, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(cbSignalPixel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignalLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(cbSignalRatio, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel143, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Co-localization header. Its handler refreshes the controls and fires the global option
        // change.
        cbChannelAssociation.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbChannelAssociation.setText("Co-localization");
        cbChannelAssociation.setToolTipText("If checked, the number of particles from the specified type that co-localize with each particles of the active type is measured. Uses the heading COLOCALIZE in the Results table. This option is enabled when more than one category of Maxima are detected");
        cbChannelAssociation.setMargin(new Insets(0, 0, 0, 0));
        cbChannelAssociation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbChannelAssociationActionPerformed(evt);
            }
        });

        switchPanelColocalisation.setText(" ");
        switchPanelColocalisation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelColocalisationMouseClicked(evt);
            }
        });

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addComponent(cbChannelAssociation)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelColocalisation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelColocalisation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbChannelAssociation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelColocalization.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel151.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel151.setText("Tolerance [p]:");

        tColocalisationDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tColocalisationDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        tColocalisationDistance.setText("0");
        tColocalisationDistance.setToolTipText("Particles with a distance between their respective centers lower than the specified value are considered as co-localizing.  The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ‘max’");

        // One row holding the tolerance label and the distance field.
        GroupLayout jPanelColocalizationLayout = new GroupLayout(jPanelColocalization);
        jPanelColocalization.setLayout(jPanelColocalizationLayout);
        jPanelColocalizationLayout.setHorizontalGroup(
            jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tColocalisationDistance, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanelColocalizationLayout.setVerticalGroup(
            jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tColocalisationDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Segmentation header. It is enabled only when isFirstActive, and its handler also fires
        // the global option change.
        cbSegmentation1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSegmentation1.setText("Segmentation");
        cbSegmentation1.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ‘Foci’, ‘Bacteria’ or ‘Filament’");
        cbSegmentation1.setMargin(new Insets(0, 0, 0, 0));
        cbSegmentation1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentation1ActionPerformed(evt);
            }
        });

        switchPanelSegmentation.setText(" ");
        switchPanelSegmentation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSegmentationMouseClicked(evt);
            }
        });

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addComponent(cbSegmentation1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelSegmentation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(cbSegmentation1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelSegmentation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelSegmentation.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel154.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel154.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel154.setText("Thickness [p]:");

        tSegmentationThickness.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSegmentationThickness.setHorizontalAlignment(SwingConstants.RIGHT);
        tSegmentationThickness.setText("1");
        tSegmentationThickness.setToolTipText("Sub-Particle boundary surrounds all the pixels forming a contiguous area around the brightest pixel, with an intensity higher than the average fluorescent intensity of the background. The Value represent the Z-score between the average fluorescent intensity of the image and the maxima (Z-score= (AvIntensity@background- AvIntensity@Sub-Particle)/ StdDev@background)\n\n");
        tSegmentationThickness.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tSegmentationThicknessActionPerformed(evt);
            }
        });

        jLabel158.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel158.setForeground(new Color(153, 153, 153));
        jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel158.setText("Keep M. Axis:");

        // A single space as text gives the check box a small fixed label next to its box.
        cbParentAxis.setText(" ");
        cbParentAxis.setMargin(new Insets(0, 0, 0, 0));
        cbParentAxis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbParentAxisActionPerformed(evt);
            }
        });

        cbParentAxisFilament.setText(" ");
        cbParentAxisFilament.setMargin(new Insets(0, 0, 0, 0));

        jLabel159.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel159.setForeground(new Color(153, 153, 153));
        jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel159.setText("Filament:");

        // Rows are Thickness, Keep M. Axis and Filament. The Filament row is shown only in dev
        // mode.
        GroupLayout jPanelSegmentationLayout = new GroupLayout(jPanelSegmentation);
        jPanelSegmentation.setLayout(jPanelSegmentationLayout);
        jPanelSegmentationLayout.setHorizontalGroup(
            jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelSegmentationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelSegmentationLayout.createSequentialGroup()
                        .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tSegmentationThickness, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSegmentationLayout.createSequentialGroup()
                        .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbParentAxis, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSegmentationLayout.createSequentialGroup()
                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbParentAxisFilament, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanelSegmentationLayout.setVerticalGroup(
            jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelSegmentationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tSegmentationThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbParentAxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSegmentationLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbParentAxisFilament, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Profile header. Its switch label opens a separate frame and does not unfold a panel
        // inline.
        cbProfile.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbProfile.setText("Profile");
        cbProfile.setToolTipText("If checked, pixel values measured along the specified axis and/or straighten images of the particle along the specified axis are recorded in the Results table");
        cbProfile.setMargin(new Insets(0, 0, 0, 0));
        cbProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbProfileActionPerformed(evt);
            }
        });

        switchPanelProfile.setText(" ");
        switchPanelProfile.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelProfileMouseClicked(evt);
            }
        });

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(cbProfile)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelProfile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelProfile, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbProfile, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Distance header, which enables the centroid and child check boxes below it.
        cbDistance.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbDistance.setText("Distance");
        cbDistance.setToolTipText("If checked, the distances between particles and/or associated Maxima are measured");
        cbDistance.setMargin(new Insets(0, 0, 0, 0));
        cbDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDistanceActionPerformed(evt);
            }
        });

        switchPanelDistance.setText(" ");
        switchPanelDistance.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelDistanceMouseClicked(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addComponent(cbDistance)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelDistance, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbDistance, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelDistance.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel155.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel155.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel155.setText("Centroids:");

        cbDistanceCentroid.setToolTipText("If checked, the distances between each particle’s centroid are measured and recorded in the Results table");
        cbDistanceCentroid.setMargin(new Insets(0, 0, 0, 0));

        jLabel163.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel163.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel163.setText("Childs:");

        cbDistanceSubParticle.setToolTipText("If checked, the relative distances between each particle’s sub-particles are measured and recorded in the Results table ");
        cbDistanceSubParticle.setMargin(new Insets(0, 0, 0, 0));

        tThresholdDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThresholdDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        tThresholdDistance.setText("0");
        tThresholdDistance.setToolTipText("Selects the maximum distance between particles to be included in the analysis. The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ‘max’");

        jLabel156.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel156.setText("Tol.:");

        // Rows are Childs, Centroids and Tol., though the vertical order is Centroids, Tol., then
        // Childs.
        GroupLayout jPanelDistanceLayout = new GroupLayout(jPanelDistance);
        jPanelDistance.setLayout(jPanelDistanceLayout);
        jPanelDistanceLayout.setHorizontalGroup(
            jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDistanceLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbDistanceSubParticle, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbDistanceCentroid, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanelDistanceLayout.setVerticalGroup(
            jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDistanceLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbDistanceCentroid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelDistanceLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbDistanceSubParticle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Debug header. Its state reaches the parameters only as FEATURE_CHART in
        // getDetectionParameters.
        cbDebug.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbDebug.setText("Debug");
        cbDebug.setToolTipText("If checked, Shape measurements including the angularity, the area, the aspect ratio, the circularity, the curvature, the length, the roundness, the sinuosity, the solidity and the width are recorded in the Results table (see Particle Properties for more details). Uses the heading SHAPE");
        cbDebug.setMargin(new Insets(0, 0, 0, 0));
        cbDebug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDebugActionPerformed(evt);
            }
        });

        switchPanelDebug.setText(" ");
        switchPanelDebug.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelDebugMouseClicked(evt);
            }
        });

        GroupLayout jPanel22Layout = new GroupLayout(jPanel22);
        jPanel22.setLayout(jPanel22Layout);
        jPanel22Layout.setHorizontalGroup(
            jPanel22Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addComponent(cbDebug)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelDebug, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel22Layout.setVerticalGroup(
            jPanel22Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelDebug, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbDebug, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Master Options check box, in a slightly larger font. When it is off, refreshControls
        // disables every option below and hides their detail panels.
        cbOptions.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbOptions.setText("Options");
        cbOptions.setToolTipText("If checked, sets the options to be applied on the detected particles");
        cbOptions.setMargin(new Insets(0, 0, 0, 0));
        cbOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOptionsActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(cbOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(cbOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Type header. Its switch label opens the type panel in a resizable frame.
        cbType.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbType.setText("Type");
        cbType.setToolTipText("If checked, the type of every particle is determined using their respective properties and recorded in the Results table using the heading TYPE ");
        cbType.setMargin(new Insets(0, 0, 0, 0));
        cbType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeActionPerformed(evt);
            }
        });

        switchPanelType.setText(" ");
        switchPanelType.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelTypeMouseClicked(evt);
            }
        });

        GroupLayout jPanel38Layout = new GroupLayout(jPanel38);
        jPanel38.setLayout(jPanel38Layout);
        jPanel38Layout.setHorizontalGroup(
            jPanel38Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel38Layout.createSequentialGroup()
                .addComponent(cbType)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel38Layout.setVerticalGroup(
            jPanel38Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelType, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbType, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Shape header. It is bound to the SHAPE key.
        cbShape.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbShape.setText("Shape descriptors");
        cbShape.setToolTipText("If checked, Shape measurements including the angularity, the area, the aspect ratio, the circularity, the curvature, the length, the roundness, the sinuosity, the solidity and the width are recorded in the Results table (see Particle Properties for more details). Uses the heading SHAPE");
        cbShape.setMargin(new Insets(0, 0, 0, 0));
        cbShape.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbShapeActionPerformed(evt);
            }
        });

        switchPanelSegmentation2.setText(" ");
        switchPanelSegmentation2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSegmentation2MouseClicked(evt);
            }
        });

        GroupLayout jPanel23Layout = new GroupLayout(jPanel23);
        jPanel23.setLayout(jPanel23Layout);
        jPanel23Layout.setHorizontalGroup(
            jPanel23Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel23Layout.createSequentialGroup()
                .addComponent(cbShape)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelSegmentation2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel23Layout.setVerticalGroup(
            jPanel23Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(switchPanelSegmentation2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbShape, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Option headers and their detail panels stacked in a fixed order. GroupLayout skips
        // hidden components by default, so closing a detail panel or hiding a dev-only row makes
        // the list shorter.
        GroupLayout jPanel35Layout = new GroupLayout(jPanel35);
        jPanel35.setLayout(jPanel35Layout);
        jPanel35Layout.setHorizontalGroup(
            jPanel35Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel35Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel35Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel35Layout.createSequentialGroup()
                        .addGroup(jPanel35Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanelColocalization, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel17, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanelDistance, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel16, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanelSignal, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanelSegmentation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel36, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel18, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel38, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                    .addGroup(jPanel35Layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(15, 15, 15))
                    .addGroup(Alignment.TRAILING, jPanel35Layout.createSequentialGroup()
                        .addGroup(jPanel35Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jPanel22, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel23, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        jPanel35Layout.setVerticalGroup(
            jPanel35Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel35Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel22, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel23, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelSegmentation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelSignal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel38, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelColocalization, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jScrollPane4.setViewportView(jPanel35);

        jPanel13.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // The layout holds only a gap, 223 pixels preferred, and manages no children. The
        // association panel placed on this pane is sized by the listener in the constructor and by
        // open().
        GroupLayout fAssociationLayout = new GroupLayout(fAssociation);
        fAssociation.setLayout(fAssociationLayout);
        fAssociationLayout.setHorizontalGroup(
            fAssociationLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 223, Short.MAX_VALUE)
        );
        fAssociationLayout.setVerticalGroup(
            fAssociationLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(fAssociation)
                .addGap(0, 0, 0))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(fAssociation)
                .addGap(0, 0, 0))
        );

        // Left column 197 wide holding the detection controls, filters and buttons. The options
        // list is fixed at 190 and the association area takes the remaining width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        // The filter scroll pane takes the spare height in the left column, with a preferred
        // height of 140, and the middle and right columns use the full height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2))
        );
    }

    /**
     * A frame is created only when none exists or the last one is no longer showing. A JFrame
     * hides on close by default, so after the user closes it the next click builds a new frame
     * around the same panel. The closing listener also calls pTracking.close.
     */
    private void bTrackingActionPerformed(ActionEvent evt) {
        if (trackingFrame == null || !trackingFrame.isShowing()) {
            trackingFrame = new JFrame();
            trackingFrame.getContentPane().add(pTracking);
            trackingFrame.pack();
            trackingFrame.setTitle("Tracking Parameters");
            trackingFrame.setResizable(false);
            trackingFrame.setIconImage(MJ.getIcon("tracking_inactive").getImage());
            trackingFrame.setVisible(true);
            trackingFrame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    pTracking.close();
                }
            });
        }
    }

    /**
     * The source list is rebuilt before refreshing, because refreshControls reads the source
     * selection to decide which channel is active.
     */
    private void cbSegmentTypeActionPerformed(ActionEvent evt) {
        updateSourceIndex();
        refreshControls();
        updateName();
    }

    /**
     * The mode list is rebuilt before refreshing, so cbTypeSourceActive is up to date when
     * refreshControls reads it.
     */
    private void cbSourceActionPerformed(ActionEvent evt) {
        updateChannelIndex();
        refreshControls();
    }

    /**
     * Frame is created again whenever the last one is not showing, as with the tracking frame.
     */
    private void bSegmentColorActionPerformed(ActionEvent evt) {
        if (colorFrame == null || !colorFrame.isShowing()) {
            colorFrame = new JFrame();
            colorFrame.getContentPane().add(pColor);
            colorFrame.pack();
            colorFrame.setTitle("Color Feature");
            colorFrame.setResizable(false);
            colorFrame.setIconImage(MJ.getIcon("icone_color").getImage());
            colorFrame.setVisible(true);
        }
    }

    private void cbTypeSourceActionPerformed(ActionEvent evt) {
    }

    private void tThresholdActionPerformed(ActionEvent evt) {
    }

    /**
     * Shows or hides the advanced-options area under the filters.
     */
    private void jLabel133MouseClicked(MouseEvent evt) {
        switchPanel(jPanel4);
    }

    private void jLabelResetMouseClicked(MouseEvent evt) {
        resetAttributes();
    }

    private void cbModeActionPerformed(ActionEvent evt) {
    }

    /**
     * The only child frame that can be resized.
     */
    private void switchPanelTypeMouseClicked(MouseEvent evt) {
        if (typeFrame == null || !typeFrame.isShowing()) {
            typeFrame = new JFrame();
            typeFrame.getContentPane().add(pType);
            typeFrame.pack();
            typeFrame.setTitle("Type Bacteria");
            typeFrame.setResizable(true);
            typeFrame.setIconImage(MJ.getIcon("type_mini").getImage());
            typeFrame.setVisible(true);
        }
    }

    private void cbTypeActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Turning the master Options check box on or off changes the enabled state of every option.
     */
    private void cbOptionsActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void switchPanelDebugMouseClicked(MouseEvent evt) {
    }

    private void cbDebugActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void switchPanelDistanceMouseClicked(MouseEvent evt) {
        switchPanel(jPanelDistance);
    }

    private void cbDistanceActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * The profile frame opens only while the panel is enabled, and the controls are refreshed even
     * when no frame opens.
     */
    private void switchPanelProfileMouseClicked(MouseEvent evt) {
        if (isEnabled()) {
            if (outputFrame == null || !outputFrame.isShowing()) {
                outputFrame = new JFrame();
                outputFrame.getContentPane().add(pProfile);
                outputFrame.pack();
                outputFrame.setTitle("Profile Options");
                outputFrame.setResizable(false);
                outputFrame.setIconImage(MJ.getIcon("icone_output").getImage());
                outputFrame.setVisible(true);
            }
        }
        refreshControls();
    }

    private void cbProfileActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void tSegmentationThicknessActionPerformed(ActionEvent evt) {
    }

    private void switchPanelSegmentationMouseClicked(MouseEvent evt) {
        switchPanel(jPanelSegmentation);
    }

    /**
     * Segmentation and Co-localization are the two options that also notify through
     * fireGlobalOptionChanged, and they are the values getOptionsActive reports.
     */
    private void cbSegmentation1ActionPerformed(ActionEvent evt) {
        refreshControls();
        fireGlobalOptionChanged();
    }

    private void switchPanelColocalisationMouseClicked(MouseEvent evt) {
        switchPanel(jPanelColocalization);
    }

    private void cbChannelAssociationActionPerformed(ActionEvent evt) {
        refreshControls();
        fireGlobalOptionChanged();
    }

    private void switchPanelIntensityMouseClicked(MouseEvent evt) {
        switchPanel(jPanelSignal);
    }

    private void cbSignalDetection1ActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbParentAxisActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbShapeActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void switchPanelSegmentation2MouseClicked(MouseEvent evt) {
    }

    private void tFilterSubParticle1ActionPerformed(ActionEvent evt) {
    }

    private void tFilterSubParticleWidth1ActionPerformed(ActionEvent evt) {
    }

    private void tPositionActionPerformed(ActionEvent evt) {
    }

    /**
     * The option frame opens only while the panel is enabled, and the controls are refreshed
     * afterward.
     */
    private void bContourActionPerformed(ActionEvent evt) {
        if (isEnabled()) {
            if (optionFrame == null || !optionFrame.isShowing()) {
                optionFrame = new JFrame();
                optionFrame.getContentPane().add(pOption);
                optionFrame.pack();
                optionFrame.setTitle("Profile Options");
                optionFrame.setResizable(false);
                optionFrame.setIconImage(MJ.getIcon("shapeOption").getImage());
                optionFrame.setVisible(true);
            }
        }
        refreshControls();
    }

    private void cbModePositionActionPerformed(ActionEvent evt) {
    }

    /**
     * Pressing Enter parses the text and applies it with a test. Negative values become 0, and a
     * value equal to the current tolerance changes nothing.
     */
    private void tToleranceActionPerformed(ActionEvent evt) {
        setToleranceValue(Property.toDouble(tTolerance.getText()), true);
    }

    /**
     * Each wheel notch moves one tick, or 0.01. For example, tick 10 with a rotation of +1 gives
     * tick 11 and tolerance 0.11, and the new value starts a test.
     */
    private void jSlider1MouseWheelMoved(MouseWheelEvent evt) {
        setToleranceValue(getToleranceValue(jSlider1.getValue() + evt.getWheelRotation() * 1), true);
    }

    /**
     * While the knob is being dragged, only the text field follows, for example "0.37" at tick 37,
     * and no test runs. On release, setToleranceValue stores the value and runs one test. The
     * guard flag filters out the change events that setToleranceValue itself fires.
     */
    private void jSlider1StateChanged(ChangeEvent evt) {
        JSlider slider = (JSlider) evt.getSource();
        if (sliderToleranceActive) {
            if (!slider.getValueIsAdjusting()) {
                setToleranceValue(getToleranceValue(jSlider1.getValue()), true);
            } else {
                tTolerance.setText(Double.toString(getToleranceValue(jSlider1.getValue())));
            }
        }
    }

    /**
     * Component fields are assigned in initComponents, so they are null until the constructor has
     * called it.
     */
    private JToggleButton bContour;
    private JButton bSegmentColor, bTest, bTracking, cBoundaryColor;
    private JCheckBox cbChannelAssociation, cbDebug, cbDistance, cbDistanceCentroid, cbDistanceSubParticle, cbParentAxis, cbParentAxisFilament,
            cbProfile, cbShape, cbSignalCorrelation, cbSignalDetection1, cbSignalPixel1, cbSignalRatio, cbType, cbOptions, cbSegmentation1;
    /**
     * Raw JComboBox types. Their models are set in initComponents and replaced in the constructor
     * and by updateSourceIndex and updateChannelIndex.
     */
    private JComboBox cbMode,  cbSegmentType,  cbModePosition, cbSource, cbTypeSource;
    /**
     * Host pane for the association panel, used only when the panel is built as associated.
     */
    private JLayeredPane fAssociation;
    private JLabel jLabel130, jLabel132, jLabel133, jLabel142, jLabel143, jLabel144, jLabel150, jLabel151, jLabel154, jLabel155, jLabel156,
            jLabel158, jLabel159, jLabel162, jLabel163, jLabel176, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel94, jLabel95,
            jLabel96, jLabelArea, jLabelLength, jLabelReset, jLabelWidth, switchPanelColocalisation, switchPanelDebug, switchPanelDistance,
            switchPanelProfile, switchPanelSegmentation, switchPanelSegmentation2, switchPanelIntensity, switchPanelType;
    private JPanel jPanel1, jPanel11, jPanel12, jPanel13, jPanel14, jPanel16, jPanel17, jPanel18, jPanel2, jPanel22, jPanel23, jPanel35, jPanel36,
             jPanel38, jPanel4, jPanel8, jPanel9, jPanelColocalization, jPanelDistance, jPanelSegmentation, jPanelSignal;
    private JScrollPane jScrollPane3, jScrollPane4;
    /**
     * Each of these fourteen fields is also listed in the texts array, which gives it the custom
     * text UI.
     */
    private JTextField tFilterIntensity, tColocalisationDistance, tFilterSubParticle1, tFilterSubParticleArea1, tFilterSubParticleLength1,
            tFilterSubParticleShape1, tFilterSubParticleWidth1, tPosition, tResolutionSignal1, tSegmentationThickness, tThreshold,
            tThresholdDistance, tThresholdSignal1, tTolerance;
    /**
     * Tolerance slider. Its value in ticks divided by TOLERANCE_TICK_COUNT gives the tolerance.
     */
    private JSlider jSlider1;
}
