package hec.metvue.nb.startup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtConstants.ErrorCodes;
import hec.metvue.client.IMpvtServer;
import hec.metvue.client.MpvtPluginClientBase;
import hec.metvue.client.MpvtPluginClientBase.PolygonPathInfo;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.nb.actions.SaveTimeSeriesActionTest;
import hec.metvue.nb.helpers.Settings;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TIN commands sent by the remote-control client over RMI on 127.0.0.1 change, describe and save
 * the TINs of a map panel, and convert gages to TINs.
 */
public class RemoteTinCommandsTest
{
	/**
	 * One hour in milliseconds; also the interval passed to the save and filter commands.
	 */
	private static final long HOUR = 3600000L;
	/** 1 January 2020 01:00 UTC */
	private static final long END = 1577840400000L;

	@TempDir
	Path dir;

	private Installer installer;
	private Client client;
	private MapPanel mapPanel;
	private IMapPanelSettings map;

	/** The client's save commands, which the plug-ins reach from their subclasses. */
	static class Client extends MpvtPluginClientBase
	{
		/**
		 * Composite and base images saved as TIN files: the composite into the directory, each
		 * base image by the name pattern; no hyetographs.
		 */
		boolean saveComposite(String directory, String basePattern)
		{
			return saveTinData("storm", "basin", TinSaveOption.Yes, directory, null, TinSaveOption.Yes, basePattern, null, null, null,
				false, null, false, null, false, IMpvtConstants.HyetographOutputFormatType.tabular, null, HOUR, Level.INFO, null, false);
		}

		boolean saveHyetographsToDss(String dssFile, String logFile, IMpvtConstants.HyetographOutputTimeWindowType window)
		{
			// Hyetographs only, written to DSS with F part FCST at one-hour intervals; the log
			// file may be null.
			return saveTinData("storm", "basin", TinSaveOption.No, null, null, TinSaveOption.No, null, null, "FCST", null,
				true, dssFile, false, null, false, IMpvtConstants.HyetographOutputFormatType.tabular,
				window, HOUR, Level.INFO, logFile, false);
		}

		boolean saveHyetographsToDss(String dssFile, String fPart)
		{
			// As above, with the F part given, null for none, and all images used.
			return saveTinData("storm", "basin", TinSaveOption.No, null, null, TinSaveOption.No, null, null, fPart, null,
				true, dssFile, false, null, false, IMpvtConstants.HyetographOutputFormatType.tabular,
				IMpvtConstants.HyetographOutputTimeWindowType.useAllImages, HOUR, Level.INFO, null, false);
		}

		boolean saveShgGrid(String file)
		{
			// One SHG grid, written as a file over the source TIN's extent, with latitude and
			// longitude extents.
			return saveTinAsGrid("storm", "basin", TinSaveOption.Yes, IMpvtConstants.TinMediaType.file, file, null, null,
				IMpvtConstants.TinImageType.shg, IMpvtConstants.TinImageExtentsType.sourceTin,
				IMpvtConstants.TinImageExtentsCoordinateType.latlon, null, Level.INFO, null, false);
		}

		boolean setTins(IMpvtConstants.TinMediaType type, List<Object> tins)
		{
			// Replaces the map panel's TINs with the given files or DSS records, with temporal
			// aggregation.
			return modifyTinObjects(IMpvtConstants.CommandTarget.MapPanel, "storm", "basin", IMpvtConstants.MapModifyType.replace,
				type, tins, IMpvtConstants.AggregationType.temporal, Level.INFO, null, false);
		}

		boolean setTinsByFilter(IMpvtConstants.TinMediaType type, String fileOrFolder, String mask, Date start, Date end)
		{
			// Picks TINs by folder or DSS file and mask, keeping those whose hour overlaps the
			// absolute window from start to end.
			return modifyTinObjectsUsingFilter(IMpvtConstants.CommandTarget.MapPanel, "storm", "basin", type,
				IMpvtConstants.AggregationType.temporal, fileOrFolder, mask, IMpvtConstants.FilterInclusionType.Union,
				IMpvtConstants.TimeSpecificationType.absolute, start, 0, IMpvtConstants.TimeSpecificationType.absolute, end, 0,
				IMpvtConstants.DurationType.explicit, HOUR, Level.INFO, null, false);
		}
	}

