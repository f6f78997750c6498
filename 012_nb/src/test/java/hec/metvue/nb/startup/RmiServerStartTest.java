/*
 * Starts the RMI server the way startup does, on a free port, and checks it from both ends. A
 * client reads a version, and an unknown command or non-XML text gets an error answer. After
 * Installer.close the static server reference is null and a new client gets no version.
 */
package hec.metvue.nb.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtServer;
import hec.metvue.client.MpvtPluginClient;
import hec.metvue.nb.helpers.Settings;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * The start's remote control: the server that the startup code starts answers the client on
 * 127.0.0.1, and closing the module stops it.
 */
public class RmiServerStartTest
{
	@Test
	void startedServerAnswersTheClientAndStopsOnClose() throws Exception
	{
		// Binding port 0 takes a free port from the system; the socket closes at once so the
		// server can bind that number.
		try (ServerSocket s = new ServerSocket(0))
		{
			Settings.rmiPort = s.getLocalPort();
		}
		Installer installer = new Installer();
		new RmiServerStarter(new MainWindowInitializer(installer)).run();
		assertNotNull(Installer.getStaticMpvtServerRmi());

		MpvtPluginClient client = new MpvtPluginClient();
		client.setRmiHostname("127.0.0.1");
		client.setRmiPort(Settings.rmiPort);
		client.setMetVueDefaultExeName(null);
		// The version must be digits joined by dots, such as 1 or 2.10.3.
		assertTrue(client.getVersion().matches("\\d+(\\.\\d+)*"));

		// an unknown command is answered with an error, not dropped
		IMpvtServer server = (IMpvtServer) LocateRegistry.getRegistry("127.0.0.1", Settings.rmiPort)
			.lookup(IMpvtServer.MPVTSERVICENAME);
		Document request = client.getRequestSkeleton("no_such_command");
		Document answer = server.executeCommand(request);
		// The answer echoes the request's command attribute even for an unknown command.
		assertEquals("no_such_command", answer.getRootElement().getAttributeValue("command"));
		assertFalse(client.validateResponseDocument(request, answer));
		Element code = answer.getRootElement().getChild("errorCode");
		// Error codes travel as the enum ordinal in text, so reordering ErrorCodes changes the
		// expected string.
		assertEquals(Integer.toString(IMpvtConstants.ErrorCodes.Error_UnableToProcessDocument.ordinal()), code.getText());
		// This is the String overload of executeCommand; text that is not XML must not get error
		// code 0.
		assertFalse(server.executeCommand("not xml").contains("<errorCode>0<"));

		installer.close();
		assertNull(Installer.getStaticMpvtServerRmi());
		MpvtPluginClient late = new MpvtPluginClient();
		late.setRmiHostname("127.0.0.1");
		late.setRmiPort(Settings.rmiPort);
		late.setMetVueDefaultExeName(null);
		// A null version means the client found no server on that port after close.
		assertNull(late.getVersion());
	}
}
