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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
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

	/** A square basin, lon -91..-90, lat 35..36, as a polygon shapefile. */
	private File basin() throws Exception {
		double[][] ring = { { -91, 35 }, { -91, 36 }, { -90, 36 }, { -90, 35 }, { -91, 35 } };
		int content = 4 + 32 + 4 + 4 + 4 + 16 * ring.length;
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + content);
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		b.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, content / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).position(108);
		b.putInt(5).putDouble(-91).putDouble(35).putDouble(-90).putDouble(36).putInt(1).putInt(ring.length).putInt(0);
		for (double[] p : ring) {
			b.putDouble(p[0]).putDouble(p[1]);
		}
		File shp = new File(dir, "basin.shp");
		Files.write(shp.toPath(), b.array());
		return shp;
	}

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
		String saved = prefs.get(StormAnalysisConfig.PREF_KEY, null);
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
			config.setShapefilePath(basin().getPath());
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
			for (IStormAnalysisProvider p : TinProviderRegistry.getStormAnalysisProviders()) {
				if (p instanceof StormAnalysisProvider) {
					provider = (StormAnalysisProvider) p;
				}
			}
			assertNotNull(provider);
			provider.setSelected(true);
			TinEditor editor = new TinEditor(grid);
			TinEllipseMetaDataHMR52 md = (TinEllipseMetaDataHMR52) grid.getTINMetaData();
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
