/*
 * Builds a Swing form for projecting a TIN onto an HRAP or SHG grid in a DSS file, and copies it
 * to and from a DssProjectionSettings. The constructor fills the controls from the settings. After
 * that, each radio button, the units check box and setImageType recompute the four corner fields
 * through computeTargetExtents and updateCornerControls. Typed custom corners are kept in lon/lat
 * in _customExtents, so they survive switches of units, grid type and extents source. saveSettings
 * optionally runs isValid, then writes the chosen source, grid type, corners (in grid cells), file
 * and path back to the settings.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.plugins.tinprovider.base.dss.TinDssProvider.ImageStorageType;
import hec.metvue.util.conversion.HrapConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Options for projecting a TIN onto an HRAP or SHG grid kept in a DSS file: where the grid's
 * extents come from (the source TIN, the map window, the polygon or typed corners, in the grid's
 * cells or in lon/lat), and the DSS file and path written.
 */
@SuppressWarnings("serial")
public class TinDssProjectionPanel extends JPanel implements ISaveSettings
{
	/**
	 * Not final because setImageType replaces it; it chooses the conversion, the corner labels and
	 * the A part of the default path.
	 */
	private ImageStorageType _imageType;
	private final ITINGrid _tinGrid;
	private final DssProjectionSettings _settings;
	private final LatLonBox _mapPanelRect;
	private final List<ILatLonPoint> _definedPolygon;
	/** The typed corners in lon/lat. */
	private LatLonBox _customExtents = null;

	private JLabel jLabelGrid;
	private JRadioButton jRadioButtonSourceTin;
	private JRadioButton jRadioButtonMapPanel;
	private JRadioButton jRadioButtonPolygon;
	private JRadioButton jRadioButtonCustom;
	private JCheckBox jCheckBoxLatLonUnits;
	private final JTextField[] jTextFieldCorners = new JTextField[4];
	private final JLabel[] jLabelCorners = new JLabel[4];
	private JTextField jTextFieldDssFile;
	private JTextField jTextFieldDssPath;

	public TinDssProjectionPanel(ImageStorageType imageType, ITINGrid tinGrid, ITINProviderManager manager, DssProjectionSettings settings,
			LatLonBox mapPanelRect, List<ILatLonPoint> definedPolygon)
	{
		// A null storage type is shown and saved as SHG.
		_imageType = (imageType == null) ? ImageStorageType.SHG : imageType;
		_tinGrid = tinGrid;
		_settings = settings;
		_mapPanelRect = mapPanelRect;
		_definedPolygon = definedPolygon;
		// The controls must exist before loadSettingsIntoControls sets their state.
		initComponents();
		loadSettingsIntoControls();
	}

	private JButton button(String text, java.awt.event.ActionListener listener)
	{
		JButton b = new JButton(text);
		b.addActionListener(listener);
		return b;
	}

	private void initComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		jLabelGrid = new JLabel();
		JPanel gridPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		gridPanel.add(jLabelGrid);
		add(gridPanel);

		JPanel extentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		extentsPanel.add(new JLabel("Extents from:"));
		jRadioButtonSourceTin = new JRadioButton("Source TIN");
		jRadioButtonMapPanel = new JRadioButton("Map window");
		jRadioButtonPolygon = new JRadioButton("Polygon");
		jRadioButtonCustom = new JRadioButton("Custom");
		// The group lets only one extents source be selected at a time, so each branch of
		// computeTargetExtents and saveSettings sees one selected button.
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

		// Four label/field pairs fill the 2 by 4 grid: the first corner on the top row, the second
		// corner below it.
		JPanel cornersPanel = new JPanel(new GridLayout(2, 4, 4, 2));
		for (int i = 0; i < 4; i++)
		{
			jLabelCorners[i] = new JLabel();
			jTextFieldCorners[i] = new JTextField(10);
			cornersPanel.add(jLabelCorners[i]);
			cornersPanel.add(jTextFieldCorners[i]);
		}
		add(cornersPanel);

		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		filePanel.add(new JLabel("DSS file:"), BorderLayout.WEST);
		jTextFieldDssFile = new JTextField(30);
		filePanel.add(jTextFieldDssFile, BorderLayout.CENTER);
		filePanel.add(button("Browse...", new DssFileBrowseButtonActionListener(this)), BorderLayout.EAST);
		add(filePanel);

		JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
		pathPanel.add(new JLabel("DSS path:"), BorderLayout.WEST);
		jTextFieldDssPath = new JTextField(30);
		pathPanel.add(jTextFieldDssPath, BorderLayout.CENTER);
		pathPanel.add(button("Default", new DefaultPathButtonActionListener(this)), BorderLayout.EAST);
		add(pathPanel);
	}

	private void loadSettingsIntoControls()
	{
		TargetExtents chosen = (_settings.getExtentsFrom() == null) ? TargetExtents.SourceTin : _settings.getExtentsFrom();
		// A saved choice whose source is absent in this session falls back to the source TIN, so
		// no disabled button is left selected.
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
		BoundingBox custom = _settings.getCustomCoord();
		// Saved custom corners are in grid cells (see saveSettings); a box whose min X or max Y is
		// NaN counts as unset and is not converted back to lon/lat.
		if ((custom != null) && !Double.isNaN(custom.min().getX()) && !Double.isNaN(custom.max().getY()))
		{
			_customExtents = custom.getMinMaxBoxLLFromGivenCoordSystem(false, getConversion());
		}
		jTextFieldDssFile.setText(_settings.getDssFilename() == null ? "" : _settings.getDssFilename());
		jTextFieldDssPath.setText(_settings.getDssPath() == null ? defaultPath() : _settings.getDssPath());
		// Runs last because it reads the radio buttons and _customExtents set above.
		updateCornerControls();
	}

	/**
	 * The grid's conversion: the 1/40 LFM (HRAP) grid, or the SHG with 2 km cells, as
	 * DssProjectionSettings builds the grids.
	 */
	private ICoordinateConversion getConversion()
	{
		return (_imageType == ImageStorageType.HRAP) ? new HrapConversion(40.0) : new ShgConversion(2000.0);
	}

	/**
	 * A path naming the grid type and the source TIN's data type, its times left to the writer.
	 */
	private String defaultPath()
	{
		// Example: an SHG grid of data type TEMP gives "/SHG//TEMP////"; without metadata or a
		// data type, PRECIP is used.
		String type = "PRECIP";
		if ((_tinGrid != null) && (_tinGrid.getTINMetaData() != null) && (_tinGrid.getTINMetaData().getDataType() != null))
		{
			type = _tinGrid.getTINMetaData().getDataType();
		}
		return "/" + _imageType.name() + "//" + type + "////";
	}

	/**
	 * Shows the grid of another storage type.
	 */
	public void setImageType(ImageStorageType imageType)
	{
		// The typed corners are read with the old grid's conversion before the type changes;
		// otherwise cell numbers would be reinterpreted in the new grid.
		keepCustomExtents();
		_imageType = imageType;
		updateCornerControls();
	}

	private LatLonBox computeTargetExtents()
	{
		// Order of choice: map window, then typed corners, then polygon, then source TIN points; a
		// selected source whose data is null falls through to the next.
		if (jRadioButtonMapPanel.isSelected() && (_mapPanelRect != null))
		{
			return new LatLonBox(_mapPanelRect);
		}
		if (jRadioButtonCustom.isSelected() && (_customExtents != null))
		{
			return new LatLonBox(_customExtents);
		}
		List<ILatLonPoint> points = new ArrayList<>();
		if (jRadioButtonPolygon.isSelected() && (_definedPolygon != null))
		{
			points.addAll(_definedPolygon);
		}
		else if (_tinGrid != null)
		{
			points.addAll(_tinGrid.getTinPoints());
		}
		// With no points at all, the corners show whatever an empty LatLonBox holds.
		return points.isEmpty() ? new LatLonBox() : LatLonBox.getMinMaxBox(points);
	}

	/**
	 * Shows the extents in lon/lat or in whole cells of the grid (rounded outward); the corner
	 * fields are editable for custom extents only.
	 */
	private void updateCornerControls()
	{
		jLabelGrid.setText("Grid: " + _imageType.name());
		boolean ll = jCheckBoxLatLonUnits.isSelected();
		String[] names = ll ? new String[] { "Longitude 1:", "Latitude 1:", "Longitude 2:", "Latitude 2:" }
				: new String[] { _imageType.name() + " X 1:", _imageType.name() + " Y 1:", _imageType.name() + " X 2:", _imageType.name() + " Y 2:" };
		LatLonBox box = computeTargetExtents();
		double[] values;
		if (ll)
		{
			values = new double[] { box.min().getLon(), box.min().getLat(), box.max().getLon(), box.max().getLat() };
		}
		else
		{
			BoundingBox xy = box.getMinMaxBoxInGivenCoordSystem(true, getConversion(), new XYPoint(1, 1), null);
			values = new double[] { xy.min().getX(), xy.min().getY(), xy.max().getX(), xy.max().getY() };
		}
		for (int i = 0; i < 4; i++)
		{
			jLabelCorners[i].setText(names[i]);
			// Only typed extents may be edited; other sources are shown read-only and recomputed
			// on every change.
			jTextFieldCorners[i].setEnabled(jRadioButtonCustom.isSelected());
			jTextFieldCorners[i].setText(Double.toString(values[i]));
		}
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
				// Every field must parse; one bad field makes the whole box null, not a partial
				// box.
				v[i] = Double.parseDouble(jTextFieldCorners[i].getText().trim());
			}
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
		if (jCheckBoxLatLonUnits.isSelected())
		{
			// In lon/lat the corners are taken as typed, with no reordering, so a first corner
			// east or north of the second fails isValid.
			LatLonBox box = new LatLonBox();
			box.min().setLonLat(v[0], v[1]);
			box.max().setLonLat(v[2], v[3]);
			return box;
		}
		return new BoundingBox(new XYPoint(v[0], v[1]), new XYPoint(v[2], v[3])).getMinMaxBoxLLFromGivenCoordSystem(false, getConversion());
	}

	private void keepCustomExtents()
	{
		// An unparsable field leaves the earlier custom extents in place instead of clearing them.
		if (jRadioButtonCustom.isSelected())
		{
			LatLonBox box = readCorners();
			if (box != null)
			{
				_customExtents = box;
			}
		}
	}

	public boolean isValid(List<StatusMessage> messages)
	{
		// Messages are appended to the caller's list, so the result compares counts rather than
		// testing for an empty list.
		int before = messages.size();
		LatLonBox box = readCorners();
		// The corners are checked whatever the extents source, since the fields always hold the
		// extents shown; equal edges, such as zero width, are rejected too.
		if ((box == null) || (box.min().getLon() >= box.max().getLon()) || (box.min().getLat() >= box.max().getLat()))
		{
			messages.add(new StatusMessage(Level.SEVERE, "Extents coordinates are invalid."));
		}
		if (jTextFieldDssFile.getText().trim().isEmpty())
		{
			messages.add(new StatusMessage(Level.SEVERE, "No DSS file is given."));
		}
		if (isNotDssPath(jTextFieldDssPath.getText().trim()))
		{
			messages.add(new StatusMessage(Level.SEVERE, "The DSS path must have six parts, as /A/B/C/D/E/F/."));
		}
		return messages.size() == before;
	}

	private static boolean isNotDssPath(String path)
	{
		// The limit -1 keeps trailing empty strings: "/A/B/C/D/E/F/" splits into 8 pieces (an
		// empty one at each end and six parts), while "/A/B/C/" gives 5 and fails.
		return !path.startsWith("/") || !path.endsWith("/") || (path.split("/", -1).length != 8);
	}

	@Override
	public List<StatusMessage> saveSettings(boolean validate)
	{
		List<StatusMessage> messages = new ArrayList<>();
		// With validate false, even invalid input is written to the settings.
		if (validate && !isValid(messages))
		{
			return messages;
		}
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
		_settings.setOutputType(_imageType);
		// Parsable corners are saved for every extents source, read in the units the check box
		// shows now.
		LatLonBox box = readCorners();
		if (box != null)
		{
			// kept in whole cells of the grid, as the grid headers are built from them
			_settings.setCustomCoord(box.getMinMaxBoxInGivenCoordSystem(true, getConversion(), new XYPoint(1, 1), null));
		}
		_settings.setDssFilename(jTextFieldDssFile.getText().trim());
		_settings.setDssPath(jTextFieldDssPath.getText().trim());
		return messages;
	}

	/**
	 * The panel shows no times, so there is nothing to update.
	 */
	@Override
	public void timeZoneChanged(TimeZone timeZone)
	{
	}

	/* Static handlers called by this package's listeners. */

	/** Extents from the source TIN. */
	static void jRadioButtonSourceTinActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		panel.updateCornerControls();
	}

	/** Extents from the map window. */
	static void jRadioButtonMapPanelActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		panel.updateCornerControls();
	}

	/** Extents from the polygon. */
	static void jRadioButtonPolygonActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		panel.updateCornerControls();
	}

	/** Typed extents: they start from the extents shown. */
	static void jRadioButtonCustomActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		// The first switch to typed extents starts from the corners currently shown; if they do
		// not parse, _customExtents stays null and the TIN's extents are shown.
		if (panel._customExtents == null)
		{
			panel._customExtents = panel.readCorners();
		}
		panel.updateCornerControls();
	}

	/** Corner units switched between lon/lat and cells. */
	static void jCheckBoxLatLonUnitsActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		boolean ll = panel.jCheckBoxLatLonUnits.isSelected();
		// the fields still hold the other units
		panel.jCheckBoxLatLonUnits.setSelected(!ll);
		// Reading with the old units keeps typed values correct. Example: SHG cell numbers in the
		// fields, read after the box has been ticked, would be taken as degrees.
		panel.keepCustomExtents();
		panel.jCheckBoxLatLonUnits.setSelected(ll);
		panel.updateCornerControls();
	}

	/** Chooses the DSS file. */
	static void dssFileBrowseButtonActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		// An empty or bare file name has no parent, and the chooser then opens in its default
		// directory.
		JFileChooser chooser = new JFileChooser(new File(panel.jTextFieldDssFile.getText().trim()).getParentFile());
		chooser.setFileFilter(new DssFileFilter(null));
		// A save dialog lets the user name a DSS file that does not exist yet, since this file is
		// written to.
		if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION)
		{
			panel.jTextFieldDssFile.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** The default DSS path. */
	static void defaultPathButtonActionPerformed(TinDssProjectionPanel panel, ActionEvent event)
	{
		// Replaces whatever path was typed, using the current grid type and the source TIN's data
		// type.
		panel.jTextFieldDssPath.setText(panel.defaultPath());
	}
}
