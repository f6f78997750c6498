/*
 * A bean tree view whose tree draws its cells with HtmlNodeCellRenderer.
 */
package hec.metvue.nb.ui;

import org.openide.explorer.view.BeanTreeView;

public class NodeTreeView extends BeanTreeView {

  public NodeTreeView() {
    tree.setCellRenderer(new HtmlNodeCellRenderer());
  }

}
