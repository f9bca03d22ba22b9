/*
 * Builds and drives a Swing options panel for particle profiles. A fixed block holds the profile
 * choice plus thickness and extension fields, and a scrolling Options block holds plot, curvature
 * and width settings. Values come in through setParameters, which reads keyed entries of a
 * Property into the widgets. They go out through getParameters, which writes the widget states
 * back under the same keys. The enabling rules in refreshControls(boolean, boolean) depend on the
 * current selections, and setParameters and the Options and Curvature handlers call the inherited
 * refreshControls() after a change. The plot and curvature sub-panels start hidden and are
 * switched by clicking small labels beside their checkboxes.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Extends ParticlePanel, so the base class handles its own keys first in setParameters and
 * getParameters, and its refreshControls runs before the rules added here.
 */
public class ProfilePanel extends ParticlePanel {

	/**
	 * Toggle button beside the profile selector; refreshControls never changes its enabled state.
	 */
	private JToggleButton bOption;
    /**
     * Saved under CURVATURE; while it and Options are both selected, the delta field cbShapeSize
     * is enabled.
     */
    private JCheckBox cbCurvature;
    /**
     * Extension in points, saved as raw text under OFFSET; disabled whenever the profile selector
     * is at index 3.
     */
    private JTextField cbImageOffset;
    /**
     * Thickness in points, saved as raw text under THICKNESS; no parsing happens in this class, so
     * any typed text is stored as is.
     */
    private JTextField cbImageWidth;
    /**
     * Master switch of the scrolling block: when cleared, refreshControls disables every control
     * below it, but their values are still written by getParameters.
     */
    private JCheckBox cbOptions;
    /**
     * Saved under PLOT; gates the projection selector and the raw-data checkbox.
     */
    private JCheckBox cbPlot;
    /**
     * Saved under PLOT_RAW; enabled only when Options and Plot are both selected.
     */
    private JCheckBox cbPlotRawData;
    /**
     * Projection selector; its index, not its text, is saved under PLOT_MODE, so the order of
     * Geometry.STATISTIC_NAME fixes what a stored value selects.
     */
    private JComboBox cbProfileMode;
    /**
     * Profile selector whose index is saved under INDEX; index 0 enables Width and index 3
     * disables the extension field.
     */
    private JComboBox cbProfileName;
    /**
     * Curvature delta in points, saved as text under CURVATURE_DELTA with a default of 2.
     */
    private JTextField cbShapeSize;
    /**
     * Saved under WIDTH; enabled only when Options is selected and the profile selector is at
     * index 0.
     */
    private JCheckBox cbWidth;
    /**
     * Shows the profil_ext icon in the frame beside the extension field.
     */
    private JLabel jLabel1;
    /** delta label */
    private JLabel jLabel155;
    /**
     * Caption "Projection:" for cbProfileMode.
     */
    private JLabel jLabel156;
    /**
     * Caption "Raw Data:" for the text-less checkbox cbPlotRawData.
     */
    private JLabel jLabel157;
    /**
     * Shows the profil_thickness icon in the frame beside the thickness field.
     */
    private JLabel jLabel2;
    private JLabel jLabel94;
    private JLabel jLabel96;
    /**
     * Top-left framed block with the profile selector, thickness and extension rows.
     */
    private JPanel jPanel1;
    /**
     * Row holding the Curvature checkbox and its switch label.
     */
    private JPanel jPanel18;
    /**
     * Empty framed filler below jPanel1 that takes the leftover height.
     */
    private JPanel jPanel2;
    /**
     * Row holding the Width checkbox and its switch label.
     */
    private JPanel jPanel20;
    /**
     * Row holding the Plot checkbox and its switch label.
     */
    private JPanel jPanel21;
    /**
     * Content of the scroll pane, stacking all Options rows and sub-panels.
     */
    private JPanel jPanel35;
    private JPanel jPanel4;
    /**
     * Empty framed filler to the right of the scroll pane.
     */
    private JPanel jPanel5;
    private JPanel jPanel6;
    /**
     * Collapsible curvature sub-panel, hidden at construction.
     */
    private JPanel jPanelCurvature;
    /**
     * Collapsible plot sub-panel, hidden at construction.
     */
    private JPanel jPanelPlot;
    /**
     * Scrolls only vertically; horizontal scrolling is turned off in initComponents.
     */
    private JScrollPane jScrollPane4;
    /**
     * Clickable label that switches jPanelPlot; its icon is panelClose while the panel is visible
     * and panelOpen otherwise.
     */
    private JLabel switchPanelPlot;
    /**
     * Clickable label that switches jPanelCurvature, with the same icon rule as switchPanelPlot.
     */
    private JLabel switchPanelShape;
    /**
     * Switch label on the Width row; unlike the other two switches, refreshControls does not set
     * its icon.
     */
    private JLabel switchPanelShape2;

