/*
 * Grows a triangulated TIN outward by placing new vertices just beyond its hull and then
 * triangulating again. extendTINGrid finds every edge with a triangle on only one side. It
 * proposes candidates at each boundary vertex, along the bisector of its boundary arms, and at
 * each boundary edge midpoint, perpendicular to the edge; a TIN with no triangles goes to
 * extendSinglePointTin, which proposes four axis-aligned points around each active point. Each
 * candidate is appended, activated with undeletePoint so ContigMeasurements can derive its Z, then
 * deleted again so it does not alter the hull seen by later candidates. Finally the temporary
 * entries are trimmed, accepted points are merged and triangulated, and an ExtrapolatedTin has its
 * extrapolated index list replaced.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.base.tin.spatialUtil.ExtendTin.VertexDistanceMethod;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.NumericConstants;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.vecmath.Vector2d;

/**
 * Holds only static routines; all state lives in the ITINGrid passed in.
 */
public class TinExtender 
{
	public static final double SuggestedTinExtensionMaxAngleVectors = 120;
	
	/**extends exterior interconnects (edges without an adjacent triangle) of the TIN outward.
	 * The new vertices get a Z computed from their contiguous points, are merged into the TIN
	 * and the TIN is triangulated again.
	 * @param tin - tin object. modified by the addition of the new points and triangulated.
	 * @param extendMethod - how the extension distance is chosen.
	 * @param extendBy - only required when useGiven is used. The length of the new connectivity.
	 * @param crs - conversion between lat/lon and x/y.
	 * @return List of indexes of created points.
	 * @throws Exception if the TIN is not triangulated or cannot be extended.
	 */
	public static List<Integer> extendTINGrid(ITINGrid tin, VertexDistanceMethod extendMethod, double extendBy, ICoordinateConversion crs) throws Exception
	{
		// useGiven is the only method that reads extendBy, so only it is checked; a comparison
		// with NaN is always false, hence the explicit isNaN test.
		if (extendMethod == VertexDistanceMethod.useGiven && (extendBy <= 0 || Double.isNaN(extendBy)))
			throw new java.lang.IllegalArgumentException("Cannot specify an extendBy value <= 0 or Nan.");
		
		// Boundary edges are found through triangle adjacency, so the grid must already be
		// triangulated.
		if (! tin.areTrianglesMade())
			throw new Exception("Tin Grid has not been triangulated");

		// One or two active points produce no triangles, so the edge-based logic below would have
		// nothing to work on.
		if (tin.getTriangles().isEmpty())
			return extendSinglePointTin(tin, extendMethod, extendBy, crs);
		
		// Maps each boundary vertex to the vertices it shares a boundary edge with; it is filled
		// symmetrically, so an edge a-b appears in both a's list and b's list.
		Map<Integer, List<Integer>> vertexToConnectedVertices = new HashMap<Integer, List<Integer>>((int)Math.sqrt(tin.getTinPoints().size() + 1));
		
		List<Entry<Integer, Integer>> interconnectVertices = new ArrayList<Entry<Integer, Integer>>();
		List<Integer> newPointIndexes = new ArrayList<Integer>();
		
		//get index of the each pair of exterior vertices that create an interconnect line (does not have an adjacent triangle on one side)
		for (Triangle t : tin.getTriangles())
		{
			for (int i = 0; i < 3; i++)
			{
				// A null neighbour means this edge lies on the hull; the code pairs adjacency slot
				// i with vertices i and (i+1) mod 3, so i=2 closes back to vertex 0.
				if (t.getAdjacentTriangle(i, tin) == null)
				{
					int inds[] = new int[2];
					inds[0] = t.getVertexIndex(i);
					inds[1] = t.getVertexIndex((i + 1) % 3);
					
					List<Integer> nearbyIndexes = vertexToConnectedVertices.get(inds[0]);
					
					if (nearbyIndexes == null)
					{
						nearbyIndexes = new ArrayList<Integer>();
						vertexToConnectedVertices.put(inds[0], nearbyIndexes);
					}
					nearbyIndexes.add(inds[1]);
					
					nearbyIndexes = vertexToConnectedVertices.get(inds[1]);
					
					if (nearbyIndexes == null)
					{
						nearbyIndexes = new ArrayList<Integer>();
						vertexToConnectedVertices.put(inds[1], nearbyIndexes);
					}
					nearbyIndexes.add(inds[0]);
					
				}
			}
		}
		
		// These holders are passed into LLToXY and XYToLL as reuse targets and reassigned from the
		// result, so one instance per role is carried across iterations.
		IXYPoint P1 = null;
		IXYPoint P2 = null;
		IXYPoint P = null;
		IXYPoint P3 = null;
		IXYPoint P4 = null;
		IXYPoint P5 = null;
		
		ILatLonPoint LatLon = null;
		ILatLonPoint LatLonShift = null;
		
		
		// Empty set handed to every getClosestPointOnTin call; nothing in this class adds to it.
		Set<Integer> tinVertexDummy = new HashSet<Integer>();
		
		// A boundary vertex with k boundary neighbours yields k(k-1)/2 arm pairs; a vertex with
		// two neighbours gives exactly one pair.
		for (Entry<Integer, List<Integer>> vertex : vertexToConnectedVertices.entrySet())
		{
			for (int i = 0; i < vertex.getValue().size(); i++)
			{
				int vertex1 = vertex.getValue().get(i);
				
				for (int i2 = i + 1; i2 < vertex.getValue().size(); i2++)
				{
					int vertex2 = vertex.getValue().get(i2);
					
					//create a new vertex that is + shifted below and + shifted above one line
					P1 = crs.LLToXY(tin.getTinPoints().get(vertex1).getLon(), tin.getTinPoints().get(vertex1).getLat(), P1);
					P2 = crs.LLToXY(tin.getTinPoints().get(vertex2).getLon(), tin.getTinPoints().get(vertex2).getLat(), P2);
					// P and P3 start at the same vertex and are later shifted in opposite
					// directions to form the two candidates.
					P = crs.LLToXY(tin.getTinPoints().get(vertex.getKey()).getLon(), tin.getTinPoints().get(vertex.getKey()).getLat(), P);
					P3 = crs.LLToXY(tin.getTinPoints().get(vertex.getKey()).getLon(), tin.getTinPoints().get(vertex.getKey()).getLat(), P3);
					
					// Arms from the vertex to each neighbour; their lengths feed the distance
					// choice below.
					Vector2d v1 = new Vector2d(P1.getX() - P.getX(), P1.getY() - P.getY());
					Vector2d v2 = new Vector2d(P2.getX() - P3.getX(), P2.getY() - P3.getY());
					
					
					double scaleValue;
					// Picks the offset length. Example: arms of length 3 and 4 give 4 for useMax,
					// 3 for useMin and 3.5 for UseAvg. Squared lengths are compared to avoid
					// square roots, and any other enum value leaves NaN.
					switch (extendMethod)
					{
					case useMax:
						if (v1.lengthSquared() > v2.lengthSquared())
							scaleValue = v1.length();
						else
							scaleValue = v2.length();
						break;
					case UseAvg:
						scaleValue = (v1.length() + v2.length()) * .5;
						break;
					case useMin:
						if (v1.lengthSquared() < v2.lengthSquared())
							scaleValue = v1.length();
						else
							scaleValue = v2.length();
						break;
					case useGiven:
						scaleValue = extendBy;
						break;
					default:
						scaleValue = Double.NaN;
					}
					
					v1.normalize();
					v2.normalize();
					// The sum of the unit arms points into the angle between them; vAdjust1 is its
					// negation, pointing away from both neighbours, and vAdjust2 points between
					// them. Example: arms (1,0) and (0,1) give (-0.5,-0.5) and (0.5,0.5).
					Vector2d vAdjust1 = new Vector2d(-1 * (v1.x + v2.x) / 2, -1 * (v1.y + v2.y) / 2);
					Vector2d vAdjust2 = new Vector2d((v1.x + v2.x) / 2, (v1.y + v2.y) / 2);
					
					// Opposite arms, as on a straight stretch of hull, cancel to zero, so the two
					// perpendiculars are used instead. Example: v1=(1,0), v2=(-1,0) gives
					// vAdjust1=(0,-1) and vAdjust2=(0,1).
					if (vAdjust1.x == 0 && vAdjust1.y == 0)
					{
						vAdjust1.set(v1.y, -v1.x);
					}
					
					if (vAdjust2.x == 0 && vAdjust2.y == 0)
					{
						vAdjust2.set(-v1.y, v1.x);
					}
					
					// Normalizing before scaling makes each offset exactly scaleValue long,
					// whatever the angle between the arms.
					vAdjust1.normalize();
					vAdjust2.normalize();
					
					vAdjust1.scale(scaleValue);
					vAdjust2.scale(scaleValue);
					
					P.setXY(P.getX() + vAdjust1.x, P.getY() + vAdjust1.y);
					LatLon = crs.XYToLL(P.getX(), P.getY(), LatLon);
					// A negative index is treated as not enclosed by any triangle, meaning the
					// point lies outside the TIN.
					int triPointIn02 = tin.getEnclosingTriangleIndex(LatLon, NumericConstants.FLOAT_EPSILON);
					
					P3.setXY(P3.getX() + vAdjust2.x, P3.getY() + vAdjust2.y);
					LatLonShift = crs.XYToLL(P3.getX(), P3.getY(),LatLonShift);
					int triPointIn03 = tin.getEnclosingTriangleIndex(LatLonShift, NumericConstants.FLOAT_EPSILON);
					
					//add whichever shifted point lies outside the TIN. If both do, the distance to the nearest TIN point decides.
					
					String Tag = null;
					// The tag records the source vertex by its own tag, or by its index when it
					// has none.
					if (tin.getTinPoints().get(vertex.getKey()).getTag() != null)
					{
						Tag = "From " + tin.getTinPoints().get(vertex.getKey()).getTag().toString();
					}
					else
						Tag = "From " + Integer.toString(vertex.getKey());
					
					ITINPoint newPoint;
					// If both candidates are inside, the pair is skipped; when only one lies
					// outside, that one is used.
					if (triPointIn02 < 0 && triPointIn03 < 0)
					{
						//Use the one farther from the TIN.
						ITINPoint nearestPoint = tin.getClosestPointOnTin(LatLon, true, crs, tinVertexDummy);
						ITINPoint nearestPoint2 = tin.getClosestPointOnTin(LatLonShift, true, crs, tinVertexDummy);
						P4 = crs.LLToXY(nearestPoint.getLon(), nearestPoint.getLat(), P4);
						P5 = crs.LLToXY(nearestPoint2.getLon(), nearestPoint2.getLat(), P5);
						// Squared distances suffice for the comparison. If the P-side candidate is
						// closer to the TIN (d02 < d03), the P3-side one is taken; otherwise the
						// P-side one is, so ties go to P.
						double d02 = (P4.getX() - P.getX()) * (P4.getX() - P.getX()) +
								(P4.getY() - P.getY()) * (P4.getY() - P.getY());
						
						double d03 = (P5.getX() - P3.getX()) * (P5.getX() - P3.getX()) +
								(P5.getY() - P3.getY()) * (P5.getY() - P3.getY());
						
						if (d02 < d03)
							newPoint = new TINPoint(LatLonShift.getLon(), LatLonShift.getLat(), Double.NaN, (short) 0, Tag);
						else
							newPoint = new TINPoint(LatLon.getLon(), LatLon.getLat(), Double.NaN, (short) 0, Tag);
					}
					else if (triPointIn02 < 0)
					{
						newPoint = new TINPoint(LatLon.getLon(), LatLon.getLat(), Double.NaN, (short) 0, Tag);
					}
					else if (triPointIn03 < 0)
					{
						newPoint = new TINPoint(LatLonShift.getLon(), LatLonShift.getLat(), Double.NaN, (short) 0, Tag);
					}
					else
						continue;
					
					// index stays -1 if adding throws, so finally only deletes a point that was
					// actually appended.
					int index = -1;
					try
					{
						// The point is appended as OutOfBounds and then promoted through
						// undeletePoint so the grid updates itself; a false return leaves the
						// point unrecorded.
						newPoint.setPointStatus(POINTSTATUS.OutOfBounds);
						tin.getTinPoints().add(newPoint);
						index = tin.getTinPoints().size() - 1;
						boolean undeleted = tin.undeletePoint(index, false, crs);
	
						if (undeleted)
						{
							// Z is derived from the contiguous points while the candidate is
							// active in the grid.
							double z = ContigMeasurements.computeMeasurementBasedOnContigs(tin.getTinPoints(), index, crs);
							newPoint.setZ(z);
							
							newPointIndexes.add(index);
						}
					}
					finally
					{
						// Deleting again restores the original hull, so later enclosure and
						// nearest-point tests ignore this candidate; the point stays in the list,
						// so its index remains valid.
						if (index >= 0)
							tin.deletePoint(index, POINTSTATUS.DeletedByUser, false, crs);
					}
					
				}
			}
		}
		
		//now do the same for each consecutive pair of points.
		
		for (Entry<Integer, List<Integer>> vertex : vertexToConnectedVertices.entrySet())
		{
			int vertex1 = vertex.getKey();
			
			for (int vertID : vertex.getValue())
			{
				// Neighbour lists are symmetric, so keeping only vertID >= vertex1 records each
				// boundary edge once.
				if (vertID >= vertex1) //only once.
					interconnectVertices.add(new AbstractMap.SimpleEntry(vertex1, vertID));
			}
		}
		
		IXYPoint midPoint = new XYPoint();
		// P and P3 are assigned only inside the pair loop; if it never ran they are still null and
		// would fail at setXY below.
		if (P == null)
			P = new XYPoint();
		if (P3 == null)
			P3 = new XYPoint();
		for (Entry<Integer, Integer> vertexPair : interconnectVertices)
		{
			int vertex1 = vertexPair.getKey();
			int vertex2 = vertexPair.getValue();
			
			//create a new vertex that is below and above one line
			P1 = crs.LLToXY(tin.getTinPoints().get(vertex1).getLon(), tin.getTinPoints().get(vertex1).getLat(), P1);
			P2 = crs.LLToXY(tin.getTinPoints().get(vertex2).getLon(), tin.getTinPoints().get(vertex2).getLat(), P2);
			// Candidates are placed off the edge midpoint, one on each side of the edge.
			midPoint.setXY((P1.getX() + P2.getX()) / 2, (P1.getY() + P2.getY()) / 2);
			
			Vector2d v = new Vector2d(P1.getX() - P2.getX(), P1.getY() - P2.getY());
			
			double scaleValue = Double.NaN;
			// With a single edge there is only one arm, so max, min and average all equal the edge
			// length; other values leave NaN. Example: P1=(0,0) and P2=(4,0) give v=(-4,0), of
			// length 4.
			switch (extendMethod)
			{
			case useMax:
			case useMin:
			case UseAvg:
				scaleValue = v.length(); //only 1 line, so longest arm will be length of this line.
				break;
				
			case useGiven:
				scaleValue = extendBy;
				break;
			}
			
			v.normalize();
			
			// Rotating the unit edge vector by 90 degrees gives the edge normal. Continuing the
			// example, (-1,0) becomes (0,1), scaled to (0,4), so the candidates are (2,-4) and
			// (2,4).
			Vector2d vAdjust = new Vector2d(v.y, -v.x);
			vAdjust.normalize();
			vAdjust.scale(scaleValue);
			
			P.setXY(midPoint.getX() + -1 * vAdjust.x, midPoint.getY() + -1 * vAdjust.y);
			P3.setXY(midPoint.getX() + vAdjust.x, midPoint.getY() + vAdjust.y);
			
			LatLon = crs.XYToLL(P.getX(), P.getY(),LatLon);
			LatLonShift = crs.XYToLL(P3.getX(), P3.getY(),LatLonShift);
			ITINPoint newPoint;
			
			String Tag = null;
			// Both endpoint tags are needed; if either is missing, both indexes are used instead.
			if (tin.getTinPoints().get(vertex1).getTag() != null && tin.getTinPoints().get(vertex2).getTag() != null)
			{
				Tag = "From " + tin.getTinPoints().get(vertex1).getTag().toString() + "," + tin.getTinPoints().get(vertex2).getTag().toString();
			}
			else
				Tag = "From " + Integer.toString(vertex1) +"," + Integer.toString(vertex2);
					
			// Same selection as for vertex candidates: inside points are skipped, a single outside
			// one is used, and with two the nearest-point distances decide.
			int triPointIn02 = tin.getEnclosingTriangleIndex(LatLon, NumericConstants.FLOAT_EPSILON);
			int triPointIn03 = tin.getEnclosingTriangleIndex(LatLonShift, NumericConstants.FLOAT_EPSILON);
			
			//add whichever shifted point lies outside the TIN. If both do, the distance to the nearest TIN point decides.
			
			if (triPointIn02 < 0 && triPointIn03 < 0)
			{
				//Use the one farther from the TIN.
				ITINPoint nearestPoint = tin.getClosestPointOnTin(LatLon, true, crs, tinVertexDummy);
				ITINPoint nearestPoint2 = tin.getClosestPointOnTin(LatLonShift, true, crs, tinVertexDummy);
				P4 = crs.LLToXY(nearestPoint.getLon(), nearestPoint.getLat(), P4);
				P5 = crs.LLToXY(nearestPoint2.getLon(), nearestPoint2.getLat(), P5);
				double d02 = (P4.getX() - P.getX()) * (P4.getX() - P.getX()) +
						(P4.getY() - P.getY()) * (P4.getY() - P.getY());
				
				double d03 = (P5.getX() - P3.getX()) * (P5.getX() - P3.getX()) +
						(P5.getY() - P3.getY()) * (P5.getY() - P3.getY());
				
				if (d02 < d03)
					newPoint = new TINPoint(LatLonShift.getLon(), LatLonShift.getLat(), Double.NaN, (short) 0, Tag);
				else
					newPoint = new TINPoint(LatLon.getLon(), LatLon.getLat(), Double.NaN, (short) 0, Tag);
			}
			else if (triPointIn02 < 0)
			{
				newPoint = new TINPoint(LatLon.getLon(), LatLon.getLat(), Double.NaN, (short) 0, Tag);
			}
			else if (triPointIn03 < 0)
			{
				newPoint = new TINPoint(LatLonShift.getLon(), LatLonShift.getLat(), Double.NaN, (short) 0, Tag);
			}
			else
				continue;
			
			// Same temporary insert, Z computation and delete as in the vertex loop.
			int index = -1;
			try
			{
				newPoint.setPointStatus(POINTSTATUS.OutOfBounds);
				tin.getTinPoints().add(newPoint);
				index = tin.getTinPoints().size() - 1;
				boolean undeleted = tin.undeletePoint(index, false, crs);
				
				if (undeleted)
				{
					double z = ContigMeasurements.computeMeasurementBasedOnContigs(tin.getTinPoints(), index, crs);
					newPoint.setZ(z);
					
					newPointIndexes.add(index);
				}
			}
			finally
			{
				if (index >= 0)
					tin.deletePoint(index, POINTSTATUS.DeletedByUser, false, crs);
			}
		}
		
		//drop the temporary points from the list and merge the new points back in.
		if (!newPointIndexes.isEmpty())
		{
			// The recorded points are read and marked Active before they are removed from the
			// list.
			List<ITINPoint> newPoints = new ArrayList<ITINPoint>();
			for (Integer index : newPointIndexes)
			{
				ITINPoint newPoint = tin.getTinPoints().get(index);
				newPoint.setPointStatus(POINTSTATUS.Active);
				newPoints.add(newPoint);
			}
			
			// Recorded indexes only increase and all lie past the original points, so removing
			// repeatedly at the first recorded index trims every entry from there to the end.
			while (tin.getTinPoints().size() > newPointIndexes.get(0))
				tin.getTinPoints().remove(newPointIndexes.get(0).intValue());
			
			// mergeGrid inserts the accepted points, and triangulate rebuilds the triangles to
			// include them.
			tin.mergeGrid(newPoints, crs);
			tin.triangulate(false, crs, null);
		}
		
		//need to flag all of the EXTERIOR points as "extrapolated" if this is an extrapolated tin.
		if (tin instanceof ExtrapolatedTin) {
			((ExtrapolatedTin)tin).getExtrapolatedPointIndexes().clear();
			((ExtrapolatedTin)tin).getExtrapolatedPointIndexes().addAll(newPointIndexes);
		}
		
		// The indexes are the positions the points had when they were appended, before the tail
		// was trimmed and the points merged.
		return newPointIndexes;
	}
	
