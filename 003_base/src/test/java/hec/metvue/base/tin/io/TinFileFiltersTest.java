/*
 * Writes small three-point TIN files through TinFileIO, each spanning given hours after a fixed
 * start, and runs them through TinFileFilters. Directory scans with temporal checks should drop
 * unreadable and overlapping files and report each problem and gap. Spatial checks should keep
 * only the files whose span matches the first. Window filters by start, intersection and union,
 * and a duration filter, should select the expected subsets.
 */
package hec.metvue.base.tin.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TinFileFiltersTest
{
	private static final long HOUR = 3_600_000L;
	/**
	 * A fixed instant in epoch milliseconds, so every span is exact whole or half hours after it.
	 */
	private static final long T0 = 1_600_000_000_000L;

	@TempDir
	Path dir;

	/** A three point TIN file covering the given hours after T0. */
	private String tin(String name, double begHour, double endHour) throws Exception
	{
		File f = dir.resolve(name).toFile();
		List<ITINPoint> pts = new ArrayList<>(Arrays.asList(new TINPoint(-95, 30, 1), new TINPoint(-94, 30, 2), new TINPoint(-94, 31, 3)));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(T0 + (long) (begHour * HOUR)));
		md.setImageEndTime(new Date(T0 + (long) (endHour * HOUR)));
		// The storage object path tells writeTINObject where to write the file.
		md.setStorageObject(f.getPath());
		grid.setTINMetaData(md);
		// The grid is triangulated before it is written.
		grid.triangulate(true, null, null);
		TinFileIO.writeTINObject(grid);
		return f.getPath();
	}

	private static List<String> names(List<ITimeSpanObject> entries)
	{
		List<String> ret = new ArrayList<>();
		for (ITimeSpanObject e : entries)
		{
			// Identifiers are path strings, so entries are compared by bare file name.
			ret.add(new File((String) e.getDataObjectIdentifier()).getName());
		}
		return ret;
	}

	@Test
	void temporalChecksDropOverlapsAndReportGaps() throws Exception
	{
		// Spans a 0-1, b 1-2 and d 3-4 just touch or leave a gap, while c (1.5-2.5) overlaps b.
		tin("a.tin", 0, 1);
		tin("b.tin", 1, 2);
		tin("c.tin", 1.5, 2.5);
		tin("d.tin", 3, 4);
		Files.write(dir.resolve("junk.tin"), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		List<StatusMessage> messages = new ArrayList<>();
		Map<String, Map<String, Long>> starts = new HashMap<>();
		// Scans the directory with the glob "*.tin"; the starts map is keyed by the canonical
		// directory path.
		List<ITimeSpanObject> kept = TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(dir.toString(), "*.tin", null, null,
				null, null, new HashMap<>(), starts, null, false, messages);
		assertEquals(Arrays.asList("a.tin", "b.tin", "d.tin"), names(kept));
		// junk.tin unreadable, c.tin overlapping b.tin, nothing from hour 2 to 3
		assertEquals(3, messages.size(), messages.toString());
		// One start is recorded for each of the three kept files.
		assertEquals(3, starts.get(dir.toFile().getCanonicalPath()).size());
	}

	@Test
	void spatialChecksKeepTheSpanOfTheFirstTin() throws Exception
	{
		// a and e share hour 0-1; b covers 1-2.
		List<String> files = Arrays.asList(tin("a.tin", 0, 1), tin("e.tin", 0, 1), tin("b.tin", 1, 2));
		List<StatusMessage> messages = new ArrayList<>();
		List<ITimeSpanObject> kept = TinFileFilters.getTinFilesUsingSuppliedFiltersSpatialChecks(files, null, null, new Date(), new Date(),
				null, null, true, messages);
		assertEquals(Arrays.asList("a.tin", "e.tin"), names(kept));
		// The single message is for b, whose span differs from a's.
		assertEquals(1, messages.size());
	}

	@Test
	void windowAndDurationFilters() throws Exception
	{
		List<String> files = Arrays.asList(tin("a.tin", 0, 1), tin("b.tin", 1, 2), tin("f.tin", 2, 4));
		// The same cache map is passed to all the window calls below.
		Map<String, TinFileInfo> cache = new HashMap<>();
		// The window runs from half an hour to two hours after T0.
		Date start = new Date(T0 + HOUR / 2);
		Date end = new Date(T0 + 2 * HOUR);
		// a starts before the window, so only b starts in it; b lies wholly in it; a and b overlap it
		assertEquals(Arrays.asList("b.tin"), names(TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(files, null,
				TimeSpanFilteringType.StartTime, start, end, cache, null, false, null)));
		assertEquals(Arrays.asList("b.tin"), names(TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(files, null,
				TimeSpanFilteringType.Intersection, start, end, cache, null, false, null)));
		// f starts exactly at the window end and is left out, so touching the end does not count
		// as overlap.
		assertEquals(Arrays.asList("a.tin", "b.tin"), names(TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(files, null,
				TimeSpanFilteringType.Union, start, end, cache, null, false, null)));
		// two hours long: only f
		assertEquals(Arrays.asList("f.tin"), names(TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(files, null, null, null,
				null, cache, 7200L, false, null)));
	}
}
