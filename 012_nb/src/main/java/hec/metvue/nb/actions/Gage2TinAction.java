/*
 * Runs a gage-to-TIN conversion. It fills the options dialog from the workstation's saved Gage2Tin
 * options and writes the accepted values back. It can attach a file log handler to the root
 * logger, then prepares a Gage2Tin task and runs it under a progress dialog. If the options dialog
 * is not confirmed, the action returns and nothing is stored. On every exit after the handler is
 * attached, a finally block removes the handler and closes it.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.base.tin.spatialUtil.Gage2Tin.RecomputeOptimizingType;
import hec.metvue.base.tin.spatialUtil.dialogs.Gage2TinDialog;
import hec.metvue.base.tin.spatialUtil.dialogs.Gage2TinPanel;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.LogFileUtil;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

@Deprecated
public class Gage2TinAction extends ManualControlAction<ViewRainSessionNode> {

	/**
	 * Every constructor call overwrites this, including the context-aware copies, so it holds the
	 * most recently built instance, or null if none has been built yet.
	 */
	private static Gage2TinAction _instance = null;

	private Gage2TinAction() {
		this(Utilities.actionsGlobalContext());
	}

	private Gage2TinAction(Lookup lookup) {
		super(lookup);
		putValue(Action.NAME, "Gages->TIN...");
		putValue(Action.SHORT_DESCRIPTION,
				"Convert hyetographs to a series of TINs using GageInterp compatible control file");
		putValue(Action.SMALL_ICON,
				new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/tin.png")));

		_instance = this;
	}

	/**
	 * Returns the shared reference set by the constructors, which may be null before any instance
	 * is created.
	 */
	public static ManualControlAction<ViewRainSessionNode> getAction() {
		return _instance;
	}

	@Override
	public Class<ViewRainSessionNode> contextClass() {
		return ViewRainSessionNode.class;
	}

	/**
	 * Enables the action on every lookup change, whatever the lookup holds, so the action stays
	 * available with no node selected.
	 */
	@Override
	public void resultChanged(LookupEvent ev) {
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// If the superclass handling throws any Exception, the action still runs with a null node,
		// so the dialog opens even without a usable context.
		try {
			super.actionPerformed(evt);
		} catch (Exception ex) {
			performAction(null);
		}
	}

	@Override
	public synchronized void performAction(ViewRainSessionNode node) {
		Logger logger = Logger.getLogger(this.getClass().getName());

		FileHandler fileHandler = null;
		Logger gageInterpHandlerParent = null;

		MapInternalFrame mapPanelFrame = null;
		boolean isTimeDifferencesUsed = true;

		if (node != null) {
			mapPanelFrame = node.getMapPanelFrame();
		}

		// The options object is both the source of the dialog's initial values and the place the
		// confirmed values are saved to.
		IGage2TinOptions options = WorkstationManager.getWorkstationManager().getGage2TinOptions();

		Gage2TinDialog dlg = new Gage2TinDialog(WindowManager.getDefault().getMainWindow(), true);

		Gage2TinPanel panel = dlg.getOptionsPanel();

		panel.setControlFilename(options.getControlFile());
		panel.setDssInputFilename(options.getDssIn());
		panel.setDssOutputFilename(options.getDssOut());
		panel.setGridType(options.getGridTypeOverride());

		// A stored time of 0 or less means no time was set, so the panel's time field is left as
		// it is.
		if (options.getBegTimeMs() > 0) {
			panel.setStartTime(new Date(options.getBegTimeMs()));
		}
		if (options.getEndTimeMs() > 0) {
			panel.setEndTime(new Date(options.getEndTimeMs()));
		}
		panel.setGageDataExtrapolated(options.isExtrapolateOutsideConvexHull());
		panel.setUseLogfile(options.isUseLogFile());
		panel.setLogLevel(options.getLogLevel());
		panel.setLogfileName(options.getLogFile());

		dlg.setVisible(true);

		// Any exit other than OK returns here, before the options are changed or logging is set
		// up.
		if (dlg.getExitOption() != JOptionPane.OK_OPTION) {
			return;
		}

		// Blank or whitespace-only names are stored as null. For example, "  " becomes null, so a
		// later null check treats it as no file.
		options.setControlFile(
				panel.getControlFilename() != null && !panel.getControlFilename().trim().isEmpty()
						? panel.getControlFilename() : null);
		options.setDssIn(
				panel.getDssInputFilename() != null && !panel.getDssInputFilename().trim().isEmpty()
						? panel.getDssInputFilename() : null);
		options.setDssOut(
				panel.getDssOutputFilename() != null && !panel.getDssOutputFilename().trim().isEmpty()
						? panel.getDssOutputFilename() : null);
		options.setGridTypeOverride(panel.getGridType());
		// An empty time field is stored as 0, which matches the greater-than-zero checks used when
		// the dialog is filled and when the range is built.
		options.setBegTimeMs(panel.getStartTime() != null ? panel.getStartTime().getTime() : 0L);
		options.setEndTimeMs(panel.getEndTime() != null ? panel.getEndTime().getTime() : 0L);
		options.setExtrapolateOutsideConvexHull(panel.isGageDataExtrapolated());
		options.setUseLogFile(panel.isUseLogfile());
		options.setLogFile(
				panel.getLogfileName() != null && !panel.getLogfileName().trim().isEmpty()
						? panel.getLogfileName() : null);
		options.setLogLevel(panel.getLogLevel());

		// The handler is attached only when the use-log-file flag is set and a log file name is
		// present.
		if (options.isUseLogFile() && options.getLogFile() != null) {
			fileHandler = LogFileUtil
					.getLogFileHandler(options.getLogFile(), options.getLogLevel(), false);

			if (fileHandler != null) {
				try {
					// Attach the file handler to the root logger
					gageInterpHandlerParent = logger;
					// Walks up the parent chain to the topmost logger. A handler attached there
					// receives records from every child logger, and the logger found is kept so
					// the finally block can detach the same handler.
					while (gageInterpHandlerParent.getParent() != null) {
						gageInterpHandlerParent = gageInterpHandlerParent.getParent();
					}
					gageInterpHandlerParent.addHandler(fileHandler);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Error. log file handler cannot be created", ex);
				}
			}
		}

		try {
			//Setup
			Gage2Tin g2t = new Gage2Tin();
			DateRange range = null;
			// A range is built only when both bounds are positive. For example, a begin time with
			// an end of 0 leaves the range null.
			if (options.getBegTimeMs() > 0 && options.getEndTimeMs() > 0) {
				range = new DateRange(new Date(options.getBegTimeMs()),
						new Date(options.getEndTimeMs()));
			}

			//Force the use of all events data for every surface update
			g2t.prep(options.getControlFile(), range,
					RecomputeOptimizingType.RecomputeAll, options.getDssIn(),
					options.getDssOut(), null,
					options.isExtrapolateOutsideConvexHull(), options.getGridTypeOverride(),
					false, logger);

			// The task runs under the progress dialog. Cancel and error states are read only after
			// the dialog has been shown.
			ProgressDialog progressDialog = new ProgressDialog(null, true);
			progressDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
			progressDialog.setTitle("Processing Gages to create TIN set");
			progressDialog.setNewTask(g2t);
			progressDialog.setVisible(true);

			if (progressDialog.wasCancelled()) {
				return;
			}

			// Task errors are reported in a single error message box, and the action then ends.
			if (g2t.isErrorsEncountered()) {
				JOptionPane.showMessageDialog(null,
						StatusMessage.errorsToString(g2t.getErrors(), 10), "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} finally {
			// Both references are checked because no handler exists when logging is off or handler
			// creation returned null. Failures during cleanup are logged, not rethrown.
			if (fileHandler != null && gageInterpHandlerParent != null) {
				try {
					gageInterpHandlerParent.removeHandler(fileHandler);
					fileHandler.close();
				} catch (Exception ex) {
					Logger.getGlobal().log(Level.SEVERE,
							"Error. log file handler could not be deconfigured.", ex);
				}
			}
		}
	}

	/**
	 * Each call builds a new action bound to the given lookup. That new action also replaces the
	 * shared instance.
	 */
	@Override
	public Action createContextAwareInstance(Lookup lkp) {
		return new Gage2TinAction(lkp);
	}
}
