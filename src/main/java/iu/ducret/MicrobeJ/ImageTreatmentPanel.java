/*
 * Lets the user edit the thresholding and pre-processing settings and reads them back as a
 * Property with the same keys it loads. setParameters fills the controls and getParameters writes
 * them out again, and both pass the same Property on to the embedded MaskCalculatorPanel. Every
 * input change goes through refreshControls. It enables controls from the stored active flag, the
 * current image's slice and frame counts and the threshold method, shows or hides the two optional
 * sections, and resizes the enclosing frame to match. The pre-processing script in jTreatment is
 * built by appending macro lines from the filter row, or by loading a file. It can be run on the
 * current channel's processor and shown.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * GUI class to configure image treatment
 * as well as threshold manipulation
 * 
 */
@SuppressWarnings("serial")
public class ImageTreatmentPanel extends JPanel implements ComponentListener { 
	/**
	 * Last value passed to refreshControls(boolean). It starts false, so controls stay disabled
	 * until a caller passes true. The no-argument refreshControls reuses this value.
	 */
	boolean active;
		
	// components
	ParameterPanel parent;
	/**
	 * Built in the constructor with this panel as its owner and placed in jScrollPane2. It takes
	 * part in setParameters, getParameters and setImage, so its settings travel in the same
	 * Property as this panel's.
	 */
	MaskCalculatorPanel thresholdCalculator;
		
	/**
	 * Threshold method name set through setThresholdMethod. It only decides whether the AutoLocal
	 * radius, parameter fields and test button are enabled.
	 */
	private String method;
	/**
	 * Shown to the user one-based, so channel 0 appears as "Channel 1" in the window titles opened
	 * by the channel buttons.
	 */
	private int channel;// channel number used in the current analysis (0:n-1)
	/**
	 * Image whose processor is fetched for the open and test buttons. It may be null, in which
	 * case those buttons do nothing and the stack-dependent checkboxes stay disabled.
	 */
	private ImPlus img;
	
