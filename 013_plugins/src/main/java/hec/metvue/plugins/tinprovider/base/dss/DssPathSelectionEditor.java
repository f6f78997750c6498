/*
 * Lets the user pick DSS records for a DSS read settings object and writes the picks back into it.
 * The constructor copies the settings' stored paths into the selected list, builds the controls,
 * fills them from the settings and starts a background search run by a DssPathLoader on its own
 * daemon thread. Changing the filter check boxes or the duration amount starts a new search, and
 * so do the duration unit (when the duration filter is on) and the read constraints (on OK); each
 * new search cancels the running one. The two path lists are shared by the tables, the loader and
 * this package's listeners. getTinDssSelectionOptions must be called to copy the controls' state
 * into the settings.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridInfo;
import hec.io.DataContainer;
import hec.io.GridContainer;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.plugins.tinprovider.base.common.ReadConstraintsDialog;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.gui.StartTimeEndTimePanel;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DssPathSelectionModel;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Chooses the DSS paths a DSS read settings object reads: the DSS file, a path mask (one field per
 * part A to F), the time-span and duration filters, and either a fixed list of selected paths
 * (static) or all paths the mask finds at read time (dynamic). The paths of the file that match the
 * mask are listed on the left; the chosen ones on the right.
 */
@SuppressWarnings("serial")
public class DssPathSelectionEditor extends JPanel
{
	/**
	 * Labels of the six mask fields. Index i of jTextFieldParts, and of the parts arrays in
	 * buildSelectionMask and applySelectionMask, is part PART_NAMES[i], so D is index 3 and E is
	 * index 4.
	 */
	private static final String[] PART_NAMES = { "A", "B", "C", "D", "E", "F" };

	private final TimeZone _displayTimeZone;
	private final DssReadSettings _readSettings;
	private final IMapPanel _associatedMapPanel;
	private final boolean _showReadConstraints;

	/**
	 * Paths the last search found, shown in the left table. In dynamic mode these become the
	 * selection and the resultant data objects.
	 */
	private final List<DssDataObject> _availablePaths = new ArrayList<>();
	/**
	 * Paths chosen for reading, shown in the right table in list order. The constructor fills it
	 * from the settings.
	 */
	private final List<DssDataObject> _selectedPaths = new ArrayList<>();
	/**
	 * Trimmed file name last stored through loadFromSettings or setLastFileName; empty when the
	 * settings hold none.
	 */
	private String _lastFileName = "";
	/**
	 * File name the last search used, as recorded by getSelectionSource. It is null until the
	 * first search and again after Refresh, so that search counts as a new file.
	 */
	private String _lastSearchedFileName = null;
	/**
	 * Search task currently running or last started; refreshPaths cancels it before starting
	 * another.
	 */
	private DssPathLoader _loader = null;
	/**
	 * Whether the tables show one column per path part; passed to each new table model.
	 */
	private boolean _splitPath = true;

	JTextField jTextFieldFileName;
	JRadioButton jRadioButtonStaticPathName;
	JRadioButton jRadioButtonDynamicPathName;
	JCheckBox jCheckBoxFilterByTimesspan;
	private JCheckBox jCheckBoxFilterByDuration;
	private JSpinner jSpinnerDurationAmount;
	private JComboBox<DURATIONCHOICES> jComboBoxDurationInterval;
	private JRadioButton jRadioButtonAggregateTemporally;
	private JRadioButton jRadioButtonAggregateSpatially;
	private JCheckBox jCheckBoxSplitPath;
	private JTextField jTextFieldSearch;
	private JLabel jLabelStatus;
	/**
	 * One field per path part A to F.
	 */
	private final JTextField[] jTextFieldParts = new JTextField[6];
	private StartTimeEndTimePanel startTimeEndTimePanel;
	private JTable jTableAvailable;
	private JTable jTableSelected;

	/**
	 * @param displayTimeZone the zone the path times are shown in
	 * @param readSettings the settings edited; getTinDssSelectionOptions writes the editor's state
	 * into it
	 * @param associatedMapPanel the map panel whose extents the read constraints may take
	 * @param showReadConstraints whether the read constraints button is offered
	 */
	public DssPathSelectionEditor(TimeZone displayTimeZone, DssReadSettings readSettings, IMapPanel associatedMapPanel,
			boolean showReadConstraints)
	{
		// A null zone falls back to the JVM default and null settings to a new DssReadSettings
		// without preferences, so these two fields are never null.
		_displayTimeZone = (displayTimeZone == null) ? TimeZone.getDefault() : displayTimeZone;
		_readSettings = (readSettings == null) ? new DssReadSettings((java.util.prefs.Preferences) null, "DSS") : readSettings;
		_associatedMapPanel = associatedMapPanel;
		_showReadConstraints = showReadConstraints;
		// The selected list is filled before initComponents because createTableModels wraps it in
		// the right table's model. An entry that is not a DssDataObject is rebuilt from its text.
		for (Object o : _readSettings.getResultantDataObjects())
		{
			_selectedPaths.add((o instanceof DssDataObject) ? (DssDataObject) o : new DssDataObject(o.toString()));
		}
		// Order matters: the controls must exist before loadFromSettings fills them, the cues
		// depend on the filled values, and the first search reads the filled mask and file name.
		initComponents();
		loadFromSettings();
		setVisualCues();
		refreshPaths();
	}

