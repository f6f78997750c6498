package hec.metvue.nb.topcomponents;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.gui.LegendPanel;
import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The legend window shows the palette of the map that gained the focus.
 */
public class LegendTopComponentTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	/**
	 * The RGB of the palette colour 0x0000c000, with no alpha byte.
	 */
	private static final int GREEN = 0x00c000;

	@TempDir
	Path dir;

	/**
	 * Paints the legend off screen on the event thread and reports whether any pixel is GREEN.
	 */
	private static boolean showsGreen(LegendPanel legend) throws Exception
	{
		BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			legend.setSize(300, 400);
			legend.paint(image.createGraphics());
		});
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				// The mask drops the top byte that getRGB returns, so only the RGB value is
				// compared.
				if ((image.getRGB(x, y) & 0xffffff) == GREEN)
					return true;
			}
		}
		return false;
	}

	@Test
	public void legendShowsThePaletteOfTheFocusedMap() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(manager, "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		manager.addWorkSession(session);
		session.setActive(true);
		map.setActive(true);

		// Both palette entries use 0x0000c000, so any band the legend draws shows GREEN.
		manager.getPaletteManager().addPalette(new DefaultPaletteDefinition("Green", "true, true, true, true,x,x,x,x,x,x,"
				+ "(0x0000c000, 0x00ffffff, Solid, 1, solid, false),(0x0000c000, 0x00ffffff, Solid, 1, solid, false)"));
		map.setPaletteName("Green");
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(0, 0, 1));
		points.add(new TINPoint(10, 0, 1));
		points.add(new TINPoint(0, 10, 15));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		grid.setTINMetaData(new RainFileMetaData());
		map.getTinProviderManager().setTinGrid(grid, false, false);

		// the window system opens the legend, on the event thread; it then hears the workstation manager
		LegendTopComponent legend = new LegendTopComponent();
		SwingUtilities.invokeAndWait(() -> legend.componentOpened());
		// Before any map has the focus, the legend must show no green.
		assertFalse(showsGreen(legend.getLegendPanel()));

		// a map window gains focus, then the session window that holds it
		MapInternalFrame[] frames = new MapInternalFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			ViewRainSessionTopComponent view = new ViewRainSessionTopComponent(session);
			MapInternalFrame frame = view.addNewMapWindow(map);
			frames[0] = frame;
			manager.fireMapPanelGainedFocus(map, frame);
			view.setActiveMapInternalFrame(frame);
			view.componentActivated();
		});
		assertTrue(showsGreen(legend.getLegendPanel()));

		// the map's scale set on its sheet: the legend is repainted with it
		List<Object> repainted = new ArrayList<Object>();
		// This manager only records the components marked dirty. It paints nothing.
		RepaintManager.setCurrentManager(new RepaintManager()
		{
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
			{
				repainted.add(c);
			}
		});
		try
		{
			map.setScaleName("Linear");
			// An empty task waits until the events queued before it have run, so repaints posted
			// by the scale change are recorded.
			SwingUtilities.invokeAndWait(() -> {});
			assertTrue(repainted.contains(legend.getLegendPanel()));

			// an edit of the map's values: the legend is repainted with the bands of the edited map
			repainted.clear();
			// Scaling the z values by 4 changes the values, and with them the bands.
			frames[0].getMapPanel().getTinEditor().scaleTinZValues(4);
			SwingUtilities.invokeAndWait(() -> {});
			assertTrue(repainted.contains(legend.getLegendPanel()));
		}
		finally
		{
			// With null, Swing creates a fresh default manager, so later code paints normally.
			RepaintManager.setCurrentManager(null);
		}

		// its session closed: the legend shows nothing
		SwingUtilities.invokeAndWait(() -> session.setActive(false));
		// With no active session, the legend must lose the green bands.
		assertFalse(showsGreen(legend.getLegendPanel()));
	}
}
