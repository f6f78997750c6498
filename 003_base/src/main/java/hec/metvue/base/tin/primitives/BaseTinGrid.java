package hec.metvue.base.tin.primitives;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.XYPoint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The core triangulated irregular network: a list of points carrying Z values, their Delaunay
 * triangles and the neighbour lists (contigs) of every point. Subclasses for regular and
 * elliptical grids replace the mesh and triangle building with their own layouts.
 */
public class BaseTinGrid implements ITINGrid
{
	/** Conversion used when a caller gives none: longitude and latitude taken as x and y. */
	protected static final ICoordinateConversion GeographicCC = new GeographicConversion();

	protected List<ITINPoint> _tinPoints = new ArrayList<>();
	protected List<Triangle> _triangles = new ArrayList<>();
	protected boolean _areContigsMade = false;
	protected boolean _areTrianglesMade = false;
	/** The metadata; it also carries the storage projection of the grid. */
	protected ITINMetaData _projection = null;
	/** Zero for a full grid; a coarser search grid holds its depth below the full one. */
	protected int _sparseGridLevel = 0;

	private ITINGrid _sparseTinGrid = null;
	private List<Triangle> _edgeTriangles = new ArrayList<>();
	private List<Integer> _edgeTriangleIndexes = new ArrayList<>();
	private String _gridZUnits = null;
	private boolean _modified = false;
	private Date _lastModifiedTime = new Date();
	private double _externalSlenderTriangleRatio = DEFAULTTRIANGLESLENDERNESSREMOVALRATIO;
	private double _externalTriangleSizeRatio = DEFAULTTRIANGLESIZEREMOVALRATIO;
	private LatLonBox _hullExtentLL = null;
	/**
	 * One entry per run of transforms made in the same conversion; consecutive transforms in one
	 * conversion go into the same list.
	 */
	private final List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> _transformChain = new ArrayList<>();

	public BaseTinGrid()
	{
	}

	public BaseTinGrid(List<ITINPoint> points)
	{
		// The list is used as given, not copied; null keeps the empty list.
		if (points != null)
		{
			_tinPoints = points;
		}
	}

	/**
	 * The conversion grids use to store their points: plain longitude and latitude.
	 */
	public static ICoordinateConversion getStorageToLLConverter()
	{
		return GeographicCC;
	}

	//==================================================  T R I A N G U L A T I O N

	/**
	 * Delaunay triangulation (Bowyer-Watson) of the points that are not deleted, in the plane of the
	 * given conversion (longitude and latitude when none is given). Contigs are rebuilt from the
	 * triangle edges.
	 */
	@Override
	public void triangulate(boolean computeExtents, ICoordinateConversion coordinateConversion, AtomicBoolean abortFlag) throws Exception
	{
		ICoordinateConversion cc = coordinateConversion == null ? GeographicCC : coordinateConversion;
		// Triangles are cleared and the flag reset first, so an aborted run leaves no triangles
		// and the grid marked as not triangulated.
		_triangles.clear();
		_areTrianglesMade = false;
		int n = _tinPoints.size();
		// Three extra slots after the points hold the super-triangle's corners at indexes n, n + 1
		// and n + 2.
		double[] xs = new double[n + 3];
		double[] ys = new double[n + 3];
		List<Integer> used = new ArrayList<>();
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		Map<Long, Integer> seen = new HashMap<>();
		for (int i = 0; i < n; i++)
		{
			ITINPoint p = _tinPoints.get(i);
			// Deleted points still get plane coordinates so that indexes stay aligned with
			// _tinPoints; they are just not inserted.
			Point2D.Double xy = toPlane(p, cc);
			xs[i] = xy.x;
			ys[i] = xy.y;
			if (p.isDeleted())
			{
				continue;
			}
			// points at the same place are kept once; the later ones are marked as duplicates
			long key = Double.doubleToLongBits(xy.x) * 31 + Double.doubleToLongBits(xy.y);
			// Different places can share a key, so the coordinates are compared before a point is
			// marked a duplicate.
			Integer first = seen.get(key);
			if (first != null && xs[first] == xy.x && ys[first] == xy.y)
			{
				p.setPointStatus(ITINPoint.POINTSTATUS.DeletedDuplicateXY);
				continue;
			}
			seen.put(key, i);
			used.add(i);
			minX = Math.min(minX, xy.x);
			minY = Math.min(minY, xy.y);
			maxX = Math.max(maxX, xy.x);
			maxY = Math.max(maxY, xy.y);
		}
		// Fewer than three distinct points make no triangle; adjacency and contigs are then
		// rebuilt empty.
		if (used.size() >= 3)
		{
			double d = Math.max(maxX - minX, maxY - minY);
			// A zero extent would collapse the super-triangle to a point, so it is taken as 1.
			if (d == 0)
			{
				d = 1;
			}
			double mx = (minX + maxX) / 2, my = (minY + maxY) / 2;
			// The super-triangle is 40 d wide and 21 d high around the centre: for points in a 10
			// by 10 box centred on (0, 0), its corners are (-200, -10), (0, 200) and (200, -10).
			xs[n] = mx - 20 * d;
			ys[n] = my - d;
			xs[n + 1] = mx;
			ys[n + 1] = my + 20 * d;
			xs[n + 2] = mx + 20 * d;
			ys[n + 2] = my - d;
			List<int[]> tris = new ArrayList<>();
			// Every triangle is kept counter-clockwise, which the sign test in inCircumcircle
			// relies on.
			tris.add(ccw(xs, ys, new int[] {n, n + 1, n + 2}));
			for (int pi : used)
			{
				// An abort returns with no triangles, and the contigs of the previous build stay
				// in place.
				if (abortFlag != null && abortFlag.get())
				{
					return;
				}
				List<int[]> bad = new ArrayList<>();
				List<int[]> keep = new ArrayList<>(tris.size());
				for (int[] t : tris)
				{
					// Triangles whose circumcircle holds the new point are removed; together they
					// form the cavity around it.
					if (inCircumcircle(xs, ys, t, xs[pi], ys[pi]))
					{
						bad.add(t);
					}
					else
					{
						keep.add(t);
					}
				}
				// the boundary of the cavity: edges that belong to one bad triangle only
				Map<Long, int[]> edges = new HashMap<>();
				for (int[] t : bad)
				{
					for (int e = 0; e < 3; e++)
					{
						int a = t[e], b = t[(e + 1) % 3];
						long k = edgeKey(a, b);
						// An edge seen twice is shared by two removed triangles and lies inside
						// the cavity, so the second sighting removes it.
						if (edges.remove(k) == null)
						{
							edges.put(k, new int[] {a, b});
						}
					}
				}
				for (int[] e : edges.values())
				{
					// Joining each boundary edge to the new point fills the cavity.
					keep.add(ccw(xs, ys, new int[] {e[0], e[1], pi}));
				}
				tris = keep;
			}
			for (int[] t : tris)
			{
				// Triangles that touch a super-triangle corner are dropped.
				if (t[0] >= n || t[1] >= n || t[2] >= n)
				{
					continue;
				}
				// Zero-area triangles from collinear points are dropped.
				if (Math.abs(area2(xs, ys, t)) == 0)
				{
					continue;
				}
				Triangle tri = new Triangle();
				for (int v = 0; v < 3; v++)
				{
					// Vertex indexes are positions in _tinPoints, counting deleted points.
					tri.setVertexIndex(v, t[v]);
				}
				_triangles.add(tri);
			}
		}
		// Adjacency and contigs are rebuilt even when no triangle was made, so they never refer to
		// old triangles.
		buildAdjacency();
		_areTrianglesMade = true;
		buildContigsFromTriangles();
		if (computeExtents)
		{
			computeHullExtent(false, true);
		}
	}