    /**
     * Constructor.
     * 
     * @param parent the parent panel
     */
    public ProfilePanel(ParentPanel parent) {
       // Delegates with a new Property; for any key it lacks, setParameters uses the defaults
       // written there, such as 20 for THICKNESS.
       this(parent, new Property());
    }
    
    /**
     * Order matters here. initComponents must create the widgets before models, UIs and icons are
     * set on them. setParameters runs last so stored indices select from the final models rather
     * than the placeholder lists built in initComponents.
     */
    public ProfilePanel(ParentPanel parent, Property parameters) {
        super(parent);
        initComponents();
        // Replaces the placeholder model; saved INDEX values are positions in
        // Particle.PROFILE_NAME, so reordering that array changes what stored indices mean.
        cbProfileName.setModel(new DefaultComboBoxModel(Particle.PROFILE_NAME));
        cbProfileMode.setModel(new DefaultComboBoxModel(Geometry.STATISTIC_NAME));
        // Installs the MicrobeJ look on each interactive widget; labels and panels keep their
        // default UI.
        cbProfileMode.setUI(new MicrobeJComboBoxUI());
        cbProfileName.setUI(new MicrobeJComboBoxUI());
        cbImageWidth.setUI(new MicrobeJTextUI());
        cbImageOffset.setUI(new MicrobeJTextUI());
        cbShapeSize.setUI(new MicrobeJTextUI());
        bOption.setUI(new MicrobeJButtonUI());
        cbOptions.setUI(new MicrobeJCheckBoxUI());
        cbCurvature.setUI(new MicrobeJCheckBoxUI());
        cbWidth.setUI(new MicrobeJCheckBoxUI());
        cbPlot.setUI(new MicrobeJCheckBoxUI());
        cbPlotRawData.setUI(new MicrobeJCheckBoxUI());
        // Both sub-panels are hidden before setParameters, so the switch icons chosen from
        // isVisible show them as closed.
        jPanelPlot.setVisible(false);
        jPanelCurvature.setVisible(false);
        // Icons are set here rather than in initComponents; the icon frames are sized by
        // GroupLayout to at least 65 by 18 pixels.
        jLabel2.setIcon(MJ.getIcon("profil_thickness"));
        jLabel1.setIcon(MJ.getIcon("profil_ext"));
        setParameters(parameters);
    }
    
    /**
     * Loads widget states from parameters and then re-evaluates enabling. A null argument becomes
     * a new Property, so the reads below fall back to their defaults. It is final so a subclass
     * cannot override a method the constructor calls on a partly built object.
     */
    @Override
    public final void setParameters(Property parameters) {
        parameters = (parameters == null ? new Property() : parameters);
        // The base class reads its own keys before this panel's keys.
        super.setParameters(parameters);
        cbImageWidth.setText(parameters.getS("THICKNESS", "20"));
        cbImageOffset.setText(parameters.getS("OFFSET", "0"));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // model, for example a stored INDEX of 7 when the model holds fewer than 8 names.
        cbProfileName.setSelectedIndex(parameters.getI("INDEX", 0));
        cbPlot.setSelected(parameters.getB("PLOT", true));
        // PLOT_MODE is read without a default, so a missing key yields whatever Property.getI
        // returns for that case.
        cbProfileMode.setSelectedIndex(parameters.getI("PLOT_MODE"));
        cbPlotRawData.setSelected(parameters.getB("PLOT_RAW", false));
        cbOptions.setSelected(parameters.getB("OPTIONS", true));
        cbCurvature.setSelected(parameters.getB("CURVATURE", false));
        cbShapeSize.setText(parameters.getS("CURVATURE_DELTA", "2"));
        cbWidth.setSelected(parameters.getB("WIDTH", false));
        // The values just set decide which controls are enabled, so the rules must run after all
        // of them are in place.
        refreshControls();
    }

