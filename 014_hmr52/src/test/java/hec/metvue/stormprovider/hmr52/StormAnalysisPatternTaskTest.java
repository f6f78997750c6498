package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pattern search: storm centers and orientations tried over a basin (56 by 69 mi). A 1000 sq
 * mi storm catches the most rain lying inside the basin and along the preferred orientation
 * (north-south in the placeholder tables), where it loses no depth to the orientation reduction.
 */
class StormAnalysisPatternTaskTest {

	@TempDir
	File dir;

	@Test
	void searchFindsTheStormOverTheBasin() throws Exception {
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
			config.setShapefilePath(TestBasins.square(dir).getPath());
			config.setRunOption(StormAnalysisOptions.RunOption.pattern);
			config.setStormSizeOption(StormAnalysisOptions.PositionOption.explicit);
			config.setStormSizeArea(1000);
			// The search area is the same square as the basin.
			config.setRunPattArea(-91, 35, -90, 36);
			// Trials start 30 apart and 90 degrees apart and are narrowed until 15 and 45; coarse
			// steps keep the search short.
			config.setRunPattDistBetweenTrials(30);
			config.setRunPattDistReqPrecision(15);
			config.setRunPattRotationBetweenTrials(90);
			config.setRunPattRotationReqPrecision(45);
			config.setRunPattCpuCoresToUtilize(1);
			StormAnalysisPatternTask task = new StormAnalysisPatternTask(config,
					new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.MILE_NAME), Logger.getLogger("pattern"));
			task.run();
			List<StormCenterpoint> found = task.getFinalResults();
			assertFalse(found.isEmpty());
			// The first result is taken as the best.
			StormCenterpoint best = found.get(0);
			assertTrue(best.position.getLon() > -91 && best.position.getLon() < -90);
			assertTrue(best.position.getLat() > 35 && best.position.getLat() < 36);
			// IEEEremainder by 180 is 0 for 0, 180, 360 and so on, so any north-south azimuth
			// passes.
			assertEquals(0, Math.abs(Math.IEEEremainder(best.azimuth, 180)), 1e-9);
			assertEquals(1000, best.stormSize, 0);
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}
}
