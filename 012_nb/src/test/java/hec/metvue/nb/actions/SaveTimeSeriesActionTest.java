package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving polygon averages needs a map window that shows a TIN: with none the action is disabled,
 * and a request that names no map window is refused with a message. With one, the averages of its
 * TIN over the map's polygons go to the text file, to the requester's writer and to the DSS file.
 */
public class SaveTimeSeriesActionTest
{
	/**
	 * Each test writes its workstation, text and DSS files into its own directory.
	 */
	@TempDir
	Path dir;

	/** A polygon layer of unit squares with the given lower-left corners (lon, lat). */
	public static IGeoData squares(double[]... corners)
	{
		List<List<ILatLonPoint>> shapes = new ArrayList<>();
		for (double[] c : corners)
		{
			// The corners go round the square once; the first point is not repeated at the end.
			shapes.add(Arrays.<ILatLonPoint>asList(new LatLonPoint(c[0], c[1]), new LatLonPoint(c[0] + 1, c[1]),
					new LatLonPoint(c[0] + 1, c[1] + 1), new LatLonPoint(c[0], c[1] + 1)));
		}
		// Only the methods named below return data. Any other boolean answers false, an int 0,
		// anything else null. A null for another primitive return type (double, long) makes the
		// proxy call throw a NullPointerException.
		return (IGeoData) Proxy.newProxyInstance(IGeoData.class.getClassLoader(), new Class<?>[] {IGeoData.class },
				(p, m, a) -> {
					switch (m.getName())
					{
						case "getShapesLL":
						case "getShapesRaw": return shapes;
						case "getMapIdentifier":
						// "basin" becomes the text file's polygon label ("basin 1") and the A part
						// of the DSS pathnames.
						case "getMapName": return "basin";
						case "isActive": return true;
						default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
					}
				});
	}

	@Test
	void averagesOverTheMapPolygonsAreWritten() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.metvue").toFile());
		// Metric, so the DSS units are millimetres and the areas are square kilometres.
		WorkstationManager.getWorkstationManager().setUnitSystem(UnitConversion.UNITFAMILY.metric);
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// one square inside the TIN, one half outside it
		map.setBasinAverageBordersAndLayers(new ArrayList<>(Collections.singletonList(squares(new double[] {-95.5, 30.5 },
				new double[] {-94.5, 30.5 }))));
		ITimeSeriesSaveOptions options = map.getTimeSeriesSaveOptions();
		Path file = dir.resolve("averages.csv");
		options.setWriteHyetFile(true);
		options.setWriteHyetToScreen(false);
		options.setTimeSeriesTextFile(file.toString());
		options.setAppendTimeSeriesToFile(false);
		options.setHyetOutputFormat(ITimeSeriesSaveOptions.OUTPUTFORMAT.csv);
		// The depth is taken over the whole polygon area, so the outer square's uncovered half
		// counts as zero.
		options.setHyetographSaveType(ITimeSeriesSaveOptions.HyetographSaveType.DepthFromTotalArea);
		String dss = dir.resolve("averages.dss").toString();
		options.setWriteHyetDss(true);
		options.setTimeSeriesDssFile(dss);
		// The F part of every DSS pathname becomes FCST.
		options.setOverrideFPartTimeSeries(true);
		options.setFPartTimeSeriesOverride("FCST");
		// lon/lat, as a saved map projection is read back
		map.setMapProjectionCoordinateConverter(GeotoolsCoordinateConverter.getCoordinateConverter(new GeographicConversion().getWKT()));
		MapPanel panel = new MapPanel(map, "s");
		panel.setTinGrid(Collections.<Object>singletonList(TestTins.plane()), true);

		StringWriter requested = new StringWriter();
		// An empty result means the save reported no problem.
		assertTrue(SaveTimeSeriesAction.saveTimeSeries(panel, new PrintWriter(requested), false).isEmpty());

		// z = lon + 100: the inner square's mean is 5; the outer one's covered half (lon -94.5..-94)
		// has mean 5.75, over the whole square 2.875
		List<String> lines = Files.readAllLines(file);
		// Two header lines, then one line per polygon in layer order.
		assertEquals(4, lines.size());
		assertTrue(lines.get(2).startsWith("basin 1,13Sep2020 1226,13Sep2020 1326,"), lines.get(2));
		assertTrue(lines.get(2).endsWith(",5.0000"), lines.get(2));
		assertTrue(lines.get(3).endsWith(",2.8750"), lines.get(3));
		// The requester's writer receives exactly what the file holds, including the platform's
		// line separators.
		assertEquals(String.join(System.lineSeparator(), lines) + System.lineSeparator(), requested.toString());
		// the inner square's area in sq km, not sq degrees: R * R * (pi / 180)^2 * cos 31 on a sphere of 6378.137 km
		assertEquals(10622.0, Double.parseDouble(lines.get(2).split(",")[3]), 1.0);

		// one series a polygon, each under the pathname of the remote polygon pathnames command
		HecDss stored = HecDss.open(dss, true);
		TimeSeriesContainer inner = (TimeSeriesContainer) stored.get("/basin/POLYGON0/PRECIP-INC//1HOUR/FCST/");
		TimeSeriesContainer outer = (TimeSeriesContainer) stored.get("/basin/POLYGON1/PRECIP-INC//1HOUR/FCST/");
		// The containers are read before the file is released; the assertions use only them.
		stored.done();
		assertArrayEquals(new double[] {5.0 }, inner.values, 1e-9);
		assertArrayEquals(new double[] {2.875 }, outer.values, 1e-9);
		// One value per series, stamped at the span's end in minutes, as the division by 60000
		// shows.
		assertArrayEquals(new int[] {(int) (TestTins.END.getTime() / 60000L) }, inner.times);
		assertEquals(UnitNames.MILLIMETER_NAME, inner.units);
	}

	@Test
	void disabledAndRefusedWithoutAMapWindow() throws Exception
	{
		SaveTimeSeriesAction action = SaveTimeSeriesAction.getInstance();
		// The action is a shared instance; clearing its frame leaves it with no map window.
		action.setMapFrame(null);
		SwingUtilities.invokeAndWait(action::checkEnabledState);
		assertFalse(action.isEnabled());

		SaveTimeSeriesAction.SavePolygonAveragesActionEvent request =
			new SaveTimeSeriesAction.SavePolygonAveragesActionEvent(null, this, 0, "save", null, false);
		action.actionPerformed(request);
		assertFalse(request.isRetval());
		assertEquals("No map window with a TIN is given", request.getErrorMsg());
	}
}
