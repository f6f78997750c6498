package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.options.MRUFilesOptions;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The File menu's projects: a new .metvue file becomes the workspace, opening another switches to
 * it and back, and a project opened is offered again in the recent-files menu.
 */
public class FileActionsTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	/** The project open before: switching saves it, so it must still be there. */
	@BeforeEach
	void openCurrentProject() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("current.metvue").toFile());
	}

	private static List<String> sessionNames()
	{
		List<String> names = new ArrayList<String>();
		for (IWorkSession s : WorkstationManager.getWorkstationManager().getWorkSessions())
		{
			names.add(s.getName());
		}
		return names;
	}

	@Test
	void newAndOpenSwitchTheWorkspaceFile() throws Exception
	{
		File first = dir.resolve("first.metvue").toFile();
		File second = dir.resolve("second.metvue").toFile();
		// Switching projects touches the workspace UI, so it runs on the event thread.
		SwingUtilities.invokeAndWait(() -> FileNewAction.changeProjectFiles(first));
		assertEquals(first, WorkstationManager.getPreferencesFile());
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		IWorkSession storm = WorkspaceSessionFactory.createWorkSession(manager, "storm", new ArrayList<StatusMessage>());
		IMapPanelSettings basin = WorkspaceSessionFactory.createMapPanel(storm, "basin", new ArrayList<StatusMessage>());
		storm.addMapPanel(basin);
		// the map's chosen TIN file is part of the project
		File tin = dir.resolve("storm.tin").toFile();
		// The File provider with one TIN file, which the reopened project must restore.
		basin.getTinProviderManager().setActiveReadProvider("File");
		basin.getTinProviderManager().setTinFileObjects(List.of(tin));
		// and so is the XYZ file of another map
		IMapPanelSettings gages = WorkspaceSessionFactory.createMapPanel(storm, "gages", new ArrayList<StatusMessage>());
		storm.addMapPanel(gages);
		File xyz = dir.resolve("gages.xyz").toFile();
		gages.getTinProviderManager().setActiveReadProvider("XYZ");
		gages.getTinProviderManager().setTinFileObjects(List.of(xyz));
		// Added on the event thread, like the project switches.
		SwingUtilities.invokeAndWait(() -> manager.addWorkSession(storm));

		// switching saves the project left
		SwingUtilities.invokeAndWait(() -> FileNewAction.changeProjectFiles(second));
		assertEquals(second, WorkstationManager.getPreferencesFile());
		// The project left was written to disk.
		assertTrue(first.isFile());
		// storm belongs to the first project only.
		assertFalse(sessionNames().contains("storm"));

		SwingUtilities.invokeAndWait(() -> FileNewAction.changeProjectFiles(first));
		assertTrue(sessionNames().contains("storm"));
		// storm is the only session of the first project, so it is index 0, and basin, added
		// first, is its first map.
		IMapPanelSettings reopened = WorkstationManager.getWorkstationManager().getWorkSessions().get(0).getMapPanels().get(0);
		// Compared by path text, whereas the XYZ map's objects are compared as a list of files.
		assertEquals(tin.getPath(), String.valueOf(reopened.getTinProviderManager().getResultantDataObjectsForActiveReadProviders().get(0)));
		reopened = WorkstationManager.getWorkstationManager().getWorkSessions().get(0).getMapPanels().get(1);
		assertEquals(List.of(xyz), reopened.getTinProviderManager().getResultantDataObjectsForActiveReadProviders());
	}

	@Test
	void openedFileIsOfferedInTheRecentFilesMenu() throws Exception
	{
		String opened = dir.resolve("opened.metvue").toFile().getAbsolutePath();
		String other = dir.resolve("other.metvue").toFile().getAbsolutePath();
		// the menu, made before the files are opened, offers them
		JMenu menu = (JMenu) new MRUFilesAction().getMenuPresenter();
		MRUFilesOptions.getInstance().addFile(opened);
		MRUFilesOptions.getInstance().addFile(other);
		// The newest entry comes first, so other is at index 0 and opened at index 1.
		assertEquals(opened, MRUFilesOptions.getInstance().getMRUFileList().get(1));
		assertTrue(menu.isEnabled());
		JMenuItem item = menu.getItem(1);
		// The text is the one-based position, two spaces, then the full path.
		assertEquals("2  " + opened, item.getText());

		// picking it opens the project and puts it first
		SwingUtilities.invokeAndWait(() -> item.getActionListeners()[0].actionPerformed(new ActionEvent(item, 0, null)));
		assertEquals(new File(opened), WorkstationManager.getPreferencesFile());
		// Opening a listed file moves it to the front.
		assertEquals(opened, MRUFilesOptions.getInstance().getMRUFileList().get(0));
	}
}
