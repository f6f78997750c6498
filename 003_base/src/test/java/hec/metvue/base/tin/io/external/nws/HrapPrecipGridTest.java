/*
 * Converts a 2 x 2 HRAP precipitation grid into a regular TIN, checks the cell values and the
 * missing cell, then writes the TIN as a file and reads it back. TwoByTwo fills the base class
 * fields directly, so the conversion is tested without parsing a real file. Stored values are
 * hundredths of a millimetre, so each Z is the stored value divided by 100.
 */
package hec.metvue.base.tin.io.external.nws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.util.ChartConfig;

import java.nio.file.Path;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An HRAP precipitation grid (values in hundredths of mm) as a regular TIN, stored as a type 3 file. */
class HrapPrecipGridTest
{
	@TempDir
	Path dir;

	/** Stands in for a file reader: the 2 x 2 grid at the ABRFC origin, one cell missing. */
	private static final class TwoByTwo extends HrapPrecipGridFileBase
	{
		/**
		 * The override ignores its arguments and sets the grid's fields, as a real reader would
		 * after parsing a file.
		 */
		@Override
		public void readFile(String fileName, boolean readData, ChartConfig progressMonitor, AtomicBoolean cancelOperation)
		{
			// getLocation(true) maps this origin to ABRFC, as the test checks.
			setxOrigin(367);
			setyOrigin(263);
			setxSize(2);
			setySize(2);
			// The rows are indexed by row and then column: colRowToIdx(1, 0) gives the -1 cell,
			// which becomes Missing, and (1, 1) gives 50.
			setData(new double[][] {{254, -1}, {100, 50}});
			setBegDate(new Date(1577836800000L));
			setEndDate(new Date(1577840400000L));
			setInputUnits("mm");
			// The input and output units are the same, so the only scaling is the division by 100.
			setOutputUnits("mm");
			setTimeZoneUsedToRead(TimeZone.getTimeZone("UTC"));
			setDataType("PRECIP");
			setDataTypeCode(ITINMetaData.DATATYPECODE.UncalibratedRaderData);
		}

		@Override
		public String getDataOrigin()
		{
			return "test";
		}
	}

	@Test
	void gridBecomesARegularTinThatRoundTripsThroughATypeThreeFile() throws Exception
	{
		TwoByTwo grid = new TwoByTwo();
		grid.readFile("abrfc", true, null, null);
		assertEquals("ABRFC", grid.getLocation(true));
		String out = dir.resolve("hrap.tin").toString();
		// The path passed here becomes the TIN's storage object, which is why writeTINObject below
		// needs no file name.
		ITRNGrid tin = (ITRNGrid) grid.convertToTINGrid(out, false, TimeZone.getTimeZone("UTC"), null);
		// 254 hundredths of a millimetre is 2.54 mm.
		assertEquals(2.54, tin.getTinPoints().get(tin.colRowToIdx(0, 0)).getZ(), 1e-9);
		assertEquals(ITINPoint.POINTSTATUS.Missing, tin.getTinPoints().get(tin.colRowToIdx(1, 0)).getPointStatus());
		assertEquals(0.5, tin.getTinPoints().get(tin.colRowToIdx(1, 1)).getZ(), 1e-9);

		TinFileIO.writeTINObject(tin);
		ITINGrid read = TinFileIO.readTINObject(null, true, true, out, null, null, null);
		assertEquals(4, read.getTinPoints().size());
		// Column 0, row 1 holds 100, which is 1.0 mm after the scaling and the round trip through
		// the file.
		assertEquals(1.0, ((ITRNGrid) read).getTinPoints().get(((ITRNGrid) read).colRowToIdx(0, 1)).getZ(), 1e-6);
	}
}
