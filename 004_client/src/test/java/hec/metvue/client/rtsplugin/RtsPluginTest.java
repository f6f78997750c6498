/*
 * Tests the forecast host's plug-in against a RecordingServer exported over RMI, then its options
 * page through reflection on private Swing fields, then the forecast configuration file in a round
 * trip. The first test starts the recording server on a free port and runs the host example
 * against it in a temporary directory. It then checks the recorded requests and the files and
 * preferences the run left behind. The second test writes to the user preference node the page
 * stores in, then resets it. The third writes a configuration with two map panels and reads it
 * back.
 */
package hec.metvue.client.rtsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.RecordingServer;
import hec.metvue.comm.rmi.MpvtServerRmi;

import hec2.plugin.action.EditAction;
import hec2.rts.plugin.HostExample;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.xml.bind.DatatypeConverter;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The forecast host's plug-in: driving a program on 127.0.0.1 (a recording server on an ephemeral
 * port) as the host example runs it, its options page and its configuration file.
 */
public class RtsPluginTest
{
	/**
	 * JUnit gives each test a fresh directory, and the host example and configuration files are
	 * written under it, so files on disk do not carry over from one test to the next.
	 */
	@TempDir
	File _dir;

	@Test
	void hostExampleRefreshesPrecipAndGeneratesGridsOnTheRunningProgram() throws Exception
	{
		// Binding port 0 makes the operating system pick a free port, and the socket is closed at
		// once so the RMI server can bind the same number afterwards.
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		RecordingServer server = new RecordingServer();
		// the program has no session open yet and one unedited TIN in the map panel
		server.answer(IMpvtConstants.GET_APPLICATION_INFO_COMMAND, new Element("preferences").setText(
			"<preferences><root type=\"user\"><node name=\"workstationSettings_v1\"><map/><node name=\"sessions\"/></node></root></preferences>"));
		server.answer(IMpvtConstants.GET_BASE_IMAGE_INFO_COMMAND, new Element("image").setAttribute("type", "dss").setAttribute("edited", "false"));
		// The recording server is the object the RMI wrapper hands incoming commands to, so every
		// command the plug-in sends ends up in server.requests.
		MpvtServerRmi rmi = new MpvtServerRmi(null, port, server, false);
		rmi.startServer();
		List<EditAction> ran;
		// The window is built in UTC so the millisecond values compared below do not depend on the
		// machine's zone, and end is lookback plus 6 hours.
		Calendar lookback = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		lookback.setTimeInMillis(1262304000000L);
		Calendar end = (Calendar) lookback.clone();
		end.add(Calendar.HOUR_OF_DAY, 6);
		try
		{
			// Returns the edit actions the host example ran, in the order they ran, which the key
			// list below checks.
			ran = HostExample.run(_dir, port, lookback, end, "FCST1");
		}
		finally
		{
			// Stopping in finally frees the port and the RMI export even when the run throws.
			rmi.stopServer();
		}

		List<String> keys = new ArrayList<>();
		for (EditAction a : ran)
		{
			keys.add(a.getEditKey());
		}
		assertEquals(List.of("refresh_precip", "generate_hyetographs_and_tins"), keys);
		// the port set on the options page was saved and is the one the commands came on
		assertEquals(port, new MpvtPropertiesPage(null, true).getMetVueListeningPort());
		assertTrue(new File(_dir, "MetVue/MetVueConfig.xml").isFile());

		// get(0) also serves as a check that the command was sent: if it never came, requestsOf
		// gives an empty list and this throws.
		Element open = server.requestsOf("open_map_panel").get(0);
		assertEquals(HostExample.SESSION, open.getChildText("session"));
		assertEquals(HostExample.MAP_PANEL, open.getChildText("mapPanel"));
		// refresh: the TINs of the forecast window are read from the forecast's DSS file
		Element filter = server.requestsOf("set_tin_files").get(0).getChild("tinList").getChild("filter");
		String dssFile = new File(_dir, "forecast/forecast.dss").getAbsolutePath();
		assertEquals(dssFile, filter.getChildText("filename"));
		assertEquals(HostExample.INPUT_PATH_MASK, filter.getChildText("pathmask"));
		// Both times are compared as instants after parsing the dateTime text, so a zone offset
		// written in the text does not break the match.
		assertEquals(lookback.getTimeInMillis(), DatatypeConverter.parseDateTime(filter.getChildText("startTime")).getTimeInMillis());
		assertEquals(end.getTimeInMillis(), DatatypeConverter.parseDateTime(filter.getChildText("endTime")).getTimeInMillis());
		// The image duration is sent as millisecond text, not as a number element.
		assertEquals("3600000", filter.getChildText("imageDuration"));
		// generate: the grids go back to it under the forecast's F part
		Element dss = server.requestsOf("save_tin__as_grid").get(0).getChild("saveOptions").getChild("dssOptions");
		assertEquals(dssFile, dss.getAttributeValue("file"));
		assertEquals("/SHG/BASIN/PRECIP///FCST1/", dss.getAttributeValue("pathTemplate"));
	}

