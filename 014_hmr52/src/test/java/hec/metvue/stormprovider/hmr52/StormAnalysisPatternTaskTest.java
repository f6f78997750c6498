package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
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

	@Test
	void searchFindsTheStormOverTheBasin() throws Exception {
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
			config.setShapefilePath(basin().getPath());
			config.setRunOption(StormAnalysisOptions.RunOption.pattern);
			config.setStormSizeOption(StormAnalysisOptions.PositionOption.explicit);
			config.setStormSizeArea(1000);
			config.setRunPattArea(-91, 35, -90, 36);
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
			StormCenterpoint best = found.get(0);
			assertTrue(best.position.getLon() > -91 && best.position.getLon() < -90);
			assertTrue(best.position.getLat() > 35 && best.position.getLat() < 36);
			assertEquals(0, Math.abs(Math.IEEEremainder(best.azimuth, 180)), 1e-9);
			assertEquals(1000, best.stormSize, 0);
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}
}
