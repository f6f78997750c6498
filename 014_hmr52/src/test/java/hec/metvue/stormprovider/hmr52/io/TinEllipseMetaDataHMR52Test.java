/*
 * Builds an HMR52 ellipse header with two isohyets, values at two times, one DAD curve, a storm
 * size, config text and one pattern result, writes it to a file, and reads it into a fresh object
 * to compare fields. A second test overwrites single ints in the written file. It checks that the
 * reader refuses a lower sub-version and a foreign leading value, each with the exact message
 * shown.
 */
package hec.metvue.stormprovider.hmr52.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.stormprovider.hmr52.StormCenterpoint;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.util.primitives.LatLonPoint;

import java.io.File;
import java.util.Collections;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ucar.unidata.io.RandomAccessFile;

/**
 * The HMR52 storm header: written as sub-version 104 and read back; older sub-versions are
 * refused.
 */
class TinEllipseMetaDataHMR52Test {

	@TempDir
	File dir;

	private File write() throws Exception {
		TinEllipseMetaDataHMR52 md = new TinEllipseMetaDataHMR52(1, new LatLonPoint(-95, 35));
		md.setEllipseArea(new double[] { 10, 25 });
		md.setEllipseTags(new Object[] { Isohyet.A, Isohyet.B });
		md.setPointsPerEllipse(new int[] { 8, 8 });
		// Two times, 0 and one hour, each with one value; the round-trip test only checks that the
		// values read back sum to 2 + 1 = 3.
		md.setEllipseValuesDiscrete(new long[] { 0, 3600000L }, new double[][] { { 2.0 }, { 1.0 } });
		md.setTimezoneOfDataEncoding(TimeZone.getTimeZone("UTC"));
		TreeMap<Double, Double> curve = new TreeMap<>();
		curve.put(10.0, 20.5);
		TreeMap<Long, TreeMap<Double, Double>> curves = new TreeMap<>();
		curves.put(6 * 3600000L, curve);
		md.setDADCurves(curves);
		md.setStormSize(450);
		md.setConfigInfo("<StormAnalysisConfig />");
		md.setRunPatternResults(Collections.singletonList(new StormCenterpoint(new LatLonPoint(-94, 36), 200, 1234, 450)));
		// Validating before the write separates a bad setup from a bad round trip; the copy read
		// back is validated again at the end.
		assertTrue(md.validate());

		File f = new File(dir, "storm.elp");
		RandomAccessFile raf = new RandomAccessFile(f.getPath(), "rw");
		md.writeMetaData(raf, TimeZone.getTimeZone("UTC"));
		raf.close();
		return f;
	}

	/** Opens the file in the byte order it was written in, as the ellipse mesh reader does. */
	private static RandomAccessFile open(File f) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(f.getPath(), "r");
		// Sets the reader's byte order from the file itself before any field is read; reading in
		// the wrong order would scramble every multi-byte value.
		raf.order(TinFileIO.byteOrderOf(raf));
		return raf;
	}

	@Test
	void headerRoundTrip() throws Exception {
		File f = write();
		TinEllipseMetaDataHMR52 back = new TinEllipseMetaDataHMR52();
		RandomAccessFile raf = open(f);
		back.readMetaData(raf);
		raf.close();

		assertEquals("UTC", back.getTimezoneOfDataEncoding().getID());
		assertArrayEquals(new Object[] { Isohyet.A, Isohyet.B }, back.getEllipseTags());
		assertEquals(3.0, back.getEllipseValues()[0] + back.getEllipseValues()[1], 1e-12);
		assertEquals(20.5, back.getDADCurves().get(6 * 3600000L).get(10.0), 0);
		assertEquals(450, back.getStormSize(), 0);
		assertEquals("<StormAnalysisConfig />", back.getConfigInfo());
		assertEquals(1234, back.getRunPatternResults().get(0).volume, 0);
		// The storm center comes from the point given to the constructor, longitude -95.
		assertEquals(-95, back.getpLatLonForStormCenterAtOriginalX0Y0().getLon(), 0);
		assertTrue(back.validate());
	}

	@Test
	void olderOrForeignHeadersAreRefused() throws Exception {
		File f = write();
		RandomAccessFile raf = new RandomAccessFile(f.getPath(), "rw");
		// sub-version 103 has no storm center at the end
		raf.seek(4);
		raf.writeInt(103);
		raf.close();
		raf = open(f);
		// Copied into a local that is never reassigned so the lambda can use it, since raf itself
		// is reassigned below.
		RandomAccessFile old = raf;
		Exception e = assertThrows(Exception.class, () -> new TinEllipseMetaDataHMR52().readMetaData(old));
		assertEquals("File too old", e.getMessage());
		raf.close();

		raf = new RandomAccessFile(f.getPath(), "rw");
		raf.seek(0);
		// Overwrites the first int; the sub-version still reads 103, yet the message is the
		// foreign-header one, so this int is checked before the sub-version.
		raf.writeInt(7);
		raf.close();
		RandomAccessFile other = open(f);
		e = assertThrows(Exception.class, () -> new TinEllipseMetaDataHMR52().readMetaData(other));
		assertEquals("Invalid metadata for ellipse", e.getMessage());
		other.close();
	}
}