    /**
     * Mirror of setParameters. The base class fills its keys first, then each widget is written
     * under the same key it is read from, so a get followed by a set restores the panel. Combo
     * boxes store indices and text fields store raw strings. mode is only passed to the base
     * class.
     */
    @Override
    public Property getParameters(Property parameters, int mode) {
        parameters = super.getParameters(parameters, mode);
        // getSelectedIndex returns -1 when nothing is selected, and that -1 would be stored
        // unchanged.
        parameters.set("INDEX", cbProfileName.getSelectedIndex());
        parameters.set("THICKNESS", cbImageWidth.getText());
        parameters.set("OFFSET", cbImageOffset.getText());
        // Booleans are boxed explicitly before being stored.
        parameters.set("PLOT", Boolean.valueOf(cbPlot.isSelected()));
        parameters.set("PLOT_MODE", cbProfileMode.getSelectedIndex());
        parameters.set("PLOT_RAW", Boolean.valueOf(cbPlotRawData.isSelected()));
        parameters.set("OPTIONS", Boolean.valueOf(cbOptions.isSelected()));
        parameters.set("CURVATURE", Boolean.valueOf(cbCurvature.isSelected()));
        parameters.set("CURVATURE_DELTA", cbShapeSize.getText());
        parameters.set("WIDTH", Boolean.valueOf(cbWidth.isSelected()));
        return parameters;
    }
    
    /**
     * A control is enabled only when enabled is true and every control it depends on is selected.
     * Options gates Plot, Curvature and Width, Plot gates the projection and raw-data controls,
     * and Curvature gates the delta field. For example, with enabled true, Options selected and
     * Plot cleared, the projection selector and raw-data box are disabled while Curvature stays
     * enabled. association is only passed to the base class.
     */
    @Override
    public final void refreshControls(boolean enabled, boolean association) {
        super.refreshControls(enabled, association);
        cbProfileName.setEnabled(enabled);
        cbImageWidth.setEnabled(enabled);
        // Depends only on enabled and the profile index, not on Options; with index 3 selected it
        // is disabled even while everything else is enabled.
        cbImageOffset.setEnabled(enabled && cbProfileName.getSelectedIndex()!=3);
        cbOptions.setEnabled(enabled);
        cbPlot.setEnabled(enabled && cbOptions.isSelected());
        cbProfileMode.setEnabled(enabled && cbOptions.isSelected() && cbPlot.isSelected());
        cbPlotRawData.setEnabled(enabled && cbOptions.isSelected() && cbPlot.isSelected());
        cbCurvature.setEnabled(enabled && cbOptions.isSelected());
        cbShapeSize.setEnabled(enabled && cbOptions.isSelected() && cbCurvature.isSelected());
        // Width also needs the profile selector at index 0, so picking any other profile disables
        // it even with Options selected.
        cbWidth.setEnabled(enabled && cbOptions.isSelected() && cbProfileName.getSelectedIndex() == 0);
        // These icons follow sub-panel visibility rather than any checkbox, so after a panel is
        // shown or hidden a call here brings them back in line.
        switchPanelShape.setIcon(jPanelCurvature.isVisible() ? panelClose : panelOpen);
        switchPanelPlot.setIcon(jPanelPlot.isVisible() ? panelClose : panelOpen);
    }
    
