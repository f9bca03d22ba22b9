/*
 * Shows a list of loaded templates beside a tree of the merged result, and keeps their selection,
 * active flags and merged template in step. Selecting rows in the list marks those entries active.
 * setTemplate then merges every active entry into a fresh Template, shows its panel tree and
 * passes it to each registered TemplateChangedListener. Templates come in through the file dialog,
 * dropped files (loadFile) or setParameters, and getParameters writes the list and merged result
 * back into a Property. The list, the active flags and the merged template are the shared state
 * that the list listener, the buttons and the public methods all read and rebuild.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Also serves as the drop target for template files and as the selection listener of its own tree.
 */
public class TemplatePanel extends javax.swing.JPanel implements DropperListener, TreeSelectionListener {

    /**
     * Owning frame; loadFile checks it for null before use.
     */
    private final MicrobeJFrame parentFrame;

    /**
     * Loaded templates in display order; list rows are matched to entries by their position here.
     */
    private ArrayList<Template> list;
    /**
     * Last enabled state passed to refreshControls(boolean), reused by the no-argument overload.
     */
    private boolean active;
    /**
     * Merged result of the active entries, rebuilt whole by setTemplate; it stays null until the
     * first merge runs.
     */
    private Template template;
    /**
     * Sub-panel picked in the tree, opened for editing when the edit label is clicked.
     */
    private ResultSubPanel panel;
    private ArrayList<TemplateChangedListener> templateChangedListeners;

    public TemplatePanel(MicrobeJFrame parentFrame) {
        // Must run first, because it creates every component the following lines configure.
        initComponents();
        this.parentFrame = parentFrame;
        list = new ArrayList<>();
        this.active = true;
        this.templateChangedListeners = new ArrayList<>();
        jListTemplates.setBorder(new EmptyBorder(2, 2, 2, 2));
        jTemplateTree.setCellRenderer(new TemplateTreeRenderer());
        jTemplateTree.setBorder(new EmptyBorder(5, 5, 5, 5));
        jTemplateTree.addTreeSelectionListener(this);
        ClearTemplate.setUI(new MicrobeJButtonUI());
        OpenFileFolder1.setUI(new MicrobeJButtonUI());
        SaveTemplate.setUI(new MicrobeJButtonUI());
        DeleteTemplate.setUI(new MicrobeJButtonUI());
        bEditTemplate.setIcon(MJ.getIcon("parameters_mini"));
        OpenFileFolder1.setIcon(MJ.getIcon("open_add_mini"));
        SaveTemplate.setIcon(MJ.getIcon("save_as_mini"));
        DeleteTemplate.setIcon(MJ.getIcon("remove"));
        ClearTemplate.setIcon(MJ.getIcon("erase"));
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        // Routes files dropped on the list to loadFile through the DropperListener callbacks.
        jListTemplates.setTransferHandler(new FileDropper(this));
        // Stays hidden until valueChanged sees a ResultSubPanel node selected.
        bEditTemplate.setVisible(false);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The tree is set to single selection in updateTemplateTree, so this is the one chosen
        // node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTemplateTree.getLastSelectedPathComponent();
        // When nothing is selected, the previous panel and the edit label's visibility are left as
        // they were.
        if (node == null) {
            return;
        }
        Object object = node.getUserObject();
        // Only sub-panel nodes can be edited; any other node clears the panel and hides the edit
        // label.
        if (object instanceof ResultSubPanel) {
            panel = (ResultSubPanel) object;
            bEditTemplate.setVisible(true);
        } else {
            panel = null;
            bEditTemplate.setVisible(false);
        }
    }

    public void addTemplateChangedListener(TemplateChangedListener listener) {
        templateChangedListeners.add(listener);
    }

    public void removeTemplateChangedListener(TemplateChangedListener listener) {
        templateChangedListeners.remove(listener);
    }

    public void setParameters(Property property) {
        Template[] templates;
        // A null property falls back to an empty one, so the default empty array below yields an
        // empty list.
        Property p = property == null ? new Property() : property;
        templates = (Template[]) p.get("RESULT_TEMPLATE_LIST", new Template[0]);
        list = new ArrayList<>(Arrays.asList(templates));
        // Rebuilding the list model and selection raises list selection events when the selection
        // changes, and these run selectTemplate through the list listener, which rebuilds the
        // merged template.
        updateList();
        refreshControls();
    }

