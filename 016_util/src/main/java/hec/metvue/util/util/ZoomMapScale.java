package hec.metvue.util.util;

import hec.map.LocalRect;
import hec.map.MapScale;

public class ZoomMapScale extends MapScale {

    public ZoomMapScale(){
        super();
    }

    public ZoomMapScale( ZoomMapScale other )
    {
        super(other);
    }

    /**
     * Fits the zoomed region into the view keeping the aspect ratio _aniso, centred on the origin;
     * returns false when any input is invalid or zoom is near zero.
     */
    public boolean computeScaling() {

        // check params
        if (!_regionExtents.isValid())
            return false;
        if (!_origin.isValid())
            return false;
        if (!_viewRect.isValid())
            return false;
        if (_zoom < 0.000000001)
            return false;

        double zoomRegionWidth = _regionExtents.width() * _zoom;
        double zoomRegionHeight = _regionExtents.height() * _zoom;


        // compute scale
        double xs = _viewRect.width() / zoomRegionWidth;
        double ys = _viewRect.height() / zoomRegionHeight;
        // The tighter axis wins so the whole region fits; for example a 200 by 100 view over a 100
        // by 100 region with aniso 1 gives xs 2, ys 1, and xs is reduced to 1.
        if (ys > xs * _aniso) {
            ys = xs * _aniso;
        } else {
            xs = ys / _aniso;
        }

        // get new coord width and height
        double worldWidth = _viewRect.width() / xs;
        double worldHeight = _viewRect.height() / ys;

        // set new scaling
        _xscale = xs;
        // Y scale is negative because screen y grows downward while northing grows upward.
        _yscale = -ys;

        // set new world rect
        _worldRect.w = _origin.e - worldWidth / 2;
        _worldRect.e = _worldRect.w + worldWidth;
        _worldRect.n = _origin.n + worldHeight / 2;
        _worldRect.s = _worldRect.n - worldHeight;

        return true;
    }

    public void zoomByFactor(double factor) {

        // Factors below 0.1 are clamped, so one call shrinks zoom to no less than a tenth.
        if (factor < .1) factor = .1;
        double zoom_new = _zoom * factor;
        // Zoom is held at or above 0.00001 so computeScaling never rejects it.
        if (zoom_new < 0.00001) zoom_new = 0.00001;
        _zoom = zoom_new;
        computeScaling();

    }
    /**
     * Zooms in to the new LocalRect.
     *
     * @param localRect LocalRect with zoom coordinates
     * @return true when finished
     */
    public boolean zoomIn(LocalRect localRect) {

        // check view bounds
        if (!_viewRect.isValid())
            return false;

        // compute zoom based on subregion
        LocalRect rr = localRect;
        int top = rr.t;
        int bottom = rr.b;
        int left = rr.l;
        int right = rr.r;

        // get zoom based on rect size to view size comparison
        double width = (double) localRect.width();
        double wd = width / _viewRect.width();

        double height = (double) localRect.height();
        double hd = height / _viewRect.height();

        // use the maximum zoom value of each component
        double fd = wd;
        // The larger ratio is used so the whole selected rectangle stays visible.
        if (wd < hd)
            fd = hd;

        // get zoom region midpoints
        int cx = (localRect.l + localRect.r) / 2;
        int cy = (localRect.t + localRect.b) / 2;

        // change origin to new center
        _origin.e = x2e(cx);
        _origin.n = y2n(cy);

        // set new zoom
        double newZoom = _zoom * fd;
        if (newZoom < 0.00001) newZoom = 0.00001;
        _zoom = newZoom;

        // compute new scale
        computeScaling();

        return true;
    }
}
