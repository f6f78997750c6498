/*
 * Checks CalRad, which scales a rain mesh by ratios of gage value to mesh value, both through
 * calibrate and through the command line with -r, -n, -c and -s. Every test writes the same gage
 * TIN and mesh TIN in inches to the temp folder. The gages sit at the corners of a triangle, and
 * one mesh point lies at that triangle's centroid while another lies outside it.
 */
package hec.metvue.base.tin.spatialUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CalRadTest
{
	@TempDir
	Path dir;

	/**
	 * The helper writes the points as a triangulated TIN in inches and returns the path, which is
	 * what calibrate and main take.
	 */
	static String writeTin(File f, double[][] lonLatZ) throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		for (double[] p : lonLatZ)
		{
			pts.add(new TINPoint(p[0], p[1], p[2]));
		}
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.INCH_NAME);
		md.setStorageObject(f.getPath());
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.INCH_NAME);
		grid.triangulate(true, null, null);
		TinFileIO.writeTINObject(grid);
		return f.getPath();
	}

	/** Mesh of 2 in everywhere; gages of 3, 4 and 6 in at the corners of a triangle. */
	private String[] files() throws Exception
	{
		// Gage values 3, 4 and 6 against a mesh of 2 give the ratios 1.5, 2 and 3.
		String gages = writeTin(dir.resolve("gages.tin").toFile(), new double[][] {{-100, 30, 3}, {-96, 30, 4}, {-98, 34, 6}});
		// Point 4 is the centroid of the gage triangle, where the corner weights are equal. Point
		// 5, near a corner of the mesh, is outside the gages' hull.
		String mesh = writeTin(dir.resolve("mesh.tin").toFile(), new double[][] {{-101, 29, 2}, {-95, 29, 2}, {-95, 35, 2}, {-101, 35, 2},
				{-98, 31.3333333333333333, 2}, {-100.9, 34.9, 2}});
		return new String[] {gages, mesh};
	}

	@Test
	void meshIsScaledByTheGageToMeshRatios() throws Exception
	{
		String[] f = files();
		// The boolean false leaves points outside the gages unmarked; the next test passes true.
		CalRadStatistics stats = new CalRad().calibrate(f[0], f[1], UnitConversion.UNITFAMILY.english, false, 10.0, null, null);
		ITINGrid adjusted = stats.rainGrid;
		// at the centroid of the gage triangle the ratios 1.5, 2 and 3 weigh a third each:
		// 2 * (1.5 + 2 + 3) / 3
		assertEquals(2 * 6.5 / 3, adjusted.getTinPoints().get(4).getZ(), 1e-6);
		// a mesh point outside the gages' hull keeps its value
		assertEquals(2.0, adjusted.getTinPoints().get(5).getZ(), 1e-9);
	}

	@Test
	void pointsOutsideTheGagesAreMarkedOutOfBoundsWhenAsked() throws Exception
	{
		String[] f = files();
		CalRadStatistics stats = new CalRad().calibrate(f[0], f[1], UnitConversion.UNITFAMILY.english, true, 10.0, null, null);
		// With true, the point outside the hull becomes OutOfBounds, while the centroid point
		// stays Active.
		assertEquals(ITINPoint.POINTSTATUS.OutOfBounds, stats.rainGrid.getTinPoints().get(5).getPointStatus());
		assertEquals(ITINPoint.POINTSTATUS.Active, stats.rainGrid.getTinPoints().get(4).getPointStatus());
	}

	@Test
	void commandLineWritesTheCalibratedFile() throws Exception
	{
		String[] f = files();
		File out = dir.resolve("calibrated.tin").toFile();
		// -r names the gage TIN, -n the mesh and -c the calibrated output.
		CalRad.main(new String[] {"-r", f[0], "-n", f[1], "-c", out.getPath()});
		assertTrue(out.isFile());
		ITINGrid read = TinFileIO.readTINObject(null, true, true, out.getPath(), null, null, null);
		// Calibration keeps all six mesh points, so point 4 is the same point as in the mesh.
		assertEquals(6, read.getTinPoints().size());
		assertEquals(2 * 6.5 / 3, read.getTinPoints().get(4).getZ(), 1e-6);
	}

	/** -s writes the gages ranked by their fit to the mesh: a header of two lines, a line each. */
	@Test
	void commandLineWritesTheStatisticsFile() throws Exception
	{
		String[] f = files();
		File stat = dir.resolve("stat.txt").toFile();
		CalRad.main(new String[] {"-r", f[0], "-n", f[1], "-c", dir.resolve("c.tin").toString(), "-s", stat.getPath()});
		List<String> lines = java.nio.file.Files.readAllLines(stat.toPath());
		// Two header lines plus one line for each of the three gages.
		assertEquals(5, lines.size());
		// the worst fit first: 6 in against 2 in is 200 % off
		assertTrue(lines.get(2).contains("200.000"), lines.get(2));
	}
}
