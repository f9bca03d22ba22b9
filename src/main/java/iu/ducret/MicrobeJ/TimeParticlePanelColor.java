/*
 * Builds a Swing panel where the user picks fourteen display colours for particle trajectories and
 * their features, plus a time-label text, font and colour, a mark size, and whether trajectories
 * are coloured by displacement type. Three parallel arrays tie each colour button to a Property
 * key and a default colour. setParameters loads values into the widgets, and getParameters writes
 * them back under the same keys. refreshControls enables or disables selectors from the panel's
 * active flag, the displacement checkbox and what the owning TimeParticlePanel reports as
 * available. Changes to the default colour are pushed to the owner through the
 * ColorSelectorListener callback.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * The panel owns its child widgets and their ColorSelector wrappers, and keeps the owner to ask
 * which features are available and to notify of default-colour changes.
 */
public class TimeParticlePanelColor extends JPanel implements ColorSelectorListener {

	/**
	 * Colour buttons in storage order. Position i here, in bColorsName, in bDefaultColor and in
	 * colors must all describe the same setting, so reordering one array without the others swaps
	 * saved colours between settings.
	 */
	private final JButton bColors[];
	/**
	 * Property keys, paired by index with the buttons: 0 default, 1 to 3 moving, diffusing and not
	 * moving, 4 to 6 the confined and rotating types, 7 mixed, 8 to 12 the feature colours, and 13
	 * the time label.
	 */
	private final String[] bColorsName;
	/**
	 * Fallbacks used by setParameters when a key is absent. Entries 8 to 11 and 13 are fully
	 * transparent, so those settings start invisible until the user picks a colour.
	 */
	private final Color[] bDefaultColor;
	/**
	 * One ColorSelector per button at the same index. Colours are read and set only through these
	 * wrappers, never on the buttons directly.
	 */
	private final ColorSelector[] colors;
	/**
	 * Last flag given to refreshControls(boolean). It starts false, so a no-argument refresh
	 * disables the selectors until refreshControls(true) has been called once.
	 */
	boolean active;
	/**
	 * Time-label font. It is assigned only by setParameters and by a confirmed font dialog, so it
	 * holds null until one of those runs.
	 */
	private Font fontLabel;

	/**
	 * A single chooser is reused for every font dialog, which is why it is seeded with fontLabel
	 * before each showing.
	 */
	private JFontChooser fontChooser;

	/**
	 * Owner, queried in refreshControls for feature availability and told about default-colour
	 * changes in selectColor.
	 */
	private TimeParticlePanel parent;

	public TimeParticlePanelColor(TimeParticlePanel parent) {
		// initComponents must run first, because the array literals below read the button fields
		// it assigns and would otherwise store nulls.
		initComponents();
		this.parent = parent;
		// Alpha 0 makes this colour fully transparent whatever its RGB values.
		Color transparent = new Color(0, 0, 0, 0);
		bColors = new JButton[] { cbColor1, cbColor2, cbColor3, cbColor4, cbColor5, cbColor6, cbColor7, cbColor8,
				cbColor9, cbColor10, cbColor11, cbColor12, cbColor13, cbColor14 };
		bColorsName = new String[] { "TRAJECTORY_COLOR_DEFAULT", "TRAJECTORY_COLOR_MOVING",
				"TRAJECTORY_COLOR_DIFFUSING", "TRAJECTORY_COLOR_NOT_MOVING", "TRAJECTORY_COLOR_MOVING_CONFINED",
				"TRAJECTORY_COLOR_ROTATING", "TRAJECTORY_COLOR_DIFFUSING_CONFINED", "TRAJECTORY_COLOR_MIXED",
				"VECTOR_VELOCITY", "VECTOR_ACCELERATION", "CURVATURE", "TRAJECTORY_LINKER", "LINEAGE_LINKER_COLOR",
				"TIME_LABEL_COLOR" };
		bDefaultColor = new Color[] { Color.GREEN, Color.ORANGE, Color.BLUE, Color.WHITE, Color.YELLOW, Color.YELLOW,
				Color.CYAN, Color.MAGENTA, transparent, transparent, transparent, transparent, Color.CYAN, transparent };
		colors = new ColorSelector[bColors.length];
		// Wraps every button, so colors.length equals bColors.length and every index used later
		// exists.
		for (int i = 0; i < bColors.length; i++) {
			colors[i] = new ColorSelector(bColors[i]);
		}
		// Only the default selector reports to this panel. Picking any other colour is not
		// forwarded to the owner; it only shows up in the next getParameters.
		colors[0].addColorSelectorListener(this);
		TypeDisplacement.setUI(new MicrobeJCheckBoxUI());
		cbMarkSize.setUI(new MicrobeJComboBoxUI());
		// Replaces the placeholder model set in initComponents. The selected index, not the text,
		// is what gets stored, so the order of TimePoint.MARK_SIZE_NAME defines what each stored
		// value means.
		cbMarkSize.setModel(new javax.swing.DefaultComboBoxModel(TimePoint.MARK_SIZE_NAME));
		fontChooser = new JFontChooser();
		cbFont.setUI(new MicrobeJButtonUI());
		cbFont.setIcon(MJ.getIcon("font"));

		// Outside dev mode the confined and spinning rows (indices 4 to 6) and the
		// trajectory-linker button and label (index 11) are hidden. setParameters and
		// getParameters still load and store their colours.
		jPanel5.setVisible(MJ.isDevMode());
		cbColor12.setVisible(MJ.isDevMode());
		jLabelArea15.setVisible(MJ.isDevMode());
	}

