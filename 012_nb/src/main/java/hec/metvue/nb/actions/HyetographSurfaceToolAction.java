/*
 * Lets the user build new TIN surfaces from hyetographs and the current TIN for the selected rain
 * session node. The task gathers its input first, then the map panel's active TINs and tool
 * settings are checked, then the task runs under a progress dialog. A success or error message is
 * shown only when the run was not cancelled and the task reported a result.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.nb.tasks.hyetograph.HyetographSurfaceTask;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;

import java.util.List;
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

public class HyetographSurfaceToolAction extends ManualControlAction<ViewRainSessionNode> {

	/**
	 * Overwritten by every constructor call, so it refers to the last instance built, including
	 * context-aware copies.
	 */
	private static HyetographSurfaceToolAction _instance = null;

	private HyetographSurfaceToolAction() {
		this(Utilities.actionsGlobalContext());
	}

	private HyetographSurfaceToolAction(Lookup lookup) {
		super(lookup);
		putValue(Action.NAME, "Hyetograph Surface Creation Tool");
		putValue(Action.SHORT_DESCRIPTION, "Select this to use hyetographs (or a pattern) and the current TIN to create new TIN sufaces.");
		putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/HyetDistNew3.png")));

		_instance = this;
	}

	public static ManualControlAction<ViewRainSessionNode> getAction() {
		return _instance;
	}

	@Override
	public Class<ViewRainSessionNode> contextClass() {
		return ViewRainSessionNode.class;
	}

	/**
	 * Disables the action when the lookup result has no items, and otherwise enables it only if
	 * actual instances are present.
	 */
	@Override
	public void resultChanged(LookupEvent ev) {
		if (_result.allItems().isEmpty()) {
			setEnabled(false);
		} else {
			setEnabled(!_result.allInstances().isEmpty());
		}

	}

	@Override
	public synchronized void performAction(ViewRainSessionNode node) {
		// Without a node or a map frame there is no map panel to work on, so the action does
		// nothing.
		if (node == null) {
			return;
		}

		MapInternalFrame mapPanelFrame = node.getMapPanelFrame();
		if (mapPanelFrame != null) {
			HyetographSurfaceTask task = new HyetographSurfaceTask(mapPanelFrame.getMapPanel(),
					true, mapPanelFrame.getMapPanel().getCoordinateConverter());

			try {
				// Returning false from input gathering stops the action. An exception is logged
				// and also stops it, before any dialog is shown.
				if (!task.gatherInput()) {
					return;
				}
			} catch (Exception ex) {
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.SEVERE, "Error gathering input for Hyetograph adjustment",
						ex);
				return;
			}

			List tins = mapPanelFrame.getMapPanel().getMapPanelSettings()
					.getTinProviderManager().getResultantDataObjectsForActiveReadProviders();

			IHyetographSurfaceToolSettings settings = mapPanelFrame.getMapPanel()
					.getMapPanelSettings().getHyetographSurfaceToolSettings();

			// The edit check applies only when several TINs are active and they are not processed
			// as one aggregate. For example, with 3 TINs, aggregate processing off and an insert
			// position of 2, the message is shown and nothing runs; with 1 TIN the check is
			// skipped.
			if (tins.size() > 1 && !settings.isProcessAsAggregateTIN()) {
				// Unsaved edits on the aggregate TIN block de-aggregation
				if (mapPanelFrame.getMapPanel().getTinEditor().getTxnInsertPosition() > 0) {
					JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
							"The aggregate TIN has been edited but not saved.\r\n\r\n"
							+ "A set of edited TINs must be created from the original ones\r\n"
							+ "before the individual, discrete TINs can be de-aggregated\r\n"
							+ "further.", "Edited TINs not saved.", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}

			ProgressDialog dialog = new ProgressDialog(
					WindowManager.getDefault().getMainWindow(),
					true, task);

			dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
			dialog.setTitle("Create Hyetographs from TIN image");

			dialog.setVisible(true);

			// Cancelling shows no message. A null result from the task also ends the action
			// silently, so a message appears only when the task reports true or false.
			if (!dialog.wasCancelled()) {
				Boolean success = task.getTaskSucceeded();

				if (success == null) {
					return;
				}

				if (success) {
					JOptionPane
							.showMessageDialog(WindowManager.getDefault().getMainWindow(),
									"The task completed successfully.", "Success",
									JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane
							.showMessageDialog(WindowManager.getDefault().getMainWindow(),
									"The task did not complete successfully. Review the logs for more information.",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	@Override
	public Action createContextAwareInstance(Lookup lkp) {
		return new HyetographSurfaceToolAction(lkp);
	}
}
