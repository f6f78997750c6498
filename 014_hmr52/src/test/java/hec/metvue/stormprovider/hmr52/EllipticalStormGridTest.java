/*
 * Runs a once-only analysis over the square test basin with the rotation depth adjustment switched
 * on, then turns the resulting grid 80 degrees with a TinEditor while the HMR52 provider is
 * selected. It then checks that the sum of the ellipse values drops by the orientation factor.
 * Both the stored preference entry and java.io.tmpdir are changed for the run and put back in the
 * finally block.
 */
package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.RotationUnits;
import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.util.util.TinProviderRegistry;

import java.io.File;
import java.util.Date;
import java.util.prefs.Preferences;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A storm made once over a basin, then turned on the map: with the recompute switched on, the
 * storm's depths follow its new orientation.
 */
class EllipticalStormGridTest {

	@TempDir
	File dir;

	/**
	 * Adds up every ellipse value held in the grid's metadata; the cast assumes the grid carries
	 * HMR52 metadata, so any other metadata type throws ClassCastException.
	 */
	private static double total(EllipticalGrid grid) {
		double sum = 0;
		for (double v : ((TinEllipseMetaDataHMR52) grid.getTINMetaData()).getEllipseValues()) {
			sum += v;
		}
		return sum;
	}

	@Test
	void turnedStormIsRecomputed() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(StormAnalysisConfig.class);
		// Null when the user has no entry yet, which tells the finally block to remove the key
		// rather than write a value back.
		String saved = prefs.get(StormAnalysisConfig.PREF_KEY, null);
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
			config.setShapefilePath(TestBasins.square(dir).getPath());
			config.setRunOption(StormAnalysisOptions.RunOption.once);
			config.setOutputPmpStartDate(new Date(1_577_836_800_000L));
			config.setStormSizeOption(StormAnalysisOptions.PositionOption.explicit);
			config.setStormSizeArea(1000);
			config.setRunOnceAdjDepthForRotation(true);
			EllipticalGrid grid = new StormGenerator().runAnalysis(null, config, null);
			assertNotNull(grid);
			double before = total(grid);
			assertTrue(before > 0);

			StormAnalysisProvider provider = null;
			// If more than one registered provider is a StormAnalysisProvider, the last one found
			// is used.
			for (IStormAnalysisProvider p : TinProviderRegistry.getStormAnalysisProviders()) {
				if (p instanceof StormAnalysisProvider) {
					provider = (StormAnalysisProvider) p;
				}
			}
			assertNotNull(provider);
			provider.setSelected(true);
			TinEditor editor = new TinEditor(grid);
			TinEllipseMetaDataHMR52 md = (TinEllipseMetaDataHMR52) grid.getTINMetaData();
			// Turns the grid 80 degrees about its own storm center; the expected total is then the
			// first total times 1 - 105/2700, about 0.9611, checked to within 0.1 percent of the
			// first total.
			editor.rotateTinOnXYPlane(md.getCenterpointInStorageUnits().getX(), md.getCenterpointInStorageUnits().getY(), 80,
					RotationUnits.degrees, md.getStorageToLLConverter());
			// The storm first lay along the basin's north-south axis, as the (placeholder) preferred
			// orientation; 80 degrees off it (beyond the 65 degree cap) a 1000 sq mi storm keeps
			// 1 - 0.15 * (1000 - 300) / 2700 of its depth.
			assertEquals(before * (1 - 0.15 * 700 / 2700), total(grid), before * 1e-3);
			provider.setSelected(false);
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
			if (saved == null) {
				prefs.remove(StormAnalysisConfig.PREF_KEY);
			} else {
				prefs.put(StormAnalysisConfig.PREF_KEY, saved);
			}
		}
	}
}
