package hec.metvue.util.geometry;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

import java.awt.geom.Path2D;
import java.util.List;

/**
 * Tells whether points lie inside a polygon given in lat/lon. The polygon and each point are
 * projected with the same conversion (an equal-area projection suits), and the test is done on the
 * plane with the even-odd rule.
 */
public class PolygonPointChecker {

    /**
     * Even-odd: a self-crossing ring or an overlapping loop leaves holes rather than counting
     * twice.
     */
    private final Path2D.Double polygonXY = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    private final ICoordinateConversion converter;

    /**
     * @param polygonLL the polygon's vertices; the ring is closed from the last back to the first
     * @param converter lat/lon to plane conversion
     */
    public PolygonPointChecker(List<ILatLonPoint> polygonLL, ICoordinateConversion converter) {
        this.converter = converter;
        for (int i = 0; i < polygonLL.size(); i++) {
            // The first vertex starts the path and the rest join by straight lines in the plane,
            // not along great circles.
            IXYPoint xy = converter.LLToXY(polygonLL.get(i).getLon(), polygonLL.get(i).getLat());
            if (i == 0) {
                polygonXY.moveTo(xy.getX(), xy.getY());
            } else {
                polygonXY.lineTo(xy.getX(), xy.getY());
            }
        }
        polygonXY.closePath();
    }

    public boolean isPointInPolygon(ILatLonPoint point) {
        IXYPoint xy = converter.LLToXY(point.getLon(), point.getLat());
        // A point on an edge follows Shape's insideness rule, so boundary points may test either
        // way.
        return polygonXY.contains(xy.getX(), xy.getY());
    }
}
