/*
 * Turns a flat TIN into a grid on SHG cells with TinGridBuilder, stores that grid in a DSS file
 * through AlbersDssMeshIo and reads it back. A constant Z of 5 mm means that every active cell
 * must hold 5 whatever interpolation is used. The read must return the same number of points and
 * the same number of active cells.
 */
package hec.metvue.base.tin.io.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.TinGridBuilder;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DssDataObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A TIN put onto the SHG grid, stored in DSS and read back. */
class ShgDssGridTest
{
	@TempDir
	Path dir;

	@Test
	void flatTinGivesAFlatShgGridThatReadsBackFromDss() throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		// The corners of a rectangle 0.4 degrees wide and 0.3 degrees high, large enough to cover
		// several grid cells.
		for (double[] p : new double[][] {{-96.2, 35.0}, {-95.8, 35.0}, {-95.8, 35.3}, {-96.2, 35.3}})
		{
			// All four points have the same value, so every interpolated cell inside the TIN must
			// come out as 5.
			pts.add(new TINPoint(p[0], p[1], 5.0));
		}
		BaseTinGrid tin = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits("MM");
		md.setZUnitsOriginal("MM");
		md.setImageBegTime(new Date(1577836800000L));
		md.setImageEndTime(new Date(1577840400000L));
		tin.setTINMetaData(md);
		tin.setGridZUnits("MM");
		// The TIN is triangulated before conversion, since cell values are taken from its
		// triangles.
		tin.triangulate(true, null, null);

		TimeZone utc = TimeZone.getTimeZone("UTC");
		ITINGrid shg = TinGridBuilder.convertTINGridToSHG(tin, null, utc, null);
		int active = 0;
		for (ITINPoint p : shg.getTinPoints())
		{
			// Only Active cells are checked; cells outside the TIN carry another status and no
			// meaningful value.
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.Active)
			{
				assertEquals(5.0, p.getZ(), 1e-9);
				active++;
			}
		}
		// Guards against an empty grid, which would make the loop above pass without checking
		// anything.
		assertTrue(active > 0);

		String file = dir.resolve("grids.dss").toString();
		// The times in the pathname match the image begin and end times at UTC.
		DssDataObject where = new DssDataObject(file, "/SHG/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/TEST/", utc);
		HecDss dss = HecDss.open(file, false);
		new AlbersDssMeshIo().writeMesh(shg, dss, where);
		// The write handle is finished before readMesh opens the same file again through where.
		dss.done();

		ITINGrid read = new AlbersDssMeshIo().readMesh(false, true, where, null, utc, null);
		assertEquals(shg.getTinPoints().size(), read.getTinPoints().size());
		int readActive = 0;
		for (ITINPoint p : read.getTinPoints())
		{
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.Active)
			{
				assertEquals(5.0, p.getZ(), 1e-6);
				readActive++;
			}
		}
		// Missing cells must stay missing, so the two counts of Active cells must be equal and not
		// merely the totals.
		assertEquals(active, readActive);
	}
}
