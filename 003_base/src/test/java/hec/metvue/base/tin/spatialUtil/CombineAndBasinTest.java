/*
 * Builds small triangulated surfaces over a 0..2 degree square and checks what the spatial
 * utilities make of them. The tests cover merging two TINs point by point, summing the TINs stored
 * on disk for a time range, averaging a surface over a polygon and adding points around a TIN's
 * edge. Each test gets fresh grids from plane, so the tests share no state. plane sets the
 * metadata and the z units on a grid before it triangulates it.
 */
package hec.metvue.base.tin.spatialUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.UnitNames;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Adding TINs, basin averages and extending a TIN. */
class CombineAndBasinTest
{
	/** A TIN over the square 0..2 x 0..2 (degrees) with z = a + b * lon. */
	private static ITINGrid plane(double a, double b) throws Exception
	{
		List<ITINPoint> pts = new ArrayList<>();
		// The list order fixes the point indices that the tests read back: 0 is (0, 0), 1 is (2,
		// 0) and 4 is the centre (1, 1).
		for (double[] p : new double[][] {{0, 0}, {2, 0}, {2, 2}, {0, 2}, {1, 1}})
		{
			// The first coordinate is the longitude, so z depends only on it: plane(0, 2) gives 0
			// at lon 0, 2 at lon 1 and 4 at lon 2.
			pts.add(new TINPoint(p[0], p[1], a + b * p[0]));
		}
		BaseTinGrid grid = new BaseTinGrid(pts);
		grid.setTINMetaData(new RainFileMetaData());
		grid.setGridZUnits("in");
		grid.triangulate(true, null, null);
		return grid;
	}

	@Test
	void addedTinsSumAtCoincidentPoints() throws Exception
	{
		// Both grids have points at the same five positions, so Intersection keeps all five and
		// Aggregate adds their z values.
		ITINGrid sum = new AddTin().mergeTinGrids(plane(1, 0), plane(0, 2), true, ITINGrid.COINCIDENTPOINTACTION.Aggregate,
				AddTin.TRNCombineOption.Intersection, null);
		assertEquals(5, sum.getTinPoints().size());
		// corner (2, 0): 1 + 2 * 2
		assertEquals(5.0, sum.getTinPoints().get(1).getZ(), 1e-12);
		// UseMax keeps the larger z at a shared point: at (0, 0) max(1, 0) = 1 and at (2, 0)
		// max(1, 4) = 4.
		ITINGrid max = new AddTin().mergeTinGrids(plane(1, 0), plane(0, 2), true, ITINGrid.COINCIDENTPOINTACTION.UseMax,
				AddTin.TRNCombineOption.Union, null);
		assertEquals(1.0, max.getTinPoints().get(0).getZ(), 1e-12);
		assertEquals(4.0, max.getTinPoints().get(1).getZ(), 1e-12);
	}

	@Test
	void fahrenheitTinIsBroughtToCelsiusBeforeAdding() throws Exception
	{
		ITINGrid celsius = plane(10, 0);
		celsius.setGridZUnits(UnitNames.DEGREES_C_NAME);
		ITINGrid fahrenheit = plane(50, 0);
		fahrenheit.setGridZUnits(UnitNames.DEGREES_F_NAME);
		// The sum comes out as 20 rather than 10 + 50 = 60, so the second grid's values were
		// converted to the first grid's units before the addition.
		ITINGrid sum = new AddTin().mergeTinGrids(celsius, fahrenheit, true, ITINGrid.COINCIDENTPOINTACTION.Aggregate,
				AddTin.TRNCombineOption.Intersection, null);
		// 50 F is 10 C
		assertEquals(20.0, sum.getTinPoints().get(0).getZ(), 1e-9);
	}

	@Test
	void activeTinsOfTheTimeRangeAreAddedUp(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		// A TreeMap keyed by the loop index keeps the entries in the order 0, 1.
		java.util.Map<Object, Object> active = new java.util.TreeMap<>();
		for (int i = 0; i < 2; i++)
		{
			// Grid i is the flat surface z = 1 + i, so the two stored grids hold 1 and 2 at every
			// point.
			ITINGrid grid = plane(1 + i, 0);
			String path = dir.resolve(i + ".tin").toString();
			// writeTINObject is given only the grid, so the target path is set in its metadata
			// first.
			grid.getTINMetaData().setStorageObject(path);
			hec.metvue.base.tin.io.TinFileIO.writeTINObject(grid);
			active.put(i, new MetaDataEntry(path, grid.getTINMetaData()));
		}
		AddTin add = new AddTin();
		// The same entries serve as the map and as the list of entries to add, so both stored
		// grids are read and summed.
		ITINGrid sum = add.adjustTinImageAggregation(null, active, new ArrayList<>(active.entrySet()), null, null);
		// 1 + 2 at every point
		assertEquals(3.0, sum.getTinPoints().get(4).getZ(), 1e-12);
		// After cancelTask(true) the same call on this AddTin returns null instead of a sum.
		add.cancelTask(true);
		assertEquals(null, add.adjustTinImageAggregation(null, active, new ArrayList<>(active.entrySet()), null, null));
	}