    @Override
    public String getLabel() {
        return "Profile";
    }

    /**
     * Creates every widget and nests GroupLayouts. On the left, jPanel1 sits over the empty
     * jPanel2; in the middle is the scroll pane holding jPanel35; on the right, the empty jPanel5
     * takes the remaining width. Listeners are attached here, but field texts and combo models are
     * placeholders that the constructor and setParameters overwrite.
     */
    private void initComponents() {

        jScrollPane4 = new JScrollPane();
        jPanel35 = new JPanel();
        cbOptions = new JCheckBox();
        jPanel18 = new JPanel();
        cbCurvature = new JCheckBox();
        switchPanelShape = new JLabel();
        jPanelCurvature = new JPanel();
        cbShapeSize = new JTextField();
        jLabel155 = new JLabel();
        jPanel20 = new JPanel();
        cbWidth = new JCheckBox();
        switchPanelShape2 = new JLabel();
        jPanel21 = new JPanel();
        cbPlot = new JCheckBox();
        switchPanelPlot = new JLabel();
        jPanelPlot = new JPanel();
        jLabel156 = new JLabel();
        cbProfileMode = new JComboBox();
        jLabel157 = new JLabel();
        cbPlotRawData = new JCheckBox();
        jPanel1 = new JPanel();
        cbProfileName = new JComboBox();
        bOption = new JToggleButton();
        jLabel96 = new JLabel();
        jLabel94 = new JLabel();
        cbImageWidth = new JTextField();
        cbImageOffset = new JTextField();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        jScrollPane4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // With horizontal scrolling off, jPanel35 must fit the 194-pixel scroll pane width set in
        // the main layout.
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN; the Options header is the only control in
        // size 12.
        cbOptions.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbOptions.setText("Options");
        cbOptions.setToolTipText("If checked, sets the options to be applied on the detected particles");
        cbOptions.setMargin(new Insets(0, 0, 0, 0));
        // Each listener forwards to a private handler at the end of the class.
        cbOptions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbOptionsActionPerformed(evt);
            }
        });
        cbCurvature.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbCurvature.setText("Curvature");
        cbCurvature.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ‘Foci’, ‘Bacteria’ or ‘Filament’");
        cbCurvature.setMargin(new Insets(0, 0, 0, 0));
        cbCurvature.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbCurvatureActionPerformed(evt);
            }
        });
        // Clicking this label calls switchPanel on jPanelCurvature; its text is a single space and
        // its icon comes from refreshControls.
        switchPanelShape.setText(" ");
        switchPanelShape.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                switchPanelShapeMouseClicked(evt);
            }
        });
        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        // The checkbox is fixed at 80 pixels and the switch label stretches over the rest of the
        // row, followed by a container gap.
        jPanel18Layout.setHorizontalGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel18Layout.createSequentialGroup().addComponent(cbCurvature, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(switchPanelShape, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        jPanel18Layout.setVerticalGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING).addComponent(cbCurvature, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addComponent(switchPanelShape, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE));
        // The same gray 204,204,204 line border frames every boxed block in this panel.
        jPanelCurvature.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        cbShapeSize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbShapeSize.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder matching the CURVATURE_DELTA default of 2.
        cbShapeSize.setText("2");
        jLabel155.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel155.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel155.setText("delta [points]:");
        GroupLayout jPanelCurvatureLayout = new GroupLayout(jPanelCurvature);
        jPanelCurvature.setLayout(jPanelCurvatureLayout);
        // 5-pixel margins and a 70-pixel label column, the same column width used for the
        // Projection, Raw Data, Thickness and Extension labels, so their fields line up.
        jPanelCurvatureLayout.setHorizontalGroup(jPanelCurvatureLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelCurvatureLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbShapeSize).addGap(5, 5, 5)));
        jPanelCurvatureLayout.setVerticalGroup(jPanelCurvatureLayout.createParallelGroup(Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanelCurvatureLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelCurvatureLayout.createParallelGroup(Alignment.LEADING).addComponent(cbShapeSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
        cbWidth.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbWidth.setText("Width");
        cbWidth.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ‘Foci’, ‘Bacteria’ or ‘Filament’");
        cbWidth.setMargin(new Insets(0, 0, 0, 0));
        cbWidth.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbWidthActionPerformed(evt);
            }
        });
        // Its click goes to switchPanelShape2MouseClicked; no sub-panel is laid out below the
        // Width row.
        switchPanelShape2.setText(" ");
        switchPanelShape2.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                switchPanelShape2MouseClicked(evt);
            }
        });
        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        jPanel20Layout.setHorizontalGroup(jPanel20Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel20Layout.createSequentialGroup().addComponent(cbWidth, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(switchPanelShape2, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE).addContainerGap()));
        jPanel20Layout.setVerticalGroup(jPanel20Layout.createParallelGroup(Alignment.LEADING).addComponent(cbWidth, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addComponent(switchPanelShape2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE));
        cbPlot.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPlot.setText("Plot");
        cbPlot.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ‘Foci’, ‘Bacteria’ or ‘Filament’");
        cbPlot.setMargin(new Insets(0, 0, 0, 0));
        cbPlot.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbPlotActionPerformed(evt);
            }
        });
        switchPanelPlot.setText(" ");
        switchPanelPlot.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                switchPanelPlotMouseClicked(evt);
            }
        });
        GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
        jPanel21.setLayout(jPanel21Layout);
        jPanel21Layout.setHorizontalGroup(jPanel21Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel21Layout.createSequentialGroup().addComponent(cbPlot, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(switchPanelPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        jPanel21Layout.setVerticalGroup(jPanel21Layout.createParallelGroup(Alignment.LEADING).addComponent(cbPlot, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addComponent(switchPanelPlot, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE));
        jPanelPlot.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jLabel156.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel156.setText("Projection:");
        cbProfileMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder model; the constructor replaces it with Geometry.STATISTIC_NAME before any
        // value is loaded.
        cbProfileMode.setModel(new DefaultComboBoxModel(new String[] { "Mean", "Max", "Min", "Median", "StdDev" }));
        cbProfileMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbProfileModeActionPerformed(evt);
            }
        });
        jLabel157.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel157.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel157.setText("Raw Data:");
        // No text is set on this checkbox; jLabel157 to its left names it.
        cbPlotRawData.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPlotRawData.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ‘Foci’, ‘Bacteria’ or ‘Filament’");
        cbPlotRawData.setMargin(new Insets(0, 0, 0, 0));
        cbPlotRawData.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbPlotRawDataActionPerformed(evt);
            }
        });
        GroupLayout jPanelPlotLayout = new GroupLayout(jPanelPlot);
        jPanelPlot.setLayout(jPanelPlotLayout);
        // Two rows share the 70-pixel label column: projection selector on the first and raw-data
        // checkbox on the second, both stretching to the panel edge.
        jPanelPlotLayout.setHorizontalGroup(jPanelPlotLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelPlotLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelPlotLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelPlotLayout.createSequentialGroup().addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbProfileMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(5, 5, 5)).addGroup(jPanelPlotLayout.createSequentialGroup().addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbPlotRawData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()))));
        jPanelPlotLayout.setVerticalGroup(jPanelPlotLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelPlotLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelPlotLayout.createParallelGroup(Alignment.LEADING).addComponent(cbProfileMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanelPlotLayout.createParallelGroup(Alignment.LEADING).addComponent(cbPlotRawData, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
        GroupLayout jPanel35Layout = new GroupLayout(jPanel35);
        jPanel35.setLayout(jPanel35Layout);
        // The false argument makes the parallel group non-resizable, so each stretchable row fills
        // the width of the widest preferred row, while jPanel20 stays at its preferred width. A
        // trailing gap of at least 26 pixels follows.
        jPanel35Layout.setHorizontalGroup(jPanel35Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel35Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel35Layout.createParallelGroup(Alignment.LEADING, false).addComponent(jPanelCurvature, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(cbOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel20, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(26, Short.MAX_VALUE)));
        // Vertical order is Options, Plot row, plot sub-panel, Curvature row, curvature sub-panel,
        // Width row, then 31 pixels. GroupLayout leaves no space for invisible components by
        // default, so a hidden sub-panel collapses its slot.
        jPanel35Layout.setVerticalGroup(jPanel35Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel35Layout.createSequentialGroup().addComponent(cbOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jPanelPlot, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanelCurvature, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(31, 31, 31)));
        jScrollPane4.setViewportView(jPanel35);
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        cbProfileName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder model; the constructor replaces it with Particle.PROFILE_NAME.
        cbProfileName.setModel(new DefaultComboBoxModel(new String[] {"Mean", "Max", "Min", "Median", "StdDev"}));
        cbProfileName.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbProfileNameActionPerformed(evt);
            }
        });
        bOption.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption.setMargin(new Insets(0, 0, 0, 0));
        bOption.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bOptionActionPerformed(evt);
            }
        });
        jLabel96.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel96.setText("Thickness [p]:");
        jLabel94.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel94.setText("Extension [p]:");
        cbImageWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbImageWidth.setHorizontalAlignment(SwingConstants.RIGHT);
        cbImageWidth.setText("20");
        cbImageOffset.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbImageOffset.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder only; both constructors end in setParameters, which sets this field from
        // OFFSET with a default of 0.
        cbImageOffset.setText("20");
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE));
        jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The top row is the 167-pixel profile selector, a 2-pixel gap and the 20-pixel toggle
        // button. Below it, the extension and thickness rows align at their trailing edge and are
        // followed by their icon frames.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(cbProfileName, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbImageOffset, GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbImageWidth))).addGap(2, 2, 2).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addGap(5, 5, 5)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(bOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbProfileName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(cbImageWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(cbImageOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Contains no components; the 198-pixel gap only gives the empty framed block its width.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGap(0, 198, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Contains no components; a 64-pixel minimum width that can grow to fill the right side.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING).addGap(0, 64, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Left to right: the 200-pixel column of jPanel1 and jPanel2, the 194-pixel scroll pane,
        // then jPanel5 stretching, all separated by 2-pixel gaps.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(2, 2, 2).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE).addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2)));
        // jPanel1 keeps its preferred height and jPanel2 absorbs the rest. The scroll pane and
        // jPanel5 span the full height between 2-pixel margins.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(2, 2, 2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jScrollPane4, Alignment.LEADING).addGroup(Alignment.LEADING, layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addGap(2, 2, 2)));
    }

    
    private void cbProfileNameActionPerformed(ActionEvent evt) {
        
}

    private void bOptionActionPerformed(ActionEvent evt) {
            
}

    private void cbProfileModeActionPerformed(ActionEvent evt) {
        
}

    /**
     * Options gates most controls in the scrolling block, so enabling is re-evaluated on each
     * toggle.
     */
    private void cbOptionsActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Besides refreshing the delta field's enabled state, it calls fireGlobalOptionChanged, which
     * the Options handler does not do.
     */
    private void cbCurvatureActionPerformed(ActionEvent evt) {
        refreshControls();
        fireGlobalOptionChanged();
    }

    /**
     * Shows or hides the curvature sub-panel through the inherited switchPanel; the matching icon
     * is derived from the panel's visibility in refreshControls.
     */
    private void switchPanelShapeMouseClicked(MouseEvent evt) {
        switchPanel(jPanelCurvature);
}

    private void cbWidthActionPerformed(ActionEvent evt) {
       
}

    private void switchPanelShape2MouseClicked(MouseEvent evt) {
      
}

    private void cbPlotActionPerformed(ActionEvent evt) {
        
}

    /**
     * Same as the curvature switch, applied to jPanelPlot and its icon on switchPanelPlot.
     */
    private void switchPanelPlotMouseClicked(MouseEvent evt) {
        switchPanel(jPanelPlot);
}

    private void cbPlotRawDataActionPerformed(ActionEvent evt) {
        
}
}
