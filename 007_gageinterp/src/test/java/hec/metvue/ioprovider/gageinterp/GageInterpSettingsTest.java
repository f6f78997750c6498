/*
 * Tests that GageInterpSettings keeps gage deletions and the range extrapolation distance in its
 * control file, using a control file written to a temporary folder, and that a missing control
 * file gives a null gage TIN together with error messages.
 */
package hec.metvue.ioprovider.gageinterp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.StatusMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GageInterpSettingsTest
{
	@TempDir
	Path dir;

	/**
	 * Writes a control file with a time step, a time zone, start and stop times, an output file
	 * pattern and three GAGE lines, then points new settings at it.
	 */
	private GageInterpSettings settings() throws Exception
	{
		Path control = dir.resolve("storm.ctl");
		Files.writeString(control, "TIMESTEP 60\nTIMEZONE UTC\nSTART 01JAN2020,000000\nSTOP 01JAN2020,020000\n"
				+ "OUTPUT FILE tin_{yyyyMMddHHmm}.tin\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");
		GageInterpSettings settings = new GageInterpSettings(null, "GageInterp");
		settings.setControlFile(control.toString());
		return settings;
	}

	@Test
	void deletedGageAndRangeDistanceAreKeptInControlFile() throws Exception
	{
		GageInterpSettings settings = settings();
		List<StatusMessage> msgs = new ArrayList<>();
		ITINGrid tin = settings.getControlFileGageTin(msgs);
		assertEquals(3, tin.getTinPoints().size(), msgs.toString());
		// With no RANGE line in the control file, the range extrapolation value reads as negative
		// infinity.
		assertEquals(Float.NEGATIVE_INFINITY, settings.getRangeExtrapolationValue());

		// Index 1 is the second GAGE line (G1), and the TIN read just before shows the deletion
		// too.
		assertTrue(settings.deleteGage(1, msgs), msgs.toString());
		assertTrue(tin.getTinPoints().get(1).isDeleted());
		// a second settings reads the gage deleted from the control file
		GageInterpSettings reread = new GageInterpSettings(null, settings);
		assertTrue(reread.getControlFileGageTin(msgs).getTinPoints().get(1).isDeleted());
		// Only the deleted index is marked; index 0 stays active.
		assertFalse(reread.getControlFileGageTin(msgs).getTinPoints().get(0).isDeleted());

		assertTrue(settings.undeleteGage(1, msgs), msgs.toString());
		assertFalse(settings.getControlFileGageTin(msgs).getTinPoints().get(1).isDeleted());
		// Undeleting removes the DELETE text from the control file.
		assertFalse(Files.readString(dir.resolve("storm.ctl")).contains("DELETE"));

		assertTrue(settings.changeRangeExtrapolationDistance(2500, msgs));
		assertTrue(settings.changeRangeExtrapolationDistance(4000, msgs));
		assertEquals(4000, settings.getRangeExtrapolationValue());
		// Splitting on "RANGE" and subtracting one counts its occurrences; a file ending "RANGE
		// 4000\n" gives two pieces, so one RANGE. The second change therefore replaced the first.
		assertEquals(1, Files.readString(dir.resolve("storm.ctl")).split("RANGE").length - 1);
	}

	@Test
	void gageTinOfMissingControlFileIsNullWithErrors() throws Exception
	{
		GageInterpSettings settings = new GageInterpSettings(null, "GageInterp");
		settings.setControlFile(dir.resolve("none.ctl").toString());
		List<StatusMessage> msgs = new ArrayList<>();
		assertNull(settings.getControlFileGageTin(msgs));
		assertFalse(settings.deleteGage(0, msgs));
		// The two failed calls leave two errors in all.
		assertEquals(2, StatusMessage.getErrorCount(msgs));
	}
}