	/** Extends a TIN without triangles (one or two active points) by adding four points around each active point. */
	private static List<Integer> extendSinglePointTin(ITINGrid tin, VertexDistanceMethod extendMethod, double extendBy, ICoordinateConversion crs) throws Exception
	{
		// Only Active points count; entries with any other status are ignored.
		List<ITINPoint> activePoints = new ArrayList<ITINPoint>(2);
		for (int i = 0; i < tin.getTinPoints().size(); i++)
		{
			ITINPoint p = tin.getTinPoints().get(i);
			if (p.getPointStatus() == POINTSTATUS.Active)
				activePoints.add(p);
		}
		
		// An empty grid returns an empty list and leaves the TIN unchanged.
		if (activePoints.isEmpty())
			return new ArrayList<Integer>();
		
		// Three or more active points without triangles are rejected; a single point has no second
		// point to measure a distance from, so it requires useGiven.
		if (activePoints.size() > 2)
			throw new Exception("There are " + activePoints.size() + " points in the TIN but not interconnects. Cannot extend tin.");
		else if (activePoints.size() == 1 && extendMethod != VertexDistanceMethod.useGiven)
			throw new Exception("The extend method and extend distance values are incompatible with a single point TIN.");
		
		IXYPoint P1 = new XYPoint();
		IXYPoint P2 = new XYPoint();
		
		ILatLonPoint LatLon = null;
		
		ITINPoint newPoint = null;
		double dist = 0;
		// The distance is either extendBy or, with two points, the projected distance between
		// them; for example, points at (0,0) and (3,4) give 5.
		if (extendMethod == VertexDistanceMethod.useGiven)
			dist = extendBy;
		else
		{
			assert(activePoints.size() == 2) : "something wrong here...";
			
			P1 = crs.LLToXY(activePoints.get(0).getLon(), activePoints.get(0).getLat(), P1);
			P2 = crs.LLToXY(activePoints.get(1).getLon(), activePoints.get(1).getLat(), P2);
			dist = Math.sqrt((P2.getX() - P1.getX()) * (P2.getX()  - P1.getX()) + (P2.getY() - P1.getY()) * (P2.getY() - P1.getY()));

		}
		
		// Two coincident points give 0 and are rejected here.
		if (dist <= 0)
			throw new Exception("The extend method and extend distance values are incompatible with this TIN.");
		
		
		List<Integer> newPointIndexes = new ArrayList<Integer>();
		
		for (ITINPoint ap : activePoints)
		{
			P1 = crs.LLToXY(ap.getLon(), ap.getLat(), P1);

			// Each active point gets four candidates at dist to the right, left, up and down in
			// projected coordinates; there are no triangles, so no enclosure test is made.
			for (int i = 0; i < 4; i++)
			{
				switch (i)
				{
				case 0:
					//right
					P2.setXY(P1.getX() + dist, P1.getY());
					break;
				case 1:
					//left
					P2.setXY(P1.getX() - dist, P1.getY());
					break;
				case 2:
					//up
					P2.setXY(P1.getX(), P1.getY() + dist);
					break;
				case 3:
					//down
					P2.setXY(P1.getX(), P1.getY() - dist);
					break;
				default:
					continue;
				}
				
				
				LatLon = crs.XYToLL(P2.getX(), P2.getY(), LatLon);
				String Tag = null;
				
				// Numbering follows the count already recorded, so the number of a rejected
				// candidate is reused by the next one.
				Tag = "Added point " + (newPointIndexes.size() + 1);
				
				newPoint = new TINPoint(LatLon.getLon(), LatLon.getLat(), Double.NaN, (short) 0, Tag);

				// Same temporary insert, Z computation and delete as in extendTINGrid.
				int index = -1;
				try
				{
					newPoint.setPointStatus(POINTSTATUS.OutOfBounds);
					tin.getTinPoints().add(newPoint);
					index = tin.getTinPoints().size() - 1;
					boolean undeleted = tin.undeletePoint(index, false, crs);
					
					if (undeleted)
					{
						double z = ContigMeasurements.computeMeasurementBasedOnContigs(tin.getTinPoints(), index, crs);
						newPoint.setZ(z);
						
						newPointIndexes.add(index);
					}
				}
				finally
				{
					if (index >= 0)
						tin.deletePoint(index, POINTSTATUS.DeletedByUser, false, crs);
				}
			}
		}
		
		//drop the temporary points from the list and merge the new points back in.
		if (!newPointIndexes.isEmpty())
		{
			List<ITINPoint> newPoints = new ArrayList<ITINPoint>();
			for (Integer index : newPointIndexes)
			{
				ITINPoint newpoint = tin.getTinPoints().get(index);
				newpoint.setPointStatus(POINTSTATUS.Active);
				newPoints.add(newpoint);
			}
			
			// Trims every entry from the first recorded index onward, then merges and triangulates
			// as in extendTINGrid.
			while (tin.getTinPoints().size() > newPointIndexes.get(0))
				tin.getTinPoints().remove(newPointIndexes.get(0).intValue());
			
			tin.mergeGrid(newPoints, crs);
			tin.triangulate(false, crs, null);
		}
		
		//need to flag all of the EXTERIOR points as "extrapolated" if this is an extrapolated tin.
		if (tin instanceof ExtrapolatedTin) {
			((ExtrapolatedTin)tin).getExtrapolatedPointIndexes().clear();
			((ExtrapolatedTin)tin).getExtrapolatedPointIndexes().addAll(newPointIndexes);
		}
		
		return newPointIndexes;

	}
}
