package hec.metvue.annotation.materialized;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;
import hec.metvue.util.primitives.XYPoint;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Map;

import org.jdom.Element;

/**
 * A concrete implementation of IAnnotationCustomizer. Instances of this class
 * wrap a specific IAnnotationShape and store customized information about its
 * styles and how it is displayed, with its location kept as a percentage of
 * the panel size. A class that contains a hashCode implementation also
 * contains an equals implementation to match.
 */
public class AbsoluteAnnotationCustomizer extends AbstractAnnotationCustomizer {

    private final IXYPoint location;

    /**
     * Constructor.
     *
     * @param shape The IAnnotationShape containing information about the shape
     * of the annotation.
     * @param mouseLocation The location of the mouse, used to calculate the
     * location of the annotation.
     * @param mapCanvasSize The current size of the canvas area of the map.
     * @throws Exception if there is a problem.
     */
    public AbsoluteAnnotationCustomizer(IAnnotationShape shape, Point mouseLocation, double globalMagFactor,
            Dimension mapCanvasSize) throws Exception {

        super(shape, globalMagFactor);

        // Example: mouse x 200 on an 800 wide canvas gives 25.0 percent.
        double absX = mouseLocation.x * 100.0 / mapCanvasSize.width;
        double absY = mouseLocation.y * 100.0 / mapCanvasSize.height;

        location = new XYPoint(absX, absY);
    }

    /**
     * Constructor.
     *
     * @param element An Element from which to grab XML data.
     * @param shapeMap A Map of IAnnotationShape objects.
     * @throws Exception if there is a problem.
     */
    public AbsoluteAnnotationCustomizer(Element element, Map<String, IAnnotationShape> shapeMap) throws Exception {

        super(element, shapeMap);

        // A missing "loc" element means the location is at the origin, matching toXmlElement,
        // which skips "loc" when the location is 0,0 and the scale is 1.
        Element coord = element.getChild("loc");
        if (coord != null) {
            // A "loc" present without x or y fails to parse and the constructor throws.
            double absX = Double.parseDouble(coord.getAttributeValue("x"));
            double absY = Double.parseDouble(coord.getAttributeValue("y"));

            location = new XYPoint(absX, absY);
        } else {
            location = new XYPoint(0, 0);
        }
    }

    /**
     * Copy constructor.
     *
     * @param onz The object to copy.
     */
    private AbsoluteAnnotationCustomizer(AbsoluteAnnotationCustomizer onz) throws Exception {
        super(onz);
        // A new point is made so that moving the clone leaves the original in place.
        location = new XYPoint(onz.location.getX(), onz.location.getY());
    }

    @Override
    public void setScreenLoc(Point2D point, IAnnotationCoordinateInfo coordInfo) {
        // The inverse of the conversion in translateBasePoint; a zero panel width or height gives
        // infinite or NaN values.
        double x = (100 * point.getX()) / (double) coordInfo.getPanelRect().width;
        double y = (100 * point.getY()) / (double) coordInfo.getPanelRect().height;
        location.setX(x);
        location.setY(y);
        setModified(true);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return new AbsoluteAnnotationCustomizer(this);
        } catch (Exception e) {
            throw new CloneNotSupportedException();
        }
    }

    @Override
    public Point2D translateBasePoint(IAnnotationCoordinateInfo coordInfo, IXYPoint unscaledPoint,
            Point2D reuseObject) {
        // Called for its side effect, which the size values read below depend on.
        getMultiplier(coordInfo);
        // Example: 25 percent of an 800 wide panel puts the anchor at x 200.
        double locBaseX = (coordInfo.getPanelRect().width * location.getX()) / 100.0d;
        double locBaseY = (coordInfo.getPanelRect().height * location.getY()) / 100.0d;
        // Offset of the shape point from its anchor, scaled by the on-screen size taken as a
        // percentage.
        double diffX = ((unscaledPoint.getX() - getShape().getAnchorPoint().getX()) * getSizeInScreenCoords().getX()) / 100.0d;
        double diffY = ((unscaledPoint.getY() - getShape().getAnchorPoint().getY()) * getSizeInScreenCoords().getY()) / 100.0d;

        // Reusing the caller's point avoids making a new object each time a point is drawn.
        if (reuseObject == null) {
            reuseObject = new Point2D.Double(locBaseX + diffX, locBaseY + diffY);
        } else {
            reuseObject.setLocation(locBaseX + diffX, locBaseY + diffY);
        }

        return reuseObject;
    }

    @Override
    public Element toXmlElement(Element parentElement, boolean shouldSaveEverything) {
        Element atb = new Element("absoluteAnnotation");
        parentElement.addContent(atb);
        /*
        Whenever the loc element is written out, the scale and the
        magnification factor are written out with it.
         */
        if (shouldSaveEverything || location.getX() != 0 || location.getY() != 0
                || getUnitlessMapScale() != 1) {

            Element coord = new Element("loc");
            coord.setAttribute("x", Double.toString(location.getX()));
            coord.setAttribute("y", Double.toString(location.getY()));
            coord.setAttribute("scale", Double.toString(getUnitlessMapScale()));
            coord.setAttribute("magnificationFactor", Double.toString(getRelativeMagnificationFactor()));

            atb.addContent(coord);
        }
        // The subclass element is attached before the base class adds the shared styling to it.
        return super.toXmlElement(atb, shouldSaveEverything);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AbsoluteAnnotationCustomizer) {
            AbsoluteAnnotationCustomizer other = (AbsoluteAnnotationCustomizer) o;
            // Location, scale and magnification must match before the base equality is checked.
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
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.location.getX()) ^ (Double.doubleToLongBits(this.location.getX()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.location.getY()) ^ (Double.doubleToLongBits(this.location.getY()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.getUnitlessMapScale()) ^ (Double.doubleToLongBits(this.getUnitlessMapScale()) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.getRelativeMagnificationFactor()) ^ (Double.doubleToLongBits(this.getRelativeMagnificationFactor()) >>> 32));
        return hash;
    }
}
