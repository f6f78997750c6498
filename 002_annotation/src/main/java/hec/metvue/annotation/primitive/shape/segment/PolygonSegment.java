/*
 * A closed form of the polyline. It keeps the inherited point array and overrides both rendering
 * paths to join the last point back to the first: drawSegment uses drawPolygon, which closes the
 * outline itself, and getSegmentAsShape adds a line from the inherited path back to the first
 * translated point.
 */
package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.primitives.XYPoint;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

import org.jdom.Element;

/**
 * a polygon segment on an annotation.  nothing special at this time,
 * so this derives totally from polyline but overrides drawSegment()
 * and getSegmentAsShape() to close the outline.
 */
public class PolygonSegment extends PolylineSegment implements IShapeObject {

  public PolygonSegment(final double[] xpts, final double[] ypts) {
    super(xpts, ypts);
  }

  public PolygonSegment(final XYPoint[] pts) {
    super(pts);
  }

  public PolygonSegment(final List<XYPoint> pts, boolean closed) {
    super(pts);
  }

  public PolygonSegment(Element xmlelmt)
    throws IllegalArgumentException
  {
    super(xmlelmt);
  }

  @Override
  public void drawSegment(Graphics2D g, Rectangle drawingArea){
    // Points are percentages of the area; e.g. (50, 25) in a 200x80 area at origin (10, 10) lands
    // at (110, 30).
    double scl_w = (drawingArea.width / 100.0);
    double scl_h = (drawingArea.height / 100.0);
    int x_screen[] = new int[_points.length];
    int y_screen[] = new int[_points.length];

    for (int i = 0; i < _points.length; i++) {
      x_screen[i] = (int) (_points[i].getX() * scl_w) + drawingArea.x;
      y_screen[i] = (int) (_points[i].getY() * scl_h) + drawingArea.y;
    }

    // drawPolygon joins the last vertex to the first.
    g.drawPolygon(x_screen, y_screen, _points.length);
  }

  @Override
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
                                 IAnnotationCoordinateInfo refrns)
  {
    // With no points the inherited path is empty and the _points[0] access below throws.
    Shape shp = super.getSegmentAsShape(customizer, refrns);

    // The polyline parent returns a GeneralPath, so this check guards the cast.
    if (shp instanceof GeneralPath) {
      // lead the path back to the first point
      Point2D one = customizer.translateBasePoint(refrns, _points[0], null);
      ((GeneralPath)shp).lineTo(one.getX(), one.getY());
    }

    return shp;
  }
}
