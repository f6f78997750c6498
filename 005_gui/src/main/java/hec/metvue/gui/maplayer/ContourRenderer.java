package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fast drawing of a TIN whose points lie on a regular grid of columns and rows: when the grid
 * cells are small on the screen, each point's cell is filled with the colour of its value band
 * (or the band boundaries are stroked) instead of contouring triangle by triangle. Bands and
 * colours follow the painters: band k holds scale[k] up to scale[k + 1], coloured by palette level
 * k (levels wrap around; the low and high offscale levels are left out unless the full palette is
 * used for contouring).
 */
class ContourRenderer
{
	private final MapScale _mapScale;
	private final ITRNGrid _grid;
	private final double[] _scale;
	private final IPaletteDefinition _paletteDef;
	private final ICoordinateConversion _cc;
	private final boolean _switchBlackWhite;

	private int[] _x;
	private int[] _y;
	/**
	 * Filled by project() and indexed row * cols + col, whatever order the grid itself keeps its
	 * points in.
	 */
	private int[] _band;

	public ContourRenderer(MapScale mapScale, ITRNGrid grid, double[] scale, IPaletteDefinition paletteDef,
			ICoordinateConversion cc, boolean switchBlackWhite)
	{
		_mapScale = mapScale;
		_grid = grid;
		_scale = scale;
		_paletteDef = paletteDef;
		_cc = cc;
		_switchBlackWhite = switchBlackWhite;
	}

	/**
	 * Same band-to-level rule as the other layers. The copy keeps the palette's list whole.
	 */
	private List<IPaletteLevel> bandLevels()
	{
		List<IPaletteLevel> levels = _paletteDef.getPaletteLevels();
		if (!_paletteDef.getUseFullPaletteForContouring() && levels.size() > 2)
		{
			levels = new ArrayList<IPaletteLevel>(levels);
			levels.remove(0);
			levels.remove(levels.size() - 1);
		}
		return levels;
	}

	/**
	 * Returns -1 for a value outside the scale, including one equal to the top scale value.
	 */
	private int bandOf(double z)
	{
		for (int k = 0; k < _scale.length - 1; k++)
		{
			if (_scale[k] <= z && z < _scale[k + 1])
			{
				return k;
			}
		}
		return -1;
	}

	private Color colorOf(IPaletteLevel level)
	{
		Color color = level.getPrimaryColor();
		return _switchBlackWhite ? PropertyUtils.switchBlackAndWhite(color, true) : color;
	}

	/**
	 * Screen position and band of every grid point; the mean spacing in pixels between
	 * neighbouring points is returned (NaN when the grid has fewer than two columns and rows).
	 */
	private double project()
	{
		int cols = _grid.getNumberOfColumns();
		int rows = _grid.getNumberOfRows();
		_x = new int[cols * rows];
		_y = new int[cols * rows];
		_band = new int[cols * rows];
		// One point object is reused for every conversion.
		IXYPoint xy = null;
		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < cols; col++)
			{
				ITINPoint point = (ITINPoint) _grid.getTinPoints().get(_grid.colRowToIdx(col, row));
				int cell = row * cols + col;
				xy = point.getXY(_cc, xy);
				_x[cell] = _mapScale.e2x(xy.getX());
				_y[cell] = _mapScale.n2y(xy.getY());
				// Deleted points get band -1 and are never filled or outlined.
				_band[cell] = point.isDeleted() ? -1 : bandOf(point.getZ());
			}
		}
		if (cols < 2 || rows < 2)
		{
			return Double.NaN;
		}
		// The spacing is measured end to end along the first row. For example, 11 columns spanning
		// 50 pixels give 5 pixels.
		double dx = Math.hypot(_x[cols - 1] - _x[0], _y[cols - 1] - _y[0]) / (cols - 1);
		double dy = Math.hypot(_x[(rows - 1) * cols] - _x[0], _y[(rows - 1) * cols] - _y[0]) / (rows - 1);
		// The larger spacing is used, so a cell covers its neighbours in both directions.
		return Math.max(dx, dy);
	}

	/**
	 * Fills each grid point's cell with its band colour.
	 *
	 * @param fillLevel the largest cell size in pixels drawn this way
	 * @return false (nothing drawn) when the cells are larger than fillLevel pixels
	 */
	public boolean drawFilled(Graphics2D g, int fillLevel, AtomicBoolean killDraw)
	{
		double spacing = project();
		// Any comparison with NaN is false, so a grid under 2 by 2 has to be caught explicitly.
		if (Double.isNaN(spacing) || spacing > fillLevel)
		{
			return false;
		}
		List<IPaletteLevel> levels = bandLevels();
		if (levels.isEmpty())
		{
			return false;
		}
		// Rounded up so neighbouring cells leave no gaps, and never below 1 pixel. A spacing of
		// 2.3 gives 3.
		int size = Math.max(1, (int) Math.ceil(spacing));
		for (int cell = 0; cell < _band.length; cell++)
		{
			if (killDraw.get())
			{
				return false;
			}
			if (_band[cell] < 0)
			{
				continue;
			}
			g.setColor(colorOf(levels.get(_band[cell] % levels.size())));
			g.fillRect(_x[cell] - size / 2, _y[cell] - size / 2, size, size);
		}
		return true;
	}

	/**
	 * Strokes the boundaries between neighbouring grid points of different bands, in the colour of
	 * the upper band.
	 */
	public boolean drawLine(Graphics2D g, int lineWidth, AtomicBoolean killDraw)
	{
		// There is no size limit here, but project() still has to fill the screen arrays.
		if (Double.isNaN(project()))
		{
			return false;
		}
		List<IPaletteLevel> levels = bandLevels();
		if (levels.isEmpty())
		{
			return false;
		}
		g.setStroke(new BasicStroke(lineWidth));
		int cols = _grid.getNumberOfColumns();
		int rows = _grid.getNumberOfRows();
		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < cols; col++)
			{
				if (killDraw.get())
				{
					return false;
				}
				int cell = row * cols + col;
				if (col + 1 < cols)
				{
					strokeBoundary(g, levels, cell, cell + 1);
				}
				if (row + 1 < rows)
				{
					strokeBoundary(g, levels, cell, cell + cols);
				}
			}
		}
		return true;
	}

	private void strokeBoundary(Graphics2D g, List<IPaletteLevel> levels, int a, int b)
	{
		// && binds before ||, so the boundary is skipped when the bands match or both points are
		// out of scale. With only one point out of scale, max picks the other point's band.
		if (_band[a] == _band[b] || _band[a] < 0 && _band[b] < 0)
		{
			return;
		}
		int upper = Math.max(_band[a], _band[b]);
		g.setColor(colorOf(levels.get(upper % levels.size())));
		// the boundary is the perpendicular bisector of the two points, as long as their spacing
		int mx = (_x[a] + _x[b]) / 2;
		int my = (_y[a] + _y[b]) / 2;
		// Half the a-to-b vector is turned a quarter turn. For a = (0, 0) and b = (10, 0), the
		// line runs from (5, 5) to (5, -5).
		int hx = (_y[b] - _y[a]) / 2;
		int hy = (_x[a] - _x[b]) / 2;
		g.drawLine(mx - hx, my - hy, mx + hx, my + hy);
	}
}
