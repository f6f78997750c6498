/*
 * Edits a GenericFileProviderReadSettings that picks the TIN files to read. The constructor loads
 * the settings into the controls. getTinFileSelectionSettingsCache writes the filter controls back
 * into them, and updateTinFileSelectionSettingsCacheFromTextArea takes the listed files. Searches
 * (onFileMaskChanged) and file checks (validateFiles) run on daemon threads as
 * TinFileSelectionTask and TinFileValidationTask. The static accessors expose the settings, caches
 * and error area, and setSelectedFiles and onSelectionFinished take a search's results. Listener
 * objects of this package call the static handlers; most filter changes start a new search, which
 * replaces any running one. Two caches of per-file information outlive each search and are emptied
 * only by Refresh.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.PersistentTinCache;
import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.plugins.tinprovider.base.common.ReadConstraintsDialog;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.gui.StartTimeEndTimePanel;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;

/**
 * Chooses the TIN files the File provider reads: a folder and file name mask (typed as one path
 * such as "data/*.rf"), the time-span and duration filters, and either the files listed (static)
 * or all the mask finds at read time (dynamic). The files found are listed one a line in an
 * editable text area; problems found with them are shown below it.
 */
@SuppressWarnings("serial")
public class GenericFileSelectionEditor extends JPanel
{
	private final TimeZone _displayTimeZone;
	private final GenericFileProviderReadSettings _readOptions;
	private final IMapPanel _associatedMapPanel;
	/**
	 * Read only while the controls are built, so it fixes at construction whether the read
	 * constraints button exists.
	 */
	private final boolean _showReadConstraints;
	/** Header times of the files looked at, by path; kept between searches of one folder. */
	private final Map<String, TinFileInfo> _tinInfoCache = new HashMap<>();
	/** Time information per folder gathered by temporal checks. */
	private final Map<String, Map<String, Long>> _temporalFileInfo = new HashMap<>();
	/**
	 * The most recent search; it is cancelled when another starts.
	 */
	private TinFileSelectionTask _selectionTask = null;
	/**
	 * The most recent file check; it is interrupted when another starts.
	 */
	private Thread _validationThread = null;

	JTextField jTextFieldFileMask;
	JCheckBox jCheckEnableTimeFiltering;
	StartTimeEndTimePanel startTimeEndTimePanel;
	private JRadioButton jRadioButtonStatic;
	private JRadioButton jRadioButtonDynamic;
	private JRadioButton jRadioButtonAggregateTemporally;
	private JRadioButton jRadioButtonAggregateSpatially;
	private JCheckBox jCheckEnableDurationFiltering;
	private JSpinner jSpinnerDurationAmount;
	private JComboBox<DURATIONCHOICES> jComboDurationInterval;
	private JTextArea jTextAreaFiles;
	private JTextArea jTextAreaErrors;
	private JLabel jLabelStatus;

	/**
	 * @param displayTimeZone the zone times are shown in
	 * @param readOptions the settings edited (a GenericFileProviderReadSettings)
	 * @param associatedMapPanel the map panel whose extents the read constraints may take
	 * @param showReadConstraints whether the read constraints button is offered
	 */
	public GenericFileSelectionEditor(TimeZone displayTimeZone, BaseTinReadSettings readOptions, IMapPanel associatedMapPanel,
			boolean showReadConstraints)
	{
		// A null zone becomes the JVM's default zone.
		_displayTimeZone = (displayTimeZone == null) ? TimeZone.getDefault() : displayTimeZone;
		// Settings of any other type are replaced by a fresh object without a preferences node, so
		// edits then do not reach the caller's object.
		_readOptions = (readOptions instanceof GenericFileProviderReadSettings) ? (GenericFileProviderReadSettings) readOptions
				: new GenericFileProviderReadSettings(null, "File");
		_associatedMapPanel = associatedMapPanel;
		_showReadConstraints = showReadConstraints;
		initComponents();
		// The controls are loaded before the ancestor listener is added; being shown then starts a
		// search or a check.
		loadFromSettings();
		addAncestorListener(new EditorAncestorListener(this));
	}

