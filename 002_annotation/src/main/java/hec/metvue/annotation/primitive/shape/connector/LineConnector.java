package hec.metvue.annotation.primitive.shape.connector;

import hec.metvue.annotation.primitive.shape.segment.PolylineSegment;

import java.util.List;

import org.jdom.Element;

/**
 * a polyline that implements IConnectorObject.
 */
public class LineConnector extends PolylineSegment implements IConnectorObject {

  /* an array of booleans, corresponding by index to the entries in _points, which
   * indicates whether that point is "fixed" (doesn't track with the group it's attached to).
   */
  protected boolean[] _pointIsFixed;

  /**
   * Parses the polyline points, then reads an optional per-point "fixed" flag.
   */
  public LineConnector(Element xmlelmt)
      throws IllegalArgumentException
  {
    super(xmlelmt);

    // check each _points element for a fixed boolean flag.

    try {
      // note that _points was already initialized by super()
      List<?> ptelmts = xmlelmt.getChildren("point");
      // One flag per "point" child, matching the point array built by the superclass.
      _pointIsFixed = new boolean[ptelmts.size()];
      assert _points.length == _pointIsFixed.length :
          "array sizing error in LineConnector";

      for (int i = 0; i < ptelmts.size(); i++) {
        Element pt = (Element) ptelmts.get(i);
        String attval = pt.getAttributeValue("fixed");

        // A missing attribute means not fixed; any value other than "true" (ignoring case) also
        // gives false.
        _pointIsFixed[i] = false;
        if (attval != null) {
          _pointIsFixed[i] = Boolean.parseBoolean(attval);
        }
      }

    } catch (Exception e) {
      // Any parse or cast failure reaches the caller as IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }

}
