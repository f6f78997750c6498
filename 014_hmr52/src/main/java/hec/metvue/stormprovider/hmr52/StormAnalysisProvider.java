/*
 * Reads HMR52 elliptical storm grids and recomputes a storm after the editor moves, rotates or
 * scales it. A grid can be read from a grid object that is already in memory or from a file path
 * whose signature marks an ellipse file, and readTinMetadata reads through the same path. The
 * selected flag and the toolbar toggle are kept in step both ways: setSelected pushes the flag to
 * the button, and an item listener copies the button back into the flag. The recompute builds a
 * StormGenerator on the map panel from setMapPanelReference, so that reference must be set before
 * any recompute.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.stormprovider.hmr52.io.Hmr52TinEllipseReader;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.TransactionExecutionType;
import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * The HMR52 storm analysis provider. Its toolbar toggle turns the storm recompute on and off: while
 * it is on, rotating, moving or scaling an HMR52 elliptical storm grid recomputes the storm size and
 * depths for the new position, with the settings stored in the grid.
 */
public class StormAnalysisProvider extends AbstractTinProvider implements IStormAnalysisProvider {

	/**
	 * Receives the recompute messages when the caller passes no error list.
	 */
	private static final Logger LOG = Logger.getLogger(StormAnalysisProvider.class.getName());

	/**
	 * Can change before the toolbar button exists; the button takes this value when it is created.
	 */
	private boolean selected = false;
	private IMapPanel mapPanel = null;
	/**
	 * Created on the first getComponentForToolbar call; until then setSelected changes only the
	 * flag.
	 */
	private JToggleButton toolbarButton = null;

	public StormAnalysisProvider() {
	}

	@Override
	public String getProviderName() {
		return "HMR52";
	}

	@Override
	public String getProviderDescription() {
		return "HMR52 probable maximum storm analysis";
	}

	@Override
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses() {
		return Collections.<Class<? extends ITINMetaData>>singletonList(TinEllipseMetaDataHMR52.class);
	}

	@Override
	public boolean canSupport(ITINGrid parent) {
		// A null grid gives false without its metadata being read.
		return parent != null && canSupport(parent.getTINMetaData());
	}

	@Override
	public boolean canSupport(ITINMetaData parentMetaData) {
		return parentMetaData instanceof TinEllipseMetaDataHMR52;
	}

	/**
	 * A storm of the read action is held as the grid the analysis computed, a saved storm as the
	 * path of its ellipse file; other objects are not this provider's.
	 */
	@Override
	public ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception {
		// Reads the whole grid with no fitting or projection; whenever readTinGrid returns null,
		// so does this method.
		ITINGrid grid = readTinGrid(dataObject, false, false, chartConfig, null, statusMessages, null);
		return grid == null ? null : grid.getTINMetaData();
	}

	@Override
	public ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
			ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception {
		if (dataObject instanceof ITINGrid) {
			// A grid in memory is returned as it is, not copied; a grid whose metadata is not
			// HMR52 gives null, leaving it to other providers.
			return canSupport((ITINGrid) dataObject) ? (ITINGrid) dataObject : null;
		}
		// Only a File or a String names a file; any other object gives a null path and therefore a
		// null result.
		String path = dataObject instanceof File ? ((File) dataObject).getPath() : dataObject instanceof String ? (String) dataObject : null;
		// Only a file whose signature equals the id of version 1 ellipse files is read, so other
		// file types fall through to other providers.
		if (path == null || TinFileIO.signature(path) != ITinIo.ImageType.ELLIPSE_FILE_VERSION_1.getImageId()) {
			return null;
		}
		ITINGrid grid = new Hmr52TinEllipseReader().readMesh(path);
		// Records the path in the metadata as the grid's storage object, so the grid refers back
		// to the file it came from.
		grid.getTINMetaData().setStorageObject(path);
		return grid;
	}

