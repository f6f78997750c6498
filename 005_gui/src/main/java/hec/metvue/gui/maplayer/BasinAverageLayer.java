package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.geometry.AccumulationResult;
import hec.metvue.util.interfaces.IPolygonTinOverlapContainer;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.prefs.IPolygonAvgZValuesDisplaySettings;
import hec.metvue.util.util.PropertyUtils;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the computed basin (polygon) averages: at the centroid of each polygon's part under the
 * TIN, a label with the polygon name, its average and its volume equivalent, as the polygon
 * average display settings ask. The label sits on a box in the palette colour of the average's
 * scale band, the same band rule as the contour layer.
 */
public class BasinAverageLayer implements IBackgroundPaintable, IBlackWhiteSwitchable
{
	/**
	 * Written by kill from another thread and read between polygons in paint, so it is volatile.
	 */
	protected volatile boolean _killDraw = false;
	protected boolean _enabled = true;
	protected boolean _switchBlackWhite = false;
	protected boolean _paintCompleted = false;

	protected MapScale _mapScale;
	protected List<? extends IPolygonTinOverlapContainer> _polygons;
	protected double[] _scale;
	protected IPaletteDefinition _paletteDef;
	protected IPolygonAvgZValuesDisplaySettings _settings;

	/**
	 * @param mapScale the map's scale; the polygons' centroids are in the map's projected units
	 * @param polygons the basin average results
	 * @param scale the Z scale values, or null to draw the labels on white
	 * @param paletteDef the palette whose levels colour the scale bands, or null
	 * @param settings what to show; null shows names and averages
	 */
	public BasinAverageLayer(MapScale mapScale, List<? extends IPolygonTinOverlapContainer> polygons, double[] scale,
			IPaletteDefinition paletteDef, IPolygonAvgZValuesDisplaySettings settings)
	{
		_mapScale = mapScale;
		_polygons = polygons;
		_scale = scale;
		_paletteDef = paletteDef;
		_settings = settings;
	}

	@Override
	public boolean kill(boolean killFlag) throws Exception
	{
		_killDraw = killFlag;
		return _killDraw;
	}

