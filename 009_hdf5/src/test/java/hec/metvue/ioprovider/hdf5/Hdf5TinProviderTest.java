/*
 * Round-trips a four-point TIN with RainFileMetaData through Hdf5TinProvider into an .h5 file in a
 * temporary folder, then checks that the points, the triangles, the times, the title, the z units
 * and the z range read back unchanged.
 */
package hec.metvue.ioprovider.hdf5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Hdf5TinProviderTest
{
	@TempDir
	File dir;

	@Test
	void writesTinToH5AndReadsItBack() throws Exception
	{
		List<ITINPoint> points = new ArrayList<>();
		// The four corners of a one-degree square, with z 1 to 4 in list order, so reading the z
		// values back in order shows that point order was kept.
		points.add(new TINPoint(-95.0, 35.0, 1.0));
		points.add(new TINPoint(-94.0, 35.0, 2.0));
		points.add(new TINPoint(-94.0, 36.0, 3.0));
		points.add(new TINPoint(-95.0, 36.0, 4.0));
		for (ITINPoint p : points)
			p.setPointStatus(ITINPoint.POINTSTATUS.Active);
		BaseTinGrid tin = new BaseTinGrid(points);
		RainFileMetaData md = new RainFileMetaData();
		// The begin and end times differ by 3_600_000 ms, one hour, and are compared back to the
		// millisecond.
		md.setImageBegTime(new Date(1_600_000_000_000L));
		md.setImageEndTime(new Date(1_600_003_600_000L));
		md.setZUnits("MM");
		md.setTitle("storm");
		tin.setTINMetaData(md);
		tin.setGridZUnits("MM");

		File h5 = new File(dir, "storm.h5");
		List<StatusMessage> messages = new ArrayList<>();
		Hdf5TinProvider provider = new Hdf5TinProvider();
		assertTrue(provider.writeTinGrid(null, tin, h5, new GridEditContext(), messages), messages.toString());

		ITINGrid back = provider.readTinGrid(h5, true, true, null, null, messages, null);
		// The write and the read share one message list, so an empty list means neither step
		// reported anything.
		assertTrue(messages.isEmpty(), messages.toString());
		assertArrayEquals(new double[] {1, 2, 3, 4}, back.getTinPoints().stream().mapToDouble(ITINPoint::getZ).toArray());
		// Index 2 is the corner at (-94, 36).
		assertEquals(-94.0, back.getTinPoints().get(2).getLon());
		assertEquals(36.0, back.getTinPoints().get(2).getLat());
		// the square was triangulated before writing: two triangles
		assertEquals(2, back.getTriangles().size());
		assertEquals(new Date(1_600_000_000_000L), back.getTINMetaData().getImageBegTime());
		assertEquals(new Date(1_600_003_600_000L), back.getTINMetaData().getImageEndTime());
		assertEquals("storm", back.getTINMetaData().getTitle());
		assertEquals("MM", back.getGridZUnits());
		// The largest z of the four points, 4, comes back as the top of the z range.
		assertEquals(4.0, back.getTINMetaData().getZRange().getMax());
	}
}
