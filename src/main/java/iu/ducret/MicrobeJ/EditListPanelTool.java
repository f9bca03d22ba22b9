/*
 * Adds a toolbar to an edit list, with one button per EditTool followed by reset and parameters
 * buttons pushed to the right edge. Each tool button carries its 1-based index as its name. Clicks
 * and matching keyboard shortcuts both go to toolAction with that index, and toolAction does
 * nothing in this class. The parameters panel comes from the EditList and opens on demand in its
 * own JFrame. Image, calibration and parameter changes are forwarded to it when it exists. The
 * constructor builds the toolbar with no tools, so at first only reset and parameters appear.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.YesNoCancelDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class EditListPanelTool extends EditListPanel {

    public JButton buttons[];
    public JButton buttonParameter;
    public JButton buttonReset;
    public JPanel toolbar;
    public JFrame parametersFrame;
    public ParameterPanel pParameters;
    public EditList listObject;
    public String[] shortCut;
    /**
     * updateTools swaps these two icons on buttonReset.
     */
    private ImageIcon resetIcon, testIcon;

    public EditListPanelTool(EditList list) {
        this(list, true);
    }

    public EditListPanelTool(EditList list, boolean wrap) {
        super(list, wrap);
        // Runs before listObject and pParameters are set; it must still come first because
        // buttonParameter, which it creates, is used at the end of this constructor.
        initTools(new EditTool[0]);
        listObject = list;
        pParameters = listObject != null ? listObject.getParametersPanel(null) : null;
        resetIcon = MJ.getIcon("refresh_small");
        testIcon = MJ.getIcon("test");
        
        buttonParameter.setEnabled(pParameters != null);
    }

    @Override
    public void setList(EditList list) {
        super.setList(list);

        // The panel is fetched again only if one existed before. Any open window is disposed so
        // that the next openParameters builds a frame around the new panel.
        if (pParameters != null) {
            pParameters = list != null ? list.getParametersPanel(null) : null;
            
            if (parametersFrame != null) {
                parametersFrame.dispose();
                parametersFrame = null;
            }
        }
    }

    /**
     * Each call replaces the buttons and shortcut arrays and sets a new layout on the toolbar
     * panel.
     */
    public final void initTools(EditTool[] tools) {
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                Object ob = event.getSource();
                if (ob instanceof JButton) {
                    JButton s = (JButton) ob;
                    // Button names are set below as i + 1, so the first tool reports 1 here.
                    toolAction(Integer.parseInt(s.getName()));
                }
            }
        };
        int size = tools.length;
        buttons = new JButton[size];
        shortCut = new String[size];

        for (int i = 0; i < size; i++) {
            buttons[i] = new JButton();
            buttons[i].setVisible(true);
            buttons[i].setName(Integer.toString(i + 1));
            if (tools[i].icon != null) {
                buttons[i].setIcon(tools[i].icon);
            } else {
                // A tool without an icon still takes a slot and a shortcut, but its button is
                // blank and disabled.
                buttons[i].setEnabled(false);
            }
            buttons[i].setToolTipText(tools[i].tip);
            buttons[i].addActionListener(listener);
            buttons[i].setUI(new MicrobeJButtonUI());
            shortCut[i] = tools[i].key;
        }
        buttonParameter = new JButton();
        buttonParameter.setIcon(new ImageIcon(getClass().getResource("parameters_mini.gif")));
        buttonParameter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                openParameters();
            }
        });
        buttonParameter.setUI(new MicrobeJButtonUI());
        buttonReset = new JButton();
        buttonReset.setIcon(new ImageIcon(getClass().getResource("refresh_small.gif")));
        buttonReset.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                reset();
            }
        });
        buttonReset.setUI(new MicrobeJButtonUI());

        toolbar = getToolBarPanel();
        GroupLayout layout = new GroupLayout(toolbar);
        toolbar.setLayout(layout);

        // Tool buttons run left to right at 22 px with 2 px gaps. A stretchable gap then pushes
        // reset and parameters to the right, and the parallel group gives every button the same 22
        // px height.
        GroupLayout.SequentialGroup sg = layout.createSequentialGroup();
        GroupLayout.ParallelGroup pg = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for (int i = 0; i < size; i++) {
            sg.addComponent(buttons[i], GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
            sg.addGap(2, 2, 2);
            pg.addComponent(buttons[i], GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        }
        sg.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        sg.addComponent(buttonReset, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        sg.addGap(2, 2, 2);
        sg.addComponent(buttonParameter, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);

        pg.addComponent(buttonReset, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        pg.addComponent(buttonParameter, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(sg));
        layout.setVerticalGroup(pg);
    }

    @Override
    public void addItem() {
    }

    /**
     * Indexes here are 0-based, unlike toolAction's 1-based numbers. Returns null when out of
     * range.
     */
    public JButton getTool(int index) {
        if (buttons == null || index < 0 || index >= buttons.length) {
            return null;
        }

        return buttons[index];
    }

    /**
     * Same 0-based index and range check as getTool; out-of-range calls are ignored.
     */
    public void setToolActive(int index, boolean active) {
        if (buttons == null || index < 0 || index >= buttons.length) {
            return;
        }

        buttons[index].setEnabled(active);
    }

    @Override
    public void setImage(ImPlus imp) {
        super.setImage(imp);

        // A null image is passed to the superclass but not to the parameters panel.
        if (imp != null) {
            if (pParameters != null) {
                pParameters.setImage(imp);
            }
        }
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        super.setCalibration(calibration);
        
        if (pParameters != null) {
            pParameters.setCalibration(calibration);
        }
    }

    @Override
    public void setParameters(Property par) {
        // Does nothing without a parameters panel and does not call the superclass.
        if (pParameters != null) {
            pParameters.setParameters(par);
            pParameters.setEnabled(true);
        }
    }

    @Override
    public void updateTools(int enable) {
        super.updateTools(enable);
        // A positive value shows the refresh icon; zero or a negative value shows the test icon.
        buttonReset.setIcon(enable > 0 ? resetIcon : testIcon);
    }

    @Override
    public boolean isParameterActive() {
        return parametersFrame != null && parametersFrame.isShowing();
    }

    @Override
    public void close() {
        super.close();
        if (pParameters != null) {
            pParameters.close();
        }
        if (parametersFrame != null) {
            parametersFrame.dispose();
        }
    }

    public void openParameters() {
        // Only a ParameterPanel that is also a JPanel can be placed in a frame.
        if (pParameters == null || !(pParameters instanceof JPanel)) {
            return;
        }

        // Builds a frame only when none is showing; if one is already showing, the call does
        // nothing.
        if (parametersFrame == null || !parametersFrame.isShowing()) {
            parametersFrame = new JFrame();
            pParameters.setEnabled(true);
            JPanel c = (JPanel) pParameters;
            parametersFrame.getContentPane().add(c);
            parametersFrame.pack();
            parametersFrame.setTitle("Parameters");
            parametersFrame.setResizable(false);
            parametersFrame.setIconImage(new ImageIcon(getClass().getResource("icone.gif")).getImage());
            parametersFrame.setVisible(true);
            // Deactivating and closing both push panel values back through updateParametersPanel;
            // closing also closes the panel.
            parametersFrame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowDeactivated(WindowEvent e) {
                    if (listObject != null) {
                        listObject.updateParametersPanel();
                    }
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    if (listObject != null) {
                        listObject.updateParametersPanel();
                    }
                    pParameters.close();
                }
            });
        }
    }

    /**
     * Asks for confirmation only when the table has rows; an empty list is reset straight away.
     * Either way, the reset is bracketed by loadingState true and then false.
     */
    public void reset() {
        if (table.getRowCount() > 0) {
            if (new YesNoCancelDialog(IJ.getInstance(), "Detection", "Are you sure you want to re-detect these Particles?").yesPressed()) {
                MJ.loadingState(true);
                listObject.reset();
                MJ.loadingState(false);
            }
        } else {
            MJ.loadingState(true);
            listObject.reset();
            MJ.loadingState(false);
        }
    }

    @Override
    public void keyAction(String key) {
        // The first matching non-empty shortcut wins. Example: if key equals shortCut[2],
        // toolAction(3) runs.
        for (int i = 0; i < shortCut.length; i++) {
            if (shortCut[i] != null && shortCut[i].length() > 0 && shortCut[i].equals(key)) {
                toolAction(i + 1);
                return;
            }
        }
    }

    public void toolAction(int item) {
    }
    
    @Override
    public void handleOverlayEvent(OverlaySelectionEvent event) {
    }
}
