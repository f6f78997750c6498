/*
 * Animates the images of the map window of a selected session node. performAction checks that the
 * map shows a TIN and opens the modal options dialog on a copy of the map's layers. On OK it
 * builds AnimationSettings through animationSettings and opens the animation window with them.
 * getAction hands out one shared instance for the global selection, while
 * createContextAwareInstance makes a new one for each lookup it is given. Failures while building
 * the settings or the window are logged and shown in an error dialog, and the action then ends.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.animate.AnimateOptionsDialog;
import hec.metvue.gui.dialogs.animate.AnimateOptionsPanel;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.animate.AnimateImagesDialog;
import hec.metvue.nb.animate.AnimationSettings;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.ZoomMapScale;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

/**
 * Animates the images the selected map window reads: the layers, sequence and scale are chosen in
 * the animation options, then the images are drawn and played in the animation window.
 */
public class AnimateImagesAction extends ManualControlAction<ViewRainSessionNode>
{
	/**
	 * Created on the first getAction call and reused after that.
	 */
	private static AnimateImagesAction _instance = null;

	private AnimateImagesAction()
	{
		this(Utilities.actionsGlobalContext());
	}

	private AnimateImagesAction(Lookup context)
	{
		super(context);
		putValue(Action.NAME, "Animate Images...");
		putValue(Action.SHORT_DESCRIPTION, "Animate the images of the selected map panel.");
	}

	/**
	 * Synchronized, so two threads making the first call can't each create an instance.
	 */
	public static synchronized Action getAction()
	{
		if (_instance == null)
		{
			_instance = new AnimateImagesAction();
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
		return new AnimateImagesAction(context);
	}

	@Override
	public void performAction(ViewRainSessionNode sessionNode)
	{
		MapInternalFrame mapFrame = sessionNode.getMapPanelFrame();
		// Both checks are needed because animationSettings reads the TIN's z range and units
		// without checking for null.
		if (mapFrame == null || mapFrame.getMapPanel().getTinGrid() == null)
		{
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), "Select a map panel showing a TIN first.",
					"Animate Images", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		MapPanel mapPanel = mapFrame.getMapPanel();
		// a copy, so ordering the layers for the animation leaves the map's own order alone
		List<IOrderingSupport> layers = new ArrayList<IOrderingSupport>(mapPanel.getMapPanelSettings().getLayerControl().getLayers());
		Frame mainWindow = WindowManager.getDefault().getMainWindow();
		AnimateOptionsDialog options = new AnimateOptionsDialog(mainWindow, true, layers, mapPanel.getSize(),
				mapPanel.getMapPanelSettings().getScaleName());
		options.setLocationRelativeTo(mainWindow);
		options.setVisible(true);
		// Any exit other than OK, including closing the dialog, leaves without animating.
		if (options.getExitOption() != JOptionPane.OK_OPTION)
		{
			return;
		}
		AnimateOptionsPanel chosen = options.getAnimateOptionsPanel();
		try
		{
			AnimateImagesDialog dialog = new AnimateImagesDialog(mainWindow, false,
					animationSettings(mapPanel, chosen.getLayerObjects(), chosen.isAccumulateImages(), chosen.getScaleName()));
			dialog.setTitle("Animate Images: " + mapPanel.getMapPanelSettings().getName());
			dialog.setLocationRelativeTo(mainWindow);
			dialog.setVisible(true);
		}
		catch (Exception ex)
		{
			// The full stack trace goes to the log; the user sees only the message.
			Logger.getLogger(AnimateImagesAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
			JOptionPane.showMessageDialog(mainWindow, ex.getMessage(), "Animate Images", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The animation of a map's images: the chosen layers in their order, drawn in the map's current
	 * view, with the values scaled by the named scale over the range of the TIN the map shows, as
	 * the map itself scales them.
	 */
	public static AnimationSettings animationSettings(MapPanel mapPanel, List<? extends IOrderingSupport> layers, boolean accumulate,
			String scaleName) throws Exception
	{
		IMapPanelSettings settings = mapPanel.getMapPanelSettings();
		ITINGrid grid = mapPanel.getTinGrid();
		IPaletteDefinition palette = WorkstationManager.getWorkstationManager().getPaletteManager().getPalette(settings.getPaletteName());
		AnimationSettings animation = new AnimationSettings(settings);
		// The unchecked cast relies on every chosen layer being an ILayerObject; the list is
		// copied, so later changes to the caller's list don't reach the settings.
		animation.setLayerObjects(new ArrayList<ILayerObject>((List<ILayerObject>) layers));
		animation.setAccumulateImages(accumulate);
		// Frames are drawn with a scale built from the map's current scale, so they show the view
		// the map shows now.
		animation.setMapScale(new ZoomMapScale(mapPanel.getMapScale()));
		// The named scale is given the TIN's min and max z and the palette's level count, so the
		// animation's value steps match the palette.
		animation.setZScale(WorkstationManager.getWorkstationManager().getScaleManager().getScale(scaleName)
				.getScale(grid.getZRange().getMin(), grid.getZRange().getMax(), palette.getPaletteLevels().size()));
		// The units come from the grid the map shows, the same grid whose range sets the scale.
		animation.setZUnits(grid.getGridZUnits());
		return animation;
	}
}
