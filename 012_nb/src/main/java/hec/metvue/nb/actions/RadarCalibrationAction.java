package hec.metvue.nb.actions;

import hec.metvue.base.tin.spatialUtil.CalRad;
import hec.metvue.base.tin.spatialUtil.CalRadStatistics;
import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;
import hec.metvue.nb.tasks.radarcalib.CalibrationPanel;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.StatusMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Opens the radar calibration panel for the selected session; on OK the radar TIN of one map window
 * is calibrated against the ground truth TIN of another, with the outputs the panel asks for.
 */
public class RadarCalibrationAction extends ManualControlAction<ViewRainSessionNode>
{
	/** Largest gage to radar ratio before the adjustment turns additive; the calibration's own default. */
	private static final double MAX_ALLOWED_RATIO = 3.0;

	/**
	 * Created lazily by getAction and shared; context-aware copies are separate.
	 */
	private static RadarCalibrationAction _instance = null;

	private RadarCalibrationAction()
	{
		this(Utilities.actionsGlobalContext());
	}

	private RadarCalibrationAction(Lookup context)
	{
		super(context);
		putValue(Action.NAME, "Radar Calibration...");
		putValue(Action.SHORT_DESCRIPTION, "Calibrate a radar TIN against a ground truth (rainfall) TIN of the same session.");
	}

	public static synchronized Action getAction()
	{
		if (_instance == null)
		{
			_instance = new RadarCalibrationAction();
		}
		return _instance;
	}

	@Override
	public Class<ViewRainSessionNode> contextClass()
	{
		return ViewRainSessionNode.class;
	}

	@Override
	public Action createContextAwareInstance(Lookup context)
	{
		return new RadarCalibrationAction(context);
	}

	@Override
	public void performAction(ViewRainSessionNode sessionNode)
	{
		ViewRainSessionTopComponent component = sessionNode.getAssociatedTopComponent();
		IWorkSession session = component.getMapPanelSettings();
		CalibrationPanel panel = new CalibrationPanel(session);
		DialogDescriptor descriptor = new DialogDescriptor(panel, "Radar Calibration: " + session.getName());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		// the dialog is shown again until the settings are valid or it is cancelled
		while (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION)
		{
			// Cleared so that errors from an earlier attempt are not shown again.
			messages.clear();
			if (!panel.validateCalibrationSettings(messages))
			{
				JOptionPane.showMessageDialog(component, StatusMessage.errorsToString(messages), "Radar Calibration",
						JOptionPane.ERROR_MESSAGE);
				// The same descriptor is shown again, so the panel keeps what was entered.
				continue;
			}
			// Must come before calibrate, which reads the settings from the session.
			panel.updateCalibrationToolSettings();
			panel.removeCreatedMapPanels(true);
			try
			{
				calibrate(session);
				if (session.getRadarCalibrationToolSettings().isTilePanels())
				{
					component.tileWindows();
				}
			}
			catch (Exception ex)
			{
				Logger.getLogger(RadarCalibrationAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				JOptionPane.showMessageDialog(component, ex.getMessage(), "Radar Calibration", JOptionPane.ERROR_MESSAGE);
			}
			// Only one calibration is run per OK that passes validation; a failed calibration does
			// not reopen the dialog.
			return;
		}
		// Reached only when the dialog is cancelled or closed.
		panel.removeCreatedMapPanels(false);
	}

	/**
	 * Calibrates the session's uncalibrated (radar) map window against its ground truth (rainfall)
	 * map window as the session's calibration settings name them. The radar window then shows the
	 * calibrated TIN; the original radar TIN is copied first to its window when asked, the
	 * difference TIN is shown in its window when asked, and the statistics are written to the text
	 * file and/or the output pane when asked.
	 *
	 * @return the calibration statistics
	 */
	public static CalRadStatistics calibrate(IWorkSession session) throws Exception
	{
		IRadarCalibrationToolSettings settings = session.getRadarCalibrationToolSettings();
		MapPanel rainPanel = findMapPanel(session, settings.getRainPanelName());
		MapPanel radarPanel = findMapPanel(session, settings.getOriginalRadarPanelName());
		// A missing window and a window without a TIN are both rejected here, before anything
		// changes.
		if (rainPanel == null || rainPanel.getTinGrid() == null || radarPanel == null || radarPanel.getTinGrid() == null)
		{
			throw new Exception("The ground truth and uncalibrated map panels must both show a TIN.");
		}
		ITINGrid radarGrid = radarPanel.getTinGrid();
		// The copy is made before the radar window is given the calibrated grid. It uses the radar
		// grid's metadata converter, so the radar grid needs metadata.
		if (settings.isCopyOriginalRadarImage())
		{
			ITINGrid copy = radarGrid.clone(null, true, true, true, radarGrid.getTINMetaData().getStorageToLLConverter());
			findMapPanel(session, settings.getCopiedRadarPanelName()).setTinGrid(Collections.<Object>singletonList(copy), true);
		}
		CalRadStatistics stats = new CalRad().calibrate(rainPanel.getTinGrid(), radarGrid, settings.isOutsideUmbrellaToMissing(),
				MAX_ALLOWED_RATIO, null);
		// The statistics' rainGrid goes to the radar window and their radarGrid to the difference
		// window.
		radarPanel.setTinGrid(Collections.<Object>singletonList(stats.rainGrid), true);
		if (settings.isCreateDiffImage())
		{
			findMapPanel(session, settings.getRainRadDiffPanelName()).setTinGrid(Collections.<Object>singletonList(stats.radarGrid), true);
		}
		if (settings.isCreateStatisticalData())
		{
			// Statistics are computed before anything prints them, and only when statistical data
			// is asked for.
			stats.computeStatistics();
			if (settings.isWriteToTextfile())
			{
				// The file is created or overwritten and is closed even if printing throws.
				try (PrintStream ps = new PrintStream(settings.getTextFilename()))
				{
					stats.printStatistics(ps);
				}
			}
			if (settings.isWriteToTextPane())
			{
				// With false, an existing "Radar Calibration" output tab is reused.
				InputOutput io = IOProvider.getDefault().getIO("Radar Calibration", false);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				// Printed into a buffer first, so the pane gets the whole text in one print.
				stats.printStatistics(new PrintStream(text, true));
				io.getOut().print(text.toString());
				io.getOut().close();
			}
		}
		return stats;
	}

	/**
	 * The open map of the named map window, opened in its session window first if it has none.
	 */
	private static MapPanel findMapPanel(IWorkSession session, String mapPanelName)
	{
		// Null when the named map window has no open map.
		MapPanel panel = SessionAndMapPanelHelpers.findAssociatedMapPanel(session.getName(), mapPanelName);
		IMapPanelSettings settings = SessionAndMapPanelHelpers.findMapPanel(session, mapPanelName);
		ViewRainSessionTopComponent window = (ViewRainSessionTopComponent) session.getWeakProperties().get("ViewRainSessionTopComponent");
		// A map is opened only when the window's settings exist and the session window is known;
		// otherwise null is returned.
		if (panel == null && settings != null && window != null)
		{
			// Marked active before its map window is added.
			settings.setActive(true);
			panel = window.addNewMapWindow(settings).getMapPanel();
		}
		return panel;
	}
}
