/*
 * A Swing form that edits a GageInterpSettings object and shows, in a feedback table, which output
 * time steps a run would compute. When the control file, output file, recompute mode or a date
 * panel changes, processControlFile builds a fresh settings object from the panel's settings,
 * writes the form into it, parses the control file into a Gage2Tin, keeps that result in
 * _currentGage2Tin, and redraws the table and the enabled states from it. runJob follows the same
 * path quietly with a private logger, runs the Gage2Tin in a ProgressDialog, and only on success
 * writes the form into the panel's own settings. The _last* fields hold the text last processed,
 * so focus-lost handlers reparse only on a real change. _forceProcessControlFile hands a pending
 * reparse to a Browse button, and _initializing blocks parsing while the constructor fills the
 * form. Static accessors at the end let the separate listener classes reach the private handlers
 * and state.
 */
package hec.metvue.ioprovider.gageinterp;

import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.base.tin.spatialUtil.Gage2Tin.RecomputeOptimizingType;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.util.gui.DateAndTimespanPanel;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.gui.OutputCardLayout;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions.GridType;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.LogFileUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * This is the UI responsible for prompting the user for the settings
 * needed to execute the GageInterp IO provider.
 */
public class GageInterpPanel extends javax.swing.JPanel implements PropertyChangeListener {
	/**
	 * Result of the most recent processControlFile call, read by populateFeedbackTable and
	 * updateEnabledState. It is reset to null at the start of each call, so it stays null when
	 * parsing throws or is skipped during construction, and runJob nulls it again when it
	 * finishes.
	 */
	Gage2Tin _currentGage2Tin = null;
        /**
         * Reference date for resolving relative begin and end dates in the settings and the parse.
         * It defaults to construction time, and the three-argument constructor replaces it.
         */
        Date _sentinalDate = new Date();
	/**
	 * Trimmed control file text at the last reparse. onControlFileFocusLost compares against it to
	 * skip unchanged text, and populateFields and updateEnabledState use its folder as the base
	 * for relative paths.
	 */
	private String _lastControlFile = null;
	/**
	 * Trimmed DSS output override text at the last reparse; onDssOutputFocusLost reparses only
	 * when the field no longer matches it, ignoring case.
	 */
	private String _lastOutputDssFile = null;
	/**
	 * Filename pattern last seen, set in populateFields and read or replaced by the listener
	 * classes through getLastOutputFileMask and setLastOutputFileMask.
	 */
	private String _lastOutputFileMask = null;
        /**
         * Static, so every panel instance shares it: the folder the last file chooser ended in,
         * used as the chooser's start when the field's own path gives no existing file or folder.
         * It is updated even when the chooser is cancelled.
         */
        private static File _lastDirectory = null;
	// The settings object being edited or created by this calling panel/dialog
	private GageInterpSettings _gageInterpProviderSettings ;
	/**
	 * Time zone handed to both date panels; it must be set before initComponents because the
	 * panels are constructed there with it.
	 */
	private final TimeZone _tzForDisplay; 
	
        /**
         * True only while the constructor runs. processControlFile returns null at once while it
         * is set, so listeners fired by populateFields do not parse half-filled settings.
         */
        private boolean _initializing= false; 
        /**
         * Set when focus leaves the control file or DSS output field for that field's Browse
         * button, deferring the reparse to the browse handler. processControlFile clears it on
         * entry, which is what keeps a browse from parsing twice.
         */
        private boolean _forceProcessControlFile = false; 
        /**
         * Makes the row-limit warning in populateFeedbackTable appear at most once for the life of
         * this panel.
         */
        private boolean _truncatedTableWarningShown = false; 
	/**
	 * Gates the timespan error dialog in processControlFile: it starts true so the first error
	 * shows, is cleared when a timespan error is shown, and is set again by each focus change
	 * reported by a date panel.
	 */
	private boolean _timeControlLostFocus = true; 

	/**
	 * Builds the components only; with null settings the constructor returns before the output
	 * cards are rebuilt and fields are populated.
	 */
	public GageInterpPanel() 
	{
		this(null, null);
	}

	/**
	 * Uses the current time as the reference date for relative begin and end dates.
	 */
	public GageInterpPanel(GageInterpSettings pgis, TimeZone tz)
	{
		this(pgis,new Date(), tz);
	}

	public GageInterpPanel(GageInterpSettings pgis, Date sentinalDate, TimeZone tz)
	{
		// The try/finally guarantees _initializing is cleared even on the early return for null
		// settings or on an exception from populateFields.
		try{
			_initializing = true;
			_gageInterpProviderSettings = pgis;
			_sentinalDate = sentinalDate;
			// Assigned before initComponents, because the date panels created there read this
			// final field.
			_tzForDisplay = (tz == null) ? TimeZone.getDefault() : tz;
			initComponents();
			// Build the OutputPanel card layout
			if (null == _gageInterpProviderSettings)
				return;
			// initComponents added both output panels without card names; they are removed so they
			// can be re-added under the OutputTarget names, which updateEnabledState passes to
			// CardLayout.show.
			jPanelOutputOverride.remove(this.jPanelOutputfilePatternControl);
			jPanelOutputOverride.remove(this.jPanelDssOutputfileControl);
			jPanelOutputOverride.setLayout(new OutputCardLayout()); // This is used to ensure only one output panel is visisble at a time
			// The filename pattern control is rebuilt with a span from the reference date to one
			// day later: 1000*60*60*24 = 86,400,000 ms, which fits an int without overflow.
			Date begDate = sentinalDate;
			Date endDate = new Date(begDate.getTime()+(1000*60*60*24));
			// Replaces the placeholder instance made in initComponents, so the field now refers to
			// this new control; the old one was removed just above.
			jPanelOutputfilePatternControl = new TinFileSaveProj(_gageInterpProviderSettings.getFilePatternOutputOverride(),begDate,endDate);
			jPanelOutputOverride.add(jPanelDssOutputfileControl, Gage2Tin.OutputTarget.dss.name());
			jPanelOutputOverride.add(jPanelOutputfilePatternControl, Gage2Tin.OutputTarget.file.name());
			jPanelOutputOverride.invalidate();
			// The focus listener is attached to the replacement control's text field, since the
			// placeholder instance is no longer in the form.
			jPanelOutputfilePatternControl.jTextFieldFilenamePattern.addFocusListener(new FilenamePatternFocusListener(this));
			// Runs while _initializing is still true, so change events from filling the form do
			// not trigger a parse.
			populateFields();
			// Registered only after populateFields, so setting the initial dates does not reach
			// propertyChange; removeListeners detaches both again.
			dateAndTimespanPanelStart.addPropertyChangeListener(this);
			dateAndTimespanPanelEnd.addPropertyChangeListener(this);
		}
		finally{
			_initializing=false;
		}
	}

	/**
	 * removeListeners - removes listeners from app logic controls within UI
	 */
	public void removeListeners() {
		// Detaches only the date panel listeners added by the constructor; the listeners on
		// buttons and text fields stay attached.
		dateAndTimespanPanelStart.removePropertyChangeListener(this);
		dateAndTimespanPanelEnd.removePropertyChangeListener(this);
	}

	/**
	 * Processes the control file, showing errors only if a control file has been entered.
	 */
	void processControlFileIfPresent() {
		// An empty control file field gives showErrors false, so no message box appears, yet the
		// table and enabled states are still refreshed from the (likely failed) parse.
		processControlFile(jTextFieldControlFile.getText().trim().isEmpty()==false,true,null,null);
	}

	

