package hec.metvue.ioprovider.gageinterp;

import hec.metvue.base.tin.spatialUtil.ExtrapolatedTin;
import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.base.tin.spatialUtil.GageRecord;
import hec.metvue.base.tin.spatialUtil.Gage2Tin.OutputTarget;
import hec.metvue.base.tin.spatialUtil.Gage2Tin.RecomputeOptimizingType;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Read settings of the GageInterp provider: the control file, the overrides of its DSS input, its
 * output and its period, the recompute choice, the logging, and the TIN times the last run gave.
 * Paths inside the control file's folder are kept relative to it. As the map's gage interpolation it
 * shows the control file's gages as a TIN and records the gages deleted on the map and the range
 * extrapolation distance in the control file.
 */
public class GageInterpSettings extends BaseTinReadSettings implements IGageInterp
{
	/**
	 * These keys name the stored preferences. Renaming one loses the value saved under the old
	 * name.
	 */
	private static final String CONTROL_FILE_KEY = "controlfile";
	private static final String DSS_IN_KEY = "dssinoverride";
	private static final String DSS_OUT_KEY = "dssoutputfileoverride";
	private static final String FILE_PATTERN_KEY = "filepatternoutputoverride";
	private static final String OUTPUT_TARGET_KEY = "outputtargetoverride";
	private static final String OVERRIDE_TIMES_KEY = "overridetimes";
	private static final String EXTRAPOLATE_KEY = "extrapolateoutsideconvexhull";
	private static final String RECOMPUTE_KEY = "recomputetype";
	private static final String USE_LOG_FILE_KEY = "uselogfile";
	private static final String LOG_LEVEL_KEY = "loglevel";
	private static final String LOG_FILE_KEY = "logfile";
	private static final String RESULTS_KEY = "resultantdataobjects";

	private String controlFile = "";
	private String dssInOverride = "";
	private String dssOutputFileOverride = "";
	private String filePatternOutputOverride = "";
	private OutputTarget outputTargetOverride = OutputTarget.unknown;
	private boolean overrideTimes = false;
	private boolean extrapolateOutsideConvexHull = false;
	private RecomputeOptimizingType recomputeType = RecomputeOptimizingType.RecomputeMissingOnly;
	private boolean useLogFile = false;
	private Level logLevel = Level.INFO;
	private String logFile = "";
	/**
	 * The end times of the TINs the last run gave. They are stored as comma-joined milliseconds.
	 */
	private final List<Date> resultantDataObjects = new ArrayList<>();
	private String selectionMask = "";
	/** The gage TIN of the control file as last read; null until read again. */
	private ExtrapolatedTin gageTin;
	/**
	 * Stays negative infinity until the gage TIN is read. After that it holds the control file's
	 * range distance.
	 */
	private double rangeDistance = Float.NEGATIVE_INFINITY;

	public GageInterpSettings(Preferences node, String name)
	{
		super(node, name);
		if (_node != null)
		{
			controlFile = _node.get(CONTROL_FILE_KEY, controlFile);
			dssInOverride = _node.get(DSS_IN_KEY, dssInOverride);
			dssOutputFileOverride = _node.get(DSS_OUT_KEY, dssOutputFileOverride);
			filePatternOutputOverride = _node.get(FILE_PATTERN_KEY, filePatternOutputOverride);
			// valueOf and Level.parse throw on a stored name they do not know.
			outputTargetOverride = OutputTarget.valueOf(_node.get(OUTPUT_TARGET_KEY, outputTargetOverride.name()));
			overrideTimes = _node.getBoolean(OVERRIDE_TIMES_KEY, overrideTimes);
			extrapolateOutsideConvexHull = _node.getBoolean(EXTRAPOLATE_KEY, extrapolateOutsideConvexHull);
			recomputeType = RecomputeOptimizingType.valueOf(_node.get(RECOMPUTE_KEY, recomputeType.name()));
			useLogFile = _node.getBoolean(USE_LOG_FILE_KEY, useLogFile);
			logLevel = Level.parse(_node.get(LOG_LEVEL_KEY, logLevel.getName()));
			logFile = _node.get(LOG_FILE_KEY, logFile);
			// Splitting an empty string gives one empty token, which the check below skips. A
			// token that is not a number throws NumberFormatException.
			for (String time : _node.get(RESULTS_KEY, "").split(","))
			{
				if (!time.isEmpty())
				{
					resultantDataObjects.add(new Date(Long.parseLong(time)));
				}
			}
		}
	}

