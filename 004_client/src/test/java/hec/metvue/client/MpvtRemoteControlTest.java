/*
 * Each test publishes a fresh RecordingServer through MpvtServerRmi on a free loopback port and
 * points a client at it. The tests then check the XML request documents the server records and how
 * the client judges the answers. Requests are recorded in the order they are sent, and commands()
 * and requestsOf() read them by command name. The server is stopped after every test, including
 * one a test has already restarted.
 */
package hec.metvue.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.comm.rmi.MpvtServerRmi;

import hec.heclib.dss.DSSPathAndFilename;
import hec.metvue.client.MpvtPluginClientBase.MetVueSettings;
import hec.metvue.client.MpvtPluginClientBase.TinSaveOption;

import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.DatatypeConverter;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The command-line client talking over RMI on 127.0.0.1 to a server published by MpvtServerRmi.
 */
public class MpvtRemoteControlTest
{
	private RecordingServer _server;
	private MpvtServerRmi _rmi;
	private MpvtPluginClient _client;
	private int _port;

	@BeforeEach
	void start() throws Exception
	{
		// Port 0 lets the system choose a free port; the socket is closed at once so the registry
		// can bind that port.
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

		// Request 0 is the version call, so the open_session request is the second one recorded.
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
		// The skeleton already carries the command and the next transaction id, which a valid
		// response must echo.
		Document request = _client.getRequestSkeleton(IMpvtConstants.SHUTDOWN_COMMAND);
		Element resp = new Element("response");
		resp.setAttribute("command", IMpvtConstants.SHUTDOWN_COMMAND);
		resp.setAttribute("id", request.getRootElement().getAttributeValue("id"));
		Document response = new Document(resp);
		// no errorCode
		assertFalse(_client.validateResponseDocument(request, response));
		// The spaces are accepted, so the error code is trimmed before it is compared with zero.
		resp.addContent(new Element("errorCode").setText(" 0 "));
		assertTrue(_client.validateResponseDocument(request, response));
		// Any nonzero code fails validation; this uses the ordinal of Error_AppNotReady.
		resp.getChild("errorCode").setText(Integer.toString(IMpvtConstants.ErrorCodes.Error_AppNotReady.ordinal()));
		assertFalse(_client.validateResponseDocument(request, response));
		resp.getChild("errorCode").setText("0");
		// A mismatched id fails validation even when the error code is 0.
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
		// After the failed call the client holds no server, so the next call must look the server
		// up again.
		assertEquals(null, _client.getMetVueServer());

		// The same port and the same RecordingServer are used, so the recorded requests keep
		// accumulating.
		_rmi = new MpvtServerRmi(null, _port, _server, false);
		// the old listener closes its socket on its own thread: wait for the port to come free
		for (int i = 0; ; i++)
		{
			try
			{
				_rmi.startServer();
				break;
			}
			catch (java.rmi.server.ExportException e)
			{
				// This allows 51 tries 100 ms apart, about five seconds, before the port is taken
				// as still busy.
				if (i == 50)
				{
					throw e;
				}
				Thread.sleep(100);
			}
		}
		assertTrue(_client.displayApplication(false));
		// The last recorded request is the one that reached the restarted server.
		Element req = _server.requests.get(_server.requests.size() - 1).getRootElement();
		assertEquals(IMpvtConstants.APPLICATION_CONTROL_COMMAND, req.getAttributeValue("command"));
		assertEquals("false", req.getChild("appControl").getAttributeValue("show"));
	}