	/**
	 * populateFields - initializes the UI form using the {@link GageInterpSettings} passed into this class
	 */
	private void populateFields() {
		// Relative DSS paths from the settings are shown resolved against the control file's
		// folder: control file /data/run/gi.ctl with input override met.dss shows
		// /data/run/met.dss. Absolute paths are shown as stored. If resolving throws, for example
		// for a null override or a control file with no parent folder, the raw stored value is
		// shown instead.
		try
		{
			jTextFieldControlFile.setText(_gageInterpProviderSettings.getControlFile());
			_lastControlFile = jTextFieldControlFile.getText().trim();
			try{
				if(!FileSystems.getDefault().getPath(_gageInterpProviderSettings.getDssInOverride()).isAbsolute()){
					File f = Paths.get(new File(_lastControlFile.trim()).getParentFile().toPath().toString(),_gageInterpProviderSettings.getDssInOverride()).toFile();
					jTextFieldDssInput.setText(f.getAbsolutePath());
				}else{
					jTextFieldDssInput.setText(_gageInterpProviderSettings.getDssInOverride());
				}
			}catch(Exception e){
				jTextFieldDssInput.setText(_gageInterpProviderSettings.getDssInOverride());
			}
			try{
				if(!FileSystems.getDefault().getPath(_gageInterpProviderSettings.getDssOutputFileOverride()).isAbsolute()){
					File f = Paths.get(new File(_lastControlFile.trim()).getParentFile().toPath().toString(), _gageInterpProviderSettings.getDssOutputFileOverride()).toFile();
					jTextFieldDssOutputFileOverride.setText(f.getAbsolutePath());			
				}else{
					jTextFieldDssOutputFileOverride.setText(_gageInterpProviderSettings.getDssOutputFileOverride());
				}
			}catch(Exception e){
				jTextFieldDssOutputFileOverride.setText(_gageInterpProviderSettings.getDssOutputFileOverride());
			}
			jPanelOutputfilePatternControl.setDefaultPattern(_gageInterpProviderSettings.getFilePatternOutputOverride());
			// These trimmed values become the baselines the focus-lost handlers compare against,
			// so reopening the panel does not count as a change.
			_lastOutputDssFile = jTextFieldDssOutputFileOverride.getText().trim();
			_lastOutputFileMask = jPanelOutputfilePatternControl.getFilenamePattern().trim();
			jCheckBoxOverrideTimes.setSelected(_gageInterpProviderSettings.isOverrideTimes());
			dateAndTimespanPanelStart.setDateLabel("Start date:");
			// Both the relative flag and the explicit date and offset are loaded, so switching
			// modes in a date panel finds a value already present.
			dateAndTimespanPanelStart.setDateRelative(_gageInterpProviderSettings.isBegDateRelative());
			dateAndTimespanPanelStart.setExplicitDate(_gageInterpProviderSettings.getBegDate(this._sentinalDate));
			dateAndTimespanPanelStart.setRelativeDateOffset(_gageInterpProviderSettings.getRelativeBegDateMs());
			dateAndTimespanPanelEnd.setDateLabel("End date:");
			dateAndTimespanPanelEnd.setDateRelative(_gageInterpProviderSettings.isEndDateRelative());
			dateAndTimespanPanelEnd.setExplicitDate(_gageInterpProviderSettings.getEndDate(this._sentinalDate));
			dateAndTimespanPanelEnd.setRelativeDateOffset(_gageInterpProviderSettings.getRelativeEndDateMs());
			// The two extents radios are set as complements, so exactly one of them is selected.
			jRadioButtonExtrapolate.setSelected(_gageInterpProviderSettings.isExtrapolateOutsideConvexHull());
			jRadioButtonInterpolate.setSelected(!_gageInterpProviderSettings.isExtrapolateOutsideConvexHull());
			// At most one recompute radio matches the stored type; a type outside these four
			// leaves none selected, which updateSettingsFromForm later reads back as RecomputeAll.
			jRadioButtonComputeMissingOnly.setSelected(_gageInterpProviderSettings.getRecomputeType() == RecomputeOptimizingType.RecomputeMissingOnly);
			jRadioButtonComputeEndOfTimespanMissingOnly.setSelected(_gageInterpProviderSettings.getRecomputeType() == RecomputeOptimizingType.RecomputeEndOfTimespanMissingOnly);
			jRadioButtonComputeMissingAndStale.setSelected(_gageInterpProviderSettings.getRecomputeType() == RecomputeOptimizingType.RecomputeEndOfTimespanMissingAndStale);
			jRadioButtonComputeAll.setSelected(_gageInterpProviderSettings.getRecomputeType() == RecomputeOptimizingType.RecomputeAll);
			jCheckBoxUseLogfile.setSelected(_gageInterpProviderSettings.isUseLogFile());
			// Log levels map by threshold: INFO (800) and above is Normal, FINE (500) up to 799 is
			// Detailed, and FINEST (300) up to 499 is Debug, so FINER (400) shows as Debug. Below
			// 300 nothing is selected here and the combo keeps its first item, Normal.
			if (_gageInterpProviderSettings.getLogLevel().intValue() >= Level.INFO.intValue())
				jComboBoxLogLevel.setSelectedItem("Normal");
			else if (_gageInterpProviderSettings.getLogLevel().intValue() >= Level.FINE.intValue())
				jComboBoxLogLevel.setSelectedItem("Detailed");
			else if (_gageInterpProviderSettings.getLogLevel().intValue() >= Level.FINEST.intValue())
				jComboBoxLogLevel.setSelectedItem("Debug");
			jTextFieldLogfile.setText(_gageInterpProviderSettings.getLogFile());
			
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Update all the enabled states of the UI controls based upon the current user options selected.
	 */
	private void updateEnabledState() {
		// Enabled states depend on whether the last parse produced a Gage2Tin; without one, the
		// option panels are disabled and the output card is left as it was.
		try
		{
			// Handle the edit control button
			jButtonEditControlFile.setVisible(false);
			if (!jTextFieldControlFile.getText().trim().isEmpty()) {
				File cf = new File(jTextFieldControlFile.getText().trim());
				jButtonEditControlFile.setEnabled(cf.exists());
			}
			// No parse result: the tooltip falls back to the help text and the four option panels
			// are cascade-disabled before returning.
			if (null == _currentGage2Tin) {
				jTextFieldControlFile.setToolTipText("This specifies the GageInterp control file. It is required.");
				ComponentUtilities.cascadeDisableChildComponents(jPanelExtents);
				ComponentUtilities.cascadeDisableChildComponents(jPanelLogging);
				ComponentUtilities.cascadeDisableChildComponents(jPanelRecomputeOptions);
				ComponentUtilities.cascadeDisableChildComponents(jPanelTimeFilters);
				return;
			}
			jTextFieldControlFile.setToolTipText(_currentGage2Tin.toHtmlString());
			// Automatically select the appropriate output display from the TINs grid type requested
			String outputType = _currentGage2Tin.getOutputTargetTypeBeforeOverride().name();
			switch (_currentGage2Tin.getOutputTargetTypeBeforeOverride()) {
			case dss:
			case file:
				break;
			default:
				if (_currentGage2Tin.getGridTypeBeforeOverride() == GridType.tin)
					outputType = Gage2Tin.OutputTarget.file.name();
				else
					outputType = Gage2Tin.OutputTarget.dss.name();
			}
			CardLayout layout = (CardLayout)jPanelOutputOverride.getLayout();
			layout.show(jPanelOutputOverride, outputType); // switch to the appropriate output panel
			// Walks up the parent chain to the enclosing Window and packs it, so the window
			// resizes to the card just shown; with no window ancestor nothing is packed.
			Component c = jPanelOutputOverride;
			while ((!(c instanceof Window)) && (c != null)){
				c = c.getParent();
			}
			if (c != null )((Window)c).pack();
			// Set the file pattern work folder to the control file folder
			if (_lastControlFile != null)
				try {
					Path cp = new File(_lastControlFile).getParentFile().getAbsoluteFile().toPath();
					jPanelOutputfilePatternControl.setParentPath(cp);
				}
				catch (Exception e) {
				}
			// Everything is enabled first, then the date panels and log controls are narrowed to
			// their checkboxes; reversing the order would re-enable them regardless of the boxes.
			ComponentUtilities.cascadeEnableChildComponents(this);
			ComponentUtilities.cascadeEnableChildComponents(this.dateAndTimespanPanelStart, jCheckBoxOverrideTimes.isSelected());
			ComponentUtilities.cascadeEnableChildComponents(this.dateAndTimespanPanelEnd, jCheckBoxOverrideTimes.isSelected());
			jTextFieldLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
			jComboBoxLogLevel.setEnabled(jCheckBoxUseLogfile.isSelected());
			jButtonBrowseForLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
			return;
		}
		finally
		{
		}
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {
		this.buttonGroup1 = new javax.swing.ButtonGroup();
		this.buttonGroup2 = new javax.swing.ButtonGroup();
		this.jTextFieldControlFile = new javax.swing.JTextField();
		this.jLabelControlFile = new javax.swing.JLabel();
		this.jButtonControlFile = new javax.swing.JButton();
		this.jLabelDssInput = new javax.swing.JLabel();
		this.jTextFieldDssInput = new javax.swing.JTextField();
		this.jPanelOutputOverride = new javax.swing.JPanel();
		this.jPanelDssOutputfileControl = new javax.swing.JPanel();
		this.jLabelDssOutput = new javax.swing.JLabel();
		this.jTextFieldDssOutputFileOverride = new javax.swing.JTextField();
		this.jButtonDssOutput = new javax.swing.JButton();
		// Placeholder only; when settings are supplied the constructor removes it and builds a new
		// TinFileSaveProj with the settings' pattern and dates.
		this.jPanelOutputfilePatternControl = new TinFileSaveProj();
		this.jButtonDssInput = new javax.swing.JButton();
		this.jPanelRecomputeOptions = new javax.swing.JPanel();
		this.jRadioButtonComputeMissingOnly = new javax.swing.JRadioButton();
		this.jRadioButtonComputeMissingAndStale = new javax.swing.JRadioButton();
		this.jRadioButtonComputeAll = new javax.swing.JRadioButton();
		this.jRadioButtonComputeEndOfTimespanMissingOnly = new javax.swing.JRadioButton();
		this.jPanelExtents = new javax.swing.JPanel();
		this.jRadioButtonExtrapolate = new javax.swing.JRadioButton();
		this.jRadioButtonInterpolate = new javax.swing.JRadioButton();
		this.jPanelTimeFilters = new javax.swing.JPanel();
		// Both date panels display times in _tzForDisplay, which is why that field is assigned
		// before initComponents runs.
		this.dateAndTimespanPanelEnd = new DateAndTimespanPanel(_tzForDisplay);
		this.dateAndTimespanPanelStart = new DateAndTimespanPanel(_tzForDisplay);
		this.jCheckBoxOverrideTimes = new javax.swing.JCheckBox();
		this.jScrollPane1 = new javax.swing.JScrollPane();
		this.feedbackTable = new FeedbackTable();
		this.jPanelLogging = new javax.swing.JPanel();
		this.jButtonBrowseForLogfile = new javax.swing.JButton();
		this.jTextFieldLogfile = new javax.swing.JTextField();
		this.jComboBoxLogLevel = new javax.swing.JComboBox<String>();
		this.jCheckBoxUseLogfile = new javax.swing.JCheckBox();
		this.jButtonEditControlFile = new javax.swing.JButton();

		this.jTextFieldControlFile.setToolTipText("This specifies the GageInterp control file. It is required.");
		this.jTextFieldControlFile.addFocusListener(new ControlFileFocusListener(this));

		this.jLabelControlFile.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		this.jLabelControlFile.setText("Control File:");

		this.jButtonControlFile.setText("Browse...");
		this.jButtonControlFile.addActionListener(new BrowseControlFileListener(this));

		this.jLabelDssInput.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		this.jLabelDssInput.setText("DSS Input File:");
		this.jLabelDssInput.setToolTipText("<html>Location of hyetographs (or temperature)<br>gages specifed in control file<br>Leave blank to use file specified in control file</html>");

		this.jTextFieldDssInput.setToolTipText("<html>Optional. Overrides the DSS input file specified in the GageInterp control file if specified.</html>");

		// The constructor later installs a second OutputCardLayout and re-adds the cards under
		// names, so the layout set here holds only the placeholder cards.
		this.jPanelOutputOverride.setLayout(new OutputCardLayout());

		// These component names match the OutputTarget names used as card names in the
		// constructor.
		this.jPanelDssOutputfileControl.setName("dss"); // NOI18N

		this.jLabelDssOutput.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		this.jLabelDssOutput.setText("DSS Output File:");
		this.jLabelDssOutput.setToolTipText("<html>Location to place generated TINs/Grids<br>Leave blank to use file specified in control file</html>");

		this.jTextFieldDssOutputFileOverride.setToolTipText("<html>Optional - Overrides the value specified in control file by default<br>\nThis specifies the file to place generated TINs/Grids in.<br>\nIf the file is a normal filename it is assumed to be a DSS file.<br>\nIf the file contains a date mask pattern then it is assumed to be<br>\nan output filemask for irregular TIN or HRAP grid storage.<br>\n</html>\n");
		this.jTextFieldDssOutputFileOverride.addFocusListener(new DssOutputFocusListener(this));

		this.jButtonDssOutput.setText("Browse...");
		this.jButtonDssOutput.addActionListener(new BrowseDssOutputListener(this));

		javax.swing.GroupLayout jPanelDssOutputfileControlLayout = new javax.swing.GroupLayout(this.jPanelDssOutputfileControl);
		this.jPanelDssOutputfileControl.setLayout(jPanelDssOutputfileControlLayout);
		jPanelDssOutputfileControlLayout.setHorizontalGroup(jPanelDssOutputfileControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelDssOutputfileControlLayout.createSequentialGroup().addContainerGap().addComponent(this.jLabelDssOutput).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jTextFieldDssOutputFileOverride,javax.swing.GroupLayout.DEFAULT_SIZE,271,Short.MAX_VALUE).addGap(72, 72, 72).addComponent(this.jButtonDssOutput,javax.swing.GroupLayout.PREFERRED_SIZE,88,javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
		jPanelDssOutputfileControlLayout.setVerticalGroup(jPanelDssOutputfileControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelDssOutputfileControlLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelDssOutputfileControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jTextFieldDssOutputFileOverride,javax.swing.GroupLayout.PREFERRED_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(this.jLabelDssOutput).addComponent(this.jButtonDssOutput)).addGap(0, 0, 0)));
		this.jPanelOutputOverride.add(this.jPanelDssOutputfileControl);

		this.jPanelOutputfilePatternControl.setName("file"); // NOI18N
		this.jPanelOutputOverride.add(this.jPanelOutputfilePatternControl);

		this.jButtonDssInput.setText("Browse...");
		this.jButtonDssInput.addActionListener(new BrowseDssInputListener(this));

		this.jPanelRecomputeOptions.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		// buttonGroup2 makes the four recompute radios mutually exclusive; buttonGroup1 does the
		// same for the two extents radios.
		this.buttonGroup2.add(this.jRadioButtonComputeMissingOnly);
		this.jRadioButtonComputeMissingOnly.setText("Compute missing time periods only");
		this.jRadioButtonComputeMissingOnly.setToolTipText("<html>The process inspects the expected output results and sets the<br>\nstart point for computations to the first missing time period found in the sequence.</html>");
		this.jRadioButtonComputeMissingOnly.addActionListener(new ComputeMissingOnlyListener(this));

		this.buttonGroup2.add(this.jRadioButtonComputeMissingAndStale);
		this.jRadioButtonComputeMissingAndStale.setText("Compute missing &/or stale time periods");
		this.jRadioButtonComputeMissingAndStale.setToolTipText("<html>The computation start point will be set to the earliest record that<br>\nis older than the control file. If no older records are found<br>\nthis option will behave exactly like the<br>\n'Compute end of timespan missing time periods only' option</html>");
		this.jRadioButtonComputeMissingAndStale.addActionListener(new ComputeMissingAndStaleListener(this));

		this.buttonGroup2.add(this.jRadioButtonComputeAll);
		this.jRadioButtonComputeAll.setText("Force recompute of entire timespan");
		this.jRadioButtonComputeAll.setToolTipText("<html>This option refreshes all the output regardless of whether it is stale or not</html>");
		this.jRadioButtonComputeAll.addActionListener(new ComputeAllListener(this));

		this.buttonGroup2.add(this.jRadioButtonComputeEndOfTimespanMissingOnly);
		this.jRadioButtonComputeEndOfTimespanMissingOnly.setText("Compute end of timespan missing time periods only");
		this.jRadioButtonComputeEndOfTimespanMissingOnly.setToolTipText("<html>The process inspects the expected output results and set the<br>\nstart point for computations to the missing time periods at the end of the sequence<br>\nMissing TINs prior to the last good record will NOT be recomputed.</html>");
		this.jRadioButtonComputeEndOfTimespanMissingOnly.addActionListener(new ComputeEndOfTimespanListener(this));

		javax.swing.GroupLayout jPanelRecomputeOptionsLayout = new javax.swing.GroupLayout(this.jPanelRecomputeOptions);
		this.jPanelRecomputeOptions.setLayout(jPanelRecomputeOptionsLayout);
		jPanelRecomputeOptionsLayout.setHorizontalGroup(jPanelRecomputeOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelRecomputeOptionsLayout.createSequentialGroup().addContainerGap().addGroup(jPanelRecomputeOptionsLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jRadioButtonComputeMissingOnly,javax.swing.GroupLayout.PREFERRED_SIZE,292,javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(this.jRadioButtonComputeEndOfTimespanMissingOnly,javax.swing.GroupLayout.PREFERRED_SIZE,292,javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelRecomputeOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jRadioButtonComputeMissingAndStale).addComponent(this.jRadioButtonComputeAll))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanelRecomputeOptionsLayout.setVerticalGroup(jPanelRecomputeOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelRecomputeOptionsLayout.createSequentialGroup().addGroup(jPanelRecomputeOptionsLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jRadioButtonComputeMissingOnly).addComponent(this.jRadioButtonComputeMissingAndStale)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelRecomputeOptionsLayout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jRadioButtonComputeEndOfTimespanMissingOnly).addComponent(this.jRadioButtonComputeAll))));

		this.jPanelExtents.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		this.buttonGroup1.add(this.jRadioButtonExtrapolate);
		this.jRadioButtonExtrapolate.setText("Extrapolate gage data outside of gage perimeter");
		this.jRadioButtonExtrapolate.setToolTipText("<html>\nSelecting this will cause the application to extrapolate gage values using<br>\nthe range setting specified in the GaegInterp control file to encompass a<br>\nlarger area than the convex hull formed by the actual hyetograph data point locations.\n</html>");

		this.buttonGroup1.add(this.jRadioButtonInterpolate);
		this.jRadioButtonInterpolate.setText("Set area outside gage perimeter to undefined");
		this.jRadioButtonInterpolate.setToolTipText("<html>Selecting this will cause the application to set the grid cells outside of the gage perimeter to 'out of bounds'<br>The gage perimeter is a synonym for the convex hull of the TIN formed by interconnecting the gages.</html>");

		javax.swing.GroupLayout jPanelExtentsLayout = new javax.swing.GroupLayout(this.jPanelExtents);
		this.jPanelExtents.setLayout(jPanelExtentsLayout);
		jPanelExtentsLayout.setHorizontalGroup(jPanelExtentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelExtentsLayout.createSequentialGroup().addContainerGap().addGroup(jPanelExtentsLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jRadioButtonExtrapolate).addComponent(this.jRadioButtonInterpolate)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanelExtentsLayout.setVerticalGroup(jPanelExtentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelExtentsLayout.createSequentialGroup().addComponent(this.jRadioButtonExtrapolate).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jRadioButtonInterpolate).addContainerGap()));

