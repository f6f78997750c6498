// Stand-in for the graphics library's G2dFillPatternRenderer: a list/combo-box cell renderer that
// shows a fill pattern, given by its Integer code, as a filled sample box.
package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each list value, an Integer fill pattern code, as a box filled in the pattern colour.
 * Codes follow the project's rma.util.RmaDrawConst numbering: 0 plain (solid) fill,
 * 1 horizontal lines, 2 vertical lines, 3 forward diagonals (\), 4 backward diagonals (/),
 * 5 cross, 6 diagonal cross; any other code is a solid fill. A value that is not an Integer shows the default pattern.
 */
public class G2dFillPatternRenderer extends JComponent implements ListCellRenderer<Object> {

	/** hatch line spacing in pixels */
	private static final int SPACING = 6;

	private final Integer defaultPattern;
	private final Color patternColor;
	private Integer pattern;

	public G2dFillPatternRenderer(Integer defaultPattern, Color patternColor) {
		this.defaultPattern = defaultPattern;
		this.patternColor = patternColor;
		setOpaque(true);
		setPreferredSize(new Dimension(60, 16));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		pattern = value instanceof Integer ? (Integer) value : defaultPattern;
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		return this;
	}

	/**
	 * Fills the rectangle in the given pattern with the graphics' current colour.
	 */
	static void fillPattern(Graphics2D g2, Rectangle r, int code) {
		Shape oldClip = g2.getClip();
		g2.clip(r);
		boolean horizontal = code == 1 || code == 5;
		boolean vertical = code == 2 || code == 5;
		boolean forward = code == 3 || code == 6;
		boolean backward = code == 4 || code == 6;
		if (!horizontal && !vertical && !forward && !backward) {
			g2.fill(r);
		}
		if (horizontal) {
			for (int y = r.y; y <= r.y + r.height; y += SPACING) {
				g2.drawLine(r.x, y, r.x + r.width, y);
			}
		}
		if (vertical) {
			for (int x = r.x; x <= r.x + r.width; x += SPACING) {
				g2.drawLine(x, r.y, x, r.y + r.height);
			}
		}
		// diagonals: lines x - y = c (\) and x + y = c (/) across the box
		for (int c = -r.height; c <= r.width + r.height; c += SPACING) {
			if (forward) {
				g2.drawLine(r.x + c, r.y, r.x + c + r.height, r.y + r.height);
			}
			if (backward) {
				g2.drawLine(r.x + c, r.y, r.x + c - r.height, r.y + r.height);
			}
		}
		g2.setClip(oldClip);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		Rectangle box = new Rectangle(4, 2, getWidth() - 8, getHeight() - 4);
		g2.setColor(patternColor);
		if (pattern != null) {
			fillPattern(g2, box, pattern);
		}
		g2.drawRect(box.x, box.y, box.width, box.height);
		g2.dispose();
	}
}
