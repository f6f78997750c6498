package rma.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The point marker symbols: their names, and drawing one centred on a point. The numbers are
 * those of the symbol list renderer: 0 square, 1 circle, 2 triangle, 3 inverted triangle,
 * 4 diamond, 5 plus, 6 x, 7 star, 8 hourglass.
 */
public final class RmaSymbol
{
	/**
	 * The type numbers are indices into NAMES; keep the two in the same order.
	 */
	public static final int SQUARE = 0;
	public static final int CIRCLE = 1;
	public static final int TRIANGLE = 2;
	public static final int INVERTED_TRIANGLE = 3;
	public static final int DIAMOND = 4;
	public static final int PLUS = 5;
	public static final int X = 6;
	public static final int STAR = 7;
	public static final int HOURGLASS = 8;

	private static final String[] NAMES = {
		"Square", "Circle", "Triangle", "InvertedTriangle", "Diamond", "Plus", "X", "Star", "Hourglass"
	};

	private RmaSymbol()
	{
	}

	public static int numSymbols()
	{
		return NAMES.length;
	}

	/**
	 * The name of a symbol type; null for an unknown type.
	 */
	public static String getSymbolName(int type)
	{
		if (type < 0 || type >= NAMES.length)
			return null;
		return NAMES[type];
	}

	/**
	 * The symbol type of a name (any case); Integer.MIN_VALUE for an unknown name.
	 */
	public static int getSymbolType(String name)
	{
		if (name != null)
		{
			String n = name.trim();
			for (int i = 0; i < NAMES.length; i++)
			{
				if (NAMES[i].equalsIgnoreCase(n))
					return i;
			}
		}
		// An unknown name gives Integer.MIN_VALUE here, not -1 as in
		// RmaDrawConst.lookupFillPattern.
		return Integer.MIN_VALUE;
	}

	/**
	 * Draws the symbol centred on (x, y), size pixels across: filled with fillColor (when not
	 * null, for the closed shapes) and outlined with lineColor.
	 */
	public static void draw(Graphics2D g, int x, int y, int type, Color lineColor, Color fillColor, float size)
	{
		Shape shape = getShape(type, x, y, size);
		if (shape == null)
			return;
		Color oldColor = g.getColor();
		java.awt.Stroke oldStroke = g.getStroke();
		// PLUS and X are open strokes with no inside, so they are only outlined.
		boolean closed = type != PLUS && type != X;
		if (closed && fillColor != null)
		{
			g.setColor(fillColor);
			g.fill(shape);
		}
		if (lineColor != null)
		{
			g.setColor(lineColor);
			// The outline is 1.0 wide whatever stroke the caller set; the caller's color and
			// stroke are restored below.
			g.setStroke(new BasicStroke(1.0f));
			g.draw(shape);
		}
		g.setColor(oldColor);
		g.setStroke(oldStroke);
	}

	/**
	 * The outline of a symbol centred on (x, y); null for an unknown type.
	 */
	static Shape getShape(int type, double x, double y, double size)
	{
		// h is half the size, so every shape spans x-h to x+h and y-h to y+h. For example, size 8
		// spans x-4 to x+4.
		double h = size / 2.0;
		GeneralPath p = new GeneralPath();
		switch (type)
		{
			case SQUARE:
				return new Rectangle2D.Double(x - h, y - h, size, size);
			case CIRCLE:
				return new Ellipse2D.Double(x - h, y - h, size, size);
			case TRIANGLE:
				// Screen y grows downward, so the apex at y - h points up.
				p.moveTo(x, y - h);
				p.lineTo(x + h, y + h);
				p.lineTo(x - h, y + h);
				p.closePath();
				return p;
			case INVERTED_TRIANGLE:
				p.moveTo(x, y + h);
				p.lineTo(x + h, y - h);
				p.lineTo(x - h, y - h);
				p.closePath();
				return p;
			case DIAMOND:
				p.moveTo(x, y - h);
				p.lineTo(x + h, y);
				p.lineTo(x, y + h);
				p.lineTo(x - h, y);
				p.closePath();
				return p;
			case PLUS:
				// connect false keeps the two strokes as separate segments, with no line joining
				// them.
				p.append(new Line2D.Double(x - h, y, x + h, y), false);
				p.append(new Line2D.Double(x, y - h, x, y + h), false);
				return p;
			case X:
				p.append(new Line2D.Double(x - h, y - h, x + h, y + h), false);
				p.append(new Line2D.Double(x - h, y + h, x + h, y - h), false);
				return p;
			case STAR:
				// Ten vertices alternate between outer radius h and inner radius 0.4h. They are 36
				// degrees apart and start straight up at -90 degrees, giving five points.
				for (int i = 0; i < 10; i++)
				{
					double r = (i % 2 == 0) ? h : h * 0.4;
					double a = -Math.PI / 2 + i * Math.PI / 5;
					double px = x + r * Math.cos(a);
					double py = y + r * Math.sin(a);
					if (i == 0)
						p.moveTo(px, py);
					else
						p.lineTo(px, py);
				}
				p.closePath();
				return p;
			case HOURGLASS:
				// The path crosses itself: top edge, diagonal to the bottom left, bottom edge,
				// then the closing diagonal. This makes two triangles meeting at the centre.
				p.moveTo(x - h, y - h);
				p.lineTo(x + h, y - h);
				p.lineTo(x - h, y + h);
				p.lineTo(x + h, y + h);
				p.closePath();
				return p;
			default:
				return null;
		}
	}
}