	/**
	 * Set main colour
	 */
	public void setMainColor(Color color) {
		// Changes index 0, the colour stored under TRAJECTORY_COLOR_DEFAULT.
		colors[0].setColor(color);
	}

	@Override
	public void selectColor(Color color) {
		// The passed colour is not used; the value is read back from colors[0], the only selector
		// this listener is attached to. The call is skipped when no owner was supplied.
		if (parent != null) {
			parent.updateColor(colors[0].getColor());
		}
	}

	/**
	 * Set parameter
	 */
	public void setParameters(Property parameters) {
		// A null argument is replaced by an empty Property, so every widget takes its fallback.
		// For example, colors[0] becomes GREEN, colors[8] transparent, the checkbox unchecked, the
		// label text empty and the mark size index 1.
		Property p = parameters == null ? new Property() : parameters;
		// setSelected does not fire the checkbox's ActionListener, so enabled states are not
		// recomputed here; callers need refreshControls afterwards for them to match the loaded
		// checkbox.
		TypeDisplacement.setSelected(p.getB("TRAJECTORY_TYPE_DISPLACEMENT", false));
		for (int i = 0; i < bColors.length; i++) {
			// Keys and defaults are paired by index. For instance, i = 12 reads
			// LINEAGE_LINKER_COLOR and falls back to CYAN.
			colors[i].setColor(p.getC(bColorsName[i], bDefaultColor[i]));
		}

		// labels
		labelText1.setText(p.getS("TIME_LABEL", ""));
		// The stored value is cast to Font, so a non-Font value under this key throws
		// ClassCastException. The fallback is plain SansSerif at size 1.
		fontLabel = (Font) p.get("TIME_LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1));
		// The value is an index into the mark-size model. JComboBox throws
		// IllegalArgumentException for an index below -1 or at or past the item count.
		cbMarkSize.setSelectedIndex(p.getI("TIME_MARK_SIZE", 1));
	}

	/**
	 * Get parameter
	 */
	public Property getParameters() {
		// Builds a fresh Property holding only this panel's keys.
		return getParameters(null);
	}

	/**
	 * Writes into the given Property and returns that same object, overwriting these keys and
	 * leaving any others untouched; null yields a new one. The keys mirror setParameters, so a get
	 * followed by a set restores the panel.
	 */
	public Property getParameters(Property parameters) {
		Property p = parameters == null ? new Property() : parameters;
		for (int i = 0; i < bColors.length; i++) {
			// Stores every colour, including those of hidden or disabled selectors.
			p.set(bColorsName[i], colors[i].getColor());
		}
		p.set("TRAJECTORY_TYPE_DISPLACEMENT", TypeDisplacement.isSelected());

		// labels
		p.set("TIME_LABEL", labelText1.getText());
		// Stores whatever fontLabel holds, null included.
		p.set("TIME_LABEL_FONT", fontLabel);
		// Stores the index, not the displayed name, matching how setParameters reads it back.
		p.set("TIME_MARK_SIZE", cbMarkSize.getSelectedIndex());
		return p;
	}

	public final void refreshControls() {
		// Re-applies the last stored flag. The checkbox handler uses it so a toggle does not
		// change whether the panel is active.
		refreshControls(active);
	}

	/**
	 * Order matters: a blanket pass first enables every selector from the flag, then specific
	 * indices are overridden. Indices 8 to 11 and 13 keep the plain flag value. Moving the blanket
	 * loop below the overrides would undo them.
	 */
	public final void refreshControls(boolean active) {
		this.active = active;
		// Read once so every rule below uses the same checkbox state.
		boolean typeDisplacement = TypeDisplacement.isSelected();
		// The checkbox is usable only when the owner reports displacement typing as available.
		TypeDisplacement.setEnabled(this.active && parent.isTypeDisplacementActive());
		for (int i = 0; i < bColors.length; i++) {
			colors[i].setEnabled(this.active);
		}
		// The default colour is the fallback: it is enabled unless displacement colouring is both
		// available and checked. Example: active, available and checked gives default disabled
		// with 1 to 3 and 7 enabled; unchecking gives default enabled with 1 to 7 disabled.
		colors[0].setEnabled(this.active && (!typeDisplacement || !parent.isTypeDisplacementActive())); // Default
		for (int i = 1; i < 4; i++) {
			// moving, diffusing, not moving
			colors[i].setEnabled(this.active && parent.isTypeDisplacementActive() && typeDisplacement);
		}
		// Mixed follows the same rule as indices 1 to 3.
		colors[7].setEnabled(this.active && parent.isTypeDisplacementActive() && typeDisplacement); // Mixed
		// These also need the owner's advanced availability. When basic typing is available but
		// advanced typing is not, indices 4 to 6 stay disabled even with the box checked.
		for (int i = 4; i < 7; i++) {
			// mov confined, spinning, diff confined
			colors[i].setEnabled(this.active && parent.isTypeDisplacementAdvancedActive() && typeDisplacement);
		}
		// Lineage colour is enabled only when the owner reports lineage as active. The mark-size
		// combo is never touched here, so it stays enabled whatever the flag.
		colors[12].setEnabled(this.active && parent.isLineageActive());// Lineage
		labelText1.setEnabled(this.active);
		cbFont.setEnabled(this.active);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// All widgets are created before any layout is built, because the GroupLayout definitions
		// below reference them.
		jPanel1 = new javax.swing.JPanel();
		TypeDisplacement = new javax.swing.JCheckBox();
		cbColor1 = new javax.swing.JButton();
		jLabelArea4 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		jLabelArea5 = new javax.swing.JLabel();
		jLabelArea6 = new javax.swing.JLabel();
		jLabelArea7 = new javax.swing.JLabel();
		jLabelArea8 = new javax.swing.JLabel();
		cbColor2 = new javax.swing.JButton();
		cbColor3 = new javax.swing.JButton();
		cbColor4 = new javax.swing.JButton();
		cbColor8 = new javax.swing.JButton();
		jPanel5 = new javax.swing.JPanel();
		cbColor5 = new javax.swing.JButton();
		cbColor7 = new javax.swing.JButton();
		cbColor6 = new javax.swing.JButton();
		jLabelArea11 = new javax.swing.JLabel();
		jLabelArea10 = new javax.swing.JLabel();
		jLabelArea9 = new javax.swing.JLabel();
		jLabelArea18 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		cbColor9 = new javax.swing.JButton();
		cbColor10 = new javax.swing.JButton();
		cbColor11 = new javax.swing.JButton();
		cbColor12 = new javax.swing.JButton();
		cbColor13 = new javax.swing.JButton();
		jLabelArea12 = new javax.swing.JLabel();
		jLabelArea13 = new javax.swing.JLabel();
		jLabelArea14 = new javax.swing.JLabel();
		jLabelArea15 = new javax.swing.JLabel();
		jLabelArea16 = new javax.swing.JLabel();
		jPanel6 = new javax.swing.JPanel();
		jLabelArea19 = new javax.swing.JLabel();
		cbMarkSize = new javax.swing.JComboBox();
		jPanel3 = new javax.swing.JPanel();
		labelText1 = new javax.swing.JTextField();
		cbColor14 = new javax.swing.JButton();
		jLabelArea17 = new javax.swing.JLabel();
		cbFont = new javax.swing.JButton();
		jLabel278 = new javax.swing.JLabel();
		jLabel280 = new javax.swing.JLabel();

		jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		TypeDisplacement.setFont(new java.awt.Font("Tahoma", 1, 10)); // NOI18N

		// Toggling the checkbox recomputes which colour selectors are usable.
		TypeDisplacement.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				TypeDisplacementActionPerformed(evt);
			}
		});

		cbColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabelArea4.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea4.setText("Default:");

		jPanel4.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(204, 204, 204)));

		jLabelArea5.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea5.setText("Moving:");

		jLabelArea6.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea6.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea6.setText("Diffusing:");

		jLabelArea7.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea7.setText("Non Motile:");

		jLabelArea8.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea8.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea8.setText("Composite:");

		cbColor2.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor3.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor4.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor8.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor5.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor7.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor6.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabelArea11.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea11.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea11.setText("Spinning:");

		jLabelArea10.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea10.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea10.setText("Diff. confined:");

		jLabelArea9.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea9.setText("Mov. confined:");

		// jPanel5 holds the three confined and spinning rows. It is nested inside jPanel4, so
		// hiding it in the constructor removes those rows from the trajectory column.
		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		// Every row in this form pairs a 70-pixel label, a 4-pixel gap and a 25 by 20 button,
		// which keeps labels and buttons lined up across all sub-panels.
		jPanel5Layout.setHorizontalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel5Layout
						.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel5Layout.createSequentialGroup()
								.addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 70,
										GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4).addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 25,
										GroupLayout.PREFERRED_SIZE))
						.addGroup(jPanel5Layout.createSequentialGroup()
								.addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 70,
										GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4).addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 25,
										GroupLayout.PREFERRED_SIZE))
						.addGroup(jPanel5Layout.createSequentialGroup()
								.addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 70,
										GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4).addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 25,
										GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel5Layout.setVerticalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel5Layout
						.createSequentialGroup()
						.addGap(2, 2, 2)
						.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
												.addGap(2, 2, 2)));

		// jPanel4 stacks the four basic displacement-type rows, with jPanel5 directly below at
		// zero gap.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel4Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabelArea5,
										GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4)
										.addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
										.addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabelArea6,
												GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4)
												.addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabelArea7,
														GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cbColor4,
																GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																.addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabelArea8,
																		GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4)
																		.addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
																		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																		.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel4Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(cbColor4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
												.addGap(2, 2, 2)
												.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
														.addGap(0, 0, 0)
														.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addGap(5, 5, 5)));

		jLabelArea18.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea18.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea18.setText("Type Displ.:");

		// jPanel1 is the trajectory column: the default colour row, the checkbox row, then jPanel4
		// with the per-type colours.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel1Layout.createSequentialGroup()
										.addComponent(jLabelArea4, GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4).addComponent(cbColor1, GroupLayout.PREFERRED_SIZE, 25,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE))
								.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
										.addComponent(jLabelArea18, GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4).addComponent(TypeDisplacement, GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
		// The checkbox row uses trailing alignment because the checkbox has no fixed height,
		// unlike the 20-pixel label beside it.
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(cbColor1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addComponent(jLabelArea18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(TypeDisplacement))
										.addGap(2, 2, 2)
										.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		cbColor9.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbColor9ActionPerformed(evt);
			}
		});

		cbColor10.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor11.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor12.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbColor13.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabelArea12.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea12.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea12.setText("Velocity:");

		jLabelArea13.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea13.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea13.setText("Acceleration:");

		jLabelArea14.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea14.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea14.setText("Curvature:");

		jLabelArea15.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea15.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea15.setText("Linker:");

		jLabelArea16.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea16.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea16.setText("Lineage:");

		jPanel6.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(204, 204, 204)));

		jLabelArea19.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea19.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea19.setText("Mark size:");

		// Placeholder items only; the constructor swaps in the real mark-size names.
		cbMarkSize.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4"}));

		// jPanel6 holds the mark-size row and sits at the bottom of the features column. Its
		// 69-pixel container gap reserves space below the row.
		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup().addGap(5, 5, 5)
						.addComponent(jLabelArea19, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cbMarkSize,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(cbMarkSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(69, Short.MAX_VALUE)));

		// jPanel2 is the features column: velocity, acceleration, curvature, linker and lineage
		// rows above jPanel6.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel2Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel2Layout.createSequentialGroup()
								.addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbColor9, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel2Layout.createSequentialGroup()
										.addComponent(jLabelArea13, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4).addComponent(cbColor10, GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel2Layout.createSequentialGroup()
										.addComponent(jLabelArea14, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4).addComponent(cbColor11, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel2Layout.createSequentialGroup()
										.addComponent(jLabelArea15, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbColor12, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel2Layout.createSequentialGroup()
										.addComponent(jLabelArea16, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbColor13, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
										.addGap(5, 5, 5)).addComponent(jPanel6, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// A stretchable gap before jPanel6 pushes the mark-size row to the bottom when the column
		// grows taller than its content.
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(cbColor9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jLabelArea13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(cbColor10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(cbColor11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabelArea14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
												.addGap(2, 2, 2)
												.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(cbColor12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelArea15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
														.addGap(2, 2, 2)
														.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(cbColor13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
																.addComponent(jLabelArea16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)));

		jPanel3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		labelText1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

		cbColor14.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabelArea17.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea17.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelArea17.setText("Label:");

		cbFont.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbFont.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbFontActionPerformed(evt);
			}
		});

		// jPanel3 is the time-label row: colour button, font button, then a text field that takes
		// the remaining width.
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addGap(5, 5, 5)
						.addComponent(jLabelArea17, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cbColor14,
								GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2).addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2).addComponent(labelText1).addGap(5, 5, 5)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabelArea17, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(cbColor14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
										.addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(labelText1,
												GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
												.addGap(5, 5, 5)));

		jLabel278.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		jLabel278.setText("Trajectory");

		jLabel280.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		jLabel280.setText("Features");

		// The panel places the two columns side by side under their headers and jPanel3 across the
		// full width beneath them.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The non-resizable parallel group gives jPanel1 and its header the same width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(jLabel278, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
														.addGap(2, 2, 2)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addGroup(layout.createSequentialGroup()
																		.addComponent(jLabel280, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
																		.addGap(0, 0, Short.MAX_VALUE))
																		.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
																		.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																		.addGap(5, 5, 5)));
		// The non-resizable parallel group here gives both columns the same height, so their
		// borders end level.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel278)
								.addComponent(jLabel280))
								.addGap(2, 2, 2)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
										.addGap(2, 2, 2)
										.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
												.addGap(5, 5, 5)));
	}

	private void TypeDisplacementActionPerformed(java.awt.event.ActionEvent evt) {
		// Recomputes enabled states using the stored active flag.
		refreshControls();
	}

	private void cbColor9ActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbFontActionPerformed(java.awt.event.ActionEvent evt) {
		// Seeds the shared chooser with the current font, which is null until setParameters or an
		// earlier dialog has set it.
		fontChooser.setSelectedFont(fontLabel);
		// 0: dialog confirmed
		if (fontChooser.showDialog(cbFont) == JOptionPane.OK_OPTION) {
			// A cancelled dialog leaves fontLabel unchanged. The chosen font reaches the owner
			// only through a later getParameters.
			fontLabel = fontChooser.getSelectedFont();
		}
	}

	/**
	 * Widget fields are assigned only in initComponents. The colour buttons are used through
	 * bColors, where cbColor1 is index 0 and cbColor14 is index 13.
	 */
	private javax.swing.JCheckBox TypeDisplacement;
	private javax.swing.JButton cbColor1;
	private javax.swing.JButton cbColor10;
	private javax.swing.JButton cbColor11;
	private javax.swing.JButton cbColor12;
	private javax.swing.JButton cbColor13;
	private javax.swing.JButton cbColor14;
	private javax.swing.JButton cbColor2;
	private javax.swing.JButton cbColor3;
	private javax.swing.JButton cbColor4;
	private javax.swing.JButton cbColor5;
	private javax.swing.JButton cbColor6;
	private javax.swing.JButton cbColor7;
	private javax.swing.JButton cbColor8;
	private javax.swing.JButton cbColor9;
	private javax.swing.JButton cbFont;
	/**
	 * Raw JComboBox; its selected index is the stored mark size.
	 */
	private javax.swing.JComboBox cbMarkSize;
	private javax.swing.JLabel jLabel278;
	private javax.swing.JLabel jLabel280;
	private javax.swing.JLabel jLabelArea10;
	private javax.swing.JLabel jLabelArea11;
	private javax.swing.JLabel jLabelArea12;
	private javax.swing.JLabel jLabelArea13;
	private javax.swing.JLabel jLabelArea14;
	private javax.swing.JLabel jLabelArea15;
	private javax.swing.JLabel jLabelArea16;
	private javax.swing.JLabel jLabelArea17;
	private javax.swing.JLabel jLabelArea18;
	private javax.swing.JLabel jLabelArea19;
	private javax.swing.JLabel jLabelArea4;
	private javax.swing.JLabel jLabelArea5;
	private javax.swing.JLabel jLabelArea6;
	private javax.swing.JLabel jLabelArea7;
	private javax.swing.JLabel jLabelArea8;
	private javax.swing.JLabel jLabelArea9;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	/**
	 * Free text stored under TIME_LABEL. It is enabled and disabled together with the font button.
	 */
	private javax.swing.JTextField labelText1;
}
