/*
 * A LatLonPoint that also records which TIN triangle and which side of it the point was found on,
 * with -1 and SideUndefined meaning not set. isPointEqual extends the base coordinate comparison
 * to require the same triangle index and side, and toString(ITINGrid) resolves the triangle index
 * against that grid's triangle list to print the triangle, the side and its vertex indices.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.Triangle.TRIANGLESIDE;

public class PolygonTriangleIntersectionPoint extends LatLonPoint {

    protected int _boundingTriangle = -1;
    protected TRIANGLESIDE _boundingTriangleSide = TRIANGLESIDE.SideUndefined;

    public PolygonTriangleIntersectionPoint() {
        super();
    }

    public PolygonTriangleIntersectionPoint(double lat, double lon) {
        super(lat, lon);
    }

    public PolygonTriangleIntersectionPoint(double lat, double lon, int boundingTriangle) {
        super(lat, lon);
        _boundingTriangle = boundingTriangle;
    }

    public PolygonTriangleIntersectionPoint(double lat, double lon, int boundingTriangle, 
            TRIANGLESIDE side) {
        super(lat, lon);
        _boundingTriangle = boundingTriangle;
        _boundingTriangleSide = side;
    }

    public int getBoundingTriangle() {
        return _boundingTriangle;
    }

    public void setBoundingTriangle(int boundingTriangle) {
        _boundingTriangle = boundingTriangle;
    }

    public TRIANGLESIDE getBoundingTriangleSide() {
        return _boundingTriangleSide;
    }

    public void setBoundingTriangleSide(TRIANGLESIDE boundingTriangleSide) {
        _boundingTriangleSide = boundingTriangleSide;
    }

    public void setBoundingTriangleSide(int side) {
        // The int is converted through TRIANGLESIDE.get before being stored.
        TRIANGLESIDE boundingTriangleSide = TRIANGLESIDE.get(side);
        setBoundingTriangleSide(boundingTriangleSide);
    }

    @Override
    public boolean isPointEqual(Object obj) {
        // First needs the base class to judge the coordinates equal, then the same triangle index
        // and side. If obj is not this type, the cast throws and the catch returns the base
        // class's equals rather than isPointEqual; the catch also covers any exception from the
        // base comparison.
        try {
            if (!(super.isPointEqual(obj))) {
                return false;
            }

            PolygonTriangleIntersectionPoint other = (PolygonTriangleIntersectionPoint) obj;
            if (this._boundingTriangle != other._boundingTriangle
                    || this._boundingTriangleSide != other._boundingTriangleSide) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // e.g. obj is not a PolygonTriangleIntersectionPoint
            return super.equals(obj);
        }
    }

    public String toString(ITINGrid grid) {
        StringBuilder result = new StringBuilder();
        result.append("\r\nIntersection Point Lon: ").append(this.getLon()).
                append("\tLat: ").append(this.getLat()).append("\n").
                append("\tTriangle: ");
        // A set index must be valid for the given grid's triangle list, since it is looked up
        // there directly.
        if (this._boundingTriangle >= 0) {
            Triangle t = grid.getTriangles().get(this._boundingTriangle);
            result.append(t.toString());
            result.append("\tIntersection Side: ").append(this._boundingTriangleSide.toString());

            result.append("\n\t\tTriPoints: ");
            // Appends the triangle's three vertex indices, tab separated.
            for (int i = 0; i < 3; i++) {
                result.append(t.getVertexIndex(i)).append("\t");
            }
        }
        else {
            result.append("null");
        }
        return result.toString();
    }
}