	@Override
	public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs) {
		return new StormAnalysisReadSettings(prefs, getProviderName());
	}

	/**
	 * True while the storm recompute is turned on.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// The check skips a needless setSelected call, which would fire the item listener only to
		// store the same value again.
		if (toolbarButton != null && toolbarButton.isSelected() != selected) {
			toolbarButton.setSelected(selected);
		}
	}

	@Override
	public Component getComponentForToolbar() {
		if (toolbarButton == null) {
			// The action starts with the current flag, so its tooltip matches the button's first
			// state.
			final HMR52AutoRunAction action = new HMR52AutoRunAction(this, selected);
			toolbarButton = new JToggleButton(action);
			toolbarButton.setSelected(selected);
			ImageIcon pressed = icon(HMR52AutoRunAction.PressedIconName);
			ImageIcon unpressed = icon(HMR52AutoRunAction.UnpressedIconName);
			// If the icon is not found, the button keeps the action's HMR52 text; the text is
			// hidden only when an icon replaces it.
			if (unpressed != null) {
				toolbarButton.setIcon(unpressed);
				toolbarButton.setHideActionText(true);
			}
			if (pressed != null) {
				toolbarButton.setSelectedIcon(pressed);
			}
			// This is how a click by the user reaches the flag that isSelected reports.
			toolbarButton.addItemListener(e -> selected = toolbarButton.isSelected());
		}
		return toolbarButton;
	}

	private static ImageIcon icon(String name) {
		URL url = StormAnalysisProvider.class.getResource(name);
		// getResource gives null when the resource is absent, and then no icon is set.
		return url == null ? null : new ImageIcon(url);
	}

	@Override
	public void setMapPanelReference(IMapPanel mapPanelReference) {
		this.mapPanel = mapPanelReference;
	}

	/**
	 * The HMR52 storm keeps no state of its own in the time series, so nothing is prepared.
	 */
	@Override
	public void preSaveTimeSeries(TinEditor tinTree, List<IHyetographContainer> tsFromPolygonMaps, boolean isPreviewRun) {
	}

	/**
	 * Recomputes the storm after the editor rotated, moved or scaled it, with the settings stored in
	 * the grid's metadata. Problems are added to errors, or logged when errors is null.
	 */
	public boolean stormAdjustedByTinEditor(EllipticalStormGrid grid, TinEditor session, TransactionContext editRecord,
			TransactionExecutionType transactionExecutionType, List<StatusMessage> errors) {
		// A local list is used when the caller passes none, so messages can still be gathered and
		// logged at the end.
		List<StatusMessage> messages = errors == null ? new ArrayList<StatusMessage>() : errors;
		// A grid without HMR52 metadata returns false at once and adds no message.
		if (!canSupport(grid)) {
			return false;
		}
		boolean rc = false;
		try {
			StormGenerator generator = new StormGenerator(mapPanel);
			// The options come from the settings stored in the grid; a null result leaves rc false
			// and skips the run.
			StormAnalysisConfig config = generator.createStormAnalysisOptions(null, grid, false, false, TimeZone.getDefault(), true, messages, LOG);
			if (config != null) {
				rc = generator.runAnalysisAndUpdateGrid(grid, config, messages, LOG);
			}
		} catch (Exception e) {
			// Any exception from building or running the analysis becomes a SEVERE message, and
			// the method returns false.
			messages.add(new StatusMessage(Level.SEVERE, "Storm recompute failed: " + e.getMessage()));
		}
		// When the caller passed a list, messages stay in it for the caller to show; otherwise
		// each is logged at its own level.
		if (errors == null) {
			for (StatusMessage item : messages) {
				LOG.log(item.getLevel(), item.getMessage());
			}
		}
		return rc;
	}

	static class HMR52AutoRunAction extends AbstractAction {
	
		private static final String PressedTooltip = "<html>Storm autorecompute enabled.<br>" +
				"Moving storm will cause computations of storm size and intensity to occur.</html>";
		private static final String UnpressedTooltip = "<html>Storm autorecompute disabled.<br>" +
				"Moving storm will not affect size or intensity of elliptical storm</html>";
		private static final String DisabledTooltip = "<html>This option requires a valid elliptical grid in the active map panel.<br>" +
				"This grid must specifically be designed for HMR52</html>";

		private static final String PressedIconName = "/hec/metvue/stormprovider/hmr52/resources/icons/HMR52Autorun.png";
		private static final String UnpressedIconName = "/hec/metvue/stormprovider/hmr52/hmr52/resources/icons/HMR52NoAutorun.png";

		/**
		 * The button state as the action last saw it; it sets the tooltip, including after the
		 * action is enabled again.
		 */
		private boolean _buttonStateChecked;

		final StormAnalysisProvider provider;

		public HMR52AutoRunAction(StormAnalysisProvider provider, boolean checked) {
			// The action name, which the button shows as text unless an icon hides it.
			super("HMR52");
			this.provider = provider;
			_buttonStateChecked = checked;
			if (_buttonStateChecked) {
				putValue(SHORT_DESCRIPTION, PressedTooltip);
			} else {
				putValue(SHORT_DESCRIPTION, UnpressedTooltip);
			}
		}

		@Override
		public void actionPerformed(final java.awt.event.ActionEvent e) {
			// Only events from a toggle button update the state; for any other source the tooltip
			// is refreshed from the previous state.
			if (e != null)
				if (e.getSource() instanceof JToggleButton)
					_buttonStateChecked = ((JToggleButton)e.getSource()).isSelected();
			if (_buttonStateChecked) {
				putValue(SHORT_DESCRIPTION, PressedTooltip);
			} else {
				putValue(SHORT_DESCRIPTION, UnpressedTooltip);
			}
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (enabled) {
				if (_buttonStateChecked) {
					putValue(SHORT_DESCRIPTION, PressedTooltip);
				} else {
					putValue(SHORT_DESCRIPTION, UnpressedTooltip);
				}
			} else {
				// While disabled, the tooltip gives the reason; enabling the action again restores
				// the pressed or unpressed text from the last state.
				putValue(SHORT_DESCRIPTION, DisabledTooltip);
			}
		}
	}
}
