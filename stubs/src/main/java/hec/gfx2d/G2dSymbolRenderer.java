// Stand-in for the graphics library's G2dSymbolRenderer: a list/combo-box cell renderer that shows
// a marker symbol, given by its Integer number, outlined and filled.
package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each list value, an Integer symbol number, centred in the cell: filled with the fill colour
 * and outlined with the line colour. Numbers: 0 square, 1 circle, 2 triangle, 3 inverted
 * triangle, 4 diamond, 5 plus, 6 cross (x), 7 star, 8 hourglass; any other number draws nothing.
 */
public class G2dSymbolRenderer extends JComponent implements ListCellRenderer<Object> {

	private final Color lineColor;
	private final Color fillColor;
	private int symbol = -1;

	public G2dSymbolRenderer(Color lineColor, Color fillColor) {
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		setOpaque(true);
		setPreferredSize(new Dimension(40, 18));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		symbol = value instanceof Integer ? (Integer) value : -1;
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		return this;
	}

	/**
	 * The outline of a symbol of the given size centred on x, y, or null for an unknown number.
	 * Plus and cross are lines only.
	 */
	static Shape symbolShape(int symbol, double x, double y, double size) {
		double h = size / 2;
		GeneralPath p = new GeneralPath();
		switch (symbol) {
			case 0:
				return new Rectangle2D.Double(x - h, y - h, size, size);
			case 1:
				return new Ellipse2D.Double(x - h, y - h, size, size);
			case 2:
				p.moveTo(x, y - h);
				p.lineTo(x + h, y + h);
				p.lineTo(x - h, y + h);
				p.closePath();
				return p;
			case 3:
				p.moveTo(x - h, y - h);
				p.lineTo(x + h, y - h);
				p.lineTo(x, y + h);
				p.closePath();
				return p;
			case 4:
				p.moveTo(x, y - h);
				p.lineTo(x + h, y);
				p.lineTo(x, y + h);
				p.lineTo(x - h, y);
				p.closePath();
				return p;
			case 5:
				p.moveTo(x - h, y);
				p.lineTo(x + h, y);
				p.moveTo(x, y - h);
				p.lineTo(x, y + h);
				return p;
			case 6:
				p.moveTo(x - h, y - h);
				p.lineTo(x + h, y + h);
				p.moveTo(x - h, y + h);
				p.lineTo(x + h, y - h);
				return p;
			case 7:
				// five points, the inner ones at 0.4 of the radius
				for (int i = 0; i < 10; i++) {
					double r = (i % 2 == 0) ? h : h * 0.4;
					double a = -Math.PI / 2 + i * Math.PI / 5;
					if (i == 0) {
						p.moveTo(x + r * Math.cos(a), y + r * Math.sin(a));
					} else {
						p.lineTo(x + r * Math.cos(a), y + r * Math.sin(a));
					}
				}
				p.closePath();
				return p;
			case 8:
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

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		double size = Math.max(4, Math.min(getWidth(), getHeight()) - 6);
		Shape s = symbolShape(symbol, getWidth() / 2.0, getHeight() / 2.0, size);
		if (s != null) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (symbol != 5 && symbol != 6 && fillColor != null) {
				g2.setColor(fillColor);
				g2.fill(s);
			}
			if (lineColor != null) {
				g2.setColor(lineColor);
				g2.draw(s);
			}
		}
		g2.dispose();
	}
}