    public Property getParameters() {
        return getParameters(null);
    }

    public Property getParameters(Property property) {
        Property p = property == null ? new Property() : property;
        // Stores the merged template under the key getSettingsTreeNode reads back, next to the
        // full list.
        p.set("RESULT_TEMPLATE", template);
        p.set("RESULT_TEMPLATE_LIST", list.toArray(new Template[0]));
        return p;
    }

    public Template getTemplate() {
        return template;
    }

    public boolean isActive() {
        // False both before any merge and when the merge holds nothing.
        return template != null && !template.isEmpty();
    }

    public final void refreshControls() {
        refreshControls(this.active);
    }

    public final void refreshControls(boolean active) {
        this.active = active;
        OpenFileFolder1.setEnabled(this.active);
        jListTemplates.setEnabled(this.active);
        jTemplateTree.setEnabled(this.active);
        // Clear and Save need at least one loaded entry, and Delete needs at least one selected
        // row. For example, two entries with no selection enable Clear and Save but not Delete.
        ClearTemplate.setEnabled(this.active && list.size() > 0);
        int[] indices = jListTemplates.getSelectedIndices();
        DeleteTemplate.setEnabled(this.active && indices.length > 0);
        SaveTemplate.setEnabled(this.active && list.size() > 0);
    }

    /**
     * Compacts the positions of the active entries into a short array; flags [true, false, true]
     * give [0, 2].
     */
    public int[] getActiveTemplateIndex() {
        Template[] templates = list.toArray(new Template[0]);
        int[] indices = new int[templates.length];
        int j = 0;
        for (int i = 0; i < templates.length; i++) {
            if (templates[i].isActive()) {
                indices[j++] = i;
            }
        }
        return Arrays.copyOf(indices, j);
    }

    public void selectTemplate(int[] indices) {
        // Clearing every flag first makes any entry left out of indices inactive.
        for (Template t : list) {
            t.setActive(false);
        }
        Template[] templates = list.toArray(new Template[0]);
        for (int index : indices) {
            // Indices outside the list are skipped rather than raising an error.
            if (index < 0 || index >= templates.length) {
                continue;
            }
            templates[index].setActive(true);
        }
        setTemplate();
    }

    public void setTemplate() {
        // Starts from an empty Template each time, so an entry that has become inactive is dropped
        // from the result.
        template = new Template();
        for (Template t : list) {
            // Null entries and inactive ones add nothing; with none active, the result stays
            // empty.
            if (t == null || !t.isActive()) {
                continue;
            }
            template.merge(t);
        }
        // Pushes the new result to the tree and to every listener.
        updateTemplateTree();
    }

    public void deleteTemplates(int[] indices) {
        // Taken as a snapshot before any removal so each index keeps naming the entry that was
        // selected. Removing by object avoids shifting: indices [0, 1] on [A, B, C] remove A and B
        // and leave [C], while removing by index would take A and then C.
        Template[] templates = list.toArray(new Template[0]);
        for (int index : indices) {
            if (index < 0 || index >= templates.length) {
                continue;
            }
            list.remove(templates[index]);
        }
        updateList();
        refreshControls();
    }

    /**
     * Loads from disk; a failed load gives an empty template.
     */
    public boolean addTemplate(String path) {
        return addTemplate(Template.load(path));
    }

    /**
     * Rejects null and any entry already in the list by equals; both return false and change
     * nothing.
     */
    public boolean addTemplate(Template template) {
        if (template == null || list.contains(template)) {
            return false;
        }
        // Marked active so updateList selects its row, and the selection event merges it into the
        // result.
        template.setActive(true);
        list.add(template);
        updateList();
        // Re-enables the controls even if they had been disabled.
        refreshControls(true);
        return true;
    }

