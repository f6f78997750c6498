package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.nodes.WorkstationManagerNode;
import hec.metvue.nb.properties.PaletteNameProperty;
import hec.metvue.nb.properties.ScaleNameProperty;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.scale.IScaleManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings commands of the project node's menu: the palette, scale and attribute editors hand
 * an edited copy of their manager and the chosen name to the settings, which are saved and read
 * back; a session's own scale and projection give way to its parent's; the map's menu sets an
 * attribute's view thresholds.
 */
public class SettingsActionsTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	private File file;
	private IWorkstationManager manager;
	private IWorkSession session;
	private IMapPanelSettings map;

	/**
	 * Every test starts from a fresh workstation file holding one session with one map. The
	 * session is added to the manager so that saving writes it.
	 */
	@BeforeEach
	public void setUp() throws Exception
	{
		file = dir.resolve("workstation.xml").toFile();
		WorkstationManager.resetWorkStationManager(file);
		manager = WorkstationManager.getWorkstationManager();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		session = WorkspaceSessionFactory.createWorkSession(manager, "storm", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		manager.addWorkSession(session);
	}

	/** The settings the project node's menu command of that class edits. */
	private ICommonWorkspaceSettings editedBy(Class<?> type) throws Exception
	{
		Action[][] actions = new Action[1][];
		// The node's actions are built on the event thread.
		SwingUtilities.invokeAndWait(() -> actions[0] = new WorkstationManagerNode(manager).getActions(true));
		for (Action a : actions[0])
		{
			// Each edit action keeps the settings it edits. Any other matching type is cast to
			// EditMapProjection, so an unexpected type throws ClassCastException.
			if (type.isInstance(a))
				return a instanceof EditContourPalettes ? ((EditContourPalettes) a)._workspaceSettings
						: a instanceof EditScales ? ((EditScales) a)._workspaceSettings
						: a instanceof EditAttributeSchemas ? ((EditAttributeSchemas) a)._workspaceSettings
						: ((EditMapProjection) a)._workspaceSettings;
		}
		// No such command in the menu; the caller then fails on null.
		return null;
	}

	private IWorkstationManager saveAndReload() throws Exception
	{
		// Rereading the saved file gives a new manager, so the assertions see only what was
		// persisted.
		manager.saveSettings();
		WorkstationManager.resetWorkStationManager(file);
		return WorkstationManager.getWorkstationManager();
	}

	@Test
	public void editedPaletteIsChosenAndSaved() throws Exception
	{
		ICommonWorkspaceSettings settings = editedBy(EditContourPalettes.class);
		// From the project node, the settings edited are the workstation manager itself.
		assertSame(manager, settings);
		// as the palette dialog's OK: the edited copy of the palettes, then the chosen name
		IPaletteManager edited = manager.getPaletteManager().clone();
		edited.clonePalette(settings.getPaletteName(), "Storm Totals");
		manager.setPaletteManager(edited);
		settings.setPaletteName("Storm Totals");
		settings.firePaletteDefinitionChangedEvent();

		IWorkstationManager reread = saveAndReload();
		assertEquals("Storm Totals", reread.getPaletteName());
		assertNotNull(reread.getPaletteManager().getPalette("Storm Totals"));
	}

	@Test
	public void editedScaleIsChosenAndSaved() throws Exception
	{
		ICommonWorkspaceSettings settings = editedBy(EditScales.class);
		IScaleManager edited = manager.getScaleManager().clone();
		edited.cloneScale(settings.getScaleName(), "Depths");
		manager.setScaleManager(edited);
		settings.setScaleName("Depths");
		settings.fireScaleDefinitionChangedEvent();

		IWorkstationManager reread = saveAndReload();
		assertEquals("Depths", reread.getScaleName());
		// The map has no scale of its own, so it shows the project's.
		assertEquals("Depths", reread.getWorkSessions().get(0).getMapPanels().get(0).getScaleName());
	}

	@Test
	public void editedAttributeSchemaIsChosenAndSaved() throws Exception
	{
		ICommonWorkspaceSettings settings = editedBy(EditAttributeSchemas.class);
		IAttributeManager edited = manager.getAttributeManager().clone();
		// Hides one definition of the cloned schema; after rereading, exactly one must be hidden.
		edited.cloneSchemaAndCache(settings.getAttributeSchemaName(), "Basins").values().iterator().next().setVisible(false);
		manager.setAttributeManager(edited);
		settings.setAttributeSchemaName("Basins");
		settings.fireAttributeSchemaDefinitionChangedEvent();

		IWorkstationManager reread = saveAndReload();
		assertEquals("Basins", reread.getAttributeSchemaName());
		int hidden = 0;
		for (IAttributeDefinition d : reread.getAttributeManager().getSchema("Basins").values())
			hidden += d.isVisible() ? 0 : 1;
		assertEquals(1, hidden);
	}

	@Test
	public void chosenMapProjectionIsSaved() throws Exception
	{
		ICommonWorkspaceSettings settings = editedBy(EditMapProjection.class);
		// as the projection dialog's OK: the inferred-coordinates flag, then the converter
		settings.setProjectionCoordinatesAdjustedForData(true);
		settings.setMapProjectionCoordinateConverter(new ShgConversion());
		// The map takes the project's new projection at once.
		assertTrue(map.getMapProjectionCoordinateConverter() instanceof ShgConversion);
		assertTrue(map.isProjectionCoordinatesAdjustedForData());

		ICoordinateConversion reread = saveAndReload().getMapProjectionCoordinateConverter();
		// the reread projection puts a point where the chosen one does
		assertEquals(new ShgConversion().LLToXY(-90, 35).getX(), reread.LLToXY(-90, 35).getX(), 0.01);
		assertEquals(new ShgConversion().LLToXY(-90, 35).getY(), reread.LLToXY(-90, 35).getY(), 0.01);
	}

	/**
	 * A session with its own scale and projection offers to inherit them; after that the map
	 * shows the project's again and the commands are disabled; the session's property sheet
	 * repainting leaves that inheritance alone.
	 */
	@Test
	public void sessionInheritsScaleAndProjectionFromTheProject() throws Exception
	{
		String projectScale = manager.getScaleName();
		ICoordinateConversion projectProjection = manager.getMapProjectionCoordinateConverter();
		// "Session Scale" must exist in the project's scale manager before the session can name
		// it.
		manager.getScaleManager().cloneScale(projectScale, "Session Scale");
		session.setScaleName("Session Scale");
		session.setMapProjectionCoordinateConverter(new AlbersConversion(-96, 23, 29.5, 45.5, "m"));
		assertEquals("Session Scale", map.getScaleName());
		// the session's property sheet, built while it had its own scale
		ScaleNameProperty scaleRow = new ScaleNameProperty(session);
		PaletteNameProperty paletteRow = new PaletteNameProperty(session);

		Action scale = new InheritParentScaleSettings(session, "Project Defaults");
		Action projection = new InheritParentMapProjectionSettings(session, "Project Defaults");
		assertTrue(scale.isEnabled() && projection.isEnabled());
		scale.actionPerformed(null);
		projection.actionPerformed(null);

		assertEquals(projectScale, map.getScaleName());
		// The same converter object as the project's, not an equal copy.
		assertSame(projectProjection, map.getMapProjectionCoordinateConverter());
		// the sheet hands each row's shown value back to its editor when it repaints; that is no choice
		scaleRow.getPropertyEditor().setValue(scaleRow.getValue());
		paletteRow.getPropertyEditor().setValue(paletteRow.getValue());
		// Both names stay inherited after the repaint.
		assertTrue(session.isScaleNameInherited() && session.isPaletteNameInherited());
		assertFalse(new InheritParentScaleSettings(session, "Project Defaults").isEnabled());
		// The project itself gets no enabled inherit command.
		assertFalse(new InheritParentMapProjectionSettings(manager, "Project").isEnabled());
	}

	/**
	 * The map's menu sets the chosen attribute's high view threshold to the map's scale and then
	 * removes both thresholds.
	 */
	@Test
	public void mapMenuSetsAnAttributesViewThresholds() throws Exception
	{
		MapPanel panel = new MapPanel(map, "storm");
		// 400 world units across 200 pixels: half a pixel per unit
		panel.getMapScale().setRegionExtents(new WorldRect(0, 100, 400, 0));
		panel.getMapScale().setOrigin(new WorldPt(200, 50));
		panel.getMapScale().setViewRect(new Dimension(200, 100));
		panel.getMapScale().computeScaling();
		JPopupMenu menu = panel.createContextMenu(null, MapPanel.ContextMenuMode.normal, null, null, null);
		JMenu thresholds = null;
		for (Component c : menu.getComponents())
		{
			// The submenu is found by its label; if the label changes, thresholds stays null and
			// the next line throws.
			if (c instanceof JMenu && "Attribute View Thresholds".equals(((JMenu) c).getText()))
				thresholds = (JMenu) c;
		}
		JMenu attribute = (JMenu) thresholds.getMenuComponent(0);
		IAttributeDefinition def = manager.getAttributeManager().getSchema(map.getAttributeSchemaName()).get(attribute.getText());

		((JMenuItem) attribute.getMenuComponent(1)).doClick();
		assertEquals(0.5, def.getHiScale());
		((JMenuItem) attribute.getMenuComponent(2)).doClick();
		assertEquals(0.0, def.getHiScale());
		assertEquals(0.0, def.getLoScale());
	}
}
