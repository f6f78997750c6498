package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.primitives.BoundingBox;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import org.jdom.Element;

/**
 * an ellipse segment, drawn within the bounds of a rectangle segment.
 *
 */
public class EllipseSegment extends RectangleSegment {

  public EllipseSegment(double x, double y, double w, double h) {
    super(x, y, w, h);
  }

  public EllipseSegment(BoundingBox rect) {
    super(rect);
  }

  public EllipseSegment(Element colelmt)
    throws IllegalArgumentException
  {
    super(colelmt);
  }

  @Override
  public void drawSegment(Graphics2D g, Rectangle drawingArea){
    // segment coordinates are in percent of the drawing area's width and height.
    double scl_w = (drawingArea.width / 100.0);
    double scl_h = (drawingArea.height / 100.0);
    int x = (int) (_mmb.min().getX() * scl_w) + drawingArea.x;
    int y = (int) (_mmb.min().getY() * scl_h) + drawingArea.y;
    // Same one-pixel reduction as the rectangle, so the ellipse fits inside the same box.
    int w = (int) ((_mmb.max().getX() - _mmb.min().getX()) * scl_w) - 1;
    int h = (int) ((_mmb.max().getY() - _mmb.min().getY()) * scl_h) - 1;

    // the full outline as a 360 degree arc
    g.drawArc(x, y, w, h, 0, 360);
  }

  @Override
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
                                 IAnnotationCoordinateInfo refrns)
  {
    // the ellipse inscribed in the rectangle segment's pixel box
    Rectangle box = super.getSegmentAsShape(customizer, refrns).getBounds();
    return new Ellipse2D.Double(box.x, box.y, box.width, box.height);
  }
}
