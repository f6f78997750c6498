/*
 * Renders tree cells for nodes whose HTML display name holds an image tag, using a plain JLabel
 * that shows the node's 16x16 colour icon beside that HTML. Every other cell goes to the standard
 * node renderer. A selected row gets the look-and-feel selection colours, and the foreground is
 * swapped for black or white when its brightness is too close to the background's.
 */
package hec.metvue.nb.ui;

import java.awt.Color;
import java.awt.Component;
import java.beans.BeanInfo;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.openide.explorer.view.NodeRenderer;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

public class HtmlNodeCellRenderer extends NodeRenderer {

  @Override
  public Component getTreeCellRendererComponent( JTree tree, Object value,
                                                 boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus) {
    if (value != null) {
      Node nd = Visualizer.findNode(value);
      // indexOf must be above 0, so the tag has to follow at least one character; a name that
      // starts with "<img src" falls through to the default renderer.
      if (nd != null && nd.getHtmlDisplayName() != null && nd.getHtmlDisplayName().indexOf("<img src") > 0) {
        // A new label is built on each call, and when the row is not selected it stays non-opaque
        // so the tree background shows through.
        JLabel htmlLabel = new JLabel();
        if (selected) {
          Color selectionForeground = UIManager.getColor("Tree.selectionForeground");
          Color selectionBackground = UIManager.getColor("Tree.selectionBackground");
          selectionForeground = contrastingColor(selectionForeground, selectionBackground);
          htmlLabel.setBackground(selectionBackground);
          htmlLabel.setForeground(selectionForeground);
          htmlLabel.setOpaque(true);
        }

        htmlLabel.setIcon((Icon) nd.getIcon(BeanInfo.ICON_COLOR_16x16));
        htmlLabel.setIconTextGap(5);
        htmlLabel.setText(nd.getHtmlDisplayName());
        htmlLabel.setVerticalAlignment(SwingConstants.CENTER);
        htmlLabel.setVerticalTextPosition(SwingConstants.CENTER);
        htmlLabel.setHorizontalAlignment(SwingConstants.LEADING);
        htmlLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        return htmlLabel;
      }
    }
    return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
  }

  /**
   * A missing background is taken from the "text" key or else white, and a missing foreground from
   * "textText" or else black. The foreground is kept unless it equals the background or their
   * luminances differ by less than 80.
   */
  private static Color contrastingColor(Color foreground, Color background) {
    if (background == null) {
      background = UIManager.getColor("text");
      if (background == null)
        background = Color.WHITE;
    }

    if (foreground == null) {
      foreground = UIManager.getColor("textText");
      if (foreground == null)
        foreground = Color.BLACK;
    }

    // Black on white is returned at once, without computing luminance.
    if (Color.BLACK.equals(foreground) && Color.WHITE.equals(background)) {
      return foreground;
    }

    if (foreground.equals(background) ||
        (luminanceDifference(foreground, background) < 80)) {
      // Example: light grey 200,200,200 on white gives luminances 200 and 255, a difference of 55,
      // which is under 80; the background's 255 is at least 128, so black is chosen.
      if (luminance(background) >= 128) {
        foreground = Color.BLACK;
      } else {
        foreground = Color.WHITE;
      }
    }


    return foreground;
  }

  private static int luminanceDifference(Color foreground, Color background) {
    return Math.abs(luminance(foreground) - luminance(background));
  }

  private static int luminance(Color color) {
    // Weighted sum of 0.299 R, 0.587 G and 0.114 B in integer thousandths, giving 0 to 255; pure
    // red 255,0,0 gives 76245/1000 = 76.
    return (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000;
  }
}
