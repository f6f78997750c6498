/*
 * Tests that write a five-point TIN through the file provider and then read it back. The name
 * comes from the write settings' pattern, and the file is found again by a dynamic search of the
 * temporary directory filtered on start time. The read-back is compared with the written grid
 * point by point, along with its end time and provider class. Further tests check that a window
 * before the TIN finds nothing, that a non-TIN file with the same extension reads as null, and
 * that the projection settings survive a save to a throwaway preferences node.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writing a TIN through the File provider under the name its write settings give, finding it again
 * with the read settings and reading it back.
 */
class GenericFileTinProviderTest
{
	/**
	 * The zone in which the file name pattern formats the end time.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/** 13 Sep 2020 12:26:40 GMT and one hour later. */
	private static final Date BEG = new Date(1_600_000_000_000L), END = new Date(1_600_003_600_000L);

	/**
	 * This is also the search location of the read settings, so a search finds only the files
	 * written by the same test.
	 */
	@TempDir
	Path dir;

	/** A square of four points around its centre, in millimetres. */
	private static ITINGrid square() throws Exception
	{
		// Four corners and the centre, with z values 1 to 5 in that order; the read-back loop
		// expects z = i + 1 at index i.
		List<ITINPoint> pts = new ArrayList<>();
		pts.add(new TINPoint(-95.0, 30.0, 1.0));
		pts.add(new TINPoint(-94.0, 30.0, 2.0));
		pts.add(new TINPoint(-94.0, 31.0, 3.0));
		pts.add(new TINPoint(-95.0, 31.0, 4.0));
		pts.add(new TINPoint(-94.5, 30.5, 5.0));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.MILLIMETER_NAME);
		md.setImageBegTime(BEG);
		md.setImageEndTime(END);
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.MILLIMETER_NAME);
		// Triangulated before it is returned, so the grid written to file carries its triangles.
		grid.triangulate(true, null, null);
		return grid;
	}

	private GenericFileProviderReadSettings dynamicSelection(Date start, Date end)
	{
		GenericFileProviderReadSettings read = new GenericFileProviderReadSettings(null, "File");
		// A dynamic selection searches the location with the mask each time, instead of using a
		// fixed list of files.
		read.setSelectionType(TINSELECTIONTYPE.DYNAMIC);
		read.setSearchLocation(dir.toString());
		read.setSelectionMask("*.rf");
		read.setEnableTimeFiltering(true);
		read.setTimeSpanFilteringType(TimeSpanFilteringType.StartTime);
		// Absolute dates make the window exactly start to end, and not relative to the time the
		// test runs.
		read.setIsBegDateRelative(false);
		read.setIsEndDateRelative(false);
		read.setAbsoluteBegDate(start);
		read.setAbsoluteEndDate(end);
		return read;
	}

	@Test
	void tinWrittenUnderItsPatternNameIsFoundAndReadBack() throws Exception
	{
		// the program loads the registered providers at start
		TinProviderRegistry.Initialize();
		ITINProvider provider = TinProviderRegistry.getIOProvider(GenericFileTinProvider.class);
		GenericFileWriteSettings write = (GenericFileWriteSettings) provider.getTinProviderWriteSettings(null);
		// %e formats the end time: END is 13:26:40 GMT on 13 Sep 2020, so yyyyMMdd_HHmm gives
		// 20200913_1326, as checked below.
		write.setAggregateTINFilePattern(dir + File.separator + "%e:yyyyMMdd_HHmm%.rf");
		// The storage object is the full path string built from the pattern under the temporary
		// directory.
		Object storage = write.getAggregateTinStorageObject(null, BEG, END, 0, GMT);
		assertEquals(new File(dir.toFile(), "20200913_1326.rf").getPath(), storage);

		ITINGrid written = square();
		// the save dialogs offer the provider for any TIN
		assertEquals("TIN", provider.canWriteWithDialog(written, null, null, null).get(0).getKey());
		List<StatusMessage> messages = new ArrayList<>();
		// The message list is the assertion message, so a failed write shows its reasons.
		assertTrue(provider.writeTinGrid(write, written, storage, null, messages), messages.toString());

		// The file's start time BEG lies within BEG to END, so the StartTime filter keeps it, and
		// it is the only *.rf file present.
		List<? extends Object> found = dynamicSelection(BEG, END).updateSelectedTinObjectListForDate(null);
		assertEquals(List.of(storage), found);
		ITINGrid read = provider.readTinGrid(found.get(0), true, true, null, null, messages, null);
		assertEquals(5, read.getTinPoints().size());
		for (int i = 0; i < 5; i++)
		{
			assertEquals(written.getTinPoints().get(i).getLon(), read.getTinPoints().get(i).getLon(), 1e-9);
			assertEquals(written.getTinPoints().get(i).getLat(), read.getTinPoints().get(i).getLat(), 1e-9);
			assertEquals(i + 1.0, read.getTinPoints().get(i).getZ(), 1e-9);
		}
		// The end time comes back through the metadata read alone, without reading the grid.
		assertEquals(END, provider.readTinMetadata(storage, null, messages).getImageEndTime());
		assertEquals(GenericFileTinProvider.class, read.getTINMetaData().getTINProviderClass());
	}

	/**
	 * A window that ends before the TIN begins keeps no file; a file that is not a TIN is not read
	 * by this provider.
	 */
	@Test
	void timeSpanThatKeepsNothingAndOtherFiles() throws Exception
	{
		File file = new File(dir.toFile(), "square.rf");
		ITINProvider provider = new GenericFileTinProvider();
		// With null write settings the grid goes straight to the given file.
		assertTrue(provider.writeTinGrid(null, square(), file, null, new ArrayList<>()));
		// A window from two hours to one hour before BEG does not contain the file's start, so the
		// search keeps nothing.
		assertTrue(dynamicSelection(new Date(BEG.getTime() - 7_200_000L), new Date(BEG.getTime() - 3_600_000L))
				.updateSelectedTinObjectListForDate(null).isEmpty());

		File text = new File(dir.toFile(), "notes.rf");
		// This file matches the *.rf mask but has no TIN content; the provider returns null for it
		// and does not throw.
		java.nio.file.Files.writeString(text.toPath(), "no TIN here");
		assertEquals(null, provider.readTinGrid(text.getPath(), true, true, null, null, new ArrayList<>(), null));
	}

	/** The half-cell offset is kept apart from the file name pattern when the settings are saved. */
	@Test
	void halfCellOffsetIsSavedWithThePattern() throws Exception
	{
		// A random node name keeps runs apart; the node is removed in the finally block, even when
		// an assertion fails.
		Preferences node = Preferences.userRoot().node("metvue-test-" + UUID.randomUUID());
		try
		{
			GenericFileProjectionSettings settings = new GenericFileProjectionSettings(node, "File");
			settings.setUseHalfCellOffset(true);
			settings.setTinFilePattern("%e:yyyyMMdd%.rf");
			settings.saveSettings();
			// A fresh instance on the same node reads what saveSettings stored, so this checks the
			// stored form, not the object in memory.
			GenericFileProjectionSettings read = new GenericFileProjectionSettings(node, "File");
			assertTrue(read.isUseHalfCellOffset());
			assertEquals("%e:yyyyMMdd%.rf", read.getTinFilePattern());
		}
		finally
		{
			node.removeNode();
		}
	}
}
