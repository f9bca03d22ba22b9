/*
 * Hosts ten result views for one Result in a single layered pane, with a toolbar of icon buttons
 * that switches between them. The constructor builds the views, their icons and their tooltips in
 * matching index order. It wires one shared listener that maps a button's name back to a view
 * index, lays the buttons out and shows view 0. Only the active view sits at the origin and in
 * front; the others are parked off to the right, and all of them are resized together whenever the
 * layered pane is resized. Overlay and activation calls are passed on to view 0 only.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ResultPanel extends PanelTree implements ComponentListener {

    private Overlay overlay;
    public Result result;
    public String title;
    /**
     * Views indexed 0 to 9; icons, tips and buttons use the same index, so a new view needs an
     * entry at the same position in all four arrays.
     */
    private PanelTree[] panels;
    /**
     * View currently at the front; null until the constructor's first setActivePanel call.
     */
    private PanelTree activePanel;
    private final String[] icons;
    private final String[] tips;
    private final JButton[] buttons;
    /**
     * Backgrounds that mark the active toolbar button (white) and every other button (gray).
     */
    public static Color GRAY_BACKGROUND = new Color(240, 240, 240);
    public static Color WHITE_BACKGROUND = new Color(255, 255, 255);

    public ResultPanel(Result result) {

        initComponents();
        this.result = result;
        // A null result gives an empty title here instead of failing.
        jLabelTitle.setText(this.result != null ? this.result.getName() : "");

        panels = new PanelTree[10];
        panels[0] = new EditListPanelResult(this.result, false);
        panels[1] = new ResultStatPanel(this.result, false);
        panels[2] = new ResultGraphPanel(this.result, false);
        panels[3] = new ResultFitPanel(this.result, false);
        panels[4] = new ResultGraphProfilePanel(this.result, false);
        panels[5] = new ResultProfilePanel(this.result, false);
        panels[6] = new ResultProfilePlotPanel(this.result, false);
        panels[7] = new ResultShapePanel(this.result, false);
        panels[8] = new ResultBacteriaPanel(this.result, false);
        panels[9] = new ResultHeatMapPanel(this.result, false);

        // Sized from panels so the three arrays stay in step; an empty icon name disables its
        // button in the loop below.
        icons = new String[panels.length];
        icons[0] = "data_table_mini";
        icons[1] = "stat_mini";
        icons[2] = "graph_mini";
        icons[3] = "fit_mini";
        icons[4] = "profile2_mini";
        icons[5] = "kymograph_mini_2";
        icons[6] = "profile_mini";
        icons[7] = "shape_mini";
        icons[8] = "bacteria_mini";
        icons[9] = "heatmap_mini";

        tips = new String[panels.length];
        tips[0] = "Raw Data";
        tips[1] = "Statistic(s)";
        tips[2] = "Chart(s)";
        tips[3] = "Regression";
        tips[4] = "Demograph(s)";
        tips[5] = "Kymograph(s)";
        tips[6] = "Profile(s)";
        tips[7] = "Shape(s)";
        tips[8] = "Subcellular Localization";
        tips[9] = "Heatmap(s)";

        ActionListener buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                Object b = ae.getSource();
                int id = -1;
                if (b instanceof JButton) {
                    // Buttons are named with 1-based numbers in the loop below, so subtracting 1
                    // recovers the view index; e.g. name "3" selects panels[2]. Out-of-range ids
                    // are ignored.
                    id = Integer.parseInt(((JButton) b).getName()) - 1;
                    if (id >= 0 && id < panels.length) {
                        setActivePanel(panels[id]);
                    }
                }
            }
        };

        buttons = new JButton[panels.length];
        for (int i = 0; i < panels.length; i++) {
            // Every view is added once at the default layer; switching is later done by position
            // and moveToFront rather than by setVisible.
            jLayeredPane1.add(panels[i], JLayeredPane.DEFAULT_LAYER);
            buttons[i] = new JButton();
            buttons[i].setVisible(true);
            // The 1-based name set here is what the shared listener parses back into an index.
            buttons[i].setName(Integer.toString(i + 1));
            if (icons[i].length() > 0) {
                buttons[i].setIcon(MJ.getIcon(icons[i]));
            } else {
                buttons[i].setEnabled(false);
            }
            if (i < tips.length) {
                buttons[i].setToolTipText(tips[i]);
            }
            buttons[i].addActionListener(buttonListener);
            buttons[i].setUI(new MicrobeJButtonUI());
            
        }
        // Registering here lets componentResized keep every view the same size as the pane.
        jLayeredPane1.addComponentListener(this);
        // setActivePanel colours each button, so it needs the buttons array filled first; with
        // activePanel still null, it activates view 0.
        setButtons();
        setActivePanel(panels[0]);
    }

    /**
     * Replaces the toolbar's placeholder layout from initComponents with a single row: each button
     * is fixed at 22 px wide and high with 2 px after it, followed by a gap that can grow from 0
     * (preferred 86) to fill the width. With ten buttons the row takes 10 × 24 = 240 px before
     * that trailing gap.
     */
    public final void setButtons() {
        GroupLayout jPanelLayout = new GroupLayout(toolbar);
        toolbar.setLayout(jPanelLayout);
        GroupLayout.SequentialGroup toolbarHGroup = jPanelLayout.createSequentialGroup();
        GroupLayout.ParallelGroup toolbarVGroup = jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for (JButton button : this.buttons) {
            toolbarHGroup.addComponent(button, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
            toolbarHGroup.addGap(2, 2, 2);
            toolbarVGroup.addComponent(button, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        }
        toolbarHGroup.addGap(0, 86, Short.MAX_VALUE);
        jPanelLayout.setHorizontalGroup(
                jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(toolbarHGroup));
        jPanelLayout.setVerticalGroup(toolbarVGroup);
    }

    /**
     * Hides a view by moving it to x = 5000 instead of calling setVisible, so all views stay
     * inside the layered pane; only the view being activated is refreshed through updatePanel.
     */
    public void setPanelVisible(PanelTree panel, boolean active) {
        panel.setActive(active);
        if (active) {
            panel.setLocation(0, 0);
            jLayeredPane1.moveToFront(panel);
            panel.updatePanel();
        } else {
            panel.setLocation(5000, 0); // moved out of view
        }
    }

    /**
     * Does nothing for null or for the view already active, so clicking the current button again
     * does not refresh it. Otherwise every view is shown or parked and its button coloured: white
     * for the matching view, gray for the rest.
     */
    public final void setActivePanel(PanelTree panel) {
        if (panel != null && !panel.equals(activePanel)) {
            boolean active;
            for (int i = 0; i < panels.length; i++) {
                active = panel.equals(panels[i]);
                setPanelVisible(panels[i], active);
                buttons[i].setBackground(active ? WHITE_BACKGROUND : GRAY_BACKGROUND);
            }
            activePanel = panel;
        }
    }

    @Override
    public void updatePanelDisplay() {

    }

    /**
     * Enables the buttons of views 4 to 9 from the result's flags: 4 and 5 follow the
     * image-profile flag, 6 the profile flag, 7 the shape flag, and 8 and 9 the association flag.
     * Buttons 0 to 3 are left as they are. Only the active view is then refreshed, so this needs a
     * non-null result.
     */
    @Override
    public void updatePanel() {        
        buttons[4].setEnabled(result.isImageProfilActive());
        buttons[8].setEnabled(result.isAssociationActive());
        buttons[9].setEnabled(result.isAssociationActive());
        
        buttons[5].setEnabled(result.isImageProfilActive());
        buttons[6].setEnabled(result.isProfileActive());
        buttons[7].setEnabled(result.isShapeActive());
        activePanel.updatePanel();
    }

    /**
     * Only view 0 receives the overlay; the other views are not told.
     */
    @Override
    public void setToOverlay(Overlay overlay, ImPlus parent) {
        if (panels[0] != null) {
            panels[0].setToOverlay(overlay, parent);
        }
    }

    /**
     * This panel and view 0 take the same state; the other views keep the state that
     * setActivePanel gave them.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (panels[0] != null) {
            panels[0].setActive(active);
        }
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        super.setOverlayVisible(visible);
        if (panels[0] != null) {
            panels[0].setOverlayVisible(visible);
        }
    }

    /**
     * Closes every view, whether visible or parked.
     */
    @Override
    public void close() {
        for (PanelTree panel : panels) {
            panel.close();
        }
    }

    public void setHeading(String heading) {
        if (panels[0] != null) {
        }
    }

    public void addSelectedParticle(Object[] value) {
        if (panels[0] != null) {
        }
    }

    public void setSelectedParticle(Object[] value) {
        if (panels[0] != null) {
        }
    }

    /**
     * Gives each view the layered pane's full current size, since the views are placed by hand;
     * validate then lays their contents out again and repaint redraws them.
     */
    public void updatePanelDimension() {
        Dimension d = jLayeredPane1.getSize();
        for (PanelTree panel : panels) {
            panel.setSize(d);
        }
        validate();
        repaint();
    }

    @Override
    public void componentHidden(ComponentEvent ce) {
    }

    @Override
    public void componentMoved(ComponentEvent ce) {
    }

    @Override
    public void componentResized(ComponentEvent ce) {
        updatePanelDimension();
    }

    @Override
    public void componentShown(ComponentEvent ce) {
    }

    /**
     * Builds the child components: a toolbar whose placeholder layout setButtons later replaces, a
     * right-aligned gray title, and the layered pane filling the rest. Toolbar and title share the
     * top row, with the pane 2 px below them.
     */
    private void initComponents() {

        jPanel21 = new JPanel();
        jToggleButton1 = new JToggleButton();
        toolbar = new JPanel();
        jLayeredPane1 = new JLayeredPane();
        jLabelTitle = new JLabel();

        GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
        jPanel21.setLayout(jPanel21Layout);
        jPanel21Layout.setHorizontalGroup(
                jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE));
        jPanel21Layout.setVerticalGroup(
                jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE));

        jToggleButton1.setText("jToggleButton1");

        GroupLayout toolbarLayout = new GroupLayout(toolbar);
        toolbar.setLayout(toolbarLayout);
        toolbarLayout.setHorizontalGroup(
                toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 359, Short.MAX_VALUE));
        toolbarLayout.setVerticalGroup(
                toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 22, Short.MAX_VALUE));

        GroupLayout jLayeredPane1Layout = new GroupLayout(jLayeredPane1);
        jLayeredPane1.setLayout(jLayeredPane1Layout);
        jLayeredPane1Layout.setHorizontalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 646, Short.MAX_VALUE));
        jLayeredPane1Layout.setVerticalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 362, Short.MAX_VALUE));

        // Style 1 is Font.BOLD.
        jLabelTitle.setFont(new java.awt.Font("Tahoma", 1, 12));

        jLabelTitle.setForeground(new java.awt.Color(153, 153, 153));
        jLabelTitle.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLayeredPane1)
                .addGroup(layout.createSequentialGroup()
                .addComponent(toolbar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
                )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(toolbar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelTitle, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jLayeredPane1)
                .addGap(0, 0, 0))
        );
    }

    private JLabel jLabelTitle;
    private JLayeredPane jLayeredPane1;
    private JPanel jPanel21;
    private JToggleButton jToggleButton1;
    private JPanel toolbar;
}
