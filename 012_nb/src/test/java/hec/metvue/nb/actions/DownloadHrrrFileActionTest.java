package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.dialogs.hrrr.HrrrSelectionDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Tools menu's HRRR download is offered because the HRRR data provider is installed, and the
 * request its dialog's Download button sends goes to the server the location setting names (here a
 * local one) and is saved to the chosen file.
 */
public class DownloadHrrrFileActionTest
{
	@Test
	void enabledAndDownloadsFromTheConfiguredServer(@TempDir Path dir) throws Exception
	{
		// Enabled because the HRRR data provider is installed.
		assertTrue(new DownloadHrrrFileAction().isEnabled());

		byte[] grib = "GRIB-precipitation-7777".getBytes("US-ASCII");
		// Port 0 lets the system choose a free port, which is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cgi-bin/filter", exchange -> {
			// The exact length is sent, so the body is not chunked.
			exchange.sendResponseHeaders(200, grib.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(grib);
			}
		});
		server.start();
		try
		{
			// The location points at the local server. It is cleared in finally so later tests see
			// the default.
			System.setProperty(HrrrSelectionDialog.LOCATION_PROPERTY,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/filter?file=");
			// the dialog's Download button: the request for its fields, then the fetch into the file
			Method request = HrrrSelectionDialog.class.getDeclaredMethod("requestAddress", String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class);
			Method fetch = HrrrSelectionDialog.class.getDeclaredMethod("fetch", String.class, String.class);
			request.setAccessible(true);
			fetch.setAccessible(true);
			// "06-01-2024", hour 12 and forecast 1 become file hrrr.t12z.wrfsfcf01.grib2 and
			// dir=%2Fhrrr.20240601 in the URL checked below.
			String url = (String) request.invoke(null, "06-01-2024", "12", "1", "Precipitation", "0", "360", "90", "-90");
			Path out = dir.resolve("hrrr.t12z.wrfsfcf01.grib2");
			fetch.invoke(null, url, out.toString());
			assertArrayEquals(grib, Files.readAllBytes(out));
			assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/filter?file=hrrr.t12z.wrfsfcf01.grib2"
				+ "&lev_surface=on&var_APCP=on&leftlon=0&rightlon=360&toplat=90&bottomlat=-90&dir=%2Fhrrr.20240601", url);
		}
		finally
		{
			System.clearProperty(HrrrSelectionDialog.LOCATION_PROPERTY);
			// Stops at once, with no grace period.
			server.stop(0);
		}
	}
}
