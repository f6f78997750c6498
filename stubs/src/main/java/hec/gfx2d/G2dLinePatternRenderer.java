// Stand-in for the graphics library's G2dLinePatternRenderer: a list/combo-box cell renderer that
// shows a line dash pattern (a float[] of dash and gap lengths) as a sample line.
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each list value, a float[] dash pattern, as a horizontal line across the cell in the
 * line colour; a null, empty or all-zero pattern is a solid line.
 */
public class G2dLinePatternRenderer extends JComponent implements ListCellRenderer<Object> {

	private final Color lineColor;
	private float[] pattern;

	public G2dLinePatternRenderer(Color lineColor) {
		this.lineColor = lineColor;
		setOpaque(true);
		setPreferredSize(new Dimension(60, 16));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		pattern = value instanceof float[] ? (float[]) value : null;
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		return this;
	}

	/**
	 * The stroke for a dash pattern: dashed when the pattern has a positive length and no negative
	 * entry, else solid.
	 */
	static BasicStroke strokeFor(float[] dash, float width) {
		boolean usable = dash != null && dash.length > 0;
		float sum = 0;
		if (usable) {
			for (float d : dash) {
				if (d < 0) {
					usable = false;
				}
				sum += d;
			}
		}
		if (!usable || sum <= 0) {
			return new BasicStroke(width);
		}
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(lineColor);
		g2.setStroke(strokeFor(pattern, 2f));
		int y = getHeight() / 2;
		g2.drawLine(4, y, getWidth() - 4, y);
		g2.dispose();
	}
}
