/*
 * Builds sample output names for disaggregated images from a filename pattern and the original TIN
 * path. One test checks a full expansion and the other a pattern with an unknown token.
 */
package hec.metvue.gui.dialogs.deagg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The names the disaggregated images are written under, built from the filename pattern.
 */
public class DisaggregateTinPanelTest
{
	private static Date date(int day, int hour)
	{
		// Gives a January 2020 date at the given day and hour, minute zero, in the default time
		// zone.
		return new GregorianCalendar(2020, Calendar.JANUARY, day, hour, 0).getTime();
	}

	@Test
	void eachImageIsNamedFromTheOriginalTinItsTimesAndItsNumber(@TempDir Path dir)
	{
		DisaggregateTinPanel panel = new DisaggregateTinPanel();
		panel.jTextFieldOriginalTin.setText(new File(dir.toFile(), "storm.tin").getPath());
		panel.jTextFieldFilenamePattern.setText("%p%%b%_%s:yyyyMMddHH%-%HH%_%nnn%.%e%");
		StringBuilder name = new StringBuilder();
		// Traced from the expected name: %p% gives the folder with its separator and %b% gives
		// storm. %s:yyyyMMddHH% formats the start as 2020010106 and %HH% gives 18, the end's hour.
		// %nnn% pads 7 to 007, and %e% gives tin.
		assertTrue(panel.getSamplePattern(date(1, 6), date(2, 18), 7, name));
		assertEquals(dir.toFile().getAbsolutePath() + File.separator + "storm_2020010106-18_007.tin", name.toString());
	}

	@Test
	void aBadDatePatternMarksThatPartInvalid(@TempDir Path dir)
	{
		DisaggregateTinPanel panel = new DisaggregateTinPanel();
		panel.jTextFieldOriginalTin.setText(new File(dir.toFile(), "storm.tin").getPath());
		panel.jTextFieldFilenamePattern.setText("%b%_%qq%.%e%");
		StringBuilder name = new StringBuilder();
		// An unknown token makes the call return false, yet the rest of the name is still built,
		// with #invalid# in the token's place.
		assertFalse(panel.getSamplePattern(date(1, 6), date(2, 18), 1, name));
		assertEquals("storm_#invalid#.tin", name.toString());
	}
}
