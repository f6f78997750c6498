/*
 * Projects each polygon's longitude and latitude corners into the plane of a coordinate conversion
 * and clips it against every triangle of a TIN. From the clipped pieces it adds up the area,
 * centroid and area-weighted mean Z of the covered part, next to the whole polygon's own area and
 * centroid. The list form walks the shapes of each IGeoData, names each one from its segment
 * metadata and reports progress through one PolygonComputationEvent. It stops with an empty list
 * once a listener cancels or cancelTask(true) has been called. The cancel flag is never cleared by
 * a computation, so it stays set until cancelTask(false) is called. summarizeData writes the
 * results out, with areas converted by getArea and means converted into depth units.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.data.Units;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.AccumulationResult;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IPolygonTinOverlapContainer;
import hec.metvue.util.interfaces.IProgressEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.CancellableEvent;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Basin computations: the part of each polygon (basin) that a TIN covers, its area and the
 * area-weighted mean of the TIN's values over it, and the polygon's own area and centroid. Areas are
 * taken in the plane of the coordinate conversion given (equal-area projections give true areas).
 */
public class BasinComps implements ITaskCancel
{
	enum PolygonBoundarySimplifyMode {
		none,
		normal,
		fast
	}

	/**
	 * Progress event in which the "index" is the position of the current geographic data object
	 * and the maximum is the number of those objects; the polygon and segment fields only feed the
	 * message text. Its setters are private, and BasinComps fills them through the static assign
	 * helpers.
	 */
	public static class PolygonComputationEvent extends CancellableEvent implements IProgressEvent{

		private String _eventName;

		private int _currentFileObject = 0; // used to == getCurrentIndex
		private int _currentPolygonWithinFile = 0;
		private String _currentPolygonNameWithinFile;
	    private int _currentSegmentWithingPolygon = 0;
		private int _totalFiles = 0; // used to == getMaxIndex
		private int _totalPolygonsWithinCurrentFile = 0;

		private Object _currentFileObjectIdentifier = null;

		final BasinComps owner;


		public PolygonComputationEvent(BasinComps owner, Object source)
		{
			super(source);
			this.owner = owner;
		}

		@Override
		public String getEventName() {
			return _eventName;
		}
		private void setEventName(String eventName) {
			this._eventName = eventName;
		}


		public int getCurrentFileObject() {
			return _currentFileObject;
		}
		private void setCurrentFileObject(int currFileObj) {
			this._currentFileObject = currFileObj;
		}


		public int getCurrentPolygonWithinFile() {
			return _currentPolygonWithinFile;
		}
		/**
		 * Moving to a new polygon resets the segment counter to 0, and a null name is stored as an
		 * empty string so the message never shows "null".
		 */
		private void setCurrentPolygon(int currPolygonObject, String currPolygonKey)
		{
			this._currentPolygonWithinFile = currPolygonObject;
			this._currentPolygonNameWithinFile = currPolygonKey == null? "" : currPolygonKey;
	        this._currentSegmentWithingPolygon = 0;
		}
		public String getCurrentPolygonNameWithinFile()
		{
			return this._currentPolygonNameWithinFile;
		}
		public void setCurrentPolygonNameWithinFile(String name)
		{
			this._currentPolygonNameWithinFile = name;
		}

	    public int getCurrentSegmentWithingPolygon() {
	        return _currentSegmentWithingPolygon;
	    }

	    public void setCurrentSegmentWithingPolygon(int _currentSegmentWithingPolygon) {
	        this._currentSegmentWithingPolygon = _currentSegmentWithingPolygon;
	    }

	    public int getTotalFiles() {
			return _totalFiles;
		}
		private void setTotalFiles(int totalFiles) {
			this._totalFiles = totalFiles;
		}


		public int getTotalPolygonsWithinCurrentFile() {
			return _totalPolygonsWithinCurrentFile;
		}
		private void setTotalPolygonsWithinCurrentFile(int totalPolygonsWithinCurrentFile) {
			this._totalPolygonsWithinCurrentFile = totalPolygonsWithinCurrentFile;
		}

