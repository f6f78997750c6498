/*
 * Tests that build a small DSS file before each test and check which record paths the selector
 * returns for a given mask, time window, filtering type and duration filter. writeStore fills a
 * fresh temporary file with five one-hour or two-hour grids. select builds a selector with GMT and
 * a fixed one-hour duration choice. It checks that every returned object names that file and hands
 * back the paths upper-cased. Each test then compares counts or exact paths against what the
 * grids' D and E parts allow.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.HrapInfo;
import hec.io.GridContainer;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.util.DssDataObject;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Selecting DSS paths by mask and by the time-span and duration filters of the read settings.
 */
class DssPathSelectorTest
{
	/**
	 * Used both to parse the window times and as the selector's zone, so a window such as 01:30 is
	 * compared with the D and E parts in the same zone.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/**
	 * JUnit gives each test its own directory, so each test sees only the five records written for
	 * it.
	 */
	@TempDir
	Path dir;

	/**
	 * Reassigned to a file that does not exist in the last test; writeStore sets it again before
	 * every test.
	 */
	private String file;

	/**
	 * Hourly precipitation grids ending 01:00, 02:00 and 03:00 on 1 Jan 2020, a 2-hour grid ending
	 * 03:00 and a temperature grid.
	 */
	@BeforeEach
	void writeStore() throws Exception
	{
		file = new File(dir.toFile(), "grids.dss").getPath();
		HecDss dss = HecDss.open(file, false);
		put(dss, "/HRAP/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/RADAR/");
		put(dss, "/HRAP/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/RADAR/");
		put(dss, "/HRAP/BASIN/PRECIP/01JAN2020:0200/01JAN2020:0300/RADAR/");
		// The only two-hour grid, from 01:00 to 03:00; the duration filter and the time filters
		// both rely on it.
		put(dss, "/HRAP/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0300/RADAR/");
		// Same times as the first grid but a different C part, so masks on PRECIP must leave it
		// out.
		put(dss, "/HRAP/BASIN/TEMP/01JAN2020:0000/01JAN2020:0100/RADAR/");
		// Ends the writer's use of the file before the selector reads it by its path.
		dss.done();
	}

	private static void put(HecDss dss, String path) throws Exception
	{
		HrapInfo info = new HrapInfo();
		info.setCellInfo(10, 20, 2, 1, 4762.5f);
		GridContainer container = new GridContainer();
		container.gridData = new GridData(new float[] { 1f, 2f }, info);
		container.fullName = path;
		dss.put(container);
	}

	private static Date time(String text) throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Without this the default zone would shift every parsed window against the GMT grid
		// times.
		format.setTimeZone(GMT);
		return format.parse(text);
	}

	private List<String> select(String mask, String start, String end, boolean timeFiltering, TimeSpanFilteringType type,
			boolean durationFiltering) throws Exception
	{
		// The duration choice is always one hour here, so durationFiltering alone decides whether
		// the two-hour grid is dropped.
		DssPathSelector selector = new DssPathSelector(mask, file, time(start), time(end), GMT, durationFiltering,
				DURATIONCHOICES.Hours, 1, timeFiltering, type);
		List<String> paths = new ArrayList<>();
		for (DssDataObject o : selector.selectPaths(true))
		{
			assertEquals(file, o.getDssFileName());
			// Upper-cased so the assertions do not depend on the case in which the selector
			// returns the path.
			paths.add(o.getDssPath().toUpperCase());
		}
		return paths;
	}

	@Test
	void maskSelectsMatchingParts() throws Exception
	{
		// Time filtering is off, so the window does not matter; the lower-case mask still finds
		// all four PRECIP grids, so parts match regardless of case.
		List<String> paths = select("/hrap/*/precip/*/*/*/", "2020-01-01 00:00", "2020-01-01 00:00", false, null, false);
		assertEquals(4, paths.size());
		assertTrue(paths.stream().allMatch(p -> p.contains("/PRECIP/")));
		// an empty part, as the forecast host's masks leave the date parts, matches any part
		assertEquals(4, select("/HRAP/BASIN/PRECIP///RADAR/", "2020-01-01 00:00", "2020-01-01 00:00", false, null, false).size());
	}

	/**
	 * Window 01:30 to 03:00: the grid starting 02:00 starts in it; the one from 01:00 to 03:00
	 * overlaps it; the one from 00:00 to 01:00 does neither.
	 */
	@Test
	void timeSpanFilteringTypes() throws Exception
	{
		// The C part leaves out the TEMP grid, so at most four grids are candidates.
		String mask = "/*/*/PRECIP/*/*/*/";
		// With StartTime, only the grid starting at 02:00 begins inside 01:30 to 03:00; the others
		// start at 00:00 or 01:00.
		assertEquals(List.of("/HRAP/BASIN/PRECIP/01JAN2020:0200/01JAN2020:0300/RADAR/"),
				select(mask, "2020-01-01 01:30", "2020-01-01 03:00", true, TimeSpanFilteringType.StartTime, false));
		assertEquals(1, select(mask, "2020-01-01 01:30", "2020-01-01 03:00", true, TimeSpanFilteringType.Intersection, false).size());
		// Union keeps the three grids that reach past 01:30, and drops only the one ending at
		// 01:00.
		assertEquals(3, select(mask, "2020-01-01 01:30", "2020-01-01 03:00", true, TimeSpanFilteringType.Union, false).size());
		// only the 2-hour grid fails a 1-hour duration filter
		assertEquals(3, select(mask, "2020-01-01 00:00", "2020-01-01 00:00", false, null, true).size());
	}

	@Test
	void filterThatKeepsNothingAndMissingFileGiveNoPaths() throws Exception
	{
		// The June 2021 window lies long after every grid's end, so Union keeps none of the five.
		assertTrue(select("/*/*/*/*/*/*/", "2021-06-01 00:00", "2021-06-02 00:00", true, TimeSpanFilteringType.Union, false).isEmpty());
		// The selector gives an empty list, not an exception, for a file that was never written.
		file = new File(dir.toFile(), "absent.dss").getPath();
		assertTrue(select("/*/*/*/*/*/*/", "2020-01-01 00:00", "2020-01-01 00:00", false, null, false).isEmpty());
	}
}
