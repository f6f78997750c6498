/*
 * Base for all segment types, reading the optional connection points every segment may carry from
 * its XML element. Subclass element constructors call this one first and then parse their own
 * attributes. The no-argument constructor leaves the connection points null.
 */
package hec.metvue.annotation.primitive.shape.segment;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.jdom.Element;

/**
 * abstract class for a segment, containing persistence data
 * common to all types of segment.
 */
public abstract class AbstractSegmentPrimitive implements ISegmentPrimitive {

  // segments reference a list of connection points in their owner group's coordinate space.
  protected IXYPoint[] _connectionPoints;

  public AbstractSegmentPrimitive() {}

  public AbstractSegmentPrimitive(Element xmlelmt)
    throws IllegalArgumentException
  {
    // Without a connectionpoints child the array stays null, not empty.
    if (xmlelmt.getChild("connectionpoints") != null) {
      List<?> ptelmts = xmlelmt.getChild("connectionpoints").getChildren("point");
      _connectionPoints = new IXYPoint[ptelmts.size()];
      // The default locale's number format is used, so decimal and grouping signs in the attribute
      // values follow the locale.
      NumberFormat nbfmt = NumberFormat.getNumberInstance();
      try {
        // Each point gets its own XYPoint, filled from its x then y attribute.
        for (int i = 0; i < ptelmts.size(); i++) {
          _connectionPoints[i] = new XYPoint();
          _connectionPoints[i].setX(
              nbfmt.parse(((Element)ptelmts.get(i)).getAttributeValue("x")).doubleValue());
          _connectionPoints[i].setY(
              nbfmt.parse(((Element)ptelmts.get(i)).getAttributeValue("y")).doubleValue());
        }
      } catch (ParseException pe) {
        // A bad value stops the loop and the exception leaves the constructor, so no partly filled
        // segment is returned.
        throw new IllegalArgumentException("The x and y values of the connectionpoints element cannoot be parsed.");
      }
    }
  }

}
