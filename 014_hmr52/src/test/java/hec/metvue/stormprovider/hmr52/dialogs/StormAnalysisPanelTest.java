/*
 * Builds storm analysis panels from a StormAnalysisConfig and checks two things. Validation
 * reports one error for an explicit storm size of 5 and none for 450. updateStormOptions then
 * writes the panel's values back into that same config. The settings compared are the shapefile
 * path, the storm area, the output start time and a saved pattern area.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.stormprovider.hmr52.StormAnalysisConfig;
import hec.metvue.stormprovider.hmr52.StormAnalysisOptions.PositionOption;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The storm analysis settings panel: checks the settings it shows and hands them back.
 */
class StormAnalysisPanelTest {

	/**
	 * JUnit gives each test a new temporary directory, so the shapefile made there belongs to that
	 * test alone.
	 */
	@TempDir
	File dir;

	@Test
	void settingsAreCheckedAndHandedBack() throws Exception {
		File basin = new File(dir, "basin.shp");
		// Creates the file on disk, so the configured shapefile path names a real file.
		basin.createNewFile();
		StormAnalysisConfig config = new StormAnalysisConfig();
		config.setShapefilePath(basin.getPath());
		config.setOutputPmpStartDate(new Date(1_577_836_800_000L));
		config.setStormSizeOption(PositionOption.explicit);
		config.setStormSizeArea(5);

		List<StatusMessage> errors = new ArrayList<>();
		assertFalse(new StormAnalysisPanel(config, null, true, TimeZone.getTimeZone("UTC")).validateOptions(errors));
		// storms under 10 sq mi are refused
		assertEquals(1, errors.size());

		config.setStormSizeArea(450);
		StormAnalysisPanel panel = new StormAnalysisPanel(config, null, true, TimeZone.getTimeZone("UTC"));
		errors.clear();
		assertTrue(panel.validateOptions(errors));
		// Writes the panel's settings back into the config object it was built from, so the checks
		// below read them from that config.
		panel.updateStormOptions();
		assertEquals(basin.getPath(), config.getShapefilePath());
		assertEquals(450, config.getStormSizeArea(), 0);
		assertEquals(1_577_836_800_000L, config.getOutputPmpStartDate().getTime());
	}

	@Test
	void savedPatternAreaIsShownAndSavedAgain() {
		StormAnalysisConfig config = new StormAnalysisConfig();
		// The arguments run min longitude, min latitude, max longitude, max latitude, matching the
		// getters checked below.
		config.setRunPattArea(-97, 29, -93, 33);
		new StormAnalysisPanel(config, null, true, TimeZone.getTimeZone("UTC")).updateStormOptions();
		assertEquals(-97, config.getRunPattMinLongitude(), 0);
		assertEquals(29, config.getRunPattMinLatitude(), 0);
		assertEquals(-93, config.getRunPattMaxLongitude(), 0);
		assertEquals(33, config.getRunPattMaxLatitude(), 0);
	}
}
