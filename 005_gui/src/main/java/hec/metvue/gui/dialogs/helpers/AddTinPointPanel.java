/*
 * Labelled text fields for a point's name, X, Y and measurement, converting between the numeric
 * fields and doubles. Setters write values with two decimals and grouping separators; getters
 * parse with the default locale's number format and return NaN on failure, the signal
 * AddTinPointDialog checks before accepting OK. A setter and getter round trip through text, so
 * values keep only two decimals. The name passes through with no checks.
 */
package hec.metvue.gui.dialogs.helpers;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class AddTinPointPanel extends javax.swing.JPanel {

	// Variables declaration
	private JLabel jLabelMeasurement;
	private JLabel jLabelName;
	private JLabel jLabelXCoord;
	private JLabel jLabelYCoord;
	private JTextField jTextFieldMeasurement;
	private JTextField jTextFieldName;
	private JTextField jTextFieldXCoord;
	private JTextField jTextFieldYCoord;
	// End of variables declaration

	/**
	 * Creates new form AddTinPointPanel
	 */
	public AddTinPointPanel() {
		initComponents();
	}

	/**
	 * The boolean result, false when focus is sure to fail, is ignored.
	 */
	public void setFocesToMeasurement()
	{
	    this.jTextFieldMeasurement.requestFocusInWindow();
	}
	
    /**
     * Text as typed, possibly empty; no trimming.
     */
    public String getGageName() {
        return jTextFieldName.getText();
    }

    /**
     * A null name clears the field, because setText treats null like empty text.
     */
    public void setGageName(String gageName) {
        jTextFieldName.setText(gageName);
    }

	/**
	 * parse reads the longest number at the start of the text and ignores the rest, so in an
	 * English locale '1,234.5' gives 1234.5 and '12.5m' gives 12.5; empty or non-numeric text
	 * throws ParseException and yields NaN.
	 */
	public double getXCoord() {
		// Starts at NaN, which is also the value every parse failure returns.
		double ret = Double.NaN;
		try {
			ret = NumberFormat.getNumberInstance()
					.parse(jTextFieldXCoord.getText()).doubleValue();
		} catch (Exception ex) { // NOPMD
			ret = Double.NaN;
		}
		return ret;
	}

	/**
	 * The pattern '#,###.00' always shows two decimals and an optional integer part: 1234.5
	 * becomes 1,234.50, 0.5 becomes .50, and 12.3456 rounds to 12.35. Default HALF_EVEN rounding
	 * sends the tie 0.125 to .12.
	 */
	public void setXCoord(double value) {
		try {
			DecimalFormat df = new DecimalFormat("#,###.00");
			// Grouping and decimal symbols come from the default locale, the same one the getter
			// parses with.
			jTextFieldXCoord.setText(df.format(value));
		} catch (Exception ex) {
		}
	}

	/**
	 * Parses like getXCoord on the Y field; catching any Exception, not only ParseException, makes
	 * every failure read as NaN.
	 */
	public double getYCoord() {
		double ret = Double.NaN;
		try {
			ret = NumberFormat.getNumberInstance()
					.parse(jTextFieldYCoord.getText()).doubleValue();
		} catch (Exception ex) { // NOPMD
			ret = Double.NaN;
		}
		return ret;
	}

	/**
	 * Formats like setXCoord: two decimals, grouped.
	 */
	public void setYCoord(double value) {
		try {
			DecimalFormat df = new DecimalFormat("#,###.00");
			jTextFieldYCoord.setText(df.format(value));
		} catch (Exception ex) {
		}
	}

	/**
	 * Parses like getXCoord; any readable number, negative or huge, is accepted, so only
	 * unparsable text yields NaN.
	 */
	public double getMeasurement() {
		double ret = Double.NaN;
		try {
			ret = NumberFormat.getNumberInstance()
					.parse(jTextFieldMeasurement.getText())
					.doubleValue();
		} catch (Exception ex) { // NOPMD
			ret = Double.NaN;
		}
		return ret;
	}

	/**
	 * Small values lose precision: 0.004 shows as .00 and reads back as 0.
	 */
	public void setMeasurement(double value) {
		try {
			DecimalFormat df = new DecimalFormat("#,###.00");
			jTextFieldMeasurement.setText(df.format(value));
		} catch (Exception ex) {
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Fields start empty, so every numeric getter returns NaN until a setter or the user fills
		// it.
		jLabelName = new JLabel();
		jTextFieldName = new JTextField();
		jLabelXCoord = new JLabel();
		jLabelYCoord = new JLabel();
		jLabelMeasurement = new JLabel();
		jTextFieldXCoord = new JTextField();
		jTextFieldYCoord = new JTextField();
		jTextFieldMeasurement = new JTextField();

        // Label texts in reading order; the layout below places each label to the left of its
        // field.
        jLabelName.setText("Name:");

        jLabelXCoord.setText("X Coordinate:");

        jLabelYCoord.setText("Y Coordinate:");

		jLabelMeasurement.setText("Measurement:");

		// The Name row begins after a fixed 48-pixel gap; the Measurement, X and Y rows follow the
		// container gap and are right-aligned so their fields end together, with X and Y a further
		// 3 pixels in. Every field prefers 103 pixels and stretches.
		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
								.addGroup(
										layout.createSequentialGroup()
										.addGap(48, 48, 48)
										.addComponent(jLabelName)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jTextFieldName,
														GroupLayout.DEFAULT_SIZE, 103,
														Short.MAX_VALUE))
														.addGroup(
																layout.createSequentialGroup()
																.addContainerGap()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addGroup(
																						GroupLayout.Alignment.TRAILING,
																						layout.createSequentialGroup()
																						.addComponent(
																								jLabelMeasurement)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jTextFieldMeasurement,
																												GroupLayout.DEFAULT_SIZE,
																												103,
																												Short.MAX_VALUE))
																												.addGroup(
																														GroupLayout.Alignment.TRAILING,
																														layout.createSequentialGroup()
																														.addGap(3, 3, 3)
																														.addGroup(
																																layout.createParallelGroup(
																																		GroupLayout.Alignment.LEADING)
																																		.addGroup(
																																				GroupLayout.Alignment.TRAILING,
																																				layout.createSequentialGroup()
																																				.addComponent(
																																						jLabelXCoord)
																																						.addPreferredGap(
																																								LayoutStyle.ComponentPlacement.RELATED)
																																								.addComponent(
																																										jTextFieldXCoord,
																																										GroupLayout.DEFAULT_SIZE,
																																										103,
																																										Short.MAX_VALUE))
																																										.addGroup(
																																												GroupLayout.Alignment.TRAILING,
																																												layout.createSequentialGroup()
																																												.addComponent(
																																														jLabelYCoord)
																																														.addPreferredGap(
																																																LayoutStyle.ComponentPlacement.RELATED)
																																																.addComponent(
																																																		jTextFieldYCoord,
																																																		GroupLayout.DEFAULT_SIZE,
																																																		103,
																																																		Short.MAX_VALUE)))))))
																																																				.addContainerGap()));
		// Rows stack top to bottom as Name, X, Y, Measurement; Name centres label and field, the
		// others align on the text baseline, fields keep their preferred height and leftover
		// height goes below the last row.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.CENTER)
								.addComponent(jLabelName)
								.addComponent(jTextFieldName,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(
														layout.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
																.addComponent(jLabelXCoord)
																.addComponent(
																		jTextFieldXCoord,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																				.addGroup(
																						layout.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																								.addComponent(
																										jTextFieldYCoord,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)
																										.addComponent(jLabelYCoord))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																												.addGroup(
																														layout.createParallelGroup(
																																GroupLayout.Alignment.BASELINE)
																																.addComponent(
																																		jTextFieldMeasurement,
																																		GroupLayout.PREFERRED_SIZE,
																																		GroupLayout.DEFAULT_SIZE,
																																		GroupLayout.PREFERRED_SIZE)
																																		.addComponent(jLabelMeasurement))
																																		.addContainerGap(
																																				GroupLayout.DEFAULT_SIZE,
																																				Short.MAX_VALUE)));
	}
}
