/*
 * Lets a user enter the parameters of a stereographic projection and turns them into a
 * StereographicConversion. Five text fields hold tangential longitude, tangential latitude, scale,
 * false easting and false northing. Each field has a setter that writes Double.toString text and a
 * getter that parses it back, returning NaN for text that does not parse. Values arrive through a
 * constructor or setDefaults, and getConverter runs validateCoordInfo first, returning null when
 * any message results. setVisualCues records whether the coordinates come from data, and when they
 * do it disables the two tangential-point fields and their labels.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.data.Units;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.StereographicConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StereographicPanel extends JPanel
		implements ICoordinateProjectionPanel
{
	/**
	 * Form-based panel containing all controls for specifying a Stereographic coordinate system.
	 */
	Color		_errorColor						= new Color(0xff, 0xaa, 0xaa);
	/**
	 * When true, the tangential longitude and latitude controls are disabled. It starts false, so
	 * a new panel has every field editable.
	 */
	boolean	_coordinatesAreDataDriven	= false;
	private JLabel			jLabelCentralLat;
	private JLabel			jLabelCentralLon;
	private JLabel			jLabelFalseEasting;
	private JLabel			jLabelFalseNorthing;
	private JLabel			jLabelScale;
	private JTextField	jTextFieldCentralLat;
	private JTextField	jTextFieldCentralLon;
	private JTextField	jTextFieldFalseEasting;
	private JTextField	jTextFieldFalseNorthing;
	private JTextField	jTextFieldScale;

	public StereographicPanel()
	{
		// Defaults: tangential point at longitude -98.5 and latitude 39.75, scale 1 (shown as
		// "1.0"), and no false easting or northing.
		this(-98.5, 39.75, 1, 0.0, 0.0);
	}

	public StereographicPanel(double lonTangential, double latTangential, double scale, double falseEasting,
			double falseNorthing)
	{
		// Components must exist before the setters run, because each setter writes straight into a
		// text field.
		initComponents();
		setCentralLon(lonTangential);
		setCentralLat(latTangential);
		setScale(scale);
		setFalseEasting(falseEasting);
		setFalseNorthing(falseNorthing);
		// Applies the data-driven flag, which is still false at this point, so every field stays
		// enabled.
		disableDataDrivenFields();
	}

	public StereographicPanel(ICoordinateConversion coordinateConversion)
	{
		initComponents();
		// A null converter, or one that is not a StereographicConversion, leaves every field
		// blank.
		setDefaults(coordinateConversion);
		disableDataDrivenFields();
	}

	@Override
	public void setVisualCues(boolean coordinatesAreDataDriven)
	{
		// The flag is stored before the refresh, so disableDataDrivenFields reads the new value.
		_coordinatesAreDataDriven = coordinatesAreDataDriven;
		disableDataDrivenFields();
	}

	private void disableDataDrivenFields()
	{
		// Only the tangential point is locked; scale and the false offsets stay editable even when
		// the coordinates are data driven.
		jLabelCentralLat.setEnabled(!_coordinatesAreDataDriven);
		jLabelCentralLon.setEnabled(!_coordinatesAreDataDriven);

		jTextFieldCentralLat.setEnabled(!_coordinatesAreDataDriven);
		jTextFieldCentralLon.setEnabled(!_coordinatesAreDataDriven);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{
		jLabelScale = new javax.swing.JLabel();
		jTextFieldScale = new javax.swing.JTextField();
		jLabelFalseEasting = new javax.swing.JLabel();
		jLabelFalseNorthing = new javax.swing.JLabel();
		jTextFieldFalseEasting = new javax.swing.JTextField();
		jTextFieldFalseNorthing = new javax.swing.JTextField();
		jLabelCentralLon = new javax.swing.JLabel();
		jLabelCentralLat = new javax.swing.JLabel();
		jTextFieldCentralLat = new javax.swing.JTextField();
		jTextFieldCentralLon = new javax.swing.JTextField();

		jLabelScale.setText("Scale (usually 1.0):");

		jLabelFalseEasting.setText("False Easting:");

		jLabelFalseNorthing.setText("False Northing:");

		jLabelCentralLon.setText("Tangential (central) Longitude:");

		jLabelCentralLat.setText("Tangential (central) Latiitude:");

		// Two label columns: the tangential labels on top with their fields after an unrelated
		// gap, then the scale and offset labels indented 12 pixels with a fixed 66-pixel gap
		// before their fields. Every field starts 120 pixels wide and can grow.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												javax.swing.GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup()
														.addGroup(layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jLabelCentralLat)
																.addComponent(jLabelCentralLon))
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addGroup(layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jTextFieldCentralLat,
																		javax.swing.GroupLayout.DEFAULT_SIZE, 120,
																		Short.MAX_VALUE)
																.addComponent(jTextFieldCentralLon,
																		javax.swing.GroupLayout.DEFAULT_SIZE, 120,
																		Short.MAX_VALUE)))
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addGap(12, 12, 12)
														.addGroup(layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jLabelScale)
																.addComponent(jLabelFalseEasting)
																.addComponent(jLabelFalseNorthing))
														.addGap(66, 66, 66)
														.addGroup(layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jTextFieldFalseNorthing,
																		javax.swing.GroupLayout.DEFAULT_SIZE, 120,
																		Short.MAX_VALUE)
																.addComponent(jTextFieldFalseEasting,
																		javax.swing.GroupLayout.DEFAULT_SIZE, 120,
																		Short.MAX_VALUE)
																.addComponent(jTextFieldScale,
																		javax.swing.GroupLayout.DEFAULT_SIZE, 120,
																		Short.MAX_VALUE))))
								.addContainerGap()));
		// The tangential fields and their labels are stacked as two separate columns centered
		// against each other. The scale, false easting and false northing rows follow, each
		// centering its label on its field.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
										.addGroup(layout.createSequentialGroup()
												.addComponent(jTextFieldCentralLon,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(6, 6, 6)
												.addComponent(jTextFieldCentralLat,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup()
												.addComponent(jLabelCentralLon)
												.addGap(12, 12, 12)
												.addComponent(jLabelCentralLat)))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
										.addComponent(jLabelScale)
										.addComponent(jTextFieldScale, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
										.addComponent(jTextFieldFalseEasting, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelFalseEasting))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
										.addComponent(jTextFieldFalseNorthing, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelFalseNorthing))
								.addContainerGap()));
	}

	@Override
	public void setErrorColor(Color errorColor)
	{
		_errorColor = errorColor;
	}

	/**
	 * Returns a boxed Double so that validateCoordInfo can call isNaN on it; empty or non-numeric
	 * text, such as "abc", gives NaN.
	 */
	public Double getCentralLat()
	{
		try
		{
			return Double.parseDouble(jTextFieldCentralLat.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setCentralLat(double centralLatAsDouble)
	{
		// Replaces the field text with Double.toString form: 39.75 stays "39.75" and 40 becomes
		// "40.0". The other setters behave the same way.
		jTextFieldCentralLat.setText(Double.toString(centralLatAsDouble));
	}

	public Double getCentralLon()
	{
		try
		{
			return Double.parseDouble(jTextFieldCentralLon.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setCentralLon(double centralLonAsDouble)
	{
		jTextFieldCentralLon.setText(Double.toString(centralLonAsDouble));
	}

	public Double getFalseEasting()
	{
		try
		{
			return Double.parseDouble(jTextFieldFalseEasting.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setFalseEasting(double falseEastingAsDouble)
	{
		jTextFieldFalseEasting.setText(Double.toString(falseEastingAsDouble));
	}

	public Double getFalseNorthing()
	{
		try
		{
			return Double.parseDouble(jTextFieldFalseNorthing.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setFalseNorthing(double falseNorthingAsDouble)
	{
		jTextFieldFalseNorthing.setText(Double.toString(falseNorthingAsDouble));
	}

	/**
	 * A blank scale field returns NaN, which validateCoordInfo reports with the positive-scale
	 * message.
	 */
	public Double getScale()
	{
		try
		{
			return Double.parseDouble(jTextFieldScale.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setScale(double scaleAsDouble)
	{
		jTextFieldScale.setText(Double.toString(scaleAsDouble));
	}

	@Override
	public void setDefaults(ICoordinateConversion coordSystem)
	{
		// Only a StereographicConversion supplies values; anything else, including null, leaves
		// the fields as they are.
		if (coordSystem instanceof StereographicConversion)
		{
			StereographicConversion stereographicConverter = (StereographicConversion) coordSystem;
			setCentralLon(stereographicConverter.getTangentialLon());
			setCentralLat(stereographicConverter.getTangentialLat());
			setScale(stereographicConverter.getScale());
			setFalseEasting(stereographicConverter.getFalseEasting());
			setFalseNorthing(stereographicConverter.getFalseNorthing());
		}
	}

	@Override
	public ICoordinateConversion getConverter(String projectionUnits, List<StatusMessage> ret)
	{
		// These values reach the constructor below only if validation adds nothing;
		// validateCoordInfo parses the same text again.
		Double tangentialLon = this.getCentralLon();
		Double tangentialLat = this.getCentralLat();
		Double scale = this.getScale();
		Double falseEasting = this.getFalseEasting();
		Double falseNorthing = this.getFalseNorthing();

		// validateCoordInfo appends to ret and returns that same list, so messages already in ret
		// also count. A caller passing a non-empty list gets null even when these fields are
		// valid.
		if (this.validateCoordInfo(projectionUnits, ret).size() > 0)
			return null;

		// None of these values is NaN here, because validation adds a message for a NaN in any of
		// the five.
		return new StereographicConversion(tangentialLon, tangentialLat, scale, falseEasting, falseNorthing,
				projectionUnits);
	}

	@Override
	public List<StatusMessage> validateCoordInfo(String projectionUnits, List<StatusMessage> ret)
	{
		// A null list is replaced by a new one, so the method always returns a list whose size the
		// caller can check.
		if (ret == null)
			ret = new ArrayList<>();

		// Empty units, and units whose Units.getBestMatch result equals "undef" ignoring case, get
		// the same message. The null test comes first, so getBestMatch is never given null.
		if (projectionUnits == null || projectionUnits.isEmpty())
			ret.add(new StatusMessage(Level.SEVERE, "Units must be defined."));
		else if (Units.getBestMatch(projectionUnits).equalsIgnoreCase("undef"))
			ret.add(new StatusMessage(Level.SEVERE, "Units must be defined."));

		Double tangentialLon = this.getCentralLon();
		Double tangentialLat = this.getCentralLat();
		Double scale = this.getScale();
		Double falseEasting = this.getFalseEasting();
		Double falseNorthing = this.getFalseNorthing();

		// The bounds are inclusive: 180 and -180 pass, and 180.5 fails. NaN must be tested on its
		// own, because every comparison with NaN is false and the range test alone would accept
		// it.
		if (tangentialLon.isNaN() || Math.abs(tangentialLon) > 180)
			ret.add(new StatusMessage(Level.SEVERE, "Longitude must be a valid number between -180 and 180"));

		// Likewise, 90 and -90 are accepted and 91 is rejected.
		if (tangentialLat.isNaN() || Math.abs(tangentialLat) > 90)
			ret.add(new StatusMessage(Level.SEVERE, "Latitude must be a valid number between -90 and 90"));

		// Zero is rejected along with negatives, while a scale of 0.5 passes.
		if (scale.isNaN() || scale <= 0)
			ret.add(new StatusMessage(Level.SEVERE, "The scale must be a positive number."));

		// Both offsets share one message, which is added once even when both are invalid.
		if (falseEasting.isNaN() || falseNorthing.isNaN())
			ret.add(
					new StatusMessage(Level.SEVERE, "False easting and false northing must be a valid number."));

		// Every check runs even after an earlier failure, so one call can report several problems,
		// for example both the units and the latitude.
		return ret;
	}

}