	@Override
	public boolean paintCompleted()
	{
		return _paintCompleted;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	@Override
	public boolean isEnabled()
	{
		return _enabled;
	}

	@Override
	public boolean getBlackAndWhiteSwitched()
	{
		return _switchBlackWhite;
	}

	@Override
	public void setBlackAndWhiteSwitched(boolean blackWhite)
	{
		_switchBlackWhite = blackWhite;
	}

	/**
	 * The palette colour of the band [scale[i], scale[i+1]) holding z, wrapping around the
	 * palette levels like the contour layer; null when z is outside the scale or nothing is set.
	 */
	public Color getBandColor(double z)
	{
		// Null means no band colour; paint then draws the box in white.
		if (_scale == null || _paletteDef == null || _paletteDef.getPaletteLevels().isEmpty())
			return null;
		List<IPaletteLevel> levels = _paletteDef.getPaletteLevels();
		// The offscale end levels are dropped only when there are more than two levels. The list
		// is copied so the palette's own list keeps them. With 6 levels, 4 colours remain, and
		// band 5 takes level 5 % 4 = 1.
		if (!_paletteDef.getUseFullPaletteForContouring() && levels.size() > 2)
		{
			levels = new ArrayList<IPaletteLevel>(levels);
			levels.remove(0);
			levels.remove(levels.size() - 1);
		}
		for (int i = 0; i < _scale.length - 1; i++)
		{
			// Bands are half-open. With scale {0, 1, 2}, z = 2 is in no band and gives null, as
			// does any z below 0.
			if (_scale[i] <= z && z < _scale[i + 1])
			{
				Color c = levels.get(i % levels.size()).getPrimaryColor();
				// The three-argument Color is opaque, so the palette's alpha is dropped.
				if (_settings != null && _settings.isIgnorePaletteTransparency())
					c = new Color(c.getRed(), c.getGreen(), c.getBlue());
				return c;
			}
		}
		return null;
	}

	/**
	 * The label lines of one polygon, as the settings ask.
	 */
	public List<String> getLabelLines(IPolygonTinOverlapContainer polygon)
	{
		List<String> lines = new ArrayList<String>();
		AccumulationResult union = polygon.getTinPolyUnionGeometryData();
		boolean drawName = _settings == null || _settings.isDrawPolygonName();
		// With no settings, the name and the intersected-area average show, but not the total-area
		// average.
		boolean drawTotalAvg = _settings != null && _settings.isDrawPolygonAvgZValueTotalArea();
		boolean drawAvg = _settings == null || _settings.isDrawPolygonAvgZValueIntersectedArea();
		// Without raw polygon data, the whole-polygon figures fall back to the part under the TIN.
		AccumulationResult whole = polygon.getRawPolygonGeometryData() == null ? union : polygon.getRawPolygonGeometryData();
		if (drawName && polygon.getLocationNameID() != null)
			lines.add(polygon.getLocationNameID());
		if (drawTotalAvg)
			lines.add(String.format("%.2f", whole.getAvgZ()));
		if (drawAvg)
			lines.add(String.format("%.2f", union.getAvgZ()));
		if (_settings != null && _settings.isDrawPolygonVolumeEquivalent())
		{
			// the whole polygon's mean times its area, in the square miles or kilometres of the saved averages
			String lengthUnits = WorkstationManager.getWorkstationManager().getUnitSystem() == UnitConversion.UNITFAMILY.english
					? UnitNames.MILE_NAME : UnitNames.KILOMETER_NAME;
			// The area counts by its magnitude, so the volume keeps the sign of the average.
			lines.add(String.format("%.4g", whole.getAvgZ() * Math.abs(BasinComps.getArea(polygon, whole, lengthUnits))));
		}
		return lines;
	}

	@Override
	public void paint(Graphics g) throws Exception
	{
		// Stays false while painting and after a killed paint; only the finally block sets it.
		_paintCompleted = false;
		// A copy, so the font and colour set here do not leak to the caller's graphics. It is
		// disposed in finally.
		Graphics2D g2d = (Graphics2D) g.create();
		try
		{
			if (_mapScale == null || _polygons == null)
				return;
			if (_settings != null && _settings.getFont() != null)
				g2d.setFont(_settings.getFont());
			FontMetrics fm = g2d.getFontMetrics();
			for (IPolygonTinOverlapContainer polygon : _polygons)
			{
				if (_killDraw)
					return;
				AccumulationResult union = polygon.getTinPolyUnionGeometryData();
				// Polygons without union data, or with errors, get no label.
				if (union == null || polygon.isErrorsEncountered())
					continue;
				// A polygon outside the TIN has no part under it: label the whole polygon's centroid.
				AccumulationResult at = union.getArea() != 0 || polygon.getRawPolygonGeometryData() == null
						? union : polygon.getRawPolygonGeometryData();
				int x = _mapScale.e2x(at.getCentroidX());
				int y = _mapScale.n2y(at.getCentroidY());
				List<String> lines = getLabelLines(polygon);
				if (lines.isEmpty())
					continue;
				int w = 0;
				for (String line : lines)
					w = Math.max(w, fm.stringWidth(line));
				int h = fm.getHeight() * lines.size();
				// The box has a 2-pixel margin left and right and 1 pixel above and below. With w
				// = 40, h = 30 at (100, 50), it is 44 by 32 from (78, 34).
				int left = x - w / 2 - 2;
				int top = y - h / 2 - 1;

				// The box colour follows the average over the part under the TIN, not the whole
				// polygon.
				Color box = getBandColor(union.getAvgZ());
				if (box == null)
					box = Color.WHITE;
				if (_switchBlackWhite)
					box = PropertyUtils.switchBlackAndWhite(box, true);
				g2d.setColor(box);
				g2d.fillRect(left, top, w + 4, h + 2);

				// The text is the inverse of the box colour unless a font colour is set and asked
				// for.
				Color text = _settings != null && _settings.isUseSpecifiedFontColor() && _settings.getFontColor() != null
						? _settings.getFontColor() : PropertyUtils.invertColor(box, false);
				g2d.setColor(text);
				for (int i = 0; i < lines.size(); i++)
				{
					String line = lines.get(i);
					// Each line is centred on x. The first baseline sits one ascent below the
					// box's 1-pixel top margin.
					g2d.drawString(line, x - fm.stringWidth(line) / 2, top + 1 + fm.getAscent() + i * fm.getHeight());
				}
			}
		}
		finally
		{
			g2d.dispose();
			// A killed paint stays incomplete, and the flag clears so the next paint is not cut
			// short.
			if (!_killDraw)
				_paintCompleted = true;
			_killDraw = false;
		}
	}
}
