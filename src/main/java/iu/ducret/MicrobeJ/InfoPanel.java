/*
 * Builds the experiment panel: a header with editable name, description and date fields, a
 * collapsible Options section with three checkboxes, and a collapsible News section that shows an
 * HTML page and opens clicked links in the system browser. setParameters and getParameters copy
 * values between these controls and a Property using the keys NAME, DESCRIPTION, CLEAR_MEMORY,
 * BEEP and SLICE_MULTITHREAD, with DATE added on the way out only. refreshControls is the one
 * place that matches the expand/collapse icons to each section's visibility and enables controls
 * from the active flag and batch mode. The click handlers flip a section's visibility and then
 * call it. Every constructor step after initComponents uses components that initComponents
 * creates, so it must run first.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class InfoPanel extends JPanel {

    /**
     * Default enabled state passed on by the no-argument refreshControls; within this class the
     * field is only read, never assigned after initialisation.
     */
    boolean active = true;

    String name;
    /**
     * Owning frame from the constructor; it is null when the panel is built with the no-argument
     * constructor.
     */
    private MicrobeJFrame parentFrame;
    /**
     * refreshControls shows panelOpen on a section toggle while that section is hidden and
     * panelClose while it is visible.
     */
    private final ImageIcon panelOpen = MJ.getIcon("extend"), panelClose = MJ.getIcon("collapse");

    /**
     * When true, refreshControls keeps the name and description fields disabled even while the
     * panel is active; the checkboxes are unaffected.
     */
    public boolean batchModeActive;

    /**
     * Builds a panel with no owning frame and batch mode off.
     */
    public InfoPanel() {
        this(null);
    }

    public InfoPanel(MicrobeJFrame frame) {
        this(frame, false);
    }

    /**
     * The order matters: components are created, batch mode is stored before refreshControls reads
     * it, defaults are loaded, and the Options section is hidden before refreshControls picks its
     * icon.
     */
    public InfoPanel(MicrobeJFrame frame, boolean batchModeActive) {
        initComponents();
        this.batchModeActive = batchModeActive;
        parentFrame = frame;
        // A null Property means defaults: Clear Memory and Beep unchecked, "Use all CPUs" checked,
        // and name and description taken from the empty Property.
        setParameters(null);
        // Options starts collapsed; refreshControls runs next so the toggle shows the expand icon
        // rather than the collapse one.
        jPanelOption.setVisible(false);
        refreshControls();

        // The pattern gives a two-digit month, a two-digit day and a four-digit year separated by
        // slashes. The field stays editable, and getParameters returns whatever text it holds at
        // that moment.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        tbDate2.setText(formatter.format(date));
        // The custom UI delegates are installed after initComponents, replacing the look-and-feel
        // delegates on the text fields, scroll bars and checkboxes.
        jTextExperimentName1.setUI(new MicrobeJTextUI());
        jTextDescription .setUI(new MicrobeJTextUI());
        tbDate2.setUI(new MicrobeJTextUI());
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollPane1.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        cbBeep.setUI(new MicrobeJCheckBoxUI());
        cbClearMemory.setUI(new MicrobeJCheckBoxUI());
        cbMultiThread2.setUI(new MicrobeJCheckBoxUI());

        // The news page is loaded last, once the editor pane and its scroll pane are fully set up.
        setNews(MJ.getNewsPath());
    }

    public void close() {

    }

    /**
     * Loads the page at path into the editor pane as HTML, then adds a listener that opens clicked
     * links in the desktop browser. If loading fails, the error is passed to MJ.showError and the
     * pane keeps its earlier content, but the listener is still added.
     */
    public final void setNews(String path){
        jEditorPane1.setContentType("text/html");
        try {
            jEditorPane1.setPage(path);
        } catch (IOException ex) {
            MJ.showError("InfoPanel.news: " +ex);
        }
        jEditorPane1.addHyperlinkListener(new HyperlinkListener(){
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events, which are clicks, open a link; ENTERED and EXITED events
                // from hovering are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The link's external form is rebuilt as a URI because Desktop.browse accepts
                    // a URI, not a URL.
                    final String target = e.getURL().toExternalForm();
                    if ( target == null) {
                        return;
                    }
                    try {
                        // Where the Desktop API is not supported, a click does nothing. Every
                        // Throwable is swallowed, including URI syntax errors and browser launch
                        // failures, so a failed click raises no error to the user.
                        if ( Desktop.isDesktopSupported() ) {
                            URI uri = new URI( target );
                            Desktop.getDesktop().browse(uri);
                        }
                    } catch (Throwable t) { }
                }
            }
        });
    }

    /**
     * Copies NAME, DESCRIPTION and the three option flags from p into the controls, with null
     * treated as an empty Property. DATE is not read, so the date field keeps its current text. A
     * missing SLICE_MULTITHREAD defaults to true here, while getSettingsTreeNode treats a missing
     * key as false.
     */
    public final void setParameters(Property p) {
        if (p == null) p = new Property();
        jTextExperimentName1.setText(p.getS("NAME"));
        jTextDescription .setText(p.getS("DESCRIPTION"));
        cbClearMemory.setSelected(p.getB("CLEAR_MEMORY", false));
        cbBeep.setSelected(p.getB("BEEP", false));
        cbMultiThread2.setSelected(p.getB("SLICE_MULTITHREAD", true));
    }

    /**
     * Returns the current control values in a new Property.
     */
    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Writes the control values into p and returns that same instance, or a new Property when p is
     * null. Existing values under these six keys are replaced, and other keys in p are left alone.
     */
    public Property getParameters(Property p) {
        if (p == null) p = new Property();
        p.set("NAME", jTextExperimentName1.getText());
        p.set("DESCRIPTION", jTextDescription.getText());
        p.set("SLICE_MULTITHREAD", cbMultiThread2.isSelected());
        p.set("CLEAR_MEMORY", cbClearMemory.isSelected());
        p.set("BEEP", cbBeep.isSelected());
        p.set("DATE", tbDate2.getText());
        return p;
    }

    /**
     * Builds a summary node labelled "Experiment" with one child for each option whose flag is
     * true; a missing key counts as off. For example, SLICE_MULTITHREAD true with CLEAR_MEMORY and
     * BEEP false gives a single "MultiThreading" child. Name, description and date are not
     * included. The method reads p directly, so p must not be null.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property p) {
        DefaultMutableTreeNode node = new IconNode("Experiment", MJ.getIcon("experiment"));
        if (p.getB("SLICE_MULTITHREAD", false))
            node.add(new IconNode("MultiThreading", MJ.getIcon("active")));
        if (p.getB("CLEAR_MEMORY", false))
            node.add(new IconNode("Clear Memory", MJ.getIcon("active")));
        if (p.getB("BEEP", false))
            node.add(new IconNode("Beep", MJ.getIcon("active")));
        return node;
    }

    /**
     * Refreshes using the active field.
     */
    public final void refreshControls() {
        refreshControls(active);
    }
    /**
     * The parameter hides the active field, so only this call's value is used. Icons follow
     * section visibility whatever the value of active. The name and description fields need active
     * true and batch mode off. For example, active true with batch mode on enables the three
     * checkboxes but disables both text fields. The date field is never touched here.
     */
    public final void refreshControls(boolean active) {
        switchPanelOption.setIcon(jPanelOption.isVisible() ? panelClose : panelOpen);
        switchPanelNews.setIcon(jPaneNews.isVisible()   ? panelClose : panelOpen);
        cbMultiThread2.setEnabled(active);
        cbClearMemory .setEnabled(active);
        cbBeep.setEnabled(active);
        jTextExperimentName1.setEnabled(active &&  ! batchModeActive);
        jTextDescription.setEnabled(active && !batchModeActive);
    }

    /**
     * Reads the checkbox's current state directly, not a stored Property.
     */
    public boolean isSliceMultiThread(){
        return cbMultiThread2.isSelected();
    }

    /**
     * Kept as a public entry point that only reapplies refreshControls.
     */
    public final void updatePanel(){
        refreshControls();
    }

    public String getExperimentName() {
        return jTextExperimentName1.getText();
    }
    
    /**
     * Reads the news resource into one string. readLine drops line terminators, so lines "<p>a"
     * and "b</p>" become "<p>ab</p>". A malformed URL or any IO failure returns "", so a caller
     * cannot tell a failure from an empty document.
     */
    public final String getNews() {
        try {
            URL oracle = new URL(MJ.getNewsPath());
            BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()));
            String s, all = "";
            while ((s = in.readLine()) != null)
                all += s;
            in.close();
            return all;
        } catch (MalformedURLException ex) {

        } catch (IOException ioexp) {
        }
        return "";
    }

    /**
     * Creates every component, then nests GroupLayouts. The name/date and description rows
     * (jPanel7) sit at their preferred height above jPanel2, which stacks the Options section over
     * the News section. Only jPanel2 grows vertically.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Auto-generated code">
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created before any layout is built, because the layout groups refer
        // to them all.
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        jTextExperimentName1 = new JTextField();
        jLabel7 = new JLabel();
        jTextDescription = new JTextField();
        tbDate2 = new JTextField();
        jLabel8 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        jPanelOption = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        cbMultiThread2 = new JCheckBox();
        cbClearMemory = new JCheckBox();
        cbBeep = new JCheckBox();
        switchPanelOption = new JLabel();
        jLabel50 = new JLabel();
        jPanel1 = new JPanel();
        jLabel51 = new JLabel();
        switchPanelNews = new JLabel();
        jPaneNews = new JPanel();
        jScrollPane1 = new JScrollPane();
        jEditorPane1 = new JEditorPane();

        // Each bordered container uses the same light grey line border, so the sections look
        // alike.
        jPanel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel5.setFont(new Font("Tahoma", 0, 10));
        jLabel5.setText("Name:");

        jTextExperimentName1.setFont(new Font("Tahoma", 0, 10));
        jTextExperimentName1.setToolTipText("The name of the current Experiment");

        jLabel7.setFont(new Font("Tahoma", 0, 10));
        jLabel7.setText("Description:");

        jTextDescription.setFont(new Font("Tahoma", 0, 10));
        jTextDescription.setToolTipText("The description of the current Experiment");

        tbDate2.setFont(new Font("Tahoma", 0, 10));
        // The date is right-aligned. The text set on the next line is a placeholder that the
        // constructor replaces with the current date.
        tbDate2.setHorizontalAlignment(JTextField.RIGHT);
        tbDate2.setText("01/13/2015");
        tbDate2.setToolTipText("");

        jLabel8.setFont(new Font("Tahoma", 0, 10));
        jLabel8.setText("Date:");

        // Horizontal layout with 5 px outer margins. First row: name label 60 px, name field
        // stretching, date label 30 px, date field 70 px. Second row: description label 60 px,
        // then the description field stretching to the full width.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextExperimentName1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tbDate2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextDescription)))
                .addGap(5, 5, 5))
        );
        // Both rows are 20 px high with a 2 px gap between them. With the 5 px top and bottom
        // margins, the content is 5 + 20 + 2 + 20 + 5 = 52 px tall.
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextExperimentName1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbDate2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextDescription, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jPanelOption.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // jPanel3 is an empty filler whose width can shrink to 0, prefers 332 px and can stretch
        // without limit. It takes up spare width so the checkbox column stays on the left.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 332, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // Zero margins keep the three checkboxes tightly stacked inside their 100 px column.
        cbMultiThread2.setFont(new Font("Tahoma", 0, 10));
        cbMultiThread2.setText("Use all CPUs");
        cbMultiThread2.setToolTipText("If checked, all the computing resources will be used to perform the next Experiment.");
        cbMultiThread2.setMargin(new Insets(0, 0, 0, 0));
        // Toggling this checkbox runs refreshControls through its handler.
        cbMultiThread2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbMultiThread2ActionPerformed(evt);
            }
        });

        cbClearMemory.setFont(new Font("Tahoma", 0, 10));
        cbClearMemory.setText("Clear Memory");
        cbClearMemory.setToolTipText("If checked, the random access memory (RAM) will be cleared (Garbage collector) before the next experiment");
        cbClearMemory.setMargin(new Insets(0, 0, 0, 0));
        cbClearMemory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbClearMemoryActionPerformed(evt);
            }
        });

        cbBeep.setFont(new Font("Tahoma", 0, 10));
        cbBeep.setText("Beep");
        cbBeep.setToolTipText("If checked, a Beep will be emitted when the experiment is done");
        cbBeep.setMargin(new Insets(0, 0, 0, 0));
        cbBeep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbBeepActionPerformed(evt);
            }
        });

        // The checkboxes form one column 100 px wide, with 5 px on the left, 20 px on the right,
        // and 5 px above and below.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cbBeep, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbClearMemory, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMultiThread2, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .addGap(20, 20, 20))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbMultiThread2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbClearMemory)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbBeep)
                .addGap(5, 5, 5))
        );

        // The checkbox column keeps its preferred width, an unrelated-sized gap follows, and the
        // filler takes the remaining width.
        GroupLayout jPanelOptionLayout = new GroupLayout(jPanelOption);
        jPanelOption.setLayout(jPanelOptionLayout);
        jPanelOptionLayout.setHorizontalGroup(
            jPanelOptionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelOptionLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelOptionLayout.setVerticalGroup(
            jPanelOptionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOptionLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanelOptionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );

        // The single-space text gives the label something to render until refreshControls sets its
        // icon; clicks on it toggle the Options section.
        switchPanelOption.setText(" ");
        switchPanelOption.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelOptionMouseClicked(evt);
            }
        });

        jLabel50.setFont(new Font("Tahoma", 1, 12));
        jLabel50.setText("Options");

        // Options header: the title is 60 px wide and the toggle label fills the rest of the row.
        // By default GroupLayout lays out invisible components as if they were absent, so hiding
        // jPanelOption collapses its space and leaves only the header row.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel50, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(switchPanelOption, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addComponent(jPanelOption, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            )
        );
        // The header row is 18 px high and baseline-aligned; the options panel below it is fixed
        // at its preferred height.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(switchPanelOption, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel50))
                .addGap(2, 2, 2)
                .addComponent(jPanelOption, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        jLabel51.setFont(new Font("Tahoma", 1, 12));
        jLabel51.setText("News");

        switchPanelNews.setText(" ");
        switchPanelNews.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelNewsMouseClicked(evt);
            }
        });

        // With horizontal scrolling off, the HTML content wraps to the panel's width instead of
        // scrolling sideways.
        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // JEditorPane fires hyperlink events only while it is not editable, so the link listener
        // added in setNews depends on this line.
        jEditorPane1.setEditable(false);
        jScrollPane1.setViewportView(jEditorPane1);

        // Horizontally the scroll pane has a minimum and preferred width of 0, so the news content
        // never forces the panel wider. Vertically it prefers 124 px and may grow.
        GroupLayout jPaneNewsLayout = new GroupLayout(jPaneNews);
        jPaneNews.setLayout(jPaneNewsLayout);
        jPaneNewsLayout.setHorizontalGroup(
            jPaneNewsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPaneNewsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPaneNewsLayout.setVerticalGroup(
            jPaneNewsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPaneNewsLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // News header: the title is 60 px wide and the toggle fills the rest of the row. The news
        // pane below stretches both ways, and hiding it leaves only the header row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel51, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelNews, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jPaneNews, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel51)
                    .addComponent(switchPanelNews, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPaneNews, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Within jPanel2, Options is fixed at its preferred height and News takes all remaining
        // vertical space, so resizing the window changes only the news area.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );

        // At the top level the header panel keeps its preferred height, a 2 px gap follows, and
        // jPanel2 fills the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Refreshes the controls after the checkbox changes.
     */
    private void cbMultiThread2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMultiThread2ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbMultiThread2ActionPerformed

    /**
     * The change is not handled here; the new state is picked up later by getParameters.
     */
    private void cbClearMemoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbClearMemoryActionPerformed
        
    }//GEN-LAST:event_cbClearMemoryActionPerformed

    private void cbBeepActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBeepActionPerformed
        
    }//GEN-LAST:event_cbBeepActionPerformed

    /**
     * Flips the Options section's visibility, then refreshes so its icon switches between expand
     * and collapse.
     */
    private void switchPanelOptionMouseClicked(MouseEvent evt) {//GEN-FIRST:event_switchPanelOptionMouseClicked
        jPanelOption.setVisible(jPanelOption.isVisible() == false);
        refreshControls();
    }//GEN-LAST:event_switchPanelOptionMouseClicked

    /**
     * Flips the News section's visibility in the same way, with the icon updated by
     * refreshControls.
     */
    private void switchPanelNewsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_switchPanelNewsMouseClicked
        jPaneNews.setVisible(jPaneNews.isVisible() == false);
        refreshControls();
    }//GEN-LAST:event_switchPanelNewsMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox cbBeep;
    private JCheckBox cbClearMemory;
    private JCheckBox cbMultiThread2;
    /**
     * Shows the news page loaded by setNews.
     */
    private JEditorPane jEditorPane1;
    private JLabel jLabel5;
    private JLabel jLabel50;
    private JLabel jLabel51;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPaneNews;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel7;
    private JPanel jPanelOption;
    private JScrollPane jScrollPane1;
    private JTextField jTextDescription;
    private JTextField jTextExperimentName1;
    private JLabel switchPanelNews;
    private JLabel switchPanelOption;
    /**
     * Editable date text, returned by getParameters under DATE.
     */
    private JTextField tbDate2;
    // End of variables declaration//GEN-END:variables

}
