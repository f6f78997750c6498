/*
 * Writes a mesh of two concentric ellipses with two time intervals through
 * TinEllipseDiscreteMeshFileIo and reads it back. It checks the ellipse totals, the interval
 * offsets, the point count, the value of the centre point and the values of a single interval. A
 * second test makes sure that a file not written by writeMesh is refused.
 */
package hec.metvue.base.tin.io.ellipse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.util.interfaces.tin.ITINGrid;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TinEllipseMeshTest
{
	@TempDir
	Path dir;

	/**
	 * The anonymous subclass reads the header by filling a TinEllipseMetaDataDiscrete straight
	 * from the ucar RandomAccessFile.
	 */
	private static final TinEllipseDiscreteMeshFileIo IO = new TinEllipseDiscreteMeshFileIo()
	{
		@Override
		public ITinEllipseMetaDataDiscrete readTINHeader(ucar.unidata.io.RandomAccessFile raf) throws Exception
		{
			TinEllipseMetaDataDiscrete md = new TinEllipseMetaDataDiscrete();
			md.readMetaData(raf);
			return md;
		}
	};

	/** Two ellipses of 8 points each, two one-hour intervals. */
	private static TinEllipseMetaDataDiscrete twoEllipses() throws Exception
	{
		// Created for two ellipses; the arrays set below each have one entry per ellipse.
		TinEllipseMetaDataDiscrete md = new TinEllipseMetaDataDiscrete(2);
		md.setEllipseArea(new double[] {1.0, 4.0});
		md.setPointsPerEllipse(new int[] {8, 8});
		md.setEllipseTags(new Object[] {"A", "B"});
		md.setAxisRatio(2.0);
		md.setImageBegTime(new Date(0));
		md.setImageEndTime(new Date(7200000L));
		// Three offsets bound two intervals. Each row of values is one ellipse across the
		// intervals: ellipse A has 1 then 2, and ellipse B has 3 then 4.
		md.setEllipseValuesDiscrete(new long[] {0, 3600000L, 7200000L}, new double[][] {{1, 2}, {3, 4}});
		return md;
	}

	@Test
	void meshWrittenAndReadBackHasItsEllipsesAndValues() throws Exception
	{
		File f = dir.resolve("storm.ell").toFile();
		// The grid's points are built from the metadata: a centre point plus the points on each
		// ellipse.
		ITINGrid grid = twoEllipses().createTINGrid();
		IO.writeMesh(grid, TimeZone.getTimeZone("UTC"), f.getPath());

		ITINGrid read = IO.readMesh(f.getPath());
		TinEllipseMetaDataDiscrete md = (TinEllipseMetaDataDiscrete) read.getTINMetaData();
		// Each ellipse's total over both intervals: 1 + 2 = 3 and 3 + 4 = 7.
		assertArrayEquals(new double[] {3, 7}, md.getEllipseValues(), 1e-12);
		assertArrayEquals(new long[] {0, 3600000L, 7200000L}, md.getTimeIntervalOffsets());
		assertEquals(2, md.getDiscreteImageCount());
		// The first interval ends at the begin time plus the second offset, 3600000 ms.
		assertEquals(new Date(3600000L), md.getEndTimeOfImage(0));
		// the centre and 8 points on each ellipse; the centre takes the first ellipse's value
		assertEquals(17, read.getTinPoints().size());
		assertEquals(3.0, read.getTinPoints().get(0).getZ(), 1e-12);
		// the second interval alone
		assertArrayEquals(new double[] {2, 4}, ((TinEllipseMetaDataDiscrete) md.createDiscreteMetaData(1)).getEllipseValues(), 1e-12);
	}

	@Test
	void fileThatIsNotAnEllipseMeshIsRejected() throws Exception
	{
		File f = dir.resolve("other.ell").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
		{
			// An int followed by 64 bytes, which does not have the layout writeMesh produces.
			raf.writeInt(2);
			raf.write(new byte[64]);
		}
		assertThrows(Exception.class, () -> IO.readMesh(f.getPath()));
	}
}