		public Object getCurrentFileObjectIdentifier() {
			return _currentFileObjectIdentifier;
		}
		private void setCurrentFileObjectIdentifier(Object o) {
			this._currentFileObjectIdentifier = o;
		}
		public int getCurrentIndex() {
			return this.getCurrentFileObject();
		}
		public int getMaxIndex() {
			return this.getTotalFiles();
		}
		/**
		 * Gives, for example, "Computing polygon averages: id Basin A(3)"; " seg: n" is added only
		 * when the segment counter is above 1.
		 */
		@Override
		public String getProgressMessageToDisplay() {
			StringBuilder rv = new StringBuilder();
			rv.append(getEventName()).append(": ").append(getCurrentFileObjectIdentifier())
					.append(" ").append(getCurrentPolygonNameWithinFile()).append("(").append(getCurrentPolygonWithinFile()).append(")");
	        if(getCurrentSegmentWithingPolygon() > 1) {
	            rv.append(" seg: ").append(getCurrentSegmentWithingPolygon());
	        }
			return rv.toString();
		}

		static void assignEventName(PolygonComputationEvent event, String s) {
			event.setEventName(s);
		}
		static void assignTotalFiles(PolygonComputationEvent event, int i) {
			event.setTotalFiles(i);
		}
		static void assignCurrentFileObject(PolygonComputationEvent event, int i) {
			event.setCurrentFileObject(i);
		}
		static void assignCurrentFileObjectIdentifier(PolygonComputationEvent event, Object identifier) {
			event.setCurrentFileObjectIdentifier(identifier);
		}
		static void assignCurrentPolygon(PolygonComputationEvent event, int num, String name) {
			event.setCurrentPolygon(num, name);
		}
		static void assignTotalPolygonsWithinCurrentFile(PolygonComputationEvent event, int i)
		{
			event.setTotalPolygonsWithinCurrentFile(i);
		}

	}

