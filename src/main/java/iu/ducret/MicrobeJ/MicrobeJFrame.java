/*
 * Builds the main settings window and runs one analysis at a time on ImageJ's current image.
 * Settings flow out of the info, particle, lineage and template panels into one Property through
 * getParameters for a run or a save, and back in through setParameters after a load. The frame
 * follows the current image through ImageJ image events and its own focus events, hands each new
 * image to the panels, and updates its buttons through refreshControls. A run goes in a
 * NotifyingThread whose start and completion call back here to switch the Run icon and show the
 * result.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImageListener;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Main window of the package: the experiment's info, the settings of the particles (the bacteria,
 * then the maxima associated with them), the lineage settings and the result template, with the
 * buttons that run an analysis on ImageJ's current image, edit what it found, and save or load the
 * settings.
 */
public class MicrobeJFrame extends JFrame implements ParentPanel, TemplateChangedListener, ThreadListener, ImageListener, WindowFocusListener {

    /**
     * Mirrors the template toggle; it is also saved under TEMPLATE.
     */
    private boolean templateActive;
    /**
     * Wrapper of the image the panels work on; null when none is held, which disables Run unless a
     * run is still alive.
     */
    private ImPlus image;
    NotifyingThread runThread;
    /**
     * Written by the run thread and read on the event thread in refreshControls and
     * threadCompleted, hence volatile; null from the start of a run until the run thread stores
     * its result.
     */
    volatile Experiment experiment;

    public MicrobeJFrame() {
        initComponents();
        for (JButton button : new JButton[]{bTemplate, bLoad, bSave, bEdit, bRun}) {
            button.setUI(new MicrobeJButtonUI());
        }
        bLoad.setIcon(MJ.getIcon("setting"));
        bSave.setIcon(MJ.getIcon("save_as_mini"));
        bEdit.setIcon(MJ.getIcon("particle"));
        bRun.setIcon(MJ.getIcon("run_1"));
        // These registrations feed setTemplate, the image callbacks and the focus checks below.
        pTemplate.addTemplateChangedListener(this);
        ImagePlus.addImageListener(this);
        addWindowFocusListener(this);
        setTemplateActive(false);
        // Runs after initComponents so the panels exist to receive the image; the focus listeners
        // are then collected from the built component tree.
        setImage(WindowManager.getCurrentImage());
        setFocusListeners();
    }

    /**
     * With true, brings the template panel to the front.
     */
    public void setTemplateActive(boolean active) {
        templateActive = active;
        bTemplate.setIcon(MJ.getIcon(active ? "template_active" : "template_inactive"));
        // Deactivating leaves the selected tab as it is.
        if (active) {
            jTabbedPane.setSelectedComponent(pTemplate);
        }
    }

    /**
     * All the settings in one Property: the info keys, particle_0, particle_1... for the particle
     * panels, the lineage and template keys, and TEMPLATE.
     */
    Property getParameters() {
        // The info panel's Property is the base and the other panels add their keys into it; with
        // the panels added in initComponents, the bacteria settings go under particle_0 and the
        // maxima settings under particle_1.
        Property p = pInfo.getParameters();
        ParticlePanel[] panels = pParticles.getPanels();
        for (int i = 0; i < panels.length; i++) {
            p.set("particle_" + i, panels[i].getParameters());
        }
        pLineage.getParameters(p);
        pTemplate.getParameters(p);
        p.set("TEMPLATE", templateActive);
        return p;
    }

    void setParameters(Property p) {
        pInfo.setParameters(p);
        ParticlePanel[] panels = pParticles.getPanels();
        for (int i = 0; i < panels.length; i++) {
            // Panels are matched to particle_i by position, so the panel order in initComponents
            // must match the order used when the file was saved.
            panels[i].setParameters(p.getP("particle_" + i));
        }
        pLineage.setParameters(p);
        pTemplate.setParameters(p);
        // A Property without TEMPLATE leaves the template inactive.
        setTemplateActive(p.getB("TEMPLATE", false));
        // The panels have dropped the image with their old settings.
        setImage(image != null ? image.getImagePlus() : null);
        // The component tree is scanned again so the focus listeners match the segmentation panels
        // present after the new settings.
        setFocusListeners();
    }

