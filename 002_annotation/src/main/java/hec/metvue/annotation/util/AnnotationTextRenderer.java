/*
 * Renders a text annotation. It configures the given text pane from the customizer, setting the
 * editor kit for vertical alignment, the label text, paragraph alignment, font and colors. It then
 * paints the pane into a new buffer at the pane's size. That size is captured when the renderer is
 * constructed, so resizing the pane later does not change the buffer. Without a pane there is no
 * size, and getImage returns null.
 */
package hec.metvue.annotation.util;

import hec.metvue.annotation.AnnotationShape;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AnnotationTextRenderer extends AnnotationRenderer {

 
    private JTextPane textPane;
    
    
    /**
     * Constructor
     *
     * @param coordinateInfo
     * @param customizer
     * @param pane
     */
    public AnnotationTextRenderer(IAnnotationCoordinateInfo coordinateInfo, 
            IAnnotationCustomizer customizer, JTextPane pane) {
        super(coordinateInfo, customizer, pane == null ? null : pane.getSize());
        textPane = pane;
    }
    
    
    /**
     * create the annotation image
     *
     * @return
     */
    @Override
    public Image getImage() {
        if (textPane != null){
            // The editor kit is set before the text because installing a kit gives the pane a new
            // document from that kit, which would discard any text set earlier; the kit's views
            // apply the vertical alignment.
            textPane.setEditorKit(new AnnotationShape.MyEditorKit(null, getCustomizer().getTextVerticalAlignment()));
            textPane.setText(getCustomizer().getLabel());

            SimpleAttributeSet attributes = new SimpleAttributeSet();
            // Any other horizontal alignment value leaves the alignment attribute unset, so the
            // pane's default applies.
            switch (getCustomizer().getTextHorizontalAlignment()) {
                case left:
                    StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_LEFT);
                    break;
                case center:
                    StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);
                    break;
                case right:
                    StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_RIGHT);
                    break;
                default:
                    break;
            }

            StyleConstants.setForeground(attributes, getCustomizer().getFontTextColor());
            StyleConstants.setFontFamily(attributes, getCustomizer().getFont().getFamily());
            // The font size is rounded to whole points, so 10.5 becomes 11 and 10.4 becomes 10.
            StyleConstants.setFontSize(attributes, Math.round(getCustomizer().getFontSize()));
            StyleConstants.setBold(attributes, getCustomizer().getFont().isBold());
            StyleConstants.setItalic(attributes, getCustomizer().getFont().isItalic());
            StyledDocument sd = (StyledDocument) textPane.getDocument();

            // then set this so that future text typed in will have the new attributes
            textPane.setParagraphAttributes(attributes, true);

            // this sets the entire document to have the new attributes.  It's important
            // to call this because the document is not actually empty -- it has the
            // empty paragraph, and will have at least a carriage return.
            sd.setParagraphAttributes(0, sd.getLength() - 1, attributes, false);
            
            if (getCustomizer().isUseFontBg()) {
                // An opaque background uses an RGB buffer filled with the pane's background color;
                // otherwise a premultiplied-alpha buffer and a fully transparent color leave
                // everything except the text see-through.
                setImage(BufferedImage.TYPE_INT_RGB);
                textPane.setOpaque(true);
                textPane.setBackground(getCustomizer().getFontBgColor());
            } else {
                setImage(BufferedImage.TYPE_INT_ARGB_PRE);
                textPane.setOpaque(false);
                textPane.setBackground(new Color(0, 0, 0, 0));
            }
            
        } else {
            return null;
        }
        
        // Painting works only because setImage above has already replaced the image slot with a
        // buffer of the pane's size.
        textPane.paint(super.getImage().getGraphics());
        
        return super.getImage();
    }
}
