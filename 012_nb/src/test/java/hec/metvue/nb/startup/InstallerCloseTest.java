/*
 * Checks that closing the Installer saves the workstation state: a fresh workstation manager is
 * pointed at a file in a JUnit temporary folder, one session named storm is added, the installer
 * is closed, and the file is searched for that name.
 */
package hec.metvue.nb.startup;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closing the program writes the workstation's settings, with the sessions made in it, to the
 * workstation file.
 */
public class InstallerCloseTest
{
	@TempDir
	Path dir;

	@Test
	void closingWritesTheSessionsToTheWorkstationFile() throws Exception
	{
		File file = dir.resolve("workstation.xml").toFile();
		// The reset comes before the manager is fetched, so the manager writes to this temporary
		// file.
		WorkstationManager.resetWorkStationManager(file);
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		manager.addWorkSession(WorkspaceSessionFactory.createWorkSession(manager, "storm", new ArrayList<StatusMessage>()));

		new Installer().close();

		// The && short-circuits, so a missing file fails the assertion instead of making
		// readString throw.
		assertTrue(file.exists() && Files.readString(file.toPath()).contains("storm"));
	}
}