	/**
	 * A copy of the other settings on the given node (none when null).
	 */
	public GageInterpSettings(Preferences node, GageInterpSettings other)
	{
		super(node, other);
		copyFields(other);
	}

	private void copyFields(GageInterpSettings other)
	{
		controlFile = other.controlFile;
		dssInOverride = other.dssInOverride;
		dssOutputFileOverride = other.dssOutputFileOverride;
		filePatternOutputOverride = other.filePatternOutputOverride;
		outputTargetOverride = other.outputTargetOverride;
		overrideTimes = other.overrideTimes;
		extrapolateOutsideConvexHull = other.extrapolateOutsideConvexHull;
		recomputeType = other.recomputeType;
		useLogFile = other.useLogFile;
		logLevel = other.logLevel;
		logFile = other.logFile;
		// The list is refilled, not shared, so later edits of one copy leave the other alone.
		resultantDataObjects.clear();
		resultantDataObjects.addAll(other.resultantDataObjects);
		selectionMask = other.selectionMask;
		// The cached gage TIN is not copied. The copy reads its own on first use.
		gageTin = null;
	}

	@Override
	public void copySettings(ITINProviderReadSettings r)
	{
		super.copySettings(r);
		if (r instanceof GageInterpSettings)
		{
			copyFields((GageInterpSettings) r);
			// Marked modified only when the other settings are of this type and their fields were
			// taken.
			setModified(true);
		}
	}

	@Override
	public void saveSettings() throws Exception
	{
		super.saveSettings();
		if (_node == null)
		{
			return;
		}
		_node.put(CONTROL_FILE_KEY, controlFile);
		_node.put(DSS_IN_KEY, dssInOverride);
		_node.put(DSS_OUT_KEY, dssOutputFileOverride);
		_node.put(FILE_PATTERN_KEY, filePatternOutputOverride);
		_node.put(OUTPUT_TARGET_KEY, outputTargetOverride.name());
		_node.putBoolean(OVERRIDE_TIMES_KEY, overrideTimes);
		_node.putBoolean(EXTRAPOLATE_KEY, extrapolateOutsideConvexHull);
		_node.put(RECOMPUTE_KEY, recomputeType.name());
		_node.putBoolean(USE_LOG_FILE_KEY, useLogFile);
		_node.put(LOG_LEVEL_KEY, logLevel.getName());
		_node.put(LOG_FILE_KEY, logFile);
		StringBuilder times = new StringBuilder();
		for (Date d : resultantDataObjects)
		{
			// For example, two dates at 1000 and 2000 ms give "1000,2000".
			times.append(times.length() == 0 ? "" : ",").append(d.getTime());
		}
		_node.put(RESULTS_KEY, times.toString());
	}

	/**
	 * Reads the control file with these settings' overrides.
	 *
	 * @param logger where the run logs; null for the class's own logger
	 * @param parseOnly only check the control file, without reading the gage series
	 * @param referenceDate the date relative begin and end dates count from
	 * @param gridTypeOverride grid type replacing the control file's, or null
	 * @param lenient unknown keywords of the control file are warnings instead of errors
	 * @return the prepared run, with the problems found in its errors
	 */
	public Gage2Tin processControlFile(Logger logger, boolean parseOnly, Date referenceDate,
			IGage2TinOptions.GridType gridTypeOverride, boolean lenient)
	{
		Gage2Tin gage2Tin = new Gage2Tin(parseOnly, Integer.MAX_VALUE);
		// Null keeps the control file's own period.
		DateRange range = overrideTimes ? new DateRange(getBegDate(referenceDate), getEndDate(referenceDate)) : null;
		// Each override applies only with its own target. The DSS file applies with dss, and a
		// non-empty pattern applies with file; otherwise null keeps the control file's choice.
		String dssOut = outputTargetOverride == OutputTarget.dss ? resolve(dssOutputFileOverride) : null;
		String pattern = outputTargetOverride == OutputTarget.file && !filePatternOutputOverride.isEmpty()
				? filePatternOutputOverride : null;
		gage2Tin.prep(controlFile, range, recomputeType, resolve(dssInOverride), dssOut, pattern,
				extrapolateOutsideConvexHull, gridTypeOverride, lenient, logger);
		// Problems are collected in the returned run, not thrown, so callers check
		// isErrorsEncountered.
		gage2Tin.processGageInterpControlFile();
		return gage2Tin;
	}