    public void updateTemplateTree() {
        if (template != null) {
            jTemplateTree.setModel(template.getPanelTreeModel());
            // Single selection lets valueChanged rely on getLastSelectedPathComponent.
            jTemplateTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            expandAllNodes(jTemplateTree);
        } else {
            // With no merged template yet, the tree shows a lone placeholder root, matching its
            // initial model.
            jTemplateTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("none")));
        }
        refreshControls();
        // Listeners receive the current template, which can be null here.
        for (TemplateChangedListener listener : templateChangedListeners) {
            listener.setTemplate(template);
        }
    }

    public void updateList() {
        // Holds template names only; rows are matched back to entries by position.
        DefaultListModel model = new DefaultListModel();
        Template[] templates = list.toArray(new Template[0]);
        int[] indices = new int[templates.length];
        int j = 0;
        for (int i = 0; i < templates.length; i++) {
            // Null entries get no row.
            if (templates[i] == null) {
                continue;
            }
            model.addElement(templates[i].getName());
            if (templates[i].isActive()) {
                indices[j++] = i;
            }
        }
        jListTemplates.setModel(model);
        // Selects the rows of active entries, so the list mirrors the active flags.
        jListTemplates.setSelectedIndices(Arrays.copyOf(indices, j));
    }

    private boolean contains(String[] array, String element) {
        for (String s : array) {
            if (s.equals(element)) {
                return true;
            }
        }
        return false;
    }

    private void expandAllNodes(JTree tree) {
        // The row count is read again after each expansion because expanding a row adds its
        // children as new rows. With root, A and B showing, expanding A raises the count from 3 to
        // 4, so A's child is also reached and expanded; a fixed bound of 3 would leave deeper
        // levels collapsed.
        int j = tree.getRowCount();
        int i = 0;
        while (i < j) {
            tree.expandRow(i);
            i += 1;
            j = tree.getRowCount();
        }
    }

    @Override
    public void loadFile(String[] paths) {
        // Set whenever a path ends in ".graph", even if addTemplate then rejects it as a
        // duplicate.
        boolean b = false;
        for (String path : paths) {
            // Only paths ending in ".graph" are loaded, and the match is case-sensitive; all other
            // dropped files are ignored.
            if (path.endsWith(".graph")) {
                addTemplate(path);
                b = true;
            }
        }
        // The frame is told to turn templates on only when at least one template file was dropped.
        if (b && parentFrame != null) {
            parentFrame.setTemplateActive(true);
        }
    }

    @Override
    public void setStatus(String status) {
    }

    /**
     * Shows a ResultSubPanel value with its icon and extended name, and paints selected rows gray.
     */
    class ListTemplateRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof ResultSubPanel) {
                ResultSubPanel panel = (ResultSubPanel) value;
                label.setIcon(panel.getIcon());
                label.setText(panel.getExtendedName());
            }
            if (isSelected) {
                label.setBackground(Color.GRAY);
            } else {
                label.setBackground(list.getBackground());
            }

            return this;
        }
    }

    /**
     * Picks the icon and text of each tree node from the type of its user object; the checks run
     * in order, so the first matching type wins. Any other object keeps the default text set by
     * super.
     */
    class TemplateTreeRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof DefaultMutableTreeNode) {
                Object object = ((DefaultMutableTreeNode) value).getUserObject();
                if (object instanceof Template) {
                    setText(((Template) object).getName());
                    setIcon(MJ.getIcon("graph_mini"));
                } else if (object instanceof ResultTemplate) {
                    ResultTemplate r = (ResultTemplate) object;
                    setIcon(MJ.getIcon("data_table_mini"));
                    setText(r.getShortName());
                } else if (object instanceof ResultSubPanel) {
                    ResultSubPanel p = (ResultSubPanel) object;
                    setIcon(p.getIcon());
                    setText(p.getName());
                } else if (object instanceof Property) {
                    Property p = (Property) object;
                    setIcon(MJ.getIcon("default"));
                    setText(p.getName());
                }
            }
            return c;
        }
    }

    /**
     * Builds the summary node for a settings view from the TEMPLATE flag and the stored
     * RESULT_TEMPLATE. When the flag is off, only the root with the inactive icon is returned.
     * When the flag is on, the template's own node built on that root is returned, or the bare
     * root if no template is stored.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        boolean active = parameters.getB("TEMPLATE", false);
        ImageIcon icon = (active ? MJ.getIcon("template_active") : MJ.getIcon("template_inactive"));
        IconNode root = new IconNode("Template", icon);
        if (!active) {
            return root;
        }
        Template template = (Template) parameters.get("RESULT_TEMPLATE", null);
        if (template != null) {
            return template.getPanelTreeNode("", root);
        }
        return root;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        OpenFileFolder1 = new javax.swing.JButton();
        ClearTemplate = new javax.swing.JButton();
        SaveTemplate = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListTemplates = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTemplateTree = new javax.swing.JTree();
        DeleteTemplate = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        bEditTemplate = new javax.swing.JLabel();

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        OpenFileFolder1.setFont(new java.awt.Font("Tahoma", 0, 10));
        OpenFileFolder1.setToolTipText("Loads and adds an existing template such as “MyTemplate.graph”");
        OpenFileFolder1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        OpenFileFolder1.setMaximumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.setMinimumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.setPreferredSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenFileFolder1ActionPerformed(evt);
            }
        });

        ClearTemplate.setFont(new java.awt.Font("Tahoma", 0, 10));
        ClearTemplate.setToolTipText("Deletes all the templates");
        ClearTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        ClearTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        ClearTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        ClearTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearTemplateActionPerformed(evt);
            }
        });

        SaveTemplate.setFont(new java.awt.Font("Tahoma", 0, 10));
        SaveTemplate.setToolTipText("Saves the current templates for future use");
        SaveTemplate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        SaveTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        SaveTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        SaveTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        SaveTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveTemplateActionPerformed(evt);
            }
        });

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jListTemplates.setFont(new java.awt.Font("Tahoma", 0, 10));
        jListTemplates.setSelectionBackground(new java.awt.Color(153, 153, 153));
        jListTemplates.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListTemplatesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jListTemplates);

        jScrollPane3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0, 1, new java.awt.Color(204, 204, 204)));

        // Same placeholder root that updateTemplateTree falls back to when there is no merged
        // template.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("none");
        jTemplateTree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane3.setViewportView(jTemplateTree);

        DeleteTemplate.setFont(new java.awt.Font("Tahoma", 0, 10));
        DeleteTemplate.setToolTipText("Delete the selected template(s)");
        DeleteTemplate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        DeleteTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteTemplateActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(204, 204, 204)));

        // The edit label acts as a button through this mouse listener.
        bEditTemplate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                bEditTemplateMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(449, Short.MAX_VALUE)
                .addComponent(bEditTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(bEditTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(OpenFileFolder1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(SaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(31, 31, 31)
                        .addComponent(DeleteTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(ClearTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane3)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(OpenFileFolder1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(SaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(ClearTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(DeleteTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)))
                .addGap(4, 4, 4))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>                        

    private void OpenFileFolder1ActionPerformed(java.awt.event.ActionEvent evt) {                                                
        FileDialog fd = new FileDialog(IJ.getInstance(), "Select Template", FileDialog.LOAD);
        fd.setVisible(true);
        // getFile returns null when the dialog is cancelled.
        if (fd.getFile() == null) {
            return;
        }
        String templateFile = fd.getDirectory() + fd.getFile();
        // A name with no dot gets the template suffix, so "MyTemplate" becomes "MyTemplate.graph".
        if (!templateFile.contains("."))
            templateFile += ".graph";
        if (templateFile.length() > 0) {
            addTemplate(templateFile);
        }
    }

    private void jListTemplatesValueChanged(javax.swing.event.ListSelectionEvent evt) {
        // Runs for each selection change, including those that updateList raises, and turns the
        // selected rows into the active set.
        selectTemplate(jListTemplates.getSelectedIndices());
    }

    private void ClearTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        // Empties the list; refreshControls then disables Clear, Save and Delete because the list
        // is empty.
        list.clear();
        updateList();
        refreshControls();
    }

    private void SaveTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        // Remerges first, so the saved file reflects the current active flags.
        setTemplate();
        FileDialog fd = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        fd.setVisible(true);
        String fileName = fd.getFile();
        // A cancelled dialog returns a null name, and nothing is written; only the merged template
        // is stored, not the list.
        if (fileName != null && template != null) {
            String filePath = fd.getDirectory() + fileName;
            template.store(filePath);
        }
    }

    private void DeleteTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        // Deletes the entries behind the selected rows.
        deleteTemplates(jListTemplates.getSelectedIndices());
    }

    private void bEditTemplateMouseClicked(java.awt.event.MouseEvent evt) {
        // The panel is set only while a sub-panel node is selected in the tree.
        if(panel != null){
            new EditFrame(panel).setVisible(true);
        }
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton ClearTemplate;
    private javax.swing.JButton DeleteTemplate;
    private javax.swing.JButton OpenFileFolder1;
    private javax.swing.JButton SaveTemplate;
    private javax.swing.JLabel bEditTemplate;
    private javax.swing.JList jListTemplates;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTree jTemplateTree;
    // End of variables declaration                   
}
