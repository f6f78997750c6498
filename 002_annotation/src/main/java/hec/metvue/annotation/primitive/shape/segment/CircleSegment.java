/*
 * Holds a circle or arc by center, radius and two angles, and renders it two ways. drawSegment
 * scales it into a thumbnail rectangle, and getSegmentAsShape maps it through the customizer into
 * an open Arc2D. The angles stay 0 and 360, a full circle, unless the five-value constructor or a
 * subclass sets them.
 */
package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.primitives.XYPoint;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import org.jdom.Element;

/**
 * a circle, or an arc of a circle, given by its center, radius and angles.
 */
public class CircleSegment extends AbstractSegmentPrimitive implements IShapeObject {

  protected double _cx;
  protected double _cy;
  protected double _r;
  // theta1 and theta2 are in degrees, as used by the AWT arc methods.
  protected double _theta1 = 0.0;
  /**
   * _theta2 is passed as the arc extent, not an end angle, both to drawArc and to Arc2D.
   */
  protected double _theta2 = 360.0;

  public CircleSegment(double cx, double cy, double r) {
    this(cx, cy, r, 0.0, 360.0);
  }

  /**
   * Protected, so only subclasses such as ArcSegment give explicit angles.
   */
  protected CircleSegment(double cx, double cy, double r, double theta1, double theta2) {
    _cx = cx;
    _cy = cy;
    _r = r;
    _theta1 = theta1;
    _theta2 = theta2;
  }

  public CircleSegment(Element colelmt)
    throws IllegalArgumentException
  {
    // The base constructor reads connection points first; cx, cy and r are then all required.
    super(colelmt);
    try {
      NumberFormat nbfmt = NumberFormat.getNumberInstance();
      _cx = nbfmt.parse(colelmt.getAttributeValue("cx")).doubleValue();
      _cy = nbfmt.parse(colelmt.getAttributeValue("cy")).doubleValue();
      _r = nbfmt.parse(colelmt.getAttributeValue("r")).doubleValue();
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public void drawSegment(Graphics2D g, Rectangle drawingArea){
    // segment coordinates are in percent of the drawing area's width and height.
    double scl_w = (drawingArea.width / 100.0);
    double scl_h = (drawingArea.height / 100.0);
    // The radius uses the smaller scale so the circle stays round in a non-square area; e.g. a
    // 200x100 area and r 10 give scales 2 and 1 and r_pix 10.
    double r_pix = _r * Math.min(scl_w, scl_h);
    // The arc box starts at the center minus the radius; in that area cx 50, cy 50 give x 90 and y
    // 40 before the area offset.
    int x = (int) (_cx * scl_w - r_pix) + drawingArea.x;
    int y = (int) (_cy * scl_h - r_pix) + drawingArea.y;
    // The radius is truncated before doubling and one is subtracted so the outline fits; r 10 in
    // that area gives diam 19.
    int diam = 2 * (int)(_r * Math.min(scl_w, scl_h)) - 1;

    // The angles are truncated to whole degrees.
    g.drawArc(x, y, diam, diam, (int) _theta1, (int) _theta2);
  }

  @Override
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
                                           IAnnotationCoordinateInfo refrns)
  {
    Point2D center = customizer.translateBasePoint(refrns, new XYPoint(_cx, _cy), null);
    // Translating the center offset by the radius on both axes gives the pixel radius per axis,
    // which may differ, so the shape can be elliptical.
    Point2D GeometryCenter_plus_radius = customizer.translateBasePoint(refrns, new XYPoint(_cx + _r, _cy + _r), null);

    int dx_intPix = (int)(GeometryCenter_plus_radius.getX() - center.getX());
    int dy_intPix = (int)(GeometryCenter_plus_radius.getY() - center.getY());
    int x = (int)center.getX() - dx_intPix;
    int y = (int)center.getY() - dy_intPix;
    // The box is twice the truncated pixel offsets; e.g. offsets 12 and 8 give 24 by 16.
    int w = dx_intPix*2;
    int h = dy_intPix*2;
    // OPEN draws only the curve, with no chord or lines to the center.
    return new Arc2D.Double(x, y, w, h, (int)_theta1, (int)_theta2, Arc2D.OPEN);
  }
}
