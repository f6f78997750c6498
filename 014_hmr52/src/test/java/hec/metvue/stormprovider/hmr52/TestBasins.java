/*
 * Writes a one-record polygon shapefile for a basin one degree square, switching byte order field
 * by field as the writes require.
 */
package hec.metvue.stormprovider.hmr52;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Basin shapefiles for the storm tests.
 */
final class TestBasins {

	private TestBasins() {
	}

	/** A square basin, lon -91..-90, lat 35..36, as a polygon shapefile in the folder. */
	static File square(File dir) throws Exception {
		double[][] ring = { { -91, 35 }, { -91, 36 }, { -90, 36 }, { -90, 35 }, { -91, 35 } };
		// Record content for the five-point ring, whose last point repeats the first to close it:
		// 4 + 32 + 4 + 4 + 4 + 80 = 128 bytes, giving a 236-byte file with the 100-byte header and
		// 8-byte record header.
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
}
