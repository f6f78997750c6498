package hec.metvue.gui.maplayer;

import hec.data.Units;
import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.prefs.ITinZValuesDisplaySettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.PropertyUtils;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the measurements at the points of a TIN: a dot at each point and beside it a label with
 * the point's name and its value in the settings' unit family, in the settings' font, on their
 * background colour, in their foreground colour or in the palette colour of the value's scale band.
 */
public class TinZValuesLayer extends MapOverlayPaintable
{
	private final ITINGrid _tinGrid;
	private final ICoordinateConversion _cc;
	private final double[] _scale;
	private final IPaletteDefinition _paletteDef;
	private final ITinZValuesDisplaySettings _settings;
	private final String _fromUnits;
	private final String _toUnits;

	/**
	 * @param scale the Z scale values, or null to label in the foreground colour
	 * @param paletteDef the palette whose levels colour the scale bands, or null
	 */
	public TinZValuesLayer(MapScale mapScale, ITINGrid tinGrid, ICoordinateConversion cc, double[] scale,
			IPaletteDefinition paletteDef, ITinZValuesDisplaySettings settings)
	{
		super(mapScale);
		_tinGrid = tinGrid;
		_cc = cc;
		_scale = scale;
		_paletteDef = paletteDef;
		_settings = settings;
		// With no grid, the units stay null; paintOverlay then throws.
		_fromUnits = tinGrid == null ? null : tinGrid.getGridZUnits();
		String to = _fromUnits == null || settings.getOutputUnits() == null ? null
				: UNITFAMILY.getPreferredUnitTranslation(settings.getOutputUnits().getHecEquivName(), _fromUnits);
		// Without output units, a translation, or a convertible pair, _toUnits is null and values
		// are shown unconverted.
		_toUnits = to != null && Units.canConvertBetweenUnits(_fromUnits, to) ? to : null;
	}

	/**
	 * The label lines of one point: its name and its value, as the settings ask; a point without
	 * data gets no value.
	 */
	public List<String> getLabelLines(ITINPoint point)
	{
		List<String> lines = new ArrayList<String>();
		// A null or empty tag adds no name line.
		if (_settings.isShowGageName() && point.getTag() != null && !point.getTag().toString().isEmpty())
			lines.add(point.getTag().toString());
		// Only Active points get a value line.
		if (_settings.isShowGageAmount() && point.getPointStatus() == ITINPoint.POINTSTATUS.Active)
			lines.add(String.format("%.2f", _toUnits == null ? point.getZ() : Units.convertUnits(point.getZ(), _fromUnits, _toUnits)));
		return lines;
	}

	/**
	 * The colour of a value's label: the palette colour of its scale band (the under-scale level's
	 * below the scale) when the label follows the scale, else the foreground colour.
	 */
	public Color getLabelColor(double z)
	{
		Color c = null;
		if (_settings.isGageLabelFollowsScaleColor() && _scale != null && _paletteDef != null
				&& !_paletteDef.getPaletteLevels().isEmpty())
		{
			List<IPaletteLevel> levels = _paletteDef.getPaletteLevels();
			if (!_paletteDef.getUseFullPaletteForContouring() && levels.size() > 2)
				levels = levels.subList(1, levels.size() - 1);
			// Only values below the scale use the under-scale colour. Values at or above the top
			// value get the foreground colour.
			if (z < _scale[0] && _settings.getUnderScaleDef() != null)
				c = _settings.getUnderScaleDef().getPrimaryColor();
			// Stops at once when the under-scale colour is already chosen.
			for (int i = 0; i < _scale.length - 1 && c == null; i++)
			{
				if (_scale[i] <= z && z < _scale[i + 1])
					c = levels.get(i % levels.size()).getPrimaryColor();
			}
			if (c != null && _settings.isIgnorePaletteTransparency())
				c = new Color(c.getRGB());
		}
		return c == null ? _settings.getForegroundLabelColor() : c;
	}

	@Override
	protected void paintOverlay(Graphics2D g2, Rectangle view) throws Exception
	{
		if (_tinGrid == null)
			throw new Exception("TIN grid is not defined.");
		// Falls back to a 12-point Arial when no font is set.
		g2.setFont(_settings.getFont() == null ? new Font("Arial", Font.PLAIN, 12) : _settings.getFont());
		FontMetrics fm = g2.getFontMetrics();
		List<ITINPoint> points = _tinGrid.getTinPoints();
		int[][] xy = TinMeshLayer.screenPoints(_mapScale, points, _cc);
		Color background = _settings.getBackgroundLabelColor();
		if (_switchBlackWhite && background != null)
			background = PropertyUtils.switchBlackAndWhite(background, true);
		for (int i = 0; i < points.size(); i++)
		{
			if (_killDraw.get())
				return;
			ITINPoint point = points.get(i);
			int x = xy[0][i], y = xy[1][i];
			// Points outside the mesh, or off the view, get neither dot nor label.
			if (!point.isMeshMember() || !view.contains(x, y))
				continue;
			// Points without data are drawn in the foreground colour, whatever their Z.
			Color color = point.getPointStatus() == ITINPoint.POINTSTATUS.Active ? getLabelColor(point.getZ())
					: _settings.getForegroundLabelColor();
			if (_switchBlackWhite)
				color = PropertyUtils.switchBlackAndWhite(color, true);
			g2.setColor(color);
			g2.fillOval(x - 2, y - 2, 5, 5);
			List<String> lines = getLabelLines(point);
			if (lines.isEmpty())
				continue;
			// the label sits right of the point, its lines centred on the point's height
			int left = x + 4;
			// With 2 lines of height 15, the label block starts at y - 15.
			int top = y - fm.getHeight() * lines.size() / 2;
			if (!_settings.isIgnoreBackgroundColor() && background != null)
			{
				int w = 0;
				for (String line : lines)
					w = Math.max(w, fm.stringWidth(line));
				g2.setColor(background);
				// The box reaches 1 pixel to each side of the widest line.
				g2.fillRect(left - 1, top, w + 2, fm.getHeight() * lines.size());
				g2.setColor(color);
			}
			for (int l = 0; l < lines.size(); l++)
				g2.drawString(lines.get(l), left, top + fm.getAscent() + l * fm.getHeight());
		}
	}
}
