package hec.metvue.nb.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtConstants.CommandTarget;
import hec.metvue.client.IMpvtConstants.MapModifyType;
import hec.metvue.client.MpvtPluginClientBase;
import hec.metvue.client.MpvtPluginClientBase.MetVueSettings;
import hec.metvue.client.MpvtPluginClientBase.PolygonPathInfo;
import hec.metvue.client.MpvtPluginClientBase.TinSaveOption;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.helpers.Settings;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Map, polygon, information and image commands sent by the remote-control client over RMI on
 * 127.0.0.1 change the session's settings, zoom its map, answer with its settings and write its
 * picture.
 */
public class RemoteMapCommandsTest
{
	/**
	 * Set in a static block so the property is in place before the setup builds any window.
	 */
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	private IWorkSession session;
	private IMapPanelSettings map;
	private ViewRainSessionTopComponent window;
	private Installer installer;
	private MpvtPluginClientBase client;
	private String basin;

	@BeforeEach
	void startServerWithAnOpenSession() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		session = WorkspaceSessionFactory.createWorkSession(manager, "storm", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		manager.addWorkSession(session);
		// the session's window with its map window, laid out as the window system would
		SwingUtilities.invokeAndWait(() -> {
			window = new ViewRainSessionTopComponent(session);
			// Null layouts with set bounds give the window an 800 x 600 size without a screen or a
			// window system to lay it out.
			JPanel mainWindow = new JPanel(null);
			JPanel dock = new JPanel(null);
			mainWindow.add(dock);
			dock.setBounds(0, 0, 800, 600);
			dock.add(window);
			window.setBounds(0, 0, 800, 600);
			window.validate();
		});
		basin = writeShapefile(dir).toString();

		// Port 0 lets the system pick a free port; the socket is closed at once so the RMI server
		// can take that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			Settings.rmiPort = s.getLocalPort();
		}
		installer = new Installer();
		// run() is called directly, not on a new thread, before the client is made.
		new RmiServerStarter(new MainWindowInitializer(installer)).run();
		client = client(new MpvtPluginClientBase());
	}

	@AfterEach
	void stopServer()
	{
		// The installer made in the setup is closed after every test, pass or fail.
		installer.close();
	}

	private static <C extends MpvtPluginClientBase> C client(C c)
	{
		c.setRmiHostname("127.0.0.1");
		c.setRmiPort(Settings.rmiPort);
		c.setMetVueDefaultExeName(null);
		return c;
	}

	/** One polygon (the square -100..-99 W, 30..31 N) in basin.shp, named Upper in basin.dbf. */
	public static Path writeShapefile(Path dir) throws Exception
	{
		// The ring is closed, its last point repeating the first, and runs clockwise (up, right,
		// down), as shapefile outer rings do.
		double[][] ring = {{-100, 30}, {-100, 31}, {-99, 31}, {-99, 30}, {-100, 30}};
		// Polygon record content: shape type 4, box 32, part and point counts 4 + 4, one part
		// start 4, and 16 bytes per point: 44 + 16 * 5 = 124 bytes.
		int content = 4 + 32 + 4 + 4 + 4 + 16 * ring.length;
		// The file is the 100-byte header, an 8-byte record header and the content: 232 bytes.
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + content);
		// Shapefile header fields are mixed-endian: file code 9994 and the file length in 16-bit
		// words (232 / 2 = 116) are big-endian.
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2);
		// Version 1000 and shape type 5, polygon, are little-endian.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		// Record number 1 and the content length in words, 124 / 2 = 62, are big-endian like the
		// file header.
		b.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, content / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).position(108);
		// The record repeats shape type 5, then the box xmin, ymin, xmax, ymax, one part, five
		// points and the part's start index 0.
		b.putInt(5).putDouble(-100).putDouble(30).putDouble(-99).putDouble(31).putInt(1).putInt(ring.length).putInt(0);
		for (double[] p : ring)
		{
			b.putDouble(p[0]).putDouble(p[1]);
		}
		Path shp = dir.resolve("basin.shp");
		Files.write(shp, b.array());

		// dBASE file: 32-byte header, one 32-byte field descriptor, the 0x0D terminator and one
		// 11-byte record: 76 bytes.
		ByteBuffer d = ByteBuffer.allocate(32 + 32 + 1 + 11).order(ByteOrder.LITTLE_ENDIAN);
		// Version 3, one record, header length 65 (32 + 32 + 1) and record length 11 (the deletion
		// flag and a 10-character field).
		d.put(0, (byte) 3).putInt(4, 1).putShort(8, (short) 65).putShort(10, (short) 11);
		d.position(32);
		// The field name fills the start of the descriptor's 11-byte name area; the rest stays
		// zero from the new buffer.
		d.put("NAME".getBytes(StandardCharsets.US_ASCII));
		// Field type C, character, at descriptor byte 11, and its length 10 at descriptor byte 16.
		d.put(43, (byte) 'C').put(48, (byte) 10);
		// After the terminator the record starts with a blank deletion flag, so the record is not
		// deleted.
		d.put(64, (byte) 0x0D).put(65, (byte) ' ');
		d.position(66);
		// The value is padded with spaces to the field's 10 characters; it is read back as
		// "Upper".
		d.put("Upper     ".getBytes(StandardCharsets.US_ASCII));
		Files.write(dir.resolve("basin.dbf"), d.array());
		return shp;
	}

	@Test
	void mapAndPolygonFilesAreSetListedAndZoomedTo() throws Exception
	{
		// Each command returns true once the server has done it, and the map panel's settings show
		// the change straight after.
		assertTrue(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.add, List.of(basin), false));
		assertEquals(basin, map.getBordersAndLayers().get(0).getMapIdentifier());
		assertTrue(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.deactivate, List.of(basin), false));
		assertFalse(map.getBordersAndLayers().get(0).isActive());
		assertTrue(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.remove, List.of(basin), false));
		assertTrue(map.getBordersAndLayers().isEmpty());

		// polygons set on the session reach its map panel, which inherits them
		assertTrue(client.modifyPolygonFiles(CommandTarget.Session, "storm", null, MapModifyType.replace, List.of(basin), false));
		assertEquals(basin, map.getBasinAverageBordersAndLayers().get(0).getMapIdentifier());
		// A part SHG, F part RADAR and 3600000 ms give "/SHG/Upper/PRECIP-INC//1HOUR/RADAR/": B is
		// the shape's name from basin.dbf, E the one-hour interval.
		List<PolygonPathInfo> paths = client.getPolygonFilePathnames(CommandTarget.MapPanel, "storm", "basin", "SHG", "RADAR", 3600000L);
		assertEquals(1, paths.size());
		assertEquals(basin, paths.get(0).getShapefile());
		assertEquals("Upper", paths.get(0).getShapeName());
		// Shapes are numbered from 0 in file order.
		assertEquals(0, paths.get(0).getShapeNumber());
		assertEquals("/SHG/Upper/PRECIP-INC//1HOUR/RADAR/", paths.get(0).getDssPath());

		// The zoom takes the extent of the shapefile's square, so the map's corners become -100,
		// 30 and -99, 31.
		assertTrue(client.zoomToMapFiles("storm", "basin", List.of(basin), false));
		assertEquals(-100, map.getLLCoordinates().min().getLon(), 1e-9);
		assertEquals(30, map.getLLCoordinates().min().getLat(), 1e-9);
		assertEquals(-99, map.getLLCoordinates().max().getLon(), 1e-9);
		assertEquals(31, map.getLLCoordinates().max().getLat(), 1e-9);
	}

	@Test
	void informationListsTheSessionsMapPanelsAndMaps() throws Exception
	{
		assertTrue(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.replace, List.of(basin), false));
		// Hidden after the command, so the answer below reports the panel as not visible.
		map.setHidden(true);

		Document appInfo = client.getAppInfo();
		List<MetVueSettings> sessions = MpvtPluginClientBase.getSessionAndMapPanelInfo(appInfo);
		assertEquals(1, sessions.size());
		assertEquals("storm", sessions.get(0).getObjectName());
		assertTrue(sessions.get(0).isIsActive());
		assertEquals("basin", sessions.get(0).getChildSettings().get(0).getObjectName());
		assertFalse(sessions.get(0).getChildSettings().get(0).isIsVisible());
		assertEquals(List.of(basin), MpvtPluginClientBase.getMapPanelShapefiles(MpvtPluginClientBase.getMapPanelElement(appInfo, "storm", "basin"), "bordersandlayers"));

		// the session and map information holds the same sessions, read the same way
		MpvtPluginClientBase sessionInfo = client(new MpvtPluginClientBase()
		{
			// Sends the session and map information command in place of the application
			// information one, so the same parser is run over its answer.
			@Override
			public Document getRequestSkeleton(String command)
			{
				return super.getRequestSkeleton(IMpvtConstants.GET_APPLICATION_INFO_COMMAND.equals(command) ? IMpvtConstants.GET_SESSION_AND_MAP_INFO_COMMAND : command);
			}
		});
		sessions = MpvtPluginClientBase.getSessionAndMapPanelInfo(sessionInfo.getAppInfo());
		assertEquals("storm", sessions.get(0).getObjectName());
		assertEquals("basin", sessions.get(0).getChildSettings().get(0).getObjectName());
	}

	@Test
	void sessionIsPrintedToAFilePrinterAndSavedAsAnImage() throws Exception
	{
		Path ps = dir.resolve("storm.ps");
		assertTrue(client.printSessionImage("storm", null, Map.of("file", ps.toString())));
		assertTrue(new String(Files.readAllBytes(ps), StandardCharsets.US_ASCII).startsWith("%!PS"));

		Path png = dir.resolve("storm.png");
		assertTrue(client.saveSessionAsImage("storm", Map.of("width", "200", "height", "150"), Map.of("file", png.toString())));
		BufferedImage image = ImageIO.read(png.toFile());
		assertEquals(200, image.getWidth());
		assertEquals(150, image.getHeight());
	}

	/** The plug-ins reach the save command from their subclasses. */
	static class SaveClient extends MpvtPluginClientBase
	{
		boolean saveAverages(String textFile)
		{
			// Only the averages text file is asked for, as CSV at one hour (3600000 ms); both TIN
			// saves are off.
			return saveTinData("storm", "basin", TinSaveOption.No, null, null, TinSaveOption.No, null, null, null, null, false, null,
				true, textFile, false, IMpvtConstants.HyetographOutputFormatType.csv, null, 3600000L, Level.INFO, null, false);
		}
	}

	@Test
	void polygonAveragesOfTheMapsTinAreSavedAsTimeSeries() throws Exception
	{
		// Metric, so the millimetre values are written as they are and the last column reads
		// 4.0000.
		WorkstationManager.getWorkstationManager().setUnitSystem(UnitConversion.UNITFAMILY.metric);
		assertTrue(client.modifyPolygonFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.replace, List.of(basin), false));
		// 4 mm everywhere around the polygon, for one hour
		List<ITINPoint> pts = new ArrayList<ITINPoint>();
		// The four corners enclose the polygon square with room on each side, so every point of it
		// lies in the TIN at the value 4.
		for (double[] p : new double[][] {{-101, 29}, {-98, 29}, {-98, 32}, {-101, 32}})
			pts.add(new TINPoint(p[0], p[1], 4));
		BaseTinGrid tin = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.MILLIMETER_NAME);
		md.setImageBegTime(new Date(0));
		md.setImageEndTime(new Date(3600000L));
		tin.setTINMetaData(md);
		tin.setGridZUnits(UnitNames.MILLIMETER_NAME);
		// Triangulated before it is put on the map window the setup built, which the map's weak
		// properties hold.
		tin.triangulate(true, null, null);
		((MapInternalFrame) map.getWeakProperties().get("ViewRainSessionTopComponent")).getMapPanel()
			.setTinGrid(Collections.<Object>singletonList(tin), true);

		Path csv = dir.resolve("averages.csv");
		assertTrue(client(new SaveClient()).saveAverages(csv.toString()));
		List<String> lines = Files.readAllLines(csv);
		// The last line is the polygon's row: its name first, its average last.
		assertTrue(lines.get(lines.size() - 1).startsWith("Upper,"), lines.toString());
		assertTrue(lines.get(lines.size() - 1).endsWith(",4.0000"), lines.toString());
	}

	@Test
	void sessionWindowsAreTiledAndTheMapZoomedToABox() throws Exception
	{
		// a second map window: tiled, the two stand side by side on the session's desktop
		IMapPanelSettings second = WorkspaceSessionFactory.createMapPanel(session, "coast", new ArrayList<StatusMessage>());
		session.addMapPanel(second);
		SwingUtilities.invokeAndWait(() -> {
			// The new window is added on the event thread and the desktop sized to 900 x 600, so
			// tiling splits it into two 450 x 600 frames.
			window.addNewMapWindow(second);
			window.getDesktopPanel().setSize(900, 600);
		});
		assertTrue(client.sessionControl("storm", "tile"));
		List<Rectangle> bounds = new ArrayList<Rectangle>();
		for (JInternalFrame frame : window.getDesktopPanel().getAllFrames())
			bounds.add(frame.getBounds());
		// Frame order on the desktop is not fixed, so only the set of bounds is checked.
		assertTrue(bounds.containsAll(List.of(new Rectangle(0, 0, 450, 600), new Rectangle(450, 0, 450, 600))), bounds.toString());
		// An unknown control word is refused.
		assertFalse(client.sessionControl("storm", "spin"));

		// The box is given by its lower-left and upper-right corners.
		assertTrue(client.zoomToBox("storm", "basin", new Point2D[] {new Point2D.Double(-100, 30), new Point2D.Double(-99, 31)}));
		assertEquals(-100, map.getLLCoordinates().min().getLon(), 1e-9);
		assertEquals(31, map.getLLCoordinates().max().getLat(), 1e-9);
	}

	@Test
	void unknownTargetsAndMissingMapsAreRefused() throws Exception
	{
		assertFalse(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "nowhere", MapModifyType.add, List.of(basin), false));
		assertFalse(client.saveSessionAsImage("nowhere", null, Map.of("file", dir.resolve("x.png").toString())));
		// a map that cannot be read refuses the command, unless missing maps are to be ignored
		String missing = dir.resolve("missing.shp").toString();
		// One unreadable map refuses the whole command: not even the readable basin is added.
		assertFalse(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.add, List.of(missing, basin), false));
		assertTrue(map.getBordersAndLayers().isEmpty());
		// With missing maps ignored, the readable one alone is added.
		assertTrue(client.modifyMapFiles(CommandTarget.MapPanel, "storm", "basin", MapModifyType.add, List.of(missing, basin), true));
		assertEquals(1, map.getBordersAndLayers().size());
	}
}
