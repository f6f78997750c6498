// Stand-in for the map library's MapScale: the world <-> screen arithmetic of a map view. A region
// of the world (region extents times zoom, centred on the origin) is fitted into a view rectangle
// of pixels keeping the aspect ratio aniso (y scale over x scale).
package hec.map;

import java.awt.Dimension;

/**
 * World/screen transform of a map view. After {@link #computeScaling()}:
 * x = l + (e - worldRect.w) * xscale and y = t + (n - worldRect.n) * yscale, where yscale is
 * negative because screen y grows downward while northing grows upward.
 */
public class MapScale {

	/** the world region to show at zoom 1 */
	protected WorldRect _regionExtents = new WorldRect();
	/** the world point shown at the centre of the view */
	protected WorldPt _origin = new WorldPt();
	/** the view in pixels */
	protected LocalRect _viewRect = new LocalRect();
	/** world span shown, as a factor of the region extents: below 1 zooms in */
	protected double _zoom = 1.0;
	/** y scale over x scale */
	protected double _aniso = 1.0;
	/** pixels per world unit eastward */
	protected double _xscale = Double.NaN;
	/** pixels per world unit northward, negative */
	protected double _yscale = Double.NaN;
	/** the world rectangle the view shows */
	protected WorldRect _worldRect = new WorldRect();

	public MapScale() {
	}

	public MapScale(MapScale other) {
		_regionExtents = new WorldRect(other._regionExtents);
		_origin = new WorldPt(other._origin);
		_viewRect = new LocalRect(other._viewRect);
		_zoom = other._zoom;
		_aniso = other._aniso;
		_xscale = other._xscale;
		_yscale = other._yscale;
		_worldRect = new WorldRect(other._worldRect);
	}

	/**
	 * Fits region extents times zoom into the view, centred on the origin, keeping the aspect ratio;
	 * the axis that needs the smaller scale sets both. Returns false, leaving the scale as it was,
	 * when the region, origin or view is not valid or the zoom is not positive.
	 */
	public boolean computeScaling() {
		if (!_regionExtents.isValid() || !_origin.isValid() || !_viewRect.isValid() || !(_zoom > 0)) {
			return false;
		}
		double xs = _viewRect.width() / (_regionExtents.width() * _zoom);
		double ys = _viewRect.height() / (_regionExtents.height() * _zoom);
		if (ys > xs * _aniso) {
			ys = xs * _aniso;
		} else {
			xs = ys / _aniso;
		}
		_xscale = xs;
		_yscale = -ys;
		double halfWidth = _viewRect.width() / xs / 2;
		double halfHeight = _viewRect.height() / ys / 2;
		_worldRect = new WorldRect(_origin.e - halfWidth, _origin.n + halfHeight,
				_origin.e + halfWidth, _origin.n - halfHeight);
		return true;
	}

	/** screen x to easting */
	public double x2e(double x) {
		return _worldRect.w + (x - _viewRect.l) / _xscale;
	}

	/** screen y to northing */
	public double y2n(double y) {
		return _worldRect.n + (y - _viewRect.t) / _yscale;
	}

	/** easting to screen x, rounded to the nearest pixel */
	public int e2x(double e) {
		return _viewRect.l + (int) Math.round((e - _worldRect.w) * _xscale);
	}

	/** northing to screen y, rounded to the nearest pixel */
	public int n2y(double n) {
		return _viewRect.t + (int) Math.round((n - _worldRect.n) * _yscale);
	}

	/**
	 * The pixels covered by a world rectangle.
	 */
	public LocalRect wr2lr(WorldRect wr) {
		LocalRect lr = new LocalRect();
		lr.l = e2x(wr.w);
		lr.r = e2x(wr.e);
		lr.t = n2y(wr.n);
		lr.b = n2y(wr.s);
		return lr;
	}

	public double getXScale() {
		return _xscale;
	}

	public double getYScale() {
		return _yscale;
	}

	/** a copy of the world rectangle the view shows */
	public WorldRect getWorldRect() {
		return new WorldRect(_worldRect);
	}

	/** a copy of the view rectangle */
	public LocalRect getViewRect() {
		return new LocalRect(_viewRect);
	}

	/** a copy of the origin */
	public WorldPt getOrigin() {
		return new WorldPt(_origin);
	}

	public double getZoom() {
		return _zoom;
	}

	/**
	 * The setters only store; {@link #computeScaling()} applies them.
	 */
	public void setRegionExtents(WorldRect regionExtents) {
		_regionExtents = new WorldRect(regionExtents);
	}

	public void setOrigin(WorldPt origin) {
		_origin = new WorldPt(origin);
	}

	public void setViewRect(LocalRect viewRect) {
		_viewRect = new LocalRect(viewRect);
	}

	/** a view of the given size at 0, 0 */
	public void setViewRect(Dimension size) {
		_viewRect = new LocalRect(0, 0, size.width, size.height);
	}

	public void setZoom(double zoom) {
		_zoom = zoom;
	}
}