	@Test
	void optionsPageSavesWhatDiffersFromTheDefaultsAndReadsItBack() throws Exception
	{
		// fillPanel(null) fills the controls from what is stored, before the test edits them
		// through their private fields.
		MpvtPropertiesPage page = new MpvtPropertiesPage(null, true);
		page.fillPanel(null);
		((JTextField) field(page, "jTextFieldExe")).setText(" /opt/metvue/bin/metvue ");
		((JTextField) field(page, "jTextFieldOptions")).setText("--nosplash  -J-Xmx2g");
		((JSpinner) field(page, "jSpinnerRmiPort")).setValue(9300);
		// The exe text has spaces around it and the options have a double space; the values read
		// back below show that savePanel trims the exe and splits the options on whitespace with
		// no empty pieces.
		assertTrue(page.savePanel(null));

		MpvtPropertiesPage reread = new MpvtPropertiesPage(null, true);
		assertEquals("/opt/metvue/bin/metvue", reread.getMetVueExeName());
		assertEquals(List.of("--nosplash", "-J-Xmx2g"), reread.getMetVueStartupOptions());
		assertEquals(9300, reread.getMetVueListeningPort());
		reread.fillPanel(null);
		assertEquals(9300, ((JSpinner) field(reread, "jSpinnerRmiPort")).getValue());

		// "Reset to Default" and save: nothing stays stored, the defaults are read back
		for (Component c : reread.getComponents())
		{
			// Only the page's direct children are searched, so the reset button must sit directly
			// on the page for the click to happen.
			if (c instanceof JButton && "Reset to Default".equals(((JButton) c).getText()))
			{
				((JButton) c).doClick();
			}
		}
		assertTrue(reread.savePanel(null));
		// Zero keys after a save at the defaults shows that values equal to a default are removed
		// rather than stored.
		assertEquals(0, Preferences.userRoot().node("hec/mpvt/cavi3").keys().length);
		assertEquals("MetVue.exe", reread.getMetVueExeName());
		assertEquals(List.of("--nosplash", "--invisible"), reread.getMetVueStartupOptions());
		assertEquals(9196, reread.getMetVueListeningPort());
	}

	@Test
	void configurationKeepsTheAlternativesAndAllowsOneSession() throws Exception
	{
		File file = new File(_dir, "MetVue/MetVueConfig.xml");
		file.getParentFile().mkdirs();
		ForecastOptions options = new ForecastOptions(file.getPath(), false);
		ForecastOptions.MapPanelInfo panel = options.getSessionInfo().createMapPanelInfo("Basin precip");
		panel.createNewTinImageInputInfo(ForecastOptions.DataLocationType.dss);
		panel.getTinImageInputInfo().setTinDssPathMask(HostExample.INPUT_PATH_MASK);
		// The timespan is set for the DSS type and read back for the current type, which is DSS,
		// so 2 * 3600000 comes back as 7200000.
		panel.getTinImageInputInfo().setTinTimespanForType(2 * 3600000L, ForecastOptions.DataLocationType.dss);
		panel.getTinImageOutputInfo().setGenerateTinsForDss(true);
		panel.getTinImageOutputInfo().setDssPathTemplate(HostExample.OUTPUT_PATH_MASK);
		ForecastOptions.MapPanelInfo scratch = options.getSessionInfo().createMapPanelInfo("Scratch");
		scratch.createNewTinImageInputInfo(ForecastOptions.DataLocationType.file);
		scratch.setMapPanelIsAnAlternative(false);
		options.saveDocument(false);

		// a map panel that is no alternative is not written
		ForecastOptions read = new ForecastOptions(file.getPath(), true);
		// Two panels were created, but only "Basin precip" comes back, because "Scratch" was
		// marked as no alternative.
		assertEquals(1, read.getSessionInfo().getMapPanelInfoList().size());
		ForecastOptions.MapPanelInfo p = read.getSessionInfo().getMapPanel("Basin precip");
		assertEquals(ForecastOptions.DataLocationType.dss, p.getTinImageInputInfo().getDataLocationType());
		assertEquals(HostExample.INPUT_PATH_MASK, p.getTinImageInputInfo().getTinDssPathMask());
		assertEquals(7200000L, p.getTinImageInputInfo().getTinTimespanForCurrentType());
		assertTrue(p.getTinImageOutputInfo().isGenerateTinsForDss());
		assertEquals(HostExample.OUTPUT_PATH_MASK, p.getTinImageOutputInfo().getDssPathTemplate());

		// The file is overwritten with two session elements, and reading it must then fail because
		// only one session is accepted.
		Files.writeString(file.toPath(), "<MetVue><session name=\"a\"/><session name=\"b\"/></MetVue>");
		assertThrows(IllegalArgumentException.class, () -> new ForecastOptions(file.getPath(), true));
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, so a field inherited
	 * from a superclass is not found by this helper.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
