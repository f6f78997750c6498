package hec.metvue.annotation.materialized;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;
import hec.metvue.util.primitives.LatLonPoint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Map;

import org.jdom.Element;

/**
 * A concrete implementation of IAnnotationCustomizer. Instances of this class
 * wrap a specific IAnnotationShape and store customized information about its
 * styles and how it is displayed, with its location kept as a lat/lon point
 * on the map. A class that contains a hashCode implementation also contains
 * an equals implementation to match.
 */
public class RelativeAnnotationCustomizer extends AbstractAnnotationCustomizer {

    private final ILatLonPoint location;

    /**
     * Constructor.
     *
     * @param shape The IAnnotationShape containing information about the shape
     * of the annotation.
     * @param mouseLocation The location of the mouse, used to calculate the
     * location of the annotation.
     * @param mapScale The current MapScale object.
     * @param coordConv The ICoordinateConversion used to convert map x/y
     * coordinates to lat/lon.
     * @throws Exception if there is a problem.
     */
    public RelativeAnnotationCustomizer(IAnnotationShape shape, Point mouseLocation, double globalMagFactor,
            MapScale mapScale, ICoordinateConversion coordConv) throws Exception {

        super(shape, globalMagFactor);

        // The screen point becomes map easting and northing, then lat/lon through the projection.
        double x = mapScale.x2e(mouseLocation.x);
        double y = mapScale.y2n(mouseLocation.y);

        location = coordConv.XYToLL(x, y);
    }

    /**
     * Constructor.
     *
     * @param element An Element from which to grab XML data.
     * @param shapeMap A Map of IAnnotationShape objects.
     * @throws Exception if there is a problem.
     */
    public RelativeAnnotationCustomizer(Element element, Map<String, IAnnotationShape> shapeMap) throws Exception {
        super(element, shapeMap);

        // A missing "loc" means lon 0, lat 0, matching the values toXmlElement leaves out.
        Element coord = element.getChild("loc");
        if (coord != null) {
            // In XML, x holds longitude and y holds latitude.
            double lon = Double.parseDouble(coord.getAttributeValue("x"));
            double lat = Double.parseDouble(coord.getAttributeValue("y"));
            location = new LatLonPoint(lon, lat);
        } else {
            location = new LatLonPoint(0, 0);
        }
    }

    /**
     * Copy constructor.
     *
     * @param onz The object to copy.
     */
    private RelativeAnnotationCustomizer(RelativeAnnotationCustomizer onz) throws Exception {
        super(onz);
        // A new point is made so that moving the clone leaves the original in place.
        location = new LatLonPoint(onz.location.getLon(), onz.location.getLat());
    }

    @Override
    public void setScreenLoc(Point2D point, IAnnotationCoordinateInfo coordInfo) {
        // Screen coordinates are rounded to whole pixels before being converted to map units.
        Point2D location2D = toMapPoint(point, coordInfo);
        ILatLonPoint newLoc = coordInfo.getCoordConverter().XYToLL(location2D.getX(),
                location2D.getY());
        // The point is updated in place because the location field is final.
        location.setLon(newLoc.getLon());
        location.setLat(newLoc.getLat());
        setModified(true);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return new RelativeAnnotationCustomizer(this);
        } catch (Exception e) {
            throw new CloneNotSupportedException();
        }
    }

    @Override
    public Point2D translateBasePoint(IAnnotationCoordinateInfo coordInfo, IXYPoint unscaledPoint,
            Point2D reuseObject) {
        // Called for its side effect, which the size values read below depend on.
        getMultiplier(coordInfo);
        double diffX = ((unscaledPoint.getX() - getShape().getAnchorPoint().getX()) * getSizeInScreenCoords().getX()) / 100.0d;
        double diffY = ((unscaledPoint.getY() - getShape().getAnchorPoint().getY()) * getSizeInScreenCoords().getY()) / 100.0d;
        // The location is reprojected and scaled on every call, so the result follows the current
        // view.
        IXYPoint loc = location.getXY(coordInfo.getCoordConverter());
        // The anchor is set to whole pixels, while the shape offset added to it stays fractional.
        int absX = coordInfo.getMapScale().e2x(loc.getX());
        int absY = coordInfo.getMapScale().n2y(loc.getY());

        if (reuseObject == null) {
            reuseObject = new Point2D.Double(absX + diffX, absY + diffY);
        } else {
            reuseObject.setLocation(absX + diffX, absY + diffY);
        }

        return reuseObject;
    }

    @Override
    public Element toXmlElement(Element parentElement, boolean shouldSaveEverything) {
        Element atb = new Element("relativeAnnotation");
        parentElement.addContent(atb);

        /*
        Whenever the loc element is written out, the scale and the
        magnification factor are written out with it.
         */
        if (shouldSaveEverything || location.getLon() != 0 || location.getLat() != 0
                || getUnitlessMapScale() != 1) {

            Element coord = new Element("loc");
            coord.setAttribute("x", Double.toString(location.getLon()));
            coord.setAttribute("y", Double.toString(location.getLat()));
            coord.setAttribute("scale", Double.toString(getUnitlessMapScale()));
            coord.setAttribute("magnificationFactor", Double.toString(getRelativeMagnificationFactor()));

            atb.addContent(coord);
        }
        // The subclass element is attached before the base class adds the shared styling to it.
        return super.toXmlElement(atb, shouldSaveEverything);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RelativeAnnotationCustomizer) {
            RelativeAnnotationCustomizer other = (RelativeAnnotationCustomizer) o;
            // Location, scale and magnification must match before the base equality is consulted.
            if (this.location.isPointEqual(other.location)
                    && this.getUnitlessMapScale() == other.getUnitlessMapScale()
                    && this.getRelativeMagnificationFactor() == other.getRelativeMagnificationFactor()) {
                return super.equals(o);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Standard hashing of the double bits, the same as Double.hashCode.
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.location.getLon()) ^ (Double.doubleToLongBits(this.location.getLon()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.location.getLat()) ^ (Double.doubleToLongBits(this.location.getLat()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.getUnitlessMapScale()) ^ (Double.doubleToLongBits(this.getUnitlessMapScale()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.getRelativeMagnificationFactor()) ^ (Double.doubleToLongBits(this.getRelativeMagnificationFactor()) >>> 32));
        return hash;
    }

    /**
     * Converts screen pixels to map easting and northing; fractions are rounded because the map
     * scale takes whole pixels.
     */
    private Point2D toMapPoint(Point2D screenPoint, IAnnotationCoordinateInfo coordInfo) {
        double x = coordInfo.getMapScale().x2e((int) Math.round(screenPoint.getX()));
        double y = coordInfo.getMapScale().y2n((int) Math.round(screenPoint.getY()));

        return new Point2D.Double(x, y);
    }
}
