/*
 * Wraps one annotation shape as a leaf node, shown by the shape's name. The shape draws its own
 * icon into a cached image, and dragging the node hands the shape itself out as the transfer data.
 */
package hec.metvue.annotation.primitive.nb.node;

import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.io.IOException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class AnnotationShapeNode extends AbstractNode {

  private final IAnnotationShape shape;
  // Icon used in annotation window
  private Image icon = null;

  public AnnotationShapeNode(IAnnotationShape shape) {
    super(Children.LEAF);

    this.shape = shape;
    setDisplayName(this.shape.getName());
  }

  /**
   * @param type Image type
   * @return icon image
   * @see java.beans.BeanInfo#getIcon(int)
   */
  @Override
  public Image getIcon(int type) {
    // The size follows the requested type: 32 for either 32x32 type, otherwise 16.
    int size = 16;
    if (type == BeanInfo.ICON_COLOR_32x32 || type == BeanInfo.ICON_MONO_32x32) {
      size = 32;
    }
    // The first image built is cached and returned on every later call whatever type is asked;
    // e.g. a first 16x16 request makes later 32x32 requests also get the 16x16 image.
    if (icon != null) {
      return icon;
    } else {
      icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D) icon.getGraphics();
      try {
        g.setColor(Color.black);
        // The rectangle is one pixel short of the image so the shape's right and bottom edges stay
        // inside it.
        Rectangle r = new Rectangle(0, 0, size - 1, size - 1);
        shape.drawShapes(g, r);
      } finally {
        // Disposed in finally so the graphics context is released even if the shape throws while
        // drawing.
        g.dispose();
      }
      return icon;
    }
  }

  @Override
  public Transferable drag() throws IOException {
    // Returning the shape as a Transferable means IAnnotationShape is itself a Transferable.
    return shape;
  }
}
