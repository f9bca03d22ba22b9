/*
 * Builds a Swing panel that previews profile images of a Result and edits the settings that shape
 * them. The left side holds a layered pane containing an ImViewerPanel. The right side holds two
 * bordered panels of selectors (profile, X axis, sorting, group, LUT, criteria) and rendering
 * options (resize, alignment, crop, montage, projection, smoothing). getParameters turns the
 * controls into a Property and setParameters restores them from one. updateProfile and the two
 * buttons build a ResultImage_Profil from that Property and hand its images to the viewer.
 * refreshControls enables or disables controls from the active flag and the current selections,
 * and the listeners on the X axis, crop and montage selectors call it again whenever those change.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The ComponentListener is used only to resize the viewer along with the image pane; the other
 * three callbacks do nothing.
 */
public class ResultProfilePanel extends PanelTree implements ComponentListener {

    /**
     * The Result whose data the profiles are built from; updatePanel and setComboBoxMenu test it
     * for null before use.
     */
    private final Result result;
    private ResultImage rImage;
    /**
     * The image viewer, created in the constructor rather than in initComponents and placed in
     * jLayeredImage by hand.
     */
    private final ImViewerPanel viewerPanel;
    /**
     * A plain JComboBox, unlike the five selectors built as JComboBoxMenu; its list of LUT titles
     * is set in the constructor.
     */
    private JComboBox LookUpTable;
    private JComboBox cbModeAlignement;
    private JComboBox cbModeCrop;
    private JComboBox cbModeMontage;
    private JComboBox cbModeProjection;
    private JComboBox cbModeResize;
    private JCheckBox cbMontageSmooth;
    /**
     * Button that builds a profile image, registers it with the result and shows its images.
     */
    private JButton displaySubPanel;
    private JTextField filter;
    /**
     * Declared as JComboBox but created as JComboBoxMenu, as are profile, serie, sorting and
     * sorting2, so the casts in setComboBoxMenu hold.
     */
    private JComboBox group;
    /**
     * Text of the first crop size field, stored as is under CROP_HEIGHT; enabled only when a crop
     * mode other than the first is chosen.
     */
    private JTextField heightCrop1;
    private JTextField heightCrop2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JLayeredPane jLayeredImage;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JComboBox profile;
    private JComboBox serie;
    private JComboBox sorting;
    private JComboBox sorting2;
    private JButton update;

