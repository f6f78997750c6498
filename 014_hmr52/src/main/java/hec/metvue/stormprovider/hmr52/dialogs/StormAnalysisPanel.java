/*
 * Lays the configuration's options out as Swing controls on a top strip and four tabs, and keeps
 * the controls apart from the configuration until asked. The constructor builds the controls,
 * loads them from the configuration, and then sets which ones are enabled. After that, each radio,
 * check box, combo, spinner or tab change goes through a static bridge to updateEnabledStates, and
 * a number field turns red when it loses focus holding text that is not a number. A caller checks
 * the controls with validateOptions and copies them back with updateStormOptions. The depth table
 * shows the user curves, or the map curves when there are none, and its renderer marks depths that
 * differ from the map.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import hec.metvue.storms.common.EnumsAndConstants.AllowableSub6Intervals;
import hec.metvue.stormprovider.hmr52.StormAnalysisConfig;
import hec.metvue.stormprovider.hmr52.StormAnalysisOptions.PositionOption;
import hec.metvue.stormprovider.hmr52.StormAnalysisOptions.RunOption;
import hec.metvue.stormprovider.hmr52.StormAnalysisOptions.RunPatternLimitStorm;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Edits a {@link StormAnalysisConfig}: the basin, where the depth-area-duration curves are taken,
 * where and how the storm is placed, its size, its hyetograph, and the pattern search. The options
 * are copied to the configuration only by {@link #updateStormOptions()}.
 */
public class StormAnalysisPanel extends JPanel {

	/** Durations in hours of the depth table's columns. */
	private static final long[] TABLE_DURATIONS_HOURS = { 6, 12, 24, 48, 72 };
	/**
	 * Milliseconds in an hour. A table's hours times this give the curve map keys, so 6 gives
	 * 21600000.
	 */
	private static final long HOUR_MS = 3600000L;
	/**
	 * Pattern of the start field, which is read and written in the panel's time zone.
	 */
	private static final String DATE_FORMAT = "ddMMMyyyy HHmm";

	private final StormAnalysisConfig options;
	private final ICoordinateConversion coordinateConverter;
	/**
	 * When false, the pattern search cannot be chosen, whatever the configuration holds.
	 */
	private final boolean showPatternOption;
	private final TimeZone timeZone;

	private final JTabbedPane tabs = new JTabbedPane();
	private final JTextField shapefileField = new JTextField(30);
	private final JButton browseButton = new JButton("Browse...");
	private final JRadioButton runOnceRadio = new JRadioButton("Single storm");
	private final JRadioButton runPatternRadio = new JRadioButton("Search for the storm pattern");
	private final JTextField startDateField = new JTextField(14);

	private final JRadioButton dadCentroidRadio = new JRadioButton("Basin centroid");
	private final JRadioButton dadStormCenterRadio = new JRadioButton("Storm center");
	private final JRadioButton dadExplicitRadio = new JRadioButton("Location");
	private final JRadioButton dadBasinAverageRadio = new JRadioButton("Basin average");
	private final JRadioButton dadOverrideRadio = new JRadioButton("User defined depths");
	private final JTextField dadLonField = new JTextField(10);
	private final JTextField dadLatField = new JTextField(10);
	private final JButton resetTableButton = new JButton("Depths from map");
	private final JTable depthTable = new JTable();

	private final JRadioButton onceCentroidRadio = new JRadioButton("Basin centroid");
	private final JRadioButton onceExplicitRadio = new JRadioButton("Location");
	private final JTextField onceLonField = new JTextField(10);
	private final JTextField onceLatField = new JTextField(10);
	private final JCheckBox autoRotateCheck = new JCheckBox("Rotate to the optimal orientation");
	private final JTextField azimuthField = new JTextField(8);
	private final JCheckBox adjustDepthCheck = new JCheckBox("Adjust depths for orientation");

