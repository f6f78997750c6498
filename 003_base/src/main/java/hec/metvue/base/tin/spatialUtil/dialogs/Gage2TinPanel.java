/*
 * Lays out a Swing form where a user picks a control file, optional DSS input and output files, a
 * grid type, a start and end time, whether gage data is extrapolated past the gage perimeter, and
 * whether to log to a file. The constructor builds and arranges every component in initComponents,
 * then swaps the grid-type combo's model for a "Use Control File" entry followed by each GridType
 * name. Callers move values in and out through the public getter and setter pairs, which read and
 * write the components directly. Button and focus events reach the private handlers through small
 * package-private listener classes and the static dispatch methods at the end. All four browse
 * handlers share one static last-directory field, so every instance starts its file chooser where
 * the last chooser left off.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import hec.metvue.util.gui.wrappers.MilitaryDateTimeField;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions.GridType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;

/**
 * 
 * Panel for entering the control file, DSS files, grid type, time window,
 * extrapolation and logging options of a gage-to-TIN run
 */
public class Gage2TinPanel extends javax.swing.JPanel {
	/**
	 * Shared by all instances and by all four browse handlers. It is null until the first chooser
	 * closes, and from then on it holds that chooser's current directory, even when the user
	 * cancelled.
	 */
	private static File _lastDirectory = null;