	/**
	 * A path relative to the control file's folder made absolute; blank stays as it is.
	 */
	private String resolve(String path)
	{
		// Null, blank and absolute paths come back unchanged.
		if (path == null || path.trim().isEmpty() || new File(path).isAbsolute())
		{
			return path;
		}
		File folder = new File(controlFile).getAbsoluteFile().getParentFile();
		// For example, control file "c/gi.ctl" and path "in.dss" give "c/in.dss" under the working
		// directory.
		return new File(folder, path).getPath();
	}

	/**
	 * The TINs of the time steps the last run gave, each with where the control file has it written.
	 */
	@Override
	public List<? extends Object> getResultantDataObjects()
	{
		List<GageInterpTinDescriptor> tins = new ArrayList<>(resultantDataObjects.size());
		// With no times held, the control file is not read at all.
		if (resultantDataObjects.isEmpty())
		{
			return tins;
		}
		// A parse-only read is enough here, because only where each TIN is written is needed.
		Gage2Tin gage2Tin = processControlFile(null, true, new Date(), null, false);
		for (Date end : resultantDataObjects)
		{
			tins.add(new GageInterpTinDescriptor(this, end, gage2Tin.getTinObject(end)));
		}
		return tins;
	}

	/**
	 * Replaces the TIN times (given as times or as the TINs this settings hand on) when they differ
	 * from the held ones or force is set.
	 *
	 * @return true when the times were replaced
	 */
	@Override
	public boolean setResultantDataObjects(List<? extends Object> objects, boolean force)
	{
		List<Date> dates = new ArrayList<>(objects.size());
		for (Object o : objects)
		{
			// Times and descriptors may be mixed. Any other element type throws
			// ClassCastException.
			dates.add(o instanceof GageInterpTinDescriptor ? ((GageInterpTinDescriptor) o).getEnd() : (Date) o);
		}
		// List equality depends on order, so the same times in another order still replace the
		// held ones.
		if (force || !dates.equals(resultantDataObjects))
		{
			resultantDataObjects.clear();
			resultantDataObjects.addAll(dates);
			setModified(true);
			return true;
		}
		return false;
	}

	/**
	 * Computes the TIN of the time step ending at end again, from the gage series, and writes it
	 * where the control file has it written.
	 */
	void computeTin(Date end, List<StatusMessage> infomsgs)
	{
		// A full read, because computing needs the gage series.
		Gage2Tin gage2Tin = processControlFile(null, false, new Date(), null, false);
		try
		{
			// Nothing is computed after a faulty read, but its errors are still reported below.
			if (!gage2Tin.isErrorsEncountered())
			{
				gage2Tin.computeStep(end);
			}
		}
		catch (Exception ex)
		{
			// A failing step becomes a severe message instead of an exception to the caller.
			gage2Tin.getErrors().add(new StatusMessage(Level.SEVERE, "Cannot compute the TIN ending " + end, ex));
		}
		addAll(infomsgs, gage2Tin.getErrors());
	}

	/**
	 * The action behind "Gage interpolation...", which sets these settings up in the GageInterp
	 * panel and runs the interpolation.
	 */
	@Override
	public Action getReadAction(ICommonWorkspaceSettings settings, IMapPanel mapPanel)
	{
		return new GageInterpReadAction(this, settings.getTimeZoneForDisplay());
	}

