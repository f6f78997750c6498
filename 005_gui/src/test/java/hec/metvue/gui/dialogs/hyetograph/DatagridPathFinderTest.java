/*
 * Checks the search of a DSS file for grid pathnames that match a template between a start and an
 * end date. A test writes grid records under chosen pathnames and closes the file. It then
 * configures the finder with setCriteria, calls run and reads getMatches. Without a file, the same
 * calls must finish with no matches and no chosen path.
 */
package hec.metvue.gui.dialogs.hyetograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.io.GridContainer;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finding the grid records of a DSS file that fit the hyetograph panel's path template.
 */
public class DatagridPathFinderTest
{
	/**
	 * Stores an empty grid under the given pathname; only the pathname matters to the finder.
	 */
	private static void putGrid(HecDss dss, String path) throws Exception
	{
		GridContainer grid = new GridContainer();
		grid.fullName = path;
		dss.put(grid);
	}

	@Test
	void findsHourlyGridsOfTheDayAndSkipsTheRest(@TempDir Path dir) throws Exception
	{
		String file = new File(dir.toFile(), "grids.dss").getPath();
		HecDss dss = HecDss.open(file, false);
		putGrid(dss, "/SHG/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/RADAR/");
		// six hours long: not the one-hour step of the template
		putGrid(dss, "/SHG/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0600/RADAR/");
		// the next day: after the end date
		putGrid(dss, "/SHG/BASIN/PRECIP/02JAN2020:0100/02JAN2020:0200/RADAR/");
		// another F part
		putGrid(dss, "/SHG/BASIN/PRECIP/01JAN2020:0300/01JAN2020:0400/GAGE/");
		// Closes the file so the records are written before the finder opens it.
		dss.done();

		DatagridPathFinder finder = new DatagridPathFinder();
		// The literal SHG and RADAR parts must match as written. Of the four records, only the
		// one-hour RADAR record on the day fits.
		finder.setCriteria("/SHG/%BPART%/%CPART%/%NOMINALTIME%60/RADAR/", "01JAN2020", "01JAN2020", file);
		finder.run();
		List<String> found = finder.getMatches();
		assertEquals(1, found.size());
		assertTrue(found.get(0).contains("01JAN2020:0100/01JAN2020:0200/RADAR"));
	}

	@Test
	void withoutAFileNothingIsFoundOrChosen()
	{
		DatagridPathFinder finder = new DatagridPathFinder();
		finder.setCriteria("/SHG/%BPART%/%CPART%/%NOMINALTIME%60/RADAR/", null, null, "");
		finder.run();
		// With no matches, the path dialog call must return without a selection, leaving
		// getPathname null.
		finder.showGetPathDialog(true, 0);
		assertTrue(finder.getMatches().isEmpty());
		assertNull(finder.getPathname());
	}
}