    /**
     * The order of steps matters: the components must exist before any field is touched, and the
     * listeners registered in initComponents are live when setParameters runs at the end.
     */
    public ResultProfilePanel(Result result, boolean visible) {
        // The active flag is set first, so that selection changes made later in this constructor,
        // which can reach refreshControls through the listeners, read the right state.
        setActive(visible);
        initComponents();
        // Assigned only after initComponents, which does not read it; setComboBoxMenu, called
        // below, needs it.
        this.result = result;

        update.setIcon(MJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(MJ.getIcon("sub_panel_mini"));
        jLabel3.setIcon(MJ.getIcon("crop"));
        // These calls replace the lists that initComponents put into these four combos. The
        // indexes saved by getParameters refer to these lists. cbModeResize keeps the list it got
        // in initComponents.
        setComboBoxModel(LookUpTable, new DefaultComboBoxModel<>(ImPlus.getLutTitle()));
        cbModeCrop.setModel(new DefaultComboBoxModel<>(ImProcessor.CROP_MODE));
        cbModeMontage.setModel(new DefaultComboBoxModel<>(ResultImage_Profil.MONTAGE_NAME));
        cbModeAlignement.setModel(new DefaultComboBoxModel<>(ResultImage_Profil.ALIGNEMENT_NAME));
        cbModeProjection.setModel(new DefaultComboBoxModel<>(ResultImage_Profil.PROJECTION_NAME));
        jLabel31.setIcon(MJ.getIcon("sortDown"));
        jLabel25.setIcon(MJ.getIcon("sortDown"));
        jLabel32.setIcon(MJ.getIcon("sortRight"));

        // Custom UI delegates are installed after the models are set; they change appearance only
        // here.
        LookUpTable.setUI(new MicrobeJComboBoxUI());
        cbModeCrop.setUI(new MicrobeJComboBoxUI());
        cbMontageSmooth.setUI(new MicrobeJCheckBoxUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        update.setUI(new MicrobeJButtonUI());
        filter.setUI(new MicrobeJTextUI());
        heightCrop1.setUI(new MicrobeJTextUI());
        heightCrop2.setUI(new MicrobeJTextUI());
        cbModeResize.setUI(new MicrobeJComboBoxUI());
        cbModeMontage.setUI(new MicrobeJComboBoxUI());
        cbModeCrop.setUI(new MicrobeJComboBoxUI());
        cbModeAlignement.setUI(new MicrobeJComboBoxUI());
        cbModeProjection.setUI(new MicrobeJComboBoxUI());

        // The viewer is added to the default layer and is not placed in any group of the pane's
        // GroupLayout. Its size therefore comes from componentResized, which this listener
        // registration enables.
        viewerPanel = new ImViewerPanel();
        jLayeredImage.add(viewerPanel, JLayeredPane.DEFAULT_LAYER);
        jLayeredImage.addComponentListener(this);
        // Menus are attached before setParameters(null), which then puts every control at its
        // default value.
        setComboBoxMenu();
        setParameters(null);
    }

    /**
     * Attaches a popup menu to each of the five menu combos: image entries for profile, and object
     * entries for the other four. The roots "*none*" and "*population*" match the defaults that
     * setParameters selects. With a null result nothing is attached.
     */
    public final void setComboBoxMenu() {
        if (result != null) {
            ((JComboBoxMenu) profile).setMenuPopup(result.getModel().getImageMenu());
            ((JComboBoxMenu) group).setMenuPopup(result.getModel().getObjectMenu("*none*"));
            ((JComboBoxMenu) serie).setMenuPopup(result.getModel().getObjectMenu("*population*"));
            ((JComboBoxMenu) sorting).setMenuPopup(result.getModel().getObjectMenu("*none*"));
            ((JComboBoxMenu) sorting2).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        }
    }

    /**
     * Rebuilds the preview only when the panel is active and has a result; otherwise the viewer
     * keeps the images it already shows. The control states are refreshed in both cases.
     */
    @Override
    public void updatePanel() {
        if (isActive() && result != null) {
            updateProfile();
        }
        refreshControls();
    }

    /**
     * Each call makes a new ResultImage_Profil from a fresh getParameters snapshot, so any control
     * changed since the last update takes effect here. Only its image list is kept, by the viewer.
     */
    private void updateProfile() {
        ResultImage r = new ResultImage_Profil(result, getParameters());
        viewerPanel.setListOfImage(r.getImages());
    }

    /**
     * A null Property is replaced by an empty one, so every control falls back to the default
     * given in its get call.
     */
    @Override
    public final void setParameters(Property p) {
        Property mem = (p != null) ? p : new Property();
        profile.setSelectedItem(mem.getS("PROFILE", "*none*"));
        // The keys cross over: "SERIE" goes into the group combo and "GROUP" into the serie (X
        // axis) combo. getParameters writes the same crossing, so a saved and restored Property
        // puts each value back where it came from. Change both methods together or values will
        // swap combos.
        group.setSelectedItem(mem.getS("SERIE", "*none*"));
        serie.setSelectedItem(mem.getS("GROUP", "*population*"));
        // SORTING1 is used when present, then SORTING, then "*none*". For example, a Property
        // holding only SORTING set to "a" selects "a" in sorting and leaves sorting2 at "*none*".
        sorting.setSelectedItem(mem.getS("SORTING1", mem.getS("SORTING", "*none*")));
        sorting2.setSelectedItem(mem.getS("SORTING2", "*none*"));
        filter.setText(mem.getS("FILTER", ""));
        // Because LookUpTable is a non-editable JComboBox, a name that is not in its list leaves
        // the current selection unchanged.
        LookUpTable.setSelectedItem(mem.getS("LUT", ""));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // list, for example a stored 7 for a list of three entries. The defaults pick the first
        // entry, except the montage mode, which defaults to index 1.
        cbModeAlignement.setSelectedIndex(mem.getI("ALIGNMENT_MODE", 0));
        cbModeProjection.setSelectedIndex(mem.getI("PROJECTION_MODE", 0));
        cbModeResize.setSelectedIndex(mem.getI("RESIZE_MODE", 0));
        cbModeMontage.setSelectedIndex(mem.getI("MONTAGE_MODE", 1));
        cbMontageSmooth.setSelected(mem.getB("MONTAGE_SMOOTH", false));
        cbModeCrop.setSelectedIndex(mem.getI("CROP_MODE", 0));
        heightCrop1.setText(mem.getS("CROP_HEIGHT", "1"));
        heightCrop2.setText(mem.getS("CROP_FINAL_HEIGHT", "1"));
    }

    /**
     * Collects every control into a new Property on each call. Combo values pass through
     * getComboBoxSelectedItem and getLabel, while modes are stored as list indexes and checkbox
     * states as booleans.
     */
    public Property getParameters() {
        Property mem = new Property();
        mem.set("PROFILE", getLabel(getComboBoxSelectedItem(profile)));
        mem.set("SERIE", getLabel(getComboBoxSelectedItem(group)));
        mem.set("GROUP", getLabel(getComboBoxSelectedItem(serie)));
        // SORTING repeats the combo that refreshControls leaves enabled. With the X axis at
        // "*population*" it equals SORTING1; with any other X axis it equals SORTING2. Both are
        // still stored on their own keys.
        mem.set("SORTING", getLabel(getComboBoxSelectedItem(isPopulationActive() ? sorting : sorting2)));
        mem.set("SORTING1", getLabel(getComboBoxSelectedItem(sorting)));
        mem.set("SORTING2", getLabel(getComboBoxSelectedItem(sorting2)));
        mem.set("FILTER", filter.getText());
        mem.set("LUT", getLabel(getComboBoxSelectedItem(LookUpTable)));
        mem.set("RESIZE_MODE", cbModeResize.getSelectedIndex());
        mem.set("MONTAGE_MODE", cbModeMontage.getSelectedIndex());
        mem.set("MONTAGE_SMOOTH", cbMontageSmooth.isSelected());
        mem.set("ALIGNMENT_MODE", cbModeAlignement.getSelectedIndex());
        mem.set("PROJECTION_MODE", cbModeProjection.getSelectedIndex());
        mem.set("CROP_MODE", cbModeCrop.getSelectedIndex());
        // Both heights are stored as raw text; the image reads them as numbers, and text that is
        // not a number as its default.
        mem.set("CROP_HEIGHT", heightCrop1.getText());
        mem.set("CROP_FINAL_HEIGHT", heightCrop2.getText());
        return mem;
    }

    /**
     * True only when the X axis combo shows "*population*". A null selection gives false, because
     * equals is called on the literal.
     */
    public boolean isPopulationActive() {
        return "*population*".equals(((String) serie.getSelectedItem()));
    }

    /**
     * Every control set here is disabled when the panel is inactive. When it is active, the
     * enabled state of some controls also depends on other selections, as below.
     */
    public final void refreshControls() {
        final boolean active = isActive();
        profile.setEnabled(active);
        group.setEnabled(active);
        serie.setEnabled(active);
        // Exactly one sorting combo and its label is enabled at a time: sorting for the
        // "*population*" X axis, sorting2 for any other.
        final boolean population = isPopulationActive();
        sorting.setEnabled(active && population);
        sorting2.setEnabled(active && !population);
        jLabel25.setEnabled(active && population);
        jLabel32.setEnabled(active && !population);

        filter.setEnabled(active);
        LookUpTable.setEnabled(active);
        update.setEnabled(active);
        displaySubPanel.setEnabled(active);
        cbModeResize.setEnabled(active);
        cbModeAlignement.setEnabled(active);
        cbModeMontage.setEnabled(active);
        cbModeCrop.setEnabled(active);
        // With crop index 0 both size fields are off, with index 1 only the first is on, and with
        // index 2 or more both are on.
        heightCrop1.setEnabled(active && cbModeCrop.getSelectedIndex() > 0);
        heightCrop2.setEnabled(active && cbModeCrop.getSelectedIndex() > 1);
        // Montage index 0 enables projection and disables smoothing; any higher index does the
        // reverse. The two are never enabled together.
        cbMontageSmooth.setEnabled(active && cbModeMontage.getSelectedIndex() > 0);
        cbModeProjection.setEnabled(active && cbModeMontage.getSelectedIndex() == 0);
    }

    /**
     * Hidden, moved and shown are required by ComponentListener and have nothing to do here.
     */
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Keeps the viewer the same size as the layered pane on every resize, since no layout manager
     * sizes it.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        viewerPanel.setSize(jLayeredImage.getSize());
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Creates every component, sets fonts and texts, wires the action listeners, and builds the
     * GroupLayouts for the two option panels and for the panel itself. Font styles 0 and 1 are
     * Font.PLAIN and Font.BOLD.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel9 = new JLabel();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        group = new JComboBoxMenu();
        sorting = new JComboBoxMenu();
        displaySubPanel = new JButton();
        update = new JButton();
        jLabel26 = new JLabel();
        LookUpTable = new JComboBox();
        jLabel27 = new JLabel();
        filter = new JTextField();
        profile = new JComboBoxMenu();
        jLabel31 = new JLabel();
        serie = new JComboBoxMenu();
        jLabel32 = new JLabel();
        sorting2 = new JComboBoxMenu();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        cbModeMontage = new JComboBox();
        jLabel2 = new JLabel();
        jLabel28 = new JLabel();
        cbModeCrop = new JComboBox();
        heightCrop1 = new JTextField();
        jLabel30 = new JLabel();
        heightCrop2 = new JTextField();
        cbModeResize = new JComboBox();
        jLabel3 = new JLabel();
        jLabel29 = new JLabel();
        cbMontageSmooth = new JCheckBox();
        jLabel4 = new JLabel();
        cbModeAlignement = new JComboBox();
        jLabel5 = new JLabel();
        cbModeProjection = new JComboBox();
        jLayeredImage = new JLayeredPane();

        // jPanel1 holds the data selectors. It gets the same light gray line border as jPanel3 and
        // the image pane.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel9.setText("Profiles:");

        jLabel24.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel24.setText("Group:");

        // The text sits to the left of the icon set in the constructor, and this label's enabled
        // state follows the sorting combo.
        jLabel25.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel25.setText("Sorting");
        jLabel25.setHorizontalTextPosition(SwingConstants.LEFT);

        group.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Each selector gets a listener here, but only serie, cbModeCrop and cbModeMontage do any
        // work. The others leave changes to be read by getParameters at the next update.
        group.addActionListener(this::groupActionPerformed);

        sorting.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        sorting.addActionListener(this::sortingActionPerformed);

        displaySubPanel.addActionListener(this::displaySubPanelActionPerformed);

        // The button has a bold font and zero margins so that its icon fits the 20 pixel width
        // given in the layout.
        update.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        update.setMargin(new Insets(0, 0, 0, 0));
        update.addActionListener(this::updateActionPerformed);

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("LUT:");

        LookUpTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        LookUpTable.addActionListener(this::LookUpTableActionPerformed);

        jLabel27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel27.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        filter.addActionListener(this::filterActionPerformed);

        profile.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        profile.addActionListener(this::profileActionPerformed);

        jLabel31.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel31.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel31.setText("X Axis");
        jLabel31.setHorizontalTextPosition(SwingConstants.LEFT);

        serie.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        serie.addActionListener(this::serieActionPerformed);

        jLabel32.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel32.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel32.setText("Sorting");
        jLabel32.setHorizontalTextPosition(SwingConstants.LEFT);

        sorting2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        sorting2.addActionListener(this::sorting2ActionPerformed);

        // Every row is a 50 pixel label followed by a 159 pixel control. The profile row instead
        // splits that width into a 115 pixel combo and two 20 pixel buttons, with 2 pixel gaps,
        // which adds up to 159.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(serie, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(group, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(profile, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(sorting, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(sorting2, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                                .addGap(5, 5, 5))
        );
        // The vertical group fixes the order of rows on screen: profile, X axis, sorting, second
        // sorting, group, LUT, criteria. This differs from the order in which the rows are listed
        // in the horizontal group. Every row is 20 pixels high with 2 pixel gaps.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(profile, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(serie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(sorting, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(sorting2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(group, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        // jPanel3 holds the rendering options, laid out with the same 50 plus 159 pixel rows as
        // jPanel1.
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel1.setText("Resize:");

        cbModeMontage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The montage, crop, alignment and projection lists given here are replaced in the
        // constructor, so only cbModeResize keeps its list from here.
        cbModeMontage.setModel(new DefaultComboBoxModel(new String[]{"*none*", "Vertical", "Horizontal"}));
        cbModeMontage.addActionListener(this::cbModeMontageActionPerformed);

        jLabel2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel2.setText("Montage:");

        jLabel28.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel28.setText("Crop:");

        cbModeCrop.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeCrop.setModel(new DefaultComboBoxModel(new String[]{"*none*", "Default", "Max", "Min", "Mean", "Median"}));
        cbModeCrop.addActionListener(this::cbModeCropActionPerformed);

        heightCrop1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        heightCrop1.setHorizontalAlignment(SwingConstants.RIGHT);
        // Both size fields start at "1", the same default that setParameters restores for
        // CROP_HEIGHT and CROP_FINAL_HEIGHT.
        heightCrop1.setText("1");
        heightCrop1.addActionListener(this::heightCrop1ActionPerformed);

        jLabel30.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel30.setText("Size [p]:");

        heightCrop2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        heightCrop2.setHorizontalAlignment(SwingConstants.RIGHT);
        heightCrop2.setText("1");
        heightCrop2.addActionListener(this::heightCrop2ActionPerformed);

        cbModeResize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeResize.setModel(new DefaultComboBoxModel(new String[]{"*none*", "Default", "Max", "Min", "Mean", "Median"}));
        cbModeResize.addActionListener(this::cbModeResizeActionPerformed);

        jLabel29.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel29.setText("Smooth:");

        cbMontageSmooth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMontageSmooth.setMargin(new Insets(0, 0, 0, 0));
        // The checkbox takes a whole 159 pixel row but has no text; the "Smooth:" label beside it
        // names it.
        cbMontageSmooth.addActionListener(this::cbMontageSmoothActionPerformed);

        jLabel4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel4.setText("Align.:");

        cbModeAlignement.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeAlignement.setModel(new DefaultComboBoxModel(new String[]{"*none*", "Default", "Max", "Min", "Mean", "Median"}));
        cbModeAlignement.addActionListener(this::cbModeAlignementActionPerformed);

        jLabel5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel5.setText("Proj.:");

        cbModeProjection.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeProjection.setModel(new DefaultComboBoxModel(new String[]{"*none*", "Vertical", "Horizontal"}));
        cbModeProjection.addActionListener(this::cbModeProjectionActionPerformed);

        // The size row places the two 71 pixel fields on either side of the 13 pixel crop icon
        // label, jLabel3, which adds up to the same 159 pixels as the other rows.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbModeProjection, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbModeAlignement, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbMontageSmooth, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbModeResize, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbModeMontage, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbModeCrop, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(heightCrop1, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(heightCrop2, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows run top to bottom as resize, alignment, crop, size, montage, projection and
        // smoothing. The container gap at the bottom lets this panel stretch downward.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbModeResize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbModeAlignement, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbModeCrop, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(heightCrop1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(heightCrop2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbModeMontage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbModeProjection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbMontageSmooth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(136, Short.MAX_VALUE))
        );