	/**
	 * initComponents must run first, because every field used below is created there. The
	 * threshold calculator is then created before it is placed into jScrollPane2.
	 */
	public ImageTreatmentPanel(ParameterPanel parent) {
		initComponents();
		this.parent=parent;		
		// Passing this lets the calculator call back into this panel.
		thresholdCalculator=new MaskCalculatorPanel(this);
		// The pattern is an optional minus, digits, an optional dot, then optional digits. So "2",
		// "-1.5" and "3." match, while ".5" and "1e3" do not.
		ThresholdScale.getDocument().addDocumentListener(new JTextFieldListener(ThresholdScale, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
		outliersFactor.getDocument().addDocumentListener(new JTextFieldListener(outliersFactor, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
		// This replaces the placeholder model that initComponents gave the projection box. Stored
		// indexes for THRESHOLD_PROJECTION_METHOD therefore refer to the entries of
		// Geometry.STATISTIC_NAME_NONE.
		cbThresholdProjection.setModel(new DefaultComboBoxModel<String>(Geometry.STATISTIC_NAME_NONE));
		// This replaces the None/Bilinear/Bicubic placeholder from initComponents. The switch in
		// addButton1ActionPerformed and the label lookup in cbThresholdFilterActionPerformed both
		// index by the order of FILTER_NAME.
		cbThresholdFilter.setModel(new DefaultComboBoxModel<String>(FILTER_NAME));
		// ui
		cbImageTreatment.setUI(new MicrobeJCheckBoxUI());
		cbIncludeHoles.setUI(new MicrobeJCheckBoxUI());
		cbThreshold.setUI(new MicrobeJCheckBoxUI());
		addButton1.setUI(new MicrobeJButtonUI());
		OpenFileFolder.setUI(new MicrobeJButtonUI());
		OpenChannel.setUI(new MicrobeJButtonUI());
		TestChannel.setUI(new MicrobeJButtonUI());
		OpenChannel.setIcon(MJ.getIcon("image"));
		TestChannel.setIcon(MJ.getIcon("run_1"));
		cbThresholdInterpolation.setUI(new MicrobeJComboBoxUI());
		cbThresholdProjection.setUI(new MicrobeJComboBoxUI());
		cbThresholdRoi.setUI(new MicrobeJCheckBoxUI());
		ThresholdScale.setUI(new MicrobeJTextUI());
		ThresholdLocalRadius.setUI(new MicrobeJTextUI());
		ThresholdLocalParameter1.setUI(new MicrobeJTextUI());
		ThresholdLocalParameter2.setUI(new MicrobeJTextUI());
		testButton.setUI(new MicrobeJButtonUI());		
		jOption1.setUI(new MicrobeJTextUI());		
		cbStackHistogram.setUI(new MicrobeJCheckBoxUI());
		cbThresholdFilter.setUI(new MicrobeJComboBoxUI());
		// Only the viewport is set here. componentResized later sizes the calculator to this
		// scroll pane.
		jScrollPane2.setViewportView(thresholdCalculator);
		// These four components appear only when MJ.isDevMode() is true. Their values are still
		// loaded and saved in every case.
		jLabel130.setVisible(MJ.isDevMode());
		outliersFactor.setVisible(MJ.isDevMode());
		jLabel128.setVisible(MJ.isDevMode());
		cbThresholdProjection.setVisible(MJ.isDevMode());
	}	
	
	/**
	 * Loads each control from its key, or from the default given beside it when the key or the
	 * Property is missing. A null argument therefore resets everything to defaults, for example
	 * resolution "0.5", ROI and include-holes ticked, and both checkbox sections off.
	 */
	public void setParameters(Property prop) {
		// A fresh Property holds no keys, so every getter below falls back to its default.
		Property props=prop==null?new Property():prop;
		cbImageTreatment.setSelected(props.getB("THRESHOLD_TREATMENT_ACTIVE", false));
		jTreatment.setText(props.getS("THRESHOLD_TREATMENT", ""));				
		ThresholdScale.setText(props.getS("THRESHOLD_RESOLUTION", "0.5"));	
		// Default index 1 selects "Bilinear" in the interpolation list built by initComponents.
		cbThresholdInterpolation.setSelectedIndex(props.getI("THRESHOLD_INTERPOLATION_METHOD", 1));
		cbStackHistogram.setSelected(props.getB("THRESHOLD_STACK_HISTOGRAM", false));
		cbThresholdProjection.setSelectedIndex(props.getI("THRESHOLD_PROJECTION_METHOD", 0));
		cbThreshold.setSelected(props.getB("THRESHOLD_CALCULATOR", false));
		ThresholdLocalRadius.setText(props.getS("THRESHOLD_LOCAL_RADIUS", "0"));
		ThresholdLocalParameter1.setText(props.getS("THRESHOLD_LOCAL_PARAMETER1", "0"));
		ThresholdLocalParameter2.setText(props.getS("THRESHOLD_LOCAL_PARAMETER2", "0"));
		outliersFactor.setText(props.getS("THRESHOLD_OUTLIER_FACTOR", "0"));
		cbThresholdRoi.setSelected(props.getB("THRESHOLD_ROI", true));
		cbIncludeHoles.setSelected(props.getB("INCLUDE_HOLES", true));
		// The calculator reads its own keys from the same Property, so both panels are restored
		// from one object.
		thresholdCalculator.setParameters(props);
		// Runs last so that enabling and visibility follow the checkbox states just loaded.
		refreshControls();
	}
	
	/**
	 * Returns a new Property holding every key that setParameters reads, including the
	 * calculator's.
	 */
	public Property getParameters() {
		return getParameters(null);
	}
	
	/**
	 * Writes into the given Property, or into a new one when it is null, and returns it. Existing
	 * keys with the same names are overwritten. Text fields are stored as raw strings, so a
	 * resolution of "0.25" is kept as text.
	 */
	public Property getParameters(Property prop) {
		Property props=prop==null?new Property():prop;
		props.set("THRESHOLD_TREATMENT_ACTIVE", cbImageTreatment.isSelected());
		props.set("THRESHOLD_TREATMENT", jTreatment.getText());
		props.set("THRESHOLD_RESOLUTION", ThresholdScale.getText());
		props.set("THRESHOLD_INTERPOLATION_METHOD", cbThresholdInterpolation.getSelectedIndex());
		props.set("THRESHOLD_STACK_HISTOGRAM", cbStackHistogram.isSelected());
		props.set("THRESHOLD_PROJECTION_METHOD", cbThresholdProjection.getSelectedIndex());
		props.set("THRESHOLD_CALCULATOR", cbThreshold.isSelected());
		props.set("THRESHOLD_LOCAL_RADIUS", ThresholdLocalRadius.getText());
		props.set("THRESHOLD_LOCAL_PARAMETER1", ThresholdLocalParameter1.getText());
		props.set("THRESHOLD_LOCAL_PARAMETER2", ThresholdLocalParameter2.getText());
		props.set("THRESHOLD_OUTLIER_FACTOR", outliersFactor.getText());
		props.set("THRESHOLD_ROI", cbThresholdRoi.isSelected());
		props.set("INCLUDE_HOLES", cbIncludeHoles.isSelected());
		// The calculator adds its own keys to the same object before it is returned.
		thresholdCalculator.getParameters(props);
		return props;
	}
	
	/**
	 * Only stores the index. Nothing is refreshed, and the next open or test button press uses it.
	 */
	public void setChannel(int c) {
		this.channel=c;
	}
	
	/**
	 * Re-applies enabling and sizing with the active flag from the last refreshControls(boolean)
	 * call.
	 */
	public final void refreshControls() {
		refreshControls(active);
	}
	
	/**
	 * Stores the flag, then derives each control's state from it and from the current checkboxes,
	 * image and method. The enclosing frame is resized as the last step so the window matches the
	 * sections just shown or hidden.
	 */
	public final void refreshControls(boolean active) {
		this.active=active;
		ThresholdScale.setEnabled(this.active);
		cbThresholdInterpolation.setEnabled(this.active);
		cbIncludeHoles.setEnabled(this.active);
		// Stack histogram only makes sense with more than one plane. With 1 slice and 5 frames it
		// is enabled; with 1 slice and 1 frame, or no image, it is disabled.
		cbStackHistogram.setEnabled(this.active && img!=null && (img.getNSlices()>1 || img.getNFrames()>1));
		// Z projection needs several slices. Frames alone do not enable it.
		cbThresholdProjection.setEnabled(this.active && img!=null && img.getNSlices()>1);
		cbThresholdRoi.setEnabled(this.active);
		cbImageTreatment.setEnabled(this.active);
		// The script area, the add button and the filter parameter field need both the panel
		// active and the Pre-Processing box ticked.
		jTreatment.setEnabled(this.active && cbImageTreatment.isSelected());
		addButton1.setEnabled(this.active && cbImageTreatment.isSelected());
		jOption1.setEnabled(this.active && cbImageTreatment.isSelected());
		// Visibility depends only on the checkboxes, not on the active flag. So the sections open
		// and close even while the panel is disabled, and getOptimalSize uses the same checkboxes
		// for its height.
		OpenFileFolder.setVisible(cbImageTreatment.isSelected());
		jPanel6.setVisible(cbImageTreatment.isSelected());
		jPanel7.setVisible(cbThreshold.isSelected());		
		// A null method gives false for the equals check, whatever isAutoLocal returns, so the
		// local controls are enabled only for a recognised local method.
		final boolean isLocal=ImProcessor.isAutoLocal(method) || "Local Default".equals(method);
		ThresholdLocalRadius.setEnabled(this.active && isLocal);
		ThresholdLocalParameter1.setEnabled(this.active && isLocal);
		ThresholdLocalParameter2.setEnabled(this.active && isLocal);
		testButton.setEnabled(this.active && isLocal);
		// Before the panel is placed in a window there is no ancestor, and the resize is skipped.
		final JFrame frame=(JFrame)SwingUtilities.getWindowAncestor(this);
		if(frame!=null) {
			frame.setSize(getOptimalSize(frame));
		}		
	}
	
	public void refreshControlsParent() {
		if(parent!=null) {
			parent.refreshControls();
		}
	}
	
	/**
	 * True when Pre-Processing is ticked with a non-empty script, or when the Threshold Calculator
	 * is ticked. A ticked Pre-Processing box with an empty script does not count.
	 */
	public boolean isTreatmentActive() {
		return (cbImageTreatment.isSelected()  && jTreatment.getText().length()>0) || (cbThreshold.isSelected());
	}
	
	/**
	 * The threshold is displayed only when the stack histogram is off and no treatment or
	 * calculator is active by the rule in isTreatmentActive.
	 */
	public boolean displayThreshold() {
		return !cbStackHistogram.isSelected() && !isTreatmentActive();
	}
	
	public Dimension getOptimalSize() {
		return getOptimalSize(null);
	}
	
	/**
	 * Height is a base of 337, plus 148 when Pre-Processing is ticked, plus 230 when Threshold
	 * Calculator is ticked. With both ticked that is 337+148+230 = 715. With a frame the frame's
	 * current width is kept; without one the width is 486.
	 */
	public Dimension getOptimalSize(JFrame frame) {
		if(frame!=null) {
			final Dimension dim=frame.getSize();
			// For example, with only Pre-Processing ticked h1 = 485, h2 = 0 and the height is 485.
			final int h1=337+(cbImageTreatment.isSelected()?148:0);
			final int h2=cbThreshold.isSelected()?230:0;
			return new Dimension(dim.width, h1+h2);
		}
		// Same height rule as above, with the fixed width used when no frame is given.
		final int h1=337+(cbImageTreatment.isSelected()?148:0);
		final int h2=cbThreshold.isSelected()?230:0;
		return new Dimension(486, h1+h2);
	}
	
	/**
	 * Appends one macro line to the script. Existing text is kept, and lines accumulate in the
	 * order the add button is pressed.
	 */
	public void addAction(String action) {
		String text=jTreatment.getText();
		// Each line ends with "\r\n", so the next call starts on a new line.
		text=text+action+"\r\n";
		jTreatment.setText(text);
	}
	
	/**
	 * Storing the method changes which AutoLocal fields are enabled, so the panel refreshes at
	 * once.
	 */
	public final void setThresholdMethod(String method) {
		this.method=method;
		refreshControls();
	}
	
	/**
	 * Passes the image on to the calculator and refreshes, since the stack checkboxes depend on
	 * the image's slice and frame counts.
	 */
	public final void setImage(ImPlus img) {
		this.img=img;
		thresholdCalculator.setImage(img);
		refreshControls();
	}
	
	public final void setCalibration(ImCalibration calibration) {
	}
	
	/**
	 * Reads a text file line by line into one string. Every line, the last included, is followed
	 * by the system line separator. A missing file throws from the Scanner constructor as an
	 * IOException, which the caller reports.
	 */
	private String readFile(String path) throws IOException {
		final File file=new File(path);
		// The file size in bytes is only an initial capacity hint for the builder. It does not
		// limit what is read.
		final int length=(int)file.length();
		StringBuilder contents=new StringBuilder(length);
		final Scanner scanner=new Scanner(file);
		// Lines are rejoined with the platform separator, not the file's own line endings.
		final String lineSeparator=System.getProperty("line.separator");
		try {
			while(scanner.hasNextLine()) {        
				contents.append(scanner.nextLine() + lineSeparator);
			}
			return contents.toString();
		} finally {
			// Closing in finally releases the file whether reading finishes or throws.
			scanner.close();
		}
	}	
	
	/**
	 * Converts the resolution text to an integer factor by rounding its reciprocal. "0.5" gives
	 * 1/0.5 = 2, "0.3" gives 3.33 which rounds to 3, and "1" gives 1.
	 */
	public int getScale() {
		return (int)Math.round(1/Property.toDouble(ThresholdScale.getText()));
	}
	
	/**
	 * Returns the processor of the stored channel from the current image, or null when no image
	 * has been set. The open and test buttons rely on that null to do nothing.
	 */
	public ImageProcessor getCurrentProcessor() {
		if(img!=null) {
			return img.getCurrentProcessor(channel);
		} else {
			return null;
		}
	}
		
	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Keeps the calculator the same size as the scroll pane that shows it, so it follows this
		// panel's resizes.
		thresholdCalculator.setSize(jScrollPane2.getSize());
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	public void updateColor(Color c) {
	}
	
	// -----GUI

	private static final String[] FILTER_NAME=new String[] {
		"Substract Background",
		"Median",
		"Mean",
		"Minimum",
		"Maximum",
		"Gaussian Blur",
		"LoG"
	};
	
		
	// parameter label shown for each entry of FILTER_NAME
	private static final String[] FILTER_PARAMETER_NAME=new String[] {
		"Radius",
		"Radius",
		"Radius",
		"Radius",
		"Radius",
		"Sigma",
		"Sigma"
	};
	
	private JButton OpenChannel;
	private JButton OpenFileFolder;
	private JButton TestChannel;
	private JTextField ThresholdLocalParameter1;
	private JTextField ThresholdLocalParameter2;
	private JTextField ThresholdLocalRadius;
	private JTextField ThresholdScale;
	private JButton addButton1;
	private JCheckBox cbImageTreatment;
	private JCheckBox cbIncludeHoles;
	private JCheckBox cbStackHistogram;
	private JCheckBox cbThreshold;
	private JComboBox cbThresholdFilter;
	private JComboBox cbThresholdInterpolation;
	private JComboBox cbThresholdProjection;
	private JCheckBox cbThresholdRoi;
	private JLabel jLabel123;
	private JLabel jLabel124;
	private JLabel jLabel125;
	private JLabel jLabel126;
	private JLabel jLabel127;
	private JLabel jLabel128;
	private JLabel jLabel129;
	private JLabel jLabel130;
	private JLabel jLabel131;
	private JLabel jLabel132;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JTextField jOption1;
	private JPanel jPanel1;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTextArea jTreatment;
	private JTextField outliersFactor;
	private JButton testButton;
	
	/**
	 * Builds every component and nests them with GroupLayout. The Pre-Processing panel holds the
	 * script area and the filter row, the resampling and thresholding panel is split into two
	 * columns, and the calculator panel holds the scroll pane. The listeners wired here route each
	 * user action to the handler methods further down.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		cbImageTreatment = new JCheckBox();
		OpenFileFolder = new JButton();
		jPanel6 = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTreatment = new JTextArea();
		jPanel3 = new JPanel();
		jOption1 = new JTextField();
		jLabel3 = new JLabel();
		cbThresholdFilter = new JComboBox();
		addButton1 = new JButton();
		jLabel8 = new JLabel();
		OpenChannel = new JButton();
		TestChannel = new JButton();
		jPanel4 = new JPanel();
		jPanel8 = new JPanel();
		jLabel123 = new JLabel();
		ThresholdScale = new JTextField();
		jLabel5 = new JLabel();
		jLabel126 = new JLabel();
		cbThresholdInterpolation = new JComboBox();
		jLabel128 = new JLabel();
		cbThresholdProjection = new JComboBox();
		jLabel7 = new JLabel();
		jLabel129 = new JLabel();
		cbStackHistogram = new JCheckBox();
		jLabel130 = new JLabel();
		outliersFactor = new JTextField();
		jLabel131 = new JLabel();
		cbThresholdRoi = new JCheckBox();
		jPanel9 = new JPanel();
		jLabel4 = new JLabel();
		jLabel124 = new JLabel();
		ThresholdLocalParameter1 = new JTextField();
		jLabel125 = new JLabel();
		ThresholdLocalParameter2 = new JTextField();
		testButton = new JButton();
		jLabel127 = new JLabel();
		ThresholdLocalRadius = new JTextField();
		jLabel132 = new JLabel();
		cbIncludeHoles = new JCheckBox();
		jLabel9 = new JLabel();
		jPanel5 = new JPanel();
		cbThreshold = new JCheckBox();
		jPanel7 = new JPanel();
		jScrollPane2 = new JScrollPane();
		jLabel6 = new JLabel();

		//======== jPanel1 ========
		{
			// Light grey line borders mark the three sections, and jPanel9 uses a left-only border
			// as a column divider.
			jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

			//---- cbImageTreatment ----
			cbImageTreatment.setFont(new Font("Tahoma", Font.BOLD, 11));
			cbImageTreatment.setText("Pre-Processing");
			cbImageTreatment.setMargin(new Insets(0, 0, 0, 0));
			// Ticking Pre-Processing shows or hides its panel and also refreshes the parent, whose
			// state can depend on isTreatmentActive.
			cbImageTreatment.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cbImageTreatmentActionPerformed(e);
				}
			});

			//---- OpenFileFolder ----
			OpenFileFolder.setFont(new Font("Tahoma", Font.PLAIN, 10));
			OpenFileFolder.setText("...");
			OpenFileFolder.setToolTipText("");
			OpenFileFolder.setMaximumSize(new Dimension(45, 21));
			OpenFileFolder.setMinimumSize(new Dimension(45, 21));
			OpenFileFolder.setPreferredSize(new Dimension(45, 21));
			OpenFileFolder.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OpenFileFolderActionPerformed(e);
				}
			});

			//======== jPanel6 ========
			{

				//======== jScrollPane1 ========
				{
					jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

					//---- jTreatment ----
					jTreatment.setColumns(20);
					jTreatment.setFont(new Font("Monospaced", Font.PLAIN, 12));
					jTreatment.setRows(5);
					jScrollPane1.setViewportView(jTreatment);
				}

				//======== jPanel3 ========
				{

					//---- jOption1 ----
					jOption1.setHorizontalAlignment(SwingConstants.RIGHT);
					jOption1.setText("2");

					//---- jLabel3 ----
					jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
					jLabel3.setText("Radius:");

					//---- cbThresholdFilter ----
					cbThresholdFilter.setFont(new Font("Tahoma", Font.PLAIN, 10));
					// This placeholder list is replaced in the constructor by FILTER_NAME, which
					// is what the user finally sees.
					cbThresholdFilter.setModel(new DefaultComboBoxModel(new String[] {
						"None",
						"Bilinear",
						"Bicubic"
					}));
					cbThresholdFilter.setToolTipText("Select the method used to resample the selected Image");
					cbThresholdFilter.setOpaque(false);
					cbThresholdFilter.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							cbThresholdFilterActionPerformed(e);
						}
					});

					//---- addButton1 ----
					addButton1.setText("+");
					addButton1.setMargin(new Insets(0, 0, 0, 0));
					addButton1.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addButton1ActionPerformed(e);
						}
					});

					//---- jLabel8 ----
					jLabel8.setText("Filter:");

					// A single row reads: filter label, stretching filter combo, parameter label,
					// 50 px value field and 20 px add button. All are 20 px high.
					GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
					jPanel3.setLayout(jPanel3Layout);
					jPanel3Layout.setHorizontalGroup(
						jPanel3Layout.createParallelGroup()
							.addGroup(jPanel3Layout.createSequentialGroup()
								.addGap(5, 5, 5)
								.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(cbThresholdFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGap(4, 4, 4)
								.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(addButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0))
					);
					jPanel3Layout.setVerticalGroup(
						jPanel3Layout.createParallelGroup()
							.addGroup(jPanel3Layout.createSequentialGroup()
								.addGap(5, 5, 5)
								.addGroup(jPanel3Layout.createParallelGroup()
									.addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(addButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(cbThresholdFilter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(5, 5, 5))
					);
				}

				// The script area is fixed at 119 px high, with the filter row directly below it.
				GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
				jPanel6.setLayout(jPanel6Layout);
				jPanel6Layout.setHorizontalGroup(
					jPanel6Layout.createParallelGroup()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
						.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
				jPanel6Layout.setVerticalGroup(
					jPanel6Layout.createParallelGroup()
						.addGroup(jPanel6Layout.createSequentialGroup()
							.addGap(0, 0, 0)
							.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
							.addGap(5, 5, 5)
							.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(0, 0, 0))
				);
			}

			//---- OpenChannel ----
			OpenChannel.setFont(new Font("Tahoma", Font.PLAIN, 10));
			OpenChannel.setToolTipText("loads a duplicated version of the current image processor");
			OpenChannel.setMargin(new Insets(0, 0, 0, 0));
			OpenChannel.setMaximumSize(new Dimension(45, 21));
			OpenChannel.setMinimumSize(new Dimension(45, 21));
			OpenChannel.setPreferredSize(new Dimension(45, 21));
			OpenChannel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OpenChannelActionPerformed(e);
				}
			});

			//---- TestChannel ----
			TestChannel.setFont(new Font("Tahoma", Font.PLAIN, 10));
			TestChannel.setToolTipText("applies the current image treatment on a transient version of the current image processor");
			TestChannel.setMargin(new Insets(0, 0, 0, 0));
			TestChannel.setMaximumSize(new Dimension(45, 21));
			TestChannel.setMinimumSize(new Dimension(45, 21));
			TestChannel.setPreferredSize(new Dimension(45, 21));
			TestChannel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TestChannelActionPerformed(e);
				}
			});

			// The header row holds the Pre-Processing checkbox, then the open-channel, test and
			// file buttons pushed to the right by a stretching gap. The collapsible jPanel6 sits
			// underneath.
			GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
			jPanel1.setLayout(jPanel1Layout);
			jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup()
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
								.addComponent(cbImageTreatment)
								.addGap(45, 45, 45)
								.addComponent(OpenChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(TestChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
						.addGap(5, 5, 5))
			);
			jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup()
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(4, 4, 4)
						.addGroup(jPanel1Layout.createParallelGroup()
							.addComponent(TestChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addComponent(OpenChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addComponent(cbImageTreatment)
							.addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(2, 2, 2))
			);
		}

		//======== jPanel4 ========
		{
			jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

			//======== jPanel8 ========
			{

				//---- jLabel123 ----
				jLabel123.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel123.setText("Resolution [p]:");

				//---- ThresholdScale ----
				ThresholdScale.setFont(new Font("Tahoma", Font.PLAIN, 10));
				ThresholdScale.setHorizontalAlignment(SwingConstants.RIGHT);
				// setParameters replaces this with the stored value, or with "0.5" by default.
				ThresholdScale.setText("1");
				ThresholdScale.setToolTipText("");

				//---- jLabel5 ----
				jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
				jLabel5.setText("Resampling");

				//---- jLabel126 ----
				jLabel126.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel126.setText("Method:");

				//---- cbThresholdInterpolation ----
				cbThresholdInterpolation.setFont(new Font("Tahoma", Font.PLAIN, 10));
				// The order None, Bilinear, Bicubic is what THRESHOLD_INTERPOLATION_METHOD stores
				// as an index.
				cbThresholdInterpolation.setModel(new DefaultComboBoxModel(new String[] {
					"None",
					"Bilinear",
					"Bicubic"
				}));
				cbThresholdInterpolation.setToolTipText("Select the method used to resample the selected Image");
				cbThresholdInterpolation.setOpaque(false);
				cbThresholdInterpolation.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cbThresholdInterpolationActionPerformed(e);
					}
				});

				//---- jLabel128 ----
				jLabel128.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel128.setText("Z Projection:");

				//---- cbThresholdProjection ----
				cbThresholdProjection.setFont(new Font("Tahoma", Font.PLAIN, 10));
				// This placeholder list is replaced in the constructor by
				// Geometry.STATISTIC_NAME_NONE.
				cbThresholdProjection.setModel(new DefaultComboBoxModel(new String[] {
					"None",
					"Bilinear",
					"Bicubic"
				}));
				cbThresholdProjection.setToolTipText("Select the method used to resample the selected Image");
				cbThresholdProjection.setOpaque(false);
				cbThresholdProjection.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cbThresholdProjectionActionPerformed(e);
					}
				});

				//---- jLabel7 ----
				jLabel7.setFont(new Font("Tahoma", Font.BOLD, 11));
				jLabel7.setText("Thresholding");

				//---- jLabel129 ----
				jLabel129.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel129.setText("Stack Histo.:");

				//---- cbStackHistogram ----
				cbStackHistogram.setText(" ");
				cbStackHistogram.setMargin(new Insets(0, 0, 0, 0));
				cbStackHistogram.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cbStackHistogramActionPerformed(e);
					}
				});

				//---- jLabel130 ----
				jLabel130.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel130.setText("Outliers:");

				//---- outliersFactor ----
				outliersFactor.setFont(new Font("Tahoma", Font.PLAIN, 10));
				outliersFactor.setHorizontalAlignment(SwingConstants.RIGHT);
				outliersFactor.setText("0");
				outliersFactor.setToolTipText("");

				//---- jLabel131 ----
				jLabel131.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel131.setText("Use Roi:");

				//---- cbThresholdRoi ----
				cbThresholdRoi.setText(" ");
				cbThresholdRoi.setMargin(new Insets(0, 0, 0, 0));
				cbThresholdRoi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cbThresholdRoiActionPerformed(e);
					}
				});

				GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
				jPanel8.setLayout(jPanel8Layout);
				jPanel8Layout.setHorizontalGroup(
					jPanel8Layout.createParallelGroup()
						.addGroup(jPanel8Layout.createSequentialGroup()
							.addGroup(jPanel8Layout.createParallelGroup()
								.addGroup(jPanel8Layout.createParallelGroup()
									.addGroup(jPanel8Layout.createSequentialGroup()
										.addGap(10, 10, 10)
										.addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(ThresholdScale, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
									.addGroup(jPanel8Layout.createSequentialGroup()
										.addGap(5, 5, 5)
										.addComponent(jLabel5))
									.addGroup(GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
										.addGap(10, 10, 10)
										.addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cbThresholdInterpolation, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
								.addGroup(jPanel8Layout.createSequentialGroup()
									.addGap(5, 5, 5)
									.addComponent(jLabel7))
								.addGroup(jPanel8Layout.createSequentialGroup()
									.addContainerGap()
									.addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(cbThresholdProjection, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel8Layout.createSequentialGroup()
									.addGap(10, 10, 10)
									.addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(outliersFactor, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel8Layout.createSequentialGroup()
									.addContainerGap()
									.addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(cbStackHistogram, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel8Layout.createSequentialGroup()
									.addContainerGap()
									.addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(cbThresholdRoi, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
							.addContainerGap(20, Short.MAX_VALUE))
				);
				jPanel8Layout.setVerticalGroup(
					jPanel8Layout.createParallelGroup()
						.addGroup(jPanel8Layout.createSequentialGroup()
							.addGap(5, 5, 5)
							.addComponent(jLabel7)
							.addGap(5, 5, 5)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(cbThresholdRoi, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(cbStackHistogram, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(outliersFactor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(cbThresholdProjection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(5, 5, 5)
							.addComponent(jLabel5)
							.addGap(5, 5, 5)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(ThresholdScale, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel8Layout.createParallelGroup()
								.addComponent(cbThresholdInterpolation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
			}

			//======== jPanel9 ========
			{
				jPanel9.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(204, 204, 204)));

				//---- jLabel4 ----
				jLabel4.setFont(new Font("Tahoma", Font.BOLD, 11));
				jLabel4.setText("AutoLocal threshold");

				//---- jLabel124 ----
				jLabel124.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel124.setText("Parameter 2:");

				//---- ThresholdLocalParameter1 ----
				ThresholdLocalParameter1.setFont(new Font("Tahoma", Font.PLAIN, 10));
				ThresholdLocalParameter1.setHorizontalAlignment(SwingConstants.RIGHT);
				ThresholdLocalParameter1.setText("1");
				ThresholdLocalParameter1.setToolTipText("");

				//---- jLabel125 ----
				jLabel125.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel125.setText("Parameter 1:");

				//---- ThresholdLocalParameter2 ----
				ThresholdLocalParameter2.setFont(new Font("Tahoma", Font.PLAIN, 10));
				ThresholdLocalParameter2.setHorizontalAlignment(SwingConstants.RIGHT);
				ThresholdLocalParameter2.setText("1");
				ThresholdLocalParameter2.setToolTipText("");
				ThresholdLocalParameter2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ThresholdLocalParameter2ActionPerformed(e);
					}
				});

				//---- testButton ----
				testButton.setText(">");
				// The button starts disabled. refreshControls enables it only for a local
				// threshold method on an active panel.
				testButton.setEnabled(false);
				testButton.setMargin(new Insets(0, 0, 0, 0));
				testButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						testButtonActionPerformed(e);
					}
				});

				//---- jLabel127 ----
				jLabel127.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel127.setText("Radius [p]:");

				//---- ThresholdLocalRadius ----
				ThresholdLocalRadius.setFont(new Font("Tahoma", Font.PLAIN, 10));
				ThresholdLocalRadius.setHorizontalAlignment(SwingConstants.RIGHT);
				ThresholdLocalRadius.setText("1");
				ThresholdLocalRadius.setToolTipText("");

				//---- jLabel132 ----
				jLabel132.setFont(new Font("Tahoma", Font.PLAIN, 10));
				jLabel132.setText("Include Holes:");

				//---- cbIncludeHoles ----
				cbIncludeHoles.setText(" ");
				cbIncludeHoles.setMargin(new Insets(0, 0, 0, 0));
				cbIncludeHoles.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cbIncludeHolesActionPerformed(e);
					}
				});

				//---- jLabel9 ----
				jLabel9.setFont(new Font("Tahoma", Font.BOLD, 11));
				jLabel9.setText("Other");

				GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
				jPanel9.setLayout(jPanel9Layout);
				jPanel9Layout.setHorizontalGroup(
					jPanel9Layout.createParallelGroup()
						.addGroup(jPanel9Layout.createSequentialGroup()
							.addGroup(jPanel9Layout.createParallelGroup()
								.addGroup(jPanel9Layout.createSequentialGroup()
									.addGap(5, 5, 5)
									.addGroup(jPanel9Layout.createParallelGroup()
										.addGroup(jPanel9Layout.createSequentialGroup()
											.addGroup(jPanel9Layout.createParallelGroup()
												.addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
											.addGap(4, 4, 4)
											.addGroup(jPanel9Layout.createParallelGroup()
												.addComponent(ThresholdLocalRadius, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addComponent(ThresholdLocalParameter1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addGroup(jPanel9Layout.createSequentialGroup()
													.addComponent(ThresholdLocalParameter2, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
													.addGap(2, 2, 2)
													.addComponent(testButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
										.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
								.addGroup(jPanel9Layout.createSequentialGroup()
									.addGap(5, 5, 5)
									.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel9Layout.createSequentialGroup()
									.addContainerGap()
									.addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(cbIncludeHoles, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
				jPanel9Layout.setVerticalGroup(
					jPanel9Layout.createParallelGroup()
						.addGroup(jPanel9Layout.createSequentialGroup()
							.addGap(5, 5, 5)
							.addComponent(jLabel4)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(jPanel9Layout.createParallelGroup()
								.addComponent(ThresholdLocalRadius, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel9Layout.createParallelGroup()
								.addComponent(ThresholdLocalParameter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel9Layout.createParallelGroup()
								.addComponent(testButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(ThresholdLocalParameter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(jLabel9)
							.addGap(5, 5, 5)
							.addGroup(jPanel9Layout.createParallelGroup()
								.addComponent(cbIncludeHoles, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(53, 53, 53))
				);
			}

			GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
			jPanel4.setLayout(jPanel4Layout);
			jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup()
					.addGroup(jPanel4Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5)
						.addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap())
			);
			jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup()
					.addGroup(jPanel4Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGap(0, 0, 0))
			);
		}

		//======== jPanel5 ========
		{
			jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

			//---- cbThreshold ----
			cbThreshold.setFont(new Font("Tahoma", Font.BOLD, 11));
			cbThreshold.setText("Threshold Calculator");
			cbThreshold.setMargin(new Insets(0, 0, 0, 0));
			cbThreshold.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cbThresholdActionPerformed(e);
				}
			});

			//======== jPanel7 ========
			{

				//======== jScrollPane2 ========
				{
					jScrollPane2.setBorder(null);
				}

				// The calculator scroll pane fills jPanel7 and may shrink to 28 px high. It
				// stretches with the window otherwise.
				GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
				jPanel7.setLayout(jPanel7Layout);
				jPanel7Layout.setHorizontalGroup(
					jPanel7Layout.createParallelGroup()
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addGap(0, 0, 0)
							.addComponent(jScrollPane2)
							.addGap(0, 0, 0))
				);
				jPanel7Layout.setVerticalGroup(
					jPanel7Layout.createParallelGroup()
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addGap(2, 2, 2)
							.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
							.addGap(0, 0, 0))
				);
			}

			GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
			jPanel5.setLayout(jPanel5Layout);
			jPanel5Layout.setHorizontalGroup(
				jPanel5Layout.createParallelGroup()
					.addGroup(jPanel5Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(cbThreshold)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			);
			jPanel5Layout.setVerticalGroup(
				jPanel5Layout.createParallelGroup()
					.addGroup(jPanel5Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(cbThreshold)
						.addGap(2, 2, 2)
						.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(5, 5, 5))
			);
		}

		//---- jLabel6 ----
		jLabel6.setFont(new Font("Tahoma", Font.BOLD, 14));
		jLabel6.setText("Thresholding Options");

		// From top to bottom the panel shows the title, the resampling and thresholding panel, the
		// Pre-Processing panel and the calculator panel. Only the calculator panel takes extra
		// vertical space.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
							.addComponent(jLabel6)
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGap(5, 5, 5))))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addComponent(jLabel6)
					.addGap(5, 5, 5)
					.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(5, 5, 5))
		);
	}

	/**
	 * The parent is refreshed as well, because ticking this box can change the result of
	 * isTreatmentActive.
	 */
	private void cbImageTreatmentActionPerformed(ActionEvent e) {
		refreshControls();
		refreshControlsParent();
	}

	/**
	 * Lets the user pick a macro file and replaces the script text with its contents. The panel is
	 * refreshed whether or not a file was chosen.
	 */
	private void OpenFileFolderActionPerformed(ActionEvent e) {
		FileDialog dialog=new FileDialog(IJ.getInstance(), "Open a Macro", FileDialog.LOAD);
		dialog.setVisible(true);
		// getFile returns null when the dialog is cancelled, and the script is then left
		// untouched.
		if(dialog.getFile()!=null) {
			String path=dialog.getDirectory()+dialog.getFile();
			// The test looks for a dot anywhere in the full path. "/dir/macro" becomes
			// "/dir/macro.ijm", while "/dir/macro.txt" is kept as is.
			if(!path.contains(".")) {
				path=path+".ijm";
			}
			String txt="";
			// On a read error the message is shown and txt stays empty, so the script area is
			// cleared.
			try {
				txt=readFile(path);
			} catch(IOException err) {
				MJ.showError("Macro.load: "+err);
			}
			jTreatment.setText(txt);
		}
		refreshControls();
	}

	/**
	 * Builds one macro call from the selected filter and the value in jOption1, then appends it
	 * through addAction. The value is inserted as typed, with no check. For example, Median with
	 * "2" appends run("Median...", "radius=2");.
	 */
	private void addButton1ActionPerformed(ActionEvent e) {
		// With a parent whose background is not dark, Subtract Background gets the "light" option,
		// giving "rolling=2 light". Without a parent, or on a dark background, the suffix is empty
		// and "rolling=2 " keeps a trailing space.
		final String lightSuffix=parent!=null&&!parent.isDarkBackground()?"light":"";
		// Cases 0 to 6 follow the order of FILTER_NAME set in the constructor. Any other index
		// appends nothing.
		switch(cbThresholdFilter.getSelectedIndex()) {
			case 0: // Substract Background
				addAction("run(\"Subtract Background...\", \"rolling="+jOption1.getText()+" "+lightSuffix +"\");");
				break;
			case 1:
				addAction("run(\"Median...\", \"radius="+jOption1.getText()+"\");");
				break;
			case 2:
				addAction("run(\"Mean...\", \"radius="+jOption1.getText()+"\");");
				break;
			case 3:
				addAction("run(\"Minimum...\", \"radius="+jOption1.getText()+"\");");
				break;
			case 4:
				addAction("run(\"Maximum...\", \"radius="+jOption1.getText()+"\");");
				break;
			case 5:
				addAction("run(\"Gaussian Blur...\", \"sigma="+jOption1.getText()+"\");");
				break;
			case 6:
				addAction("run(\"LoG...\", \"sigma="+jOption1.getText()+"\");");
				break;
			default:

		}
	}

	/**
	 * The parent is refreshed too, since ticking the calculator makes isTreatmentActive true.
	 */
	private void cbThresholdActionPerformed(ActionEvent e) {
		refreshControls();
		refreshControlsParent();
	}

	private void testButtonActionPerformed(ActionEvent e) {

	}

	private void ThresholdLocalParameter2ActionPerformed(ActionEvent e) {
	}

	private void cbThresholdInterpolationActionPerformed(ActionEvent e) {
	}

	private void cbThresholdProjectionActionPerformed(ActionEvent e) {
	}

	/**
	 * Only the parent is refreshed. This panel's enabling does not depend on this box, but
	 * displayThreshold does.
	 */
	private void cbStackHistogramActionPerformed(ActionEvent e) {
		refreshControlsParent();
	}

	private void cbThresholdRoiActionPerformed(ActionEvent e) {
	}

	/**
	 * Shows the current channel's processor in a window titled with the one-based channel number.
	 * Nothing happens when there is no image.
	 */
	private void OpenChannelActionPerformed(ActionEvent e) {
		ImageProcessor ip=getCurrentProcessor();
		if(ip!=null) { 
			ImProcessor.show("Channel "+(channel+1), ip);
		}
	}

	/**
	 * Runs the script text on the current channel's processor and shows the result under the same
	 * one-based title. No window opens when there is no image or when applyTreatment returns null.
	 */
	private void TestChannelActionPerformed(ActionEvent e) {
		ImageProcessor ip=getCurrentProcessor();
		if(ip!=null) {
			// The whole text area is passed, so every appended or loaded line takes part.
			ip=ImProcessor.applyTreatment(ip, jTreatment.getText());
			if(ip!=null)
			ImProcessor.show("Channel "+(channel+1), ip);
		}
	}
	/**
	 * Updates the parameter label for the chosen filter, for example "Sigma:" for Gaussian Blur at
	 * index 5 and "Radius:" for Median at index 1.
	 */
	private void cbThresholdFilterActionPerformed(ActionEvent e) {
		// FILTER_PARAMETER_NAME has one entry per FILTER_NAME entry in the same order, so the
		// selected index picks the matching label.
		jLabel3.setText(FILTER_PARAMETER_NAME[cbThresholdFilter.getSelectedIndex()]+":");
	}
	
	private void cbIncludeHolesActionPerformed(ActionEvent e) {
	}
}