	private final JRadioButton sizeFollowsRadio = new JRadioButton("Size that maximizes basin volume");
	private final JRadioButton sizeExplicitRadio = new JRadioButton("Storm area (sq mi)");
	private final JTextField sizeAreaField = new JTextField(8);
	private final JCheckBox forceEntireCurveCheck = new JCheckBox("Use the entire curve");
	/**
	 * Range 0 to 4, one step per table duration index.
	 */
	private final JSpinner sizeIntervalsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, TABLE_DURATIONS_HOURS.length - 1, 1));

	private final JCheckBox wantSub6Check = new JCheckBox("Distribute the peak six hours");
	private final JComboBox<AllowableSub6Intervals> sub6IntervalCombo = new JComboBox<>(AllowableSub6Intervals.values());
	private final JSpinner sub6PeriodsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 72, 1));
	private final JRadioButton ratioFollowsRadio = new JRadioButton("1-hour to 6-hour ratio from the map");
	private final JRadioButton ratioExplicitRadio = new JRadioButton("Ratio");
	private final JTextField ratioField = new JTextField(8);

	private final JRadioButton limitCenterRadio = new JRadioButton("Storm center stays in the area");
	private final JRadioButton limitIsohyetRadio = new JRadioButton("Isohyets may leave the area");
	private final JTextField areaMinLonField = new JTextField(8);
	private final JTextField areaMinLatField = new JTextField(8);
	private final JTextField areaMaxLonField = new JTextField(8);
	private final JTextField areaMaxLatField = new JTextField(8);
	/**
	 * These spinners hold Double values, which updateStormOptions casts to Double, so values
	 * loaded into them must stay Double.
	 */
	private final JSpinner distTrialsSpinner = new JSpinner(new SpinnerNumberModel(10.0, 0.1, 1000.0, 1.0));
	private final JSpinner distPrecisionSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 1000.0, 0.5));
	private final JSpinner rotTrialsSpinner = new JSpinner(new SpinnerNumberModel(30.0, 0.1, 180.0, 5.0));
	private final JSpinner rotPrecisionSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 180.0, 0.5));
	/**
	 * Integer spinners, cast back to Integer when copied out.
	 */
	private final JSpinner coresSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1024, 1));
	private final JCheckBox multipleMaximaCheck = new JCheckBox("Refine several local maxima");
	private final JCheckBox limitMaximaCheck = new JCheckBox("Limit the count of local maxima");
	private final JSpinner maximaCountSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));

	/** The depth-area curves of the map, by duration in ms; the table marks depths that differ. */
	private TreeMap<Long, TreeMap<Double, Double>> mapCurves;

	public StormAnalysisPanel(StormAnalysisConfig options, ICoordinateConversion coordinateConverter, boolean showPatternOption, TimeZone timezone) {
		// Without a configuration, the panel starts from the last saved settings, or from the
		// defaults.
		this.options = options == null ? new StormAnalysisConfig() : options;
		this.coordinateConverter = coordinateConverter;
		this.showPatternOption = showPatternOption;
		this.timeZone = timezone == null ? TimeZone.getDefault() : timezone;
		// The order matters. Loading sets spinner and combo values, which fire listeners that call
		// updateEnabledStates, and that method indexes tab 3, so all tabs must exist first. The
		// final call then sets the states from the fully loaded controls.
		initComponents();
		loadFromOptions();
		updateEnabledStates();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// Each group keeps at most one radio of its set selected; a group can still start with
		// none selected when the loaded value matches no radio.
		group(runOnceRadio, runPatternRadio);
		group(dadCentroidRadio, dadStormCenterRadio, dadExplicitRadio, dadBasinAverageRadio, dadOverrideRadio);
		group(onceCentroidRadio, onceExplicitRadio);
		group(sizeFollowsRadio, sizeExplicitRadio);
		group(ratioFollowsRadio, ratioExplicitRadio);
		group(limitCenterRadio, limitIsohyetRadio);

		runOnceRadio.addActionListener(new RunOnceRadioActionListener(this));
		runPatternRadio.addActionListener(new RunPatternRadioActionListener(this));
		dadCentroidRadio.addActionListener(new DadCentroidRadioActionListener(this));
		dadStormCenterRadio.addActionListener(new DadStormCenterRadioActionListener(this));
		dadExplicitRadio.addActionListener(new DadExplicitRadioActionListener(this));
		dadBasinAverageRadio.addActionListener(new DadBasinAverageRadioActionListener(this));
		dadOverrideRadio.addActionListener(new DadOverrideRadioActionListener(this));
		onceCentroidRadio.addActionListener(new OnceCentroidRadioActionListener(this));
		onceExplicitRadio.addActionListener(new OnceExplicitRadioActionListener(this));
		autoRotateCheck.addActionListener(new AutoRotateCheckActionListener(this));
		adjustDepthCheck.addActionListener(new AdjustDepthCheckActionListener(this));
		sizeFollowsRadio.addActionListener(new SizeFollowsRadioActionListener(this));
		sizeExplicitRadio.addActionListener(new SizeExplicitRadioActionListener(this));
		forceEntireCurveCheck.addActionListener(new ForceEntireCurveCheckActionListener(this));
		wantSub6Check.addActionListener(new WantSub6CheckActionListener(this));
		sub6IntervalCombo.addActionListener(new Sub6IntervalComboActionListener(this));
		ratioFollowsRadio.addActionListener(new RatioFollowsRadioActionListener(this));
		ratioExplicitRadio.addActionListener(new RatioExplicitRadioActionListener(this));
		limitCenterRadio.addActionListener(new LimitCenterRadioActionListener(this));
		limitIsohyetRadio.addActionListener(new LimitIsohyetRadioActionListener(this));
		multipleMaximaCheck.addActionListener(new MultipleMaximaCheckActionListener(this));
		limitMaximaCheck.addActionListener(new LimitMaximaCheckActionListener(this));
		browseButton.addActionListener(new BrowseButtonActionListener(this));
		shapefileField.addActionListener(new ShapefileFieldActionListener(this));
		resetTableButton.addActionListener(new ResetTableButtonActionListener(this));

		coresSpinner.addChangeListener(new CoresSpinnerChangeListener(this));
		maximaCountSpinner.addChangeListener(new MaximaCountSpinnerChangeListener(this));
		distTrialsSpinner.addChangeListener(new DistTrialsSpinnerChangeListener(this));
		distPrecisionSpinner.addChangeListener(new DistPrecisionSpinnerChangeListener(this));
		rotTrialsSpinner.addChangeListener(new RotTrialsSpinnerChangeListener(this));
		rotPrecisionSpinner.addChangeListener(new RotPrecisionSpinnerChangeListener(this));
		sub6PeriodsSpinner.addChangeListener(new Sub6PeriodsSpinnerChangeListener(this));

		dadLonField.addFocusListener(new DadLonFieldFocusListener(this));
		dadLatField.addFocusListener(new DadLatFieldFocusListener(this));
		onceLonField.addFocusListener(new OnceLonFieldFocusListener(this));
		onceLatField.addFocusListener(new OnceLatFieldFocusLostListener(this));
		azimuthField.addFocusListener(new AzimuthFieldFocusLostListener(this));
		sizeAreaField.addFocusListener(new SizeAreaFieldFocusLostListener(this));
		ratioField.addFocusListener(new RatioFieldFocusLostListener(this));

		JPanel general = column(
				row(new JLabel("Basin shapefile"), shapefileField, browseButton),
				row(runOnceRadio, runPatternRadio),
				row(new JLabel("Storm start (" + DATE_FORMAT + ")"), startDateField));
		add(general, BorderLayout.NORTH);

		// This renderer serves columns whose model class is Double; other columns keep the table's
		// default renderer.
		depthTable.setDefaultRenderer(Double.class, new MyDepthCellRenderer(this));
		JPanel dad = new JPanel(new BorderLayout());
		dad.add(column(row(dadCentroidRadio, dadStormCenterRadio, dadBasinAverageRadio),
				row(dadExplicitRadio, new JLabel("Lon"), dadLonField, new JLabel("Lat"), dadLatField),
				row(dadOverrideRadio, resetTableButton)), BorderLayout.NORTH);
		dad.add(new JScrollPane(depthTable), BorderLayout.CENTER);
		tabs.addTab("Depth-area curves", dad);

		tabs.addTab("Storm", column(
				row(new JLabel("Center"), onceCentroidRadio, onceExplicitRadio),
				row(new JLabel("Lon"), onceLonField, new JLabel("Lat"), onceLatField),
				row(autoRotateCheck, new JLabel("Azimuth"), azimuthField),
				row(adjustDepthCheck),
				row(sizeFollowsRadio),
				row(sizeExplicitRadio, sizeAreaField),
				row(forceEntireCurveCheck, new JLabel("Duration index"), sizeIntervalsSpinner)));

		tabs.addTab("Hyetograph", column(
				row(wantSub6Check),
				row(new JLabel("Interval"), sub6IntervalCombo, new JLabel("Periods"), sub6PeriodsSpinner),
				row(ratioFollowsRadio),
				row(ratioExplicitRadio, ratioField)));

		tabs.addTab("Pattern search", column(
				row(limitCenterRadio, limitIsohyetRadio),
				row(new JLabel("Min lon"), areaMinLonField, new JLabel("Min lat"), areaMinLatField),
				row(new JLabel("Max lon"), areaMaxLonField, new JLabel("Max lat"), areaMaxLatField),
				row(new JLabel("Distance between trials (mi)"), distTrialsSpinner, new JLabel("precision"), distPrecisionSpinner),
				row(new JLabel("Rotation between trials (deg)"), rotTrialsSpinner, new JLabel("precision"), rotPrecisionSpinner),
				row(new JLabel("Processors"), coresSpinner),
				row(multipleMaximaCheck, limitMaximaCheck, maximaCountSpinner)));
		// Listened to once every tab exists, since the handler enables the pattern tab by index.
		tabs.addChangeListener(new TabsChangeListener(this));
		add(tabs, BorderLayout.CENTER);
	}

	/**
	 * The group is not kept here; ButtonGroup.add links each button's model to the group, which
	 * keeps the group in use.
	 */
	private static void group(AbstractButton... buttons) {
		ButtonGroup g = new ButtonGroup();
		for (AbstractButton b : buttons) {
			g.add(b);
		}
	}

	private static JPanel row(Component... comps) {
		JPanel p = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		for (Component c : comps) {
			p.add(c);
		}
		return p;
	}

	private static JPanel column(JPanel... rows) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		for (JPanel r : rows) {
			p.add(r);
		}
		return p;
	}

	/**
	 * NaN, the configuration's value for unset, shows as an empty field, which number reads back
	 * as NaN.
	 */
	private static String text(double v) {
		return Double.isNaN(v) ? "" : String.valueOf(v);
	}

	private void loadFromOptions() {
		StormAnalysisConfig o = options;
		shapefileField.setText(o.getShapefilePath() == null ? "" : o.getShapefilePath());
		// Single storm is forced when the pattern search is hidden, even if the configuration
		// asked for the pattern.
		runOnceRadio.setSelected(o.getRunOption() == RunOption.once || !showPatternOption);
		runPatternRadio.setSelected(o.getRunOption() == RunOption.pattern && showPatternOption);
		SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT);
		fmt.setTimeZone(timeZone);
		startDateField.setText(o.getOutputPmpStartDate() == null ? "" : fmt.format(o.getOutputPmpStartDate()));

		// A curve option matching none of these five leaves all five unselected, and
		// updateStormOptions then stores basinCentroid.
		dadCentroidRadio.setSelected(o.getDadCurveOption() == PositionOption.basinCentroid);
		dadStormCenterRadio.setSelected(o.getDadCurveOption() == PositionOption.stormCenterPosition);
		dadExplicitRadio.setSelected(o.getDadCurveOption() == PositionOption.explicit);
		dadBasinAverageRadio.setSelected(o.getDadCurveOption() == PositionOption.basinAverage);
		dadOverrideRadio.setSelected(o.getDadCurveOption() == PositionOption.userOverride);
		dadLonField.setText(text(o.getDadCurveOptionLongitude()));
		dadLatField.setText(text(o.getDadCurveOptionLatitude()));
		// mapCurves is the configuration's own map, not a copy. The table shows the user curves
		// when there are any, and otherwise the map curves.
		mapCurves = o.getDADCurveAtCentroid();
		fillTable(o.getDADCurveOverride() != null ? o.getDADCurveOverride() : mapCurves);

		// Any option other than explicit, followsDADCurve included, selects the centroid.
		onceCentroidRadio.setSelected(o.getRunOnceOption() != PositionOption.explicit);
		onceExplicitRadio.setSelected(o.getRunOnceOption() == PositionOption.explicit);
		onceLonField.setText(text(o.getRunOnceLongitude()));
		onceLatField.setText(text(o.getRunOnceLatitude()));
		autoRotateCheck.setSelected(o.isRunOnceAutoRotate());
		azimuthField.setText(text(o.getRunOnceRotationAzimuth()));
		adjustDepthCheck.setSelected(o.isRunOnceAdjDepthForRotation());
		sizeFollowsRadio.setSelected(o.getStormSizeOption() != PositionOption.explicit);
		sizeExplicitRadio.setSelected(o.getStormSizeOption() == PositionOption.explicit);
		sizeAreaField.setText(text(o.getStormSizeArea()));
		forceEntireCurveCheck.setSelected(o.isStormSizeForceEntireCurve());
		// Clamped into the spinner's range of 0 to 4, so a stored 7 shows as 4 and -2 as 0.
		sizeIntervalsSpinner.setValue(Math.max(0, Math.min(TABLE_DURATIONS_HOURS.length - 1, o.getStormSizeTimeIntervalsToUse())));

		wantSub6Check.setSelected(o.isHyetWantSub6Distribution());
		AllowableSub6Intervals interval = AllowableSub6Intervals.getMsValue(o.getHyetSub6IntervalMs());
		// When the stored interval matches no combo entry, the combo falls back to one hour, so a
		// selection exists when the options are copied out.
		sub6IntervalCombo.setSelectedItem(interval == null ? AllowableSub6Intervals.hour1 : interval);
		sub6PeriodsSpinner.setValue(Math.max(1, o.getHyetSub6PeriodsToSubdivide()));
		ratioFollowsRadio.setSelected(o.getHyetRatio1To6Option() != PositionOption.explicit);
		ratioExplicitRadio.setSelected(o.getHyetRatio1To6Option() == PositionOption.explicit);
		ratioField.setText(text(o.getHyetRatio1To6Value()));

		limitCenterRadio.setSelected(o.getRunPattLimitStorm() == RunPatternLimitStorm.stormCenter);
		limitIsohyetRadio.setSelected(o.getRunPattLimitStorm() == RunPatternLimitStorm.isohyet);
		areaMinLonField.setText(text(o.getRunPattMinLongitude()));
		areaMinLatField.setText(text(o.getRunPattMinLatitude()));
		areaMaxLonField.setText(text(o.getRunPattMaxLongitude()));
		areaMaxLatField.setText(text(o.getRunPattMaxLatitude()));
		// Autoboxed to Double, matching the spinner models.
		distTrialsSpinner.setValue(o.getRunPattDistBetweenTrials());
		distPrecisionSpinner.setValue(o.getRunPattDistReqPrecision());
		rotTrialsSpinner.setValue(o.getRunPattRotationBetweenTrials());
		rotPrecisionSpinner.setValue(o.getRunPattRotationReqPrecision());
		// Clamped to at least 1, the spinners' minimum.
		coresSpinner.setValue(Math.max(1, o.getRunPattCpuCoresToUtilize()));
		multipleMaximaCheck.setSelected(o.isRunPattMutlipleMaxima());
		limitMaximaCheck.setSelected(o.getRunPattSaveLimitLocalMaximaCount());
		maximaCountSpinner.setValue(Math.max(1, o.getRunPattSaveLocalMaximaCount()));
	}

	/** Rows are the areas, the first column holds the area and the others the depths by duration. */
	private void fillTable(TreeMap<Long, TreeMap<Double, Double>> curves) {
		Object[] columns = new Object[TABLE_DURATIONS_HOURS.length + 1];
		columns[0] = "Area (sq mi)";
		for (int i = 0; i < TABLE_DURATIONS_HOURS.length; i++) {
			columns[i + 1] = TABLE_DURATIONS_HOURS[i] + " hr";
		}
		// Rows come from the areas of the shortest-duration curve, the first map key. Depths are
		// looked up by the table's durations, so a curve at any other duration is not shown, and
		// an area missing from a curve gives an empty cell. For example, 6 hr {10: 5.0, 100: 4.2}
		// and 24 hr {10: 7.1} give the rows [10, 5.0, null, 7.1, null, null] and [100, 4.2, null,
		// null, null, null].
		TreeMap<Double, Double> first = curves == null || curves.isEmpty() ? null : curves.firstEntry().getValue();
		// Null or empty curves give an empty table that still has all six columns.
		int rows = first == null ? 0 : first.size();
		Object[][] data = new Object[rows][columns.length];
		if (first != null) {
			int r = 0;
			for (Double area : first.keySet()) {
				// Areas are rounded to whole numbers for display, so 10.4 shows as 10, and
				// readTable and the renderer then use 10.
				data[r][0] = Math.round(area);
				for (int c = 0; c < TABLE_DURATIONS_HOURS.length; c++) {
					TreeMap<Double, Double> curve = curves.get(TABLE_DURATIONS_HOURS[c] * HOUR_MS);
					data[r][c + 1] = curve == null ? null : curve.get(area);
				}
				r++;
			}
		}
		depthTable.setModel(new StormAnalysisTableModel(data, columns));
	}

	/**
	 * Rebuilds curves from whatever the table holds. Only rows where both the area and the depth
	 * are numbers count, and a duration with no such row is left out. A table with no depths
	 * therefore gives an empty map, which validateOptions reports when user depths are chosen.
	 */
	private TreeMap<Long, TreeMap<Double, Double>> readTable() {
		TreeMap<Long, TreeMap<Double, Double>> curves = new TreeMap<Long, TreeMap<Double, Double>>();
		for (int c = 0; c < TABLE_DURATIONS_HOURS.length; c++) {
			TreeMap<Double, Double> curve = new TreeMap<Double, Double>();
			for (int r = 0; r < depthTable.getRowCount(); r++) {
				Object area = depthTable.getValueAt(r, 0);
				Object depth = depthTable.getValueAt(r, c + 1);
				if (area instanceof Number && depth instanceof Number) {
					curve.put(((Number) area).doubleValue(), ((Number) depth).doubleValue());
				}
			}
			if (!curve.isEmpty()) {
				curves.put(TABLE_DURATIONS_HOURS[c] * HOUR_MS, curve);
			}
		}
		return curves;
	}

	/** Enables each option only when the choices it depends on are made. */
	void updateEnabledStates() {
		runPatternRadio.setEnabled(showPatternOption);
		boolean pattern = runPatternRadio.isSelected();
		// Tab 3 is Pattern search, the fourth tab added, and it is usable only while the pattern
		// search is selected.
		tabs.setEnabledAt(3, pattern);
		dadLonField.setEnabled(dadExplicitRadio.isSelected());
		dadLatField.setEnabled(dadExplicitRadio.isSelected());
		depthTable.setEnabled(dadOverrideRadio.isSelected());
		// Depths from map needs map curves to copy from.
		resetTableButton.setEnabled(dadOverrideRadio.isSelected() && mapCurves != null);
		// Single-storm placement applies only when not searching for a pattern.
		onceCentroidRadio.setEnabled(!pattern);
		onceExplicitRadio.setEnabled(!pattern);
		onceLonField.setEnabled(!pattern && onceExplicitRadio.isSelected());
		onceLatField.setEnabled(!pattern && onceExplicitRadio.isSelected());
		// A fixed azimuth is typed only when automatic rotation is off.
		azimuthField.setEnabled(!autoRotateCheck.isSelected());
		sizeAreaField.setEnabled(sizeExplicitRadio.isSelected());
		// Each hyetograph control below depends on the peak six-hour distribution being chosen.
		boolean sub6 = wantSub6Check.isSelected();
		sub6IntervalCombo.setEnabled(sub6);
		sub6PeriodsSpinner.setEnabled(sub6);
		ratioFollowsRadio.setEnabled(sub6);
		ratioExplicitRadio.setEnabled(sub6);
		ratioField.setEnabled(sub6 && ratioExplicitRadio.isSelected());
		limitMaximaCheck.setEnabled(multipleMaximaCheck.isSelected());
		maximaCountSpinner.setEnabled(multipleMaximaCheck.isSelected() && limitMaximaCheck.isSelected());
	}

	/** Parses a field, or gives NaN for an empty or unreadable one. */
	private static double number(JTextField field) {
		try {
			String t = field.getText().trim();
			// Double.parseDouble also accepts forms such as "1e3"; the text "NaN" gives NaN and so
			// counts as missing.
			return t.isEmpty() ? Double.NaN : Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private Date startDate() {
		SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT);
		fmt.setTimeZone(timeZone);
		try {
			// DateFormat.parse reads from the start of the text and ignores anything after a full
			// match. Text that cannot be read gives null, which validateOptions reports and
			// updateStormOptions stores as no start date.
			return fmt.parse(startDateField.getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static void checkRange(List<StatusMessage> errors, String name, double v, double min, double max) {
		// Both bounds are inclusive, and NaN always fails, so an empty field is reported; for the
		// ratio, 0 and 1 pass while 1.2 fails.
		if (Double.isNaN(v) || v < min || v > max) {
			errors.add(new StatusMessage(Level.SEVERE, name + " must be a number from " + min + " to " + max + "."));
		}
	}

	/**
	 * Checks the choices; each problem found is added to errors.
	 * @return true when nothing needs correcting.
	 */
	public boolean validateOptions(List<StatusMessage> errors) {
		// The result is judged by how much the list grows, so messages the caller put in before do
		// not make this return false.
		int before = errors.size();
		String shp = shapefileField.getText().trim();
		// The path is checked on disk, so a missing file or a directory fails.
		if (shp.isEmpty() || !new File(shp).isFile()) {
			errors.add(new StatusMessage(Level.SEVERE, "Choose an existing basin shapefile."));
		}
		if (startDate() == null) {
			errors.add(new StatusMessage(Level.SEVERE, "The storm start must be given as " + DATE_FORMAT + "."));
		}
		if (dadExplicitRadio.isSelected()) {
			checkRange(errors, "The curve longitude", number(dadLonField), -180, 180);
			checkRange(errors, "The curve latitude", number(dadLatField), -90, 90);
		}
		if (dadOverrideRadio.isSelected() && readTable().isEmpty()) {
			errors.add(new StatusMessage(Level.SEVERE, "User defined depths need at least one depth."));
		}
		// Storm center fields are checked only for a single storm, which is also when they are
		// enabled.
		if (!runPatternRadio.isSelected() && onceExplicitRadio.isSelected()) {
			checkRange(errors, "The storm center longitude", number(onceLonField), -180, 180);
			checkRange(errors, "The storm center latitude", number(onceLatField), -90, 90);
		}
		if (!autoRotateCheck.isSelected()) {
			checkRange(errors, "The azimuth", number(azimuthField), 0, 360);
		}
		if (sizeExplicitRadio.isSelected()) {
			checkRange(errors, "The storm area", number(sizeAreaField), 10, 60000);
		}
		if (wantSub6Check.isSelected() && ratioExplicitRadio.isSelected()) {
			checkRange(errors, "The 1-hour to 6-hour ratio", number(ratioField), 0, 1);
		}
		// The corners are only range-checked, and a min above its max is accepted;
		// getStormPatternInfo orders the projected corners.
		if (runPatternRadio.isSelected()) {
			checkRange(errors, "The area's min longitude", number(areaMinLonField), -180, 180);
			checkRange(errors, "The area's min latitude", number(areaMinLatField), -90, 90);
			checkRange(errors, "The area's max longitude", number(areaMaxLonField), -180, 180);
			checkRange(errors, "The area's max latitude", number(areaMaxLatField), -90, 90);
		}
		return errors.size() == before;
	}

	/** Copies the choices into the configuration. */
	public void updateStormOptions() {
		StormAnalysisConfig o = options;
		// Every field is copied whether or not its control is enabled, with NaN for empty text.
		// Nothing is saved to the preferences here, and setting the path drops the cached
		// shapefile.
		o.setShapefilePath(shapefileField.getText().trim());
		o.setRunOption(runPatternRadio.isSelected() ? RunOption.pattern : RunOption.once);
		// An unreadable start date is stored as null.
		o.setOutputPmpStartDate(startDate());
		// With no curve radio selected, this falls through to basinCentroid.
		o.setDadCurveOption(dadStormCenterRadio.isSelected() ? PositionOption.stormCenterPosition
				: dadExplicitRadio.isSelected() ? PositionOption.explicit
				: dadBasinAverageRadio.isSelected() ? PositionOption.basinAverage
				: dadOverrideRadio.isSelected() ? PositionOption.userOverride : PositionOption.basinCentroid);
		o.setDadCurveOptionLongitude(number(dadLonField));
		o.setDadCurveOptionLatitude(number(dadLatField));
		// User curves are kept only while User defined depths is selected; otherwise they are set
		// to null and the table's edits are not stored.
		o.setDADCurveOverride(dadOverrideRadio.isSelected() ? readTable() : null);
		o.setRunOnceOption(onceExplicitRadio.isSelected() ? PositionOption.explicit : PositionOption.basinCentroid);
		o.setRunOnceLongitude(number(onceLonField));
		o.setRunOnceLatitude(number(onceLatField));
		o.setRunOnceAutoRotate(autoRotateCheck.isSelected());
		o.setRunOnceRotationAzimuth(number(azimuthField));
		o.setRunOnceAdjDepthForRotation(adjustDepthCheck.isSelected());
		o.setStormSizeOption(sizeExplicitRadio.isSelected() ? PositionOption.explicit : PositionOption.followsDADCurve);
		o.setStormSizeArea(number(sizeAreaField));
		o.setStormSizeForceEntireCurve(forceEntireCurveCheck.isSelected());
		// The casts rely on the spinner models holding Integer and Double values.
		o.setStormSizeTimeIntervalsToUse((Integer) sizeIntervalsSpinner.getValue());
		o.setHyetWantSub6Distribution(wantSub6Check.isSelected());
		o.setHyetSub6IntervalMs(((AllowableSub6Intervals) sub6IntervalCombo.getSelectedItem()).getMs());
		o.setHyetSub6PeriodsToSubdivide((Integer) sub6PeriodsSpinner.getValue());
		o.setHyetRatio1To6Option(ratioExplicitRadio.isSelected() ? PositionOption.explicit : PositionOption.followsDADCurve);
		o.setHyetRatio1To6Value(number(ratioField));
		o.setRunPattLimitStorm(limitIsohyetRadio.isSelected() ? RunPatternLimitStorm.isohyet : RunPatternLimitStorm.stormCenter);
		o.setRunPattArea(number(areaMinLonField), number(areaMinLatField), number(areaMaxLonField), number(areaMaxLatField));
		o.setRunPattDistBetweenTrials((Double) distTrialsSpinner.getValue());
		o.setRunPattDistReqPrecision((Double) distPrecisionSpinner.getValue());
		o.setRunPattRotationBetweenTrials((Double) rotTrialsSpinner.getValue());
		o.setRunPattRotationReqPrecision((Double) rotPrecisionSpinner.getValue());
		o.setRunPattCpuCoresToUtilize((Integer) coresSpinner.getValue());
		o.setRunPattMutlipleMaxima(multipleMaximaCheck.isSelected());
		o.setRunPattSaveLimitLocalMaximaCount(limitMaximaCheck.isSelected());
		o.setRunPattSaveLocalMaximaCount((Integer) maximaCountSpinner.getValue());
	}

	private void browseShapefile() {
		// The chooser opens at the path typed in the field, and the field changes only when a file
		// is approved.
		JFileChooser chooser = new JFileChooser(shapefileField.getText().trim());
		chooser.setFileFilter(new FileNameExtensionFilter("Shapefiles", "shp"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			shapefileField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/** Marks a field whose text is not a number. */
	private static void checkNumberField(FocusEvent e) {
		if (e.getSource() instanceof JTextField) {
			JTextField f = (JTextField) e.getSource();
			// Empty text is allowed as unset. For example, "12a" turns red and "12.5" turns black
			// again.
			boolean bad = !f.getText().trim().isEmpty() && Double.isNaN(number(f));
			f.setForeground(bad ? Color.red : Color.black);
		}
	}

	/** The map's depth-area curves, against which the depth table marks differing depths. */
	static Map<Long, TreeMap<Double, Double>> getGrid(StormAnalysisPanel panel) {
		// Returns the live map from the configuration, so the renderer compares against the
		// current map curves; null turns the comparison off.
		return panel.mapCurves;
	}

	// Static bridges for the package-level listener classes. Every choice changes which options
	// apply, so each one refreshes the enabled states.
	static void runOnceRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void runPatternRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void dadCentroidRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void dadStormCenterRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void dadExplicitRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void dadBasinAverageRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void dadOverrideRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void onceCentroidRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void onceExplicitRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void autoRotateCheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void adjustDepthCheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void sizeFollowsRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void sizeExplicitRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void forceEntireCurveCheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void wantSub6CheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void sub6IntervalComboActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void ratioFollowsRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void ratioExplicitRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void limitCenterRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void limitIsohyetRadioActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void multipleMaximaCheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	static void limitMaximaCheckActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	/**
	 * Browsing only fills the field; no enabled state depends on it.
	 */
	static void browseButtonActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.browseShapefile(); }
	static void shapefileFieldActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.updateEnabledStates(); }
	/**
	 * Reloads the table from the map curves, discarding any edited depths.
	 */
	static void resetTableButtonActionPerformed(StormAnalysisPanel panel, ActionEvent e) { panel.fillTable(panel.mapCurves); }

	static void coresSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void maximaCountSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void distTrialsSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void distPrecisionSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void rotTrialsSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void rotPrecisionSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void sub6PeriodsSpinnerStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }
	static void tabsStateChanged(StormAnalysisPanel panel, ChangeEvent e) { panel.updateEnabledStates(); }

	/**
	 * Each focus loss rechecks only the field that lost focus.
	 */
	static void dadLonFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void dadLatFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void onceLonFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void onceLatFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void azimuthFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void sizeAreaFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }
	static void ratioFieldFocusLost(StormAnalysisPanel panel, FocusEvent e) { checkNumberField(e); }

	/**
	 * Shows each depth with two decimals and marks in bold, with a tooltip, a value that differs from
	 * the matching grid depth.
	 */
	static class MyDepthCellRenderer extends DefaultTableCellRenderer {

            /**
             * Grey shades used while the table is disabled, that is, while user depths are not
             * chosen.
             */
            private final Color _diabledBg = new Color(240, 240, 240);
            private final Color _diabledFg = new Color(140, 140, 140);
            /**
             * Kept so the renderer can reach the map curves through getGrid.
             */
            final StormAnalysisPanel panel;

            MyDepthCellRenderer(StormAnalysisPanel panel) {
                this.panel = panel;
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The super call sets the text from the value's toString. The branch below
                // replaces it with two decimals only when map curves exist, so without them the
                // depths show unformatted.
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Colours are reset on every call because the renderer component is reused for
                // every cell.
                comp.setBackground(table.isEnabled() ? Color.white : _diabledBg);
				comp.setForeground(table.isEnabled() ? Color.black : _diabledFg);
            
				// Column 0 and non-Double values only get the colours; the grid comparison runs
				// for numeric columns when a grid exists.
				if(comp instanceof JComponent && StormAnalysisPanel.getGrid(panel) != null && column > 0 && value != null && value instanceof Double)
                {
                    // The column's duration and the row's area select the grid depth; a cell with no
                    // matching grid depth is compared against itself and so is not marked.
                    TreeMap<Double, Double> depthsA = StormAnalysisPanel.getGrid(panel).get(TABLE_DURATIONS_HOURS[column - 1] * HOUR_MS); // skip the first column
                    // Column 0 holds the area rounded to a whole number, so a map curve whose
                    // areas are not whole numbers yields no depth here, and its cells are never
                    // marked.
                    Object area = table.getValueAt(row, 0);
                    Double gridDepth = depthsA == null || !(area instanceof Number) ? null : depthsA.get(((Number) area).doubleValue());
                    double depth = gridDepth == null ? (Double) value : gridDepth;
                    // For example a value of 3.456 against a map depth of 3.40 differs by 0.056,
                    // over 0.01, so it is shown bold as 3.46 with a delta of 0.06.
                    String cellValue = String.format("%.2f", (Double)value);
                    // highlight input depths that differ from the map depth
                    if (Math.abs((Double) value - depth) > 0.01) {
                        ((JComponent) comp).setToolTipText("<html>Input depth: " + cellValue
                                                            + "<br>Depth from map: " + String.format("%.2f", depth) 
                                                            + "<br>Delta: " + String.format("%.2f", (Double)value - depth) + "</html>");
                        // HTML text makes the label draw the value in bold.
                        cellValue = "<html><b>" + cellValue + "</b></html>";
                    }
                    else {
                        ((JComponent) comp).setToolTipText(null);
                    }
                    // The tooltip is only cleared on a match, so a reused component never shows a
                    // stale delta.
                    if (comp instanceof JLabel) {
                        ((JLabel) comp).setText(cellValue);
                    }
                }
                return comp;
            }
        }
}