        // The image pane's own layout holds only gaps and no components; the viewer is added to it
        // later in the constructor.
        jLayeredImage.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jLayeredImageLayout = new GroupLayout(jLayeredImage);
        jLayeredImage.setLayout(jLayeredImageLayout);
        // A minimum-free gap with preferred width 417 and unlimited maximum lets the pane grow in
        // both directions. A preferred height of 0 leaves its height to the outer layout.
        jLayeredImageLayout.setHorizontalGroup(
                jLayeredImageLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 417, Short.MAX_VALUE)
        );
        jLayeredImageLayout.setVerticalGroup(
                jLayeredImageLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );

        // The outer layout puts the image pane on the left and both option panels, 223 pixels
        // wide, on the right with a 2 pixel gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jLayeredImage)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
        );
        // jPanel1 keeps its preferred height and jPanel3 takes the rest of the column, while the
        // image pane spans the full height beside them.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jLayeredImage)
        );
    }

    /**
     * No action is needed here; the group choice is read by getParameters when a preview is built.
     */
    private void groupActionPerformed(ActionEvent evt) {
    }

    private void sortingActionPerformed(ActionEvent evt) {
    }

    /**
     * Rebuilds the preview from the current controls. From the first press on, the button shows
     * the refresh icon, since nothing in this class sets the original icon again.
     */
    private void updateActionPerformed(ActionEvent evt) {
        update.setIcon(MJ.getIcon("refresh_small"));
        updateProfile();
    }

    /**
     * Builds a new profile image from the current controls and registers it with the result as a
     * panel of its own. The viewer is given the list returned by duplicate() rather than the list
     * object held by that image.
     */
    private void displaySubPanelActionPerformed(ActionEvent evt) {
        ResultImage r = new ResultImage_Profil(result, getParameters());
        result.addPanel(r);
        viewerPanel.setListOfImage(r.getImages().duplicate());
    }

    /**
     * The crop mode decides which size fields are enabled, so the control states are refreshed on
     * every change.
     */
    private void cbModeCropActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Pressing Enter in a size field does nothing; the text is read as is at the next update.
     */
    private void heightCrop1ActionPerformed(ActionEvent evt) {
    }

    private void heightCrop2ActionPerformed(ActionEvent evt) {
    }

    /**
     * A new LUT takes effect only when the preview is rebuilt.
     */
    private void LookUpTableActionPerformed(ActionEvent evt) {
    }

    private void profileActionPerformed(ActionEvent evt) {
    }

    /**
     * The montage mode switches between the projection and smoothing controls, so the control
     * states are refreshed here.
     */
    private void cbModeMontageActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbModeResizeActionPerformed(ActionEvent evt) {
    }

    /**
     * Pressing Enter in the criteria field does not rebuild; the text is stored under FILTER at
     * the next update.
     */
    private void filterActionPerformed(ActionEvent evt) {
    }

    private void cbMontageSmoothActionPerformed(ActionEvent evt) {
    }

    /**
     * The X axis choice decides which sorting combo is enabled, so the control states are
     * refreshed on every change, including those caused by setParameters.
     */
    private void serieActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbModeAlignementActionPerformed(ActionEvent evt) {
    }

    private void cbModeProjectionActionPerformed(ActionEvent evt) {
    }

    /**
     * Like the other sorting combo, this one has nothing to do on change; its value is read by
     * getParameters when a preview is built.
     */
    private void sorting2ActionPerformed(ActionEvent evt) {
    }
}
