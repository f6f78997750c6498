package hec.metvue.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.comm.rmi.MpvtServerRmi;

import java.io.StringReader;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The command-line client talking over RMI on 127.0.0.1 to a server published by MpvtServerRmi.
 */
public class MpvtRemoteControlTest
{
	/**
	 * Answers every command with errorCode 0 (version 3.1.4 for the version command) and keeps the
	 * requests it got.
	 */
	static class RecordingServer implements IMpvtServer
	{
		final List<Document> requests = new ArrayList<>();

		@Override
		public Document executeCommand(Document command) throws RemoteException
		{
			requests.add(command);
			Element req = command.getRootElement();
			Element resp = new Element("response");
			resp.setAttribute("command", req.getAttributeValue("command"));
			resp.setAttribute("id", req.getAttributeValue("id"));
			resp.addContent(new Element("errorCode").setText(Integer.toString(IMpvtConstants.ErrorCodes.OK.ordinal())));
			if (IMpvtConstants.VERSION_COMMAND.equals(req.getAttributeValue("command")))
			{
				resp.addContent(new Element("major").setText("3"));
				resp.addContent(new Element("minor").setText("1"));
				resp.addContent(new Element("build").setText("4"));
			}
			return new Document(resp);
		}

		@Override
		public String executeCommand(String command) throws RemoteException
		{
			try
			{
				return new XMLOutputter().outputString(executeCommand(new SAXBuilder().build(new StringReader(command))));
			}
			catch (Exception e)
			{
				throw new RemoteException(e.getMessage(), e);
			}
		}
	}

	private RecordingServer _server;
	private MpvtServerRmi _rmi;
	private MpvtPluginClient _client;
	private int _port;

	@BeforeEach
	void start() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			_port = s.getLocalPort();
		}
		_server = new RecordingServer();
		_rmi = new MpvtServerRmi(null, _port, _server, false);
		_rmi.startServer();
		_client = new MpvtPluginClient();
		_client.setRmiHostname("127.0.0.1");
		_client.setRmiPort(_port);
		// nothing to start here: a missing server stays missing
		_client.setMetVueDefaultExeName(null);
	}

	@AfterEach
	void stop()
	{
		_rmi.stopServer();
	}

	@Test
	void clientSendsCommandDocumentsAndReadsAnswers()
	{
		assertEquals("3.1.4", _client.getVersion());
		assertTrue(_client.openSession("storm1", true));

		Element req = _server.requests.get(1).getRootElement();
		assertEquals(IMpvtConstants.OPEN_SESSION_COMMAND, req.getAttributeValue("command"));
		assertEquals("storm1", req.getChildText("session"));
		assertEquals("true", req.getChild("session").getAttributeValue("createIfNecessary"));
		// each request takes the next transaction id
		assertEquals("1", req.getAttributeValue("id"));
	}

	@Test
	void responseMustEchoCommandAndIdAndCarryErrorCodeZero()
	{
		Document request = _client.getRequestSkeleton(IMpvtConstants.SHUTDOWN_COMMAND);
		Element resp = new Element("response");
		resp.setAttribute("command", IMpvtConstants.SHUTDOWN_COMMAND);
		resp.setAttribute("id", request.getRootElement().getAttributeValue("id"));
		Document response = new Document(resp);
		// no errorCode
		assertFalse(_client.validateResponseDocument(request, response));
		resp.addContent(new Element("errorCode").setText(" 0 "));
		assertTrue(_client.validateResponseDocument(request, response));
		resp.getChild("errorCode").setText(Integer.toString(IMpvtConstants.ErrorCodes.Error_AppNotReady.ordinal()));
		assertFalse(_client.validateResponseDocument(request, response));
		resp.getChild("errorCode").setText("0");
		resp.setAttribute("id", "99");
		assertFalse(_client.validateResponseDocument(request, response));
	}

	@Test
	void clientReconnectsAfterServerWentAway() throws Exception
	{
		assertTrue(_client.displayApplication(true));
		_rmi.stopServer();
		// the call fails and drops the stale connection; nothing answers and nothing is started
		assertFalse(_client.displayApplication(false));
		assertEquals(null, _client.getMetVueServer());

		_rmi = new MpvtServerRmi(null, _port, _server, false);
		_rmi.startServer();
		assertTrue(_client.displayApplication(false));
		Element req = _server.requests.get(_server.requests.size() - 1).getRootElement();
		assertEquals(IMpvtConstants.APPLICATION_CONTROL_COMMAND, req.getAttributeValue("command"));
		assertEquals("false", req.getChild("appControl").getAttributeValue("show"));
	}
}