	private static Point2D.Double toPlane(ILatLonPoint p, ICoordinateConversion cc)
	{
		// The geographic conversion is skipped: longitude and latitude are used directly as x and
		// y.
		if (cc == null || cc == GeographicCC)
		{
			return new Point2D.Double(p.getLon(), p.getLat());
		}
		IXYPoint xy = p.getXY(cc);
		return new Point2D.Double(xy.getX(), xy.getY());
	}

	private static long edgeKey(int a, int b)
	{
		int lo = Math.min(a, b), hi = Math.max(a, b);
		// The smaller index goes first, so AB and BA give the same key; the mask keeps a negative
		// hi from sign-extending over lo.
		return ((long) lo << 32) | (hi & 0xffffffffL);
	}

	private static double area2(double[] xs, double[] ys, int[] t)
	{
		// Twice the signed area, positive when t runs counter-clockwise: for (0,0), (1,0), (0,1)
		// it is 1.
		return (xs[t[1]] - xs[t[0]]) * (ys[t[2]] - ys[t[0]]) - (xs[t[2]] - xs[t[0]]) * (ys[t[1]] - ys[t[0]]);
	}

	private static int[] ccw(double[] xs, double[] ys, int[] t)
	{
		// Swapping two corners turns clockwise into counter-clockwise; collinear triangles are
		// left alone. The array is changed in place and returned.
		if (area2(xs, ys, t) < 0)
		{
			int s = t[1];
			t[1] = t[2];
			t[2] = s;
		}
		return t;
	}

	private static boolean inCircumcircle(double[] xs, double[] ys, int[] t, double px, double py)
	{
		double ax = xs[t[0]] - px, ay = ys[t[0]] - py;
		double bx = xs[t[1]] - px, by = ys[t[1]] - py;
		double cx = xs[t[2]] - px, cy = ys[t[2]] - py;
		double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
				+ (cx * cx + cy * cy) * (ax * by - bx * ay);
		// For a counter-clockwise triangle the determinant is positive only strictly inside the
		// circumcircle; a point on the circle gives 0 and is not counted.
		return det > 0;
	}

