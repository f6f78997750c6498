/*
 * Tests the Esri grid provider end to end in a temporary folder. An ASCII grid is read into TIN
 * points, ordered from the lower left row by row, and its missing cell, cell-centre coordinates
 * and value range are checked. The grid is then written as a binary .flt with its .hdr and read
 * back. Other tests read a most-significant-byte-first binary grid, refuse a header without a cell
 * size, and get no grid from a cancelled read.
 */
package hec.metvue.ioprovider.asciigrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JUnit makes a new instance for each test method, so the provider and the messages list start
 * fresh in every test.
 */
class EsriGridTest
{
	@TempDir
	Path dir;

	private final AsciiGridTINProvider provider = new AsciiGridTINProvider();
	private final List<StatusMessage> messages = new ArrayList<>();

	/** 3 columns, 2 rows of 0.5 degree cells, the lower left corner at (-95, 35); the top row comes first. */
	private Path asc() throws Exception
	{
		Path file = dir.resolve("rain.asc");
		// The top row is 1 2 3 and the bottom row is 4 -9999 6, so the -9999 (NODATA) cell is the
		// middle of the lower row.
		Files.writeString(file, "ncols 3\nnrows 2\nxllcorner -95.0\nyllcorner 35.0\ncellsize 0.5\nNODATA_value -9999\n"
				+ "1 2 3\n4 -9999 6\n");
		return file;
	}

	/** Values of the grid from the lower left, row by row. */
	private static double[] values(ITINGrid grid)
	{
		// Missing points are expected to come back as NaN from getZ, which is how the expected
		// arrays mark them.
		return grid.getTinPoints().stream().mapToDouble(ITINPoint::getZ).toArray();
	}

	@Test
	void asciiGridReadsAndWritesAsBinaryGrid() throws Exception
	{
		ITINGrid grid = provider.readTinGrid(asc().toFile(), true, true, null, null, messages, null);
		// The lower row comes first: 4, NaN for the NODATA cell, 6, then the upper row 1, 2, 3.
		assertArrayEquals(new double[] {4, Double.NaN, 6, 1, 2, 3}, values(grid));
		assertEquals(ITINPoint.POINTSTATUS.Missing, grid.getTinPoints().get(1).getPointStatus());
		// the lower left point is the center of its cell
		assertEquals(-94.75, grid.getTinPoints().get(0).getLon(), 1E-9);
		assertEquals(35.25, grid.getTinPoints().get(0).getLat(), 1E-9);
		// The range is 1 to 6, so the missing cell does not take part in it.
		assertEquals(1.0, grid.getZRange().getMin());
		assertEquals(6.0, grid.getZRange().getMax());

		Path flt = dir.resolve("copy.flt");
		// The format is chosen by this exact name, and the header goes beside the data file with
		// the same base name.
		assertTrue(provider.writeTinGrid("ESRI Grid file - Binary format (flt)", grid, flt.toFile(), new GridEditContext(), messages));
		assertTrue(Files.readString(dir.resolve("copy.hdr")).contains("byteorder LSBFIRST"));
		// first value of the file is the top left one, least significant byte first
		assertEquals(1.0f, ByteBuffer.wrap(Files.readAllBytes(flt)).order(ByteOrder.LITTLE_ENDIAN).getFloat(0));

		// After the round trip through .flt/.hdr, the values, their order and the cell-centre
		// coordinates are unchanged.
		ITINGrid back = provider.readTinGrid(flt.toFile(), true, true, null, null, messages, null);
		assertArrayEquals(new double[] {4, Double.NaN, 6, 1, 2, 3}, values(back));
		assertEquals(-94.75, back.getTinPoints().get(0).getLon(), 1E-9);
	}

	/** 32.229 with its bytes swapped is a NaN bit pattern, which must still be written as is. */
	@Test
	void valueWhoseSwappedBytesFormANaNIsWrittenUnchanged() throws Exception
	{
		Path file = dir.resolve("one.asc");
		// 32.229 is the top-left value, so it is the first float written to the .flt file.
		Files.writeString(file, "ncols 2\nnrows 2\nxllcorner -95.0\nyllcorner 35.0\ncellsize 0.5\nNODATA_value -9999\n32.229 1\n2 3\n");
		ITINGrid grid = provider.readTinGrid(file.toFile(), true, true, null, null, messages, null);
		Path flt = dir.resolve("one.flt");
		assertTrue(provider.writeTinGrid("ESRI Grid file - Binary format (flt)", grid, flt.toFile(), new GridEditContext(), messages));
		// The test compares the float read back rather than the raw bits; a value altered on write
		// would fail here.
		assertEquals(32.229f, ByteBuffer.wrap(Files.readAllBytes(flt)).order(ByteOrder.LITTLE_ENDIAN).getFloat(0));
	}

	@Test
	void binaryGridInMostSignificantByteOrder() throws Exception
	{
		// The values are written big-endian with the top row first: 7.5 8.5, then -1 10.5.
		ByteBuffer data = ByteBuffer.allocate(4 * 4).order(ByteOrder.BIG_ENDIAN);
		for (float v : new float[] {7.5f, 8.5f, -1f, 10.5f})
			data.putFloat(v);
		Files.write(dir.resolve("big.flt"), data.array());
		// The header uses xllcenter/yllcenter instead of corners, and NODATA is -1, so the -1 cell
		// becomes missing.
		Files.writeString(dir.resolve("big.hdr"), "ncols 2\nnrows 2\nxllcenter 10\nyllcenter 20\ncellsize 1\nNODATA_value -1\nbyteorder MSBFIRST\n");

		// This read passes the path as a String rather than a File.
		ITINGrid grid = provider.readTinGrid(dir.resolve("big.flt").toString(), true, true, null, null, messages, null);
		// The lower row comes first: -1 turns into NaN, then 10.5, followed by the upper row 7.5,
		// 8.5.
		assertArrayEquals(new double[] {Double.NaN, 10.5, 7.5, 8.5}, values(grid));
		assertEquals(EsriAsciiGridMetaData.FileFormatType.BINARY_MSBFIRST, ((AsciiGridMetaData) grid.getTINMetaData()).getFileFormatType());
	}

	/** A header without a cell size is refused; a read cancelled (by a newer read of the map) gives no grid. */
	@Test
	void headerWithoutCellSizeIsRefusedAndACancelledReadGivesNoGrid() throws Exception
	{
		Path file = dir.resolve("bad.asc");
		// The header has no cellsize line.
		Files.writeString(file, "ncols 1\nnrows 1\nxllcorner 0\nyllcorner 0\n5\n");
		assertNull(provider.readTinMetadata(file.toFile(), null, messages));
		// The first status message has to name the missing 'cellsize' keyword; the message text is
		// the assertion's failure message.
		assertTrue(messages.get(0).getMessage().contains("'cellsize'"), messages.get(0).getMessage());
		// The cancel flag is already true, so even the valid grid gives null.
		assertNull(provider.readTinGrid(asc().toFile(), true, true, null, null, messages, new AtomicBoolean(true)));
	}

	private static void assertArrayEquals(double[] expected, double[] actual)
	{
		// A tolerance of 1E-6 absorbs float rounding, and JUnit counts NaN equal to NaN, so
		// missing points can be compared.
		org.junit.jupiter.api.Assertions.assertArrayEquals(expected, actual, 1E-6);
	}
}
