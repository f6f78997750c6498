package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the influence (Thiessen) polygon of each point of a TIN, the dual of its triangles: the
 * circumcentres of the triangles around the point, in turn. A point on the TIN's hull has an open
 * fan of triangles; its polygon is closed along the hull, through the midpoints of its two hull
 * edges and the point itself. The polygons are drawn within the TIN's outline.
 */
public class InfluencePolygonLayer extends MapOverlayPaintable
{
	private final ITINGrid _tinGrid;
	private final ICoordinateConversion _cc;

	public InfluencePolygonLayer(MapScale mapScale, ITINGrid tinGrid, ICoordinateConversion cc)
	{
		super(mapScale);
		_tinGrid = tinGrid;
		_cc = cc;
	}

	/**
	 * Returns -1 when the point is not a vertex of the triangle.
	 */
	private static int vertexOf(Triangle tri, int pointIndex)
	{
		for (int v = 0; v < 3; v++)
		{
			if (tri.getVertexIndex(v) == pointIndex)
				return v;
		}
		return -1;
	}

	@Override
	protected void paintOverlay(Graphics2D g2, Rectangle view) throws Exception
	{
		if (_tinGrid == null)
			throw new Exception("TIN grid is not defined.");
		List<ITINPoint> points = _tinGrid.getTinPoints();
		List<Triangle> triangles = _tinGrid.getTriangles();
		// the points in map units, and for each point one triangle it is a vertex of
		double[] px = new double[points.size()], py = new double[points.size()];
		IXYPoint xy = null;
		for (int i = 0; i < points.size(); i++)
		{
			xy = points.get(i).getXY(_cc, xy);
			px[i] = xy.getX();
			py[i] = xy.getY();
		}
		// A point that is in no triangle keeps -1 and gets no polygon.
		int[] seed = new int[points.size()];
		Arrays.fill(seed, -1);
		// the circumcentres of the triangles, in screen pixels
		int[] cx = new int[triangles.size()], cy = new int[triangles.size()];
		for (int t = 0; t < triangles.size(); t++)
		{
			Triangle tri = triangles.get(t);
			int a = tri.getVertexIndex(0), b = tri.getVertexIndex(1), c = tri.getVertexIndex(2);
			double bx = px[b] - px[a], by = py[b] - py[a], qx = px[c] - px[a], qy = py[c] - py[a];
			// This is the circumcentre relative to vertex a, with d twice the signed area. For a =
			// (0, 0), b = (2, 0), c = (0, 2): d = 8, b2 = q2 = 4, giving a centre of (1, 1).
			double d = 2 * (bx * qy - by * qx);
			double b2 = bx * bx + by * by, q2 = qx * qx + qy * qy;
			cx[t] = _mapScale.e2x(px[a] + (qy * b2 - by * q2) / d);
			cy[t] = _mapScale.n2y(py[a] + (bx * q2 - qx * b2) / d);
			// Any triangle holding the point will do as the start; the last one wins.
			seed[a] = seed[b] = seed[c] = t;
		}
		// the TIN's outline, chained from the triangle sides that have no neighbour: the polygons
		// are clipped to it, as circumcentres of triangles at the hull can lie outside the TIN
		Map<Integer, Integer> next = new HashMap<Integer, Integer>();
		for (Triangle tri : triangles)
		{
			for (int s = 0; s < 3; s++)
			{
				// Side s runs from vertex s to vertex s + 1, so keying by the start vertex lets
				// the outline be walked vertex to vertex.
				if (tri.getAdjacentTriangleIndex(s) < 0)
					next.put(tri.getVertexIndex(s), tri.getVertexIndex((s + 1) % 3));
			}
		}
		Path2D outline = new Path2D.Double();
		// Each separate boundary loop becomes its own closed subpath.
		while (!next.isEmpty())
		{
			Integer v = next.keySet().iterator().next();
			outline.moveTo(_mapScale.e2x(px[v]), _mapScale.n2y(py[v]));
			// Each edge is removed as it is used, so the walk stops on returning to its start.
			while ((v = next.remove(v)) != null)
				outline.lineTo(_mapScale.e2x(px[v]), _mapScale.n2y(py[v]));
			outline.closePath();
		}
		// This narrows the existing clip of the copy; it does not replace it.
		g2.clip(outline);
		Color color = _switchBlackWhite ? PropertyUtils.switchBlackAndWhite(Color.BLACK, true) : Color.BLACK;
		g2.setColor(color);
		for (int i = 0; i < points.size(); i++)
		{
			if (_killDraw.get())
				return;
			if (seed[i] < 0)
				continue;
			// Across side k (the edge from the point to the next vertex) lies the triangle before
			// this one around the point, across side k+2 the one after: turn back to the first
			// triangle of an open fan, then collect the circumcentres forward.
			int first = seed[i];
			boolean open = false;
			// Bounded by the triangle count, so a broken adjacency cannot loop forever.
			for (int n = 0; n < triangles.size(); n++)
			{
				Triangle tri = triangles.get(first);
				int before = tri.getAdjacentTriangleIndex(vertexOf(tri, i));
				// A missing neighbour, or one without this point, ends the fan: the point lies on
				// the hull.
				if (before < 0 || vertexOf(triangles.get(before), i) < 0)
				{
					open = true;
					break;
				}
				// Coming back to the seed means the fan is closed and any triangle can start it.
				if (before == seed[i])
					break;
				first = before;
			}
			Polygon polygon = new Polygon();
			Triangle tri = triangles.get(first);
			int k = vertexOf(tri, i);
			if (open)
			{
				int b = tri.getVertexIndex((k + 1) % 3);
				polygon.addPoint(_mapScale.e2x((px[i] + px[b]) / 2), _mapScale.n2y((py[i] + py[b]) / 2));
			}
			for (int t = first, n = 0; n < triangles.size(); n++)
			{
				polygon.addPoint(cx[t], cy[t]);
				tri = triangles.get(t);
				k = vertexOf(tri, i);
				t = tri.getAdjacentTriangleIndex((k + 2) % 3);
				if (t < 0 || t == first || vertexOf(triangles.get(t), i) < 0)
					break;
			}
			if (open)
			{
				int c = tri.getVertexIndex((k + 2) % 3);
				polygon.addPoint(_mapScale.e2x((px[i] + px[c]) / 2), _mapScale.n2y((py[i] + py[c]) / 2));
				// The open fan is closed through the second hull-edge midpoint and the point
				// itself.
				polygon.addPoint(_mapScale.e2x(px[i]), _mapScale.n2y(py[i]));
			}
			// Polygons whose bounds miss the view are not drawn.
			if (view.intersects(polygon.getBounds()))
				g2.drawPolygon(polygon);
		}
	}
}
