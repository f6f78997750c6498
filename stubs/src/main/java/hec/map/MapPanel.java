// Stand-in for the map library's MapPanel: a plain Swing panel that keeps a MapScale and paints its
// glyphs with it.
package hec.map;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the glyphs added to it. On each paint the view is the panel's size, the region is the
 * union of the glyphs' bounds, and the glyphs are drawn in the order they were added.
 */
public class MapPanel extends JPanel {

	private final List<MapGlyph> glyphs = new ArrayList<>();
	private final MapScale mapScale = new MapScale();

	void addGlyph(MapGlyph glyph) {
		synchronized (glyphs) {
			glyphs.add(glyph);
		}
	}

	/**
	 * The component the maps are painted in.
	 */
	public JComponent viewport() {
		return this;
	}

	/**
	 * Repaints the maps; with force every glyph is marked as needing a repaint first.
	 */
	public void repaintMaps(boolean force) {
		if (force) {
			synchronized (glyphs) {
				for (MapGlyph glyph : glyphs) {
					glyph.setRepaintNeeded(true);
				}
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		List<MapGlyph> toDraw;
		synchronized (glyphs) {
			toDraw = new ArrayList<>(glyphs);
		}
		WorldRect region = new WorldRect();
		for (MapGlyph glyph : toDraw) {
			WorldRect b = glyph.getBounds();
			if (b != null && b.isValid()) {
				region.grow(new WorldPt(b.w, b.n));
				region.grow(new WorldPt(b.e, b.s));
			}
		}
		mapScale.setViewRect(getSize());
		if (region.isValid()) {
			mapScale.setRegionExtents(region);
			mapScale.setOrigin(new WorldPt((region.w + region.e) / 2, (region.n + region.s) / 2));
		}
		if (!mapScale.computeScaling()) {
			return;
		}
		for (MapGlyph glyph : toDraw) {
			glyph.draw(g, mapScale);
			glyph.setRepaintNeeded(false);
		}
	}
}
