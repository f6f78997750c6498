// Stand-in for the map library's MapGlyph: the drawing of one MapObject on a MapPanel.
package hec.map;

import java.awt.Graphics;

/**
 * Draws one map on a panel. A new glyph adds itself to its panel, which then calls
 * {@link #draw(Graphics, MapScale)} with the panel's scale on every paint.
 */
public abstract class MapGlyph {

	private final MapPanel mapPanel;
	private final MapObject map;
	private boolean repaintNeeded = true;

	public MapGlyph(MapPanel mp, MapObject map) {
		this.mapPanel = mp;
		this.map = map;
		init();
		if (mp != null) {
			mp.addGlyph(this);
		}
	}

	/**
	 * Called by the constructor before the glyph is added to its panel.
	 */
	protected void init() {
	}

	public MapPanel getMapPanel() {
		return mapPanel;
	}

	public MapObject getMap() {
		return map;
	}

	/**
	 * The world extent of the glyph: its map's extent, or null.
	 */
	public WorldRect getBounds() {
		return map == null ? null : map.getExtent();
	}

	/**
	 * Paints the map with the given world/screen transform.
	 */
	public abstract void draw(Graphics g, MapScale scale);

	public boolean isRepaintNeeded() {
		return repaintNeeded;
	}

	public void setRepaintNeeded(boolean repaintNeeded) {
		this.repaintNeeded = repaintNeeded;
	}
}
