/*
 * Builds one small triangulated TIN with rain-file metadata for the save tests to write and read
 * back. The shared GMT zone and one-hour window are kept as fields so tests can compare what they
 * read against them.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.UnitNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The TIN the save tests work on.
 */
final class TestTins
{
	static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/** 13 Sep 2020 12:26:40 GMT and one hour later. */
	static final Date BEG = new Date(1_600_000_000_000L), END = new Date(1_600_003_600_000L);

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private TestTins()
	{
	}

	/** The square -96..-94 x 30..32 (degrees) with z = lon + 100 millimetres, one hour long. */
	static ITINGrid plane() throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		// Four corners of the square plus its centre, so triangulation gives four triangles around
		// the middle point.
		for (double[] p : new double[][] {{-96, 30}, {-94, 30}, {-94, 32}, {-96, 32}, {-95, 31}})
		{
			// z is lon + 100, e.g. -96 gives 4, -94 gives 6 and the centre -95 gives 5, so values
			// rise only from west to east.
			pts.add(new TINPoint(p[0], p[1], p[0] + 100));
		}
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.MILLIMETER_NAME);
		md.setImageBegTime(BEG);
		md.setImageEndTime(END);
		md.setTimezoneOfDataEncoding(GMT);
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.MILLIMETER_NAME);
		grid.triangulate(true, null, null);
		return grid;
	}
}
