/*
 * Shows a Result in a tree frame with three option panels: index 0 defers to the parent frame, 1
 * shows the result's template as an icon tree, and 2 shows its settings. The constructor treats
 * the tree node as the Result, selects the template panel and subscribes to the result's model so
 * that data changes refresh the images and option list. Opening, saving and dropping .graph files
 * act on the result's template, and template changes are followed by updateTemplate so the visible
 * list matches. Drag buttons hand out paths produced by storeTemp for the template or settings.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Toolbar;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ResultTreeFrame extends PanelTreeFrame implements DataListener {

    private Result result;
    private JList templateList;

    public ResultTreeFrame(PanelTreeList treeNode) {
        this("", treeNode);
    }

    public ResultTreeFrame(String title, PanelTreeList treeNode) {
        super(title, treeNode);
        // The node must be a Result; any other PanelTreeList fails this cast before the listener
        // is registered.
        result = (Result) treeNode;
        result.setResultTemplate(true);
        updateTemplate();
        ResultModel model = result.getModel();
        if (model != null) {
            model.addDataListener(this);
        }
        // Option buttons 0 to 2 are expected to be JDragButton instances; the casts throw
        // otherwise.
        JDragButton templateButton = (JDragButton) getJButtonOption(0);
        JDragButton templateSaveButton = (JDragButton) getJButtonOption(1);
        JDragButton templateOpenButton = (JDragButton) getJButtonOption(2);
        templateSaveButton.setContainer(new JDragContainer() {
            @Override
            public String getPath() {
                // Evaluated when the path is requested, so it reflects whatever template is
                // current at that moment; an empty string is returned if there is no result.
                return result != null ? result.getTemplate().storeTemp() : "";
            }
        });
        templateOpenButton.setContainer(new JDragContainer() {
            @Override
            public String getPath() {
                return result != null ? result.getSettings().storeTemp() : "";
            }
        });
    }

    @Override
    public void setTools() {
        Toolbar.removeMacroTools();
        Toolbar toolbar = Toolbar.getInstance();
        Toolbar.addPlugInTool(new ParticleSelecter());
        // The tool id is read right after adding ParticleSelecter, so setTool activates the
        // selecter rather than the deleter added afterwards.
        int particleTool = Toolbar.getToolId();
        Toolbar.addPlugInTool(new ParticleDeleter());
        toolbar.setTool(particleTool);
    }

    @Override
    public void toolOptionAction1() {
        // option is the active panel index; panel 2 has no action here, so the call does nothing
        // there.
        switch (option) {
            case 0:
                super.toolOptionAction1();
                break;
            case 1:
                // Template.load gives an empty template when nothing is loaded; it is passed to the
                // result before the view is refreshed.
                Template t = Template.load();
                result.setTemplate(t);
                updateTemplate();
                break;
        }
    }

    @Override
    public void toolOptionAction2() {
        switch (option) {
            case 0:
                super.toolOptionAction2();
                break;
            case 1:
                // Stores the template currently attached to the result, so loading or dropping
                // templates first changes what gets saved.
                result.getTemplate().store();
                break;
        }
    }

    @Override

    public Icon getOptionIcon(int i) {
        switch (i) {
            case 1:
                return MJ.getIcon("template");
            case 2:
                return MJ.getIcon("parameters_mini");
            default:
                return super.getOptionIcon(i);
        }
    }

    @Override
    public String getOptionToolTip(int i) {
        switch (i) {
            case 1:
                return "Shows the list of current Templates";
            case 2:
                return "Shows the list of current Parameters";
            default:
                return super.getOptionToolTip(i);
        }
    }

    @Override
    public int getOptionCount() {
        // Must match the indices handled by the icon, tooltip and tree-model switches, which cover
        // 0 to 2.
        return 3;
    }

    @Override
    public DefaultTreeModel getTreeModel(int ci) {
        switch (ci) {
            case 1:
                // A one-node "none" tree stands in when there is no result, and for panel 2 also
                // when settings are null.
                return result != null ? result.getTemplate().getIconTreeModel() : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
            case 2:
                Property settings = result != null ? result.getSettings() : null;
                return settings != null ? Experiment.getSettingsTreeModel(settings) : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
            default:
                return super.getTreeModel(ci);
        }
    }

    @Override
    public Icon getOptionActionIcon(int i, int j) {
        // j is the action slot, 0 for open and 1 for save; panel 2 has neither, hence the null
        // icons and empty tooltips.
        switch (j) {
            case 0:
                switch (i) {
                    case 1:
                        return MJ.getIcon("open_template_mini");
                    case 2:
                        return null;
                    default:
                        return super.getOptionActionIcon(i, j);
                }
            case 1:
                switch (i) {
                    case 1:
                        return MJ.getIcon("save_template_mini");
                    case 2:
                        return null;
                    default:
                        return super.getOptionActionIcon(i, j);
                }
            default:
                return null;
        }
    }

    @Override
    public String getOptionActionToolTip(int i, int j) {
        switch (j) {
            case 0:
                switch (i) {
                    case 1:
                        return "Open a Template";
                    case 2:
                        return "";
                    default:
                        return super.getOptionActionToolTip(i, j);
                }
            case 1:
                switch (i) {
                    case 1:
                        return "Save current Template";
                    case 2:
                        return "";
                    default:
                        return super.getOptionActionToolTip(i, j);
                }
            default:
                return "";
        }
    }

    public final void updateTemplate() {
        // The list is rebuilt only if selecting panel 1 actually made it the active option.
        selectActiveOption(1);
        if (option == 1) {
            updateOptionList();
        }
    }

    @Override
    public void loadFile(String[] paths) {
        // Drops are handled only while panel 0 is active. Paths not ending in .graph, failed loads
        // and inactive templates are skipped; for active a.graph and b.graph, a becomes the
        // template and b is merged into it. If nothing qualifies, the current template is kept.
        if (option == 0 && paths.length > 0) {
            Template t = null;
            for (String path : paths) {
                if (path != null && path.endsWith(".graph")) {
                    Template s = Template.load(path);
                    if (s != null && s.isActive()) {
                        if (t != null) {
                            t.merge(s);
                        } else {
                            t = s;
                        }
                    }
                }
            }
            if (t != null) {
                result.setTemplate(t);
                updateTemplate();
            }
        }
    }

    @Override
    public void dataChanged() {
        // Called through the ResultModel listener registered in the constructor, so any model
        // change redraws images and the active option list.
        updateImages();
        updateOptionList();
    }

    @Override
    public String getWindowType() {
        return "resultFrame";
    }
}
