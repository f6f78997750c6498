/*
 * Lets a user pick a datum, a zone and a hemisphere and turns them into a UtmConversion. The
 * ellipsoid combo box holds datum names taken from Datum.getAll, and getEarthEllipsoid maps the
 * selected name back to a Datum by scanning that list again. The zone spinner is limited to 1
 * through 60, and setZone ignores values outside that range. The two hemisphere radio buttons
 * share a group, so exactly one of them is selected after construction. validateCoordInfo checks
 * only the projection units.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.data.Units;
import hec.metvue.util.conversion.Datum;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.UtmConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class UTMPanel extends JPanel
		implements ICoordinateProjectionPanel
{
	/**
	 * Form-based panel containing all controls for specifying a Universal Transverse Mercator coordinate.
	 */
	Color		_errorColor						= new Color(0xff, 0xaa, 0xaa);
	/**
	 * When true, the zone and hemisphere controls are disabled; the ellipsoid box stays enabled
	 * either way.
	 */
	boolean	_coordinatesAreDataDriven	= false;
	private ButtonGroup		buttonGroup1;
	private JComboBox	jComboBoxEllipsoid;
	private JLabel			jLabelEllipsoid;
	private JLabel			jLabelHemisphere;
	private JLabel			jLabelZone;
	private JRadioButton	jRadioButtonNorthHemisphere;
	private JRadioButton	jRadioButtonSouthHemisphere;
	private JSpinner		jSpinnerZone;

	public UTMPanel()
	{
		// Defaults: WGS84 datum, zone 16, northern hemisphere.
		this(Datum.WGS84, 16, true);
	}

	public UTMPanel(Datum ellipsoid, int zone, boolean northernHemisphere)
	{
		initComponents();
		// The list must be filled before setEarthEllipsoid, because a non-editable combo box keeps
		// its old selection when given a name its model does not hold.
		populateEllipsoidList();
		setEarthEllipsoid(ellipsoid);
		setNorthernHemisphere(northernHemisphere);
		// Neither constructor calls setZoneControlsEnabled, so every control starts enabled until
		// setVisualCues is called.
		setZone(zone);
	}

	public UTMPanel(ICoordinateConversion coordinateConversion)
	{
		initComponents();
		populateEllipsoidList();
		// A null converter, or one that is not a UtmConversion, leaves the first datum name, zone
		// 16 and North selected.
		setDefaults(coordinateConversion);
	}

	private void populateEllipsoidList()
	{
		// Names come from Datum.getAll in its order. getEarthEllipsoid maps a name back
		// by scanning the same list.
		Object[] ellipsoids = Datum.getAll().toArray();
		String[] names = new String[ellipsoids.length];
		for (int i = 0; i < ellipsoids.length; i++)
			names[i] = ((Datum) ellipsoids[i]).getName();

		// A DefaultComboBoxModel built from a non-empty array selects its first entry, so a datum
		// is selected even before setEarthEllipsoid runs.
		jComboBoxEllipsoid.setModel(new DefaultComboBoxModel<>(names));
	}

	@Override
	public void setVisualCues(boolean coordinatesAreDataDriven)
	{
		// The flag is stored before the refresh, so setZoneControlsEnabled reads the new value.
		_coordinatesAreDataDriven = coordinatesAreDataDriven;
		setZoneControlsEnabled();
	}

	private void setZoneControlsEnabled()
	{
		jLabelZone.setEnabled(!_coordinatesAreDataDriven);
		jLabelHemisphere.setEnabled(!_coordinatesAreDataDriven);

		jSpinnerZone.setEnabled(!_coordinatesAreDataDriven);
		jRadioButtonNorthHemisphere.setEnabled(!_coordinatesAreDataDriven);
		jRadioButtonSouthHemisphere.setEnabled(!_coordinatesAreDataDriven);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{
		buttonGroup1 = new javax.swing.ButtonGroup();
		jLabelEllipsoid = new javax.swing.JLabel();
		jComboBoxEllipsoid = new javax.swing.JComboBox<>();
		jLabelZone = new javax.swing.JLabel();
		jSpinnerZone = new javax.swing.JSpinner();
		jRadioButtonNorthHemisphere = new javax.swing.JRadioButton();
		jRadioButtonSouthHemisphere = new javax.swing.JRadioButton();
		jLabelHemisphere = new javax.swing.JLabel();

		jLabelEllipsoid.setText("Ellipsoid:");

		jLabelZone.setText("Zone:");

		// The spinner starts at 16 and steps by 1, within 1 to 60 inclusive.
		jSpinnerZone.setModel(new javax.swing.SpinnerNumberModel(16, 1, 60, 1));

		// Both radio buttons share one group, so selecting one deselects the other.
		buttonGroup1.add(jRadioButtonNorthHemisphere);
		jRadioButtonNorthHemisphere.setSelected(true);
		jRadioButtonNorthHemisphere.setText("North");

		buttonGroup1.add(jRadioButtonSouthHemisphere);
		jRadioButtonSouthHemisphere.setText("South");

		jLabelHemisphere.setText("Hemisphere:");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabelEllipsoid)
										.addComponent(jLabelZone)
										.addComponent(jLabelHemisphere))
								.addGap(23, 23, 23)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addComponent(jRadioButtonNorthHemisphere)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jRadioButtonSouthHemisphere))
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jSpinnerZone,
																javax.swing.GroupLayout.DEFAULT_SIZE, 111,
																Short.MAX_VALUE)
														.addComponent(jComboBoxEllipsoid, 0, 111,
																Short.MAX_VALUE))
												.addGap(17, 17, 17)))
								.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jLabelEllipsoid)
										.addComponent(jComboBoxEllipsoid, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jLabelZone)
										.addComponent(jSpinnerZone, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(11, 11, 11)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jLabelHemisphere)
										.addComponent(jRadioButtonNorthHemisphere)
										.addComponent(jRadioButtonSouthHemisphere))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	@Override
	public void setErrorColor(Color errorColor)
	{
		_errorColor = errorColor;
	}

	public Datum getEarthEllipsoid()
	{
		// Names are compared with equals, so the first datum in Datum.getAll with that name is
		// returned. With nothing selected, or no matching name, the result is null.
		String selectedListItem = (String) jComboBoxEllipsoid.getSelectedItem();
		Object[] ellipsoids = Datum.getAll().toArray();
		for (int i = 0; i < ellipsoids.length; i++)
			if (((Datum) ellipsoids[i]).getName().equals(selectedListItem))
				return (Datum) ellipsoids[i];

		return null;
	}

	public void setEarthEllipsoid(Datum ellipsoid)
	{
		// Selection is by name. If the name is not in the combo box model, the previous selection
		// stays.
		jComboBoxEllipsoid.setSelectedItem(ellipsoid.getName());
	}

	public boolean isNorthernHemisphere()
	{
		return jRadioButtonNorthHemisphere.isSelected();
	}

	public void setNorthernHemisphere(boolean isNorthernHemisphere)
	{
		// The button group ignores clearing its selected button, so false selects South.
		(isNorthernHemisphere ? jRadioButtonNorthHemisphere : jRadioButtonSouthHemisphere).setSelected(true);
	}

	public int getZone()
	{
		// The spinner model holds Integers, so the value unboxes here and stays within 1 to 60.
		return (int) jSpinnerZone.getValue();
	}

	public void setZone(int zone)
	{
		SpinnerNumberModel model = (SpinnerNumberModel) jSpinnerZone.getModel();
		// Bounds are inclusive: 1 and 60 are set, while 0 or 61 leave the spinner at its previous
		// value without any error.
		if ((Integer) model.getMinimum() <= zone && zone <= (Integer) model.getMaximum())
			jSpinnerZone.setValue(zone);
	}

	@Override
	public void setDefaults(ICoordinateConversion coordinateConversion)
	{
		if (coordinateConversion instanceof UtmConversion)
		{
			UtmConversion utmConverter = (UtmConversion) coordinateConversion;
			// A converter with no ellipsoid falls back to WGS84, the same datum that the
			// no-argument constructor uses.
			if (utmConverter.getEllipsoid() != null)
				setEarthEllipsoid(utmConverter.getEllipsoid());
			else
				setEarthEllipsoid(Datum.WGS84);

			setNorthernHemisphere(utmConverter.isNorthernHemisphere());
			// A zone outside 1 to 60 from the converter is dropped by setZone, so the earlier zone
			// stays shown.
			setZone(utmConverter.getZone());
		}

	}

	@Override
	public ICoordinateConversion getConverter(String units, List<StatusMessage> ret)
	{
		// getEarthEllipsoid returns null when the selected name matches no entry of Datum.getAll,
		// and that null is passed on unchanged.
		return new UtmConversion(getEarthEllipsoid(), getZone(), isNorthernHemisphere(), units);
	}

	@Override
	public List<StatusMessage> validateCoordInfo(String projectionUnits, List<StatusMessage> ret)
	{
		// A null list is replaced by a new one, so a list is always returned.
		if (ret == null)
			ret = new ArrayList<>();

		// Only the units are checked here, and the zone comes from a spinner limited to 1 to 60.
		// Empty units, and units that Units.getBestMatch maps to "undef", get the same message.
		if (projectionUnits == null || projectionUnits.isEmpty())
			ret.add(new StatusMessage(Level.SEVERE, "Units must be defined."));
		else if (Units.getBestMatch(projectionUnits).equalsIgnoreCase("undef"))
			ret.add(new StatusMessage(Level.SEVERE, "Units must be defined."));

		return ret;
	}

}