	/**
	 * For a dynamic selection, the TIN times of the control file's period taken relative to the
	 * given date.
	 */
	@Override
	public List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate)
	{
		// A selection that is not dynamic returns the held times unchanged.
		if (getSelectionType() == TINSELECTIONTYPE.DYNAMIC)
		{
			Gage2Tin gage2Tin = processControlFile(null, true, beginDate, null, false);
			if (!gage2Tin.isErrorsEncountered())
			{
				// Force is false, so the held times change only when the period gives different
				// ones.
				setResultantDataObjects(new ArrayList<>(gage2Tin.getPossibleTinObjects(false, Integer.MAX_VALUE).keySet()), false);
			}
			// Cleared even when the control file had errors; the held times then stay as they
			// were.
			setStale(false);
		}
		return getResultantDataObjects();
	}

	public String getControlFile()
	{
		return controlFile;
	}

	public void setControlFile(String controlFile)
	{
		this.controlFile = controlFile == null ? "" : controlFile;
		// Dropping the cache makes the next gage TIN request read the new file.
		gageTin = null;
		setModified(true);
	}

	/**
	 * The run's data objects are found through its control file.
	 */
	@Override
	public String getSearchLocation()
	{
		return getControlFile();
	}

	@Override
	public void setSearchLocation(String location)
	{
		setControlFile(location);
	}

	@Override
	public String getSelectionMask()
	{
		return selectionMask;
	}

	@Override
	public void setSelectionMask(String mask)
	{
		selectionMask = (mask == null) ? "" : mask;
	}

	public String getDssInOverride()
	{
		return dssInOverride;
	}

	public void setDssInOverride(String dssInOverride)
	{
		this.dssInOverride = dssInOverride == null ? "" : dssInOverride;
		setModified(true);
	}

	public String getDssOutputFileOverride()
	{
		return dssOutputFileOverride;
	}

	public void setDssOutputFileOverride(String dssOutputFileOverride)
	{
		this.dssOutputFileOverride = dssOutputFileOverride == null ? "" : dssOutputFileOverride;
		setModified(true);
	}

	public String getFilePatternOutputOverride()
	{
		return filePatternOutputOverride;
	}

	public void setFilePatternOutputOverride(String filePatternOutputOverride)
	{
		this.filePatternOutputOverride = filePatternOutputOverride == null ? "" : filePatternOutputOverride;
		setModified(true);
	}

	public void setOutputTargetOverride(OutputTarget outputTargetOverride)
	{
		this.outputTargetOverride = outputTargetOverride;
		setModified(true);
	}

	public boolean isOverrideTimes()
	{
		return overrideTimes;
	}

	public void setOverrideTimes(boolean overrideTimes)
	{
		this.overrideTimes = overrideTimes;
		setModified(true);
	}

	public boolean isExtrapolateOutsideConvexHull()
	{
		return extrapolateOutsideConvexHull;
	}

	public void setExtrapolateOutsideConvexHull(boolean extrapolateOutsideConvexHull)
	{
		this.extrapolateOutsideConvexHull = extrapolateOutsideConvexHull;
		setModified(true);
	}

	public RecomputeOptimizingType getRecomputeType()
	{
		return recomputeType;
	}

	public void setRecomputeType(RecomputeOptimizingType recomputeType)
	{
		this.recomputeType = recomputeType;
		setModified(true);
	}

	public boolean isUseLogFile()
	{
		return useLogFile;
	}

	public void setUseLogFile(boolean useLogFile)
	{
		this.useLogFile = useLogFile;
		setModified(true);
	}

	public Level getLogLevel()
	{
		return logLevel;
	}

	public void setLogLevel(Level logLevel)
	{
		this.logLevel = logLevel;
		setModified(true);
	}

	public String getLogFile()
	{
		return logFile;
	}

	public void setLogFile(String logFile)
	{
		this.logFile = logFile == null ? "" : logFile;
		setModified(true);
	}

	//==================================================  G A G E   I N T E R P

	/**
	 * The control file's gages as a TIN (not triangulated), the deleted ones marked; read once and
	 * kept until the control file changes.
	 */
	@Override
	public ITINGrid getControlFileGageTin(List<StatusMessage> infomsgs)
	{
		// Cached until something sets gageTin back to null.
		if (gageTin == null)
		{
			Gage2Tin gage2Tin = processControlFile(null, true, new Date(), null, false);
			if (gage2Tin.isErrorsEncountered())
			{
				addAll(infomsgs, gage2Tin.getErrors());
				// Nothing is cached on errors, so the next call reads the control file again.
				return null;
			}
			List<ITINPoint> points = new ArrayList<>();
			for (GageRecord g : gage2Tin.getGages())
			{
				points.add(g.getPoint());
			}
			rangeDistance = gage2Tin.getRangeDistance();
			gageTin = new ExtrapolatedTin(points);
		}
		return gageTin;
	}

	@Override
	public double getRangeExtrapolationValue()
	{
		// Reading the gage TIN sets rangeDistance. Its errors are dropped here, and the value
		// keeps its last setting if the read fails.
		getControlFileGageTin(null);
		return rangeDistance;
	}

	@Override
	public boolean deleteGage(int deleteIndex, List<StatusMessage> infomsgs)
	{
		ITINPoint point = gagePoint(deleteIndex, infomsgs);
		// The control file is written first. The point is marked deleted only when a DELETE line
		// with its tag was added.
		if (point == null || !editControlFile("DELETE", point.getTag().toString(), true, infomsgs))
		{
			return false;
		}
		point.deletePoint();
		// The cache is dropped so the next read reflects the edited file.
		gageTin = null;
		return true;
	}

	@Override
	public boolean undeleteGage(int undeleteIndex, List<StatusMessage> infomsgs)
	{
		ITINPoint point = gagePoint(undeleteIndex, infomsgs);
		// Removes every DELETE line carrying this gage's tag.
		if (point == null || !editControlFile("DELETE", point.getTag().toString(), false, infomsgs))
		{
			return false;
		}
		point.unDeletePoint();
		gageTin = null;
		return true;
	}

	@Override
	public boolean changeRangeExtrapolationDistance(double newDistance, List<StatusMessage> infomsgs)
	{
		// All RANGE lines are removed before one is added. If the removal fails, nothing is added;
		// if the add fails, the file keeps no RANGE line.
		if (!editControlFile("RANGE", null, false, infomsgs) || !editControlFile("RANGE", String.valueOf(newDistance), true, infomsgs))
		{
			return false;
		}
		gageTin = null;
		return true;
	}

	/**
	 * Marks the control file changed now, so the TINs written before it count as stale.
	 */
	@Override
	public boolean touchControlFile(List<StatusMessage> infomsgs)
	{
		// setLastModified returns false when the time cannot be set.
		if (!new File(controlFile).setLastModified(System.currentTimeMillis()))
		{
			addAll(infomsgs, List.of(new StatusMessage(Level.SEVERE, "Cannot mark control file " + controlFile + " changed")));
			return false;
		}
		gageTin = null;
		return true;
	}

	private ITINPoint gagePoint(int index, List<StatusMessage> infomsgs)
	{
		ITINGrid tin = getControlFileGageTin(infomsgs);
		if (tin == null)
		{
			return null;
		}
		// The index counts the points of the gage TIN as last read.
		if (index < 0 || index >= tin.getTinPoints().size())
		{
			addAll(infomsgs, List.of(new StatusMessage(Level.SEVERE, "No gage " + index + " in control file " + controlFile)));
			return null;
		}
		return tin.getTinPoints().get(index);
	}

	/**
	 * Adds the keyword line "keyword value" to the control file, or removes its lines with that
	 * keyword (and value, when one is given).
	 */
	private boolean editControlFile(String keyword, String value, boolean add, List<StatusMessage> infomsgs)
	{
		try
		{
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(new File(controlFile).toPath()))
			{
				// Text after '#' is ignored for matching, but a kept line is written back whole,
				// comment included.
				int hash = line.indexOf('#');
				// A blank line splits into one empty field, which never matches a keyword.
				String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
				// The keyword matches in any letter case, since callers pass upper case. The value
				// must match exactly.
				boolean match = f[0].toUpperCase(Locale.ROOT).equals(keyword) && (value == null || (f.length > 1 && f[1].equals(value)));
				if (!match)
				{
					lines.add(line);
				}
			}
			if (add)
			{
				// Appended as the last line. For example, a distance of 5.0 gives "RANGE 5.0".
				lines.add(keyword + " " + value);
			}
			// The whole file is rewritten in UTF-8 with the platform's line separator.
			Files.write(new File(controlFile).toPath(), lines);
			return true;
		}
		catch (IOException ex)
		{
			addAll(infomsgs, List.of(new StatusMessage(Level.SEVERE, "Cannot write control file " + controlFile, ex)));
			return false;
		}
	}

	private static void addAll(List<StatusMessage> infomsgs, List<StatusMessage> messages)
	{
		// With a null list the messages are dropped.
		if (infomsgs != null)
		{
			infomsgs.addAll(messages);
		}
	}

	/**
	 * Shows the GageInterp panel on the settings; OK runs the interpolation, and a run that succeeds
	 * leaves the TINs it made in the settings.
	 */
	static class GageInterpReadAction extends AbstractAction
	{
		private final GageInterpSettings settings;
		private final TimeZone timeZone;

		GageInterpReadAction(GageInterpSettings settings, TimeZone timeZone)
		{
			super("Gage interpolation...");
			this.settings = settings;
			this.timeZone = timeZone;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			GageInterpPanel panel = new GageInterpPanel(settings, timeZone);
			// The control file is processed before the dialog shows, so the panel opens with its
			// current state.
			panel.processControlFileIfPresent();
			JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = pane.createDialog(null, "Gage Interpolation");
			dialog.setResizable(true);
			dialog.setVisible(true);
			// the dialog is only hidden, so the run's progress shows over it
			if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) && panel.runJob())
			{
				putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");
			}
			// Listeners are removed however the dialog was closed, cancel included.
			panel.removeListeners();
			dialog.dispose();
		}
	}
}