	private JButton button(String text, java.awt.event.ActionListener listener)
	{
		JButton b = new JButton(text);
		b.addActionListener(listener);
		return b;
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());
		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));

		JPanel maskPanel = new JPanel(new BorderLayout(5, 0));
		maskPanel.add(new JLabel("Files:"), BorderLayout.WEST);
		jTextFieldFileMask = new JTextField();
		// Enter in the field starts a search.
		jTextFieldFileMask.addActionListener(new FileMaskFieldAction(this));
		maskPanel.add(jTextFieldFileMask, BorderLayout.CENTER);
		JPanel maskButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		maskButtons.add(button("Browse...", new BrowseButtonActionForwarder(this)));
		maskButtons.add(button("Refresh", new RefreshButtonActionForwarder(this)));
		maskPanel.add(maskButtons, BorderLayout.EAST);
		top.add(maskPanel);

		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jRadioButtonStatic = new JRadioButton("Files listed (static)");
		jRadioButtonDynamic = new JRadioButton("All files matching (dynamic)");
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(jRadioButtonStatic);
		typeGroup.add(jRadioButtonDynamic);
		jRadioButtonStatic.addActionListener(new StaticRadioActionForwarder(this));
		jRadioButtonDynamic.addActionListener(new DynamicRadioActionForwarder(this));
		typePanel.add(jRadioButtonStatic);
		typePanel.add(jRadioButtonDynamic);
		jRadioButtonAggregateTemporally = new JRadioButton("Aggregate in time");
		jRadioButtonAggregateSpatially = new JRadioButton("Aggregate in space");
		ButtonGroup aggregateGroup = new ButtonGroup();
		aggregateGroup.add(jRadioButtonAggregateTemporally);
		aggregateGroup.add(jRadioButtonAggregateSpatially);
		jRadioButtonAggregateTemporally.addActionListener(new AggregateTemporallyRadioActionForwarder(this));
		jRadioButtonAggregateSpatially.addActionListener(new AggregateSpatiallyRadioActionForwarder(this));
		typePanel.add(jRadioButtonAggregateTemporally);
		typePanel.add(jRadioButtonAggregateSpatially);
		top.add(typePanel);

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jCheckEnableTimeFiltering = new JCheckBox("Filter by time span");
		jCheckEnableTimeFiltering.addActionListener(new TimeFilteringCheckActionForwarder(this));
		timePanel.add(jCheckEnableTimeFiltering);
		jCheckEnableDurationFiltering = new JCheckBox("Filter by duration");
		jCheckEnableDurationFiltering.addActionListener(new DurationFilteringCheckActionForwarder(this));
		timePanel.add(jCheckEnableDurationFiltering);
		// Whole numbers from 1 to 100000, starting at 1.
		jSpinnerDurationAmount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
		jSpinnerDurationAmount.addChangeListener(new EditorChangeListener(this));
		timePanel.add(jSpinnerDurationAmount);
		jComboDurationInterval = new JComboBox<>(DURATIONCHOICES.values());
		jComboDurationInterval.addActionListener(new DurationIntervalComboActionForwarder(this));
		timePanel.add(jComboDurationInterval);
		if (_showReadConstraints)
		{
			timePanel.add(button("Read constraints...", new ReadConstraintsButtonActionForwarder(this)));
		}
		top.add(timePanel);
		// The time panel starts with the filtering type held in the settings.
		startTimeEndTimePanel = new StartTimeEndTimePanel(_readOptions.getTimeSpanFilteringType());
		top.add(startTimeEndTimePanel);
		add(top, BorderLayout.NORTH);

		jTextAreaFiles = new JTextArea();
		// Leaving the list after editing it checks the files.
		jTextAreaFiles.addFocusListener(new SelectionEditorFocusLostAdapter(this));
		// Filled with the problems found; the user cannot edit it.
		jTextAreaErrors = new JTextArea(4, 40);
		jTextAreaErrors.setEditable(false);
		JPanel filesPanel = new JPanel(new BorderLayout());
		filesPanel.add(new JLabel("TIN files"), BorderLayout.NORTH);
		filesPanel.add(new JScrollPane(jTextAreaFiles), BorderLayout.CENTER);
		JPanel fileButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		fileButtons.add(button("Add...", new AddButtonActionForwarder(this)));
		fileButtons.add(button("Sort", new SortButtonActionForwarder(this)));
		fileButtons.add(button("Clear", new ClearButtonActionForwarder(this)));
		fileButtons.add(button("Copy", new CopyButtonActionForwarder(this)));
		fileButtons.add(button("Paste", new PasteButtonActionForwarder(this)));
		fileButtons.add(button("Check files", new CheckFilesButtonActionForwarder(this)));
		filesPanel.add(fileButtons, BorderLayout.SOUTH);
		JPanel errorsPanel = new JPanel(new BorderLayout());
		errorsPanel.add(new JLabel("Problems"), BorderLayout.NORTH);
		errorsPanel.add(new JScrollPane(jTextAreaErrors), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filesPanel, errorsPanel);
		// The list gets three quarters of any extra height.
		split.setResizeWeight(0.75);
		add(split, BorderLayout.CENTER);
		jLabelStatus = new JLabel(" ");
		add(jLabelStatus, BorderLayout.SOUTH);
	}

	private void loadFromSettings()
	{
		boolean dynamic = _readOptions.getSelectionType() == TINSELECTIONTYPE.DYNAMIC;
		jRadioButtonDynamic.setSelected(dynamic);
		jRadioButtonStatic.setSelected(!dynamic);
		jRadioButtonAggregateSpatially.setSelected(_readOptions.isAggregateSpatially());
		// Only two aggregation modes exist, so not spatial means temporal.
		jRadioButtonAggregateTemporally.setSelected(!_readOptions.isAggregateSpatially());
		jCheckEnableTimeFiltering.setSelected(_readOptions.isEnableTimeFiltering());
		jCheckEnableDurationFiltering.setSelected(_readOptions.isEnableDurationFiltering());
		// Stored amounts below 1 are shown as 1, the spinner's minimum.
		jSpinnerDurationAmount.setValue(Math.max(1, _readOptions.getDurationAmount()));
		jComboDurationInterval.setSelectedItem(_readOptions.getDurationInterval());
		startTimeEndTimePanel.getStartDatePanel().setDateRelative(_readOptions.isBegDateRelative());
		startTimeEndTimePanel.getStartDatePanel().setRelativeDateOffset(_readOptions.getRelativeBegDateMs());
		startTimeEndTimePanel.getStartDatePanel().setExplicitDate(_readOptions.getAbsoluteBegDate());
		startTimeEndTimePanel.getEndDatePanel().setDateRelative(_readOptions.isEndDateRelative());
		startTimeEndTimePanel.getEndDatePanel().setRelativeDateOffset(_readOptions.getRelativeEndDateMs());
		startTimeEndTimePanel.getEndDatePanel().setExplicitDate(_readOptions.getAbsoluteEndDate());
		// The stored files are listed one a line.
		showFiles(_readOptions.getResultantDataObjects());
		String location = _readOptions.getSearchLocation();
		String mask = _readOptions.getSelectionMask();
		jTextFieldFileMask.setText((location == null || location.isEmpty()) ? mask : new File(location, mask).getPath());
		// Added after the text is set, so loading the field fires no document event.
		jTextFieldFileMask.getDocument().addDocumentListener(new FileFilterDocumentListener(this));
		setVisualCues();
	}

	private void showFiles(List<? extends Object> files)
	{
		StringBuilder text = new StringBuilder();
		for (Object f : files)
		{
			// Each entry ends with a newline, so text appended later starts on its own line; an
			// empty list gives empty text.
			text.append(f).append('\n');
		}
		jTextAreaFiles.setText(text.toString());
	}

	private void setVisualCues()
	{
		boolean timeFilter = jCheckEnableTimeFiltering.isSelected();
		startTimeEndTimePanel.setEnabled(timeFilter);
		jSpinnerDurationAmount.setEnabled(jCheckEnableDurationFiltering.isSelected());
		jComboDurationInterval.setEnabled(jCheckEnableDurationFiltering.isSelected());
		// Only a static list can be edited by hand; a dynamic one is filled by searches.
		jTextAreaFiles.setEditable(jRadioButtonStatic.isSelected());
	}

	/**
	 * The read settings with the editor's filter choices written into them.
	 */
	public BaseTinReadSettings getTinFileSelectionSettingsCache()
	{
		// Each call overwrites these settings with the controls' current state.
		_readOptions.setSelectionType(jRadioButtonDynamic.isSelected() ? TINSELECTIONTYPE.DYNAMIC : TINSELECTIONTYPE.STATIC);
		if (jRadioButtonAggregateSpatially.isSelected())
		{
			_readOptions.setAggregateSpatially();
		}
		else
		{
			_readOptions.setAggregateTemporally();
		}
		_readOptions.setEnableTimeFiltering(jCheckEnableTimeFiltering.isSelected());
		_readOptions.setTimeSpanFilteringType(startTimeEndTimePanel.getFilteringType());
		_readOptions.setIsBegDateRelative(startTimeEndTimePanel.getStartDatePanel().isDateRelative());
		_readOptions.setRelativeBegDateMs(startTimeEndTimePanel.getStartDatePanel().getRelativeDateOffset());
		_readOptions.setAbsoluteBegDate(startTimeEndTimePanel.getStartDatePanel().getExplicitDate());
		_readOptions.setIsEndDateRelative(startTimeEndTimePanel.getEndDatePanel().isDateRelative());
		_readOptions.setRelativeEndDateMs(startTimeEndTimePanel.getEndDatePanel().getRelativeDateOffset());
		_readOptions.setAbsoluteEndDate(startTimeEndTimePanel.getEndDatePanel().getExplicitDate());
		_readOptions.setEnableDurationFiltering(jCheckEnableDurationFiltering.isSelected());
		// The spinner holds a Number, stored as an int.
		_readOptions.setDurationAmount(((Number) jSpinnerDurationAmount.getValue()).intValue());
		_readOptions.setDurationInterval((DURATIONCHOICES) jComboDurationInterval.getSelectedItem());
		return _readOptions;
	}

	/**
	 * Takes the files of the text area, one a line, as the chosen files.
	 */
	public void updateTinFileSelectionSettingsCacheFromTextArea()
	{
		List<String> files = new ArrayList<>();
		// \R matches any line break, \n or \r\n; blank lines are skipped and each name is trimmed.
		for (String line : jTextAreaFiles.getText().split("\\R"))
		{
			if (!line.trim().isEmpty())
			{
				files.add(line.trim());
			}
		}
		// Because force is false, the settings are changed, and marked modified, only when the
		// list differs from the held one.
		getTinFileSelectionSettingsCache().setResultantDataObjects(files, false);
	}

	/**
	 * Every listed file must exist, and at least one must be listed.
	 * @return true when nothing was added to errors
	 */
	public boolean validateOptions(List<StatusMessage> errors)
	{
		// The text is taken first, so typed edits are what gets checked.
		updateTinFileSelectionSettingsCacheFromTextArea();
		int before = errors.size();
		List<? extends Object> files = _readOptions.getResultantDataObjects();
		// An empty list is an error only for a static selection; a dynamic one is filled at read
		// time.
		if (files.isEmpty() && jRadioButtonStatic.isSelected())
		{
			errors.add(new StatusMessage(Level.SEVERE, "No TIN files are selected."));
		}
		for (Object f : files)
		{
			// isFile is false for folders as well as for missing paths.
			if (!new File(f.toString()).isFile())
			{
				errors.add(new StatusMessage(Level.SEVERE, "The file " + f + " does not exist."));
			}
		}
		return errors.size() == before;
	}

	/**
	 * Keeps the header times read so far for the next search of the folder.
	 */
	public void saveTinFileCache()
	{
		// An empty cache writes nothing.
		if (!_tinInfoCache.isEmpty())
		{
			// The header times go to a persistent cache under the system temporary folder.
			new PersistentTinCache(System.getProperty("java.io.tmpdir")).putTinInfoIntoPersistentCache(_tinInfoCache, false);
		}
	}

	/**
	 * Searches the folder again for the files the mask and filters select; a running search is
	 * cancelled.
	 */
	void onFileMaskChanged()
	{
		if (_selectionTask != null)
		{
			// The previous search is cancelled before its replacement starts.
			TinFileSelectionTask.cancel(_selectionTask, true);
		}
		// The wait cursor stays until onSelectionFinished restores the default cursor.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		jLabelStatus.setText("Searching...");
		_selectionTask = new TinFileSelectionTask(this, this);
		Thread thread = new Thread(_selectionTask, "TIN file search");
		// A daemon thread does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Checks the listed files in the background; the problems found go to the error area.
	 */
	private void validateFiles()
	{
		// The settings take the text first, so the check sees the current list.
		updateTinFileSelectionSettingsCacheFromTextArea();
		if (_validationThread != null)
		{
			// The previous check is interrupted and its thread replaced.
			_validationThread.interrupt();
		}
		_validationThread = new Thread(new TinFileValidationTask(this, this), "TIN file check");
		_validationThread.setDaemon(true);
		_validationThread.start();
	}

	/* Static handlers and accessors called by this package's listeners and tasks. */

	static GenericFileProviderReadSettings getReadOptions(GenericFileSelectionEditor editor)
	{
		return editor._readOptions;
	}

	static Map<String, TinFileInfo> getTinInfoCache(GenericFileSelectionEditor editor)
	{
		return editor._tinInfoCache;
	}

	static Map<String, Map<String, Long>> getTemporalFileInfo(GenericFileSelectionEditor editor)
	{
		return editor._temporalFileInfo;
	}

	static JTextArea getErrorTextArea(GenericFileSelectionEditor editor)
	{
		return editor.jTextAreaErrors;
	}

	/**
	 * Takes the files a search found (null when it was cancelled).
	 */
	static void setSelectedFiles(GenericFileSelectionEditor editor, List<? extends Object> files)
	{
		// A null result, from a cancelled search, leaves both the list and the settings unchanged.
		if (files == null)
		{
			return;
		}
		// The settings change at once on the calling thread; the text area is a Swing component,
		// so it is changed on the event thread via invokeLater.
		editor._readOptions.setResultantDataObjects(files, false);
		SwingUtilities.invokeLater(() -> editor.showFiles(files));
	}

	static void onSelectionFinished(GenericFileSelectionEditor editor)
	{
		editor.setCursor(Cursor.getDefaultCursor());
		// Reads the settings, which setSelectedFiles updates right away, for example "12 files".
		editor.jLabelStatus.setText(editor._readOptions.getResultantDataObjects().size() + " files");
	}

	/** Enter in the file field searches again. */
	static void jTextFieldFileMaskActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.onFileMaskChanged();
	}

	/** The editor is shown: a dynamic selection searches, a static one checks its files. */
	static void handleAncestorAdded(GenericFileSelectionEditor editor, AncestorEvent event)
	{
		// A dynamic selection searches again; a static one checks the files it lists.
		if (editor.jRadioButtonDynamic.isSelected())
		{
			editor.onFileMaskChanged();
		}
		else
		{
			editor.validateFiles();
		}
	}

	/** The file list was edited. */
	static void onEditorFocusLost(GenericFileSelectionEditor editor, FocusEvent event)
	{
		editor.validateFiles();
	}

	/** The duration amount changed. */
	static void handleStateChanged(GenericFileSelectionEditor editor, ChangeEvent event)
	{
		// Amount changes only search again while duration filtering is on.
		if (editor.jCheckEnableDurationFiltering.isSelected())
		{
			editor.onFileMaskChanged();
		}
	}

	/** Browse: chooses a TIN file or a folder. */
	static void browseButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser(new File(editor.jTextFieldFileMask.getText().trim()).getParentFile());
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION)
		{
			// The whole field is replaced with the chosen absolute path.
			editor.jTextFieldFileMask.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** Static selection chosen. */
	static void jRadioButtonStaticActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.setVisualCues();
	}

	/** Dynamic selection chosen: the files are found again. */
	static void jRadioButtonDynamicActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// The cues are set first, so the list is no longer editable before the search refills it.
		editor.setVisualCues();
		editor.onFileMaskChanged();
	}

	/** Time-span filter switched. */
	static void jCheckEnableTimeFilteringActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.setVisualCues();
		editor.onFileMaskChanged();
	}

	/** Duration filter switched. */
	static void jCheckEnableDurationFilteringActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.setVisualCues();
		editor.onFileMaskChanged();
	}

	/** Duration unit changed. */
	static void jComboDurationIntervalActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		if (editor.jCheckEnableDurationFiltering.isSelected())
		{
			editor.onFileMaskChanged();
		}
	}

	/** Aggregate in time chosen. */
	static void jRadioButtonAggregateTemporallyActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// Unlike the other filters, the aggregation is written into the settings here instead of
		// waiting for getTinFileSelectionSettingsCache.
		editor._readOptions.setAggregateTemporally();
		editor.onFileMaskChanged();
	}

	/** Aggregate in space chosen. */
	static void jRadioButtonAggregateSpatiallyActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// Unlike the other filters, the aggregation is written into the settings here instead of
		// waiting for getTinFileSelectionSettingsCache.
		editor._readOptions.setAggregateSpatially();
		editor.onFileMaskChanged();
	}

	/** Edits the read constraints (rectangle, time zone) in their dialog. */
	static void readConstraintsButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// The dialog works on a copy, so Cancel leaves the settings untouched.
		ReadConstraintsDialog dialog = new ReadConstraintsDialog(SwingUtilities.getWindowAncestor(editor), true,
				new GenericFileProviderReadSettings(editor._readOptions), editor._associatedMapPanel);
		ComponentUtilities.CenterDialog(dialog);
		dialog.setVisible(true);
		if (dialog.getExitOption() == JOptionPane.OK_OPTION)
		{
			BaseTinReadSettings result = dialog.getTinFileSelectionSettingsCache();
			// On OK only the rectangle constraint and the time zone choices are copied back.
			editor._readOptions.setSubImageConstraintActive(result.isSubImageConstraintActive());
			editor._readOptions.setSubimageConstraintRect(result.getSubimageConstraintRect());
			editor._readOptions.setSubImageConstraintSource(result.getSubImageConstraintSource());
			editor._readOptions.setUseAlternateTimeZoneForRead(result.isUseAlternateTimeZoneForRead());
			editor._readOptions.setAlternateTimezone(result.getAlternateTimezone());
			editor._readOptions.setTimeZoneSelectionType(result.getTimeZoneSelectionType());
			// The new constraints can change which files a search finds.
			editor.onFileMaskChanged();
		}
	}

	/** Check files. */
	static void checkFilesButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.validateFiles();
	}

	/** Refresh: searches again with the cached header times dropped. */
	static void refreshButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// Both caches are emptied so the next search reads each file's information again.
		editor._tinInfoCache.clear();
		editor._temporalFileInfo.clear();
		editor.onFileMaskChanged();
	}

	/** Clear the list. */
	static void clearButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		editor.jTextAreaFiles.setText("");
		// Also empties the settings' file list.
		editor.updateTinFileSelectionSettingsCacheFromTextArea();
	}

	/** Add files chosen in a file dialog to the list. */
	static void addButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser(new File(editor.jTextFieldFileMask.getText().trim()).getParentFile());
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION)
		{
			for (File f : chooser.getSelectedFiles())
			{
				editor.jTextAreaFiles.append(f.getAbsolutePath() + "\n");
			}
			editor.validateFiles();
		}
	}

	/** Sort the list by name. */
	static void sortButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// Takes in the current typed list, sorts it by string order, shows it, then takes it in
		// again so the settings hold the sorted order. Because the sort is case-sensitive, "b.rf"
		// and "A.rf" become "A.rf" then "b.rf".
		editor.updateTinFileSelectionSettingsCacheFromTextArea();
		List<String> files = new ArrayList<>();
		for (Object f : editor._readOptions.getResultantDataObjects())
		{
			files.add(f.toString());
		}
		Collections.sort(files);
		editor.showFiles(files);
		editor.updateTinFileSelectionSettingsCacheFromTextArea();
	}

	/** Copy the list to the clipboard. */
	static void copyButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		// Copies the text as it stands, blank lines included.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(editor.jTextAreaFiles.getText()), null);
	}

	/** Paste files from the clipboard, one a line, to the list. */
	static void pasteButtonActionPerformed(GenericFileSelectionEditor editor, ActionEvent event)
	{
		try
		{
			// getData throws when the clipboard holds no text, which shows the error dialog below.
			String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			// A newline is added when missing, so the next name starts on its own line.
			editor.jTextAreaFiles.append(text.endsWith("\n") ? text : text + "\n");
			editor.validateFiles();
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(editor, "The clipboard holds no file names: " + ex.getMessage(), "Paste", JOptionPane.ERROR_MESSAGE);
		}
	}
}
