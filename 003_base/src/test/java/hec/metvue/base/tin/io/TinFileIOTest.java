/*
 * Checks that TinFileIO writes a TIN to disk and reads it back. Each test builds a small
 * BaseTinGrid with RainFileMetaData, sets the metadata's storage object to a file in the JUnit
 * temp folder, triangulates the grid and writes it. It then reads back either the header alone or
 * the whole grid. writeTINObject takes no path argument, so the file it writes is the one named by
 * the storage object, and that must be set before the write.
 */
package hec.metvue.base.tin.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TinFileIOTest
{
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so files from one test
	 * never reach another.
	 */
	@TempDir
	Path dir;

	/** A square of four points plus its centre, in millimetres, stored as a type 2 rain file. */
	private ITINGrid writeSquare(File f) throws Exception
	{
		// The four corners of a one-degree square, with Z values 1 to 4 in the metadata's
		// millimetres.
		List<ITINPoint> pts = new ArrayList<>();
		pts.add(new TINPoint(-95.0, 30.0, 1.0));
		pts.add(new TINPoint(-94.0, 30.0, 2.0));
		pts.add(new TINPoint(-94.0, 31.0, 3.0));
		pts.add(new TINPoint(-95.0, 31.0, 4.0));
		// The centre point holds 25.4 mm, which is exactly one inch; the unit test relies on this.
		pts.add(new TINPoint(-94.5, 30.5, 25.4));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.MILLIMETER_NAME);
		md.setImageBegTime(new Date(1_600_000_000_000L));
		md.setImageEndTime(new Date(1_600_003_600_000L));
		// This is checked after the read, to show that a later header section does not overwrite
		// it.
		md.setDataTypeCode(ITINMetaData.DATATYPECODE.CalibratedRaderData);
		md.setStorageObject(f.getPath());
		grid.setTINMetaData(md);
		// The grid's own Z units are set as well as the metadata's, because the read test checks
		// getGridZUnits separately.
		grid.setGridZUnits(UnitNames.MILLIMETER_NAME);
		// The grid is triangulated before the write so that triangles are stored and can be
		// counted after the read.
		grid.triangulate(true, null, null);
		TinFileIO.writeTINObject(grid);
		return grid;
	}

	@Test
	void writtenTinReadsBackWithTheSamePointsAndTriangles() throws Exception
	{
		File f = dir.resolve("square.tin").toFile();
		ITINGrid written = writeSquare(f);

		// The cast of null to Class only picks which overload of readTINHeader is called.
		ITINMetaData header = TinFileIO.readTINHeader(null, f.getPath(), (Class) null, false, null, null);
		assertEquals(5, header.getNumpnt());
		assertEquals(new Date(1_600_000_000_000L), header.getImageBegTime());
		// the gage type section's offset does not overwrite the data type
		assertEquals(ITINMetaData.DATATYPECODE.CalibratedRaderData, header.getDataTypeCode());

		// A null first argument reads the values in their stored units; the unit test passes a
		// unit name here to convert them.
		ITINGrid read = TinFileIO.readTINObject(null, true, true, f.getPath(), null, null, null);
		assertEquals(5, read.getTinPoints().size());
		for (int i = 0; i < 5; i++)
		{
			// Points are compared by index, so the file must keep the order in which the points
			// were written.
			ITINPoint a = written.getTinPoints().get(i), b = read.getTinPoints().get(i);
			assertEquals(a.getLon(), b.getLon(), 1e-12);
			assertEquals(a.getLat(), b.getLat(), 1e-12);
			assertEquals(a.getZ(), b.getZ(), 1e-12);
		}
		// a centred point splits the square into four triangles
		assertEquals(4, read.getTriangles().size());
		assertEquals(UnitNames.MILLIMETER_NAME, read.getGridZUnits());
	}

	/** Summer time in a zone with daylight saving: the header times come back unchanged. */
	@Test
	void daylightSavingTimesReadBackUnchanged() throws Exception
	{
		File f = dir.resolve("summer.tin").toFile();
		List<ITINPoint> pts = new ArrayList<>();
		pts.add(new TINPoint(-95.0, 30.0, 1.0));
		pts.add(new TINPoint(-94.0, 30.0, 2.0));
		pts.add(new TINPoint(-94.0, 31.0, 3.0));
		// Three points make a single triangle; this test needs only the header.
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(1_600_000_000_000L));
		md.setImageEndTime(new Date(1_600_003_600_000L));
		// The image times fall in this zone's daylight-saving period, so an hour's shift in
		// encoding or decoding would fail the equality checks.
		md.setTimezoneOfDataEncoding(TimeZone.getTimeZone("America/Chicago"));
		md.setStorageObject(f.getPath());
		grid.setTINMetaData(md);
		grid.triangulate(true, null, null);
		TinFileIO.writeTINObject(grid);

		ITINMetaData header = TinFileIO.readTINHeader(null, f.getPath(), (Class) null, false, null, null);
		assertEquals(new Date(1_600_000_000_000L), header.getImageBegTime());
		assertEquals(new Date(1_600_003_600_000L), header.getImageEndTime());
	}

	/** A clone taken with its neighbour links is written as a whole TIN: every point stays in it. */
	@Test
	void cloneWithItsLinksIsWrittenWhole() throws Exception
	{
		ITINGrid written = writeSquare(dir.resolve("square.tin").toFile());
		// The clone carries its neighbour links; the flags are passed as the clone method takes
		// them.
		ITINGrid copy = written.clone(null, true, true, true, null);
		File f = dir.resolve("copy.tin").toFile();
		// Pointing the copy at a new file keeps the write from overwriting square.tin, whose
		// metadata the clone came from.
		copy.getTINMetaData().setStorageObject(f.getPath());
		TinFileIO.writeTINObject(copy);

		for (ITINPoint p : TinFileIO.readTINObject(null, true, true, f.getPath(), null, null, null).getTinPoints())
		{
			// If any point came back with a status other than Active, the clone was written as
			// part of a TIN and not whole.
			assertEquals(ITINPoint.POINTSTATUS.Active, p.getPointStatus());
		}
	}

	@Test
	void unitsAreConvertedOnReadAndRefusedWhenTheyDoNotConvert() throws Exception
	{
		File f = dir.resolve("units.tin").toFile();
		writeSquare(f);
		ITINGrid inches = TinFileIO.readTINObject(UnitNames.INCH_NAME, true, true, f.getPath(), null, null, null);
		// Point 4 holds 25.4 mm, and 25.4 / 25.4 gives 1.0 inch after the conversion on read.
		assertEquals(1.0, inches.getTinPoints().get(4).getZ(), 1e-9); // 25.4 mm
		// The conversion also rewrites the metadata's units, so a later write would label the
		// values correctly.
		assertEquals(UnitNames.INCH_NAME, inches.getTINMetaData().getZUnits());

		// Inches cannot become degrees Fahrenheit, so modifyUnits refuses with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> TinFileIO.modifyUnits(UnitNames.DEGREES_F_NAME, inches));
	}

	@Test
	void truncatedFileIsRejected() throws Exception
	{
		File f = dir.resolve("cut.tin").toFile();
		writeSquare(f);
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
		{
			// Halving the length cuts off the end of the point and triangle data while leaving the
			// header in place.
			raf.setLength(raf.length() / 2);
		}
		// Any exception passes; the test only requires that the read fails and does not return a
		// partial grid.
		assertThrows(Exception.class, () -> TinFileIO.readTINObject(null, true, true, f.getPath(), null, null, null));
	}
}
