/*
 * Builds a frame with a list tree on the left and the selected node's panel on the right. On the
 * left are a row of option buttons, four action buttons, the tree and a status label. Choosing an
 * option recolours the option buttons, reloads the action icons and rebuilds the tree from
 * getTreeModel. Selecting a node whose user object is a PanelTreeList with a panel swaps that
 * panel into the right side. Subclasses supply the options, icons, trees, actions, tools and file
 * loading by overriding the public hooks. These hooks run from inside this constructor, before a
 * subclass's own fields are assigned.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Toolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Frame showing a PanelTreeList as a tree beside its panels. A row of option buttons switches the
 * tree between views (option 0 is the list itself); each option has action buttons. Files can be
 * dropped onto the frame.
 */
public class PanelTreeFrame extends JFrame implements DropperListener {

    /**
     * Index of the option shown.
     */
    protected int option;
    /**
     * Action buttons of the option shown.
     */
    protected JButton[] optionsActions;
    /**
     * Root list whose tree getTreeModel returns; when it is null, a single "none" node is shown.
     */
    private final PanelTreeList list;
    private final JButton[] optionButtons;
    private final JTree tree;
    private final JPanel panelContainer;
    private final JLabel status;
    /**
     * Panel now shown in panelContainer, together with the list it came from; updateImages draws
     * only when that list is an EditList.
     */
    private PanelTree activePanel;
    private PanelTreeList activeList;

