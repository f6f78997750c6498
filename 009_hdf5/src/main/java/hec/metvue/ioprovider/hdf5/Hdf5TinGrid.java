package hec.metvue.ioprovider.hdf5;

import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;

import java.util.ArrayList;
import java.util.List;

/**
 * A TIN as {@link Hdf5FileIo} reads and writes it: points and, once finished, triangles.
 */
public class Hdf5TinGrid extends BaseTinGrid
{
	public Hdf5TinGrid()
	{
	}

	/**
	 * Adds the points and triangles of the given grid after this grid's own; a grid with no
	 * metadata yet takes a copy of the added grid's.
	 */
	public void addGrid(ITINGrid grid) throws Exception
	{
		// Taken before the points are appended. The added grid's vertex indices start at zero, so
		// each one is shifted past this grid's points; with 4 points already here, added vertex 0
		// becomes 4.
		int offset = getTinPoints().size();
		List<Triangle> triangles = new ArrayList<>(getTriangles());
		List<ITINPoint> points = new ArrayList<>(getTinPoints());
		points.addAll(grid.getTinPoints());
		if (grid.areTrianglesMade())
		{
			for (Triangle t : grid.getTriangles())
			{
				Triangle copy = new Triangle();
				for (int v = 0; v < 3; v++)
				{
					copy.setVertexIndex(v, t.getVertexIndex(v) + offset);
				}
				triangles.add(copy);
			}
		}
		setTinPoints(points, true, false);
		// Triangles are set only when at least one of the two grids has any.
		if (!triangles.isEmpty())
		{
			setTriangles(triangles);
		}
		if (getTINMetaData() == null && grid.getTINMetaData() != null)
		{
			Hdf5TinMetaData metaData = new Hdf5TinMetaData();
			metaData.copyMetaData(grid.getTINMetaData());
			setTINMetaData(metaData);
		}
		// The counts are the merged totals, whether the metadata was already here or was just
		// copied.
		if (getTINMetaData() != null)
		{
			getTINMetaData().setNumpnt(points.size());
			getTINMetaData().setNumtri(triangles.size());
		}
	}

	/**
	 * A TIN is finished once it is triangulated.
	 */
	public boolean isFinished()
	{
		return areTrianglesMade();
	}

	/**
	 * Triangulates the TIN.
	 *
	 * @throws IllegalStateException when the points cannot be triangulated
	 */
	public void markFinished()
	{
		try
		{
			// A grid with no metadata is triangulated with a null converter.
			triangulate(true, getTINMetaData() == null ? null : getTINMetaData().getStorageToLLConverter(), null);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The TIN could not be triangulated", e);
		}
	}
}
