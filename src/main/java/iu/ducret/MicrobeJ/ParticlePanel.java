/*
 * Holds the settings for one particle-detection panel: the image, the length unit, the active,
 * association and tracking flags, a title and an index within a group. Setters that change what is
 * shown (image, loading state, tracking, index) end with refreshControls(), which reapplies the
 * current enabled state and association flag. Subclasses fill in the empty hooks such as
 * updateImage, updateUnit and setOptionsActive. Parameters are saved to and read from a Property
 * under NAME, UNIT, ACTIVE and ASSOCIATION_DISPLAYED. When the panel sits in a MultiParticlePanel,
 * the count, the first-active test and the shared option flags are delegated to that group.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class ParticlePanel extends JPanel implements ParentPanel, ParameterPanel, MouseWheelListener, ImageChangedListener {

    /**
     * name is set only by updateName; title is set by setTitle and saved under NAME.
     */
    public String name, title;
    private boolean loading, active, association, tracking;
    private int index;
    /**
     * Fixed at construction and saved as ASSOCIATION_DISPLAYED, unlike the association field,
     * which refreshControls can change.
     */
    private final boolean associationActive;
    private ImPlus image;
    private String unit = "p";
    /**
     * Stays -1 until setType is called.
     */
    private int type = -1;
    protected final ParentPanel parent;
    protected MultiParticlePanel multiParent;
    protected final ImageIcon panelOpen, panelClose, stopIcon;
    private ImageIcon tempIcon;

    public ParticlePanel(final ParentPanel parent) {
        this(parent, false);
    }

    /**
     * association starts true; the three icons are looked up by name once for each panel.
     */
    public ParticlePanel(final ParentPanel parent, final boolean associationActive) {
        this.parent = parent;
        association = true;
        panelOpen = MJ.getIcon("extend");
        panelClose = MJ.getIcon("collapse");
        stopIcon = MJ.getIcon("stop2");
        this.associationActive = associationActive;
    }

    public ParentPanel getParentPanel() {
        return parent;
    }

    public void setMultiParent(final MultiParticlePanel multiParent) {
        this.multiParent = multiParent;
    }

    public void refreshParentControls() {
        if (parent != null) {
            parent.refreshControls();
        }
    }

    @Override
    public void refreshControls() {
        // Reapplies the current enabled state and association flag, so overrides of the
        // two-argument version run after each setter that calls this method.
        refreshControls(isEnabled(), association);
    }

    public void refreshControls(final boolean enabled) {
        refreshControls(enabled, association);
    }

    public void refreshControls(final boolean enabled, final boolean association) {
        setEnabled(enabled);
        setAssociationActive(association);
    }

    public final void setType(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public final void setImage(final ImPlus image) {
        this.image = image;
        updateImage();
        setUnit(this.image != null ? this.image.getShortLengthUnit() : unit);
        refreshControls();
    }

    public void setUnit(final String unit) {
        this.unit = unit;
        updateUnit();
    }

    @Override
    public void setCalibration(final ImCalibration calibration) {
        // calibration must not be null, because its formatted unit is read directly.
        setUnit(calibration.getFormattedUnit());
    }

    public ImPlus getImage() {
        return image;
    }

    public boolean isImageActive() {
        return image != null;
    }

    public boolean isImageActive(final int channel) {
        return image != null && image.isChannelActive(channel);
    }

    public boolean isImageShowing() {
        return image != null && image.isShowing();
    }

    public void updateLabels(final String[] labels) {
    }

    public void updateImage() {
    }

    public void setListPanel(final ParameterPanel[] panels) {
    }

    public void setTempIcon(final ImageIcon tempIcon) {
        this.tempIcon = tempIcon;
    }

    public ImageIcon getTempIcon() {
        return tempIcon;
    }

    public String getUnit() {
        return unit;
    }

    public void updateUnit() {
    }

    /**
     * Capitalises the label, e.g. "pARTICLE" becomes "Particle"; the label must be non-empty, or
     * substring(0, 1) throws.
     */
    public void updateName() {
        final String label = getLabel();
        if (label != null) {
            name = label.substring(0, 1).toUpperCase() + label.substring(1).toLowerCase();
        }
    }

    public String getLabel() {
        return "Particle";
    }

    public void setLoadingState(final boolean loading) {
        this.loading = loading;
        refreshControls();
    }

    /**
     * A panel counts as on only when it is both active and enabled.
     */
    public boolean isOn() {
        return isActive() && isEnabled();
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A panel on its own counts as 1; in a group, the group's count with true is used.
     */
    public int getCount() {
        return multiParent != null ? multiParent.getCount(true) : 1;
    }

    /**
     * Copies this panel's option flags to every panel in the group, including itself; the base
     * getOptionsActive returns an empty array.
     */
    public void fireGlobalOptionChanged() {
        if (multiParent != null) {
            final ParticlePanel[] panels = multiParent.getPanels();
            final boolean[] optionsActive = getOptionsActive();
            for (final ParticlePanel panel : panels) {
                panel.setOptionsActive(optionsActive);
            }
        }
    }

    public void setOptionsActive(final boolean[] options) {
    }

    public boolean[] getOptionsActive() {
        return new boolean[0];
    }

    public void setAssociationActive(final boolean association) {
        this.association = association;
    }

    public boolean isAssociationActive() {
        return association;
    }

    @Override
    public void setTrackingActive(final boolean tracking) {
        this.tracking = tracking;
        refreshControls();
    }

    public boolean isTrackingActive() {
        return tracking;
    }

    /**
     * Visibility is toggled only while this panel is enabled and active, and the controls are
     * refreshed afterwards.
     */
    public void switchPanel(final JPanel panel) {
        if (panel != null && isEnabled() && isActive()) {
            panel.setVisible(!panel.isVisible());
            refreshControls();
        }
    }

    @Override
    public void setParameters(final Property property) {
        // A null property is replaced by an empty one, so the defaults apply: ACTIVE true, NAME ""
        // and UNIT "p".
        final Property params = property != null ? property : new Property();
        setImage(params.getImage());
        setActive(params.getB("ACTIVE", true));
        setTitle(params.getS("NAME", ""));
        // Overrides the unit that setImage took from the image; the assignment is direct, so
        // updateUnit is not called again.
        unit = params.getS("UNIT", "p");
    }

    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    @Override
    public Property getParameters(final Property property) {
        return getParameters(property, 0);
    }

    /**
     * The base class ignores flags; it fills and returns the given Property, or a new one when
     * none is passed.
     */
    public Property getParameters(final Property property, final int flags) {
        final Property result = property == null ? new Property() : property;
        result.set("NAME", title);
        result.set("UNIT", unit);
        result.set("ACTIVE", active);
        result.set("ASSOCIATION_DISPLAYED", associationActive);
        return result;
    }

    @Override
    public Property getTestParameters() {
        return getParameters(null, 0);
    }

    @Override
    public Property getDetectionParameters() {
        return getTestParameters();
    }

    /**
     * Returns the parent's detection parameters, or an empty Property when there is no parent.
     */
    public Property getParentParameters() {
        return parent != null ? parent.getDetectionParameters() : new Property();
    }

    @Override
    public ParameterTester getTester(final ImPlus image, final Property p, final boolean resultDisplayed, final boolean debugDisplayed, final Overlay o) {
        return Experiment.getParticleTester(image, p, resultDisplayed, debugDisplayed, o);
    }

    @Override
    public boolean isDarkBackground() {
        return true;
    }

    @Override
    public void updateColor(final Color color) {
    }

    @Override
    public void updateColors(final Color[] colors) {
    }

    @Override
    public void close() {
    }

    public void open() {
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(final int index) {
        this.index = index;
        refreshControls();
    }

    /**
     * A panel outside a group is always treated as the first active one.
     */
    public boolean isFirstActive() {
        if (multiParent != null) {
            return multiParent.isFirstActive(index);
        }
        return true;
    }

    public int getIndex() {
        return index;
    }

    public void updateDimension() {
    }

    public Dimension getHeaderSize() {
        return new Dimension(0, 0);
    }

    public void mouseWheelMoved(final String name, final int rotation) {
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        final Object source = e.getSource();
        if (source instanceof JButton) {
            final JButton button = (JButton) source;
            mouseWheelMoved(button.getName(), e.getWheelRotation());
        }
    }

    /**
     * type and params are not used, so every call returns the same "Particle" node.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(final int type, final Property params) {
        return new IconNode("Particle", MJ.getIcon("setting"));
    }
}