	/**
	 * Creates a button with one action listener.
	 */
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

		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		jTextFieldFileName = new JTextField();
		filePanel.add(new JLabel("DSS file:"), BorderLayout.WEST);
		filePanel.add(jTextFieldFileName, BorderLayout.CENTER);
		JPanel fileButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		fileButtons.add(button("Browse...", new EditorBrowseListener(this)));
		fileButtons.add(button("Refresh", new EditorRefreshListener(this)));
		filePanel.add(fileButtons, BorderLayout.EAST);
		top.add(filePanel);

		JPanel maskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		maskPanel.add(new JLabel("Path mask:"));
		// Each part field starts as "*", the same value an empty field stands for in
		// buildSelectionMask.
		for (int i = 0; i < 6; i++)
		{
			jTextFieldParts[i] = new JTextField("*", 8);
			maskPanel.add(new JLabel(PART_NAMES[i]));
			maskPanel.add(jTextFieldParts[i]);
		}
		maskPanel.add(button("Reset", new EditorResetListener(this)));
		maskPanel.add(button("Apply", new EditorApplyListener(this)));
		top.add(maskPanel);

		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jRadioButtonStaticPathName = new JRadioButton("Selected paths (static)");
		jRadioButtonDynamicPathName = new JRadioButton("All paths matching the mask (dynamic)");
		// The button groups make the static/dynamic choice and the time/space choice each
		// exclusive; loadFromSettings selects one button of each pair.
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(jRadioButtonStaticPathName);
		typeGroup.add(jRadioButtonDynamicPathName);
		jRadioButtonStaticPathName.addActionListener(new StaticPathNameRadioActionListener(this));
		jRadioButtonDynamicPathName.addActionListener(new DynamicPathNameRadioActionListener(this));
		typePanel.add(jRadioButtonStaticPathName);
		typePanel.add(jRadioButtonDynamicPathName);
		jRadioButtonAggregateTemporally = new JRadioButton("Aggregate in time");
		jRadioButtonAggregateSpatially = new JRadioButton("Aggregate in space");
		ButtonGroup aggregateGroup = new ButtonGroup();
		aggregateGroup.add(jRadioButtonAggregateTemporally);
		aggregateGroup.add(jRadioButtonAggregateSpatially);
		jRadioButtonAggregateTemporally.addActionListener(new AggregateTemporallyRadioActionListener(this));
		jRadioButtonAggregateSpatially.addActionListener(new AggregateSpatiallyRadioActionListener(this));
		typePanel.add(jRadioButtonAggregateTemporally);
		typePanel.add(jRadioButtonAggregateSpatially);
		top.add(typePanel);

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jCheckBoxFilterByTimesspan = new JCheckBox("Filter by time span");
		jCheckBoxFilterByTimesspan.addActionListener(new FilterByTimespanCheckActionListener(this));
		timePanel.add(jCheckBoxFilterByTimesspan);
		jCheckBoxFilterByDuration = new JCheckBox("Filter by duration");
		jCheckBoxFilterByDuration.addActionListener(new FilterByDurationCheckActionListener(this));
		timePanel.add(jCheckBoxFilterByDuration);
		// The amount starts at 1 and ranges from 1 to 100000 in steps of 1. Each change is
		// reported to an EditorChangeListener.
		jSpinnerDurationAmount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
		jSpinnerDurationAmount.addChangeListener(new EditorChangeListener(this));
		timePanel.add(jSpinnerDurationAmount);
		jComboBoxDurationInterval = new JComboBox<>(DURATIONCHOICES.values());
		jComboBoxDurationInterval.addActionListener(new DurationIntervalComboActionListener(this));
		timePanel.add(jComboBoxDurationInterval);
		// The read constraints button is created only when the constructor asked for it.
		if (_showReadConstraints)
		{
			JButton constraints = button("Read constraints...", new ReadConstraintsButtonActionListener(this));
			timePanel.add(constraints);
		}
		top.add(timePanel);
		// The time panel starts with the settings' filtering type; loadFromSettings fills its
		// dates later.
		startTimeEndTimePanel = new StartTimeEndTimePanel(_readSettings.getTimeSpanFilteringType());
		top.add(startTimeEndTimePanel);
		add(top, BorderLayout.NORTH);