    public PanelTreeFrame(String title, PanelTreeList list) {
        super(title);
        this.list = list;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JPanel options = new JPanel();
        GroupLayout optionsLayout = new GroupLayout(options);
        options.setLayout(optionsLayout);
        GroupLayout.SequentialGroup hGroup = optionsLayout.createSequentialGroup();
        GroupLayout.ParallelGroup vGroup = optionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // Option buttons are JDragButtons, so a subclass can let its option be dragged out.
        optionButtons = new JButton[getOptionCount()];
        for (int i = 0; i < optionButtons.length; i++) {
            // A final copy of the loop index, so that each listener selects its own option.
            final int index = i;
            optionButtons[i] = new JDragButton();
            optionButtons[i].setIcon(getOptionIcon(i));
            optionButtons[i].setToolTipText(getOptionToolTip(i));
            optionButtons[i].setUI(new MicrobeJButtonUI());
            optionButtons[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectActiveOption(index);
                }
            });
            addButton(hGroup, vGroup, optionButtons[i]);
        }
        // A flexible gap that pushes the action buttons to the right end of the row.
        hGroup.addGap(0, 8, Short.MAX_VALUE);
        optionsActions = new JButton[4];
        for (int j = 0; j < optionsActions.length; j++) {
            // Actions are numbered 1 to 4 for toolOptionAction.
            final int action = j + 1;
            optionsActions[j] = new JButton();
            optionsActions[j].setUI(new MicrobeJButtonUI());
            optionsActions[j].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    toolOptionAction(action);
                }
            });
            addButton(hGroup, vGroup, optionsActions[j]);
        }
        optionsLayout.setHorizontalGroup(hGroup);
        optionsLayout.setVerticalGroup(vGroup);

        // An empty placeholder root; the constructor's selectActiveOption(0) replaces it with the
        // real model.
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("")));
        tree.setCellRenderer(new IconTreeRenderer());
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // This is null when the selection is cleared; the instanceof test skips that case.
                Object node = tree.getLastSelectedPathComponent();
                if (node instanceof DefaultMutableTreeNode) {
                    showPanel(((DefaultMutableTreeNode) node).getUserObject());
                }
            }
        });
        // The tree and the panel area both accept drops, with this frame as the listener that
        // receives the paths and the status text.
        tree.setTransferHandler(new FileDropper(this));
        JScrollPane treeScroll = new JScrollPane(tree);
        status = new JLabel(" ");
        status.setFont(new Font("Tahoma", Font.PLAIN, 10));
        status.setForeground(new Color(153, 153, 153));

        JPanel left = new JPanel();
        GroupLayout leftLayout = new GroupLayout(left);
        left.setLayout(leftLayout);
        leftLayout.setHorizontalGroup(leftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(options, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addComponent(treeScroll, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addComponent(status, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE));
        leftLayout.setVerticalGroup(leftLayout.createSequentialGroup()
                .addComponent(options, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(treeScroll, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addComponent(status, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE));

        panelContainer = new JPanel(new BorderLayout());
        panelContainer.setTransferHandler(new FileDropper(this));
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, panelContainer));

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // The tools go into the toolbar of the running ImageJ only.
                if (Toolbar.getInstance() != null) {
                    setTools();
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                if (activePanel != null) {
                    activePanel.close();
                }
            }
        });
        // Builds the tree first, then selects row 0, whose selection event shows the root list's
        // panel.
        selectActiveOption(0);
        setSelectedTreeRow(0);
        pack();
    }

    private static void addButton(GroupLayout.SequentialGroup hGroup, GroupLayout.ParallelGroup vGroup, JButton button) {
        // Every button is fixed at 22 pixels and followed by a 2-pixel gap.
        hGroup.addComponent(button, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2);
        vGroup.addComponent(button, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
    }

    private void toolOptionAction(int action) {
        switch (action) {
            case 1:
                toolOptionAction1();
                break;
            case 2:
                toolOptionAction2();
                break;
            case 3:
                toolOptionAction3();
                break;
            // Any number other than 1 to 3 goes to action 4.
            default:
                toolOptionAction4();
                break;
        }
    }

    /**
     * Shows the panel of the list of the node, in place of the panel shown before.
     */
    private void showPanel(Object node) {
        // A node that is not a PanelTreeList, or a list without a panel, leaves the current panel
        // shown; selecting the panel already shown does nothing, not even a refresh.
        PanelTree panel = node instanceof PanelTreeList ? ((PanelTreeList) node).getPanel() : null;
        if (panel != null && panel != activePanel) {
            if (activePanel != null) {
                // The old panel is deactivated before the new one is activated, so only one panel
                // is active at a time.
                activePanel.setActive(false);
            }
            panelContainer.removeAll();
            panelContainer.add(panel, BorderLayout.CENTER);
            activePanel = panel;
            activeList = (PanelTreeList) node;
            panel.setActive(true);
            // Updated after setActive, so the panel draws with its active state already set.
            panel.updatePanel();
            panelContainer.revalidate();
            panelContainer.repaint();
        }
    }

    /**
     * Installs the ImageJ tools used in this frame; this frame uses those already there.
     */
    public void setTools() {
    }

    /**
     * The actions of the list option; the list has none.
     */
    public void toolOptionAction1() {
    }

    public void toolOptionAction2() {
    }

    public void toolOptionAction3() {
    }

    public void toolOptionAction4() {
    }

    /**
     * Number of option buttons; option 0 is the list.
     */
    public int getOptionCount() {
        return 1;
    }

    public Icon getOptionIcon(int i) {
        // Only option 0 has an icon here.
        return i == 0 ? MJ.getIcon("list_mini") : null;
    }

    public String getOptionToolTip(int i) {
        return i == 0 ? "Shows the list" : "";
    }

    /**
     * Icon of the action button j of the option i; an action without icon is disabled.
     */
    public Icon getOptionActionIcon(int i, int j) {
        return null;
    }

    public String getOptionActionToolTip(int i, int j) {
        return "";
    }

    /**
     * Tree shown for the option i.
     */
    public DefaultTreeModel getTreeModel(int i) {
        // A new model is built on each call, so the tree shows the list's current nodes; every
        // option gets the same tree here.
        return new DefaultTreeModel(list != null ? list.getTreeNode() : new DefaultMutableTreeNode("none"));
    }

    /**
     * An index outside 0 to getOptionCount()-1 throws ArrayIndexOutOfBoundsException.
     */
    public JButton getJButtonOption(int i) {
        return optionButtons[i];
    }

    /**
     * Shows the option i; an option without button is left aside, except the list (option 0).
     */
    public void selectActiveOption(int i) {
        // Option 0 always passes, even with no buttons; with 3 buttons, -1 and 3 return here while
        // 0, 1 and 2 proceed.
        if (i != 0 && (i < 0 || i >= optionButtons.length)) {
            return;
        }
        option = i;
        for (int b = 0; b < optionButtons.length; b++) {
            optionButtons[b].setBackground(b == option ? ResultPanel.WHITE_BACKGROUND : ResultPanel.GRAY_BACKGROUND);
        }
        for (int j = 0; j < optionsActions.length; j++) {
            // Icons and tooltips are asked of the option now shown; a null icon leaves that action
            // button disabled.
            Icon icon = getOptionActionIcon(option, j);
            optionsActions[j].setIcon(icon);
            optionsActions[j].setToolTipText(getOptionActionToolTip(option, j));
            optionsActions[j].setEnabled(icon != null);
        }
        updateOptionList();
    }

    /**
     * Rebuilds the tree of the option shown, keeping the selected row.
     */
    public void updateOptionList() {
        // The rows are read before setModel clears the selection; getSelectionRows can return
        // null.
        int[] rows = tree.getSelectionRows();
        tree.setModel(getTreeModel(option));
        // getRowCount grows as each row expands, so nested levels are expanded too.
        for (int r = 0; r < tree.getRowCount(); r++) {
            tree.expandRow(r);
        }
        if (rows != null && rows.length > 0) {
            // The selection is restored by position, not by node: if row 2 was selected, row 2 of
            // the new tree is selected, which fires showPanel for whatever node is there.
            tree.setSelectionRow(rows[0]);
        }
    }

    /**
     * Draws on each image of the list shown what its panel draws.
     */
    public void updateImages() {
        if (activePanel != null && activeList instanceof EditList) {
            ImPlus[] images = ((EditList) activeList).getImages();
            // A null image array is treated as empty, and null images or images without an
            // ImagePlus are skipped.
            for (ImPlus imp : images != null ? images : new ImPlus[0]) {
                if (imp != null && imp.getImagePlus() != null) {
                    // Each image gets a new overlay, which replaces the one it had before.
                    Overlay overlay = new Overlay();
                    activePanel.setToOverlay(overlay, imp);
                    imp.getImagePlus().setOverlay(overlay);
                }
            }
        }
    }

    public void setSelectedTreeRow(int row) {
        tree.setSelectionRow(row);
    }

    public String getWindowType() {
        return "treeFrame";
    }

    /**
     * This frame takes no file; subclasses do.
     */
    @Override
    public void loadFile(String[] paths) {
        setStatus("No file can be opened here");
    }

    @Override
    public void setStatus(String status) {
        // Writes to the small grey label under the tree.
        this.status.setText(status);
    }
}
