/*
 * Builds the top level of the annotation node tree. Under one fixed key it sorts the shapes by
 * group name and returns one AnnotationGroupNode per group, in the order each name is first met.
 */
package hec.metvue.annotation.primitive.nb.node;

import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class AnnotationRootContainer extends Children.Keys<String> {

  List<IAnnotationShape> shapes;

  public AnnotationRootContainer(List<IAnnotationShape> shapes) {
    super();
    this.shapes = shapes;
  }

  @Override
  protected void addNotify() {
    // The single key "root" means createNodes builds the whole group list in one call.
    this.setKeys(new String[]{"root"});
  }

  @Override
  protected Node[] createNodes(String rootKey) {
    java.util.Map<String, List<IAnnotationShape>> groups = new HashMap<>();
    // Keeps the first-seen order of group names, since HashMap iteration order is unspecified;
    // e.g. shapes in groups B, A, B give nodes B then A.
    List<String> gn = new ArrayList<>();

    for (IAnnotationShape shape : shapes) {
      if (!groups.containsKey(shape.getGroupName())) {
        groups.put(shape.getGroupName(), new ArrayList<>());
        gn.add(shape.getGroupName());
      }

      groups.get(shape.getGroupName()).add(shape);
    }

    List<AnnotationGroupNode> agn = new ArrayList<>();

    for (String name : gn) {
      // Each group node gets a list holding only its own shapes.
      List<IAnnotationShape> shapes = groups.get(name);
      agn.add(new AnnotationGroupNode(name, shapes));
    }

    return agn.toArray(new Node[]{});
  }
}
