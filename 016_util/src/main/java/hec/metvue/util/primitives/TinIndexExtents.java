package hec.metvue.util.primitives;

import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.util.MathUtils;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.jai.util.Range;

/**
 * A class that contains GIS specific computations relating to point TIN data
 * 
 * @category Geometry-???
 */
public class TinIndexExtents
{
	/**
	 * Determines grid extents for a TIN that does not extend beyond the grid extents.
	 * If the TIN extends beyond grid in all directions, the grid extents are returned.
	 * 
	 * @param drawExtent
	 * @param tinGrid
	 */
	public static Rectangle computeIntersectionRectExtentsForTIN(LatLonBox drawExtent, ITRNGrid tinGrid)
	{
		int numCols = tinGrid.getNumberOfColumns();
		int numRows = tinGrid.getNumberOfRows();
		//See if the TIN is within the drawExtent
		int intersectionCount = 0;
		// Points are stored row-major: the index is row*numCols + col. The four lookups are the
		// corners 0, numCols-1, (numRows-1)*numCols and the last index.
		List<ITINPoint> allPoints = tinGrid.getTinPoints();
		
		{
			if (drawExtent.contains(allPoints.get(0)))
				intersectionCount++;
			if (drawExtent.contains(allPoints.get(allPoints.size()-1)))
				intersectionCount++;
			if (drawExtent.contains(allPoints.get((numRows - 1) * numCols))) 
				intersectionCount++;
			if (drawExtent.contains(allPoints.get((numCols - 1)))) 
				intersectionCount++;
			//TDO: Is there a better way of determining intersection of geographically rendered TIN?
			if (intersectionCount == 4) //all the points are inside the drawExtent
			{
				// All four corners lie inside the draw extent, so the whole grid is used and the
				// edge scan is skipped.
				return new Rectangle(0, 0, numCols, numRows);
			}
		}

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		int intersectorsCount = 0;
		// Starts from the first and last points and is widened by every perimeter point below, so
		// the result holds the lon/lat extent of the grid border.
		LatLonBox tinExtent = new LatLonBox(allPoints.get(0), allPoints.get(allPoints.size() - 1));
		{
			//top row being non-contiguous along this dimension
			//TDO: Account for non-contiguity of TIN along either dimension
			boolean haveIntersected = false;
			for (int i = 0; i < numCols; i++)
			{
				ILatLonPoint currentPoint = allPoints.get(i);
				tinExtent.include(currentPoint);

				if (drawExtent.contains(currentPoint))
				{
					if (minX > i)
						minX = i;
					if (maxX < i)
						maxX = i;
					haveIntersected = true;
				}
			}
			if (haveIntersected)
			{
				// A hit on the top row fixes row 0 in the result. The bottom-row block below sets
				// row numRows-1 the same way.
				maxY = minY = 0;
				intersectorsCount++;
			}
			haveIntersected = false;
			for (int i = 0; i < numCols; i++)
			{
				ILatLonPoint currentPoint = allPoints.get((numRows - 1) * numCols + i);
				tinExtent.include(currentPoint);

				if (drawExtent.contains(currentPoint))
				{
					if (minX > i)
						minX = i;
					if (maxX < i)
						maxX = i;
					haveIntersected = true;
				}
			}
			if (haveIntersected)
			{
				if (minY > numRows-1)
					minY = numRows-1;
				if (maxY < numRows-1)
					maxY = numRows-1;

				intersectorsCount++;
			}
			
			haveIntersected = false;
			for (int i = 0; i < numRows; i++)
			{
				ILatLonPoint currentPoint = allPoints.get((i * numCols));
				tinExtent.include(currentPoint);
				if (drawExtent.contains(currentPoint))
				{
					if (minY > i)
						minY = i;
					if (maxY < i)
						maxY = i;

					haveIntersected = true;
				}
			}
			if (haveIntersected)
			{
				// Only minX is set for a left-column hit, so maxX still depends on the other
				// edges.
				minX = 0;
				intersectorsCount++;
			}
			
			haveIntersected = false;
			for (int i = 0; i < numRows; i++)
			{
				ILatLonPoint currentPoint = allPoints.get((i + 1) * numCols - 1);
				tinExtent.include(currentPoint);
				if (drawExtent.contains(currentPoint))
				{
					if (minY > i)
						minY = i;
					if (maxY < i)
						maxY = i;

					haveIntersected = true;
				}
			}
			if (haveIntersected)
			{
				if (minX > numCols - 1)
					minX = numCols - 1;
				if (maxX < numCols - 1)
					maxX = numCols - 1;
				intersectorsCount++;
			}
		}

		// If the draw extent does not touch the border extent, the result is the single cell at
		// 0,0.
		if (drawExtent.intersects(tinExtent)) 
		{
			// Fewer than four edge hits means part of the visible area may lie inside the grid.
			// Each draw-extent corner inside the grid pulls in the index of its nearest point.
			if (intersectorsCount < 4) 
			{				
				// The fourth root is taken first, but anything below 100 is raised to 100. The
				// result is only the starting capacity of the visited set.
				int sampleSize = (int) Math.sqrt(Math.sqrt(tinGrid.getTinPoints().size()));
				if (sampleSize < 100)
					sampleSize = 100;
				HashSet<Integer> visitedSpatialOrderIndices = new HashSet<Integer>(sampleSize);

				//TDO: Formalize referencing topRightCorner and
				//     bottomLeftCorner siblings as that's not implicit
				GeographicConversion identity = new GeographicConversion();
				LatLonPoint leftPoint = new LatLonPoint();
				//check the corners of the draw extent
				if (tinExtent.contains(drawExtent.min())) 
				{
					int minPointSpatialOrderIndex = tinGrid.getClosestPointIndexOnTin(drawExtent.min(), true, identity, visitedSpatialOrderIndices);
                    // The flat index is split back into column (index % numCols) and row (index /
                    // numCols). For 4 columns, index 9 is column 1, row 2.
                    minX = MathUtils.min(minX, minPointSpatialOrderIndex % numCols);
                    maxX = MathUtils.max(maxX, minPointSpatialOrderIndex % numCols);
                    minY = MathUtils.min(minY, minPointSpatialOrderIndex / numCols);
                    maxY = MathUtils.max(maxY, minPointSpatialOrderIndex / numCols);
				}
				if (tinExtent.contains(drawExtent.max())) 
				{

                    int maxPointSpatialOrderIndex = tinGrid.getClosestPointIndexOnTin(drawExtent.max(), true, identity, visitedSpatialOrderIndices);
                    minX = MathUtils.min(minX, maxPointSpatialOrderIndex % numCols);
                    maxX = MathUtils.max(maxX, maxPointSpatialOrderIndex % numCols);
                    minY = MathUtils.min(minY, maxPointSpatialOrderIndex / numCols);
                    maxY = MathUtils.max(maxY, maxPointSpatialOrderIndex / numCols);
				}
				leftPoint.setLonLat(drawExtent.min().getLon(), drawExtent.max().getLat());
				if (tinExtent.contains(leftPoint)) 
				{
                    int leftTopPointSpatialOrderIndex = tinGrid.getClosestPointIndexOnTin(leftPoint, true, identity, visitedSpatialOrderIndices);
                    minX = MathUtils.min(minX, leftTopPointSpatialOrderIndex % numCols);
                    maxX = MathUtils.max(maxX, leftTopPointSpatialOrderIndex % numCols);
                    minY = MathUtils.min(minY, leftTopPointSpatialOrderIndex / numCols);
                    maxY = MathUtils.max(maxY, leftTopPointSpatialOrderIndex / numCols);
				}
				leftPoint.setLonLat(drawExtent.max().getLon(), drawExtent.min().getLat());
				if (tinExtent.contains(leftPoint)) 
				{
					int rightBottomPointSpatialOrderIndex = tinGrid.getClosestPointIndexOnTin(leftPoint, true, identity, visitedSpatialOrderIndices);
                    minX = MathUtils.min(minX, rightBottomPointSpatialOrderIndex % numCols);
                    maxX = MathUtils.max(maxX, rightBottomPointSpatialOrderIndex % numCols);
                    minY = MathUtils.min(minY, rightBottomPointSpatialOrderIndex / numCols);
                    maxY = MathUtils.max(maxY, rightBottomPointSpatialOrderIndex / numCols);
				}
				leftPoint = null;
			}
		} 	

		else 
		{
			minX = minY = maxX = maxY = 0;
		}

		// To go from minX, minY, maxX, and maxY to a rectangle,
		// all we need to do is add a width of (maxX - minX + 1),
		// and likewise for the height
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	public static Range computeTriangleIndexesFromPointIndexes(LatLonBox drawProj, ITINGrid tin, TinDrawUtilities.ExtentsMethod computeTinTriangleBoundsMethod) 
	{
		if (tin instanceof ITRNGrid && tin.getTINMetaData().getGridType() != GridType.UnGridded) 
		{
			Rectangle intersectionRect = computeIntersectionRectExtentsForTIN(drawProj, (ITRNGrid) tin);
			int numCols = ((ITRNGrid) tin).getNumberOfColumns();
			int numRows = ((ITRNGrid) tin).getNumberOfRows();

			//attempt to include points that would put an entire triangle in the
			//drawProj without actually including a point in the intersectionRect
			int minX = intersectionRect.x;
			// The rectangle's extent is turned back into inclusive column and row bounds, then
			// grown by one cell inside the grid. This keeps triangles whose vertices lie just
			// outside the rectangle.
			int maxX = intersectionRect.x + intersectionRect.width - 1;
			int minY = intersectionRect.y;
			int maxY = intersectionRect.y + intersectionRect.height - 1;
			if (minX > 0)
				minX--;
			if (maxX < numCols - 1)
				maxX++;
			if (minY > 0)
				minY--;
			if (maxY < numRows - 1) 
				maxY++;

			int intersectionTopLeftIndex = minY * numCols
					+ (minX);
			int intersectionTopRightIndex = minY * numCols
					+ (maxX);
			int intersectionBottomRightIndex = maxY * numCols
					+ maxX;
			int intersectionBottomLeftIndex = maxY * numCols
					+ minX;
			//If the expanded rectangle spans the whole point grid, the full range of triangle indexes
			//is needed.
			if (intersectionTopLeftIndex == 0 && intersectionBottomRightIndex == tin.getTinPoints().size() - 1)
			{
				return new Range(Integer.class, 0, tin.getTriangles().size() - 1);
			}

			Set < Integer > visited = new HashSet<Integer>();
			int intersectionCornerPoints[] = new int[8];

			// For each corner point, search the triangles around its seed triangle
			// for the lowest and the highest triangle index.
			{
				// The visited set is cleared before each search, so the low and high searches of a
				// corner each walk all triangles around its point.
				visited.clear();
				int seedTriTopLeft = tin.getTriangleSeedIndexForPoint(intersectionTopLeftIndex);
				intersectionCornerPoints[0] = findExtremeTriangle(tin, intersectionTopLeftIndex, seedTriTopLeft, true, visited);
				visited.clear();
				intersectionCornerPoints[1] = findExtremeTriangle(tin, intersectionTopLeftIndex, seedTriTopLeft, false, visited);
			}

			{
				visited.clear();
				int seedTriTopRight = tin.getTriangleSeedIndexForPoint(intersectionTopRightIndex);
				intersectionCornerPoints[2] = findExtremeTriangle(tin, intersectionTopRightIndex, seedTriTopRight, true, visited);
				visited.clear();
				intersectionCornerPoints[3] = findExtremeTriangle(tin, intersectionTopRightIndex, seedTriTopRight, false, visited);
			}

			{
				visited.clear();
				int seedTriBottomRight = tin.getTriangleSeedIndexForPoint(intersectionBottomRightIndex);
				intersectionCornerPoints[4] = findExtremeTriangle(tin, intersectionBottomRightIndex, seedTriBottomRight, true, visited);
				visited.clear();
				intersectionCornerPoints[5] = findExtremeTriangle(tin, intersectionBottomRightIndex, seedTriBottomRight, false, visited);
			}

			{
				visited.clear();
				int seedTriBottomLeft = tin.getTriangleSeedIndexForPoint(intersectionBottomLeftIndex);
				intersectionCornerPoints[6] = findExtremeTriangle(tin, intersectionBottomLeftIndex, seedTriBottomLeft, true, visited);
				visited.clear();
				intersectionCornerPoints[7] = findExtremeTriangle(tin, intersectionBottomLeftIndex, seedTriBottomLeft, false, visited);
			}

			// The result spans from the lowest to the highest triangle index found around the four
			// corners. It is a contiguous index range and may include triangles outside the area.
			int minTriIndex = MathUtils.min(intersectionCornerPoints);
			int maxTriIndex = MathUtils.max(intersectionCornerPoints);

			return new Range(Integer.class, minTriIndex, maxTriIndex);
		}
		else
		{				
			return new Range(Integer.class, 0, tin.getTriangles().size() - 1);
		}
	}


	/**
	 * Walks across triangle edges through neighbors that share pointIndex. It returns the lowest
	 * triangle index it reaches when clockwise is true and the highest when it is false. Recursion
	 * depth grows with the number of triangles around the point.
	 */
	private static int findExtremeTriangle(ITINGrid tin, int pointIndex, int triangleIndex, boolean clockwise, Set<Integer> visited) 
	{
		visited.add(triangleIndex);
		int extremeTriangleIndex = triangleIndex;

		// A clock of 1 searches for the lowest triangle index,
		// a clock of -1 for the highest one
		int clock = clockwise ? 1 : -1;
		Triangle tri = tin.getTriangles().get(triangleIndex);

		// Search for the triangle that is the new "furthest triangle"
		for(int i=0 ; i< 3 ; i++)
		{
			if (tri.getVertexIndex(i) == pointIndex)
			{
				int i2 = tri.getAdjacentTriangleIndex(i);
				if (i2 >= 0 && !visited.contains(i2))
				{
					int newExtremeTriIndex = findExtremeTriangle(tin, pointIndex, i2, clockwise,  visited);
					// Multiplying by clock lets one comparison serve both cases. With clock -1, 3
					// > 5 becomes -3 > -5, which selects the larger index.
					if (extremeTriangleIndex * clock > newExtremeTriIndex * clock)
					{
						extremeTriangleIndex = newExtremeTriIndex;
					}
				}

				// Edge i and edge (i+2)%3 are the two edges that meet at vertex i. Only those
				// neighbors share the point.
				int i3 = tri.getAdjacentTriangleIndex((i+2)%3);

				if (i3 >= 0 && !visited.contains(i3))
				{
					int newExtremeTriIndex = findExtremeTriangle(tin, pointIndex, i3, clockwise,  visited);

					if (extremeTriangleIndex * clock > newExtremeTriIndex * clock)
						extremeTriangleIndex = newExtremeTriIndex;

				}

				// A point appears at most once in a triangle, so the search stops after the first
				// matching vertex.
				break;
			}
		}
		return extremeTriangleIndex;
	}
}