	/** Fills the neighbour indexes of the triangles (side AB, BC, CA) and the edge triangles. */
	protected void buildAdjacency()
	{
		Map<Long, int[]> edgeOwner = new HashMap<>();
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			for (int s = 0; s < 3; s++)
			{
				// Every side starts at -1 (no neighbour), so sides left unmatched below lie on the
				// hull.
				t.setAdjacentTriangleIndex(s, -1);
			}
		}
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			for (int s = 0; s < 3; s++)
			{
				long k = edgeKey(t.getVertexIndex(s), t.getVertexIndex((s + 1) % 3));
				// The second triangle with an edge links to the one that first recorded it, in
				// both directions.
				int[] other = edgeOwner.remove(k);
				if (other == null)
				{
					edgeOwner.put(k, new int[] {i, s});
				}
				else
				{
					t.setAdjacentTriangleIndex(s, other[0]);
					_triangles.get(other[0]).setAdjacentTriangleIndex(other[1], i);
				}
			}
		}
		_edgeTriangles = new ArrayList<>();
		_edgeTriangleIndexes = new ArrayList<>();
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			for (int s = 0; s < 3; s++)
			{
				if (t.getAdjacentTriangleIndex(s) < 0)
				{
					_edgeTriangles.add(t);
					_edgeTriangleIndexes.add(i);
					// A triangle is listed once, even with several open sides.
					break;
				}
			}
		}
	}

	/** Rebuilds every point's contigs from the edges of the triangles. */
	protected void buildContigsFromTriangles() throws Exception
	{
		for (ITINPoint p : _tinPoints)
		{
			// Contigs are cleared first, so a point in no triangle, such as a deleted one or a
			// duplicate, ends with none.
			p.contigClear();
		}
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			for (int s = 0; s < 3; s++)
			{
				int a = t.getVertexIndex(s), b = t.getVertexIndex((s + 1) % 3);
				// Each inner edge appears in two triangles; the check keeps the pair from being
				// added twice.
				if (!TINPoint.isContiguous(_tinPoints, a, b))
				{
					TINPoint.contigAdd(_tinPoints, a, b);
				}
				// Every corner is the start of one side, so each point in a triangle gets a seed:
				// the last such triangle.
				_tinPoints.get(a).setTriangleSeedIndex(i);
			}
		}
		_areContigsMade = true;
	}

	/**
	 * Builds the neighbour lists of the points; for an irregular TIN they come from its triangles.
	 */
	public void computeMesh(ICoordinateConversion conversion, AtomicBoolean abortFlag) throws Exception
	{
		// Triangulates only when there are no triangles; otherwise the contigs come from the
		// existing triangles and the conversion is not used.
		if (!_areTrianglesMade)
		{
			triangulate(false, conversion, abortFlag);
		}
		else
		{
			buildContigsFromTriangles();
		}
	}

	@Override
	public void makeContigs(ICoordinateConversion coordinateConversion, AtomicBoolean abortFlag) throws Exception
	{
		computeMesh(coordinateConversion, abortFlag);
	}

	/**
	 * A coarser grid used to speed up point searches; a plain TIN has none.
	 */
	protected BaseTinGrid getSparseSearchGrid(int level, Set<Integer> currentSparseIndices) throws Exception
	{
		// Null means there is no sparse grid.
		return null;
	}

	//==================================================  P R O P E R T I E S

	@Override
	public double getExternalSlenderTriangleRatio()
	{
		return _externalSlenderTriangleRatio;
	}

	@Override
	public void setExternalSlenderTriangleRatio(double externalSlenderTriangleRatio)
	{
		_externalSlenderTriangleRatio = externalSlenderTriangleRatio;
	}

	@Override
	public double getExternalTriangleSizeRatio()
	{
		return _externalTriangleSizeRatio;
	}

	@Override
	public void setExternalTriangleSizeRatio(double externalSlenderTriangleSizeRatio)
	{
		_externalTriangleSizeRatio = externalSlenderTriangleSizeRatio;
	}

	@Override
	public BoundingBox getHullExtentXY(ICoordinateConversion pointConversion)
	{
		BoundingBox box = new BoundingBox();
		ICoordinateConversion cc = pointConversion == null ? GeographicCC : pointConversion;
		for (ITINPoint p : _tinPoints)
		{
			if (!p.isDeleted())
			{
				Point2D.Double xy = toPlane(p, cc);
				box.include(new XYPoint(xy.x, xy.y));
			}
		}
		return box;
	}

	@Override
	public LatLonBox getHullExtentLL()
	{
		if (_hullExtentLL == null)
		{
			// Computed on first request; edits that move or add points clear it.
			computeHullExtent(false, true);
		}
		return _hullExtentLL;
	}

	/**
	 * The points are kept in longitude and latitude, so both extents are taken from them.
	 */
	@Override
	public void computeHullExtent(boolean setFromXY, boolean setFromLL)
	{
		LatLonBox box = new LatLonBox();
		for (ITINPoint p : _tinPoints)
		{
			// missing and out of bounds points are still part of the TIN and of its extent
			if (p.isMeshMember())
			{
				box.include(p);
			}
		}
		_hullExtentLL = box;
	}

	@Override
	public DoubleRange getZRange()
	{
		// Starts at +infinity to -infinity so the first value sets both ends; with no usable Z it
		// stays that way.
		DoubleRange range = new DoubleRange(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (ITINPoint p : _tinPoints)
		{
			// NaN values are skipped, so one missing value does not spoil the range.
			if (p.isMeshMember() && !Double.isNaN(p.getZ()))
			{
				range.include(p.getZ());
			}
		}
		return range;
	}

	@Override
	public List<ITINPoint> getTinPoints()
	{
		return _tinPoints;
	}

	/**
	 * @param setBoundingBox recompute the hull extent from the new points
	 * @param sortOnLatLon order the points by longitude, then latitude
	 */
	@Override
	public void setTinPoints(List<ITINPoint> points, boolean setBoundingBox, boolean sortOnLatLon) throws Exception
	{
		// The list is used as given, and sorting reorders the caller's list in place.
		_tinPoints = points == null ? new ArrayList<>() : points;
		if (sortOnLatLon)
		{
			// Sorting changes point indexes, which is why the triangles and edge lists are dropped
			// below.
			Collections.sort(_tinPoints, (a, b) -> a.getLon() != b.getLon() ? Double.compare(a.getLon(), b.getLon())
					: Double.compare(a.getLat(), b.getLat()));
		}
		_triangles.clear();
		_edgeTriangles = new ArrayList<>();
		_edgeTriangleIndexes = new ArrayList<>();
		_areTrianglesMade = false;
		// contigs stored with the points (as read from a file) are kept
		_areContigsMade = false;
		for (ITINPoint p : _tinPoints)
		{
			if (p.contigCount() > 0)
			{
				_areContigsMade = true;
				break;
			}
		}
		if (setBoundingBox)
		{
			computeHullExtent(false, true);
		}
		// Updates the time without setting the modified flag.
		touch();
	}

	@Override
	public ITINGrid getSparseTinGrid()
	{
		return _sparseTinGrid;
	}

	@Override
	public void setSparseTinGrid(ITINGrid sparseTinGrid)
	{
		_sparseTinGrid = sparseTinGrid;
	}

	@Override
	public List<Triangle> getTriangles()
	{
		return _triangles;
	}

	@Override
	public List<Triangle> getEdgeTriangles()
	{
		return _edgeTriangles;
	}

	@Override
	public List<Integer> getEdgeTriangleIndexes()
	{
		return _edgeTriangleIndexes;
	}

	@Override
	public void setTriangles(List<Triangle> triangles)
	{
		// The list is used as given; adjacency and edge triangles are rebuilt from the vertices,
		// overwriting any neighbour indexes passed in.
		_triangles = triangles == null ? new ArrayList<>() : triangles;
		_areTrianglesMade = !_triangles.isEmpty();
		buildAdjacency();
	}

	@Override
	public ITINMetaData getTINMetaData()
	{
		return _projection;
	}

	@Override
	public void setTINMetaData(ITINMetaData metaData) throws Exception
	{
		_projection = metaData;
	}

	@Override
	public String getGridZUnits()
	{
		return _gridZUnits;
	}

	@Override
	public void setGridZUnits(String gridZUnits)
	{
		_gridZUnits = gridZUnits;
	}

	@Override
	public boolean areContigsMade()
	{
		return _areContigsMade;
	}

	@Override
	public boolean areTrianglesMade()
	{
		return _areTrianglesMade;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		// Clearing the flag keeps the last modified time.
		if (modified)
		{
			_lastModifiedTime = new Date();
		}
	}

	@Override
	public boolean getModified()
	{
		return _modified;
	}

	@Override
	public Date getLastModifiedTime()
	{
		return _lastModifiedTime;
	}

	private void touch()
	{
		_lastModifiedTime = new Date();
	}

	//==================================================  C O P I E S

	/**
	 * Copies of the points for a new grid, without their contigs.
	 *
	 * @param keepOnlyUndeletedPoints leave the deleted points out
	 * @param targetCoordinates not used by a plain TIN: points are stored in longitude and latitude
	 */
	protected List<ITINPoint> duplicatePointsForNewGrid(boolean keepOnlyUndeletedPoints, ICoordinateConversion targetCoordinates)
	{
		List<ITINPoint> ret = new ArrayList<>(_tinPoints.size());
		for (ITINPoint p : _tinPoints)
		{
			// Leaving deleted points out shifts the indexes of the later points.
			if (keepOnlyUndeletedPoints && p.isDeleted())
			{
				continue;
			}
			ITINPoint c = p.clone();
			c.contigClear();
			ret.add(c);
		}
		return ret;
	}

	@Override
	public ITINGrid clone(ITINGrid source, boolean cloneTriangleArray, boolean cloneContigs, boolean cloneMetaData,
			ICoordinateConversion coordinateConversion) throws Exception
	{
		ITINGrid target = source;
		if (target == null)
		{
			// A new grid needs a no-argument constructor in the runtime class.
			target = getClass().getDeclaredConstructor().newInstance();
		}
		List<ITINPoint> points = new ArrayList<>(_tinPoints.size());
		for (ITINPoint p : _tinPoints)
		{
			ITINPoint c = p.clone();
			if (!cloneContigs)
			{
				c.contigClear();
			}
			else if (p.contigCount() > 0)
			{
				// a point's clone starts without neighbours; the links are indices, kept as they are
				c.getContigs(true).addAll(p.getContigs(false));
			}
			points.add(c);
		}
		// Points are set without sorting, so their order, and with it the contig and triangle
		// indexes, stays as in this grid.
		target.setTinPoints(points, false, false);
		// Triangles are copied only when this grid has them.
		if (cloneTriangleArray && _areTrianglesMade)
		{
			List<Triangle> tris = new ArrayList<>(_triangles.size());
			for (Triangle t : _triangles)
			{
				Triangle c = new Triangle();
				for (int v = 0; v < 3; v++)
				{
					c.setVertexIndex(v, t.getVertexIndex(v));
					c.setAdjacentTriangleIndex(v, t.getAdjacentTriangleIndex(v));
				}
				tris.add(c);
			}
			target.setTriangles(tris);
		}
		if (cloneMetaData && _projection != null)
		{
			target.setTINMetaData(_projection.clone());
		}
		else if (target.getTINMetaData() == null && _projection != null)
		{
			RainFileMetaData md = new RainFileMetaData();
			md.copyMetaData(_projection);
			target.setTINMetaData(md);
		}
		target.setGridZUnits(_gridZUnits);
		return target;
	}

	//==================================================  P R O J E C T I O N   A N D   M E R G E

	/**
	 * Gives each input point the value of this TIN at its place, interpolated on the enclosing
	 * triangle; returnValues counts the values each input point received.
	 */
	@Override
	public int projectTinPointsOntoThisGrid(List<ITINPoint> inputPoints, int[] returnValues, ITINGrid.COINCIDENTPOINTACTION zVal,
			ICoordinateConversion coordinateConversion, AtomicBoolean cancelAtomic) throws Exception
	{
		if (!_areTrianglesMade)
		{
			triangulate(false, coordinateConversion, cancelAtomic);
		}
		int count = 0;
		for (int i = 0; i < inputPoints.size(); i++)
		{
			if (cancelAtomic != null && cancelAtomic.get())
			{
				break;
			}
			ITINPoint p = inputPoints.get(i);
			// a point on the hull that round-off puts a hair outside it is still enclosed
			int tri = getEnclosingTriangleIndex(p, 1.0e-12);
			// Points outside every triangle keep their value and count.
			if (tri < 0)
			{
				continue;
			}
			double z = interpolate(tri, p.getLon(), p.getLat());
			// A degenerate triangle gives NaN, which is skipped the same way.
			if (Double.isNaN(z))
			{
				continue;
			}
			// returnValues[i] counts the values the point already has; a later value is combined
			// by zVal, Average when null. With 2 earlier values, old 4 and new 7 average to (4 * 2
			// + 7) / 3 = 5.
			if (returnValues != null && i < returnValues.length && returnValues[i] > 0)
			{
				int k = returnValues[i];
				double old = p.getZ();
				switch (zVal == null ? ITINGrid.COINCIDENTPOINTACTION.Average : zVal)
				{
					case Aggregate: z = old + z; break;
					case UseMin: z = Math.min(old, z); break;
					case UseMax: z = Math.max(old, z); break;
					case AverageButIgnoreZero:
						// A new zero keeps the old value, and an old zero is replaced outright.
						if (z == 0) { z = old; } else if (old != 0) { z = (old * k + z) / (k + 1); }
						break;
					default: z = (old * k + z) / (k + 1); break;
				}
			}
			p.setZ(z);
			if (returnValues != null && i < returnValues.length)
			{
				returnValues[i]++;
			}
			count++;
		}
		return count;
	}

	/** Linear value of the triangle's plane at the given longitude and latitude. */
	public double interpolate(int triIndex, double lon, double lat)
	{
		Triangle t = _triangles.get(triIndex);
		ITINPoint a = _tinPoints.get(t.getVertexIndex(0));
		ITINPoint b = _tinPoints.get(t.getVertexIndex(1));
		ITINPoint c = _tinPoints.get(t.getVertexIndex(2));
		// Barycentric weights in longitude and latitude; det is zero for a collinear triangle,
		// which gives NaN. At a corner that corner's weight is 1.
		double det = (b.getLat() - c.getLat()) * (a.getLon() - c.getLon()) + (c.getLon() - b.getLon()) * (a.getLat() - c.getLat());
		if (det == 0)
		{
			return Double.NaN;
		}
		double wa = ((b.getLat() - c.getLat()) * (lon - c.getLon()) + (c.getLon() - b.getLon()) * (lat - c.getLat())) / det;
		double wb = ((c.getLat() - a.getLat()) * (lon - c.getLon()) + (a.getLon() - c.getLon()) * (lat - c.getLat())) / det;
		// The weights sum to 1, so a point outside the triangle extrapolates along its plane.
		double wc = 1 - wa - wb;
		return wa * a.getZ() + wb * b.getZ() + wc * c.getZ();
	}

	/**
	 * Adds the points that do not already lie at a point of this TIN and triangulates again;
	 * returns how many were added.
	 */
	@Override
	public int mergeGrid(List<ITINPoint> pointLSOne, ICoordinateConversion projectionConversionRoutine) throws Exception
	{
		int added = 0;
		for (ITINPoint p : pointLSOne)
		{
			boolean found = false;
			for (ITINPoint q : _tinPoints)
			{
				// An exact match against points not deleted; points added earlier in this loop are
				// checked too, so duplicates in the input are added once. Each check scans all
				// points.
				if (!q.isDeleted() && q.getLon() == p.getLon() && q.getLat() == p.getLat())
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				ITINPoint c = p.clone();
				c.contigClear();
				_tinPoints.add(c);
				added++;
			}
		}
		if (added > 0)
		{
			// The extent is cleared so it is computed again on the next request.
			_hullExtentLL = null;
			triangulate(false, projectionConversionRoutine, null);
			setModified(true);
		}
		return added;
	}

	@Override
	public int[] getTriangleIndexesForPoints(List<? extends ILatLonPoint> pointArray, AtomicBoolean abortFlag) throws Exception
	{
		int[] ret = new int[pointArray.size()];
		for (int i = 0; i < ret.length; i++)
		{
			// After an abort the remaining entries are -1, the same as for a point outside every
			// triangle.
			if (abortFlag != null && abortFlag.get())
			{
				ret[i] = -1;
				continue;
			}
			// Zero tolerance: a point on an edge counts, a point just outside does not.
			ret[i] = getEnclosingTriangleIndex(pointArray.get(i), 0.0);
		}
		return ret;
	}

	/**
	 * Indexes of the triangles whose corners run clockwise or collapse onto a line, or point at a
	 * missing point.
	 */
	@Override
	public List<Integer> validateGrid(ICoordinateConversion coordinateConversionRoutine)
	{
		List<Integer> bad = new ArrayList<>();
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			int a = t.getVertexIndex(0), b = t.getVertexIndex(1), c = t.getVertexIndex(2);
			if (a < 0 || b < 0 || c < 0 || a >= _tinPoints.size() || b >= _tinPoints.size() || c >= _tinPoints.size())
			{
				bad.add(i);
				continue;
			}
			ITINPoint pa = _tinPoints.get(a), pb = _tinPoints.get(b), pc = _tinPoints.get(c);
			// The cross product is positive for counter-clockwise corners in longitude and
			// latitude; zero (collinear) and negative both fail. The conversion is not used.
			double cross = (pb.getLon() - pa.getLon()) * (pc.getLat() - pa.getLat()) - (pc.getLon() - pa.getLon()) * (pb.getLat() - pa.getLat());
			if (cross <= 0)
			{
				bad.add(i);
			}
		}
		return bad;
	}

	@Override
	public boolean validateGridQuickCheck(ICoordinateConversion projectionConversionRoutine)
	{
		return validateGrid(projectionConversionRoutine).isEmpty();
	}

	//==================================================  S E A R C H

	@Override
	public ITINPoint getClosestPointOnTin(ILatLonPoint searchPoint, boolean includeExcludedPoints, ICoordinateConversion coordinateConversion,
			Set<Integer> ignorePointIndices)
	{
		int i = getClosestPointIndexOnTin(searchPoint, includeExcludedPoints, coordinateConversion, ignorePointIndices);
		return i < 0 ? null : _tinPoints.get(i);
	}

	@Override
	public int getClosestPointIndexOnTin(ILatLonPoint searchPoint, boolean includeExcludedPoints, ICoordinateConversion coordinateConversion,
			Set<Integer> ignorePointIndices)
	{
		ICoordinateConversion cc = coordinateConversion == null ? GeographicCC : coordinateConversion;
		Point2D.Double s = toPlane(searchPoint, cc);
		int best = -1;
		double bestD = Double.POSITIVE_INFINITY;
		for (int i = 0; i < _tinPoints.size(); i++)
		{
			ITINPoint p = _tinPoints.get(i);
			// Ignored indexes, and deleted points unless included, are skipped; -1 when none
			// remain.
			if ((!includeExcludedPoints && p.isDeleted()) || (ignorePointIndices != null && ignorePointIndices.contains(i)))
			{
				continue;
			}
			Point2D.Double xy = toPlane(p, cc);
			double d = xy.distanceSq(s);
			// Strict less-than: on a tie the lower index wins.
			if (d < bestD)
			{
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	@Override
	public int getEnclosingTriangleIndex(ILatLonPoint latLonPt, double proximityTolerance)
	{
		// Linear scan in longitude and latitude; the first match wins, so a point on a shared edge
		// gets the lower triangle index.
		double x = latLonPt.getLon(), y = latLonPt.getLat();
		for (int i = 0; i < _triangles.size(); i++)
		{
			Triangle t = _triangles.get(i);
			ITINPoint a = _tinPoints.get(t.getVertexIndex(0));
			ITINPoint b = _tinPoints.get(t.getVertexIndex(1));
			ITINPoint c = _tinPoints.get(t.getVertexIndex(2));
			double d1 = side(x, y, a, b), d2 = side(x, y, b, c), d3 = side(x, y, c, a);
			double tol = proximityTolerance > 0 ? proximityTolerance : 0;
			// Inside when the side signs do not disagree beyond the tolerance, which works for
			// either winding.
			boolean neg = d1 < -tol || d2 < -tol || d3 < -tol;
			boolean pos = d1 > tol || d2 > tol || d3 > tol;
			if (!(neg && pos))
			{
				return i;
			}
		}
		return -1;
	}

	private static double side(double x, double y, ILatLonPoint p, ILatLonPoint q)
	{
		// Positive when (x, y) lies left of the line from p to q.
		return (q.getLon() - p.getLon()) * (y - p.getLat()) - (q.getLat() - p.getLat()) * (x - p.getLon());
	}

	@Override
	public int getTriangleSeedIndexForPoint(int pointIndex)
	{
		return _tinPoints.get(pointIndex).getTriangleSeedIndex();
	}

	//==================================================  E D I T S

	@Override
	public void deletePoint(int pointIndex, ITINPoint.POINTSTATUS classInit, boolean recomputeTINNeighborData,
			ICoordinateConversion projectionConversionRoutine) throws Exception
	{
		_tinPoints.get(pointIndex).deletePoint(classInit == null ? ITINPoint.POINTSTATUS.DeletedByUser : classInit);
		setModified(true);
		// Without a recompute, the triangles keep using the deleted point until the next
		// triangulation.
		if (recomputeTINNeighborData)
		{
			triangulate(false, projectionConversionRoutine, null);
		}
	}

	/**
	 * Gives a deleted point back its place; a point that is not yet part of the mesh (a point just
	 * added, for example) is joined to it. True when the point was undeleted or joined.
	 */
	@Override
	public boolean undeletePoint(int pointIndex, boolean recomputeTINNeighborData, ICoordinateConversion projectionConversionRoutine) throws Exception
	{
		ITINPoint p = _tinPoints.get(pointIndex);
		// unDeletePoint runs only for a deleted point.
		boolean changed = p.isDeleted() && p.unDeletePoint();
		// A point without contigs is outside the mesh, so triangulation is forced even when not
		// asked for.
		boolean outsideMesh = p.contigCount() == 0;
		if (recomputeTINNeighborData || outsideMesh)
		{
			triangulate(false, projectionConversionRoutine, null);
		}
		// Joining counts as a change only when the new triangulation gave the point neighbours.
		changed |= outsideMesh && p.contigCount() > 0;
		if (changed)
		{
			setModified(true);
		}
		return changed;
	}

	/**
	 * Applies the transform to the longitudes and latitudes (or to the xy of the new coordinate
	 * system when one is given) and keeps it in the transform chain.
	 */
	@Override
	public void applySpatialTransform(AffineTransform transform, boolean rebuildDataStructures, ICoordinateConversion newTINCoordSystem)
	{
		ICoordinateConversion cc = newTINCoordSystem == null ? GeographicCC : newTINCoordSystem;
		for (ITINPoint p : _tinPoints)
		{
			Point2D.Double xy = toPlane(p, cc);
			Point2D out = transform.transform(xy, null);
			// In the geographic plane the transformed x and y are longitude and latitude;
			// otherwise they go back through the conversion.
			if (cc == GeographicCC)
			{
				p.setLonLat(out.getX(), out.getY());
			}
			else
			{
				ILatLonPoint ll = new XYPoint(out.getX(), out.getY()).getLatLon(cc);
				p.setLonLat(ll.getLon(), ll.getLat());
			}
		}
		// The conversion is compared by identity; a transform in the same conversion as the last
		// entry joins that entry's list.
		if (!_transformChain.isEmpty() && _transformChain.get(_transformChain.size() - 1).getKey() == cc)
		{
			_transformChain.get(_transformChain.size() - 1).getValue().add(new AffineTransform(transform));
		}
		else
		{
			List<AffineTransform> l = new ArrayList<>();
			// The transform is copied, so later changes to the caller's object do not alter the
			// chain.
			l.add(new AffineTransform(transform));
			_transformChain.add(new AbstractMap.SimpleEntry<>(cc, l));
		}
		_hullExtentLL = null;
		setModified(true);
		if (rebuildDataStructures)
		{
			try
			{
				// Passes the caller's conversion, so null triangulates in longitude and latitude.
				triangulate(false, newTINCoordSystem, null);
			}
			catch (Exception ex)
			{
				// Wrapped unchecked, since this method declares no exception.
				throw new IllegalStateException(ex);
			}
		}
	}

	@Override
	public void postTransactionExecute(TinEditor transaction, TransactionContext transactionContext,
			TinEditor.TransactionExecutionType transactionExecutionType)
	{
		checkGridRecompute(transaction, transactionContext, transactionExecutionType);
	}

	/**
	 * After an edit that adds or removes points, or moves them in the plane, the triangles and
	 * contigs are built again (in the storage plane of the metadata).
	 */
	protected void checkGridRecompute(TinEditor editor, TransactionContext transactionContext,
			TinEditor.TransactionExecutionType transactionExecutionType)
	{
		// Every transaction marks the grid modified; only the actions below rebuild it.
		setModified(true);
		switch (transactionContext.getAction())
		{
			case AddPoints:
			case DeletePoints:
			case TranslateTinOnXYPlane:
			case RotateTinOnXYPlane:
			case ScaleTinOnXYPlane:
				try
				{
					// Triangulates in the metadata's storage plane, or in longitude and latitude
					// when there is no metadata.
					triangulate(false, _projection == null ? GeographicCC : _projection.getStorageToLLConverter(), null);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException("Cannot rebuild the TIN after the edit", ex);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> getEquivalentAffineTransformChain()
	{
		return _transformChain;
	}

	@Override
	public List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> getEquivalentInverseAffineTransformChain()
	{
		List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> ret = new ArrayList<>();
		// Entries and their transforms are reversed, so applying the result undoes the chain from
		// last to first.
		for (int i = _transformChain.size() - 1; i >= 0; i--)
		{
			Map.Entry<ICoordinateConversion, List<AffineTransform>> e = _transformChain.get(i);
			List<AffineTransform> inv = new ArrayList<>();
			for (int j = e.getValue().size() - 1; j >= 0; j--)
			{
				try
				{
					inv.add(e.getValue().get(j).createInverse());
				}
				catch (java.awt.geom.NoninvertibleTransformException ex)
				{
					// A transform that cannot be inverted becomes the identity: the chain keeps
					// its length, but that step is not undone.
					inv.add(new AffineTransform());
				}
			}
			ret.add(new AbstractMap.SimpleEntry<>(e.getKey(), inv));
		}
		return ret;
	}

	/** A CRC-64 style sum over the point coordinates, values and status. */
	@Override
	public long getTinChecksum()
	{
		long sum = 1125899906842597L;
		for (ITINPoint p : _tinPoints)
		{
			// Point order matters: the same points in another order give another sum. The
			// arithmetic wraps on overflow.
			sum = 31 * sum + Double.doubleToLongBits(p.getLon());
			sum = 31 * sum + Double.doubleToLongBits(p.getLat());
			sum = 31 * sum + Double.doubleToLongBits(p.getZ());
			// A null status counts as 0, the same as the first status.
			sum = 31 * sum + (p.getPointStatus() == null ? 0 : p.getPointStatus().ordinal());
		}
		return sum;
	}

	//==================================================  G E O M E T R Y

	private LatLonBox triangleBoxLL(int triIndex, LatLonBox box)
	{
		LatLonBox ret = box == null ? new LatLonBox() : box;
		Triangle t = _triangles.get(triIndex);
		ILatLonPoint first = _tinPoints.get(t.getVertexIndex(0));
		// The box is reset to the first corner, so a reused box carries no earlier extent.
		ret.min().setLonLat(first.getLon(), first.getLat());
		ret.max().setLonLat(first.getLon(), first.getLat());
		ret.include(_tinPoints.get(t.getVertexIndex(1)));
		ret.include(_tinPoints.get(t.getVertexIndex(2)));
		return ret;
	}

	@Override
	public boolean doesTriangleIntersectBox(LatLonBox latLonBox, int triIndex, LatLonBox triBoundaryBox)
	{
		return latLonBox.intersects(triangleBoxLL(triIndex, triBoundaryBox));
	}

	@Override
	public boolean doesTriangleIntersectBox(BoundingBox boundingBoxLocal, int triIndex, BoundingBox triBoundaryBox,
			ICoordinateConversion coordinateXYtoLL)
	{
		ICoordinateConversion cc = coordinateXYtoLL == null ? GeographicCC : coordinateXYtoLL;
		Triangle t = _triangles.get(triIndex);
		// A box passed in is overwritten, saving an allocation per triangle.
		BoundingBox box = triBoundaryBox == null ? new BoundingBox() : triBoundaryBox;
		for (int v = 0; v < 3; v++)
		{
			Point2D.Double xy = toPlane(_tinPoints.get(t.getVertexIndex(v)), cc);
			if (v == 0)
			{
				box.min().setXY(xy.x, xy.y);
				box.max().setXY(xy.x, xy.y);
			}
			else
			{
				box.include(new XYPoint(xy.x, xy.y));
			}
		}
		return boundingBoxLocal.intersects(box);
	}

	/**
	 * Volume between the triangle and the plane, counting only the parts above it, in Z units times
	 * the area units of the conversion.
	 */
	@Override
	public double getTriangleAreaExceedingZ(int triIndex, double proposedPlaneElevation, ICoordinateConversion llUpconverter)
	{
		ICoordinateConversion cc = llUpconverter == null ? GeographicCC : llUpconverter;
		Triangle t = _triangles.get(triIndex);
		double[][] v = new double[3][];
		for (int i = 0; i < 3; i++)
		{
			ITINPoint p = _tinPoints.get(t.getVertexIndex(i));
			Point2D.Double xy = toPlane(p, cc);
			v[i] = new double[] {xy.x, xy.y, p.getZ() - proposedPlaneElevation};
		}
		// clip the triangle to the part above the plane, then sum the plane areas of the pieces
		List<double[]> poly = new ArrayList<>();
		for (int i = 0; i < 3; i++)
		{
			double[] a = v[i], b = v[(i + 1) % 3];
			// A corner exactly on the plane counts as above it.
			if (a[2] >= 0)
			{
				poly.add(a);
			}
			if ((a[2] >= 0) != (b[2] >= 0))
			{
				// f is where the edge crosses the plane: with a at 2 and b at -2, f = 0.5, halfway
				// along.
				double f = a[2] / (a[2] - b[2]);
				poly.add(new double[] {a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]), 0});
			}
		}
		double vol = 0;
		for (int i = 1; i + 1 < poly.size(); i++)
		{
			double[] a = poly.get(0), b = poly.get(i), c = poly.get(i + 1);
			double area = Math.abs((b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1])) / 2;
			vol += area;
		}
		return vol;
	}

	@Override
	public boolean isPointInBox(LatLonBox latLonBox, int pointIndex)
	{
		return latLonBox.contains(_tinPoints.get(pointIndex));
	}

	@Override
	public boolean isPointInBox(BoundingBox boundingBoxLocal, int pointIndex, ICoordinateConversion coordinateLLtoXY)
	{
		Point2D.Double xy = toPlane(_tinPoints.get(pointIndex), coordinateLLtoXY == null ? GeographicCC : coordinateLLtoXY);
		return boundingBoxLocal.contains(new XYPoint(xy.x, xy.y));
	}

	//==================================================  P O I N T   V A L U E S

	@Override
	public double getTinPointZForPoint(int gageIndex)
	{
		return _tinPoints.get(gageIndex).getZ();
	}

	@Override
	public void setTinPointZForPoint(int calendarGageIndex, double value, ITINPoint.POINTSTATUS pointStatus)
	{
		ITINPoint p = _tinPoints.get(calendarGageIndex);
		p.setZ(value);
		// Sets the value and the status under one modification.
		p.setPointStatus(pointStatus);
		setModified(true);
	}

	@Override
	public void setTinPointZForPoint(int calendarGageIndex, double value)
	{
		_tinPoints.get(calendarGageIndex).setZ(value);
		setModified(true);
	}

	@Override
	public void setTinPointStatusForPoint(int calendarGageIndex, ITINPoint.POINTSTATUS pointStatus)
	{
		_tinPoints.get(calendarGageIndex).setPointStatus(pointStatus);
		setModified(true);
	}

	@Override
	public ITINPoint.POINTSTATUS getTinPointStatusForPoint(int pointIndex)
	{
		return _tinPoints.get(pointIndex).getPointStatus();
	}

	@Override
	public boolean isPointDeleted(int pointIndex)
	{
		return _tinPoints.get(pointIndex).isDeleted();
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[points=" + _tinPoints.size() + ", triangles=" + _triangles.size() + "]";
	}
}
