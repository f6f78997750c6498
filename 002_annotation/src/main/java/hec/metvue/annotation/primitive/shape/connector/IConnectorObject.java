package hec.metvue.annotation.primitive.shape.connector;

/**
 * Lets code tell connectors apart from other segments by type alone.
 */
public interface IConnectorObject {

  /* marker interface for a connector object.
   * a connector is a segment which is attached to a group
   * at one or both of its endpoints and moves with the associated group.
   *
   * no need for method declarations here.
   */

}
