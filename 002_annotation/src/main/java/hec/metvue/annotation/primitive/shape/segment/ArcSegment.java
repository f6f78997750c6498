/*
 * A CircleSegment limited to a start angle and an arc extent. The element constructor lets the
 * circle constructor read center and radius, then reads both angles.
 */
package hec.metvue.annotation.primitive.shape.segment;

import java.text.NumberFormat;

import org.jdom.Element;

public class ArcSegment extends CircleSegment {

  public ArcSegment(double cx, double cy, double r, double theta1, double theta2) {
    super(cx, cy, r, theta1, theta2);
  }

  public ArcSegment(Element xmlelmt)
    throws IllegalArgumentException
  {
    super(xmlelmt);
    try {
      NumberFormat nbfmt = NumberFormat.getNumberInstance();
      // Both angles are required here; a missing or unparsable one becomes
      // IllegalArgumentException.
      _theta1 = nbfmt.parse(xmlelmt.getAttributeValue("theta1")).doubleValue();
      _theta2 = nbfmt.parse(xmlelmt.getAttributeValue("theta2")).doubleValue();
    } catch (Exception e) {
      throw new IllegalArgumentException("cannot parse theta values", e);
    }
  }

}
