package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Colour settings of a feature panel, shown in its own window: the colours with which Display
 * draws the feature's outline, its accessories, the rejected features and the label, and the
 * label text.
 */
public class FeaturePanelColor extends JPanel implements ColorSelectorListener {

    private final FeaturePanel parent;
    /**
     * Parallel to the buttons of initComponents: slot 0, the outline, is the main colour.
     */
    private static final String[] COLOR_NAME = {"COLOR_BOUNDARY", "COLOR_ACCESSORY", "COLOR_REJECTED", "LABEL_COLOR"};
    /**
     * Parallel to COLOR_NAME. When a key is missing, setParameters uses the default of that slot.
     */
    private static final Color[] COLOR_DEFAULT = {Color.GREEN, Color.CYAN, Color.RED, Color.WHITE};
    private final ColorSelector[] colors;

    public FeaturePanelColor(FeaturePanel parent) {
        // Must run first, so that the buttons handed to the ColorSelectors are not null.
        initComponents();
        this.parent = parent;
        JButton[] buttons = {cbColor1, cbColor2, cbColor3, cbColor4};
        colors = new ColorSelector[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            colors[i] = new ColorSelector(buttons[i]);
        }
        // Only the main colour is passed on to the feature panel at once.
        colors[0].addColorSelectorListener(this);
        labelText.setUI(new MicrobeJTextUI());
    }

    @Override
    public void selectColor(Color color) {
        // The panel may exist without a parent; then a colour change is only kept here.
        if (parent != null) {
            parent.updateColor(colors[0].getColor());
        }
    }

    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // One key and one default per selector, so COLOR_NAME and COLOR_DEFAULT need at least as
        // many entries as there are buttons (four).
        for (int i = 0; i < colors.length; i++) {
            colors[i].setColor(p.getC(COLOR_NAME[i], COLOR_DEFAULT[i]));
        }
        // A missing LABEL gives an empty label text.
        labelText.setText(p.getS("LABEL", ""));
    }

    /**
     * Writes the colour settings into the given Property, or into a new one when it is null, and
     * returns it.
     */
    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        for (int i = 0; i < colors.length; i++) {
            // Each colour is written under its own key, so setParameters reads it back into the
            // same slot.
            p.set(COLOR_NAME[i], colors[i].getColor());
        }
        p.set("LABEL", labelText.getText());
        return p;
    }

    public void refreshControls(boolean enabled) {
        for (ColorSelector color : colors) {
            color.setEnabled(enabled);
        }
        labelText.setEnabled(enabled);
    }

    /**
     * Slot 0 is the outline colour, the one the feature panel is told about when it changes.
     */
    public Color getMainColor() {
        return colors[0].getColor();
    }

    public void setMainColor(Color color) {
        colors[0].setColor(color);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        cbColor1 = new JButton();
        jLabel2 = new JLabel();
        cbColor2 = new JButton();
        jLabel3 = new JLabel();
        cbColor3 = new JButton();
        jLabel4 = new JLabel();
        cbColor4 = new JButton();
        jLabel5 = new JLabel();
        labelText = new JTextField();

        JLabel[] labels = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel5};
        String[] texts = {"Contour:", "Accessory:", "Rejected:", "Label:", "Label text:"};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setFont(new Font("Tahoma", 0, 10)); // NOI18N
            labels[i].setText(texts[i]);
        }
        for (JButton button : new JButton[]{cbColor1, cbColor2, cbColor3, cbColor4}) {
            // With zero margins the button face has no inner padding around its content.
            button.setMargin(new Insets(0, 0, 0, 0));
        }
        labelText.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The label is a plain string here; the field is not parsed.
        labelText.setToolTipText("Text drawn beside each feature, with the names of its properties between quotes");

        // One label and its control per row: four colours, then the label text.
        MorphologyPanel.setRowLayout(this, new JComponent[][]{
            {jLabel1, cbColor1},
            {jLabel2, cbColor2},
            {jLabel3, cbColor3},
            {jLabel4, cbColor4},
            {jLabel5, labelText}});
    }

    private JButton cbColor1, cbColor2, cbColor3, cbColor4;
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5;
    private JTextField labelText;
}