	/** Creates new form Gage2TinPanel */
	public Gage2TinPanel() {
		// Must come first, because it creates jComboBoxGridType, whose model is replaced below.
		initComponents();
		IGage2TinOptions.GridType[] types = IGage2TinOptions.GridType .values();
		// One extra slot holds the leading entry. For example, an enum with three constants gives
		// an array of four, with index 0 holding "Use Control File".
		final String[] typeNames = new String[types.length + 1];
		typeNames[0] = "Use Control File";
		for (int idx = 0; idx < types.length; idx++) {
			// Shifted by one so that the constants follow the leading entry. getGridType turns
			// this text back into a constant with GridType.valueOf, and setGridType selects it by
			// toString.
			typeNames[idx+1] = types[idx].toString();
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel(typeNames);
		// A DefaultComboBoxModel built from an array selects its first item, so a new panel shows
		// "Use Control File", which getGridType reports as null.
		jComboBoxGridType.setModel(model);
	}

	/**
	 * Enables or disables the log level combo, the log file field and the log browse button
	 * together so they match the checkbox. It runs only through onUseLogfileToggled.
	 */
	private void updateLogfileControls() {
		jTextFieldLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
		jComboBoxLogLevel.setEnabled(jCheckBoxUseLogfile.isSelected());
		jButtonBrowseForLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
	}

	/**
	 * Creates every component, sets its text and tooltip, attaches the forwarding listeners and
	 * builds the GroupLayout. The grid-type combo keeps an empty model here until the constructor
	 * fills it.
	 */
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jTextFieldControlFile = new javax.swing.JTextField();
		jLabelControlFile = new javax.swing.JLabel();
		jButtonControlFile = new javax.swing.JButton();
		jLabelDssInput = new javax.swing.JLabel();
		jTextFieldDssInput = new javax.swing.JTextField();
		jButtonDssInput = new javax.swing.JButton();
		jLabelDssOutput = new javax.swing.JLabel();
		jTextFieldDssOutput = new javax.swing.JTextField();
		jButtonDssOutput = new javax.swing.JButton();
		jCheckBoxUseLogfile = new javax.swing.JCheckBox();
		jComboBoxLogLevel = new javax.swing.JComboBox();
		jTextFieldLogfile = new javax.swing.JTextField();
		jButtonBrowseForLogfile = new javax.swing.JButton();
		jRadioButtonInterpolate = new javax.swing.JRadioButton();
		jRadioButtonExtrapolate = new javax.swing.JRadioButton();
		// Both date fields are built with the JVM's default time zone.
		militaryDateTimeFieldStartTime = new MilitaryDateTimeField (TimeZone.getDefault());
		militaryDateTimeFieldEndTime = new MilitaryDateTimeField (TimeZone.getDefault());
		jLabelStartTime = new javax.swing.JLabel();
		jLabelEndTime = new javax.swing.JLabel();
		jLabelGridtype = new javax.swing.JLabel();
		jComboBoxGridType = new javax.swing.JComboBox<String>();

		jTextFieldControlFile.setToolTipText("This specifies the GageInterp control file. It is required.");
		// Focus loss reaches onControlFileFocusLost through ControlFileFocusListener and
		// dispatchControlFileFocusLost.
		jTextFieldControlFile.addFocusListener(new ControlFileFocusListener(this));

		jLabelControlFile.setText("Control File:");

		jButtonControlFile.setText("Browse...");
		// Clicks run browseControlFile by way of ControlFileBrowseListener and
		// dispatchBrowseControlFile.
		jButtonControlFile.addActionListener(new ControlFileBrowseListener(this));

		jLabelDssInput.setText("DSS Input File:");
		jLabelDssInput.setToolTipText( 
				"<html>Location of hyetographs (or temperature)<br>"
						+ "gages specifed in control file<br>"
						+ "Leave blank to use file specified in control file</html>");
		jTextFieldDssInput.setToolTipText( 
				"<html>DSS file containing the hyetographs (or temperature)<br>"
						+ "gages specifed in the control file<br>"
						+ "Optional - uses value specified in control file by default</html>");
		// Focus loss reaches onDssInputFocusLost through DssInputFocusListener.
		jTextFieldDssInput.addFocusListener(new DssInputFocusListener(this));

		jButtonDssInput.setText("Browse...");
		// Clicks run browseDssInput through DssInputBrowseListener.
		jButtonDssInput.addActionListener(new DssInputBrowseListener(this));

		jLabelDssOutput.setText("Output File:");
		jLabelDssOutput.setToolTipText(
				"<html>Location to place generated TINs/Grids<br>"
						+ "Leave blank to use file specified in control file</html>");
		jTextFieldDssOutput.setToolTipText(
				"<html>This specifies the file to place generated TINs/Grids in.<br>\n"
						+ "If the file is a normal filename it is assumed to be a DSS file<br>\n"
						+ "If the file contains a date mask then it is assumed to be a pattern<br>\n" 
						+ "for a normal file. Only irregular TINs or HRAP grids can be stored<br>\n"
						+ "in a normal file. Only HRAP or SHG grids can be stored in DSS<br>\n" 
						+ "Optional - uses value specified in control file by default\n</html>");
		jButtonDssOutput.setText("Browse...");
		// Clicks run browseDssOutput through DssOutputBrowseListener.
		jButtonDssOutput.addActionListener(new DssOutputBrowseListener(this));

		jCheckBoxUseLogfile.setText("Log results to file");
		jCheckBoxUseLogfile
		.setToolTipText("Set this to create a logfile for the results.");
		// Each user toggle runs updateLogfileControls through UseLogfileListener and
		// onUseLogfileToggled.
		jCheckBoxUseLogfile
		.addActionListener(new UseLogfileListener(
				this));

		// getLogLevel compares these three labels in lower case, while setLogLevel selects them by
		// exact text, so renaming a label means changing both methods.
		jComboBoxLogLevel.setModel(new javax.swing.DefaultComboBoxModel(
				new String[] { "Normal", "Detailed", "Debug" }));
		jComboBoxLogLevel
		.setToolTipText("This sets the level of detail to output to the logfile.");

		jButtonBrowseForLogfile.setText("Browse...");
		// Clicks run browseLogfile through LogfileBrowseListener.
		jButtonBrowseForLogfile
		.addActionListener(new LogfileBrowseListener(
				this));

		// With both radio buttons in one group, at most one can be selected. Neither is selected
		// until setGageDataExtrapolated runs or the user picks one.
		buttonGroup1.add(jRadioButtonInterpolate);
		jRadioButtonInterpolate.setText("Set area outside gage perimeter to undefined");
		jRadioButtonInterpolate.setToolTipText( 
				"<html>Selectinig this will cause the application to set the grid cells "
				+ "outside of the gage perimeter to 'out of bounds'<br>"
				+ "The gage perimeter is a synonym for the convex hull of the TIN formed by interconnecting the gages."
				+ "</html>");

		buttonGroup1.add(jRadioButtonExtrapolate);
		jRadioButtonExtrapolate.setText("Extrapolate gage data outside of gage perimeter");
		jRadioButtonExtrapolate.setToolTipText( 
				"<html>Selectinig this will cause the application to extrapolate nearest gage values<br>"
				+ "to populate the entire requested grid."
				+ "</html>");
		
		militaryDateTimeFieldStartTime.setText("militaryDateTimeField1");
		militaryDateTimeFieldStartTime.setToolTipText(
				"<html>Format: <b>ddMMMyyyy HHmm</b><br>"
						+ "Optional - uses value specified in control file by default</html>");

		militaryDateTimeFieldEndTime.setText("militaryDateTimeField2");
		militaryDateTimeFieldEndTime.setToolTipText(
				"<html>Format: <b>ddMMMyyyy HHmm</b><br>"
						+ "Optional - uses value specified in control file by default</html>");

		jLabelStartTime.setText("Start Time:");
		
		jLabelEndTime.setText("End Time:");
		
		jLabelGridtype.setText("Grid Type:");

		
		// In the horizontal layout the log row spans the full width. Below it, the radio buttons
		// are indented by a container gap, and a label column sits before a field column, with the
		// Browse buttons to the right. Grid type and start time share one column, followed by the
		// end-time label and field. Preferred widths are fixed: 220 for the three file fields, 135
		// for the log field, 83 for the control Browse button and 124 for the end-time field.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(jCheckBoxUseLogfile)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jComboBoxLogLevel, 
							GroupLayout.PREFERRED_SIZE, 
							GroupLayout.DEFAULT_SIZE, 
							GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jTextFieldLogfile, 
							GroupLayout.PREFERRED_SIZE, 
							135, 
							GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jButtonBrowseForLogfile)
					.addGap(0, 0, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addContainerGap()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jRadioButtonInterpolate)
								.addComponent(jRadioButtonExtrapolate)))
						.addGroup(layout.createSequentialGroup()
							.addGap(10, 10, 10)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(jLabelControlFile, 
											javax.swing.GroupLayout.Alignment.TRAILING)
									.addComponent(jLabelDssInput, 
											javax.swing.GroupLayout.Alignment.TRAILING)
									.addComponent(jLabelDssOutput, 
											javax.swing.GroupLayout.Alignment.TRAILING)
									.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, 
											layout.createParallelGroup(GroupLayout.Alignment.LEADING)
											.addComponent(jLabelGridtype)
											.addComponent(jLabelStartTime)))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jTextFieldControlFile, 
												GroupLayout.PREFERRED_SIZE, 
												220, 
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jTextFieldDssInput, 
												GroupLayout.PREFERRED_SIZE, 
												220, 
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jTextFieldDssOutput, 
												GroupLayout.PREFERRED_SIZE, 
												220, 
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jButtonDssInput, 
												GroupLayout.DEFAULT_SIZE, 
												GroupLayout.DEFAULT_SIZE, 
												Short.MAX_VALUE)
										.addComponent(jButtonDssOutput)
										.addComponent(jButtonControlFile, 
												GroupLayout.PREFERRED_SIZE, 
												83, 
												GroupLayout.PREFERRED_SIZE)))
							.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
										.addComponent(jComboBoxGridType, GroupLayout.Alignment.LEADING, 0, 
												GroupLayout.DEFAULT_SIZE, 
												Short.MAX_VALUE)
										.addComponent(militaryDateTimeFieldStartTime, GroupLayout.Alignment.LEADING, 
												GroupLayout.DEFAULT_SIZE, 
												GroupLayout.DEFAULT_SIZE, 
												Short.MAX_VALUE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabelEndTime)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(militaryDateTimeFieldEndTime, 
										GroupLayout.PREFERRED_SIZE, 
										124, 
										GroupLayout.PREFERRED_SIZE)))))
					.addContainerGap(18, Short.MAX_VALUE)));
		// Makes the four Browse buttons one width, the largest preferred width among them, so the
		// 83 hint on the control-file button can be widened.
		layout.linkSize(SwingConstants.HORIZONTAL, 
				new Component[] {jButtonBrowseForLogfile, jButtonControlFile, jButtonDssInput, jButtonDssOutput });
		// In the vertical layout, from top to bottom: control file, DSS input, output file, grid
		// type, start and end time on one baseline row, the extrapolate radio, the interpolate
		// radio, then the log row. The last gap takes up any extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jTextFieldControlFile, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabelControlFile)
						.addComponent(jButtonControlFile))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jTextFieldDssInput, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabelDssInput)
						.addComponent(jButtonDssInput))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jTextFieldDssOutput, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabelDssOutput)
						.addComponent(jButtonDssOutput))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelGridtype)
						.addComponent(jComboBoxGridType, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelStartTime)
						.addComponent(militaryDateTimeFieldStartTime, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabelEndTime)
						.addComponent(militaryDateTimeFieldEndTime, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jRadioButtonExtrapolate)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jRadioButtonInterpolate)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jCheckBoxUseLogfile)
						.addComponent(jTextFieldLogfile, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jButtonBrowseForLogfile)
						.addComponent(jComboBoxLogLevel, 
								GroupLayout.PREFERRED_SIZE, 
								GroupLayout.DEFAULT_SIZE, 
								GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * The event itself is ignored; only the checkbox's current state counts.
	 */
	private void onUseLogfileToggled(ActionEvent evt) {
		updateLogfileControls();
	}

	/**
	 * Opens a single-selection chooser seeded from the log file field. If the user approves, the
	 * chosen file's absolute path goes into the field, and the chooser's directory is kept for the
	 * next browse.
	 */
	private void browseLogfile(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);

		try {
			// A blank field, or a path that does not exist, falls back to the shared last
			// directory. When that is still null, the chooser keeps its own starting directory.
			File currentLogfile = new File(jTextFieldLogfile.getText().trim());
			if (currentLogfile.exists()) {
				chooser.setSelectedFile(currentLogfile);
			} else if (_lastDirectory != null) {
				chooser.setCurrentDirectory(_lastDirectory);
			}
		} catch (Exception x) {
			// ignore; the chooser opens with its defaults
		}

		// showDialog blocks until the chooser closes. Only APPROVE_OPTION changes the field;
		// cancel or an error leaves the text as it was.
		if (JFileChooser.APPROVE_OPTION == chooser
				.showDialog(this, "Select log file")) {
			File selectedFile = chooser.getSelectedFile();
			jTextFieldLogfile.setText(selectedFile.getAbsolutePath());
		}
		// Runs whatever the result, so even a cancelled chooser moves the shared directory for the
		// next browse from any of the four fields.
		_lastDirectory = chooser.getCurrentDirectory();
	}

	private void onControlFileFocusLost(FocusEvent evt) {
	}

	/**
	 * The same steps as browseLogfile, applied to the control file field with its own dialog
	 * title.
	 */
	private void browseControlFile(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		
		try {
			// trim strips surrounding spaces, so a padded path can still match an existing file
			// and be preselected.
			File currentLogfile = new File( jTextFieldControlFile.getText().trim() );
			if ( currentLogfile.exists() ) {
				chooser.setSelectedFile(currentLogfile);
			} else if ( _lastDirectory != null ) {
				chooser.setCurrentDirectory(_lastDirectory);
			}
		} catch (Exception x) {
			// ignore; the chooser opens with its defaults
		}

		if (JFileChooser.APPROVE_OPTION == 
				chooser.showDialog(this, "Select Gage Interp control file")) {
			File selectedFile = chooser.getSelectedFile();
			jTextFieldControlFile.setText(selectedFile.getAbsolutePath());
		}
		_lastDirectory = chooser.getCurrentDirectory();
		}

	private void onDssInputFocusLost(FocusEvent evt) {
	}

	/**
	 * The same seeding and approval steps for the DSS input field, which ends up holding an
	 * absolute path.
	 */
	private void browseDssInput(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		
		try {
			File currentLogfile = new File( jTextFieldDssInput.getText().trim() );
			if ( currentLogfile.exists() ) {
				chooser.setSelectedFile(currentLogfile);
			} else if ( _lastDirectory != null ) {
				chooser.setCurrentDirectory(_lastDirectory);
			}
		} catch (Exception x) {
			// ignore; the chooser opens with its defaults
		}

		if (JFileChooser.APPROVE_OPTION == 
				chooser.showDialog(this, "Select DSS input file")) {
			File selectedFile = chooser.getSelectedFile();
			jTextFieldDssInput.setText(selectedFile.getAbsolutePath());
		}
		_lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * The same steps for the output field. A typed name that does not exist yet is not
	 * preselected, and the chooser opens in the shared last directory instead.
	 */
	private void browseDssOutput(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		
		try {
			File currentLogfile = new File( jTextFieldDssOutput.getText().trim() );
			if ( currentLogfile.exists() ) {
				chooser.setSelectedFile(currentLogfile);
			} else if ( _lastDirectory != null ) {
				chooser.setCurrentDirectory(_lastDirectory);
			}
		} catch (Exception x) {
			// ignore; the chooser opens with its defaults
		}

		if (JFileChooser.APPROVE_OPTION == 
				chooser.showDialog(this, "Select DSS output file")) {
			File selectedFile = chooser.getSelectedFile();
			jTextFieldDssOutput.setText(selectedFile.getAbsolutePath());
		}
		// Kept after every close, as in the other browse handlers.
		_lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * These components are created by initComponents and are all non-null once the constructor
	 * returns. The accessors below read them directly, with no cached copies.
	 */
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JButton jButtonBrowseForLogfile;
	private javax.swing.JButton jButtonControlFile;
	private javax.swing.JButton jButtonDssInput;
	private javax.swing.JButton jButtonDssOutput;
	private javax.swing.JCheckBox jCheckBoxUseLogfile;
	private javax.swing.JComboBox<String> jComboBoxGridType;
	private javax.swing.JComboBox jComboBoxLogLevel;
	private javax.swing.JLabel jLabelControlFile;
	private javax.swing.JLabel jLabelDssInput;
	private javax.swing.JLabel jLabelDssOutput;
	private javax.swing.JLabel jLabelEndTime;
	private javax.swing.JLabel jLabelGridtype;
	private javax.swing.JLabel jLabelStartTime;
	private javax.swing.JRadioButton jRadioButtonExtrapolate;
	private javax.swing.JRadioButton jRadioButtonInterpolate;
	private javax.swing.JTextField jTextFieldControlFile;
	private javax.swing.JTextField jTextFieldDssInput;
	private javax.swing.JTextField jTextFieldDssOutput;
	private javax.swing.JTextField jTextFieldLogfile;
	private MilitaryDateTimeField militaryDateTimeFieldEndTime;
	private MilitaryDateTimeField militaryDateTimeFieldStartTime;


	/**
	 * Reports only the checkbox. The log file name and level getters return their values whether
	 * or not it is checked.
	 */
	public boolean isUseLogfile() {
		return jCheckBoxUseLogfile.isSelected();
	}

	/**
	 * Changes only the checkbox. setSelected fires no ActionEvent, so updateLogfileControls is not
	 * run by this call.
	 */
	public void setUseLogfile(boolean selected) {
		jCheckBoxUseLogfile.setSelected(selected);
	}

	/**
	 * Maps the selected label, in lower case, to a logging Level: Detailed becomes FINE, Debug
	 * becomes FINEST, and Normal or any other text becomes INFO.
	 */
	public Level getLogLevel() {
		Level level;
		switch (jComboBoxLogLevel.getSelectedItem().toString().toLowerCase()) {
		case "detailed":
			level = Level.FINE;
			break;
		case "debug":
			level = Level.FINEST;
			break;
		// Because default comes before case "normal" and falls through into it, an unmatched label
		// also yields INFO.
		default:
		case "normal":
			level = Level.INFO;
		}
		return level;
	}

	/**
	 * Chooses the entry by comparing int values, where FINEST is 300, FINE is 500 and INFO is 800.
	 * For example, FINER (400) fails the first test and lands on Detailed, CONFIG (700) lands on
	 * Normal, and ALL lands on Debug.
	 */
	public void setLogLevel(Level level) {
		if (level.intValue() <= Level.FINEST.intValue()){
			jComboBoxLogLevel.setSelectedItem("Debug");
		} else if (level.intValue() <= Level.FINE.intValue()){
			jComboBoxLogLevel.setSelectedItem("Detailed");
		} else if (level.intValue() <= Level.INFO.intValue()){
			// A level above INFO, such as WARNING (900), matches no branch and leaves the
			// selection unchanged. A null level throws NullPointerException at intValue.
			jComboBoxLogLevel.setSelectedItem("Normal");
		}
	}

	/**
	 * Returns false when the interpolate radio is selected, and also when neither radio has been
	 * selected yet.
	 */
	public boolean isGageDataExtrapolated() {
		return jRadioButtonExtrapolate.isSelected();
	}

	/**
	 * Selecting either button clears the other through buttonGroup1, so passing false always
	 * leaves interpolate selected.
	 */
	public void setGageDataExtrapolated(boolean extrapolated) {
		if (extrapolated) {
			jRadioButtonExtrapolate.setSelected(true);
		} else {
			jRadioButtonInterpolate.setSelected(true);
		}
	}

	/**
	 * Returns the raw text, untrimmed and possibly empty; only the browse handlers trim it.
	 */
	public String getControlFilename() {
		return jTextFieldControlFile.getText();
	}

	public void setControlFilename(String filename) {
	    jTextFieldControlFile.setText(filename);
	}

	/**
	 * An empty result means the field was left blank, which the field's tooltip says falls back to
	 * the control file's value.
	 */
	public String getDssInputFilename() {
		return jTextFieldDssInput.getText();
	}

	public void setDssInputFilename(String filename) {
	    jTextFieldDssInput.setText(filename);
	}

	public String getDssOutputFilename() {
		return jTextFieldDssOutput.getText();
	}

	public void setDssOutputFilename(String filename) {
	    jTextFieldDssOutput.setText(filename);
	}

	/**
	 * null selects index 0, the "Use Control File" entry, so setGridType(null) reads back from
	 * getGridType as null.
	 */
	public void setGridType (GridType type) {
		if (type == null) {
			jComboBoxGridType.setSelectedIndex(0);
		} else {
			// Matches on the constant's toString text, the same text the constructor placed in the
			// list.
			jComboBoxGridType.setSelectedItem(type.toString());
		}
	}
	
	/**
	 * Turns the selected text back into a constant with GridType.valueOf. "Use Control File" is
	 * not a constant name, so valueOf throws IllegalArgumentException and the method returns null.
	 * It also returns null when nothing is selected, because valueOf(null) throws
	 * NullPointerException.
	 */
	public GridType getGridType () {
		String selectedItem = (String) jComboBoxGridType.getSelectedItem();
		GridType type;
		try {
			type = GridType.valueOf(selectedItem);
		}
		catch (Exception x) {
			type = null;
		}
		return type;
	}
	
	public String getLogfileName() {
		return jTextFieldLogfile.getText();
	}

	public void setLogfileName(String filename) {
		jTextFieldLogfile.setText(filename);
	}

	/**
	 * Returns whatever the field's getDate yields, without checking it against the start time.
	 */
	public Date getEndTime() {
		return militaryDateTimeFieldEndTime.getDate();
	}

	/**
	 * A null date is ignored, and the field keeps its current value.
	 */
	public void setEndTime(Date date) {
		if (date != null) {
			militaryDateTimeFieldEndTime.setDate(date);
		}
	}

	public Date getStartTime() {
		return militaryDateTimeFieldStartTime.getDate();
	}

	/**
	 * Follows the same null rule as setEndTime.
	 */
	public void setStartTime(Date date) {
		if (date != null) {
			militaryDateTimeFieldStartTime.setDate(date);
		}
	}

	// Entry points for the listener classes, which cannot reach the private handlers
	static void dispatchControlFileFocusLost(Gage2TinPanel panel, FocusEvent evt) {
		panel.onControlFileFocusLost(evt);
	}

	static void dispatchBrowseControlFile(Gage2TinPanel panel, ActionEvent evt) {
		panel.browseControlFile(evt);
	}

	static void dispatchDssInputFocusLost(Gage2TinPanel panel, FocusEvent evt) {
		panel.onDssInputFocusLost(evt);
	}

	static void dispatchBrowseDssInput(Gage2TinPanel panel, ActionEvent evt) {
		panel.browseDssInput(evt);
	}

	static void dispatchBrowseDssOutput(Gage2TinPanel panel, ActionEvent evt) {
		panel.browseDssOutput(evt);
	}

	/**
	 * This is the path by which UseLogfileListener reaches updateLogfileControls.
	 */
	static void dispatchUseLogfileToggled(Gage2TinPanel panel, ActionEvent evt) {
		panel.onUseLogfileToggled(evt);
	}

	/**
	 * LogfileBrowseListener's route to browseLogfile.
	 */
	static void dispatchBrowseLogfile(Gage2TinPanel panel, ActionEvent evt) {
		panel.browseLogfile(evt);
	}
}
