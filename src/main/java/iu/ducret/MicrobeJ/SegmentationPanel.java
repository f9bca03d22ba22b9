/*
 * Swing panel that edits the segmentation settings, moves them to and from a Property map under
 * SEGMENTATION_* keys, and launches a test run on the current image. setParameters fills the
 * controls from a map and then refreshes their enabled state. getParameters writes the control
 * values back and lets the SegmentationMethodPanel add its own entries to the same map. The test
 * button starts a NotifyingThread whose start and completion callbacks swap the button icon with a
 * stop icon, and pressing the button again while that thread is alive interrupts it. The method
 * panel is built once, shown in a separate frame on demand, and that frame is disposed by close.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class SegmentationPanel extends ParticlePanel implements ThreadListener, WindowFocusListener {
    
    /**
     * Last started test thread; testParameters checks isAlive on it to choose between starting a
     * new run and stopping the running one.
     */
    private NotifyingThread testerThread;
    /**
     * Created once in the constructor and shared by setParameters, getParameters, refreshControls
     * and the method frame, so its entries always travel in the same Property as this panel's.
     */
    private final SegmentationMethodPanel pMethods;
	/**
	 * Null until the method button is first pressed; replaced by a new frame whenever the previous
	 * one is no longer showing.
	 */
	private JFrame methodFrame;
    
    public SegmentationPanel(ParentPanel parent) {
		super(parent, false);
        // Must run before every line below, since each of them dereferences a widget that
        // initComponents creates.
        initComponents();
        pMethods = new SegmentationMethodPanel(this);
        bMethod.setUI(new MicrobeJButtonUI());
        bTest.setUI(new MicrobeJButtonUI());
		FilterWidth4.setUI(new MicrobeJTextUI());
        FilterWidth5.setUI(new MicrobeJTextUI());
        cbOptimization.setUI(new MicrobeJCheckBoxUI());
		includeEdge.setUI(new MicrobeJCheckBoxUI());
		cbSegmentationMethod.setUI(new MicrobeJComboBoxUI());
		cbSegmentationMode.setUI(new MicrobeJComboBoxUI());
		// The optimization checkbox and its label are hidden outside dev mode, but its value is
		// still read and written by setParameters and getParameters.
		cbOptimization.setVisible(MJ.isDevMode());
		jLabel146.setVisible(MJ.isDevMode());
		bMethod.setIcon(MJ.getIcon("parameters_mini"));
		bTest.setIcon(MJ.getIcon("test_panel_mini"));
		// The test button starts disabled, with the hint text, until updateTestButton finds an ROI
		// on the image.
		setTestButtonActive(false);
    }

    @Override
	public void setParameters(Property parameters) {
		// A null map is replaced by an empty one, so every control falls back to its default, e.g.
		// "1" minimum particles and "2" iterations.
		parameters = parameters == null ? new Property() : parameters;
        
		FilterWidth4.setText(parameters.getS("SEGMENTATION_MIN_NBPART", "1"));
		FilterWidth5.setText(parameters.getS("SEGMENTATION_NB_ITERATION", "2"));
		cbOptimization.setSelected(parameters.getB("SEGMENTATION_OPTIMIZATION", true));
		// Changing the selection fires the combo's action listener, which calls refreshControls;
		// an index outside -1..2 makes JComboBox throw IllegalArgumentException.
		cbSegmentationMethod.setSelectedIndex(parameters.getI("SEGMENTATION_METHOD", 0));
		cbSegmentationMode.setSelectedIndex(parameters.getI("SEGMENTATION_MODE", 0));
		includeEdge.setSelected(parameters.getB("SEGMENTATION_EDGE", true));
		
        // The method panel loads its own entries from the same map; the refresh after it runs last
        // so the enabled state follows the values just loaded.
        pMethods.setParameters(parameters);
 		// The SEGMENTATION flag, false when absent, is passed to the inherited single-argument
 		// refreshControls.
 		refreshControls(parameters.getB("SEGMENTATION", false));
	}
    
	@Override
	public void close() {
		// Only the method frame is released here; a test thread that is still running is left
		// alone.
		if(methodFrame != null)
			methodFrame.dispose();
	}
    
	@Override
	public Property getDetectionParameters() {
        // Takes the full detection parameters from the parent and sets SEGMENTATION_DEBUG on them,
        // which SegmentationParameter reads into its debug field; without a parent an empty
        // Property is returned and that flag is absent.
        if (parent != null) {
			Property parameters = parent.getDetectionParameters();
			parameters.set("SEGMENTATION_DEBUG", true);
			return parameters;
        }
        else
            return new Property();
	}
    
    /**
     * Acts as a toggle: with no thread or a finished one it builds a tester for the current image
     * and starts it, otherwise it raises the escape flag and interrupts the running thread. If
     * getBacteriaTester returns null, nothing starts and the button keeps its icon.
     */
    public final void testParameters() {
		if(testerThread==null || !testerThread.isAlive()) {
			Property parameters = getDetectionParameters();
			ParameterTester tester = Experiment.getBacteriaTester(getImage(), parameters, true, true, null);
			if(tester != null) {
				testerThread = new NotifyingThread(tester);
				// The listener is registered before start, so the thread's start callback cannot
				// fire before this panel listens.
				testerThread.addListener(this);
				testerThread.setPriority(Thread.NORM_PRIORITY);
				testerThread.start();
			}
		}
		else {
			MJ.setEscape();
			testerThread.interrupt();
		}
	}

    @Override
	public Property getParameters() {
        // Passing null makes the result a fresh map holding only this panel's and the method
        // panel's entries.
        return getParameters(null);
	}
	
	@Override
	public Property getParameters(Property parameters) {
        // Writes into the given map, or a new one when it is null, and returns it, so several
        // panels can fill one Property.
        parameters = parameters == null ? new Property() : parameters;
        
		// The particle count and iteration count are stored as the raw field text, while method
		// and mode are stored as combo indices.
		parameters.set("SEGMENTATION_MIN_NBPART", FilterWidth4.getText());
		// Index 0, 1 or 2 stands for default, extended or user-defined, the same order the switch
		// in SegmentationParameter uses.
		parameters.set("SEGMENTATION_METHOD", cbSegmentationMethod.getSelectedIndex());
		parameters.set("SEGMENTATION_NB_ITERATION", FilterWidth5.getText());
		parameters.set("SEGMENTATION_OPTIMIZATION", cbOptimization.isSelected());
		parameters.set("SEGMENTATION_MODE", cbSegmentationMode.getSelectedIndex());
		parameters.set("SEGMENTATION_EDGE", includeEdge.isSelected());
		
        pMethods.getParameters(parameters);
		return parameters;
	}
	
	@Override
    public final void refreshControls(boolean updateList, boolean updateThumbnail) {
        // The superclass refresh runs first; isOn then gates every option control, while the
        // method button depends only on the "user-defined" choice.
        super.refreshControls(updateList, updateThumbnail);
		final boolean isOn = isOn();
		// Matches on the display text, so renaming the "user-defined" item in the model would
		// leave the method button disabled.
		final boolean isUserDefined = cbSegmentationMethod.getSelectedItem().equals("user-defined");
		bMethod.setEnabled(isUserDefined);
        FilterWidth4.setEnabled(isOn);
        cbSegmentationMode.setEnabled(isOn);
        includeEdge.setEnabled(isOn);
        cbSegmentationMethod.setEnabled(isOn);
        cbOptimization.setEnabled(isOn);
        FilterWidth5.setEnabled(isOn);
		// pMethods is assigned in the constructor only after initComponents, so a refresh reaching
		// here before that finds it null.
		if(pMethods != null)
			pMethods.refreshControls(isOn && isUserDefined);
    }
        
    @Override
    public void threadStarted(Thread thread) {
		MJ.loadingState(true);
		setTempIcon((ImageIcon) bTest.getIcon());
		bTest.setIcon(stopIcon);
    }
    
    @Override
    public void threadCompleted(Thread thread) {
		MJ.loadingState(false);
		bTest.setIcon(getTempIcon());
		if(!thread.isInterrupted())
			MJ.showStatus("Done");
		else {
			MJ.showError("The Analysis was interrupted");
			if(isImageActive())
				getImage().resetOverlay();
		}
    }
    
    @Override
    public void threadInterrupted(Thread thread) {}
    
	@Override
	public void updateImage() {
		updateTestButton();
	}
	
	/**
	 * Enables testing exactly when the current image has an ROI; with no image the button keeps
	 * its previous state.
	 */
	public void updateTestButton() {
		ImPlus implus = getImage();
		if(implus != null)
			setTestButtonActive(implus.getRoi()!=null);
	}
	/**
	 * The hint text and icon show only while the button is disabled, and are cleared when it is
	 * enabled.
	 */
	private void setTestButtonActive(boolean active) {
		bTest.setEnabled(active);
		jLabel1.setText(active ? "" : "Select a particle (ROI) before testing");
		jLabel1.setIcon(active ? null : MJ.getIcon("setting"));
	}
	
	@Override
	public void windowGainedFocus(WindowEvent e) {
		updateTestButton();
	}
	
	@Override
	public void windowLostFocus(WindowEvent e) {}
	
    /**
     * Builds the widgets and two bordered sub-panels: jPanel4 holds six label/control rows, each
     * 20 px high with 2 px gaps, and jPanel1 holds the hint label beside the 20 px test button.
     */
    private void initComponents() {

        jPanel4 = new JPanel();
        jLabel124 = new JLabel();
        FilterWidth4 = new JTextField();
        FilterWidth5 = new JTextField();
        jLabel127 = new JLabel();
        jLabel128 = new JLabel();
        cbSegmentationMethod = new JComboBox<>();
        jLabel147 = new JLabel();
        jLabel148 = new JLabel();
        includeEdge = new JCheckBox();
        cbSegmentationMode = new JComboBox<>();
        bMethod = new JButton();
        jLabel146 = new JLabel();
        cbOptimization = new JCheckBox();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        bTest = new JButton();

        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel124.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel124.setText("Min Part. # [n]:");

        FilterWidth4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth4.setHorizontalAlignment(SwingConstants.RIGHT);
        FilterWidth4.setText("1");
        FilterWidth4.setToolTipText("");

        FilterWidth5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth5.setHorizontalAlignment(SwingConstants.RIGHT);
        // This initial "1" is overwritten by setParameters, whose default for the iteration count
        // is "2".
        FilterWidth5.setText("1");
        FilterWidth5.setToolTipText("");

        jLabel127.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel127.setText("Max Iteration  [n]:");

        jLabel128.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel128.setText("Methods:");

        cbSegmentationMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The item order fixes the index stored as SEGMENTATION_METHOD.
        cbSegmentationMethod.setModel(new DefaultComboBoxModel<>(new String[] { "default", "extended", "user-defined" }));
        cbSegmentationMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentationMethodActionPerformed(evt);
            }
        });

        jLabel147.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel147.setText("Mode:");

        jLabel148.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel148.setText("Include on Edges:");

        includeEdge.setMargin(new Insets(0, 0, 0, 0));
        includeEdge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                includeEdgeActionPerformed(evt);
            }
        });

        cbSegmentationMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // "Advanced" is index 0 and "Fast" is index 1 in the stored SEGMENTATION_MODE.
        cbSegmentationMode.setModel(new DefaultComboBoxModel<>(new String[] { "Advanced", "Fast" }));
        cbSegmentationMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentationModeActionPerformed(evt);
            }
        });

        bMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bMethodActionPerformed(evt);
            }
        });

        jLabel146.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel146.setText("Optimization:");

        cbOptimization.setMargin(new Insets(0, 0, 0, 0));
        cbOptimization.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOptimizationActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Labels are fixed at 100 px, the combo boxes and text fields stretch to fill the width,
        // and the method button sits 2 px to the right of the method combo.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMethod, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addGap(2, 2, 2).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(FilterWidth4)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(FilterWidth5)))).addGap(5, 5, 5))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(FilterWidth4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5))
        );

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setHorizontalTextPosition(SwingConstants.LEADING);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
        );

        bTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTestActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // jPanel4 stretches across the full width; below it the hint panel takes the remaining
        // width beside the test button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(5, 5, 5))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(bTest, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jPanel1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5))
        );
    }

    private void cbSegmentationMethodActionPerformed(ActionEvent evt) {
        // A new method choice re-runs refreshControls, so the method button and method panel
        // follow the "user-defined" item.
        refreshControls();
    }

    /**
     * Nothing happens on click; the checkbox value is read only when getParameters runs.
     */
    private void cbOptimizationActionPerformed(ActionEvent evt) {
    }

    private void includeEdgeActionPerformed(ActionEvent evt) {
    }

    private void cbSegmentationModeActionPerformed(ActionEvent evt) {
    }

    private void bTestActionPerformed(ActionEvent evt) {
        testParameters();
    }

    private void bMethodActionPerformed(ActionEvent evt) {
        // A new frame is built only when none exists or the old one is no longer showing; the same
        // pMethods instance moves into it, so its settings survive closing and reopening.
        if(methodFrame==null || !methodFrame.isShowing()) {
		methodFrame = new JFrame();
		methodFrame.getContentPane().add(pMethods);
		methodFrame.pack();
		methodFrame.setTitle("Segmentation Methods");
		methodFrame.setResizable(false);
		methodFrame.setVisible(true);
        }
    }

    private JTextField FilterWidth4;
    private JTextField FilterWidth5;
    private JButton bMethod;
    private JButton bTest;
    private JCheckBox cbOptimization;
    private JComboBox cbSegmentationMethod;
    private JComboBox cbSegmentationMode;
    private JCheckBox includeEdge;
    private JLabel jLabel1;
    private JLabel jLabel124;
    private JLabel jLabel127;
    private JLabel jLabel128;
    private JLabel jLabel146;
    private JLabel jLabel147;
    private JLabel jLabel148;
    private JPanel jPanel1;
    private JPanel jPanel4;

}
