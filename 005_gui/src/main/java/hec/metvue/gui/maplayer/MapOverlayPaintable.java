package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base type of the layers that paint map overlays over the data. The image editors flatten such
 * layers into their base image while an edit is running.
 */
public abstract class MapOverlayPaintable implements IBackgroundPaintable, IBlackWhiteSwitchable {

	/**
	 * Atomic, since kill is called from another thread while paintOverlay polls it.
	 */
	protected final AtomicBoolean _killDraw = new AtomicBoolean(false);
	protected boolean _enabled = true;
	protected boolean _switchBlackWhite = false;
	protected boolean _paintCompleted = false;
	protected final MapScale _mapScale;

	protected MapOverlayPaintable(MapScale mapScale) {
		_mapScale = mapScale;
	}

	/**
	 * Paints the overlay on a copy of the graphics.
	 *
	 * @param view the screen area to paint (the clip, else the device), for skipping what lies outside
	 */
	protected abstract void paintOverlay(Graphics2D g, Rectangle view) throws Exception;

	@Override
	public void paint(Graphics g) throws Exception {
		_paintCompleted = false;
		// Thrown before the graphics are copied, so there is nothing to dispose, and the paint
		// stays incomplete.
		if (_mapScale == null) {
			throw new Exception("Mapscale is not defined.");
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Rectangle clip = g2.getClipBounds();
			// An unclipped graphics has no clip bounds, so the whole device counts as the view.
			paintOverlay(g2, clip == null ? g2.getDeviceConfiguration().getBounds() : clip);
		} finally {
			// A killed paint stays incomplete; the flag resets so the next paint starts fresh.
			if (!_killDraw.get()) {
				_paintCompleted = true;
			}
			g2.dispose();
			_killDraw.set(false);
		}
	}

	@Override
	public boolean kill(boolean kill) throws Exception {
		_killDraw.set(kill);
		// Returns the flag it was given.
		return kill;
	}

	@Override
	public boolean paintCompleted() {
		return _paintCompleted;
	}

	@Override
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	@Override
	public boolean getBlackAndWhiteSwitched() {
		return _switchBlackWhite;
	}

	@Override
	public void setBlackAndWhiteSwitched(boolean blackWhite) {
		_switchBlackWhite = blackWhite;
	}
}
