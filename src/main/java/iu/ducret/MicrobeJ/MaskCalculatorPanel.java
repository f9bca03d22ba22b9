/*
 * Edits an ordered list of mask actions, each shown as a sub-panel for a threshold, process or
 * operation step and numbered from 1 in list order. getActions collects one ImMaskAction per
 * sub-panel in that order. The list is stored in and loaded from a Property under
 * THRESHOLD_CALCULATOR_ACTIONS. test builds the mask for a given index from the current image's
 * channels and shows it. The add buttons are enabled or disabled through refreshControls.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class MaskCalculatorPanel extends javax.swing.JPanel {

    /**
     * Enabled state of the add buttons, kept so that refreshControls() can apply it again.
     */
    boolean active;
    /**
     * List order sets both the numbering shown on the sub-panels and the order of actions returned
     * by getActions.
     */
    ArrayList<ImMaskActionPanel> panels;
    /**
     * Stays null until setImage is called; test does nothing without it.
     */
    private ImPlus img;
    /**
     * May be null, in which case test uses a scale of 1.
     */
    final ImageTreatmentPanel parent;

    public MaskCalculatorPanel(ImageTreatmentPanel parent) {
        this.initComponents();
        this.parent = parent;
        panels = new ArrayList<ImMaskActionPanel>();
        updatePanels();
    }

    /**
     * Builds a new vertical container on each call and renumbers every sub-panel from 1, so
     * removing one closes the gap. For example, after the second of three is removed, the
     * remaining two are numbered 1 and 2.
     */
    final public void updatePanels() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        int i = 1;
        for (ImMaskActionPanel p : panels) {
            panel.add(p);
            p.setIndex(i++);
        }
        jScrollPane1.setViewportView(panel);
    }

    final public void addPanel(ImMaskActionPanel panel) {
        panels.add(panel);
        updatePanels();
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry; a panel that is not in the list
     * leaves it unchanged, but the view is still rebuilt.
     */
    public void removePanel(ImMaskActionPanel panel) {
        panels.remove(panel);
        updatePanels();
    }

    /**
     * ImageJ slice and frame numbers are 1-based and are turned into 0-based indexes; slice 3 of
     * frame 1 reads channels at (2, 0). The full action list and the given index go to
     * ImMaskCalculator.getMask, and the result opens in a window titled "Mask " followed by the
     * index.
     */
    public void test(int index) {
        if (img != null) {
            int scale = parent != null ? parent.getScale() : 1;
            ImProcessor.show("Mask " + index, ImMaskCalculator.getMask(index, scale, img.getChannelProcessors(img.getSlice() - 1, img.getFrame() - 1), getActions()));
        }

    }

    final public void setImage(ImPlus img) {
        this.img = img;
    }

    public int count() {
        return panels.size();
    }

    /**
     * A null argument is treated as an empty Property. The list is cleared first so the loaded
     * actions replace the current ones rather than being appended; a missing key loads no panels.
     */
    public void setParameters(Property parameters) {
        parameters = parameters == null ? new Property() : parameters;
        panels.clear();
        updatePanels();
        setActions((ImMaskAction[]) parameters.get("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[]{}));
    }

    /**
     * Picks the sub-panel type from the action's class and appends it; an action of any other
     * class is skipped without notice.
     */
    public void setActions(ImMaskAction[] actions) {
        for (ImMaskAction action : actions) {
            if (action instanceof ImMaskActionOperation) {
                addPanel(new ActionOperationPanel(this, action));
            } else if (action instanceof ImMaskActionThreshold) {
                addPanel(new ActionThresholdPanel(this, action));
            } else if (action instanceof ImMaskActionProcess) {
                addPanel(new ActionProcessPanel(this, action));
            }
        }
    }

    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Writes into the given Property, or a new one when null, and returns it, so one Property can
     * gather the parameters of several panels.
     */
    public Property getParameters(Property parameters) {
        parameters = parameters == null ? new Property() : parameters;
        parameters.set("THRESHOLD_CALCULATOR_ACTIONS", getActions());
        return parameters;
    }

    /**
     * Each sub-panel is asked for its action at call time, so the result reflects the current
     * state of its controls.
     */
    public ImMaskAction[] getActions() {
        ImMaskActionPanel[] aPanels = panels.toArray(new ImMaskActionPanel[]{});
        ImMaskAction[] actions = new ImMaskAction[aPanels.length];
        for (int i = 0; i < aPanels.length; i++) {
            actions[i] = aPanels[i].getImMaskAction();
        }
        return actions;
    }

    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Only the three add buttons are affected; sub-panels already in the list keep their state.
     */
    public final void refreshControls(boolean active) {
        this.active = active;
        bAddThreshold.setEnabled(this.active);
        bAddProcess.setEnabled(this.active);
        bAddOperation.setEnabled(this.active);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        bAddThreshold = new javax.swing.JButton();
        bAddProcess = new javax.swing.JButton();
        bAddOperation = new javax.swing.JButton();

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        bAddThreshold.setText("T");
        bAddThreshold.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bAddThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAddThresholdActionPerformed(evt);
            }
        });

        bAddProcess.setText("P");
        bAddProcess.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bAddProcess.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAddProcessActionPerformed(evt);
            }
        });

        bAddOperation.setText("O");
        bAddOperation.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bAddOperation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAddOperationActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                .addGap(5, 5, 5))
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(bAddThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bAddProcess, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bAddOperation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(bAddThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddProcess, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddOperation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
    }// </editor-fold>                        

    /**
     * Each add button appends a new sub-panel of its kind to the end of the list, where it gets
     * the next number.
     */
    private void bAddThresholdActionPerformed(java.awt.event.ActionEvent evt) {
        addPanel(new ActionThresholdPanel(this));
    }

    private void bAddProcessActionPerformed(java.awt.event.ActionEvent evt) {
        addPanel(new ActionProcessPanel(this));
    }

    private void bAddOperationActionPerformed(java.awt.event.ActionEvent evt) {
        addPanel(new ActionOperationPanel(this));
    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton bAddOperation;
    private javax.swing.JButton bAddProcess;
    private javax.swing.JButton bAddThreshold;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration                   

}
