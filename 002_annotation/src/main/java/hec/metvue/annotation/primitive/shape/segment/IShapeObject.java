package hec.metvue.annotation.primitive.shape.segment;

/**
 * Lets code tell closed outline segments (which can be filled) apart from other segments by type
 * alone.
 */
public interface IShapeObject {

  /* marker interface for a closed shape segment: rectangle, ellipse,
   * circle and polygon. no need for method declarations here.
   */

}
