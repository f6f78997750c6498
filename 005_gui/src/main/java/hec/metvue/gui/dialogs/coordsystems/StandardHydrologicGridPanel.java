/*
 * Lets a user edit an Albers equal-area grid definition plus a cell size, and turns the result
 * into a ShgConversion. An embedded AlbersEqualAreaPanel holds the six projection values, and this
 * panel adds only the cell-size text field. Values arrive through a constructor or setDefaults and
 * are read back through getCellSize and the embedded panel's getters. getConverter builds a
 * converter only when validateCoordInfo reports nothing. Every constructor and setVisualCues
 * disable the cell-size label and field, so in the shown code the cell size changes only through
 * setCellSize or setDefaults.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StandardHydrologicGridPanel extends JPanel
		implements ICoordinateProjectionPanel
{
	/**
	 * Form-based panel containing all controls for specifying a standard hydrologic grid.
	 */
	protected Color							_errorColor						= new Color(0xff, 0xaa, 0xaa);
	protected boolean						_coordinatesAreDataDriven		= false;
	private AlbersEqualAreaPanel	albersEqualAreaPanel1;
	private JLabel								jLabelGridCellSize;
	private JTextField						jTextFieldCellSize;

	public StandardHydrologicGridPanel()
	{
		// Defaults: origin at longitude -96, latitude 23, standard parallels 29.5 and 45.5, no
		// false easting or northing, and a cell size of 2000, which the field shows as "2000.0".
		this(-96, 23, 29.5, 45.5, 0, 0, 2000);
	}

	public StandardHydrologicGridPanel(double lonLL, double latLL, double lat1, double lat2, double falseEasting,
			double falseNorthing, double cellSize)
	{
		// initComponents must run first, because every setter below writes into components that it
		// creates.
		initComponents();
		albersEqualAreaPanel1.setLonLL(lonLL);
		albersEqualAreaPanel1.setLatLL(latLL);
		albersEqualAreaPanel1.setStdLat1(lat1);
		albersEqualAreaPanel1.setStdLat2(lat2);
		albersEqualAreaPanel1.setFalseEasting(falseEasting);
		albersEqualAreaPanel1.setFalseNorthing(falseNorthing);
		albersEqualAreaPanel1.setVisualCues(true);
		setCellSize(cellSize);
		disableCellSizeFields();
	}

	public StandardHydrologicGridPanel(ICoordinateConversion coordConverter)
	{
		initComponents();
		// A null converter, or one that is not a ShgConversion, leaves the cell-size field blank,
		// because setDefaults ignores it.
		setDefaults(coordConverter);
		disableCellSizeFields();
	}

	private void disableCellSizeFields()
	{
		// Turns the embedded panel's visual cues on and disables both cell-size controls.
		albersEqualAreaPanel1.setVisualCues(true);
		jTextFieldCellSize.setEnabled(false);
		jLabelGridCellSize.setEnabled(false);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{
		jLabelGridCellSize = new javax.swing.JLabel();
		jTextFieldCellSize = new javax.swing.JTextField();
		albersEqualAreaPanel1 = new AlbersEqualAreaPanel();

		setPreferredSize(new java.awt.Dimension(259, 202));

		jLabelGridCellSize.setText("Cell Size:");
		jLabelGridCellSize.setToolTipText("Also referred to as the Longitude of Origin or the Central Meridan");

		// A text field fires its action when the user presses Enter, so the error tint is
		// refreshed only then and not on each keystroke.
		jTextFieldCellSize.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				validateCellSizeField(evt);
			}
		});

		// The cell-size row sits under the embedded panel, which is fixed at 160 pixels high; the
		// text field starts 130 pixels wide and stretches.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(85, 85, 85)
								.addComponent(jLabelGridCellSize)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jTextFieldCellSize, javax.swing.GroupLayout.DEFAULT_SIZE, 130,
										Short.MAX_VALUE)
								.addContainerGap())
						.addComponent(albersEqualAreaPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addComponent(albersEqualAreaPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 160,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jTextFieldCellSize, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelGridCellSize))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private void validateCellSizeField(java.awt.event.ActionEvent evt)
	{
		try
		{
			// Only whether the text parses matters here. For example, "-5" clears the tint, and
			// validateCoordInfo rejects it later.
			Double.parseDouble(jTextFieldCellSize.getText());
			// Set the error color to off
			jTextFieldCellSize.setBackground(null);
		}
		catch (Exception ex)
		{
			// Set the error color to on
			jTextFieldCellSize.setBackground(_errorColor);
		}

	}

	@Override
	public void setDefaults(ICoordinateConversion coordinateConversion)
	{
		// Any other conversion type, including null, fails instanceof and leaves every field
		// unchanged.
		if (coordinateConversion instanceof ShgConversion)
		{
			ShgConversion aea = (ShgConversion) coordinateConversion; 
			albersEqualAreaPanel1.setDefaults(coordinateConversion);
			setCellSize(aea.getCellSize());
		}
	}

	@Override
	public ICoordinateConversion getConverter(String units, List<StatusMessage> ret)
	{
		if (this.validateCoordInfo(units, ret).size() > 0)
			return null;

		return new ShgConversion(albersEqualAreaPanel1.getLonLL(), albersEqualAreaPanel1.getLatLL(),
				albersEqualAreaPanel1.getStdLat1(), albersEqualAreaPanel1.getStdLat2(), albersEqualAreaPanel1.getFalseEasting(), albersEqualAreaPanel1.getFalseNorthing(),
				units, getCellSize());
	}

	@Override
	public List<StatusMessage> validateCoordInfo(String units, List<StatusMessage> ret)
	{
		// The list returned by the embedded panel is extended rather than replaced, so the caller
		// sees both panels' problems together.
		List<StatusMessage> basePanelMessages = albersEqualAreaPanel1.validateCoordInfo(units, ret);
		// Zero and negative sizes such as "0" or "-250" add a SEVERE message.
		if (getCellSize() <= 0)
			basePanelMessages.add(new StatusMessage(Level.SEVERE, "Cell size must be a positive number"));
		
		return basePanelMessages;
	}

	public double getCellSize()
	{
		try
		{
			// Text that does not parse, such as "2 km" or an empty field, yields NaN instead of an
			// exception.
			return Double.parseDouble(jTextFieldCellSize.getText());
		}
		catch (Exception ex)
		{
			return Double.NaN;
		}
	}

	public void setCellSize(double cellSize)
	{
		// Writes Double.toString form, so 30 shows as "30.0".
		jTextFieldCellSize.setText(Double.toString(cellSize));
	}

	@Override
	public void setVisualCues(boolean cellSizeIsDataDriven)
	{
		_coordinatesAreDataDriven = cellSizeIsDataDriven;
		disableCellSizeFields();
	}

	@Override
	public void setErrorColor(Color errorColor)
	{
		// The new color is used the next time validateCellSizeField tints the field; a field
		// already tinted keeps the old color until then.
		_errorColor = errorColor;
	}

}
