/*
 * Checks that grid files of several formats, once chosen by file name, are read into a map through
 * its File provider. Each test writes a small file in one format: ASCII grid, binary float grid
 * with header, HDF5, HRRR netCDF or GRIB2. The select helper runs the dialog's file check on that
 * file, builds a fresh workstation, session and map, and has the map's provider manager read the
 * file. The tests then compare point values, provider class, units, positions or times. The ASCII
 * test also saves the grid through SaveTinAction and compares what it reads back.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.TinFileFilters;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.ioprovider.hdf5.Hdf5TinProvider;
import hec.metvue.ioprovider.hrrr.HrrrTinProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileWriteSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/**
 * Grid files chosen through Select TIN files: the dialog's check finds each one readable, and the
 * map's File provider has it read into the map's grid by the provider of its format.
 */
public class SelectTinFilesTest
{
	@TempDir
	Path dir;

	/**
	 * Set by select so a test can ask the same map's manager for its write settings afterwards.
	 */
	private ITINProviderManager manager;

	/** Checks the file as the selection dialog does, then has the map read it as after OK. */
	private ITINGrid select(File file) throws Exception
	{
		List<StatusMessage> messages = new ArrayList<>();
		// The check must pass exactly this one file, and any messages it gathered are shown if it
		// does not.
		assertEquals(1, TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(List.of(file.getPath()), null, null, new Date(),
				new Date(), null, null, true, messages).size(), messages.toString());
		// The workstation is reset for each selection, so each read starts from a new session and
		// map.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.metvue").toFile());
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		manager = map.getTinProviderManager();
		manager.setActiveReadProvider("File");
		manager.setTinFileObjects(List.of(file.getPath()));
		// The grid is cleared after the file list is set, and then fetched. The tests rely on the
		// result being the grid read from that file, as the asserted values and provider class
		// show.
		manager.setTinGrid(null);
		return manager.getTinGrid();
	}

	private static double[] values(ITINGrid grid)
	{
		// Gives the z values in the grid's point order. assertArrayEquals on doubles counts NaN as
		// equal to NaN, so missing cells can be written as Double.NaN in the expected arrays.
		return grid.getTinPoints().stream().mapToDouble(ITINPoint::getZ).toArray();
	}

	/**
	 * Save TINs offers the ASCII grid formats (and HDF5) through the File provider's write settings,
	 * and writes the grid in the format chosen.
	 */
	@Test
	void asciiGridIsReadAndSavedAsAsciiGrid() throws Exception
	{
		Path asc = dir.resolve("rain.asc");
		Files.writeString(asc, "ncols 3\nnrows 2\nxllcorner -95.0\nyllcorner 35.0\ncellsize 0.5\nNODATA_value -9999\n1 2 3\n4 -9999 6\n");
		ITINGrid grid = select(asc.toFile());
		// Rows come back south to north. The file's last row (4, -9999, 6) is listed first, and
		// its -9999 cell, the NODATA value, reads as NaN.
		assertArrayEquals(new double[] {4, Double.NaN, 6, 1, 2, 3}, values(grid));
		assertEquals(AsciiGridTINProvider.class, grid.getTINMetaData().getTINProviderClass());

		Map<ITINProvider, ITINProviderWriteSettings> writers = manager.getAllWriteSettingsProviders();
		ITINProviderWriteSettings file = writers.get(TinProviderRegistry.getIOProvider(GenericFileTinProvider.class));
		ITINProvider ascii = TinProviderRegistry.getIOProvider(AsciiGridTINProvider.class);
		// The ASCII and HDF5 providers share the File provider's write settings object, so the
		// pattern set on it below applies to the ASCII write.
		assertSame(file, writers.get(ascii));
		assertSame(file, writers.get(TinProviderRegistry.getIOProvider(Hdf5TinProvider.class)));
		// The first format the ASCII provider offers for this grid; its key and label are handed
		// to TinWriteObject.
		Map.Entry<Object, String> format = ascii.canWriteWithDialog(grid, null, null, null).get(0);
		((GenericFileWriteSettings) file).setAggregateTINFilePattern(dir + File.separator + "saved_%e:yyyyMMdd%.asc");
		SaveTinAction.getInstance().saveAggregateTIN(new TinWriteObject(ascii, file, format.getKey(), format.getValue()), grid,
				new GridEditContext(), 0, true);
		// The saved name is the pattern filled with the grid's end date as yyyyMMdd, left as it is
		// because the shift passed is 0.
		assertArrayEquals(values(grid), values(TinFileIO.readTINObject(null, false, true, dir.resolve("saved_19000102.asc").toFile(), null, null, null)));
	}

