/*
 * Holds an open chain of points and renders it either into a thumbnail rectangle with drawPolyline
 * or, through the customizer, as a GeneralPath in pixel space. Each constructor fills the final
 * _points array once: from paired coordinate arrays, from point arrays or lists copied point by
 * point, or from the point children of an XML element after the base class reads its connection
 * points. PolygonSegment and LineConnector build on this array.
 */
package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.primitives.XYPoint;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.List;

import org.jdom.Element;

/**
 * a polyline segment on an annotation.
 */
public class PolylineSegment extends AbstractSegmentPrimitive
{

  /**
   * Its length fixes how many vertices both render methods use.
   */
  protected final IXYPoint[] _points;

  public PolylineSegment(final double[] xpts, final double[] ypts) {
    // Extra values in the longer array are dropped; e.g. 3 x values and 2 y values give 2 points.
    int npts = Math.min(xpts.length, ypts.length);
    _points = new XYPoint[npts];
    try {
      for (int i = 0; i < npts; i++) {
        _points[i] = new XYPoint(xpts[i], ypts[i]);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  public PolylineSegment(final XYPoint[] pts) {
    _points = new XYPoint[pts.length];
    try {
      for (int i = 0; i < pts.length; i++) {
        // Each point is rebuilt as a new XYPoint from its coordinates.
        _points[i] = new XYPoint(pts[i].getX(), pts[i].getY());
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  public PolylineSegment(final List<XYPoint> pts) {
    _points = new XYPoint[pts.size()];
    try {
      for (int i = 0; i < pts.size(); i++) {
        _points[i] = new XYPoint(pts.get(i).getX(), pts.get(i).getY());
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  public PolylineSegment(Element xmlelmt)
      throws IllegalArgumentException
  {
    super(xmlelmt);
    try {
      List<?> ptelmts = xmlelmt.getChildren("point");
      // The array is sized from the point children before parsing, so an element with none gives
      // an empty segment.
      _points = new IXYPoint[ptelmts.size()];
      NumberFormat nbfmt = NumberFormat.getNumberInstance();
      try {
        for (int i = 0; i < ptelmts.size(); i++) {
          _points[i] = new XYPoint();
          _points[i].setX(nbfmt.parse(((Element) ptelmts.get(i)).getAttributeValue("x")).doubleValue());
          _points[i].setY(nbfmt.parse(((Element) ptelmts.get(i)).getAttributeValue("y")).doubleValue());
        }
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
      // Any failure in reading the points reaches the caller as IllegalArgumentException wrapping
      // the cause.
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public void drawSegment(Graphics2D g, Rectangle drawingArea){
    try {
      // Coordinates are percentages of the drawing area; e.g. (10, 90) in a 300x200 area at (0, 0)
      // maps to (30, 180).
      double scl_w = (drawingArea.width / 100.0);
      double scl_h = (drawingArea.height / 100.0);
      int x_screen[] = new int[_points.length];
      int y_screen[] = new int[_points.length];

      try {
        for (int i = 0; i < _points.length; i++) {
          x_screen[i] = (int) (_points[i].getX() * scl_w) + drawingArea.x;
          y_screen[i] = (int) (_points[i].getY() * scl_h) + drawingArea.y;
        }
      } catch (IllegalArgumentException iae) {
        throw iae;
      }

      // drawPolyline leaves the chain open, unlike the drawPolygon used by PolygonSegment.
      g.drawPolyline(x_screen, y_screen, _points.length);

    } catch (Throwable ex) {
      throw ex;
    }
  }

  @Override
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
                                 IAnnotationCoordinateInfo refrns)
  {
    try {
      // The capacity hint is the point count; the winding rule only affects filling.
      GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, _points.length);
      Point2D trp = null;
      // the translated return point, we only need one of them, so declare here
      // so that the loop doesn't.
      for (int i = 0; i < _points.length; i++) {
        // Each result is passed back in on the next call; the first call passes null.
        trp = customizer.translateBasePoint(refrns, _points[i], trp);
        try {
          // The first point starts the path and each later one adds a line, so a single point
          // gives a path with only a move.
          if (i == 0) {
            path.moveTo(trp.getX(), trp.getY());
          } else {
            path.lineTo(trp.getX(), trp.getY());
          }
        } catch (IllegalArgumentException iae) {
          throw iae;
        }
      }
      // Empty _points gives an empty path.
      return path;
    } catch (Throwable ex) {
      throw ex;
    }
  }
}