	@Test
	void baseClientCommandsCarryTheirTargetsAndOptions() throws Exception
	{
		MpvtPluginClientBase base = new MpvtPluginClientBase();
		base.setRmiHostname("127.0.0.1");
		base.setRmiPort(_port);
		base.setMetVueDefaultExeName(null);
		// The preferences answer holds a whole XML document as text. active=true marks the session
		// active, and hidden=true makes the map panel invisible.
		_server.answer(IMpvtConstants.GET_APPLICATION_INFO_COMMAND, new Element("preferences").setText("<preferences><root type=\"user\">"
			+ "<node name=\"workstationSettings_v1\"><map/><node name=\"sessions\"><node name=\"storm1\"><map><entry key=\"active\" value=\"true\"/></map>"
			+ "<node name=\"mappanels\"><node name=\"panel A\"><map><entry key=\"hidden\" value=\"true\"/></map></node></node></node></node></node></root></preferences>"));
		// The base image answer names base.dss, and save_tin_data later puts that file into its
		// baseImages element.
		_server.answer(IMpvtConstants.GET_BASE_IMAGE_INFO_COMMAND, new Element("image").setAttribute("type", "dss").setAttribute("edited", "false")
			.addContent(new Element("file").setText("base.dss")));
		// The tin text takes the form "pathname -> filename", which is split into a
		// DSSPathAndFilename below.
		_server.answer(IMpvtConstants.CONVERT_GAGES_TO_TIN_COMMAND, new Element("tins").addContent(new Element("tin").setAttribute("type", "dss")
			.setText("/SHG/B/PRECIP/01JAN2010:0000/01JAN2010:0100/F1/ -> out.dss")));

		// get information: the sessions and map panels of the workstation settings
		List<MetVueSettings> sessions = MpvtPluginClientBase.getSessionAndMapPanelInfo(base.getAppInfo());
		assertEquals("storm1", sessions.get(0).getObjectName());
		assertTrue(sessions.get(0).isIsActive());
		assertEquals("panel A", sessions.get(0).getChildSettings().get(0).getObjectName());
		assertFalse(sessions.get(0).getChildSettings().get(0).isIsVisible());

		assertTrue(base.openSession("storm1", false));
		assertTrue(base.modifyTINScalarAdd("storm1", "panel A", 0.5, "in"));
		// base images are saved to the DSS file the program names, under the forecast's F part
		assertTrue(base.saveTinData("storm1", "panel A", TinSaveOption.No, null, null, TinSaveOption.Yes, null, null, "F1", null,
			false, null, false, null, false, IMpvtConstants.HyetographOutputFormatType.tabular, null, 3600000L, Level.INFO, null, false));
		assertTrue(base.printSessionImage("storm1", Map.of("width", "800"), null));
		assertTrue(base.saveSessionAsImage("storm1", null, Map.of("file", "storm1.png")));
		Date start = new Date(1262304000000L);
		// The end time is the start plus 3,600,000 ms, which is one hour.
		List<Object> tins = base.convertGagesToTin("gage.ctl", "in.dss", "out.dss", "F1", start, new Date(start.getTime() + 3600000L), true,
			IMpvtConstants.HyetographOutputTimeWindowType.useAllImages, IMpvtConstants.InformationLevel.detailed, Level.FINE, "log.txt", false);
		assertTrue(base.sendShutDownTransaction());

		// version is recorded first even though no line here asks for it, so the base client sends
		// it before its first command.
		assertEquals(List.of("version", "get_application_info", "open_session", "add_constant_to_tin", "get_base_image_info", "save_tin_data",
			"print_image", "save_as_image", "convert_gages_to_tin_command", "shutdown"), _server.commands());
		assertEquals("false", _server.requestsOf("open_session").get(0).getChild("session").getAttributeValue("createIfNecessary"));
		Element add = _server.requestsOf("add_constant_to_tin").get(0);
		assertEquals("panel A", add.getChildText("mapPanel"));
		assertEquals("0.5", add.getChildText("value"));
		assertEquals("in", add.getChild("value").getAttributeValue("units"));
		Element baseImages = _server.requestsOf("save_tin_data").get(0).getChild("baseImages");
		assertEquals("base.dss", baseImages.getChildText("dssFile"));
		assertEquals("F1", baseImages.getChildText("dss_f"));
		assertEquals("800", _server.requestsOf("print_image").get(0).getChild("renderingOptions").getAttributeValue("width"));
		// Passing null printing options leaves out the printingOptions element altogether.
		assertEquals(null, _server.requestsOf("print_image").get(0).getChild("printingOptions"));
		assertEquals("storm1.png", _server.requestsOf("save_as_image").get(0).getChild("imagingOptions").getAttributeValue("file"));
		Element gages = _server.requestsOf("convert_gages_to_tin_command").get(0);
		assertEquals("gage.ctl", gages.getChildText("controlFile"));
		// The start time is written as an XML dateTime, and it must parse back to the same
		// millisecond.
		assertEquals(start.getTime(), DatatypeConverter.parseDateTime(gages.getChildText("startTime")).getTimeInMillis());
		// Level.FINE is written as the lower-case level name.
		assertEquals("fine", gages.getChild("logFile").getAttributeValue("level"));
		DSSPathAndFilename tin = (DSSPathAndFilename) tins.get(0);
		assertEquals("/SHG/B/PRECIP/01JAN2010:0000/01JAN2010:0100/F1/", tin.pathname());
		assertEquals("out.dss", tin.filename());
	}
}
