package hec.metvue.storms.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.util.UnitNames;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Area, centroid and main axis of a basin given as a one-degree square, lon -100..-99, lat
 * 30..31. On the sphere of radius 6378137 m that the Albers conversion works on, its area is
 * R^2 * (pi / 180) * (sin 31 - sin 30) = 4122.5 sq mi; it is longer north-south (69 mi) than
 * east-west (60 mi), so its axis of least inertia runs north-south.
 */
class BasinGeometryTest {

	@TempDir
	Path dir;

	/** A polygon shapefile holding one ring (no attribute file is needed for the geometry). */
	private IGeoData basin(double[][] ring) throws Exception {
		// Record content: shape type 4, bounding box 32, part count 4, point count 4, one part
		// index 4, then 16 per point; for the five-point square that is 48 + 80 = 128 bytes.
		int content = 4 + 32 + 4 + 4 + 4 + 16 * ring.length;
		// A 100-byte file header, then an 8-byte record header, then the content.
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + content);
		// File code and file length are big-endian, and the length counts 16-bit words: (100 + 8 +
		// 128) / 2 = 118.
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2);
		// Version and shape type (5, polygon) are little-endian.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		// Record number 1; content length is also in 16-bit words.
		b.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, content / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).position(108);
		// The record's bounding box is always the one-degree square, whatever ring is passed.
		b.putInt(5).putDouble(-100).putDouble(30).putDouble(-99).putDouble(31).putInt(1).putInt(ring.length).putInt(0);
		for (double[] p : ring) {
			b.putDouble(p[0]).putDouble(p[1]);
		}
		Path shp = dir.resolve("basin" + ring.length + ".shp");
		Files.write(shp, b.array());
		return GeoDataFactory.getGeoDataProcessor(shp.toString());
	}

	@Test
	void squareBasin() throws Exception {
		ICoordinateConversion albers = new AlbersConversion(-99.5, 30.5, 29.5, 45.5, UnitNames.MILE_NAME);
		BasinGeometry g = new BasinGeometry(basin(new double[][] { { -100, 30 }, { -100, 31 }, { -99, 31 }, { -99, 30 }, { -100, 30 } }),
				albers, null);
		assertEquals(4122.5, g.getAreaSqMiles(), 1);
		ILatLonPoint c = g.getCentroid().getLatLon(albers);
		assertEquals(-99.5, c.getLon(), 0.01);
		assertEquals(30.5, c.getLat(), 0.01);
		// north-south, counterclockwise from east, brought into 180..360
		assertEquals(270, g.getMinInertiaAxisAngleDegreesCC(), 0.5);
	}

	@Test
	void shapeWithoutAreaIsRejected() throws Exception {
		ICoordinateConversion albers = new AlbersConversion(-99.5, 30.5, 29.5, 45.5, UnitNames.MILE_NAME);
		// The ring goes out and straight back along one line, so it encloses no area.
		IGeoData line = basin(new double[][] { { -100, 30 }, { -99, 31 }, { -100, 30 } });
		assertThrows(IllegalArgumentException.class, () -> new BasinGeometry(line, albers, null));
	}
}
