/*
 * Writes a minimal shapefile pair by hand into a temporary directory: one square polygon in
 * basin.shp and its NAME attribute in basin.dbf. It then checks what GeoDataFactory reads back:
 * shapes, type, attribute, extent, identifier, and that repeat opens return the cached object
 * until GeoMapIO removes it. A second test checks that a file without a shapefile header gives
 * null.
 */
package hec.metvue.base.geo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.primitives.LatLonBox;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeoDataFactoryTest
{
	@TempDir
	Path dir;

	/** One polygon (a closed square of 5 points) in basin.shp, named in basin.dbf. */
	private Path writeShapefile() throws Exception
	{
		double[][] ring = {{-100, 30}, {-100, 31}, {-99, 31}, {-99, 30}, {-100, 30}};
		// Polygon record content is shape type, bounding box, part count, point count, one part
		// index, then 16 bytes per point: 4+32+4+4+4+80 = 128 bytes.
		int content = 4 + 32 + 4 + 4 + 4 + 16 * ring.length;
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + content);
		// File code and file length are big-endian, and the length is in 16-bit words: (100 + 8 +
		// 128) / 2 = 118.
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2);
		// Version and shape type are little-endian; type 5 is polygon.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		// Record number 1, and the content length in words is 128 / 2 = 64.
		b.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, content / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).position(108);
		// Bounding box as xmin, ymin, xmax, ymax; one part of five points, starting at point 0.
		b.putInt(5).putDouble(-100).putDouble(30).putDouble(-99).putDouble(31).putInt(1).putInt(ring.length).putInt(0);
		for (double[] p : ring)
		{
			b.putDouble(p[0]).putDouble(p[1]);
		}
		Path shp = dir.resolve("basin.shp");
		Files.write(shp, b.array());

		// A 32-byte dBase header, one 32-byte field descriptor, a terminator byte, and one record
		// of a deletion flag plus a 10-character field.
		ByteBuffer d = ByteBuffer.allocate(32 + 32 + 1 + 11).order(ByteOrder.LITTLE_ENDIAN);
		// Version 3, one record, header length 32 + 32 + 1 = 65, record length 1 + 10 = 11.
		d.put(0, (byte) 3).putInt(4, 1).putShort(8, (short) 65).putShort(10, (short) 11);
		d.position(32);
		d.put("NAME".getBytes(StandardCharsets.US_ASCII));
		// The field type 'C' goes at descriptor offset 11 and the width 10 at offset 16.
		d.put(43, (byte) 'C').put(48, (byte) 10);
		// 0x0D ends the field descriptors, and the blank at 65 marks the record as not deleted.
		d.put(64, (byte) 0x0D).put(65, (byte) ' ');
		d.position(66);
		// The value is padded to the field width; the read-back expects it trimmed to "Upper".
		d.put("Upper     ".getBytes(StandardCharsets.US_ASCII));
		Files.write(dir.resolve("basin.dbf"), d.array());
		return shp;
	}

	@Test
	void shapefileIsReadWithItsShapesAndAttributes() throws Exception
	{
		Path shp = writeShapefile();
		// the extension may be left off
		IGeoData geo = GeoDataFactory.getGeoDataProcessor(dir.resolve("basin").toString());
		assertEquals("basin", geo.getMapName());
		List<List<ILatLonPoint>> shapes = geo.getShapesLL(false);
		assertEquals(1, shapes.size());
		assertEquals(5, shapes.get(0).size());
		assertEquals(IGeoData.SHAPETYPE.polygon, geo.getShapeType(geo.getShapesRaw().get(0)));
		assertEquals("Upper", geo.getSegmentMetaData(geo.getShapesRaw().get(0)).get("NAME"));
		LatLonBox box = geo.getMapExtentsLL();
		// Expected extents come from the ring's corners: longitude -100 to -99, latitude 30 to 31.
		assertEquals(-100, box.min().getLon(), 1e-12);
		assertEquals(31, box.max().getLat(), 1e-12);
		assertEquals(shp.toString(), geo.getMapIdentifier());
		// opened again from the cache until it is removed from it
		org.junit.jupiter.api.Assertions.assertSame(geo, GeoDataFactory.getGeoDataProcessor(dir.resolve("basin").toString()));
		// Only after removal does the factory build a new object for the same path.
		GeoMapIO.removeMapFromCache(geo);
		org.junit.jupiter.api.Assertions.assertNotSame(geo, GeoDataFactory.getGeoDataProcessor(dir.resolve("basin").toString()));
	}

	@Test
	void fileThatIsNotAShapefileGivesNothing() throws Exception
	{
		Path other = dir.resolve("notes.shp");
		// 200 bytes with no shapefile file code.
		Files.write(other, new byte[200]);
		assertNull(GeoDataFactory.getGeoDataProcessor(other.toString()));
	}
}
