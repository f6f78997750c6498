package hec.metvue.plugins.tinprovider.base.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.HrapInfo;
import hec.io.GridContainer;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.io.dss.HrapDssMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.plugins.tinprovider.base.dss.TinDssProvider.ImageStorageType;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A TIN projected to an HRAP grid by the DSS projection settings, written into a DSS file through
 * the TIN file class and the DSS provider and read back.
 */
class TinDssProviderTest
{
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/** 1 Jan 2020 00:00 and 01:00 GMT. */
	private static final Date BEG = new Date(1_577_836_800_000L), END = new Date(1_577_840_400_000L);

	@TempDir
	Path dir;

	/** Three points of precipitation in millimetres over the hour. */
	private static ITINGrid source() throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		pts.add(new TINPoint(-97.0, 35.0, 1.0));
		pts.add(new TINPoint(-96.0, 35.0, 2.0));
		pts.add(new TINPoint(-96.5, 36.0, 3.0));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.MILLIMETER_NAME);
		md.setImageBegTime(BEG);
		md.setImageEndTime(END);
		md.setTimezoneOfDataEncoding(GMT);
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.MILLIMETER_NAME);
		return grid;
	}

	/**
	 * HRAP cells 400 to 402 by 300 to 301 give a grid of six cells; each cell's value comes back
	 * from the DSS file, and from the DSS grid saved as a TIN rain file.
	 */
	@Test
	void tinWrittenAsHrapGridReadsBackWithTheSameValues() throws Exception
	{
		// With no preferences node, these settings are not stored anywhere.
		DssProjectionSettings settings = new DssProjectionSettings(null, "DSS");
		settings.setOutputType(ImageStorageType.HRAP);
		settings.setCustomCoord(new BoundingBox(new XYPoint(400, 300), new XYPoint(402, 301)));
		settings.setDssFilename(new File(dir.toFile(), "grids.dss").getPath());
		settings.setDssPath("/HRAP/BASIN/PRECIP///TEST/");
		ITINGrid grid = settings.makeProjectionTIN(source(), true, null, null);
		assertEquals(6, grid.getTinPoints().size());
		for (int i = 0; i < 6; i++)
		{
			// Each cell gets its own value (0, 1.5, 3.0 up to 7.5), so cells read back in the
			// wrong order fail the check.
			grid.setTinPointZForPoint(i, 1.5 * i, ITINPoint.POINTSTATUS.Active);
		}

		Object storage = settings.getTinStorageObject(null, BEG, END, 0, GMT);
		// the program loads the registered providers at start
		TinProviderRegistry.Initialize();
		ITINProvider provider = TinProviderRegistry.getIOProvider(TinDssProvider.class);
		List<StatusMessage> messages = new ArrayList<>();
		// written as the save action writes it: write settings, grid, then the storage target
		assertTrue(TinFileIO.writeTINObject(provider, null, grid, storage, null, messages), messages.toString());

		ITINGrid read = provider.readTinGrid(storage, false, true, null, null, messages, null);
		assertEquals(6, read.getTinPoints().size());
		for (int i = 0; i < 6; i++)
		{
			// Positions are held to 1e-9, so the cells come back exactly where the projection put
			// them.
			assertEquals(1.5 * i, read.getTinPoints().get(i).getZ(), 1e-6);
			assertEquals(grid.getTinPoints().get(i).getLon(), read.getTinPoints().get(i).getLon(), 1e-9);
		}
		assertTrue(read.getTINMetaData() instanceof HrapDssMetaData);
		assertEquals(END, provider.readTinMetadata(storage, null, messages).getImageEndTime());

		File rf = new File(dir.toFile(), "hrap.rf");
		// The rain file is written with no write settings.
		assertTrue(new GenericFileTinProvider().writeTinGrid(null, read, rf, null, messages), messages.toString());
		ITINGrid tin = TinFileIO.readTINObject(null, false, true, rf, null, null, null);
		for (int i = 0; i < 6; i++)
		{
			assertEquals(1.5 * i, tin.getTinPoints().get(i).getZ(), 1e-6);
			assertEquals(read.getTinPoints().get(i).getLat(), tin.getTinPoints().get(i).getLat(), 1e-6);
		}
		assertEquals(END, tin.getTINMetaData().getImageEndTime());
		assertTrue(read.getTINMetaData() instanceof HrapDssMetaData);
	}

	/**
	 * A path that is not in the file is an error on reading; a TIN that is not a DSS grid is refused
	 * with a message on writing; a file that is not a DSS data object is left to other providers.
	 */
	@Test
	void unknownPathAndUnprojectedTinAreErrors() throws Exception
	{
		String file = new File(dir.toFile(), "grids.dss").getPath();
		HrapInfo info = new HrapInfo();
		// This grid is stored with F part OTHER, so the file holds no path ending in TEST.
		info.setCellInfo(400, 300, 2, 1, 4762.5f);
		GridContainer other = new GridContainer();
		other.gridData = new GridData(new float[] { 1f, 2f }, info);
		other.fullName = "/HRAP/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/OTHER/";
		HecDss dss = HecDss.open(file, false);
		dss.put(other);
		dss.done();
		ITINProvider provider = new TinDssProvider();
		List<StatusMessage> messages = new ArrayList<>();
		DssDataObject target = new DssDataObject(file, "/HRAP/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/TEST/", GMT);
		// source() is a plain TIN, not projected to a DSS grid. It is refused with exactly one
		// message.
		assertFalse(provider.writeTinGrid(null, source(), target, null, messages));
		assertEquals(1, messages.size());

		// The unknown path is thrown as an exception, not added to the messages.
		Exception ex = assertThrows(Exception.class, () -> provider.readTinGrid(target, false, true, null, null, messages, null));
		assertTrue(ex.getMessage().contains("is not in the DSS file"), ex.getMessage());
		String asc = new File(dir.toFile(), "missing.asc").getPath();
		// Both a path string and a File that are not DSS data objects give null.
		assertNull(provider.readTinGrid(asc, false, true, null, null, messages, null));
		assertNull(provider.readTinMetadata(new File(asc), null, messages));
	}
}
