/*
 * Window that edits a result sub-panel through an EditPanel. The constructor builds the
 * components, binds the EditPanel to the sub-panel's current model, and styles the Ok button. The
 * Ok button writes the edited model back to the sub-panel, tells it its result changed, and closes
 * the window.
 */
package iu.ducret.MicrobeJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * Window to edit a result sub-panel picked in the template tree.
 */
public class EditFrame extends JFrame {

    /**
     * Sub-panel whose model is shown here and replaced on Apply.
     */
    private final ResultSubPanel panel;
    private EditPanel editPanel;
    private JButton jButtonOk;

    public EditFrame(ResultSubPanel panel) {
        // Must run first, since the following lines use the button and edit panel it creates.
        initComponents();
        this.panel = panel;
        setTitle(panel.getExtendedName());
        setIconImage(MJ.getIcon("icone").getImage());
        jButtonOk.setUI(new MicrobeJButtonUI());
        jButtonOk.setIcon(MJ.getIcon("refresh_small"));
        editPanel.setModel(panel);
    }

    /**
     * The values are given back in the rows' order, and the panel is drawn again with them.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        // The model is set before fireResultChanged, or the redraw would still show the old
        // values.
        panel.setEditModel(editPanel.getModel());
        panel.fireResultChanged();
        dispose();
    }

    private void initComponents() {

        editPanel = new EditPanel();
        jButtonOk = new JButton();

        // Closing the frame discards the edits, because only the Ok button passes them to the
        // panel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        jButtonOk.setToolTipText("Apply");
        jButtonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The edit panel fills the width from 260 pixels. The 22-pixel button sits at the right
        // edge with a 4-pixel margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(editPanel, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOk, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(editPanel, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOk, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
        );

        // Gives a window about 260 wide and 240 + gap + 22 + 4 tall.
        pack();
    }
}
