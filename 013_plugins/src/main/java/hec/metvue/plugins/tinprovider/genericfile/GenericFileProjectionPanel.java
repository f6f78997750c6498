/*
 * Edits a GenericFileProjectionSettings for gridding a TIN. The constructor loads the settings
 * into Swing controls, and saveSettings writes the controls back. The chosen extents are held as
 * lon/lat boxes. They are converted to the chosen coordinate system's x/y only when shown in the
 * corner fields and when stored as the custom coordinates. Listener objects of this package call
 * the static handlers, which route to updateCornerControls (redraws the corners and warnings) and
 * keepCustomExtents (captures typed corners before the fields are redrawn). isValid detects a bad
 * file name pattern by reading the sample field, so setSamplePattern must have run for the pattern
 * check to mean anything.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.StatusMessage;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Options for projecting a TIN onto a grid stored in TIN files: the coordinate system of the grid
 * (one of the workstation's definitions), where its extents come from (the source TIN, the map
 * panel, the polygon or typed corners), the half-cell offset and cell rounding, and the file name
 * pattern of the files written.
 */
@SuppressWarnings("serial")
public class GenericFileProjectionPanel extends JPanel implements ISaveSettings
{
	/**
	 * Shown in the sample field when the pattern yields no name; isValid compares the sample text
	 * to it, so the sample field doubles as the pattern's validity flag.
	 */
	private static final String INVALID_PATTERN = "invalid pattern";

	private final ITINGrid _tinGrid;
	/**
	 * Number of images; the TIN's begin-to-end span is divided by it to get the first image's end
	 * time for the sample name.
	 */
	private final int _imageCount;
	private final GenericFileProjectionSettings _settings;
	/**
	 * Null disables the Map window choice and makes a saved MapPanel choice fall back to Source
	 * TIN.
	 */
	private final LatLonBox _mapPanelRect;
	/**
	 * Null disables the Polygon choice and makes a saved Polygon choice fall back to Source TIN.
	 */
	private final List<ILatLonPoint> _definedPolygon;
	/** The typed corners in lon/lat, kept while other extents are shown. */
	private LatLonBox _customExtents = null;

	private JRadioButton jRadioButtonSourceTin;
	private JRadioButton jRadioButtonMapPanel;
	private JRadioButton jRadioButtonPolygon;
	private JRadioButton jRadioButtonCustom;
	private JComboBox<String> jComboBoxCoordinateSystem;
	private JCheckBox jCheckBoxHalfCellOffset;
	private JCheckBox jCheckBoxRoundExtents;
	private JCheckBox jCheckBoxLatLonUnits;
	/**
	 * Index 0 to 3 hold the min x (or lon), min y (or lat), max x (or lon) and max y (or lat), in
	 * the order readCorners parses them.
	 */
	private final JTextField[] jTextFieldCorners = new JTextField[4];
	private final JLabel[] jLabelCorners = new JLabel[4];
	private JTextField jTextFieldFilenamePattern;
	private JTextField jTextFieldSampleFilename;
	private JLabel jLabelWarnings;

	public GenericFileProjectionPanel(ITINGrid tinGrid, int imageListLength, GenericFileProjectionSettings settings,
			LatLonBox mapPanelRect, List<ILatLonPoint> definedPolygon)
	{
		_tinGrid = tinGrid;
		_imageCount = imageListLength;
		_settings = settings;
		_mapPanelRect = mapPanelRect;
		_definedPolygon = definedPolygon;
		// The controls must exist before the settings can be loaded into them.
		initComponents();
		loadSettingsIntoControls();
	}

