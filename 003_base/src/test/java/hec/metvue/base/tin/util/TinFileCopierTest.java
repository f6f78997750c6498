/*
 * Checks that TinFileCopier copies only the TIN files whose image time falls in the requested
 * window and keeps the headers it reads in a cache folder. Two real TINs with different times and
 * a text file that matches the name pattern are set up in the source folder.
 */
package hec.metvue.base.tin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Listing TIN files by name and time through the persistent cache, and copying them. */
class TinFileCopierTest
{
	@TempDir
	Path dir;

	/**
	 * Writes a three-point TIN whose image covers the hour starting at beginMs.
	 */
	private void writeTin(File f, long beginMs) throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		pts.add(new TINPoint(-95, 30, 1));
		pts.add(new TINPoint(-94, 30, 2));
		pts.add(new TINPoint(-94, 31, 3));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(beginMs));
		md.setImageEndTime(new Date(beginMs + 3600000L));
		md.setStorageObject(f.getPath());
		grid.setTINMetaData(md);
		grid.triangulate(true, null, null);
		TinFileIO.writeTINObject(grid);
	}

	@Test
	void onlyTinFilesInTheTimeWindowAreCopied() throws Exception
	{
		File src = Files.createDirectories(dir.resolve("src")).toFile();
		writeTin(new File(src, "a.tin"), 0L);
		// b.tin starts two hours in, after the window ends.
		writeTin(new File(src, "b.tin"), 7200000L);
		// This file matches the *.tin pattern but is not a TIN, so it must be skipped and must not
		// stop the copy.
		Files.writeString(src.toPath().resolve("notes.tin"), "not a TIN");
		File cache = dir.resolve("cache").toFile();
		String dest = dir.resolve("dest").toString();

		// The window is the first hour, in milliseconds since 1970.
		List<String> copied = TinFileCopier.copyTinFiles(cache.getPath(), src.getPath(), "*.tin", dest, new Date(0), new Date(3600000L), true,
				false, null, null);
		// Only a.tin qualifies: b.tin lies outside the window and notes.tin cannot be read as a
		// TIN.
		assertEquals(1, copied.size());
		assertTrue(copied.get(0).endsWith("a.tin"));
		// the headers read are kept in the cache folder
		assertEquals(1, cache.listFiles().length);
	}
}
