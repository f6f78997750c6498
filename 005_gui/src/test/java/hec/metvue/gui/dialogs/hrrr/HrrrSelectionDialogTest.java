/*
 * Checks how the HRRR selection dialog builds a filter request and downloads what it returns.
 * requestAddress turns a run date, run hour, forecast hour, variable and bounds into a query
 * address. That address is prefixed by the LOCATION_PROPERTY system property when it is set,
 * otherwise by a built-in service address. fetch reads the address and writes the body to a file.
 * The first test serves the request from a local HTTP server; the second points fetch at a port
 * with nothing listening.
 */
package hec.metvue.gui.dialogs.hrrr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HRRR filter request built for a run and forecast hour, and the download of what it serves.
 */
public class HrrrSelectionDialogTest
{
	/**
	 * The property is global to the JVM. Clearing it stops a test that expects the built-in
	 * address from seeing a base left behind by another test.
	 */
	@AfterEach
	void clearLocation()
	{
		System.clearProperty(HrrrSelectionDialog.LOCATION_PROPERTY);
	}

	@Test
	void theRequestForARunIsServedAndSaved(@TempDir Path dir) throws Exception
	{
		// A 3000-byte varying pattern, so a truncated or reordered copy cannot pass the byte
		// comparison.
		byte[] grib = new byte[3000];
		for (int i = 0; i < grib.length; i++)
		{
			grib[i] = (byte) (i * 7);
		}
		AtomicReference<String> query = new AtomicReference<>();
		// Port 0 lets the system pick a free port. The handler records the raw query it receives.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/filter", exchange -> {
			query.set(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, grib.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(grib);
			}
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/filter?file=";
			System.setProperty(HrrrSelectionDialog.LOCATION_PROPERTY, base);
			// Run hour 6 and forecast hour 3 become the zero-padded t06z and f03. The
			// month-day-year date becomes a year-month-day directory with its slash encoded as
			// %2F. Precipitation selects the surface level and the APCP variable.
			String request = HrrrSelectionDialog.requestAddress("01-15-2024", "6", "3", "Precipitation", "250", "360", "90", "-90");
			assertEquals(base + "hrrr.t06z.wrfsfcf03.grib2&lev_surface=on&var_APCP=on&subregion=&leftlon=250&rightlon=360"
					+ "&toplat=90&bottomlat=-90&dir=%2Fhrrr.20240115", request);

			File out = new File(dir.toFile(), "run.grib2");
			HrrrSelectionDialog.fetch(request, out.getPath());
			assertArrayEquals(grib, Files.readAllBytes(out.toPath()));
			// Comparing raw queries shows that fetch sends the address as given, without
			// re-encoding the %2F.
			assertEquals(request.substring(request.indexOf('?') + 1), query.get());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void fullExtentsSendNoSubregionAndAFailedFetchWritesNothing(@TempDir Path dir) throws Exception
	{
		// Full extents (0 to 360, 90 to -90) leave out the subregion flag that the first test's
		// 250 longitude produced.
		assertEquals("http://nomads.ncep.noaa.gov/cgi-bin/filter_hrrr_2d.pl?file=hrrr.t12z.wrfsfcf12.grib2&lev_2_m_above_ground=on"
				+ "&var_TMP=on&leftlon=0&rightlon=360&toplat=90&bottomlat=-90&dir=%2Fhrrr.20231231",
				HrrrSelectionDialog.requestAddress("12-31-2023", "12", "12", "Temperature", "0", "360", "90", "-90"));

		// Opening and closing a socket on port 0 yields a port with nothing listening, so the
		// fetch's connection is refused.
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		File out = new File(dir.toFile(), "none.grib2");
		assertThrows(IOException.class, () -> HrrrSelectionDialog.fetch("http://127.0.0.1:" + port + "/filter?file=x", out.getPath()));
		// The failed fetch must not leave an empty or partial output file behind.
		assertFalse(out.exists());
	}
}