	@Test
	void binaryGridIsRead() throws Exception
	{
		// Four little-endian floats make a 2 x 2 grid, as the header's byteorder LSBFIRST says.
		ByteBuffer data = ByteBuffer.allocate(4 * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : new float[] {7.5f, 8.5f, -1f, 10.5f})
			data.putFloat(v);
		Files.write(dir.resolve("rain.flt"), data.array());
		Files.writeString(dir.resolve("rain.hdr"), "ncols 2\nnrows 2\nxllcenter -95\nyllcenter 35\ncellsize 1\nNODATA_value -1\nbyteorder LSBFIRST\n");
		// The bottom row (-1, 10.5) is listed first, and -1, the NODATA value, reads as NaN.
		assertArrayEquals(new double[] {Double.NaN, 10.5, 7.5, 8.5}, values(select(dir.resolve("rain.flt").toFile())));
	}

	@Test
	void hdf5FileIsRead() throws Exception
	{
		File h5 = dir.resolve("rain.h5").toFile();
		List<StatusMessage> messages = new ArrayList<>();
		ITINGrid tin = TestTins.plane();
		// Written by the HDF5 provider directly, so the File provider has to pick that provider
		// from the file's format when it reads.
		assertTrue(new Hdf5TinProvider().writeTinGrid(null, tin, h5, new GridEditContext(), messages), messages.toString());
		ITINGrid grid = select(h5);
		assertArrayEquals(values(tin), values(grid));
		assertEquals(Hdf5TinProvider.class, grid.getTINMetaData().getTINProviderClass());
	}

	/**
	 * An HRRR file as the netcdf library shows an HRRR GRIB2 file (its variables, names and
	 * attributes), written as netCDF: one hour's precipitation on a 3 x 2 Lambert grid.
	 */
	@Test
	void hrrrFileIsRead() throws Exception
	{
		String path = dir.resolve("hrrr.nc").toString();
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(path, false);
		nc.addDimension("time", 1);
		nc.addDimension("y", 2);
		nc.addDimension("x", 3);
		nc.addDimension("nv", 2);
		for (String[] v : new String[][] {{"time", "time", "GRIB forecast or observation time"}, {"time_bounds", "time nv", "bounds for time"}})
		{
			nc.addVariable(v[0], DataType.DOUBLE, v[1]);
			nc.addVariableAttribute(v[0], "units", "Hour since 2023-07-04T12:00:00Z");
			nc.addVariableAttribute(v[0], "long_name", v[2]);
		}
		for (String axis : new String[] {"x", "y"})
		{
			nc.addVariable(axis, DataType.FLOAT, axis);
			nc.addVariableAttribute(axis, "units", "km");
		}
		nc.addVariable("LambertConformal_Projection", DataType.INT, "");
		nc.addVariableAttribute("LambertConformal_Projection", "grid_mapping_name", "lambert_conformal_conic");
		nc.addVariableAttribute("LambertConformal_Projection", "standard_parallel", 38.5);
		// 262.5 east is 97.5 west, since 262.5 - 360 = -97.5.
		nc.addVariableAttribute("LambertConformal_Projection", "longitude_of_central_meridian", 262.5);
		nc.addVariableAttribute("LambertConformal_Projection", "latitude_of_projection_origin", 38.5);
		nc.addVariableAttribute("LambertConformal_Projection", "earth_radius", 6371229.0);
		nc.addVariable("Total_precipitation_surface_0_Hour", DataType.FLOAT, "time y x");
		nc.addVariableAttribute("Total_precipitation_surface_0_Hour", "units", "kg.m-2");
		nc.addVariableAttribute("Total_precipitation_surface_0_Hour", "abbreviation", "APCP");
		nc.create();
		nc.write("time", Array.factory(new double[] {0}));
		nc.write("time_bounds", Array.factory(new double[][] {{0, 1}}));
		nc.write("x", Array.factory(new float[] {-100, -97, -94}));
		nc.write("y", Array.factory(new float[] {200, 203}));
		// One time step of 2 rows by 3 columns, with one NaN cell in the first row.
		nc.write("Total_precipitation_surface_0_Hour", Array.factory(new float[][][] {{{25.4f, 50.8f, Float.NaN}, {0f, 12.7f, 254f}}}));
		nc.close();

		ITINGrid grid = select(new File(path));
		assertEquals(6, grid.getTinPoints().size());
		// The expected values come from the HRRR provider reading the same path itself. This
		// checks that the File provider hands the file to that provider, not any fixed numbers.
		assertArrayEquals(values(new HrrrTinProvider().readTinGrid(path, false, true, null, null, new ArrayList<>(), null)), values(grid));
		assertEquals(HrrrTinProvider.class, grid.getTINMetaData().getTINProviderClass());
	}

