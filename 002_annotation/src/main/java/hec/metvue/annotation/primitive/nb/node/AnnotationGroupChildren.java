/*
 * Supplies the children of one group node in the NetBeans node tree. It uses the group name as its
 * single key, and when that key is expanded it builds one leaf AnnotationShapeNode for each shape
 * in the list whose group name equals it.
 */
package hec.metvue.annotation.primitive.nb.node;

import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class AnnotationGroupChildren extends Children.Keys<String> {

  List<IAnnotationShape> shapes;
  String groupName;

  public AnnotationGroupChildren(
      String groupName,
      List<IAnnotationShape> shapes
  ) {
    super();
    this.groupName = groupName;
    this.shapes = shapes;
  }

  @Override
  protected void addNotify() {
    // Keys are set only when the node is first expanded, and one key means createNodes runs once
    // for the whole group.
    setKeys(new String[]{this.groupName});
    super.addNotify();
  }

  @Override
  protected Node[] createNodes(String groupName) {
    List<AnnotationShapeNode> nodes = new ArrayList<>();

    for (IAnnotationShape shape : shapes) {
      // The comparison is by string equality, so the list may hold shapes of other groups, which
      // are skipped.
      if (shape.getGroupName().equals(groupName)) {
        nodes.add(new AnnotationShapeNode(shape));
      }
    }

    return nodes.toArray(new Node[]{});
  }
}