	/**
	 * The copy-on-write list lets listeners be added or removed while an event is being sent.
	 */
	private final List<IStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Set by cancelTask or by a cancelling listener in sendStatusEvent, and read before each
	 * polygon.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);

	public BasinComps()
	{
	}

	@Override
	public void run()
	{
		// the computations run through getPolygonGeometry; there is no queued work
	}

	@Override
	public void cancelTask(boolean doCancel)
	{
		cancelled.set(doCancel);
	}

	@Override
	public boolean isTaskCancelled()
	{
		return cancelled.get();
	}

	@Override
	public void addStatusEventListener(IStatusChangeListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeStatusEventListener(IStatusChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners; true when one of them asked to cancel, which also cancels this task.
	 */
	@Override
	public boolean sendStatusEvent(ICancellableEvent event)
	{
		for (IStatusChangeListener l : listeners)
		{
			l.StatusChanged(event);
		}
		// The cancel request is copied into the task's own flag, so later polygons and later calls
		// also stop.
		if (event.isCancelled())
		{
			cancelled.set(true);
		}
		return event.isCancelled();
	}

	public List<PolygonTinOverlapContainer> getPolygonGeometry(List<IGeoData> geoDataList, ITINGrid grid, ICoordinateConversion conversion,
			boolean useTotalArea, Map pointCache) throws Exception
	{
		return getPolygonGeometry(geoDataList, grid, conversion, useTotalArea, pointCache, null);
	}

	/**
	 * The overlap of every polygon of the geographic data with the TIN.
	 *
	 * @param useTotalArea the mean value is taken over the whole polygon (parts the TIN does not
	 *     cover count as zero) instead of over the covered part
	 * @param pointCache projected TIN points (IXYPoint) by index, kept between calls on the same grid; may be
	 *     null
	 * @param mapPanel not needed by the computation; may be null
	 * @return one result per polygon; empty when cancelled
	 */
	public List<PolygonTinOverlapContainer> getPolygonGeometry(List<IGeoData> geoDataList, ITINGrid grid, ICoordinateConversion conversion,
			boolean useTotalArea, Map pointCache, IMapPanel mapPanel) throws Exception
	{
		List<PolygonTinOverlapContainer> ret = new ArrayList<>();
		PolygonComputationEvent event = new PolygonComputationEvent(this, this);
		PolygonComputationEvent.assignEventName(event, "Computing polygon averages");
		PolygonComputationEvent.assignTotalFiles(event, geoDataList.size());
		// The file index and the shape index s are written into each result, so callers can match
		// results back to map objects.
		for (int f = 0; f < geoDataList.size(); f++)
		{
			IGeoData geo = geoDataList.get(f);
			PolygonComputationEvent.assignCurrentFileObject(event, f);
			PolygonComputationEvent.assignCurrentFileObjectIdentifier(event, geo.getMapIdentifier());
			List<List<ILatLonPoint>> shapes = geo.getShapesLL(false);
			PolygonComputationEvent.assignTotalPolygonsWithinCurrentFile(event, shapes.size());
			// The raw shapes are used only to look up names; if they cannot be read, shapes are
			// named by their position instead.
			List<?> raw = null;
			try
			{
				raw = geo.getShapesRaw();
			}
			catch (Exception ex)
			{
				raw = null;
			}
			for (int s = 0; s < shapes.size(); s++)
			{
				String name = shapeName(geo, raw, s);
				PolygonComputationEvent.assignCurrentPolygon(event, s, name);
				// Checked before each polygon, so a cancel throws away the results that are
				// already computed.
				if (sendStatusEvent(event) || cancelled.get())
				{
					return new ArrayList<>();
				}
				PolygonTinOverlapContainer g = getPolygonGeometry(name, shapes.get(s), grid, conversion, pointCache, useTotalArea);
				g.setMapIdentifier(geo.getMapIdentifier());
				g.setMapObjectId(s);
				ret.add(g);
			}
		}
		return ret;
	}

	public PolygonTinOverlapContainer getPolygonGeometry(String name, List<? extends ILatLonPoint> polygon, ITINGrid grid,
			ICoordinateConversion conversion, Map pointCache) throws Exception
	{
		return getPolygonGeometry(name, polygon, grid, conversion, pointCache, false);
	}

	/**
	 * The overlap of one polygon (longitude and latitude corners) with the TIN.
	 */
	@SuppressWarnings("unchecked")
	public PolygonTinOverlapContainer getPolygonGeometry(String name, List<? extends ILatLonPoint> polygon, ITINGrid grid,
			ICoordinateConversion conversion, Map pointCache, boolean useTotalArea) throws Exception
	{
		// Without a conversion, GeographicConversion is used, so areas come out in that
		// conversion's plane units.
		ICoordinateConversion cc = conversion == null ? new GeographicConversion() : conversion;
		List<double[]> ring = new ArrayList<>();
		for (ILatLonPoint p : polygon)
		{
			IXYPoint xy = p.getXY(cc);
			ring.add(new double[] {xy.getX(), xy.getY(), 0});
		}
		// Both accumulate and clipToTriangle close the ring with an (i+1)%size wrap, so a last
		// corner that repeats the first is dropped to avoid a zero-length edge.
		if (ring.size() > 1 && ring.get(0)[0] == ring.get(ring.size() - 1)[0] && ring.get(0)[1] == ring.get(ring.size() - 1)[1])
		{
			ring.remove(ring.size() - 1);
		}
		// The whole polygon's area and centroid, independent of the TIN.
		AccumulationResult rawResult = accumulate(ring);
		// Triangulates the grid in place when needed, so the caller's grid is changed by this
		// call.
		if (!grid.areTrianglesMade())
		{
			grid.triangulate(false, null, null);
		}
		double area = 0, cx = 0, cy = 0, volume = 0;
		List<ITINPoint> pts = grid.getTinPoints();
		for (Triangle t : grid.getTriangles())
		{
			double[][] tri = new double[3][];
			for (int v = 0; v < 3; v++)
			{
				int idx = t.getVertexIndex(v);
				// The cache is keyed by vertex index, so it must belong to this same grid and
				// conversion; otherwise stale positions are used.
				IXYPoint xy = pointCache == null ? null : (IXYPoint) pointCache.get(idx);
				if (xy == null)
				{
					xy = pts.get(idx).getXY(cc);
					if (pointCache != null)
					{
						pointCache.put(idx, xy);
					}
				}
				ITINPoint tp = pts.get(idx);
				// Points that are not active, and NaN values, count as zero depth, so they pull
				// the mean down rather than being skipped.
				double z = tp.getPointStatus() == ITINPoint.POINTSTATUS.Active ? tp.getZ() : 0;
				tri[v] = new double[] {xy.getX(), xy.getY(), Double.isNaN(z) ? 0 : z};
			}
			List<double[]> piece = clipToTriangle(ring, tri);
			// Fewer than three corners means the polygon does not overlap this triangle.
			if (piece.size() < 3)
			{
				continue;
			}
			AccumulationResult part = accumulate(piece);
			double a = part.getArea();
			if (a == 0)
			{
				continue;
			}
			// Z is linear on the triangle, so its mean over the piece is its value at the centroid
			double zc = planeZ(tri, part.getCentroidX(), part.getCentroidY());
			// The area-weighted sums give the union's centroid and volume; together the pieces
			// cover only the part of the polygon inside the TIN.
			area += a;
			cx += part.getCentroidX() * a;
			cy += part.getCentroidY() * a;
			volume += zc * a;
		}
		AccumulationResult union = new AccumulationResult();
		union.setArea(area);
		// With no overlap the union keeps its default centroid.
		if (area != 0)
		{
			union.setCentroidX(cx / area);
			union.setCentroidY(cy / area);
		}
		// For example, a polygon of area 10 with 4 covered and volume 8 gives a mean of 2 over the
		// covered part, or 0.8 with useTotalArea.
		double divisor = useTotalArea ? rawResult.getArea() : area;
		union.setAvgZ(divisor == 0 ? 0 : volume / divisor);
		// the whole polygon's mean (the uncovered part as zero), so its area times it is the volume
		rawResult.setAvgZ(rawResult.getArea() == 0 ? 0 : volume / rawResult.getArea());

		PolygonTinOverlapContainer g = new PolygonTinOverlapContainer();
		g.setCoordinateSystemUsed(cc);
		g.setLocationNameID(name);
		g.setPolygonMetaData(new HashMap<>());
		g.getPolygonMetaData().put("NAME", name);
		g.setRawPolygonGeometryData(rawResult);
		g.setTinPolyUnionGeometryData(union);
		// Means stay in the grid's Z units; they are converted only when summarized.
		g.setZUnits(grid.getGridZUnits());
		if (grid.getTINMetaData() != null)
		{
			g.setStartDate(grid.getTINMetaData().getImageBegTime());
			g.setEndDate(grid.getTINMetaData().getImageEndTime());
		}
		return g;
	}

	/**
	 * Writes one line per polygon: its name, area and mean value, in the units of the unit family
	 * (inches and square miles, or millimetres and square kilometres).
	 *
	 * @param cPart C part of the pathnames the values would be stored under
	 * @param header write a heading line first
	 */
	public void summarizeData(String sessionName, String mapPanelName, PrintWriter out, UnitConversion.UNITFAMILY unitFamily,
			ITimeSeriesSaveOptions.OUTPUTFORMAT format, List<? extends IPolygonTinOverlapContainer> geometries, String cPart,
			boolean header)
	{
		boolean english = unitFamily == UnitConversion.UNITFAMILY.english;
		String depthUnits = english ? UnitNames.INCH_NAME : UnitNames.MILLIMETER_NAME;
		String lengthUnits = english ? UnitNames.MILE_NAME : UnitNames.KILOMETER_NAME;
		// Tab-separated unless CSV output is requested.
		String sep = format == ITimeSeriesSaveOptions.OUTPUTFORMAT.csv ? "," : "\t";
		// Dates are written in GMT.
		SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy HHmm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (header)
		{
			out.println("Session: " + sessionName + "  Map: " + mapPanelName + "  Parameter: " + cPart);
			out.println(String.join(sep, "Polygon", "Start", "End", "Area (sq " + lengthUnits + ")", "Average (" + depthUnits + ")"));
		}
		for (IPolygonTinOverlapContainer g : geometries)
		{
			// The area written is that of the TIN-covered part (the union), not the whole polygon.
			double area = getArea(g, g.getTinPolyUnionGeometryData(), lengthUnits);
			double avg = g.getTinPolyUnionGeometryData().getAvgZ();
			// When the Z units are unknown or cannot be converted to the depth units, the mean is
			// written unconverted.
			if (g.getZUnits() != null && Units.canConvertBetweenUnits(g.getZUnits(), depthUnits))
			{
				avg = Units.convertUnits(avg, g.getZUnits(), depthUnits);
			}
			// The area is written as an absolute value, with four decimals in the root locale so
			// that a comma never appears as the decimal mark.
			out.println(String.join(sep, String.valueOf(g.getLocationNameID()), g.getStartDate() == null ? "" : fmt.format(g.getStartDate()),
					g.getEndDate() == null ? "" : fmt.format(g.getEndDate()), String.format(Locale.ROOT, "%.4f", Math.abs(area)), String.format(Locale.ROOT, "%.4f", avg)));
		}
		out.flush();
	}

	/**
	 * The area of one of the container's results in square miles or kilometres (lengthUnits), from the
	 * units of the coordinate system it was computed in.
	 */
	public static double getArea(IPolygonTinOverlapContainer g, AccumulationResult r, String lengthUnits)
	{
		double area = r.getArea();
		// A linear conversion factor is squared for area; for example, from metres to kilometres f
		// is 0.001, so square metres are multiplied by 1e-6.
		String areaUnits = g.getCoordinateSystemUsed() == null ? null : g.getCoordinateSystemUsed().getUnits();
		if (areaUnits != null && Units.canConvertBetweenUnits(areaUnits, lengthUnits))
		{
			double f = Units.convertUnits(1.0, areaUnits, lengthUnits);
			area *= f * f;
		}
		else if (g.getCoordinateSystemUsed() != null && (g.getCoordinateSystemUsed().getProjectionType() == ICoordinateConversion.PROJECTION.Geographic
				|| areaUnits != null && Units.canConvertBetweenUnits(areaUnits, UnitNames.DEGREES_ANGLE_NAME)))
		{
			// square degrees at the latitude of the area's centroid, on the sphere of the equal-area projection
			double f = Units.convertUnits(6378137.0 * Math.PI / 180, UnitNames.METER_NAME, lengthUnits);
			area *= f * f * Math.cos(Math.toRadians(r.getCentroidY()));
		}
		return area;
	}

	private static String shapeName(IGeoData geo, List<?> raw, int index)
	{
		try
		{
			// The raw list may be null or shorter than the shape list; either case falls through
			// to the position name.
			if (raw != null && index < raw.size())
			{
				Map<String, Object> md = geo.getSegmentMetaData(raw.get(index));
				if (md != null)
				{
					// The map's default attribute is tried first, then each default location
					// column name in order, matched against metadata keys without regard to case.
					String key = geo.getMapDefaultAttributeType();
					if (key != null && md.get(key) != null)
					{
						return md.get(key).toString().trim();
					}
					for (String k : IGeoData.DEFAULTLOCATIONCOLUMNNAMES)
					{
						for (Map.Entry<String, Object> e : md.entrySet())
						{
							if (e.getKey().equalsIgnoreCase(k) && e.getValue() != null)
							{
								return e.getValue().toString().trim();
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// no metadata: the polygon is named by its position
		}
		// The fallback counts from 1, so the third shape of map "M" is named "M 3".
		return geo.getMapName() + " " + (index + 1);
	}

	/** Area (absolute) and centroid of a simple polygon given by its corners. */
	private static AccumulationResult accumulate(List<double[]> ring)
	{
		// Shoelace sums: each edge adds its cross product to twice the signed area and weights the
		// sum of its end coordinates for the centroid. For the unit square
		// (0,0),(1,0),(1,1),(0,1), a = 1 and both centroid sums are 3, so the centroid is 3/6 =
		// 0.5.
		double a = 0, cx = 0, cy = 0;
		for (int i = 0; i < ring.size(); i++)
		{
			double[] p = ring.get(i), q = ring.get((i + 1) % ring.size());
			double cross = p[0] * q[1] - q[0] * p[1];
			a += cross;
			cx += (p[0] + q[0]) * cross;
			cy += (p[1] + q[1]) * cross;
		}
		AccumulationResult r = new AccumulationResult();
		a /= 2;
		r.setArea(Math.abs(a));
		// Dividing by the signed area cancels the winding direction, so the centroid is right
		// either way; a zero-area ring leaves the centroid unset.
		if (a != 0)
		{
			r.setCentroidX(cx / (6 * a));
			r.setCentroidY(cy / (6 * a));
		}
		return r;
	}

	/** The part of the polygon inside the (convex) triangle: Sutherland-Hodgman clipping. */
	private static List<double[]> clipToTriangle(List<double[]> polygon, double[][] tri)
	{
		// The sign of the triangle's orientation is folded into each edge test, so "inside" is
		// non-negative for clockwise and counter-clockwise triangles alike.
		double orient = (tri[1][0] - tri[0][0]) * (tri[2][1] - tri[0][1]) - (tri[2][0] - tri[0][0]) * (tri[1][1] - tri[0][1]);
		double sign = orient < 0 ? -1 : 1;
		List<double[]> out = polygon;
		// One pass per triangle edge. The input ring itself is never modified, since each pass
		// builds a new list, and clipping stops early once nothing is left.
		for (int e = 0; e < 3 && !out.isEmpty(); e++)
		{
			double[] a = tri[e], b = tri[(e + 1) % 3];
			List<double[]> in = out;
			out = new ArrayList<>();
			for (int i = 0; i < in.size(); i++)
			{
				double[] p = in.get(i), q = in.get((i + 1) % in.size());
				double sp = sign * ((b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]));
				double sq = sign * ((b[0] - a[0]) * (q[1] - a[1]) - (b[1] - a[1]) * (q[0] - a[0]));
				// A corner lying on the edge (sp == 0) counts as inside.
				if (sp >= 0)
				{
					out.add(p);
				}
				// When p and q lie on opposite sides, f is the fraction of the way from p to q
				// where the edge is crossed; for sp = 2 and sq = -1, f = 2/3. The new point's Z is
				// 0 because only x and y are used later.
				if ((sp >= 0) != (sq >= 0))
				{
					double f = sp / (sp - sq);
					out.add(new double[] {p[0] + f * (q[0] - p[0]), p[1] + f * (q[1] - p[1]), 0});
				}
			}
		}
		return out;
	}

	private static double planeZ(double[][] t, double x, double y)
	{
		// Twice the signed area of the triangle; it is zero when the corners are collinear, and
		// then the mean of the three Zs is used instead.
		double det = (t[1][1] - t[2][1]) * (t[0][0] - t[2][0]) + (t[2][0] - t[1][0]) * (t[0][1] - t[2][1]);
		if (det == 0)
		{
			return (t[0][2] + t[1][2] + t[2][2]) / 3;
		}
		// Barycentric weights of (x, y) with respect to corners 0 and 1; corner 2 gets the rest.
		// At corner 0, wa is 1 and wb is 0, so its own Z is returned.
		double wa = ((t[1][1] - t[2][1]) * (x - t[2][0]) + (t[2][0] - t[1][0]) * (y - t[2][1])) / det;
		double wb = ((t[2][1] - t[0][1]) * (x - t[2][0]) + (t[0][0] - t[2][0]) * (y - t[2][1])) / det;
		return wa * t[0][2] + wb * t[1][2] + (1 - wa - wb) * t[2][2];
	}
}
