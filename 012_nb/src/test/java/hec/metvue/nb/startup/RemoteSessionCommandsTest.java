package hec.metvue.nb.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtServer;
import hec.metvue.client.MpvtPluginClient;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.helpers.Settings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Session and map commands sent by the remote-control client over RMI on 127.0.0.1 reach their
 * tasks; a command naming a session that does not exist is answered with an error.
 */
public class RemoteSessionCommandsTest
{
	@TempDir
	Path dir;

	@Test
	void sessionAndMapCommandsRunTheirTasks() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(manager, "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		manager.addWorkSession(session);

		// Port 0 lets the system pick a free port, closed again before the RMI server takes it.
		try (ServerSocket s = new ServerSocket(0))
		{
			Settings.rmiPort = s.getLocalPort();
		}
		Installer installer = new Installer();
		new RmiServerStarter(new MainWindowInitializer(installer)).run();
		// The finally closes the installer started here even when an assertion fails.
		try
		{
			MpvtPluginClient client = new MpvtPluginClient();
			client.setRmiHostname("127.0.0.1");
			client.setRmiPort(Settings.rmiPort);
			client.setMetVueDefaultExeName(null);

			// opening a session needs the main window, which a headless run has not; the session
			// is made active as if it had been opened
			session.setActive(true);
			map.setActive(true);

			// Closing a map panel hides it and makes it inactive; closing the session then does
			// the same to the session.
			assertTrue(client.closeMapPanel("storm", "basin", true));
			assertTrue(map.isHidden());
			assertFalse(map.isActive());

			assertTrue(client.closeSession("storm", true));
			assertFalse(session.isActive());
			assertTrue(session.isHidden());

			// no such session: refused, and nothing is created without createIfNecessary
			Document request = client.getRequestSkeleton(IMpvtConstants.CLOSE_SESSION_COMMAND);
			// Built by hand and sent straight to the server, so the error code that the client's
			// methods turn into false can be read.
			request.getRootElement().addContent(new Element("session").setText("nowhere"));
			IMpvtServer server = (IMpvtServer) LocateRegistry.getRegistry("127.0.0.1", Settings.rmiPort)
				.lookup(IMpvtServer.MPVTSERVICENAME);
			Document answer = server.executeCommand(request);
			// Error codes travel as the ordinal of the ErrorCodes constant, written as text.
			assertEquals(Integer.toString(IMpvtConstants.ErrorCodes.Error_UnableToProcessDocument.ordinal()),
				answer.getRootElement().getChildText("errorCode"));
			assertFalse(client.openSession("nowhere", false));
			// Still only the session of the setup.
			assertEquals(1, manager.getWorkSessions().size());
		}
		finally
		{
			installer.close();
		}
	}
}
