/*
 * Container sub-panel that holds exactly two child sub-panels and shows them side by side or
 * stacked in a JSplitPane. Children are built from the "PANELS" parameter array, with placeholders
 * for missing entries, and each child gets this panel as its parent through setPanel. Result
 * changes, updates, tree building and image export are forwarded to both children. The split type
 * and divider position are written back to the parameters through setSplitType and
 * getFinalParameters, so a panel rebuilt from them keeps the same layout.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class ResultSplitPanel extends ResultSubPanel implements Serializable, ResultSubPanelContainer {

    /**
     * Always length 2: index 0 is the left or top child, index 1 the right or bottom child.
     */
    private ResultSubPanel[] panels;
    
    private int type;
    /**
     * Fraction of the pane along the split, between 0 and 1; defaults to 0.5.
     */
    private double dividerLocation;
    /**
     * These values equal JSplitPane.VERTICAL_SPLIT and HORIZONTAL_SPLIT, so type can be passed
     * straight to setOrientation.
     */
    public static final int VERTICAL_SPLIT = 0;
    public static final int HORIZONTAL_SPLIT = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Set by getComponent; null until the component is first built.
     */
    private transient JSplitPane splitPlane;

    public ResultSplitPanel(Property parameters) {
        this(null, parameters);
    }

    public ResultSplitPanel(Result result, Property parameters) {
        super(result, parameters);
        // The default array has two null entries, so with no PANELS key both children become
        // placeholders.
        Property[] pp = parameters.getArrayP("PANELS", new Property[2]);
        panels = new ResultSubPanel[2];
        for (int i = 0; i < panels.length; i++) {
            // Also covers a stored array shorter than two entries.
            if (i < pp.length && pp[i] != null) {
                setPanel(i, getResultSubPanel(pp[i]));
            } else {
                setPanel(i, new ResultSubPanel(result, null));
            }
        }
        type = parameters.getI("SPLIT_TYPE", VERTICAL_SPLIT);
        dividerLocation = parameters.getD("DIVIDER_LOCATION", 0.5);
        setName("Grid " + (type == VERTICAL_SPLIT ? "Vertical" : "Horizontal"));
    }


    @Override
    public ResultSplitPanel duplicate() {
        return new ResultSplitPanel(result, parameters);
    }


    @Override
    public void fireResultChanged(boolean updatePanels) {
        if (panels != null) {
            for (ResultSubPanel panel : panels) {
                if (panel != null) {
                    panel.setResult(result, updatePanels);
                }
            }
        }
    }

    @Override
    public ResultSubPanel[] getSubResultPanels(boolean recursive) {
        ArrayList<ResultSubPanel> panelList = new ArrayList<>();

        if (panels != null) {
            for (ResultSubPanel p : panels) {
                if (p != null) {
                    panelList.add(p);
                    if (recursive) {
                        panelList.addAll(Arrays.asList(p.getSubResultPanels(recursive)));
                    }
                }
            }
        }
        return panelList.toArray(new ResultSubPanel[0]);
    }

    @Override
    public boolean update() {
        boolean updated = false;
        for (ResultSubPanel panel : panels) {
            if (panel != null) {
                // The child's update is called before the || so short-circuiting cannot skip it;
                // every child updates, and the result is true if any child returned true.
                updated = panel.update() || updated;
            }
        }
        return updated;
    }

    @Override
    public ArrayList<File> save(String folderPath, String actionParameters) {
       
        return new ArrayList<>();
    }

    @Override
    public DefaultMutableTreeNode getTreeNode() {

        DefaultMutableTreeNode dmt = new DefaultMutableTreeNode(this);
        for (ResultSubPanel panel : panels) {
            if (panel != null) {
                dmt.add(panel.getTreeNode());
            }
        }
        return dmt;
        }

    @Override
    public DefaultMutableTreeNode getIconTreeNode() {
        DefaultMutableTreeNode dmt = new IconNode(getName(), getIcon());
        for (ResultSubPanel panel : panels) {
            if (panel != null) {
                dmt.add(panel.getIconTreeNode());
            }
        }
        return dmt;
    }

    @Override
    public BufferedImage getImage() {

        int width = 0;
        int maxWidth = 0;
        int height = 0;
        int maxHeight = 0;

        ArrayList<BufferedImage> images = new ArrayList<>();
        for (ResultSubPanel panel : panels) {
            if (panel != null) {
                BufferedImage img = panel.getImage();
                int w = img.getWidth();
                int h = img.getHeight();
                width += w;
                height += h;
                maxWidth = Math.max(maxWidth, w);
                maxHeight = Math.max(maxHeight, h);
                images.add(img);
            }
        }

        switch (type) {
            case VERTICAL_SPLIT: {
                BufferedImage img = new BufferedImage(maxWidth, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                g.setBackground(Color.WHITE);
                // clearRect fills with the background colour, so areas no child covers stay white
                // rather than transparent.
                g.clearRect(0, 0, maxWidth, height);
                int currentHeight = 0;
                int currentWidth = 0;
                for (BufferedImage image : images) {
                    int w = image.getWidth();
                    int h = image.getHeight();
                    // setRGB copies the pixels in, replacing what is below rather than blending
                    // with it.
                    img.setRGB((int) Math.round((maxWidth - w) / 2.0), currentHeight, w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
                    currentHeight += h;
                }
                return img;
            }
            default: {
                BufferedImage img = new BufferedImage(width, maxHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                g.setBackground(Color.WHITE);
                g.clearRect(0, 0, width, maxHeight);
                int currentHeight = 0;
                int currentWidth = 0;
                for (BufferedImage image : images) {
                    int w = image.getWidth();
                    int h = image.getHeight();
                    img.setRGB(currentWidth, (int) Math.round((maxHeight - h) / 2.0), w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
                    currentWidth += w;
                }
                return img;
            }
        }
    }

    @Override
    public java.awt.Component getComponent() {
        splitPlane = new javax.swing.JSplitPane();
        splitPlane.setBorder(null);
        splitPlane.setDividerLocation(dividerLocation);
        splitPlane.setResizeWeight(0.5);
        splitPlane.setDividerSize(2);
        splitPlane.setOrientation(type);
        splitPlane.setLeftComponent(panels[0].getFinalComponent());
        splitPlane.setRightComponent(panels[1].getFinalComponent());
        return splitPlane;
    }

    /**
     * Updates the field and the parameters together so duplicate and rebuilt panels keep the
     * orientation; an already built split pane only changes when getComponent runs again.
     */
    public final void setSplitType(int type) {
        this.type = type;
        parameters.set("SPLIT_TYPE", type);
    }

    public int getSplitType() {
        return this.type;
    }
    
    /**
     * Ids outside 0..1 are ignored; the panel must be non-null, since it is given this container
     * as its parent.
     */
    public final void setPanel(int id, ResultSubPanel panel) {
        if (id >= 0 && id < panels.length) {
            panels[id] = panel;
            panels[id].setParentResulPanel(this);
        }
    }
    
    /**
     * Returns the first child not equal to the given one, which with two distinct children is its
     * sibling; returns null when both children equal it.
     */
    public ResultSubPanel getOtherPanel(ResultSubPanel panel) {
        for (ResultSubPanel p : panels) {
            if (!panel.equals(p)) return p;
        }
        return null;
    }
    
    /**
     * Left and top share index 0, right and bottom share index 1; which side they appear on
     * depends on the split type.
     */
    public void setLeftResultPanel(ResultSubPanel panel) {
        setPanel(0, panel);
    }
    
    public void setRightResultPanel(ResultSubPanel panel) {
        setPanel(1, panel);
    }
    
    public void setTopResultPanel(ResultSubPanel panel) {
        setPanel(0, panel);
    }
    
    public void setBottomResultPanel(ResultSubPanel panel) {
        setPanel(1, panel);
    }

    @Override
    public void replaceSubPanel(ResultSubPanel source, ResultSubPanel target) {
        if (source == null || target == null) return;
        for (int i=0; i<panels.length;i++) if (panels[i]!=null && source.equals(panels[i])) {
            setPanel(i, target);
            source.replaceOverlayPanel(target);
            return;
        }
    }
    
    @Override
    public Property getFinalParameters() {
        
        Property finalParameters = super.getFinalParameters();
        if (splitPlane != null) {
            // Stored as a fraction of the pane size along the split, e.g. divider at 300 px in a 600 px
            // pane gives 0.5. Only set once the component has been built.
            double size = splitPlane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? splitPlane.getHeight() : splitPlane.getWidth();
            finalParameters.set("DIVIDER_LOCATION", splitPlane.getDividerLocation() / size);
        }
        // A null child leaves a null entry here, which the constructor turns back into a
        // placeholder.
        Property[] pp = new Property[panels.length];
        for (int i=0;i<panels.length;i++) if (panels[i] != null) pp[i] = panels[i].getFinalParameters();
        finalParameters.set("PANELS", pp);
        return finalParameters;
    }
    
    @Override
    public String getType() {
        return "result_grid";
    }
}