		this.jPanelTimeFilters.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		this.jCheckBoxOverrideTimes.setText("Override Times in GageInterp Control File");
		this.jCheckBoxOverrideTimes.addActionListener(new OverrideTimesListener(this));

		javax.swing.GroupLayout jPanelTimeFiltersLayout = new javax.swing.GroupLayout(this.jPanelTimeFilters);
		this.jPanelTimeFilters.setLayout(jPanelTimeFiltersLayout);
		jPanelTimeFiltersLayout.setHorizontalGroup(jPanelTimeFiltersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTimeFiltersLayout.createSequentialGroup().addContainerGap().addGroup(jPanelTimeFiltersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addGroup(javax.swing.GroupLayout.Alignment.LEADING,
				jPanelTimeFiltersLayout.createSequentialGroup().addGap(21, 21, 21).addGroup(jPanelTimeFiltersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.dateAndTimespanPanelStart,javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addComponent(this.dateAndTimespanPanelEnd,javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))).addComponent(this.jCheckBoxOverrideTimes,javax.swing.GroupLayout.Alignment.LEADING))
				.addContainerGap()));
		jPanelTimeFiltersLayout.setVerticalGroup(jPanelTimeFiltersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTimeFiltersLayout.createSequentialGroup().addContainerGap().addComponent(this.jCheckBoxOverrideTimes).addPreferredGap(
				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.dateAndTimespanPanelStart,javax.swing.GroupLayout.PREFERRED_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.dateAndTimespanPanelEnd,javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));

		// With auto-resize off, columns keep their own widths and the surrounding scroll pane
		// scrolls horizontally when they are wider than the view.
		this.feedbackTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		this.jScrollPane1.setViewportView(this.feedbackTable);

		this.jButtonBrowseForLogfile.setText("Browse...");
		this.jButtonBrowseForLogfile.addActionListener(new BrowseLogFileListener(this));

		// These three strings must match the literals used in populateFields and the switch in
		// updateSettingsFromForm, which translate them to and from log levels.
		this.jComboBoxLogLevel.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Normal", "Detailed", "Debug"}));
		this.jComboBoxLogLevel.setToolTipText("This sets the level of detail to output to the logfile.");

		this.jCheckBoxUseLogfile.setText("Log results to file");
		this.jCheckBoxUseLogfile.setToolTipText("Set this to create a logfile for the results.");
		this.jCheckBoxUseLogfile.addActionListener(new UseLogFileListener(this));

		javax.swing.GroupLayout jPanelLoggingLayout = new javax.swing.GroupLayout(this.jPanelLogging);
		this.jPanelLogging.setLayout(jPanelLoggingLayout);
		jPanelLoggingLayout.setHorizontalGroup(jPanelLoggingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanelLoggingLayout.createSequentialGroup().addContainerGap().addComponent(this.jCheckBoxUseLogfile).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jComboBoxLogLevel,javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTextFieldLogfile).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jButtonBrowseForLogfile).addContainerGap()));
		jPanelLoggingLayout.setVerticalGroup(jPanelLoggingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanelLoggingLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanelLoggingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jCheckBoxUseLogfile)
						.addComponent(this.jTextFieldLogfile,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(this.jButtonBrowseForLogfile).addComponent(this.jComboBoxLogLevel,javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)));

		this.jButtonEditControlFile.setText("Edit...");
		this.jButtonEditControlFile.addActionListener(new EditControlFileListener(this));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jPanelTimeFilters,javax.swing.GroupLayout.Alignment.TRAILING,
				javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(this.jPanelExtents,javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(this.jPanelRecomputeOptions,javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(this.jPanelLogging,javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(22, 22, 22).addComponent(this.jLabelDssInput)).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addContainerGap()
								.addComponent(this.jLabelControlFile,javax.swing.GroupLayout.PREFERRED_SIZE,72,javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jTextFieldDssInput)
								.addComponent(this.jTextFieldControlFile)).addGap(5, 5, 5).addComponent(this.jButtonEditControlFile)
								.addGap(8, 8, 8).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING,
										false).addComponent(this.jButtonDssInput,javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
										.addComponent(this.jButtonControlFile,javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)).addGap(23, 23, 23)).addComponent(this.jScrollPane1).addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup().addGap(1, 1, 1).addComponent(this.jPanelOutputOverride,javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jTextFieldControlFile,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(this.jLabelControlFile).addComponent(this.jButtonControlFile).addComponent(this.jButtonEditControlFile)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.jTextFieldDssInput,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(this.jLabelDssInput)
						.addComponent(this.jButtonDssInput)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanelOutputOverride,javax.swing.GroupLayout.PREFERRED_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanelTimeFilters,javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanelExtents,javax.swing.GroupLayout.PREFERRED_SIZE, 51,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanelRecomputeOptions,javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanelLogging,javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jScrollPane1,javax.swing.GroupLayout.DEFAULT_SIZE, 295,Short.MAX_VALUE).addGap(0, 0, 0)));
	}// </editor-fold>                        


	/**
	 * Comparison ignores case, so changing only the letter case of a path does not reparse. When
	 * focus moves to the Browse button, the reparse is deferred through _forceProcessControlFile
	 * and the baseline is not updated, leaving onBrowseControlFile to process the file.
	 */
	private void onControlFileFocusLost(FocusEvent evt) {                                        
		// If the control file changed then cause it to be reprocessed
		if (jTextFieldControlFile.getText().trim().equalsIgnoreCase(_lastControlFile) == false) {
			// The user just lost focus, but did they lose it to the browse button?
			if (jButtonControlFile.equals(evt.getOppositeComponent()))
			{
				_forceProcessControlFile = true;
				return;
			}
			_lastControlFile = jTextFieldControlFile.getText().trim();
			processControlFile(true, true, null, null); // show errors and refresh the UI
		}
	}                                       

	/**
	 * Only refreshes enabled states from the current parse result; the control file is not
	 * reparsed here.
	 */
	private void onControlFileChanged(ActionEvent evt) {                                      
		// Refresh the enabled state of the controls
		updateEnabledState();
	}                                     

	/**
	 * The chooser starts from the field's file if it exists, else its parent folder if that
	 * exists, else the shared last directory; any exception while preparing the start point is
	 * ignored.
	 */
	private void onBrowseLogFile(ActionEvent evt) {                                         
		JFileChooser ofd = new JFileChooser();
		ofd.setMultiSelectionEnabled(false);
		try {
			File file = new File(jTextFieldLogfile.getText().trim());
			if (file.exists())
				ofd.setSelectedFile(file);
			else if (file.getParentFile() != null && file.getParentFile().exists())
				ofd.setCurrentDirectory(file.getParentFile());
			else if (_lastDirectory != null)
				ofd.setCurrentDirectory(_lastDirectory);
		}
		catch (Exception e) {
		}
		// Example: with control file /data/run/gi.ctl and chosen /data/logs/gi.log the field gets
		// ../logs/gi.log. An empty control file field gives a null parent, and relativize rejects
		// paths on different roots; both throw and store the absolute path.
		if (JFileChooser.APPROVE_OPTION == ofd.showDialog(this, "Select log file")) {
			// The chosen log file is stored relative to the control file folder when a relative
			// path can be formed, and as an absolute path otherwise. Path.relativize
			// may produce ".." segments here, and this method does not turn them into an absolute
			// path.
			try {
				Path basePath = new File(jTextFieldControlFile.getText().trim()).getParentFile().toPath();
				Path targPath = ofd.getSelectedFile().toPath();
				Path relPath = basePath.relativize(targPath);
				jTextFieldLogfile.setText(relPath.toString());
			}
			catch (Exception e) {
				jTextFieldLogfile.setText(ofd.getSelectedFile().getAbsolutePath());
			}
		}
                // Recorded even when the dialog is cancelled, so the next chooser opens where this
                // one was left.
                _lastDirectory = ofd.getCurrentDirectory();
	}                                        

	/**
	 * Same chooser start rules as onBrowseLogFile, applied to the control file field.
	 */
	private void onBrowseControlFile(ActionEvent evt) {                                       
		JFileChooser ofd = new JFileChooser();
		ofd.setMultiSelectionEnabled(false);
		try {
			File file = new File(jTextFieldControlFile.getText().trim());
			if (file.exists())
				ofd.setSelectedFile(file);
			else if (file.getParentFile() != null && file.getParentFile().exists())
				ofd.setCurrentDirectory(file.getParentFile());
			else if (_lastDirectory != null)
				ofd.setCurrentDirectory(_lastDirectory);
		}
		catch (Exception e) {
		}
		if (JFileChooser.APPROVE_OPTION == ofd.showDialog(this, "Select Gage Interp control file")) {
			File f = ofd.getSelectedFile();
			// A reparse happens only when the chosen file differs from the field's current path;
			// re-choosing the same file leaves the parse as it is unless a deferred reparse is
			// pending.
			if (new File(jTextFieldControlFile.getText().trim()).equals(f) == false) {
				jTextFieldControlFile.setText(f.getAbsolutePath());
				_lastControlFile = f.getAbsolutePath();
				processControlFile(true, true, null, null); // show errors and refresh the UI
			}
		}
		// This prevents a double call to processControlFile() which would otherwise occur
		if (_forceProcessControlFile) {
			_lastControlFile = jTextFieldControlFile.getText().trim();
			processControlFile(true, true, null, null); // show errors and refresh the UI
		}
                _lastDirectory = ofd.getCurrentDirectory();
	}                                      

	/**
	 * A relative field value is resolved against the control file folder before choosing a start
	 * point; an empty field resolves to that folder itself. The chosen file is written as an
	 * absolute path and is not reparsed here; updateSettingsFromForm converts it back to relative
	 * when it lies inside the control file folder.
	 */
	private void onBrowseDssInput(ActionEvent evt) {                                  
		JFileChooser ofd = new JFileChooser();
		ofd.setMultiSelectionEnabled(false);
		try {
			File file = new File(jTextFieldDssInput.getText().trim());
			if(!FileSystems.getDefault().getPath(jTextFieldDssInput.getText().trim()).isAbsolute()){
				file = Paths.get(new File(jTextFieldControlFile.getText().trim()).getParentFile().toPath().toString(),jTextFieldDssInput.getText().trim()).toFile();
			}
			if (file.exists())
				ofd.setSelectedFile(file);
			else if (file.getParentFile() != null && file.getParentFile().exists())
				ofd.setCurrentDirectory(file.getParentFile());
			else if (_lastDirectory != null)
				ofd.setCurrentDirectory(_lastDirectory);
		}
		catch (Exception e) {
		}
		if (JFileChooser.APPROVE_OPTION == ofd.showDialog(this, "Select DSS input file")) {
			File f = ofd.getSelectedFile();
			jTextFieldDssInput.setText(f.getAbsolutePath());
		}
                _lastDirectory = ofd.getCurrentDirectory();
	}                                 

	/**
	 * Same start-point resolution as onBrowseDssInput. Choosing a file updates the baseline and
	 * reparses, which clears any pending deferred reparse; the block below then runs only if the
	 * dialog was cancelled after focus left the edited field.
	 */
	private void onBrowseDssOutput(ActionEvent evt) {                                   
		JFileChooser ofd = new JFileChooser();
		ofd.setMultiSelectionEnabled(false);
		try {
			File file = new File(jTextFieldDssOutputFileOverride.getText().trim());
			if(!FileSystems.getDefault().getPath(jTextFieldDssOutputFileOverride.getText().trim()).isAbsolute()){
				file = Paths.get(new File(jTextFieldControlFile.getText().trim()).getParentFile().toPath().toString(), jTextFieldDssOutputFileOverride.getText().trim()).toFile();
			}
			if (file.exists())
				ofd.setSelectedFile(file);
			else if (file.getParentFile() != null && file.getParentFile().exists())
				ofd.setCurrentDirectory(file.getParentFile());
			else if (_lastDirectory != null)
				ofd.setCurrentDirectory(_lastDirectory);
		}
		catch (Exception e) {
		}
		if (JFileChooser.APPROVE_OPTION == ofd.showDialog(this, "Select DSS output file")) {
			File f = ofd.getSelectedFile();
			jTextFieldDssOutputFileOverride.setText(f.getAbsolutePath());
			_lastOutputDssFile = jTextFieldDssOutputFileOverride.getText();
			processControlFile(true, true, null, null); // show errors and refresh the UI
		}
		// This prevents a double call to processControlFile() which would otherwise occur
		if (_forceProcessControlFile) {
			_lastOutputDssFile = jTextFieldDssOutputFileOverride.getText().trim();
			processControlFile(true, true, null, null); // show errors and refresh the UI
		}
                _lastDirectory = ofd.getCurrentDirectory();
	}                                  

	/**
	 * Mirrors onControlFileFocusLost for the DSS output override, deferring to onBrowseDssOutput
	 * when focus moves to its Browse button.
	 */
	private void onDssOutputFocusLost(FocusEvent evt) {                                    
		// If the DSS output file changed then cause the control file to be reprocessed
		if (jTextFieldDssOutputFileOverride.getText().trim().equalsIgnoreCase(_lastOutputDssFile) == false) {
			// The user just lost focus, but did they lose it to the browse button?
			if (jButtonDssOutput.equals(evt.getOppositeComponent())) { 
				_forceProcessControlFile = true;
				return;
			}
			_lastOutputDssFile = jTextFieldDssOutputFileOverride.getText().trim();
			processControlFile(true, true, null, null); // show errors and refresh the UI
		}
	}                                    

	/**
	 * Reparses the control file with the form's current recompute choice, showing errors and
	 * refreshing the UI.
	 */
	private void onComputeMissingOnlyChanged(ActionEvent evt) {                                           
		// Reprocess the control file, show errors and refresh the UI
		processControlFile(true, true, null, null);
	}                                          

	/**
	 * The recompute decision for each row is made in populateFeedbackTable from the radio states,
	 * so redrawing the table from the existing parse is enough here.
	 */
	private void onComputeChanged(ActionEvent evt) {                                      
		// The compute options alter which TIN objects are to be computed or not
		populateFeedbackTable(_currentGage2Tin);
	}                                     

	/**
	 * Rebuilds the table from the existing parse result without reparsing the control file.
	 */
	private void onOverrideTimesChanged(ActionEvent evt) {                                        
		// Refresh the feedback table
		populateFeedbackTable(_currentGage2Tin);
	}                                       

	/**
	 * Like the other option handlers, this rebuilds the table from _currentGage2Tin; a null result
	 * just leaves the table empty.
	 */
	private void onLogFileOptionChanged(ActionEvent evt) {                                        
		populateFeedbackTable(_currentGage2Tin);
	}

	private void onUseLogFileChanged(ActionEvent evt) {                                     
		populateFeedbackTable(_currentGage2Tin);                                        
	}                                    

	/**
	 * Shows a fixed information message only; no editor is opened and nothing is changed.
	 */
	private void onEditControlFile(ActionEvent evt) {                                         
		JOptionPane.showMessageDialog(this,"Morgan's editor or a simple text editor goes here...");
	}                                        

	/*
	* processControlFile
	* 
	* Call this to read the control file specified and update the appropriate UI elements
	* 
	* @param showErrors
	* If true the errors found will be displayed in a messagebox
	* 
	* @param refreshUi
	* if true then the table and enabled state of the buttons are update to match the results of the parsing
	* 
	* @param logger
	* Logger
	* 
	* @param settings
	* GageInterpSettings filled from the form and processed; a copy of the panel settings is used if null
	*/
	private Gage2Tin processControlFile (boolean showErrors, boolean refreshUi, Logger logger, GageInterpSettings settings) {              
		// Both fields are reset before anything else, so an early return during construction or an
		// exception leaves _currentGage2Tin null and the finally block draws an empty table.
		_forceProcessControlFile = false;
		_currentGage2Tin = null;
		if (_initializing)
			return null;
		Gage2Tin gage2Tin = null;
		try {
                  if(settings == null)
				settings = new GageInterpSettings(null, _gageInterpProviderSettings);
			updateSettingsFromForm(null, settings);
			gage2Tin = settings.processControlFile(logger, false, _sentinalDate, null, false);
			// Timespan errors show a dialog only once per focus change in a date panel, because
			// the gate is cleared when shown; other errors show every time showErrors is true.
			if (gage2Tin.isErrorsEncountered() && showErrors) {
				if (gage2Tin.isTimespanErrorOccurred()) {
					if (_timeControlLostFocus)
					{
						_timeControlLostFocus = false;
						JOptionPane.showMessageDialog(this,
								"Cannot process the control file successfully:\r\n"+
										StatusMessage.errorsToString(gage2Tin.getErrors(), 10));
					}
				}
				else
					JOptionPane.showMessageDialog(this,
							"Cannot process the control file successfully:\r\n"+
									StatusMessage.errorsToString(gage2Tin.getErrors(), 10));
			}
			// Assigned even when the parse reported errors, so the table still lists whatever time
			// steps the parse produced; only an exception leaves it null.
			_currentGage2Tin = gage2Tin;
		}
		catch (Exception ex) {
			Logger l = logger;
			if (l == null)
				l = Logger.getLogger(this.getClass().getName());
			l.log(Level.SEVERE, "Error running gage interp process.", ex);
		}
		finally {
			// Runs in finally, so even after an exception the table is cleared and the option
			// panels disabled from the null result.
			if (refreshUi) {
				populateFeedbackTable(_currentGage2Tin); // null is okay
				updateEnabledState();
			}
		}
		return gage2Tin;
	}

	/**
	 * Every caller passes _currentGage2Tin; after the null check the body reads that field
	 * directly. The table always ends with a totals row unless the result is null or reports a
	 * negative count.
	 */
	private void populateFeedbackTable(Gage2Tin gage2Tin) {
		DefaultTableModel dtm = (DefaultTableModel)feedbackTable.getModel();
		dtm.setRowCount(0); // Clears all rows
		if (gage2Tin == null)
			return; // Table has been cleared
		// outputLastModified holds the control file's modification time; File.lastModified gives 0
		// for a missing file, so then no record counts as stale.
		long outputLastModified = new File(jTextFieldControlFile.getText().trim()).lastModified();
		int limitTo=2000;
		// A negative count leaves the table empty, with no totals row.
		int count = _currentGage2Tin.getPossibleTinObjectCount();
		if(count < 0){
			return;
		}
		Map<Date,Date> tinList = _currentGage2Tin.getPossibleTinObjects(true, limitTo);
		// One array is reused for every row; DefaultTableModel.addRow(Object[]) stores the values
		// in a new row vector, so later writes do not change rows already added.
		Object [] row = new Object[4]; // array of objects
		int recomputeTotal = 0;
		int missingTotal = 0;
		int staleTotal = 0;
		int totalTinObjects = 0;
		int c = 0;
		feedbackTable.setToolTipText("");
		// Find the last record that exists (the first record if none exist)
		Object lastExistingDate = null;
		// Finds the key of the last existing record in map order; the first entry is always taken
		// so the key is never null. Example: t1 missing, t2 present, t3 missing, t4 missing gives
		// t2; if nothing exists, t1.
		if (jRadioButtonComputeEndOfTimespanMissingOnly.isSelected()) {
			for (java.util.Map.Entry<Date, Date> e : tinList.entrySet()) {
				if (lastExistingDate != null && e.getValue() == null) {
					continue;
				}
				lastExistingDate = e.getKey();
			}
		}
		// Becomes true only after the entry whose key is lastExistingDate has been processed, so
		// that entry is never recomputed in end-of-timespan mode. Continuing the example, t3 and
		// t4 are recomputed and t1 is not.
		boolean afterLastExisting = false;
		for (java.util.Map.Entry<Date, Date> e : tinList.entrySet()) {
			boolean exists = e.getValue() != null;
			// A record is stale when it exists and its time is older than the control file: a
			// record at 10:00 with the control file saved at 11:00 is stale.
			boolean stale = exists && e.getValue().getTime() < outputLastModified; 

			boolean recompute;
			if (jRadioButtonComputeMissingOnly.isSelected() && !exists)
				recompute = true;
			else if (jRadioButtonComputeEndOfTimespanMissingOnly.isSelected() && !exists && afterLastExisting)
				recompute = true;
			else if (jRadioButtonComputeMissingAndStale.isSelected() && (!exists || stale))
				recompute = true;
			else if (jRadioButtonComputeAll.isSelected())
				recompute = true;
			else
				recompute = false;
			// Identity comparison works because lastExistingDate was taken from this same map's
			// keys.
			if (lastExistingDate == e.getKey()) {
				afterLastExisting = true;
			}
			
			// Column order is recompute, missing, stale, then the time step date; the totals row
			// below reuses these columns for counts.
			row[0] = recompute;
			row[1] = !exists;
			row[2] = stale;
			row[3] = e.getKey();
			recomputeTotal += recompute ? 1 : 0;
			missingTotal += exists ? 0 : 1;
			staleTotal += stale ? 1 : 0; 
			
			totalTinObjects++;
			// A limit of zero or less would add every row; with 2000, entries 0 to 1999 are added,
			// and reaching entry 2000 shows the warning once per panel. Totals keep counting every
			// entry, so the last row stays accurate.
			if (limitTo<= 0 || c < limitTo)
				dtm.addRow(row);
			else if ((c == limitTo) && !_truncatedTableWarningShown) {
				_truncatedTableWarningShown = true;
				JOptionPane.showMessageDialog(this,
						"<html>Note: only the first "+limitTo+" TIN objects were placed in the table.<br>The totals reflected in the last row are accurate.</html>");	
				// A second note appears only when the reported count exceeds the limit, giving the
				// full number of TINs for the timespan.
				if(count>limitTo){
					JOptionPane.showMessageDialog(this,
							"<html>Note: Based on the given time span, the number of TINs to generate is "+count+".<br>");
				}
			}
			c++;
		}
		// The totals row holds recompute, missing and stale counts in the first three columns and
		// the number of entries in the fourth.
		row[0] = recomputeTotal;
		row[1] = missingTotal;
		row[2] = staleTotal;
		row[3] = totalTinObjects;
		dtm.addRow(row);
		
			// The tooltip was reset to empty before the loop, so when it is still empty the totals
			// are also shown as the table's tooltip.
			if (feedbackTable.getToolTipText().isEmpty()) {
				feedbackTable.setToolTipText("<html>Recompute Count: " + recomputeTotal+
						"<br>Missing Count: "+
						missingTotal + "<br>Stale Count: "+staleTotal+"<br>Total Tin Objects: "+totalTinObjects+"</html>)"); }
	}

	/**
	 * Copies every form value into the given settings. With a Gage2Tin it also stores the
	 * resulting time steps, time step and selection type; with null it stores an empty list, 60
	 * minutes and STATIC. Both processControlFile and runJob call it, runJob twice.
	 */
	public void updateSettingsFromForm(Gage2Tin gage2Tin, GageInterpSettings gageInterpSettingsToUpdate) {                                   
		gageInterpSettingsToUpdate.setControlFile(jTextFieldControlFile.getText().trim());
		// Paths inside the control file folder are stored relative to it
		try{
			// Example: control file /data/run/gi.ctl and input /data/run/in/met.dss store
			// in/met.dss, but /data/other/met.dss relativizes to ../other/met.dss and is stored
			// absolute. A relative field value against an absolute base makes relativize throw,
			// and the catch then stores the text as typed.
			Path basePath = new File(gageInterpSettingsToUpdate.getControlFile()).getParentFile().toPath();
			String temp = jTextFieldDssInput.getText().trim();
			if(!temp.isEmpty()){
				File targPath = new File(temp);
				String relative = basePath.relativize(targPath.toPath()).toString();
				if((!relative.contains("../")) && (!relative.contains("..\\"))){
					gageInterpSettingsToUpdate.setDssInOverride(relative);
				}else{
					gageInterpSettingsToUpdate.setDssInOverride(targPath.getAbsolutePath());
				}

			}else{
				// An empty field stores an empty string, leaving the choice of input file to the
				// control file.
				gageInterpSettingsToUpdate.setDssInOverride(temp);
			}	
		}
		catch(Exception e){
			gageInterpSettingsToUpdate.setDssInOverride(jTextFieldDssInput.getText().trim());
		}
		try{
			// Same relative-or-absolute rule as the DSS input, applied to the DSS output override.
			Path basePath = new File(gageInterpSettingsToUpdate.getControlFile()).getParentFile().toPath();
			String temp = jTextFieldDssOutputFileOverride.getText().trim();
			if(!temp.isEmpty()){
				File targPath = new File(temp);
				String relative = basePath.relativize(targPath.toPath()).toString();
				if((!relative.contains("../")) && (!relative.contains("..\\"))){
					gageInterpSettingsToUpdate.setDssOutputFileOverride(relative);	
				}else{
					gageInterpSettingsToUpdate.setDssOutputFileOverride(targPath.getAbsolutePath());
				}

			}else{
				gageInterpSettingsToUpdate.setDssOutputFileOverride(temp);
			}	
		}
		catch(Exception e){
			gageInterpSettingsToUpdate.setDssOutputFileOverride(jTextFieldDssOutputFileOverride.getText().trim());
		}
		// The pattern is stored whichever card is visible; the output target is then taken from
		// the visible card, with unknown when neither card is current.
		gageInterpSettingsToUpdate.setFilePatternOutputOverride(jPanelOutputfilePatternControl.getFilenamePattern());
		Component c = ((OutputCardLayout)jPanelOutputOverride.getLayout()).findCurrentComponent(jPanelOutputOverride);
		if (c == jPanelOutputfilePatternControl)
			gageInterpSettingsToUpdate.setOutputTargetOverride(Gage2Tin.OutputTarget.file);
		else if (c == jPanelDssOutputfileControl)
			gageInterpSettingsToUpdate.setOutputTargetOverride(Gage2Tin.OutputTarget.dss);
		else
			gageInterpSettingsToUpdate.setOutputTargetOverride(Gage2Tin.OutputTarget.unknown);
		// Relative offsets and explicit dates are both stored for each end regardless of its
		// relative flag, so the flag alone decides which one applies.
		gageInterpSettingsToUpdate.setOverrideTimes(jCheckBoxOverrideTimes.isSelected());
		gageInterpSettingsToUpdate.setIsBegDateRelative(dateAndTimespanPanelStart.isDateRelative());
		gageInterpSettingsToUpdate.setRelativeBegDateMs(dateAndTimespanPanelStart.getRelativeDateOffset());
		gageInterpSettingsToUpdate.setAbsoluteBegDate(dateAndTimespanPanelStart.getExplicitDate());
		gageInterpSettingsToUpdate.setIsEndDateRelative(dateAndTimespanPanelEnd.isDateRelative());
		gageInterpSettingsToUpdate.setRelativeEndDateMs(dateAndTimespanPanelEnd.getRelativeDateOffset());
		gageInterpSettingsToUpdate.setAbsoluteEndDate(dateAndTimespanPanelEnd.getExplicitDate());
		gageInterpSettingsToUpdate.setExtrapolateOutsideConvexHull(jRadioButtonExtrapolate.isSelected());
		// Read in the same order populateFields set them; when no radio is selected the fallback
		// is RecomputeAll.
		if (jRadioButtonComputeMissingOnly.isSelected())
			gageInterpSettingsToUpdate.setRecomputeType(RecomputeOptimizingType.RecomputeMissingOnly);
		else if (jRadioButtonComputeEndOfTimespanMissingOnly.isSelected())
			gageInterpSettingsToUpdate.setRecomputeType(RecomputeOptimizingType.RecomputeEndOfTimespanMissingOnly);
		else if (jRadioButtonComputeMissingAndStale.isSelected())
			gageInterpSettingsToUpdate.setRecomputeType(RecomputeOptimizingType.RecomputeEndOfTimespanMissingAndStale);
		else
			gageInterpSettingsToUpdate.setRecomputeType(RecomputeOptimizingType.RecomputeAll);
		gageInterpSettingsToUpdate.setUseLogFile(jCheckBoxUseLogfile.isSelected());
		// Inverse of the mapping in populateFields: Debug is FINEST, Detailed is FINE, and Normal
		// or any other text is INFO.
		switch (jComboBoxLogLevel.getSelectedItem().toString()) {
		case "Debug":
			gageInterpSettingsToUpdate.setLogLevel(Level.FINEST);
			break;
		case "Detailed":
			gageInterpSettingsToUpdate.setLogLevel(Level.FINE);
			break;
		default:
			gageInterpSettingsToUpdate.setLogLevel(Level.INFO);
			break;
		}
		// The log file text is stored as typed, without trimming, unlike the other path fields.
		gageInterpSettingsToUpdate.setLogFile(jTextFieldLogfile.getText());
		if (gage2Tin != null) {
			// Integer.MAX_VALUE asks for every possible time step, not the 2000 the table shows,
			// so the stored list covers the whole run.
			Map<Date,Date> dates = gage2Tin.getPossibleTinObjects(false, Integer.MAX_VALUE);	
			ArrayList<Date> dtList = new ArrayList<>(dates.keySet());
			gageInterpSettingsToUpdate.setResultantDataObjects(dtList,true);
			gageInterpSettingsToUpdate.setDurationAmount(gage2Tin.getTimeStepInMinutes());
			// DYNAMIC is set only when times are overridden and at least one end is relative; in
			// any other case with a result the selection type keeps its earlier value.
			if(gageInterpSettingsToUpdate.isOverrideTimes()){
				if(gageInterpSettingsToUpdate.isBegDateRelative() || gageInterpSettingsToUpdate.isEndDateRelative()){
					if(gageInterpSettingsToUpdate.isOverrideTimes() && (gageInterpSettingsToUpdate.isBegDateRelative() || gageInterpSettingsToUpdate.isEndDateRelative())){
						gageInterpSettingsToUpdate.setSelectionType(TINSELECTIONTYPE.DYNAMIC);	
					}else{
						gageInterpSettingsToUpdate.setSelectionType(TINSELECTIONTYPE.STATIC);
					}
				}
			}
		}
		else {
			// Without a parse result the settings get an empty date list, a 60-minute duration and
			// STATIC selection.
			gageInterpSettingsToUpdate.setResultantDataObjects(new ArrayList<Date>(), true);
			gageInterpSettingsToUpdate.setDurationAmount(60);
			gageInterpSettingsToUpdate.setSelectionType(TINSELECTIONTYPE.STATIC);
		}
		// Set on every call, so the filtering type, enabled time filtering and minute intervals do
		// not depend on the form.
		gageInterpSettingsToUpdate.setTimeSpanFilteringType(TimeSpanFilteringType.Union);
		gageInterpSettingsToUpdate.setEnableTimeFiltering(true);
		gageInterpSettingsToUpdate.setDurationInterval(DURATIONCHOICES.Minutes);
	}

	/**
	* runJob - Processes the control file and runs the resulting Gage2Tin task
	* in a progress dialog. If the dialog is cancelled the job is cancelled.
	* 
	* @return true if the job finished without errors and was not cancelled
	*/
	public boolean runJob(){
		// Works on a new settings object so the panel's settings change only after a successful,
		// uncancelled run. The logger is built from the form's log options before parsing, so
		// parse messages reach the log file.
		boolean successful = false;
		Logger logger = null;
		try {
			GageInterpSettings settings = new GageInterpSettings(null, _gageInterpProviderSettings);
			updateSettingsFromForm(null, settings);
			logger = LogFileUtil.configurePrivateLogger(settings.isUseLogFile(), settings.getLogFile(), settings.getLogLevel(), true, null, false);
			// Process the control file without showing errors or refreshing the UI
			Gage2Tin gage2Tin = processControlFile(false, false, logger, settings);
			if (gage2Tin.isErrorsEncountered())
			{
				JOptionPane.showMessageDialog(null,StatusMessage.errorsToString(gage2Tin.getErrors(), 
						10),"Invalid settings encountered",JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// The dialog is centred in the bounds of this panel's screen: bounds 0,0,1920x1080 and
			// a 400x150 dialog give position 760,465.
			ProgressDialog pd = new ProgressDialog(null, true);
			final Rectangle windowBounds = this.getGraphicsConfiguration().getBounds();
			pd.setLocation(windowBounds.x + (windowBounds.width - pd.getWidth()) / 2, windowBounds.y + (windowBounds.height - pd.getHeight()) / 2);
			pd.setTitle("Processing Gages to create TIN set");
			pd.setNewTask(gage2Tin);
			pd.setVisible(true);
			// A cancelled run returns false without writing any settings.
			if (pd.wasCancelled())
				return false;
			// Handle any errors detected
			if (gage2Tin.isErrorsEncountered())
			{
				JOptionPane.showMessageDialog(null,StatusMessage.errorsToString(gage2Tin.getErrors(), 10),"Error",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Writes into the panel's own settings with the finished Gage2Tin, so the time steps
			// and duration come from the run; the settings are then marked not stale.
			updateSettingsFromForm(gage2Tin,_gageInterpProviderSettings);
			_gageInterpProviderSettings.setStale(false);
			successful = true;
			return successful;
		}
		catch (Exception ex) {
			Logger l = logger;
			if (l == null)
				l = Logger.getLogger(this.getClass().getName());
			l.log(Level.SEVERE, "Error running gage interp process.", ex);
			return false;
		}
		finally {
			// _currentGage2Tin was set by the quiet parse above and is cleared here, so it stays
			// null until the next processControlFile; the private logger is released on every path
			// that created it.
			_currentGage2Tin = null;
			if (logger != null)
				LogFileUtil.deconfigurePrivateLogger(logger);
		}
	}

	/**
	 * Both date panels are handled alike: a timespan change reparses, and a focus change also
	 * re-arms the timespan error dialog before reparsing. Other sources and property names are
	 * ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getSource().equals(dateAndTimespanPanelStart)) {
			if (e.getPropertyName().equals("timespaninfochanged")) {
				processControlFile(true, true, null, null);
			} else if (e.getPropertyName().equals("timespanentryfieldfocuschanged")) {
				_timeControlLostFocus = true;
				processControlFile(true, true, null, null);
			}
		} else if (e.getSource().equals(dateAndTimespanPanelEnd)) {
			if (e.getPropertyName().equals("timespaninfochanged")) {
				processControlFile(true, true, null, null);
			} else if (e.getPropertyName().equals("timespanentryfieldfocuschanged")) {
				_timeControlLostFocus = true;
				processControlFile(true, true, null, null);
			}
		}
	}

	// Accessors used by the listener classes of this panel
	static String getLastOutputFileMask(GageInterpPanel panel) {
		// Static package-level accessors let the listener classes in this package read and change
		// private panel state and call the private handlers.
		return panel._lastOutputFileMask;
	}

	static TinFileSaveProj getOutputfilePatternControl(GageInterpPanel panel) {
		return panel.jPanelOutputfilePatternControl;
	}

	static javax.swing.JButton getDssOutputButton(GageInterpPanel panel) {
		return panel.jButtonDssOutput;
	}

	/**
	 * Returns the value it was given, so a caller can set and test the flag in one expression.
	 */
	static boolean setForceProcessControlFile(GageInterpPanel panel, boolean force) {
		panel._forceProcessControlFile = force;
		return force;
	}

	static String setLastOutputFileMask(GageInterpPanel panel, String mask) {
		panel._lastOutputFileMask = mask;
		return mask;
	}

	/**
	 * Delegates to the private processControlFile with the same arguments and result.
	 */
	static Gage2Tin processControlFile(GageInterpPanel panel, boolean showErrors, boolean refreshUi, Logger logger, GageInterpSettings settings) {
		return panel.processControlFile(showErrors, refreshUi, logger, settings);
	}

	static void onControlFileFocusLost(GageInterpPanel panel, FocusEvent evt) {
		panel.onControlFileFocusLost(evt);
	}

	static void onBrowseControlFile(GageInterpPanel panel, ActionEvent evt) {
		panel.onBrowseControlFile(evt);
	}

	static void onDssOutputFocusLost(GageInterpPanel panel, FocusEvent evt) {
		panel.onDssOutputFocusLost(evt);
	}

	static void onBrowseDssOutput(GageInterpPanel panel, ActionEvent evt) {
		panel.onBrowseDssOutput(evt);
	}

	static void onBrowseDssInput(GageInterpPanel panel, ActionEvent evt) {
		panel.onBrowseDssInput(evt);
	}

	static void onComputeChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onComputeChanged(evt);
	}

	static void onOverrideTimesChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onOverrideTimesChanged(evt);
	}

	static void onLogFileOptionChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onLogFileOptionChanged(evt);
	}

	static void onUseLogFileChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onUseLogFileChanged(evt);
	}

	static void onComputeMissingOnlyChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onComputeMissingOnlyChanged(evt);
	}

	static void onBrowseLogFile(GageInterpPanel panel, ActionEvent evt) {
		panel.onBrowseLogFile(evt);
	}

	static void onControlFileChanged(GageInterpPanel panel, ActionEvent evt) {
		panel.onControlFileChanged(evt);
	}

	static void onEditControlFile(GageInterpPanel panel, ActionEvent evt) {
		panel.onEditControlFile(evt);
	}

	// Variables declaration - do not modify                     
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.ButtonGroup buttonGroup2;
	private DateAndTimespanPanel dateAndTimespanPanelEnd;
	private DateAndTimespanPanel dateAndTimespanPanelStart;
	/**
	 * Its model is cast to DefaultTableModel in populateFeedbackTable, so it must stay a
	 * DefaultTableModel.
	 */
	private FeedbackTable feedbackTable;
	private javax.swing.JButton jButtonBrowseForLogfile;
	private javax.swing.JButton jButtonControlFile;
	private javax.swing.JButton jButtonDssInput;
	private javax.swing.JButton jButtonDssOutput;
	private javax.swing.JButton jButtonEditControlFile;
	private javax.swing.JCheckBox jCheckBoxOverrideTimes;
	private javax.swing.JCheckBox jCheckBoxUseLogfile;
	private javax.swing.JComboBox<String> jComboBoxLogLevel;
	private javax.swing.JLabel jLabelControlFile;
	private javax.swing.JLabel jLabelDssInput;
	private javax.swing.JLabel jLabelDssOutput;
	private javax.swing.JPanel jPanelDssOutputfileControl;
	private javax.swing.JPanel jPanelExtents;
	private javax.swing.JPanel jPanelLogging;
	/**
	 * Holds the two output cards, DSS file and filename pattern, of which updateEnabledState shows
	 * one.
	 */
	private javax.swing.JPanel jPanelOutputOverride;
	/**
	 * Replaced in the constructor when settings are supplied; the instance created in
	 * initComponents is then no longer in the form.
	 */
	private TinFileSaveProj jPanelOutputfilePatternControl;
	private javax.swing.JPanel jPanelRecomputeOptions;
	private javax.swing.JPanel jPanelTimeFilters;
	private javax.swing.JRadioButton jRadioButtonComputeAll;
	private javax.swing.JRadioButton jRadioButtonComputeEndOfTimespanMissingOnly;
	private javax.swing.JRadioButton jRadioButtonComputeMissingAndStale;
	private javax.swing.JRadioButton jRadioButtonComputeMissingOnly;
	private javax.swing.JRadioButton jRadioButtonExtrapolate;
	private javax.swing.JRadioButton jRadioButtonInterpolate;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField jTextFieldControlFile;
	private javax.swing.JTextField jTextFieldDssInput;
	private javax.swing.JTextField jTextFieldDssOutputFileOverride;
	private javax.swing.JTextField jTextFieldLogfile;
	// End of variables declaration                   
}
