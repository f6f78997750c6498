package rma.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Makes the Paint of a fill pattern (see RmaDrawConst): an 8 by 8 tile of lines or dots in the
 * given color on a transparent ground, repeated over the area filled.
 */
public final class FillPatternFactory
{
	private static final int TILE = 8;

	private FillPatternFactory()
	{
	}

	/**
	 * The paint of the fill pattern; the plain color for SOLID_FILL or an unknown pattern.
	 */
	public static Paint createFillPattern(int pattern, Color color)
	{
		// BRUSH_NAMES sets the upper limit. Any pattern at or below SOLID_FILL, or past the last
		// name, is painted as the plain color.
		if (pattern <= RmaDrawConst.SOLID_FILL || pattern >= RmaDrawConst.BRUSH_NAMES.length)
			return color;
		BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		g.setColor(color);
		g.setStroke(new BasicStroke(1.0f));
		// With an 8 pixel tile, m is 4, the middle row and column.
		int m = TILE / 2;
		switch (pattern)
		{
			case RmaDrawConst.HORIZONTAL_FILL:
				g.drawLine(0, m, TILE - 1, m);
				break;
			case RmaDrawConst.VERTICAL_FILL:
				g.drawLine(m, 0, m, TILE - 1);
				break;
			case RmaDrawConst.FDIAGONAL_FILL:
				g.drawLine(0, 0, TILE - 1, TILE - 1);
				break;
			case RmaDrawConst.BDIAGONAL_FILL:
				g.drawLine(0, TILE - 1, TILE - 1, 0);
				break;
			case RmaDrawConst.CROSS_FILL:
				g.drawLine(0, m, TILE - 1, m);
				g.drawLine(m, 0, m, TILE - 1);
				break;
			case RmaDrawConst.DIAGCROSS_FILL:
				g.drawLine(0, TILE - 1, TILE - 1, 0);
				g.drawLine(0, 0, TILE - 1, TILE - 1);
				break;
			// Any other pattern inside the range draws two 2 by 2 dots, at (1,1) and (5,5).
			default:
				g.fillRect(1, 1, 2, 2);
				g.fillRect(m + 1, m + 1, 2, 2);
				break;
		}
		g.dispose();
		// The anchor is the tile's own size, so the tile repeats every 8 pixels without scaling.
		return new TexturePaint(tile, new Rectangle(0, 0, TILE, TILE));
	}
}
