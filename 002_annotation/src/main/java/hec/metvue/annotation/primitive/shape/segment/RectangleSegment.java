/*
 * Stores an axis-aligned rectangle as a BoundingBox of its corner points and renders it either
 * scaled into a thumbnail area or, via the customizer, as a pixel Rectangle. The coordinate and
 * element constructors turn an origin and size into min and max corners. EllipseSegment reuses
 * both the box and this pixel rectangle.
 */
package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.BoundingBox;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import org.jdom.Element;

/**
 * a rectangle segment on an annotation.
 */
public class RectangleSegment extends AbstractSegmentPrimitive implements IShapeObject {

  /**
   * Min is the origin and max the origin plus size; e.g. x 10, y 20, w 30, h 40 give corners (10,
   * 20) and (40, 60).
   */
  protected BoundingBox _mmb;

  public RectangleSegment(double x, double y, double w, double h) {
    _mmb = new BoundingBox(new XYPoint(x, y), new XYPoint(x+w, y+h));
  }

  public RectangleSegment(BoundingBox rect) {
    _mmb = new BoundingBox(rect);
  }

  public RectangleSegment(Element colelmt)
    throws IllegalArgumentException
  {
    // The base constructor reads connection points first; all four attributes are then required,
    // and any failure becomes IllegalArgumentException.
    super(colelmt);

    try {
      NumberFormat nbfmt = NumberFormat.getNumberInstance();
      double x = nbfmt.parse(colelmt.getAttributeValue("x")).doubleValue();
      double y = nbfmt.parse(colelmt.getAttributeValue("y")).doubleValue();
      double w = nbfmt.parse(colelmt.getAttributeValue("w")).doubleValue();
      double h = nbfmt.parse(colelmt.getAttributeValue("h")).doubleValue();
      _mmb = new BoundingBox(new XYPoint(x, y), new XYPoint(x+w, y+h));
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public void drawSegment(Graphics2D g, Rectangle drawingArea){
    // segment coordinates are in percent of the drawing area's width and height.
    double scl_w = (drawingArea.width / 100.0);
    double scl_h = (drawingArea.height / 100.0);
    int x = (int) (_mmb.min().getX() * scl_w) + drawingArea.x;
    int y = (int) (_mmb.min().getY() * scl_h) + drawingArea.y;
    // One pixel is taken off since drawRect covers width+1 by height+1 pixels; e.g. width 30 in a
    // 200-wide area gives 59.
    int w = (int) ((_mmb.max().getX() - _mmb.min().getX()) * scl_w) - 1;
    int h = (int) ((_mmb.max().getY() - _mmb.min().getY()) * scl_h) - 1;

    g.drawRect(x, y, w, h);
  }

  @Override
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
                                 IAnnotationCoordinateInfo refrns)
  {
    // Only the two corners are translated, so the result stays axis-aligned.
    Point2D min = customizer.translateBasePoint(refrns, _mmb.min(), null);
    Point2D max = customizer.translateBasePoint(refrns, _mmb.max(), null);
    // The size is the difference of the translated corners, each value truncated; e.g. corners
    // (12.7, 40) and (52.3, 90) give (12, 40, 39, 50).
    return new java.awt.Rectangle((int)min.getX(), (int)min.getY(), (int)(max.getX() - min.getX()), (int)(max.getY() - min.getY()));
  }
}