	@BeforeEach
	void start() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		WorkstationManager.getWorkstationManager().addWorkSession(session);
		// the map window is open, as if the session had been opened on the main window
		session.setActive(true);
		map.setActive(true);
		// The map panel is made directly, without a session window, so the test can read the TIN
		// it shows.
		mapPanel = new MapInternalFrame(map, "storm").getMapPanel();

		// Port 0 lets the system pick a free port, closed again before the RMI server takes it.
		try (ServerSocket s = new ServerSocket(0))
		{
			Settings.rmiPort = s.getLocalPort();
		}
		installer = new Installer();
		new RmiServerStarter(new MainWindowInitializer(installer)).run();
		client = new Client();
		client.setRmiHostname("127.0.0.1");
		client.setRmiPort(Settings.rmiPort);
		client.setMetVueDefaultExeName(null);
	}

	@AfterEach
	void stop()
	{
		installer.close();
	}

	/**
	 * Z values in the grid's own point order, which for the TINs here is the order the points were
	 * added.
	 */
	private static List<Double> zValues(ITINGrid grid)
	{
		List<Double> z = new ArrayList<Double>();
		for (ITINPoint p : grid.getTinPoints())
			z.add(p.getZ());
		return z;
	}

	/**
	 * Writes a TIN file of three points, with the values times the factor, for the hour ending at end.
	 */
	private String writeTin(String name, long end, double factor) throws Exception
	{
		// Vertices (-98, 35), (-97, 35), (-98, 36): the triangle is the lower-left half of the
		// square -98..-97 W, 35..36 N, and the linear mean over it is the vertex mean, (1 + 2 + 3)
		// / 3 = 2 times the factor.
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-98, 35, factor));
		points.add(new TINPoint(-97, 35, 2 * factor));
		points.add(new TINPoint(-98, 36, 3 * factor));
		BaseTinGrid tin = new BaseTinGrid(points);
		tin.triangulate(true, null, null);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(end - HOUR));
		md.setImageEndTime(new Date(end));
		// Times are encoded in UTC, so END is 01:00 on 1 January 2020 in the DSS pathnames below.
		md.setTimezoneOfDataEncoding(TimeZone.getTimeZone("UTC"));
		md.setZUnits("IN");
		tin.setTINMetaData(md);
		tin.setGridZUnits("IN");
		String tinFile = dir.resolve(name).toString();
		// The writer takes its target file from this storage object.
		md.setStorageObject(tinFile);
		assertTrue(TinFileIO.writeTINObject(tin));
		return tinFile;
	}

	/**
	 * Sends a hand-built request straight to the server's RMI entry and returns the raw answer
	 * with its error code.
	 */
	private Document send(Document request) throws Exception
	{
		IMpvtServer server = (IMpvtServer) LocateRegistry.getRegistry("127.0.0.1", Settings.rmiPort).lookup(IMpvtServer.MPVTSERVICENAME);
		return server.executeCommand(request);
	}

	@Test
	void tinFileIsShownChangedAndSaved() throws Exception
	{
		// a TIN file of three points, written with the program's TIN writer
		String tinFile = writeTin("storm.tin", END, 1);

		// no TIN shown yet: nothing to describe; a map panel that does not exist is refused
		Document request = client.getRequestSkeleton(IMpvtConstants.GET_COMPOSITE_IMAGE_INFO_COMMAND);
		request.getRootElement().addContent(new Element("session").setText("storm")).addContent(new Element("mapPanel").setText("basin"));
		// With no TIN on the map, the description command answers with the plain Error code.
		assertEquals(Integer.toString(ErrorCodes.Error.ordinal()), send(request).getRootElement().getChildText("errorCode"));
		assertFalse(client.modifyTINScalarAdd("storm", "nowhere", 1.0, "IN"));

		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(tinFile)));
		assertEquals(List.of(1.0, 2.0, 3.0), zValues(mapPanel.getTinGrid()));
		// Add runs before multiply: (1 + 1) * 2 = 4, (2 + 1) * 2 = 6, (3 + 1) * 2 = 8.
		assertTrue(client.modifyTINScalarAdd("storm", "basin", 1.0, "IN"));
		assertTrue(client.modifyTINScalarMultiply("storm", "basin", 2.0));
		assertEquals(List.of(4.0, 6.0, 8.0), zValues(mapPanel.getTinGrid()));

		// the composite goes to the client's directory, each base image with the edits replayed on it
		File base = Files.createDirectory(dir.resolve("base")).toFile();
		assertTrue(client.saveComposite(dir.toString(), base.getPath()));
		// Composite file names start with CompositeImage-; exactly one is written for the one
		// image.
		File[] composites = dir.toFile().listFiles((d, n) -> n.startsWith("CompositeImage-"));
		assertEquals(1, composites.length);
		assertEquals(List.of(4.0, 6.0, 8.0), zValues(TinFileIO.readTINObject(null, false, false, composites[0].getPath(), null, null, null)));
		// The base image keeps its file name and carries the same edits.
		assertEquals(List.of(4.0, 6.0, 8.0), zValues(TinFileIO.readTINObject(null, false, false, new File(base, "storm.tin").getPath(), null, null, null)));

		// the TIN on a 2 km SHG grid, as an ESRI ASCII grid in the metres of its .prj: every covered
		// cell lies between the values, within the TIN
		File grid = dir.resolve("storm.asc").toFile();
		assertTrue(client.saveShgGrid(grid.getPath()));
		// SHG cells here are 2 km, so the header gives the cell size in metres.
		assertTrue(Files.readAllLines(grid.toPath()).contains("cellsize 2000.0"));
		ITINGrid cells = new AsciiGridTINProvider().readTinGrid(grid, false, false, null, null, new ArrayList<StatusMessage>(), null);
		int covered = 0;
		for (ITINPoint p : cells.getTinPoints())
		{
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.Active && !Double.isNaN(p.getZ()))
			{
				covered++;
				// Linear interpolation never leaves the range of the vertex values, 4 to 8; 1e-6
				// covers rounding in the file.
				assertTrue(p.getZ() >= 4.0 - 1e-6 && p.getZ() <= 8.0 + 1e-6, "cell value " + p.getZ());
				// Covered cells lie within the triangle's box, with 0.05 degrees of slack for cell
				// centres near its edges.
				assertTrue(p.getLon() > -98.05 && p.getLon() < -96.95 && p.getLat() > 34.95 && p.getLat() < 36.05, "cell at " + p);
			}
		}
		// Half a one-degree square holds far more than 100 cells of 2 km, so a small count would
		// mean the grid missed the TIN.
		assertTrue(covered > 100, "covered cells: " + covered);

		// a composite stored in a file cannot be saved as a DSS record
		request = client.getRequestSkeleton(IMpvtConstants.SAVE_TIN_DATA_COMMAND);
		request.getRootElement().addContent(new Element("session").setText("storm")).addContent(new Element("mapPanel").setText("basin"))
			.addContent(new Element("compositeImage").setAttribute("save", "true").setAttribute("type", "dss")
				.addContent(new Element("dssFile").setText(dir.resolve("out.dss").toString())));
		assertEquals(Integer.toString(ErrorCodes.Error_CompositeImageIsFileType.ordinal()),
			send(request).getRootElement().getChildText("errorCode"));
	}

	@Test
	void hyetographsAreSavedToDssUnderThePolygonPathnames() throws Exception
	{
		// a polygon file, whose folder is no part of the pathnames, and the square -98..-97 W, 35..36 N,
		// half of it under the TIN, whose mean there is 2
		IGeoData upper = GeoDataFactory.getGeoDataProcessor(RemoteMapCommandsTest.writeShapefile(dir).toString());
		// The shapefile square lies outside the TIN and gets 0; the second square gets the TIN
		// mean 2.
		map.setBasinAverageBordersAndLayers(new ArrayList<>(List.of(upper, SaveTimeSeriesActionTest.squares(new double[] {-98, 35 }))));
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("storm.tin", END, 1))));
		String dss = dir.resolve("hyetographs.dss").toString();
		// the log file goes into a folder that does not exist yet
		Path log = dir.resolve("run").resolve("metvue.log");
		assertTrue(client.saveHyetographsToDss(dss, log.toString(), IMpvtConstants.HyetographOutputTimeWindowType.useAllImages));
		// The save creates the missing folder for the log.
		assertTrue(Files.exists(log));

		// With no A part given, the shapefile's paths take its file name, without the folder, as
		// the A part; paths follow the polygons' order.
		List<PolygonPathInfo> paths = client.getPolygonFilePathnames(IMpvtConstants.CommandTarget.MapPanel, "storm", "basin", null, "FCST", HOUR);
		assertEquals(List.of("/basin.shp/Upper/PRECIP-INC//1HOUR/FCST/", "/basin/POLYGON0/PRECIP-INC//1HOUR/FCST/"),
			paths.stream().map(PolygonPathInfo::getDssPath).toList());
		HecDss stored = HecDss.open(dss, true);
		TimeSeriesContainer outside = (TimeSeriesContainer) stored.get(paths.get(0).getDssPath());
		TimeSeriesContainer series = (TimeSeriesContainer) stored.get(paths.get(1).getDssPath());
		stored.done();
		assertArrayEquals(new double[] {0.0 }, outside.values, 1e-9);
		assertArrayEquals(new double[] {2.0 }, series.values, 1e-9);
		// The value is stamped at the end of its hour: END in whole minutes, 1577840400000 / 60000
		// = 26297340.
		assertArrayEquals(new int[] {(int) (END / 60000L) }, series.times);
	}

	@Test
	void hourlyTinsGiveTheirOwnHourlyAverages() throws Exception
	{
		// the square -98..-97 W, 35..36 N, half of it under hourly TINs whose mean there is 2, 4 and 6
		map.setBasinAverageBordersAndLayers(new ArrayList<>(List.of(SaveTimeSeriesActionTest.squares(new double[] {-98, 35 }))));
		// Factors 1, 2 and 3 give hourly means 2, 4 and 6 over the square's half.
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("h0.tin", END - 2 * HOUR, 1),
			writeTin("h1.tin", END - HOUR, 2), writeTin("h2.tin", END, 3))));
		String path = "/basin/POLYGON0/PRECIP-INC//1HOUR/FCST/";
		String dss = dir.resolve("all.dss").toString();
		assertTrue(client.saveHyetographsToDss(dss, null, IMpvtConstants.HyetographOutputTimeWindowType.useAllImages));
		HecDss stored = HecDss.open(dss, true);
		assertArrayEquals(new double[] {2.0, 4.0, 6.0 }, ((TimeSeriesContainer) stored.get(path)).values, 1e-9);
		stored.done();

		// missing timespans only: the hour the record holds is kept, the others around it computed
		dss = dir.resolve("missing.dss").toString();
		// Opened with false so one hour can be stored before the save.
		stored = HecDss.open(dss, false);
		TimeSeriesContainer held = new TimeSeriesContainer();
		held.fullName = path;
		// The middle hour, ending at END - HOUR, held at 9.
		held.times = new int[] {(int) ((END - HOUR) / 60000L) };
		held.values = new double[] {9.0 };
		stored.put(held);
		stored.done();
		// useDssPaths computes only the hours the record lacks: 2 and 6 around the kept 9.
		assertTrue(client.saveHyetographsToDss(dss, null, IMpvtConstants.HyetographOutputTimeWindowType.useDssPaths));
		stored = HecDss.open(dss, true);
		assertArrayEquals(new double[] {2.0, 9.0, 6.0 }, ((TimeSeriesContainer) stored.get(path)).values, 1e-9);
		stored.done();
	}

	/** A save that asks for no F part does not keep the F part an earlier save on the map asked for. */
	@Test
	void hyetographsSavedWithoutAnFPartDoNotKeepTheEarlierOne() throws Exception
	{
		map.setBasinAverageBordersAndLayers(new ArrayList<>(List.of(SaveTimeSeriesActionTest.squares(new double[] {-98, 35 }))));
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("storm.tin", END, 1))));
		assertTrue(client.saveHyetographsToDss(dir.resolve("first.dss").toString(), "FCST"));
		String dss = dir.resolve("second.dss").toString();
		// Passes no F part, after the first save on the same map asked for FCST.
		assertTrue(client.saveHyetographsToDss(dss, (String) null));
		HecDss stored = HecDss.open(dss, true);
		List<String> paths = stored.getCatalogedPathnames();
		stored.done();
		assertEquals(1, paths.size());
		assertFalse(paths.get(0).endsWith("/FCST/"), paths.get(0));
	}

	@Test
	void anEditedTinSavesItsEditedAverage() throws Exception
	{
		// the square -98..-97 W, 35..36 N, half of it under the TIN, whose mean there is 2, plus 1 in
		map.setBasinAverageBordersAndLayers(new ArrayList<>(List.of(SaveTimeSeriesActionTest.squares(new double[] {-98, 35 }))));
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("storm.tin", END, 1))));
		// Adding 1 in gives vertices 2, 3 and 4 and a mean of 3.
		assertTrue(client.modifyTINScalarAdd("storm", "basin", 1.0, "IN"));
		String dss = dir.resolve("edited.dss").toString();
		assertTrue(client.saveHyetographsToDss(dss, null, IMpvtConstants.HyetographOutputTimeWindowType.useAllImages));
		HecDss stored = HecDss.open(dss, true);
		assertArrayEquals(new double[] {3.0 }, ((TimeSeriesContainer) stored.get("/basin/POLYGON0/PRECIP-INC//1HOUR/FCST/")).values, 1e-9);
		stored.done();
	}

	@Test
	void editedHourlyTinsSaveTheAveragesOfTheImagesSaveTinsWrites() throws Exception
	{
		map.setBasinAverageBordersAndLayers(new ArrayList<>(List.of(SaveTimeSeriesActionTest.squares(new double[] {-98, 35 }))));
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("h0.tin", END - HOUR, 1),
			writeTin("h1.tin", END, 2))));
		// Doubles both hours: vertices 2, 4, 6 and 4, 8, 12.
		assertTrue(client.modifyTINScalarMultiply("storm", "basin", 2.0));
		// Save TINs writes each hour with the edit: means 4 and 8 over the square's half
		File base = Files.createDirectory(dir.resolve("base")).toFile();
		assertTrue(client.saveComposite(dir.toString(), base.getPath()));
		assertEquals(List.of(2.0, 4.0, 6.0), zValues(TinFileIO.readTINObject(null, false, false, new File(base, "h0.tin").getPath(), null, null, null)));
		assertEquals(List.of(4.0, 8.0, 12.0), zValues(TinFileIO.readTINObject(null, false, false, new File(base, "h1.tin").getPath(), null, null, null)));
		String dss = dir.resolve("edited.dss").toString();
		// The DSS averages follow the edited images: means 4 and 8.
		assertTrue(client.saveHyetographsToDss(dss, null, IMpvtConstants.HyetographOutputTimeWindowType.useAllImages));
		HecDss stored = HecDss.open(dss, true);
		assertArrayEquals(new double[] {4.0, 8.0 }, ((TimeSeriesContainer) stored.get("/basin/POLYGON0/PRECIP-INC//1HOUR/FCST/")).values, 1e-9);
		stored.done();
		// the TINs the map reads are left as they were
		assertEquals(List.of(1.0, 2.0, 3.0), zValues(TinFileIO.readTINObject(null, false, false, dir.resolve("h0.tin").toString(), null, null, null)));
	}

	@Test
	void malformedFilePatternsAreRefused() throws Exception
	{
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.file, List.<Object>of(writeTin("storm.tin", END, 1))));
		// an unclosed %: an error, and no file named by an error marker
		assertFalse(client.saveComposite(dir.toString(), dir.resolve("base_%d%b%Y_%H%M.tin").toString()));
		assertFalse(client.saveShgGrid(dir.resolve("grid_%d%b%Y_%H%M.asc").toString()));
		assertFalse(new File("#invalid#").exists());
		assertFalse(new File(dir.toFile(), "#invalid#").exists());
	}

	@Test
	void tinFilesSelectedByAFilterAreShown() throws Exception
	{
		// hourly TINs ending at END - 2 h, END - 1 h and END, and a file the mask leaves out
		writeTin("h0.tin", END - 2 * HOUR, 1);
		String second = writeTin("h1.tin", END - HOUR, 2);
		String third = writeTin("h2.tin", END, 3);
		Files.writeString(dir.resolve("h3.txt"), "not a TIN");

		// from half an hour after the first TIN ends to END: the last two overlap the window
		assertTrue(client.setTinsByFilter(IMpvtConstants.TinMediaType.file, dir.toString(), "h*.tin", new Date(END - 2 * HOUR + HOUR / 2), new Date(END)));
		assertEquals(List.of(second, third), map.getTinProviderManager().getResultantDataObjectsForActiveReadProviders());
		assertEquals(List.of(5.0, 10.0, 15.0), zValues(mapPanel.getTinGrid()));

		// the same filter sent again, as a refresh, finds a TIN written since into the window
		String later = writeTin("h1b.tin", END - HOUR / 2, 4);
		assertTrue(client.setTinsByFilter(IMpvtConstants.TinMediaType.file, dir.toString(), "h*.tin", new Date(END - 2 * HOUR + HOUR / 2), new Date(END)));
		assertEquals(List.of(second, later, third), map.getTinProviderManager().getResultantDataObjectsForActiveReadProviders());
	}

	@Test
	void gagesAreConvertedToATinAndShown() throws Exception
	{
		String gages = dir.resolve("gages.dss").toString();
		HecDss dss = HecDss.open(gages, false);
		double[] values = {1.0, 2.0, 3.0};
		for (int g = 0; g < 3; g++)
		{
			TimeSeriesContainer ts = new TimeSeriesContainer();
			// Hourly gage series G0 to G2 ending at END, in inches; G3, named in the control file,
			// gets none.
			ts.fullName = "/BASIN/G" + g + "/PRECIP-INC//1HOUR/OBS/";
			ts.times = new int[] {(int) (END / 60000L)};
			ts.values = new double[] {values[g]};
			ts.interval = 60;
			ts.units = "IN";
			dss.put(ts);
		}
		dss.done();
		File control = dir.resolve("gages.ctl").toFile();
		String out = dir.resolve("out.dss").toString();
		Files.writeString(control.toPath(), "LABEL test storm\nTIMESTEP 60\nTIMEZONE UTC\nGRIDTYPE shg\n"
			+ "OUTPUT dss " + out + " /SHG/BASIN/PRECIP///GAGES/\n"
			+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
			+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
			+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n"
			+ "GAGE G3 32 -99 1000 /BASIN/G3/PRECIP-INC//1HOUR/OBS/\n");

		// The window END - HOUR to END is the one hour the gages cover.
		List<Object> tins = client.convertGagesToTin(control.getPath(), gages, null, null, new Date(END - HOUR), new Date(END), false,
			IMpvtConstants.HyetographOutputTimeWindowType.useAllImages, IMpvtConstants.InformationLevel.detailed, Level.INFO,
			dir.resolve("gages.log").toString(), false);
		assertEquals(1, tins.size());
		DSSPathAndFilename record = (DSSPathAndFilename) tins.get(0);
		assertEquals(out, record.filename());
		// The record spans 00:00 to 01:00 UTC on 1 January 2020, the window of the command.
		assertEquals("/SHG/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/GAGES/", record.pathname());
		// the gage without a series is told in the log file the command names
		assertTrue(Files.readString(dir.resolve("gages.log")).contains("G3"));

		// the SHG record shown on the map is a composite stored in DSS
		assertTrue(client.setTins(IMpvtConstants.TinMediaType.dss, List.<Object>of(record)));
		assertNotNull(mapPanel.getTinGrid());
		Document request = client.getRequestSkeleton(IMpvtConstants.GET_COMPOSITE_IMAGE_INFO_COMMAND);
		request.getRootElement().addContent(new Element("session").setText("storm")).addContent(new Element("mapPanel").setText("basin"));
		Element image = send(request).getRootElement().getChild("image");
		assertEquals("dss", image.getAttributeValue("type"));
		assertEquals(out, image.getChildText("file"));

		// a DSS filter: the record of the hour before END lies outside a later window, inside an earlier one
		String mask = "/SHG/BASIN/PRECIP/*/*/GAGES/";
		// The record ends at END, so a window from END + 1 h to END + 2 h leaves it out and the
		// map is left with no TIN objects.
		assertTrue(client.setTinsByFilter(IMpvtConstants.TinMediaType.dss, out, mask, new Date(END + HOUR), new Date(END + 2 * HOUR)));
		assertTrue(map.getTinProviderManager().getResultantDataObjectsForActiveReadProviders().isEmpty());
		// A window from END - 2 h to END holds the record's hour.
		assertTrue(client.setTinsByFilter(IMpvtConstants.TinMediaType.dss, out, mask, new Date(END - 2 * HOUR), new Date(END)));
		assertEquals(List.of(record.pathname()), map.getTinProviderManager().getResultantDataObjectsForActiveReadProviders().stream()
			.map(o -> ((DssDataObject) o).getDssPath()).toList());
		assertNotNull(mapPanel.getTinGrid());
	}
}
