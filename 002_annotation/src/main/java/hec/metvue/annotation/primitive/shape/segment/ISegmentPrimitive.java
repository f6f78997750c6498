package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * a primitive segment of an annotation shape.
 *
 * drawSegment: draws the segment scaled into the given drawing area.
 *
 * getSegmentAsShape: builds the segment geometry in pixel space,
 *              using the customizer to translate its points.
 */
public interface ISegmentPrimitive {

  /**
   * The kinds of segment an annotation shape can be built from.
   */
  public enum SegmentType {
    line,
    arc,
    rectangle,
    ellipse,
    circle,
    polygon,
    connector
  }

  /**
   * Draws into drawingArea; the shown implementations treat coordinates as percentages of its
   * width and height.
   */
  public void drawSegment(Graphics2D g, Rectangle drawingArea);

  /**
   * converts the segment's points to pixel space and builds the shape.
   */
  public Shape getSegmentAsShape(IAnnotationCustomizer customizer,
    IAnnotationCoordinateInfo referenceFrame);

}
