/*
 * Stores a config's XML in the metadata of an ellipse grid built by Hmr52StormAnalyzer, reads it
 * back through StormGenerator.createStormAnalysisOptions and checks that the text matches. It then
 * stores malformed XML and checks that the call returns null and adds one message to the error
 * list. The user's preference entry is saved first and restored afterwards.
 */
package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitNames;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * The storm settings kept as XML in an HMR52 grid's metadata and read back from it.
 */
class StormGeneratorTest {

	@Test
	void settingsComeBackFromTheGrid() throws Exception {
		// reading the settings back keeps them as the last used ones: the user's own are restored
		Preferences prefs = Preferences.userNodeForPackage(StormAnalysisConfig.class);
		String saved = prefs.get(StormAnalysisConfig.PREF_KEY, null);
		try {
			Hmr52StormAnalyzer analyzer = new Hmr52StormAnalyzer(null, null, false,
					new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.MILE_NAME), false, false);
			EllipticalGrid grid = analyzer.buildEllipseTinGrid(8, false, new LatLonPoint(-90, 35));
			TinEllipseMetaDataHMR52 md = (TinEllipseMetaDataHMR52) grid.getTINMetaData();
			StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
			config.setRunOption(StormAnalysisOptions.RunOption.pattern);
			config.setStormSizeArea(450);
			md.setConfigInfo(config.getConfigDataAsString(false));

			// The same error list is passed to both calls, so it must still be empty after the
			// good read for the later count of one to hold.
			List<StatusMessage> errors = new ArrayList<>();
			StormAnalysisConfig back = new StormGenerator().createStormAnalysisOptions(null, grid, false, false,
					TimeZone.getTimeZone("UTC"), true, errors, null);
			assertTrue(errors.isEmpty());
			assertEquals(config.getConfigDataAsString(false), back.getConfigDataAsString(false));

			// Text that is not well-formed XML makes the read fail: the result is null and the
			// failure is reported through the list rather than thrown.
			md.setConfigInfo("<unclosed");
			assertNull(new StormGenerator().createStormAnalysisOptions(null, grid, false, false,
					TimeZone.getTimeZone("UTC"), true, errors, null));
			assertEquals(1, errors.size());
		} finally {
			if (saved == null) {
				prefs.remove(StormAnalysisConfig.PREF_KEY);
			} else {
				prefs.put(StormAnalysisConfig.PREF_KEY, saved);
			}
		}
	}
}
