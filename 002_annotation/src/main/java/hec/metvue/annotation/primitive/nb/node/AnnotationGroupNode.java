/*
 * A tree node that shows a group name and gets its shape children from an AnnotationGroupChildren
 * built on the same name and list.
 */
package hec.metvue.annotation.primitive.nb.node;

import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.util.List;

import org.openide.nodes.AbstractNode;

public class AnnotationGroupNode extends AbstractNode {

  AnnotationGroupNode(String name, List<IAnnotationShape> shapes) {
    super(new AnnotationGroupChildren(name, shapes));
    setDisplayName(name);
  }
}