	@Test
	void basinAverageIsTheMeanOfTheSurfaceOverThePolygon() throws Exception
	{
		// the square 0.5..1.5 on z = lon: mean 1, area 1
		List<ILatLonPoint> square = new ArrayList<>();
		// This square lies wholly inside the TIN's 0..2 square.
		for (double[] p : new double[][] {{0.5, 0.5}, {1.5, 0.5}, {1.5, 1.5}, {0.5, 1.5}})
		{
			square.add(new LatLonPoint(p[0], p[1]));
		}
		// plane(0, 1) is z = lon, so the mean over lon 0.5..1.5 is 1.
		PolygonTinOverlapContainer g = new BasinComps().getPolygonGeometry("square", square, plane(0, 1), null, null);
		assertEquals(1.0, g.getTinPolyUnionGeometryData().getAvgZ(), 1e-9);
		assertEquals(1.0, g.getTinPolyUnionGeometryData().getArea(), 1e-9);

		// a polygon half outside the TIN: only the covered half counts, unless the whole area is asked for
		List<ILatLonPoint> half = new ArrayList<>();
		// This square spans lon 1.5..2.5, so only lon 1.5..2 overlaps the TIN, which is half its
		// area.
		for (double[] p : new double[][] {{1.5, 0.5}, {2.5, 0.5}, {2.5, 1.5}, {1.5, 1.5}})
		{
			half.add(new LatLonPoint(p[0], p[1]));
		}
		PolygonTinOverlapContainer h = new BasinComps().getPolygonGeometry("half", half, plane(0, 1), null, null, true);
		assertEquals(0.5, h.getTinPolyUnionGeometryData().getArea(), 1e-9);
		assertEquals(1.0, h.getRawPolygonGeometryData().getArea(), 1e-9);
		// The covered half has a mean z of 1.75, and 1.75 × 0.5 covered area ÷ the polygon's full
		// area of 1 gives the expected 0.875.
		assertEquals(1.75 / 2, h.getTinPolyUnionGeometryData().getAvgZ(), 1e-9);
	}

	@Test
	void extendingAFlatTinKeepsItsValue() throws Exception
	{
		ITINGrid flat = plane(3, 0);
		// extendTINGrid returns the indices of the points it appended to the grid's own point
		// list, which the loop reads back from flat.
		List<Integer> added = TinExtender.extendTINGrid(flat, ExtendTin.VertexDistanceMethod.UseAvg, 0, new GeographicConversion());
		assertFalse(added.isEmpty());
		for (int i : added)
		{
			assertEquals(3.0, flat.getTinPoints().get(i).getZ(), 1e-9);
		}
	}

	@Test
	void extendingByTheLongerOrTheShorterArm() throws Exception
	{
		// at the corner (0,0) the arms are 4 and 1 long
		for (Object[] c : new Object[][] {{ExtendTin.VertexDistanceMethod.useMax, 4.0}, {ExtendTin.VertexDistanceMethod.useMin, 1.0}})
		{
			List<ITINPoint> pts = new ArrayList<>();
			// A right triangle with its right angle at (0, 0), a leg of 4 along the longitude and
			// a leg of 1 along the latitude.
			for (double[] p : new double[][] {{0, 0}, {4, 0}, {0, 1}})
			{
				pts.add(new TINPoint(p[0], p[1], 1));
			}
			BaseTinGrid grid = new BaseTinGrid(pts);
			grid.setTINMetaData(new RainFileMetaData());
			grid.triangulate(true, null, null);
			List<Integer> added = TinExtender.extendTINGrid(grid, (ExtendTin.VertexDistanceMethod) c[0], 0, new GeographicConversion());
			// The added point tagged "From 0" is the one placed from vertex 0, the corner at the
			// origin.
			ITINPoint corner = added.stream().map(i -> grid.getTinPoints().get(i)).filter(p -> "From 0".equals(String.valueOf(p.getTag()))).findFirst().get();
			// Because the corner is at the origin, the hypotenuse of the point's lon and lat is
			// its distance from that corner, which is 4 with useMax and 1 with useMin.
			assertEquals((Double) c[1], Math.hypot(corner.getLon(), corner.getLat()), 1e-9, c[0].toString());
		}
	}
}