	private void initComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel systemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		systemPanel.add(new JLabel("Coordinate system:"));
		// Filled once, here; when the definitions cannot be read the list is empty, and
		// getConversion then returns null.
		jComboBoxCoordinateSystem = new JComboBox<>(coordinateSystemNames());
		jComboBoxCoordinateSystem.addActionListener(new CoordinateSystemComboActionListener(this));
		jComboBoxCoordinateSystem.addFocusListener(new ProjectionPanelFocusListener(this));
		systemPanel.add(jComboBoxCoordinateSystem);
		jCheckBoxHalfCellOffset = new JCheckBox("Half-cell offset");
		jCheckBoxHalfCellOffset.addActionListener(new HalfCellOffsetCheckActionListener(this));
		systemPanel.add(jCheckBoxHalfCellOffset);
		jCheckBoxRoundExtents = new JCheckBox("Round extents to the cell size");
		jCheckBoxRoundExtents.addActionListener(new RoundExtentsCheckActionListener(this));
		systemPanel.add(jCheckBoxRoundExtents);
		add(systemPanel);

		JPanel extentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		extentsPanel.add(new JLabel("Extents from:"));
		jRadioButtonSourceTin = new JRadioButton("Source TIN");
		jRadioButtonMapPanel = new JRadioButton("Map window");
		jRadioButtonPolygon = new JRadioButton("Polygon");
		jRadioButtonCustom = new JRadioButton("Custom");
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioButtonSourceTin);
		group.add(jRadioButtonMapPanel);
		group.add(jRadioButtonPolygon);
		group.add(jRadioButtonCustom);
		jRadioButtonSourceTin.addActionListener(new SourceTinRadioActionListener(this));
		jRadioButtonMapPanel.addActionListener(new MapPanelRadioActionListener(this));
		jRadioButtonPolygon.addActionListener(new PolygonRadioActionListener(this));
		jRadioButtonCustom.addActionListener(new CustomRadioActionListener(this));
		extentsPanel.add(jRadioButtonSourceTin);
		extentsPanel.add(jRadioButtonMapPanel);
		extentsPanel.add(jRadioButtonPolygon);
		extentsPanel.add(jRadioButtonCustom);
		jCheckBoxLatLonUnits = new JCheckBox("Longitude/latitude");
		jCheckBoxLatLonUnits.addActionListener(new LatLonUnitsCheckActionListener(this));
		extentsPanel.add(jCheckBoxLatLonUnits);
		add(extentsPanel);

		JPanel cornersPanel = new JPanel(new GridLayout(2, 4, 4, 2));
		// Listener i goes to corner field i, so the order must match the field order X1, Y1, X2,
		// Y2.
		java.awt.event.FocusListener[] focusListeners = { new CornerX1FocusLostAdapter(this), new CornerY1FocusLostAdapter(this),
				new CornerX2FocusLostAdapter(this), new CornerY2FocusLostAdapter(this) };
		for (int i = 0; i < 4; i++)
		{
			jLabelCorners[i] = new JLabel();
			jTextFieldCorners[i] = new JTextField(10);
			jTextFieldCorners[i].addFocusListener(focusListeners[i]);
			jTextFieldCorners[i].getDocument().addDocumentListener(new WarningsDocumentListener(this));
			cornersPanel.add(jLabelCorners[i]);
			cornersPanel.add(jTextFieldCorners[i]);
		}
		add(cornersPanel);

		JPanel patternPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		patternPanel.add(new JLabel("File name pattern:"));
		jTextFieldFilenamePattern = new JTextField(30);
		jTextFieldFilenamePattern.addFocusListener(new FilenamePatternFocusLostAdapter(this));
		jTextFieldFilenamePattern.getDocument().addDocumentListener(new SamplePatternDocumentListener(this));
		patternPanel.add(jTextFieldFilenamePattern);
		JButton defaultPattern = new JButton("Default");
		defaultPattern.addActionListener(new DefaultPatternButtonActionListener(this));
		patternPanel.add(defaultPattern);
		add(patternPanel);

		JPanel samplePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		samplePanel.add(new JLabel("Sample:"));
		jTextFieldSampleFilename = new JTextField(30);
		// Read-only; only setSamplePattern writes it.
		jTextFieldSampleFilename.setEditable(false);
		samplePanel.add(jTextFieldSampleFilename);
		add(samplePanel);

		// A single space rather than an empty text keeps the label's height when there is no
		// warning.
		jLabelWarnings = new JLabel(" ");
		add(jLabelWarnings);
	}

	/**
	 * The names of the workstation's coordinate system definitions, sorted.
	 */
	private static String[] coordinateSystemNames()
	{
		try
		{
			Map<String, ICoordinateSystemDefinition> definitions = WorkstationManager.getWorkstationManager().getCoordinateSystemManager()
					.getCoordinateSystemDefinitions();
			// The TreeSet orders the names by natural string order, which is case-sensitive,
			// before they become the combo items.
			return new TreeSet<>(definitions.keySet()).toArray(new String[0]);
		}
		catch (Exception ex)
		{
			// Any failure reading the definitions gives an empty list instead of an exception.
			return new String[0];
		}
	}

	private void loadSettingsIntoControls()
	{
		// A null name keeps the combo's default selection, which is its first item when it has
		// any; a name not in the list leaves the selection unchanged.
		if (_settings.getWktName() != null)
		{
			jComboBoxCoordinateSystem.setSelectedItem(_settings.getWktName());
		}
		jCheckBoxHalfCellOffset.setSelected(_settings.isUseHalfCellOffset());
		jCheckBoxRoundExtents.setSelected(_settings.isRoundExtentsUsingCellSize());
		TargetExtents chosen = (_settings.getExtentsFrom() == null) ? TargetExtents.SourceTin : _settings.getExtentsFrom();
		// A saved Polygon or MapPanel choice whose source is null this time becomes Source TIN, so
		// a disabled radio button is never the selected one.
		if (((chosen == TargetExtents.Polygon) && (_definedPolygon == null)) || ((chosen == TargetExtents.MapPanel) && (_mapPanelRect == null)))
		{
			chosen = TargetExtents.SourceTin;
		}
		jRadioButtonSourceTin.setSelected(chosen == TargetExtents.SourceTin);
		jRadioButtonMapPanel.setSelected(chosen == TargetExtents.MapPanel);
		jRadioButtonPolygon.setSelected(chosen == TargetExtents.Polygon);
		jRadioButtonCustom.setSelected(chosen == TargetExtents.Custom);
		jRadioButtonMapPanel.setEnabled(_mapPanelRect != null);
		jRadioButtonPolygon.setEnabled(_definedPolygon != null);
		ICoordinateConversion cc = getConversion();
		BoundingBox custom = _settings.getCustomCoord();
		// The stored custom box is in grid coordinates, so it can be turned into lon/lat only when
		// a coordinate system resolves; a NaN min x or max y is treated as no stored box.
		if ((cc != null) && (custom != null) && !Double.isNaN(custom.min().getX()) && !Double.isNaN(custom.max().getY()))
		{
			// Must run before updateCornerControls, because computeTargetExtents returns
			// _customExtents when Custom is selected.
			_customExtents = custom.getMinMaxBoxLLFromGivenCoordSystem(false, cc);
		}
		jTextFieldFilenamePattern.setText(_settings.getTinFilePattern());
		updateCornerControls();
		setSamplePattern();
	}

	/**
	 * The conversion of the chosen coordinate system, or null when there is none.
	 */
	private ICoordinateConversion getConversion()
	{
		// Null when the combo is empty.
		Object name = jComboBoxCoordinateSystem.getSelectedItem();
		if (name == null)
		{
			return null;
		}
		try
		{
			// An unknown name gives a null definition, and the resulting exception is caught, so
			// that case also returns null.
			ICoordinateSystemDefinition cd = WorkstationManager.getWorkstationManager().getCoordinateSystemManager()
					.getCoordinateSystemDefinitions().get(name.toString());
			return GeotoolsCoordinateConverter.getCoordinateConverter(cd.getWkt());
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * The extents chosen, in lon/lat.
	 */
	private LatLonBox computeTargetExtents()
	{
		// Precedence: Map window, then typed corners, then polygon, then the source TIN's points.
		if (jRadioButtonMapPanel.isSelected() && (_mapPanelRect != null))
		{
			return new LatLonBox(_mapPanelRect);
		}
		if (jRadioButtonCustom.isSelected() && (_customExtents != null))
		{
			return new LatLonBox(_customExtents);
		}
		// Custom with nothing typed yet, or a selected source that is null, falls through to the
		// polygon or TIN points.
		List<ILatLonPoint> points = new ArrayList<>();
		if (jRadioButtonPolygon.isSelected() && (_definedPolygon != null))
		{
			points.addAll(_definedPolygon);
		}
		else if (_tinGrid != null)
		{
			points.addAll(_tinGrid.getTinPoints());
		}
		// With no points at all, the result is an empty LatLonBox rather than null.
		return points.isEmpty() ? new LatLonBox() : LatLonBox.getMinMaxBox(points);
	}

	/**
	 * Shows the extents in the chosen units; the corner fields are editable for custom extents
	 * only.
	 */
	private void updateCornerControls()
	{
		boolean ll = jCheckBoxLatLonUnits.isSelected();
		String[] names = ll ? new String[] { "Longitude 1:", "Latitude 1:", "Longitude 2:", "Latitude 2:" }
				: new String[] { "X 1:", "Y 1:", "X 2:", "Y 2:" };
		for (int i = 0; i < 4; i++)
		{
			jLabelCorners[i].setText(names[i]);
			// The fields are editable only for Custom; keepCustomExtents uses this enabled state
			// to know the fields hold typed values.
			jTextFieldCorners[i].setEnabled(jRadioButtonCustom.isSelected());
		}
		LatLonBox box = computeTargetExtents();
		double[] values;
		ICoordinateConversion cc = getConversion();
		// Without a conversion, lon/lat values are shown even when the checkbox is off, and the
		// labels still read X and Y.
		if (ll || (cc == null))
		{
			values = new double[] { box.min().getLon(), box.min().getLat(), box.max().getLon(), box.max().getLat() };
		}
		else
		{
			// The min/max box of the lon/lat box in the grid's coordinates.
			BoundingBox xy = box.getMinMaxBoxInGivenCoordSystem(cc);
			values = new double[] { xy.min().getX(), xy.min().getY(), xy.max().getX(), xy.max().getY() };
		}
		for (int i = 0; i < 4; i++)
		{
			// Double.toString gives the full precision, for example "-97.25".
			jTextFieldCorners[i].setText(Double.toString(values[i]));
		}
		updateWarnings();
	}

	/**
	 * The corner fields as a lon/lat box; null when a field is not a number.
	 */
	private LatLonBox readCorners()
	{
		double[] v = new double[4];
		try
		{
			for (int i = 0; i < 4; i++)
			{
				// A blank or non-numeric field, such as "" or "abc", makes the whole result null.
				v[i] = Double.parseDouble(jTextFieldCorners[i].getText().trim());
			}
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
		ICoordinateConversion cc = getConversion();
		// This uses the same unit rule as updateCornerControls, so values shown there read back in
		// the units they were shown in.
		if (jCheckBoxLatLonUnits.isSelected() || (cc == null))
		{
			LatLonBox box = new LatLonBox();
			box.min().setLonLat(v[0], v[1]);
			box.max().setLonLat(v[2], v[3]);
			return box;
		}
		IXYPoint min = new XYPoint(v[0], v[1]);
		IXYPoint max = new XYPoint(v[2], v[3]);
		// The typed x/y corners become the lon/lat min/max box of that rectangle.
		return new BoundingBox(min, max).getMinMaxBoxLLFromGivenCoordSystem(false, cc);
	}

	/**
	 * Shows what is wrong with the extents or the coordinate system, if anything.
	 */
	void updateWarnings()
	{
		List<StatusMessage> messages = new ArrayList<>();
		isValid(messages);
		// Only the first problem is shown; a blank label means the panel is valid.
		jLabelWarnings.setText(messages.isEmpty() ? " " : messages.get(0).getMessage());
	}

	/**
	 * Shows the file name the pattern gives for the first image of the TIN.
	 */
	void setSamplePattern()
	{
		// Without TIN metadata, the sample keeps whatever text it had.
		if ((_tinGrid == null) || (_tinGrid.getTINMetaData() == null))
		{
			return;
		}
		Date begin = _tinGrid.getTINMetaData().getImageBegTime();
		Date end = _tinGrid.getTINMetaData().getImageEndTime();
		// With a missing time or a zero image count, the whole span's end time is used.
		Date next = end;
		if ((begin != null) && (end != null) && (_imageCount > 0))
		{
			// End of the first image: begin plus the span divided by the count, in milliseconds.
			// For example, 00:00 to 06:00 with 6 images gives 01:00.
			next = new Date(begin.getTime() + (end.getTime() - begin.getTime()) / _imageCount);
		}
		String sample = PatternUtils.getStringFromPattern(jTextFieldFilenamePattern.getText(), begin, next);
		// A null result marks the pattern as invalid for isValid.
		jTextFieldSampleFilename.setText((sample == null) ? INVALID_PATTERN : sample);
	}

	/**
	 * Appends problems to messages and returns true only when this call added none.
	 */
	public boolean isValid(List<StatusMessage> messages)
	{
		// Counting from the current size means messages already in the list do not count against
		// this panel.
		int before = messages.size();
		if (getConversion() == null)
		{
			messages.add(new StatusMessage(Level.SEVERE, "No coordinate system is chosen."));
		}
		LatLonBox box = readCorners();
		// Rejects unparsable fields and boxes with no width or height, for example when longitude
		// 1 equals longitude 2.
		if ((box == null) || (box.min().getLon() >= box.max().getLon()) || (box.min().getLat() >= box.max().getLat()))
		{
			messages.add(new StatusMessage(Level.SEVERE, "Extents coordinates are invalid."));
		}
		if (INVALID_PATTERN.equals(jTextFieldSampleFilename.getText()))
		{
			messages.add(new StatusMessage(Level.SEVERE, "File name pattern is invalid."));
		}
		return messages.size() == before;
	}

	@Override
	public List<StatusMessage> saveSettings(boolean showMessages)
	{
		List<StatusMessage> messages = new ArrayList<>();
		if (showMessages && !isValid(messages))
		{
			return messages;
		}
		// Falls back to SourceTin when no extents button is selected.
		if (jRadioButtonMapPanel.isSelected())
		{
			_settings.setExtentsFrom(TargetExtents.MapPanel);
		}
		else if (jRadioButtonCustom.isSelected())
		{
			_settings.setExtentsFrom(TargetExtents.Custom);
		}
		else if (jRadioButtonPolygon.isSelected())
		{
			_settings.setExtentsFrom(TargetExtents.Polygon);
		}
		else
		{
			_settings.setExtentsFrom(TargetExtents.SourceTin);
		}
		Object name = jComboBoxCoordinateSystem.getSelectedItem();
		_settings.setWktName((name == null) ? null : name.toString());
		_settings.setUseHalfCellOffset(jCheckBoxHalfCellOffset.isSelected());
		_settings.setRoundExtentsUsingCellSize(jCheckBoxRoundExtents.isSelected());
		LatLonBox box = readCorners();
		ICoordinateConversion cc = getConversion();
		// The corners are saved whatever source is selected, and only when they parse and a
		// conversion exists; otherwise the stored custom box stays as it was.
		if ((box != null) && (cc != null))
		{
			// the settings keep the extents in the grid's own coordinates
			_settings.setCustomCoord(box.getMinMaxBoxInGivenCoordSystem(cc));
		}
		// The pattern is stored trimmed, unlike the text the sample name was made from.
		_settings.setTinFilePattern(jTextFieldFilenamePattern.getText().trim());
		return messages;
	}

	/**
	 * The panel keeps no time zone, so a zone change changes nothing here.
	 */
	@Override
	public void timeZoneChanged(TimeZone timeZone)
	{
	}

	/* Static handlers called by this package's listeners. */

	/** Extents from the source TIN. */
	static void jRadioButtonSourceTinActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		panel.keepCustomExtents();
		// Redraws the corners for the new source.
		panel.updateCornerControls();
	}

	/** Extents from the map window. */
	static void jRadioButtonMapPanelActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		panel.keepCustomExtents();
		panel.updateCornerControls();
	}

	/** Extents from the polygon. */
	static void jRadioButtonPolygonActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		panel.keepCustomExtents();
		panel.updateCornerControls();
	}

	/** Typed extents: they start from the extents shown. */
	static void jRadioButtonCustomActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		// The first time Custom is chosen, it starts from the extents the fields still show from
		// the previous source; later it reuses the kept corners.
		if (panel._customExtents == null)
		{
			// Null when the fields do not parse, in which case computeTargetExtents falls back to
			// the polygon or the TIN points.
			panel._customExtents = panel.readCorners();
		}
		panel.updateCornerControls();
	}

	/** Another coordinate system. */
	static void jComboBoxCoordinateSystemActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		panel.updateCornerControls();
	}

	/** Half-cell offset switched. */
	static void jCheckBoxHalfCellOffsetActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		// Written straight into the settings at the moment of the click, ahead of saveSettings.
		panel._settings.setUseHalfCellOffset(panel.jCheckBoxHalfCellOffset.isSelected());
	}

	/** Cell rounding switched. */
	static void jCheckBoxRoundExtentsActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		// Written straight into the settings at the moment of the click, ahead of saveSettings.
		panel._settings.setRoundExtentsUsingCellSize(panel.jCheckBoxRoundExtents.isSelected());
	}

	/** The default file name pattern. */
	static void defaultPatternActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		// The default comes from a fresh settings object without a preferences node.
		panel.jTextFieldFilenamePattern.setText(new GenericFileProjectionSettings(null, "File").getTinFilePattern());
	}

	/** Corner units switched between lon/lat and the grid's units. */
	static void jCheckBoxLatLonUnitsActionPerformed(GenericFileProjectionPanel panel, ActionEvent event)
	{
		// the fields still show the previous units
		panel.jCheckBoxLatLonUnits.setSelected(!panel.jCheckBoxLatLonUnits.isSelected());
		// With the flag put back, readCorners parses the fields in the units they were shown in,
		// for example x/y, and turns them into lon/lat before the flag is restored.
		panel.keepCustomExtents();
		panel.jCheckBoxLatLonUnits.setSelected(!panel.jCheckBoxLatLonUnits.isSelected());
		// Redraws the kept extents in the newly chosen units.
		panel.updateCornerControls();
	}

	static void cornerX1FieldFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		// Leaving any corner field stores all four corners when Custom is active.
		panel.keepCustomExtents();
	}

	static void cornerY1FieldFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		panel.keepCustomExtents();
	}

	static void cornerX2FieldFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		panel.keepCustomExtents();
	}

	static void cornerY2FieldFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		panel.keepCustomExtents();
	}

	/** The file name pattern was edited. */
	static void jTextFieldFilenamePatternFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		// Redraws the sample from the pattern text.
		panel.setSamplePattern();
	}

	/** The coordinate system list lost the focus. */
	static void handleFocusLost(GenericFileProjectionPanel panel, FocusEvent event)
	{
		// Refreshes the warnings.
		panel.updateWarnings();
	}

	/**
	 * While custom extents are shown, keeps the typed corners.
	 */
	private void keepCustomExtents()
	{
		// An enabled field means updateCornerControls last drew the panel with Custom selected.
		if (jRadioButtonCustom.isSelected() && jTextFieldCorners[0].isEnabled())
		{
			LatLonBox box = readCorners();
			// Unparsable typing leaves the previously kept corners in place.
			if (box != null)
			{
				_customExtents = box;
			}
		}
	}
}