    /**
     * Writes the settings to an XML file that Property.load reads back.
     */
    void saveSettings(String path) throws IOException {
        // storeTemp writes the settings to a temporary file and returns its path; that file is
        // moved onto the chosen path, replacing any file already there, and a failed move reaches
        // the caller as IOException.
        Files.move(Paths.get(getParameters().storeTemp()), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
    }

    void loadSettings(String path) {
        setParameters(Property.load(path));
    }

    /**
     * Gives each settings panel the image, and its calibration.
     */
    private void setImage(ImagePlus imp) {
        // A new wrapper is made on each call, even for the same ImagePlus.
        image = imp != null ? new ImPlus(imp) : null;
        ImCalibration calibration = imp != null ? new ImCalibration(imp.getCalibration()) : null;
        for (ParameterPanel panel : pParticles.getPanels()) {
            panel.setImage(image);
            // With no image the panels keep the calibration they last had; only the image is
            // cleared.
            if (calibration != null) {
                panel.setCalibration(calibration);
            }
        }
        pLineage.setImage(image);
        if (calibration != null) {
            pLineage.setCalibration(calibration);
        }
        // Run's enabled state depends on the image just set.
        refreshControls();
    }

    /**
     * Registers the segmentation panels, which check the image's ROI when the window gets the
     * focus back; those of shapes removed since are dropped.
     */
    private void setFocusListeners() {
        // Every segmentation listener is removed first, so a panel still present is not registered
        // twice and one no longer in the window stops getting focus events.
        for (WindowFocusListener listener : getWindowFocusListeners()) {
            if (listener instanceof SegmentationPanel) {
                removeWindowFocusListener(listener);
            }
        }
        addFocusListeners(getContentPane());
    }

    /**
     * Walks the component tree depth first; the particle panels sit in a scroll pane and are
     * reached through its viewport.
     */
    private void addFocusListeners(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof SegmentationPanel) {
                addWindowFocusListener((SegmentationPanel) c);
            }
            // A segmentation panel is searched too, so panels nested inside it are found.
            if (c instanceof Container) {
                addFocusListeners((Container) c);
            }
        }
    }

    @Override
    public void refreshControls() {
        // The particle panels are built, and refresh their parent, before the buttons get here.
        if (bRun != null) {
            // Run stays enabled during a run even without an image, because a second press is how
            // the run is stopped.
            bRun.setEnabled(image != null || runThread != null && runThread.isAlive());
            // Edit needs the experiment stored by a finished run.
            bEdit.setEnabled(experiment != null);
            bTemplate.setEnabled(pTemplate != null && pTemplate.isActive());
        }
    }

    @Override
    public Property getDetectionParameters() {
        return getParameters();
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property p, boolean resultDisplayed, boolean debugDisplayed, Overlay o) {
        // Tests asked of the frame as parent use the bacteria tester; the maxima panel overrides
        // getTester with the particle tester.
        return Experiment.getBacteriaTester(image, p, resultDisplayed, debugDisplayed, o);
    }

    @Override
    public void setTemplate(Template t) {
        // The template is not kept here; only the Template button's enabled state depends on it.
        refreshControls();
    }

    @Override
    public void threadStarted(Thread t) {
        // Shows the loading state and turns Run into a stop button for the length of the run.
        MJ.loadingState(true);
        bRun.setIcon(MJ.getIcon("stop2"));
    }

    /**
     * Shows the result of the run with the selected template, unless it was stopped.
     */
    @Override
    public void threadCompleted(Thread t) {
        MJ.loadingState(false);
        bRun.setIcon(MJ.getIcon("run_1"));
        // An interrupted run, or one that left no experiment, only reports the interruption;
        // otherwise the result is shown with the experiment's template.
        if (t.isInterrupted() || experiment == null) {
            MJ.showError("The Analysis was interrupted");
        } else {
            experiment.getResult().setTemplate(experiment.getTemplate(), false);
            experiment.getResult().show();
        }
        refreshControls();
    }

    @Override
    public void threadInterrupted(Thread t) {
    }

    @Override
    public void imageOpened(ImagePlus imp) {
        setImage(imp);
    }

    @Override
    public void imageClosed(ImagePlus imp) {
        // Only closing the image the panels hold clears it; closing any other image changes
        // nothing.
        if (image != null && image.contains(imp)) {
            setImage(null);
        }
    }

    @Override
    public void imageUpdated(ImagePlus imp) {
    }

    /**
     * The current image may have changed while the window was in the background.
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        ImagePlus imp = WindowManager.getCurrentImage();
        // Example: with no image held and an image now current, that image is taken; with an image
        // held, it is replaced when it does not contain the current one.
        if (image == null ? imp != null : !image.contains(imp)) {
            setImage(imp);
        }
    }

    /**
     * Shapes may have been added while the window had the focus.
     */
    @Override
    public void windowLostFocus(WindowEvent e) {
        setFocusListeners();
    }

    /**
     * Runs the analysis of the settings on the current image, in its own thread; pressed again
     * while it runs, stops it.
     */
    private void bRunActionPerformed(ActionEvent evt) {
        // A press during a run sets the escape flag and interrupts the thread; threadCompleted
        // then reports the interruption.
        if (runThread != null && runThread.isAlive()) {
            MJ.setEscape();
            runThread.interrupt();
        } else if (image != null) {
            // Settings and image are captured before the thread starts, so changes made in the
            // panels or to the current image during the run do not reach it.
            final Property settings = getParameters();
            final ImPlus target = image;
            // Clearing the experiment disables Edit until the new run stores its result.
            experiment = null;
            // Clears ImageJ's escape flag so an earlier Esc does not stop the new run.
            IJ.resetEscape();
            runThread = new NotifyingThread(new Runnable() {
                @Override
                public void run() {
                    experiment = Experiment.run(settings, target);
                }
            });
            // The listener is added before start so neither callback can be missed.
            runThread.addListener(this);
            runThread.start();
            refreshControls();
        }
    }

    private void bEditActionPerformed(ActionEvent evt) {
        // Opens the editor on the last run's experiment; the button is enabled only when one
        // exists.
        new EditExperimentTreeFrame(experiment).setVisible(true);
    }

    private void bSaveActionPerformed(ActionEvent evt) {
        FileDialog fd = new FileDialog(this, "Save Settings", FileDialog.SAVE);
        fd.setFile("settings.xml");
        fd.setVisible(true);
        // getFile is null when the dialog is cancelled, so nothing is written.
        if (fd.getFile() != null) {
            try {
                saveSettings(fd.getDirectory() + fd.getFile());
            } catch (IOException ex) {
                // A failed save is only reported; the settings in the window stay as they are.
                MJ.showError("Settings not saved: " + ex);
            }
        }
    }

    private void bLoadActionPerformed(ActionEvent evt) {
        FileDialog fd = new FileDialog(this, "Load Settings", FileDialog.LOAD);
        fd.setVisible(true);
        if (fd.getFile() != null) {
            loadSettings(fd.getDirectory() + fd.getFile());
        }
    }

    private void bTemplateActionPerformed(ActionEvent evt) {
        setTemplateActive(!templateActive);
    }

    private void initComponents() {
        jTabbedPane = new JTabbedPane();
        bTemplate = new JButton();
        bLoad = new JButton();
        bSave = new JButton();
        bEdit = new JButton();
        bRun = new JButton();
        pInfo = new InfoPanel(this);
        pTemplate = new TemplatePanel(this);
        // The lineage settings panel comes from a lineage list made with null; only its panel is
        // kept.
        pLineage = new ListOfLineage(null).getParametersPanel(this);
        pParticles = new MultiParticlePanel();
        // The maxima list is made with ASSOCIATION_DISPLAYED set to true; the bacteria list gets
        // no Property.
        Property associated = new Property();
        associated.set("ASSOCIATION_DISPLAYED", true);
        // The order of addPanel fixes the particle_i keys: bacteria first as particle_0, maxima
        // second as particle_1.
        pParticles.addPanel((ParticlePanel) new ListOfBacteria().newParameterPanel(this));
        pParticles.addPanel((ParticlePanel) new ListOfMaxima(associated).newParameterPanel(this));

        // Closing only hides the window, so it stays registered as an image listener and keeps its
        // settings and last experiment.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("TrackJ");

        jTabbedPane.addTab("Experiment", MJ.getIcon("experiment"), pInfo);
        jTabbedPane.addTab("Particles", MJ.getIcon("bacteria"), new JScrollPane(pParticles));
        jTabbedPane.addTab("Lineage", MJ.getIcon("lineage"), (JPanel) pLineage);
        jTabbedPane.addTab("Template", MJ.getIcon("template"), pTemplate);

        bTemplate.setToolTipText("Shows the result with the selected template");
        bTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTemplateActionPerformed(evt);
            }
        });

        bLoad.setText("Load");
        bLoad.setToolTipText("Loads the settings from a file");
        bLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bLoadActionPerformed(evt);
            }
        });

        bSave.setText("Save");
        bSave.setToolTipText("Saves the settings to a file");
        bSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSaveActionPerformed(evt);
            }
        });

        bEdit.setText("Edit");
        bEdit.setToolTipText("Edits the objects found by the last run");
        bEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bEditActionPerformed(evt);
            }
        });

        bRun.setText("Run");
        bRun.setToolTipText("Runs the analysis on the current image; pressed again, stops it");
        bRun.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bRunActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One row under the tabs: the template toggle at the left, then a gap that grows with the
        // window and pushes the four 90-pixel buttons to the right, 2 pixels apart.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(bTemplate, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, Short.MAX_VALUE)
                .addComponent(bLoad, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bSave, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bEdit, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bRun, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        // The tabs take the extra height above a 25-pixel button row with 5-pixel margins.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bTemplate, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bLoad, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSave, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bEdit, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bRun, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Sizes the window to its preferred layout, with the tabs at their 480 by 520 default.
        pack();
    }

    private JButton bEdit;
    private JButton bLoad;
    private JButton bRun;
    private JButton bSave;
    private JButton bTemplate;
    private JTabbedPane jTabbedPane;
    private InfoPanel pInfo;
    /**
     * Declared as ParameterPanel, so it is cast to JPanel when added as a tab.
     */
    private ParameterPanel pLineage;
    private MultiParticlePanel pParticles;
    private TemplatePanel pTemplate;
}
