/*
 * Tests a set of Swing widgets without a shown window: heading completion in a text field, the
 * text lines MicrobeJTable builds from a table model, mouse drags on a two-thumb range slider, and
 * painting panels and UI delegates into an image. The painting test reads single pixels and
 * compares them with the FlatLook colours.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class WidgetsTest {

    /**
     * invokeAndWait wraps any failed assertion in an InvocationTargetException. That exception
     * goes out through the throws clause, so the test still fails.
     */
    @Test
    public void formulaFieldCompletesHeadingsAfterSeparators() throws Exception {
        // Typed on the event thread, where the caret follows the text.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                typeFormula();
            }
        });
    }

    private static void typeFormula() {
        // The separators of EditListPanelResult's formula field.
        AutoTextField f = new AutoTextField(new ArrayList<>(Arrays.asList("AREA", "LENGTH", "LENGTH_MAX")),
                new Character[]{' ', ';', '>', '<', '=', '&', '|', '+', '-', '*', '/', '#'});
        // Both LENGTH and LENGTH_MAX start with L, and LENGTH is the one expected. The completed
        // tail is left selected, so the next keystroke types over it.
        f.replaceSelection("L");
        assertEquals("LENGTH", f.getText());
        assertEquals("ENGTH", f.getSelectedText());
        // Typing over the selected completion narrows it; a separator starts a new word.
        f.replaceSelection("E");
        f.replaceSelection("N");
        assertEquals("LENGTH", f.getText());
        // Moving the caret to the end of LENGTH clears the selected tail. Without this, the
        // separator would overwrite it instead of being added after it.
        f.setCaretPosition(6);
        f.replaceSelection("*");
        // Because A follows the separator *, it starts a new word that completes to AREA.
        f.replaceSelection("A");
        assertEquals("LENGTH*AREA", f.getText());
        assertEquals("REA", f.getSelectedText());
        // A character inside a word, a word already whole and pasted text are left as typed.
        f.setText("AREA");
        f.setCaretPosition(2);
        // The caret is inside an existing word, so no completion is offered.
        f.replaceSelection("x");
        assertEquals("ARxEA", f.getText());
        f.setText("LENGTH_MA");
        f.setCaretPosition(9);
        // With X the word is already the whole heading LENGTH_MAX, so nothing is added or
        // selected.
        f.replaceSelection("X");
        assertEquals("LENGTH_MAX", f.getText());
        assertNull(f.getSelectedText());
        // Two characters inserted in one call count as pasted text and are not completed.
        f.replaceSelection("+Q");
        assertEquals("LENGTH_MAX+Q", f.getText());
    }

    @Test
    public void linesHoldTheHeaderThenTheRows() {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"a", 1.5}, {null, 2}}, new String[]{"NAME", "LENGTH"});
        // The header is joined by the separator, and each row follows in order. A null cell
        // becomes an empty field, and 1.5 prints as 1.5.
        assertEquals(Arrays.asList("NAME;LENGTH", "a;1.5", ";2"), MicrobeJTable.getLines(model, ";"));
        // A model with no columns and no rows still gives one line: the empty header.
        assertEquals(Arrays.asList(""), MicrobeJTable.getLines(new DefaultTableModel(), ","));
    }

    /** Exposes the pixel position of a value, to press and drag the thumbs. */
    private static class Probe extends MicrobeJRangeSliderUI {

        /**
         * xPositionForValue is protected in the slider UI, so this subclass exposes it to place
         * mouse events on a thumb.
         */
        Probe(RangeSlider slider) {
            super(slider);
        }

        int x(int value) {
            return xPositionForValue(value);
        }
    }

    private static void mouse(JComponent c, int id, int x) {
        // The event is sent straight to the component with button 1 held, at mid height. This
        // means no window or screen is needed.
        c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, c.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
    }

    private static void drag(RangeSlider s, Probe ui, int from, int to) {
        // A press, a drag and a release, all at pixel positions taken from the same UI geometry,
        // move one thumb from one value to the other.
        mouse(s, MouseEvent.MOUSE_PRESSED, ui.x(from));
        mouse(s, MouseEvent.MOUSE_DRAGGED, ui.x(to));
        mouse(s, MouseEvent.MOUSE_RELEASED, ui.x(to));
    }

    @Test
    public void rangeThumbsDragApartAndKeepTheirOrder() {
        RangeSlider s = new RangeSlider();
        // The slider is given a real size so that values map to distinct pixel positions along the
        // track.
        s.setSize(220, 30);
        Probe ui = new Probe(s);
        s.setUI(ui);
        s.setValue(20);
        s.setUpperValue(80);
        drag(s, ui, 20, 50);
        assertEquals(50, s.getValue());
        assertEquals(80, s.getUpperValue());
        drag(s, ui, 80, 95);
        assertEquals(50, s.getValue());
        assertEquals(95, s.getUpperValue());
        // Neither thumb passes the other: they stop on each other.
        drag(s, ui, 50, 99);
        // The lower thumb is dragged past the upper one and stops on it at 95.
        assertEquals(95, s.getValue());
        assertEquals(95, s.getUpperValue());
        // From one spot, the direction of the drag picks the thumb.
        drag(s, ui, 95, 30);
        assertEquals(30, s.getValue());
        assertEquals(95, s.getUpperValue());
        // This time the upper thumb is pressed alone at 95. It stops on the lower thumb at 30.
        drag(s, ui, 95, 30);
        assertEquals(30, s.getValue());
        assertEquals(30, s.getUpperValue());
        // Both thumbs sit on 30 again, and a drag to the right moves the upper thumb.
        drag(s, ui, 30, 60);
        assertEquals(30, s.getValue());
        assertEquals(60, s.getUpperValue());
    }

    /**
     * Nothing here is in a shown window, so no validation lays the children out. Calling doLayout
     * down the whole tree sets the bounds that painting and the pixel checks depend on.
     */
    private static void layout(Component c) {
        c.doLayout();
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                layout(child);
            }
        }
    }

    /**
     * Sizes the component, lays it out, then paints it into an RGB image so its colours can be
     * read pixel by pixel.
     */
    private static BufferedImage paint(JComponent c, int width, int height) {
        c.setSize(width, height);
        layout(c);
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    @Test
    public void delegatesPaintAPanelOffScreen() {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        SegmentationPanel segmentation = new SegmentationPanel(null);
        segmentation.setParameters(null);
        panel.add(segmentation);
        panel.add(new ImViewerPanel());

        JButton pressed = new JButton("pressed");
        pressed.setUI(new MicrobeJButtonUI());
        // The model is set both armed and pressed, so it reports the state of a button held down
        // under the mouse.
        pressed.getModel().setArmed(true);
        pressed.getModel().setPressed(true);
        JButton option = new JButton("+");
        option.setUI(new MicrobeJOptionButtonUI());
        option.getModel().setRollover(true);
        JButton multi = new JButton("test");
        multi.setUI(new MicrobeJMultiButtonUI());
        multi.setEnabled(false);
        JTextField hint = new JTextField();
        hint.setUI(new MicrobeJTextHintUI("Formula"));
        JProgressBar progress = new JProgressBar();
        progress.setUI(new MicrobeJProgressBarUI());
        progress.setValue(40);
        JSlider slider = new JSlider();
        slider.setUI(new MicrobeJSliderUI(slider));
        RangeSlider range = new RangeSlider();
        range.setUpperValue(90);
        JComboBoxMenu box = new JComboBoxMenu();
        JPopupMenu menu = new JPopupMenu();
        // menu.add returns the added menu, so the AREA item goes inside the Shape submenu. LENGTH
        // becomes the popup's second entry.
        menu.add(new JHeaderMenu("Shape", null, null)).add(new JHeaderItem("AREA", null, "Shape", null));
        menu.add(new JHeaderItem("LENGTH", null, null)).setArmed(true);
        box.setMenuPopup(menu);
        MicrobeJTable table = new MicrobeJTable(new DefaultTableModel(new Object[][]{{"a", 1}, {"b", 2}}, new String[]{"NAME", "N"}));
        // Marks row 1, holding b, as the row being edited.
        table.editRow(1);
        JScrollPane pane = new JScrollPane(table);
        pane.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        JPanel widgets = new JPanel(new GridLayout(0, 2));
        for (JComponent c : new JComponent[]{pressed, option, multi, hint, progress, slider, range, box, menu, pane}) {
            widgets.add(c);
        }
        panel.add(widgets);

        BufferedImage image = paint(panel, 600, 600);
        // The pressed button is filled in the pressed colour, inside its frame.
        int x = pressed.getX() + widgets.getX() + 2, y = pressed.getY() + widgets.getY() + 2;
        assertEquals(FlatLook.PRESSED.getRGB(), image.getRGB(x, y));
        // Two pixels back is the button's own top-left corner, which lies on the frame line.
        assertEquals(FlatLook.LINE.getRGB(), image.getRGB(x - 2, y - 2));
        // The armed item of the menu is in the hover colour, and the edited row of the table in the
        // pressed colour.
        BufferedImage popup = paint(menu, 100, 40);
        // The popup is painted on its own; y 30 is expected to fall in the second entry, the armed
        // LENGTH item.
        assertEquals(FlatLook.HOVER.getRGB(), popup.getRGB(1, 30));
        BufferedImage rows = paint(table, 100, table.getRowHeight() * 2);
        // At one and a half row heights, the pixel sits in the middle of row 1, the edited row.
        assertEquals(FlatLook.PRESSED.getRGB(), rows.getRGB(1, table.getRowHeight() * 3 / 2));
    }
}
