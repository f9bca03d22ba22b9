/*
 * Adds a toolbar to a result table for building computed columns and opening sub-result panels. A
 * title and a formula typed into the toolbar are joined as "title#formula" and passed to the table
 * as a new heading. Enter in the formula field or the plus button starts this. The sub-panel
 * button builds a Property from the model's active label and registers a ResultRaw on the same
 * Result. The constructor sets the result field before initTools, because the formula field takes
 * its autocompletion list from that Result.
 */
package iu.ducret.MicrobeJ;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditListPanelResult extends EditListPanel implements KeyListener {

    private JPanel toolbar;
    private JLabel equal;
    private JTextField label;
    private AutoTextField formula;

    private JButton bSelect1;
    private JButton bSelect2;
    private JButton bSelect3;
    private JButton bSelect4;

    /**
     * Backing Result: it supplies the autocompletion list and receives the sub-result panels, and
     * addsubResult does nothing while it is null.
     */
    private Result result;

    public EditListPanelResult(Result result) {
        this(result, true);
    }

    public EditListPanelResult(Result result, boolean wrap) {
        super(result, wrap);
        // Must be assigned before initTools below, which reads result.getAutoTextList() for the
        // formula field.
        this.result = result;
        setPreferredSize(new Dimension(750, 375));

        initTools();

        // With auto-resize off, added columns keep their own widths instead of all being squeezed
        // into the panel width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setPopupActive(true);
    }

    public void updateList() {
    }

    /**
     * The new panel gets the model's current active label as HEADING, an empty FILTER and the
     * given MODE; the sub-panel button always passes 1.
     */
    public void addsubResult(int mode) {
        if (result != null) {
            Property sub = new Property();
            sub.set("HEADING", result.getModel().getActiveLabel(true));
            sub.set("FILTER", "");
            sub.set("MODE", mode);
            result.addPanel(new ResultRaw(result, sub));
        }
    }

    /**
     * Example: title "Len" and formula "A+B" give "Len#A+B", and an empty title gives just "A+B".
     * A title with an empty formula still gives "Len#" and is added. When both fields are empty
     * nothing is added and the fields are not cleared.
     */
    public void addHeading() {
        String sep = label.getText();
        sep += sep.length() > 0 ? "#" : "";
        String heading = sep + formula.getText();

        if (heading.length() > 0) {
            table.addHeading(heading);
            label.setText("");
            formula.setText("");
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            addHeading();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    public final void initTools() {
        toolbar = getToolBarPanel();
        
        label = new JTextField();
        equal = new JLabel();
        // The characters passed as separators are space, the comparison, logical and arithmetic
        // operators, and the '#' that addHeading puts between title and formula.
        formula = new AutoTextField(result.getAutoTextList(), new Character[]{' ', ';', '>', '<', '=', '&', '|', '+', '-', '*', '/', '#'});
        bSelect1 = new JButton();
        bSelect2 = new JButton();
        bSelect3 = new JButton();
        bSelect4 = new JButton();

        label.setUI(new MicrobeJTextHintUI("Title"));
        formula.setUI(new MicrobeJTextHintUI("Formula"));
        bSelect1.setUI(new MicrobeJButtonUI());
        bSelect2.setUI(new MicrobeJButtonUI());
        bSelect3.setUI(new MicrobeJButtonUI());
        bSelect4.setUI(new MicrobeJButtonUI(false));

        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText("");
        label.setFont(new Font("Tahoma", 0, 10));
        equal.setText("=");
        equal.setFont(new Font("Tahoma", 0, 10));
        formula.setHorizontalAlignment(SwingConstants.LEFT);
        formula.setText("");
        formula.setAutoscrolls(false);
        formula.setName("");
        formula.setFont(new Font("Tahoma", 0, 10));

        // Only the formula field listens for Enter, so pressing Enter in the title field adds
        // nothing.
        formula.addKeyListener(this);

        bSelect2.setVisible(true);
        bSelect2.setMargin(new Insets(2, 2, 2, 2));
        bSelect2.setIcon(MJ.getIcon("plus"));
        bSelect2.setToolTipText("Add a new Column");
        bSelect2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addHeading();
            }
        });
        bSelect3.setMargin(new Insets(2, 2, 2, 2));
        bSelect3.setIcon(MJ.getIcon("sub_panel_mini"));
        bSelect3.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addsubResult(1);
            }
        });
        bSelect4.setMargin(new Insets(2, 2, 2, 2));
        bSelect4.setIcon(MJ.getIcon("addColumn"));
        bSelect4.setToolTipText("Columns");
        bSelect4.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
            }
        });

        // A single row holds bSelect4, title, "=", formula, plus and sub-panel, with 2 px gaps.
        // Only the formula field can grow (maximum Short.MAX_VALUE), and every component is 20 px
        // high.
        GroupLayout layPtool = new GroupLayout(toolbar);
        toolbar.setLayout(layPtool);

        layPtool.setHorizontalGroup(
                layPtool.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layPtool.createSequentialGroup().addComponent(bSelect4, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(label, GroupLayout.DEFAULT_SIZE, 94, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(equal, GroupLayout.DEFAULT_SIZE, 5, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(formula, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bSelect2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bSelect3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)));

        layPtool.setVerticalGroup(
                layPtool.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(bSelect4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(equal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(formula, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bSelect2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bSelect3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));
    }
}