		jTableAvailable = new JTable();
		jTableSelected = new JTable();
		// The Delete key is bound only while the right table has focus. It runs an action that
		// creates an EditorDeleteListener for this editor.
		jTableSelected.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deletePaths");
		jTableSelected.getActionMap().put("deletePaths", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new EditorDeleteListener(DssPathSelectionEditor.this).actionPerformed(e);
			}
		});
		createTableModels();

		JPanel left = new JPanel(new BorderLayout());
		left.add(new JLabel("Paths in the file matching the mask"), BorderLayout.NORTH);
		left.add(new JScrollPane(jTableAvailable), BorderLayout.CENTER);
		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		jTextFieldSearch = new JTextField(10);
		leftButtons.add(jTextFieldSearch);
		leftButtons.add(button("Search", new EditorSearchListener(this)));
		leftButtons.add(button("Select all", new EditorSelectAllListener(this)));
		leftButtons.add(button("Deselect all", new EditorDeselectListener(this)));
		leftButtons.add(button("Grids only", new EditorFilterListener(this)));
		leftButtons.add(button("Open", new EditorOpenListener(this)));
		left.add(leftButtons, BorderLayout.SOUTH);

		// A single-column grid stacks the >> and << buttons, and the holder keeps them at their
		// natural size between the two tables.
		JPanel middle = new JPanel(new GridLayout(0, 1, 2, 2));
		middle.add(button(">>", new EditorAddPathListener(this)));
		middle.add(button("<<", new EditorRemovePathListener(this)));
		JPanel middleHolder = new JPanel();
		middleHolder.add(middle);

		JPanel right = new JPanel(new BorderLayout());
		right.add(new JLabel("Selected paths"), BorderLayout.NORTH);
		right.add(new JScrollPane(jTableSelected), BorderLayout.CENTER);
		JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		rightButtons.add(button("Up", new EditorMoveUpListener(this)));
		rightButtons.add(button("Down", new EditorMoveDownListener(this)));
		rightButtons.add(button("Edit...", new EditorEditListener(this)));
		rightButtons.add(button("Clear", new EditorClearListener(this)));
		rightButtons.add(button("Copy", new EditorCopyListener(this)));
		rightButtons.add(button("Paste", new EditorPasteListener(this)));
		rightButtons.add(button("Load...", new EditorLoadListener(this)));
		rightButtons.add(button("Save...", new EditorSaveListener(this)));
		right.add(rightButtons, BorderLayout.SOUTH);

		JPanel leftAndMiddle = new JPanel(new BorderLayout());
		leftAndMiddle.add(left, BorderLayout.CENTER);
		leftAndMiddle.add(middleHolder, BorderLayout.EAST);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftAndMiddle, right);
		// A resize weight of 0.5 gives each side half of any extra width.
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jCheckBoxSplitPath = new JCheckBox("Show path parts in columns", _splitPath);
		jCheckBoxSplitPath.addActionListener(new SplitPathCheckActionListener(this));
		bottom.add(jCheckBoxSplitPath);
		jLabelStatus = new JLabel(" ");
		bottom.add(jLabelStatus);
		add(bottom, BorderLayout.SOUTH);

		// The document and focus listeners are attached last, so building the controls fires none
		// of them. loadFromSettings runs after this and does fire them when it changes the texts.
		jTextFieldFileName.getDocument().addDocumentListener(new SearchLocationDocumentListener(this, null));
		jTextFieldFileName.addFocusListener(new DssPathEditorFocusListener(this));
		for (JTextField part : jTextFieldParts)
		{
			part.getDocument().addDocumentListener(new SelectionMaskDocumentListener(this, null));
		}
	}

	private void createTableModels()
	{
		// The new models wrap the shared path lists themselves and use the current split flag.
		// This runs again whenever the split check box changes.
		jTableAvailable.setModel(new DssPathSelectionModel(_availablePaths, _splitPath, false, true, _displayTimeZone));
		jTableSelected.setModel(new DssPathSelectionModel(_selectedPaths, _splitPath, false, true, _displayTimeZone));
		// Only the left table gets the custom renderer. It compares each of its rows with the
		// right table's model to grey out paths already chosen or not gridded.
		TableCellRenderer renderer = new MyTableCellRenderer(this, jTableSelected);
		jTableAvailable.setDefaultRenderer(Object.class, renderer);
		jTableAvailable.setDefaultRenderer(String.class, renderer);
	}

	/**
	 * Puts the settings' values into the controls; the listeners are quiet until the file name is
	 * set last.
	 */
	private void loadFromSettings()
	{
		// The mask goes in first; a null or blank mask gives "*" in every part field.
		applySelectionMask(this, _readSettings.getSelectionMask());
		boolean dynamic = _readSettings.getSelectionType() == TINSELECTIONTYPE.DYNAMIC;
		jRadioButtonDynamicPathName.setSelected(dynamic);
		jRadioButtonStaticPathName.setSelected(!dynamic);
		jRadioButtonAggregateSpatially.setSelected(_readSettings.isAggregateSpatially());
		jRadioButtonAggregateTemporally.setSelected(!_readSettings.isAggregateSpatially());
		jCheckBoxFilterByTimesspan.setSelected(_readSettings.isEnableTimeFiltering());
		jCheckBoxFilterByDuration.setSelected(_readSettings.isEnableDurationFiltering());
		// The spinner's minimum is 1, so a stored amount of 0 or less shows as 1, and
		// getTinDssSelectionOptions then writes 1 back.
		jSpinnerDurationAmount.setValue(Math.max(1, _readSettings.getDurationAmount()));
		jComboBoxDurationInterval.setSelectedItem(_readSettings.getDurationInterval());
		startTimeEndTimePanel.getStartDatePanel().setDateRelative(_readSettings.isBegDateRelative());
		startTimeEndTimePanel.getStartDatePanel().setRelativeDateOffset(_readSettings.getRelativeBegDateMs());
		startTimeEndTimePanel.getStartDatePanel().setExplicitDate(_readSettings.getAbsoluteBegDate());
		startTimeEndTimePanel.getEndDatePanel().setDateRelative(_readSettings.isEndDateRelative());
		startTimeEndTimePanel.getEndDatePanel().setRelativeDateOffset(_readSettings.getRelativeEndDateMs());
		startTimeEndTimePanel.getEndDatePanel().setExplicitDate(_readSettings.getAbsoluteEndDate());
		// The trimmed name is stored before the field text is set, so a listener reacting to the
		// new text already finds it as the last file name. A null location gives "" here and an
		// empty field.
		_lastFileName = _readSettings.getSearchLocation() == null ? "" : _readSettings.getSearchLocation().trim();
		jTextFieldFileName.setText(_readSettings.getSearchLocation());
	}

	/**
	 * Enables the controls that apply to the current choices and marks an unreadable file name.
	 */
	void setVisualCues()
	{
		// The right table is disabled in dynamic mode, where its contents follow the search rather
		// than the user's choices.
		boolean dynamic = jRadioButtonDynamicPathName.isSelected();
		jTableSelected.setEnabled(!dynamic);
		boolean timeFilter = jCheckBoxFilterByTimesspan.isSelected();
		// The whole start/end panel, child components included, follows the time-span check box.
		setEnabledDeep(startTimeEndTimePanel, timeFilter);
		jSpinnerDurationAmount.setEnabled(jCheckBoxFilterByDuration.isSelected());
		jComboBoxDurationInterval.setEnabled(jCheckBoxFilterByDuration.isSelected());
		// The name is shown in red unless it names an existing regular file; an empty field and a
		// directory both turn red.
		boolean fileOk = new File(jTextFieldFileName.getText().trim()).isFile();
		jTextFieldFileName.setForeground(fileOk ? SystemColor.textText : java.awt.Color.RED);
	}

	/**
	 * Enables or disables a component and, through recursion, every component inside it.
	 */
	private static void setEnabledDeep(Component component, boolean enabled)
	{
		component.setEnabled(enabled);
		if (component instanceof java.awt.Container)
		{
			for (Component child : ((java.awt.Container) component).getComponents())
			{
				setEnabledDeep(child, enabled);
			}
		}
	}

	/**
	 * Starts a new search of the file for the paths the mask and filters select; a running one is
	 * cancelled.
	 */
	void refreshPaths()
	{
		// The previous loader, if any, is cancelled before the new one replaces it in _loader.
		if (_loader != null)
		{
			DssPathLoader.cancel(_loader, true);
		}
		// The busy state is queued for the event dispatch thread before the search thread starts.
		setSearchInProgress(this, true);
		_loader = new DssPathLoader(this, this);
		Thread thread = new Thread(_loader, "DSS path search");
		// A daemon thread does not keep the JVM running if the application exits during a search.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The read settings with the editor's state written into them.
	 */
	public DssReadSettings getTinDssSelectionOptions()
	{
		// The search location changes only when the field names an existing file, and it is stored
		// as an absolute path. Otherwise the settings keep their earlier location.
		String file = jTextFieldFileName.getText().trim();
		if (new File(file).isFile())
		{
			_readSettings.setSearchLocation(new File(file).getAbsolutePath());
		}
		// Empty part fields are written as "*", and the D and E parts come from their fields
		// unchanged.
		_readSettings.setSelectionMask(buildSelectionMask(this, false, null, null));
		_readSettings.setSelectionType(jRadioButtonDynamicPathName.isSelected() ? TINSELECTIONTYPE.DYNAMIC : TINSELECTIONTYPE.STATIC);
		if (jRadioButtonAggregateSpatially.isSelected())
		{
			_readSettings.setAggregateSpatially();
		}
		else
		{
			_readSettings.setAggregateTemporally();
		}
		_readSettings.setEnableTimeFiltering(jCheckBoxFilterByTimesspan.isSelected());
		_readSettings.setTimeSpanFilteringType(startTimeEndTimePanel.getFilteringType());
		_readSettings.setIsBegDateRelative(startTimeEndTimePanel.getStartDatePanel().isDateRelative());
		_readSettings.setRelativeBegDateMs(startTimeEndTimePanel.getStartDatePanel().getRelativeDateOffset());
		_readSettings.setAbsoluteBegDate(startTimeEndTimePanel.getStartDatePanel().getExplicitDate());
		_readSettings.setIsEndDateRelative(startTimeEndTimePanel.getEndDatePanel().isDateRelative());
		_readSettings.setRelativeEndDateMs(startTimeEndTimePanel.getEndDatePanel().getRelativeDateOffset());
		_readSettings.setAbsoluteEndDate(startTimeEndTimePanel.getEndDatePanel().getExplicitDate());
		_readSettings.setEnableDurationFiltering(jCheckBoxFilterByDuration.isSelected());
		_readSettings.setDurationAmount(((Number) jSpinnerDurationAmount.getValue()).intValue());
		_readSettings.setDurationInterval((DURATIONCHOICES) jComboBoxDurationInterval.getSelectedItem());
		// Dynamic mode stores every path the last search found; static mode stores the hand-picked
		// list.
		_readSettings.setResultantDataObjects(jRadioButtonDynamicPathName.isSelected() ? _availablePaths : _selectedPaths, false);
		return _readSettings;
	}

	/**
	 * The file must exist, and a static selection needs at least one path.
	 * @return true when nothing was added to errors
	 */
	public boolean validateOptions(List<StatusMessage> errors)
	{
		// Counting the messages first makes the result ignore errors the caller added earlier. For
		// example, a missing file together with an empty static selection adds two messages and
		// returns false.
		int before = errors.size();
		if (!new File(jTextFieldFileName.getText().trim()).isFile())
		{
			errors.add(new StatusMessage(Level.SEVERE, "The DSS file " + jTextFieldFileName.getText().trim() + " does not exist."));
		}
		if (jRadioButtonStaticPathName.isSelected() && _selectedPaths.isEmpty())
		{
			errors.add(new StatusMessage(Level.SEVERE, "No DSS paths are selected."));
		}
		return errors.size() == before;
	}

	private DssPathSelectionModel availableModel()
	{
		return (DssPathSelectionModel) jTableAvailable.getModel();
	}

	private DssPathSelectionModel selectedModel()
	{
		return (DssPathSelectionModel) jTableSelected.getModel();
	}

	/**
	 * Both tables are redrawn because the left table's renderer greys rows that are in the right
	 * table's model, so a change to the selection changes how available rows look.
	 */
	private void selectedPathsChanged()
	{
		selectedModel().fireTableDataChanged();
		availableModel().fireTableDataChanged();
	}

	/* Static handlers and accessors called by this package's listeners and tasks. */

	static StartTimeEndTimePanel getTimeFilterPanel(DssPathSelectionEditor editor)
	{
		return editor.startTimeEndTimePanel;
	}

	static DssReadSettings getReadSettings(DssPathSelectionEditor editor)
	{
		return editor._readSettings;
	}

	static List<DssDataObject> getAvailablePaths(DssPathSelectionEditor editor)
	{
		return editor._availablePaths;
	}

	static String getLastFileName(DssPathSelectionEditor editor)
	{
		return editor._lastFileName;
	}

	static void setLastFileName(DssPathSelectionEditor editor, String name)
	{
		editor._lastFileName = name;
	}

	/**
	 * True when the file searched is another than the one searched last.
	 */
	static boolean getSelectionSource(DssPathSelectionEditor editor)
	{
		String file = editor.jTextFieldFileName.getText().trim();
		// String.valueOf turns a null last name into the text "null". So the first search, and the
		// one after Refresh, report a new file for any ordinary name. The comparison ignores case.
		boolean first = !file.equalsIgnoreCase(String.valueOf(editor._lastSearchedFileName));
		// The name is recorded as a side effect, so a second call for the same name returns false;
		// call this once per search.
		editor._lastSearchedFileName = file;
		return first;
	}

	/**
	 * The mask "/A/B/C/D/E/F/" of the part fields; an empty field is "*" unless keepEmptyParts.
	 * A non-null dPart or ePart replaces that part (the loader widens the times to "*" when it
	 * filters by time span itself).
	 */
	static String buildSelectionMask(DssPathSelectionEditor editor, boolean keepEmptyParts, String dPart, String ePart)
	{
		// For example, fields "SHG", "", "PRECIP", "", "", "" give the parts SHG, *, PRECIP, *, *,
		// * when keepEmptyParts is false. A dPart of "*" then sets index 3 to "*" whatever its
		// field held.
		String[] parts = new String[6];
		for (int i = 0; i < 6; i++)
		{
			String text = editor.jTextFieldParts[i].getText().trim();
			parts[i] = (text.isEmpty() && !keepEmptyParts) ? "*" : text;
		}
		if (dPart != null)
		{
			parts[3] = dPart;
		}
		if (ePart != null)
		{
			parts[4] = ePart;
		}
		// DssDataObject.makePath joins the six parts into one path.
		return DssDataObject.makePath(parts);
	}

	/**
	 * Puts the parts of the mask into the part fields.
	 */
	static void applySelectionMask(DssPathSelectionEditor editor, String mask)
	{
		// A null or blank mask stands for "*" in all parts. The mask must split into at least six
		// parts, as indices 0 to 5 are read.
		String[] parts = DssDataObject.splitPath((mask == null || mask.trim().isEmpty()) ? "/*/*/*/*/*/*/" : mask.trim());
		for (int i = 0; i < 6; i++)
		{
			// Only differing fields are set, so an unchanged part does not fire its field's
			// document listener.
			if (!editor.jTextFieldParts[i].getText().equals(parts[i]))
			{
				editor.jTextFieldParts[i].setText(parts[i]);
			}
		}
	}

	/**
	 * Shows the paths found; a dynamic selection takes them all.
	 */
	static void showAvailablePaths(DssPathSelectionEditor editor, boolean staticPathName)
	{
		// In dynamic mode the selection is replaced by a copy of all available paths; in static
		// mode it is left alone and only redrawn.
		if (!staticPathName)
		{
			editor._selectedPaths.clear();
			editor._selectedPaths.addAll(editor._availablePaths);
		}
		editor.selectedPathsChanged();
		// The status line gives the size of the left list, for example "42 paths found".
		editor.jLabelStatus.setText(editor._availablePaths.size() + " paths found");
	}

	static void setSearchInProgress(DssPathSelectionEditor editor, boolean inProgress)
	{
		// Swing work is posted to the event dispatch thread, so this may be called from the search
		// thread. Clearing the busy state restores the cursor but leaves the status text as it is.
		SwingUtilities.invokeLater(() -> {
			editor.setCursor(inProgress ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
			if (inProgress)
			{
				editor.jLabelStatus.setText("Searching...");
			}
		});
	}

	static void handleFocusLost(DssPathSelectionEditor editor, FocusEvent event)
	{
		editor.setVisualCues();
	}

	/** The duration amount changed. */
	static void handleEditorStateChanged(DssPathSelectionEditor editor, javax.swing.event.ChangeEvent event)
	{
		// Every spinner change starts a new search, even when the duration filter is off.
		editor.refreshPaths();
	}

	/** Static selection chosen. */
	static void jRadioButtonStaticPathNameActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Switching to static keeps the current selected list; only the enabled states change.
		editor.setVisualCues();
	}

	/** Dynamic selection chosen: every path found is selected. */
	static void jRadioButtonDynamicPathNameActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The list is filled before the cues are set, so the right table shows all found paths as
		// it becomes disabled.
		showAvailablePaths(editor, false);
		editor.setVisualCues();
	}

	/** Time-span filter switched. */
	static void jCheckBoxFilterByTimesspanActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The cues come first, so the date panel is enabled or disabled before the new search
		// starts.
		editor.setVisualCues();
		editor.refreshPaths();
	}

	/** Duration filter switched. */
	static void jCheckBoxFilterByDurationActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		editor.setVisualCues();
		editor.refreshPaths();
	}

	/** Duration unit changed. */
	static void jComboBoxDurationIntervalActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The unit matters only when the duration filter is on, so otherwise no search is started.
		if (editor.jCheckBoxFilterByDuration.isSelected())
		{
			editor.refreshPaths();
		}
	}

	/** Aggregate in time chosen. */
	static void jRadioButtonAggregateTemporallyActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// This is written straight into the settings on each click, not only when
		// getTinDssSelectionOptions runs.
		editor._readSettings.setAggregateTemporally();
	}

	/** Aggregate in space chosen. */
	static void jRadioButtonAggregateSpatiallyActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		editor._readSettings.setAggregateSpatially();
	}

	/** Edits the read constraints (rectangle, time zone) of the settings in their dialog. */
	static void readConstraintsButtonActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The modal dialog works on a new DssReadSettings built from the editor's settings and
		// blocks until it closes. The rectangle and time-zone values are copied back only on OK.
		ReadConstraintsDialog dialog = new ReadConstraintsDialog(SwingUtilities.getWindowAncestor(editor), true,
				new DssReadSettings(editor._readSettings), editor._associatedMapPanel);
		ComponentUtilities.CenterDialog(dialog);
		dialog.setVisible(true);
		if (dialog.getExitOption() == JOptionPane.OK_OPTION)
		{
			BaseTinReadSettings result = dialog.getTinFileSelectionSettingsCache();
			editor._readSettings.setSubImageConstraintActive(result.isSubImageConstraintActive());
			editor._readSettings.setSubimageConstraintRect(result.getSubimageConstraintRect());
			editor._readSettings.setSubImageConstraintSource(result.getSubImageConstraintSource());
			editor._readSettings.setUseAlternateTimeZoneForRead(result.isUseAlternateTimeZoneForRead());
			editor._readSettings.setAlternateTimezone(result.getAlternateTimezone());
			editor._readSettings.setTimeZoneSelectionType(result.getTimeZoneSelectionType());
			// A new search starts only after the values are copied back; cancelling the dialog
			// starts none.
			editor.refreshPaths();
		}
	}

	/** Paths shown split into part columns or whole. */
	static void jCheckBoxSplitPathActionPerformed(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The split flag is a constructor argument of the table models, so new models are built
		// instead of the old ones being redrawn.
		editor._splitPath = editor.jCheckBoxSplitPath.isSelected();
		editor.createTableModels();
	}

	/** Adds the chosen valid paths of the left table that are not selected yet. */
	static void addPath(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Selected row numbers index _availablePaths directly. Paths that are not gridded, or
		// already in the right table, are skipped, so adding the same rows twice adds nothing new.
		for (int row : editor.jTableAvailable.getSelectedRows())
		{
			DssDataObject o = editor._availablePaths.get(row);
			if (o.isValidImagePath() && !editor.selectedModel().isObjectInTable(o))
			{
				editor._selectedPaths.add(o);
			}
		}
		// The right model gets a fresh copy of the list, and then both tables are redrawn.
		editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
		editor.selectedPathsChanged();
	}

	/** Removes the chosen rows of the right table. */
	static void removePath(DssPathSelectionEditor editor, ActionEvent event)
	{
		delete(editor, event);
	}

	/** Removes the chosen rows of the right table (also the Delete key there). */
	static void delete(DssPathSelectionEditor editor, ActionEvent event)
	{
		int[] rows = editor.jTableSelected.getSelectedRows();
		// Removing from the highest row down keeps the lower indices valid. Rows 1 and 3 remove
		// index 3 first, then index 1; going upward would shift the list and remove the wrong
		// second item.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			editor._selectedPaths.remove(rows[i]);
		}
		editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
		editor.selectedPathsChanged();
	}

	static void clear(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Empties the selection and redraws both tables; the left list is untouched.
		editor._selectedPaths.clear();
		editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
		editor.selectedPathsChanged();
	}

	static void selectAll(DssPathSelectionEditor editor, ActionEvent event)
	{
		editor.jTableAvailable.selectAll();
	}

	static void deselectAll(DssPathSelectionEditor editor, ActionEvent event)
	{
		editor.jTableAvailable.clearSelection();
	}

	static void moveUp(DssPathSelectionEditor editor, ActionEvent event)
	{
		move(editor, -1);
	}

	static void moveDown(DssPathSelectionEditor editor, ActionEvent event)
	{
		move(editor, 1);
	}

	/**
	 * Moves the one chosen row of the right table a place up (-1) or down (+1).
	 */
	private static void move(DssPathSelectionEditor editor, int step)
	{
		// getSelectedRow gives the first chosen row, so when several rows are chosen only that one
		// moves.
		int row = editor.jTableSelected.getSelectedRow();
		int target = row + step;
		// Nothing happens with no row chosen or at either end. With three paths, row 2 down gives
		// target 3 and row 0 up gives target -1, and both are rejected.
		if ((row < 0) || (target < 0) || (target >= editor._selectedPaths.size()))
		{
			return;
		}
		Collections.swap(editor._selectedPaths, row, target);
		editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
		editor.selectedPathsChanged();
		// The moved path stays selected, so repeated clicks keep moving it.
		editor.jTableSelected.setRowSelectionInterval(target, target);
	}

	/** Chooses the DSS file. */
	static void browse(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The chooser opens in the folder of the current name. For a bare or empty name
		// getParentFile is null, and JFileChooser then uses its default directory.
		JFileChooser chooser = new JFileChooser(new File(editor.jTextFieldFileName.getText().trim()).getParentFile());
		chooser.setFileFilter(new DssFileFilter(editor));
		if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION)
		{
			// Setting the text fires the field's document listener, just as typing would.
			editor.jTextFieldFileName.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	static void refresh(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Forgetting the last searched name makes getSelectionSource report a new file, so this
		// search counts as a first one even for the same file.
		editor._lastSearchedFileName = null;
		editor.refreshPaths();
	}

	/** Selects the rows of the left table whose path contains the search text (any case). */
	static void search(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Both sides are upper-cased, so matching ignores case. An empty search text is contained
		// in every path and selects every row.
		String text = editor.jTextFieldSearch.getText().trim().toUpperCase();
		editor.jTableAvailable.clearSelection();
		for (int i = 0; i < editor._availablePaths.size(); i++)
		{
			if (editor._availablePaths.get(i).getDssPath().toUpperCase().contains(text))
			{
				editor.jTableAvailable.addRowSelectionInterval(i, i);
			}
		}
	}

	/** Keeps only the paths of the left table that name gridded images. */
	static void filter(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The paths are removed from the list itself, not hidden, so they stay gone until the list
		// is filled again.
		editor._availablePaths.removeIf(o -> !o.isValidImagePath());
		editor.selectedPathsChanged();
	}

	/** Stores the editor's state in the read settings. */
	static void apply(DssPathSelectionEditor editor, ActionEvent event)
	{
		// The returned settings are not used here; the call only writes the controls' state into
		// them.
		editor.getTinDssSelectionOptions();
	}

	/** Sets every part of the mask back to "*". */
	static void reset(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Going through applySelectionMask means only parts that are not yet "*" fire document
		// events.
		applySelectionMask(editor, "/*/*/*/*/*/*/");
	}

	/** Shows the grid header of the chosen path of the left table. */
	static void open(DssPathSelectionEditor editor, ActionEvent event)
	{
		// Only the first chosen row is opened; with no row chosen, nothing is shown.
		int row = editor.jTableAvailable.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		DssDataObject o = editor._availablePaths.get(row);
		String text;
		try
		{
			// The chosen path's own DSS file name is opened, not the text of the file field.
			HecDss dss = HecDss.open(o.getDssFileName(), true);
			try
			{
				DataContainer container = dss.get(o.getDssPath());
				if (container instanceof GridContainer)
				{
					GridInfo info = ((GridContainer) container).getGridInfo();
					text = o.getDssPath() + "\nCells: " + info.getNumberOfCellsX() + " x " + info.getNumberOfCellsY()
							+ " from (" + info.getLowerLeftCellX() + ", " + info.getLowerLeftCellY() + ")\nUnits: " + info.getDataUnits();
				}
				else
				{
					text = o.getDssPath() + "\nis not a grid.";
				}
			}
			finally
			{
				// done runs in finally, so the file is released whether get succeeds or throws.
				dss.done();
			}
		}
		catch (Exception ex)
		{
			// Any failure, in opening or in reading, is shown as its message in the same dialog in
			// place of the record.
			text = ex.getMessage();
		}
		JOptionPane.showMessageDialog(editor, text, "DSS record", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Replaces the chosen path of the right table by one typed in. */
	static void edit(DssPathSelectionEditor editor, ActionEvent event)
	{
		int row = editor.jTableSelected.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		DssDataObject o = editor._selectedPaths.get(row);
		String path = JOptionPane.showInputDialog(editor, "DSS path:", o.getDssPath());
		// A cancelled dialog gives null and changes nothing. The text must split into six parts
		// and start with "/"; otherwise it is dropped without a message.
		if ((path != null) && (DssDataObject.splitPath(path.trim()).length == 6) && path.trim().startsWith("/"))
		{
			// The new object keeps the old one's file name and time zone; only the path changes.
			editor._selectedPaths.set(row, new DssDataObject(o.getDssFileName(), path.trim(), o.getTimezoneForPath()));
			editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
			editor.selectedPathsChanged();
		}
	}

	/** Copies the chosen paths of the right table (all when none is chosen), one a line. */
	static void copy(DssPathSelectionEditor editor, ActionEvent event)
	{
		int[] rows = editor.jTableSelected.getSelectedRows();
		StringBuilder text = new StringBuilder();
		// With no rows chosen the whole list is copied, and the loop below then runs over an empty
		// array.
		if (rows.length == 0)
		{
			for (DssDataObject o : editor._selectedPaths)
			{
				text.append(o.getDssPath()).append('\n');
			}
		}
		for (int row : rows)
		{
			text.append(editor._selectedPaths.get(row).getDssPath()).append('\n');
		}
		// Each path ends with a newline, the last one included. The null owner means no notice is
		// given when the clipboard is later replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
	}

	/** Adds the paths of the clipboard, one a line, as paths of the current file. */
	static void paste(DssPathSelectionEditor editor, ActionEvent event)
	{
		try
		{
			// This throws when the clipboard holds no text, and the catch reports it. Lines are
			// split on any line-break sequence.
			String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			addPathLines(editor, text.split("\\R"));
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(editor, "The clipboard holds no paths: " + ex.getMessage(), "Paste", JOptionPane.ERROR_MESSAGE);
		}
	}

	private static void addPathLines(DssPathSelectionEditor editor, String[] lines)
	{
		// Every added path gets the current text of the file field as its file, whether or not
		// that file exists.
		String file = editor.jTextFieldFileName.getText().trim();
		// The time zone follows the read constraints: the alternate zone when it is enabled,
		// otherwise DssDataObject.DefaultDSSImageTimezone.
		TimeZone zone = editor._readSettings.isUseAlternateTimeZoneForRead() ? editor._readSettings.getAlternateTimezone()
				: DssDataObject.DefaultDSSImageTimezone;
		for (String line : lines)
		{
			String path = line.trim();
			// Only lines that start and end with "/" are taken; blank lines and other text are
			// skipped without a message.
			if (path.startsWith("/") && path.endsWith("/"))
			{
				DssDataObject o = new DssDataObject(file, path, zone);
				// Duplicates are checked against the right table's model.
				if (!editor.selectedModel().isObjectInTable(o))
				{
					editor._selectedPaths.add(o);
				}
			}
		}
		editor.selectedModel().setData(new ArrayList<>(editor._selectedPaths));
		editor.selectedPathsChanged();
	}

	/** Adds the paths listed in a text file, one a line. */
	static void load(DssPathSelectionEditor editor, ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// The file is read whole as UTF-8 and handed to addPathLines, so the same line
				// rules apply as for paste.
				addPathLines(editor, Files.readAllLines(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8).toArray(new String[0]));
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(editor, ex.getMessage(), "Load paths", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Writes the selected paths to a text file, one a line. */
	static void save(DssPathSelectionEditor editor, ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(editor) == JFileChooser.APPROVE_OPTION)
		{
			List<String> lines = new ArrayList<>();
			for (DssDataObject o : editor._selectedPaths)
			{
				lines.add(o.getDssPath());
			}
			try
			{
				// Files.write creates the file or overwrites an existing one. Only the paths are
				// written, not their DSS file names or time zones, so Load attaches the file
				// field's name at that time.
				Files.write(chooser.getSelectedFile().toPath(), lines, StandardCharsets.UTF_8);
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(editor, ex.getMessage(), "Save paths", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Renders cells of the left table. It greys a row when its path is already in the other
	 * table's model or is not a gridded image, and the tooltip says which.
	 */
	static class MyTableCellRenderer extends JLabel implements TableCellRenderer {
	    /**
	     * Table whose model the rendered rows are compared against; the editor passes the right
	     * table.
	     */
	    JTable _otherDataTable;
	    private final static String AlreadySelected = "Path already in selected paths list";
	    private final static String InvalidImage = "Path does not represent a gridded dataset";
	    final DssPathSelectionEditor editor;
    
	    public MyTableCellRenderer(DssPathSelectionEditor dssPathSelectionEditor, JTable otherDataTable) {
	        super();
	        editor = dssPathSelectionEditor;
	        _otherDataTable = otherDataTable;
	        // A JLabel is transparent by default, so it must be opaque for the backgrounds set
	        // below to show.
	        setOpaque(true);
	    }
    
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        String text = value == null?"":value.toString();
	        setText(text);
	        // The row is looked up in the model's data directly, so view rows are taken to match
	        // model rows.
	        DssDataObject dataObj = ((DssPathSelectionModel)table.getModel()).getData().get(row);
	        // The already-selected test comes first, so a path that is both selected and not
	        // gridded shows the already-selected tooltip.
	        if(((DssPathSelectionModel)_otherDataTable.getModel()).isObjectInTable(dataObj)) {
	            setForeground(SystemColor.textInactiveText);
	            setBackground(table.getBackground());
	            this.setToolTipText(AlreadySelected);
	        } else if(!dataObj.isValidImagePath()) {
	            setForeground(SystemColor.textInactiveText);
	            setBackground(table.getBackground());
	            this.setToolTipText(InvalidImage);
	        } else {
	            // Selection colours apply only to rows that can be added; greyed rows keep the
	            // plain background even when selected.
	            if(isSelected) {
	                setBackground(table.getSelectionBackground());
	                setForeground(table.getSelectionForeground());
	            } else {
	                setBackground(table.getBackground());
	                setForeground(table.getForeground());
	            }
	            // The tooltip is cleared because the same label is reused for every cell.
	            this.setToolTipText(null);
	        }
	        return this;
	    }
	}
}