	/**
	 * An HRRR GRIB2 file as Download HRRR fetches one, read through the served netcdf library:
	 * one hour's precipitation (APCP, kg/m2 packed in tenths) on a 3 x 2 cut of the HRRR Lambert
	 * grid (sphere of 6371229 m, 38.5 N, 97.5 W, 3 km) whose first point is 39 N 94.6 W, from the
	 * run of 2023-07-04 12 UTC.
	 */
	@Test
	void hrrrGrib2FileIsRead() throws Exception
	{
		// No byte order is set, so ByteBuffer writes big-endian, unlike the little-endian float
		// grid above. The whole backing array is written out below.
		ByteBuffer b = ByteBuffer.allocate(224);
		b.put("GRIB".getBytes()).putInt(2).putLong(224);
		b.putInt(21).put((byte) 1).putInt(7 << 16).put(new byte[] {2, 1, 1}).putShort((short) 2023).put(new byte[] {7, 4, 12, 0, 0, 0, 1});
		b.putInt(81).put((byte) 3).put((byte) 0).putInt(6).putShort((short) 0).putShort((short) 30).put((byte) 6).put(new byte[15])
				.putInt(3).putInt(2).putInt(39000000).putInt(265400000).put((byte) 8).putInt(38500000).putInt(262500000)
				.putInt(3000000).putInt(3000000).putShort((short) 64).putInt(38500000).putInt(38500000).putInt(0x80000000 | 90000000).putInt(0);
		b.putInt(58).put((byte) 4).putShort((short) 0).putShort((short) 8).put(new byte[] {1, 8, 2, 0, 83, 0, 0, 0, 1}).putInt(0)
				.put(new byte[] {1, 0}).putInt(0).put(new byte[] {-1, 0}).putInt(0).putShort((short) 2023).put(new byte[] {7, 4, 13, 0, 0, 1})
				.putInt(0).put(new byte[] {1, 2, 1}).putInt(1).put((byte) -1).putInt(0);
		b.putInt(21).put((byte) 5).putInt(6).putShort((short) 0).putFloat(0).putShort((short) 0).putShort((short) 1).put((byte) 16).put((byte) 0);
		b.putInt(6).put((byte) 6).put((byte) -1).putInt(17).put((byte) 7);
		// The six values are put as shorts in tenths, as the test's own comment says.
		for (int tenths : new int[] {254, 508, 762, 0, 127, 2540})
			b.putShort((short) tenths);
		Files.write(dir.resolve("hrrr.grib2"), b.put("7777".getBytes()).array());

		ITINGrid grid = select(dir.resolve("hrrr.grib2").toFile());
		assertEquals(HrrrTinProvider.class, grid.getTINMetaData().getTINProviderClass());
		// For example, 254 tenths is 25.4 kg/m2, which is 25.4 mm of water, or 1 inch; likewise
		// 127 gives 0.5 and 2540 gives 10.
		assertArrayEquals(new double[] {1, 2, 3, 0, 0.5, 10}, values(grid), 1E-6);
		// The provider reports depths in inches, not in the file's kg/m2.
		assertEquals("in", grid.getGridZUnits());
		// the first point where the file puts it, the last 6 km east and 3 km north on the cone
		assertEquals(-94.6, grid.getTinPoints().get(0).getLon(), 1E-4);
		assertEquals(39.0, grid.getTinPoints().get(0).getLat(), 1E-4);
		assertEquals(-94.5295, grid.getTinPoints().get(5).getLon(), 1E-4);
		assertEquals(39.0252, grid.getTinPoints().get(5).getLat(), 1E-4);
		// the window as for the netCDF form: the bounds' hour 12 plus the first bound plus one
		assertEquals(Date.from(Instant.parse("2023-07-04T13:00:00Z")), grid.getTINMetaData().getImageBegTime());
		assertEquals(Date.from(Instant.parse("2023-07-04T14:00:00Z")), grid.getTINMetaData().getImageEndTime());
	}
}
