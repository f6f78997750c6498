package hec.heclib.dss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.grid.GridData;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;
import hec.io.GridContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Records put to a DSS file are got back by pathname from a reopened file.
 */
class HecDssTest
{
	@TempDir
	Path dir;

	@Test
	void gridAndTimeSeriesRoundTripByPathname() throws IOException
	{
		String file = new File(dir.toFile(), "a.dss").getPath();
		assertThrows(IOException.class, () -> HecDss.open(file, true));

		HrapInfo info = new HrapInfo();
		info.setCellInfo(10, 20, 2, 2, 4762.5f);
		GridContainer grid = new GridContainer();
		grid.gridData = new GridData(new float[] {1f, 2f, 3f, 4f}, info);
		grid.fullName = "/HRAP/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/RADAR/";
		// hourly values at 01:00 and 02:00 of 1 Jan 2020, 01:00 being 26297340 minutes after 1970
		TimeSeriesContainer ts = new TimeSeriesContainer();
		ts.fullName = "/B/GAGE1/PRECIP/01JAN2020/1HOUR/OBS/";
		ts.times = new int[] {26297340, 26297400};
		ts.values = new double[] {0.5, 0.25};
		HecDss dss = HecDss.open(file, false);
		dss.put(grid);
		dss.put(ts);
		dss.done();

		HecDss read = HecDss.open(file, true);
		GridContainer g = (GridContainer) read.get(" /hrap/basin/precip/01jan2020:0000/01jan2020:0100/radar/");
		assertTrue(g.getGridInfo() instanceof HrapInfo);
		assertEquals(3f, g.getGridData().getValueAt(10, 21));
		assertEquals(-Float.MAX_VALUE, g.getGridData().getValueAt(12, 21));
		// a time series is found under any D part and cut to the time window
		TimeSeriesContainer t = (TimeSeriesContainer) read.get("/B/GAGE1/PRECIP//1HOUR/OBS/", "01Jan2020 0130",
				"01Jan2020 0200");
		assertArrayEquals(new double[] {0.25}, t.values);
		assertEquals("01Jan2020 0200", new HecTime(t.times[0], 1).dateAndTime(0));
		assertNull(read.get("/B/GAGE2/PRECIP//1HOUR/OBS/"));
		read.done();
	}
}
