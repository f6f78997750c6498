package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.ITinGridDisplaySettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * Draws the mesh of a TIN: each triangle edge once, in the TIN grid settings' line width, in their
 * contig colour, or in their missing colour where an end point holds no data; with the sparse
 * search grids shown, their coarser meshes are drawn over it.
 */
public class TinMeshLayer extends MapOverlayPaintable
{
	private final ITINGrid _tinGrid;
	private final ICoordinateConversion _cc;
	private final ITinGridDisplaySettings _settings;

	public TinMeshLayer(MapScale mapScale, ITINGrid tinGrid, ICoordinateConversion cc, ITinGridDisplaySettings settings)
	{
		super(mapScale);
		_tinGrid = tinGrid;
		_cc = cc;
		_settings = settings;
	}

	/**
	 * The screen positions of the grid's points, x in [0] and y in [1].
	 */
	static int[][] screenPoints(MapScale mapScale, List<ITINPoint> points, ICoordinateConversion cc)
	{
		// Column i holds the screen position of points.get(i), so triangle vertex indices address
		// it directly.
		int[][] xy = new int[2][points.size()];
		// One point object is reused for every conversion.
		IXYPoint p = null;
		for (int i = 0; i < points.size(); i++)
		{
			p = points.get(i).getXY(cc, p);
			xy[0][i] = mapScale.e2x(p.getX());
			xy[1][i] = mapScale.n2y(p.getY());
		}
		return xy;
	}

	@Override
	protected void paintOverlay(Graphics2D g2, Rectangle view) throws Exception
	{
		if (_tinGrid == null)
			throw new Exception("TIN grid is not defined.");
		Color contig = _settings.getContigColor();
		Color missing = _settings.getMissingColor();
		if (_switchBlackWhite)
		{
			contig = PropertyUtils.switchBlackAndWhite(contig, true);
			missing = PropertyUtils.switchBlackAndWhite(missing, true);
		}
		// Butt caps keep the edges from running past their end points.
		g2.setStroke(new BasicStroke(_settings.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		// With sparse grids shown, each coarser grid in the chain is drawn over the finer one;
		// otherwise only the TIN itself is drawn.
		for (ITINGrid grid = _tinGrid; grid != null; grid = _settings.isShowSparseSearchGrids() ? grid.getSparseTinGrid() : null)
		{
			List<ITINPoint> points = grid.getTinPoints();
			int[][] xy = screenPoints(_mapScale, points, _cc);
			List<Triangle> triangles = grid.getTriangles();
			for (int t = 0; t < triangles.size(); t++)
			{
				if (_killDraw.get())
					return;
				Triangle tri = triangles.get(t);
				for (int s = 0; s < 3; s++)
				{
					// an inner edge is drawn by the triangle of the lower index
					int adjacent = tri.getAdjacentTriangleIndex(s);
					// A hull edge has no neighbour and is always drawn. An edge shared by
					// triangles 3 and 7 is drawn only by 3.
					if (adjacent >= 0 && adjacent < t)
						continue;
					int a = tri.getVertexIndex(s), b = tri.getVertexIndex((s + 1) % 3);
					// Edges that do not cross the view are skipped.
					if (!view.intersectsLine(xy[0][a], xy[1][a], xy[0][b], xy[1][b]))
						continue;
					// Any status but Active at either end marks the edge as missing data.
					boolean noData = points.get(a).getPointStatus() != ITINPoint.POINTSTATUS.Active
							|| points.get(b).getPointStatus() != ITINPoint.POINTSTATUS.Active;
					g2.setColor(noData ? missing : contig);
					g2.drawLine(xy[0][a], xy[1][a], xy[0][b], xy[1][b]);
				}
			}
		}
	}
}
