package hec.metvue.gui.dialogs.attributes;

import hec.metvue.gui.prefs.attribute.LineAttribute;
import hec.metvue.gui.prefs.attribute.PointAttribute;
import hec.metvue.gui.prefs.attribute.PolygonAttribute;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import rma.util.RmaSymbol;

/**
 * AttributeSample
 *  A JPanel that draws a sample of the line, point, or polygon with the
 *  associate attributes.
 */
public class AttributeSample extends JPanel {
   private IAttributeDefinition _attribute = null;
   private Color _backgroundColor = null;

   public AttributeSample() {
      super();
      layoutComponents();
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);

      // Works on a copy of the Graphics so the XOR mode, stroke and font set below don't carry
      // over to the context Swing passed in.
      Graphics2D g2d = (Graphics2D) g.create();

      // With no background color set, the fill below uses whatever color the graphics context
      // already holds.
      if (null != _backgroundColor) {
         g2d.setColor(_backgroundColor);
      }

      g2d.fillRect(getX(), getY(), getWidth(), getHeight());

      if (null == _attribute) {
         return;
      }

      // The first matching type wins. A PolygonAttribute ends up in drawLineSample, which casts to
      // LineAttribute, so it must also be a LineAttribute.
      if (_attribute instanceof PointAttribute) {
         drawPointSample(g2d);
      } else if (_attribute instanceof LineAttribute) {
         drawLineSample(g2d);
      } else if (_attribute instanceof PolygonAttribute) {
         drawDefaultSample(g2d);
      }
   }

   private void drawPointSample(Graphics2D g2d) {
      PointAttribute attrib = (PointAttribute) _attribute;
      // A color is null when its part of the marker is turned off. The size becomes 0 when both
      // parts are off, so no marker is drawn and the label gets no extra offset.
      Color markerColor = attrib.isMarkerOutlined() ? attrib.getMarkerColor() : null;
      Color markerFillColor = attrib.isMarkerFilled() ? attrib.getMarkerFillColor() : null;

      double size = attrib.getMarkerSize();
      if (!attrib.isMarkerOutlined() && !attrib.isMarkerFilled()) {
         size = 0;
      }

      Font sampleFont = null;
      if (attrib.isPointLabeled()) {
         sampleFont = getFont(attrib);
      }

      /* Determine the label location */
      String label = "Labeling Sample";
      int labelX = getWidth() / 2;
      int labelY = getHeight() / 2;
      // The marker keeps the vertical center even after the label is moved below it.
      int markerY = labelY;

      /* Center the label horizontally and move it below the middle. */
      if (null != sampleFont) {
         // Shifts the label start left by half its width so the text is centered. For example, a
         // width of 301 and a text width of 100 give labelX = 150 - 50 = 100.
         labelX -= (int) sampleFont.getStringBounds(label, g2d.getFontMetrics().getFontRenderContext()).getWidth() / 2;
         // The vertical offset uses the metrics of the context's current font, not sampleFont.
         labelY += g2d.getFontMetrics().getLeading()
                 + ((g2d.getFontMetrics().getMaxDescent() + g2d.getFontMetrics().getMaxAscent()) / 2);
      }

      /* The marker is drawn where the label starts */
      if (size > 0) {
         RmaSymbol.draw(g2d, labelX, markerY, attrib.getMarkerType(), markerColor, markerFillColor, (float) size);
      }

      /* Draw the label */
      if (null != sampleFont) {
         labelX += (int) (size / 2);        // Offset label a little more to the right in order to place it to the right of the marker (half the marker as +0 is the middle of the marker).
         g2d.setFont(sampleFont);
         g2d.drawString(label, labelX, labelY);
      }
   }

   /**
    * Draws an oval inset 5 px on each side: a 301x69 panel gives a 291x59 oval at (5,5). Steps run
    * in order: fill, background stroke, line stroke, then markers.
    */
   private void drawLineSample(Graphics2D g2d) {
      LineAttribute attrib = (LineAttribute) _attribute;
      BasicStroke backgroundStroke = createBackgroundStroke(attrib);
      BasicStroke lineStroke = createLineStroke(attrib);
      Stroke prevStroke = g2d.getStroke();

      /* Draw the fill if it's enabled */
      if (attrib.isLineFilled()) {
         g2d.setPaint(attrib.getLineFillColor());
         g2d.fillOval(5, 5, getWidth() - 10, getHeight() - 10);
         g2d.setPaint(null);
      }

      /* Draw the line background, then line */
      if (null != backgroundStroke) {
         // In XOR mode, drawing the same shape again restores the pixels beneath it.
         if (attrib.isLineXored()) {
            g2d.setXORMode(attrib.getLineBackgroundColor());
         } else {
            g2d.setColor(attrib.getLineBackgroundColor());
         }

         // The background is drawn first so the gaps in the dashed front line show the background
         // color.
         g2d.setStroke(backgroundStroke);
         g2d.drawOval(5, 5, getWidth() - 10, getHeight() - 10);
      }

      if (null != lineStroke) {
         if (attrib.isLineXored()) {
            g2d.setXORMode(attrib.getLineColor());
         } else {
            g2d.setColor(attrib.getLineColor());
         }

         g2d.setStroke(lineStroke);
         g2d.drawOval(5, 5, getWidth() - 10, getHeight() - 10);
      }

      /* Restore any altered graphics settings */
      g2d.setStroke(prevStroke);
      // Leaves XOR mode so the markers are painted normally.
      g2d.setPaintMode();


      /* Draw the markers at the four compass points of the oval */
      if (attrib.isMarkerOutlined() || attrib.isMarkerFilled()) {

         Color markerColor = attrib.isMarkerOutlined() ? attrib.getMarkerColor() : null;
         Color markerFillColor = attrib.isMarkerFilled() ? attrib.getMarkerFillColor() : null;

         double size = attrib.getMarkerSize();
         if (size > 0 && (attrib.isMarkerOutlined() || attrib.isMarkerFilled())) {
            // Markers sit near the oval's top, bottom, left and right points.
            RmaSymbol.draw(g2d, getWidth() / 2, 5, attrib.getMarkerType(), markerColor, markerFillColor, (float) size);
            RmaSymbol.draw(g2d, getWidth() / 2, getHeight() - 10, attrib.getMarkerType(), markerColor, markerFillColor, (float) size);
            RmaSymbol.draw(g2d, 5, getHeight() / 2, attrib.getMarkerType(), markerColor, markerFillColor, (float) size);
            RmaSymbol.draw(g2d, getWidth() - 10, getHeight() / 2, attrib.getMarkerType(), markerColor, markerFillColor, (float) size);
         }
      }
   }

   private void drawDefaultSample(Graphics2D g2d) {
      // For Polygons, just have the Sample show a line.
      drawLineSample(g2d);
   }

   private BasicStroke createLineStroke(LineAttribute lineAttribute) {
      BasicStroke lineStroke;
      if (lineAttribute.isLineDrawn()) {
         // The dash array comes from getLineType(). The miter limit 10 has no effect with
         // JOIN_BEVEL.
         lineStroke = new BasicStroke(lineAttribute.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, lineAttribute.getLineType(), 0);
      } else {
         lineStroke = null;
      }
      return lineStroke;
   }

   private BasicStroke createBackgroundStroke(LineAttribute lineAttribute) {
      BasicStroke backgroundStroke;
      // The background uses the same width as the front line, with the dash pattern at index 0 of
      // PropertyUtils.LineStyleValues.
      if (lineAttribute.isLineBackgroundDrawn() && lineAttribute.isLineDrawn() && !PropertyUtils.isLineSolid(lineAttribute.getLineType())) {
         /* Only use the background when it's enabled, the front line needs to be
          * drawn, and the front line is not a solid */
         backgroundStroke = new BasicStroke(lineAttribute.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10,
                 (float[]) PropertyUtils.LineStyleValues.get(0), 0);
      } else {
         backgroundStroke = null;
      }
      return backgroundStroke;
   }

   /**
    * Builds the label font from the point's family, size and text color. The text background is
    * set only when it is enabled.
    */
   public static Font getFont(PointAttribute pointAttribute) {
      Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
      attributes.put(TextAttribute.FAMILY, pointAttribute.getFont());
      if (pointAttribute.isTextBackgroundUsed()) {
         attributes.put(TextAttribute.BACKGROUND, pointAttribute.getTextBackgroundColor());
      }
      attributes.put(TextAttribute.FOREGROUND, pointAttribute.getTextColor());
      attributes.put(TextAttribute.SIZE, pointAttribute.getPointsize());
      return new Font(attributes);
   }

   /**
    * Has no child components. The gaps give a preferred size of 301x69 that can grow to
    * Short.MAX_VALUE.
    */
   private void layoutComponents() {
      setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      GroupLayout jPanel1Layout = new GroupLayout(this);
      this.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 301, Short.MAX_VALUE));
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 69, Short.MAX_VALUE));
   }

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public void setAttribute(IAttributeDefinition attribute) {
      // A null attribute makes the panel paint only the background.
      _attribute = attribute;
      repaint();
   }

   public void setBackgroundColor(Color color) {
      _backgroundColor = color;
      repaint();
   }
   // </editor-fold>
}
