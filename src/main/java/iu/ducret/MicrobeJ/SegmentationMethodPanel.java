/*
 * A Swing panel that edits an ordered list of SegmentationMethod objects, one
 * SegmentationMethodSubPanel per method, stacked in a scrolling column. setParameters or
 * setMethods rebuild the list from a Property or an array. getMethods and getParameters read it
 * back in the same order under the SEGMENTATION_METHODS key. The F, M and reset buttons add a
 * filter method, add a macro method, or restore the defaults, and every change to the list is
 * followed by updatePanels so the column and the row numbers match it.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SegmentationMethodPanel extends javax.swing.JPanel {

    /**
     * Last enable state passed to refreshControls; the no-argument refreshControls reapplies it.
     */
    public boolean active;
    public boolean manual;
    public SegmentationPanel parent;
    /**
     * The ordered backing list; both the scrolled column and getMethods follow this order.
     */
    public ArrayList<SegmentationMethodSubPanel> panels;

    /**
     * Builds the generated components, then styles the three buttons; the list stays empty until
     * setParameters or setMethods fills it.
     */
    public SegmentationMethodPanel(SegmentationPanel parent) {
        this.parent = parent;
        initComponents();
        panels = new ArrayList<SegmentationMethodSubPanel>();
        reset.setUI(new MicrobeJButtonUI());
        add1.setUI(new MicrobeJButtonUI());
        add2.setUI(new MicrobeJButtonUI());
        reset.setIcon(MJ.getIcon("reset_gray"));
    }

    public void setParameters(Property p) {
        p = p == null ? new Property() : p;
        // When the key is absent, SegmentationParameter.getDefaultMethods() is used, and so is an
        // empty Property when p is null.
        SegmentationMethod[] methods = (SegmentationMethod[]) p.get("SEGMENTATION_METHODS", SegmentationParameter.getDefaultMethods());
        setMethods(methods);
    }

    /**
     * Replaces every sub-panel with a fresh one per method, so rows built earlier are discarded
     * along with their state.
     */
    public void setMethods(SegmentationMethod[] methods) {
        panels.clear();
        for (SegmentationMethod method : methods) {
            panels.add(new SegmentationMethodSubPanel(this, method));
        }
        updatePanels();
    }

    /**
     * Asks each sub-panel for its current method, so the array reflects what each row shows, in
     * list order.
     */
    public SegmentationMethod[] getMethods() {
        ArrayList a = new ArrayList();
        for (SegmentationMethodSubPanel pan : panels) {
            a.add(pan.getMethod());
        }
        return (SegmentationMethod[]) a.toArray(new SegmentationMethod[0]);
    }

    /**
     * Rebuilds the whole column from scratch and numbers rows from 1, skipping null entries so the
     * numbers stay contiguous, then swaps the column into the scroll pane.
     */
    public void updatePanels() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        int count = 1;
        for (SegmentationMethodSubPanel sub : panels) {
            if (sub != null) {
                sub.setIndex(count++);
                panel.add(sub);
            }
        }
        jScrollPane1.setViewportView(panel);
    }

    /**
     * Removes the given sub-panel and renumbers the rest; a panel not in the list leaves it
     * unchanged but still triggers a rebuild.
     */
    public void removePanel(SegmentationMethodSubPanel sub) {
        panels.remove(sub);
        updatePanels();
    }

    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Stores the current methods into p, or into a new Property when p is null, and returns it.
     */
    public Property getParameters(Property p) {
        p = p == null ? new Property() : p;
        p.set("SEGMENTATION_METHODS", getMethods());
        return p;
    }

    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Records the state, enables or disables the three buttons, and passes the state on to every
     * sub-panel.
     */
    public final void refreshControls(boolean b) {
        this.active = b;
        reset.setEnabled(b);
        add1.setEnabled(b);
        add2.setEnabled(b);
        for (SegmentationMethodSubPanel sub : panels) {
            sub.refreshControls(b);
        }
    }

    /**
     * Generated layout: the title and three 20-pixel buttons share one row above the scroll pane,
     * which takes the remaining height.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
        jLabel11 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        reset = new javax.swing.JButton();
        add1 = new javax.swing.JButton();
        add2 = new javax.swing.JButton();

        jLabel11.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel11.setText("Segmentation Methods");

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        reset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetActionPerformed(evt);
            }
        });

        add1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        add1.setText("F");
        add1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        add1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                add1ActionPerformed(evt);
            }
        });

        add2.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        add2.setText("M");
        add2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        add2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                add2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel11)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 142, Short.MAX_VALUE)
                .addComponent(add1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(add2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(101, 101, 101)
                .addComponent(reset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jScrollPane1))
                .addGap(5, 5, 5))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(reset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(add1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(add2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addGap(5, 5, 5))
                );
    }// </editor-fold>                        
    private javax.swing.JButton add1;
    private javax.swing.JButton add2;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton reset;

    private void add1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_add1ActionPerformed
        // F appends an active filter method with filter 0 and mask set.
        panels.add(new SegmentationMethodSubPanel(this, new SegmentationMethod(true)));
        updatePanels();
    }//GEN-LAST:event_add1ActionPerformed
	
    private void add2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_add2ActionPerformed
        // M appends a macro method with empty text, which isActive reports as inactive until text
        // is entered.
        panels.add(new SegmentationMethodSubPanel(this, new SegmentationMethod(true, "")));
        updatePanels();
    }//GEN-LAST:event_add2ActionPerformed
	
    private void resetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetActionPerformed
        // Reset replaces all rows with the default methods, discarding the current ones.
        setMethods(SegmentationParameter.getDefaultMethods());
    }//GEN-LAST:event_resetActionPerformed
}
