/*
 * Supplies the views for annotation text documents. Content, paragraph, component and icon
 * elements get standard Swing views. The section element gets an AnnotationSectionView, so the
 * whole text block can be shifted to the vertical alignment given at construction.
 */
package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class AnnotationViewFactory implements ViewFactory{

    IAnnotationCustomizer.TextAlignment alignment;
    final AnnotationTextRenderer renderer;
    
    /**
     * Constructor
     * @param renderer
     * @param verticalTextAlignment 
     */
    public AnnotationViewFactory(AnnotationTextRenderer renderer, IAnnotationCustomizer.TextAlignment verticalTextAlignment) {
        this.renderer = renderer;
        alignment = verticalTextAlignment;
    }
    
    
    
    /**
     * Create the view
     * @param elment
     * @return 
     */
    @Override
    public View create(Element elment) {

        String kind = elment.getName();

        // Elements with no name or an unrecognized name fall through to the plain LabelView at the
        // end.
        if (kind != null) {
            if (kind.equals(AbstractDocument.ContentElementName)) {
                return new LabelView(elment);
            } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
                return new ParagraphView(elment);
            } else if (kind.equals(AbstractDocument.SectionElementName)) {

                // The section view lays out its children along the Y axis and receives the
                // renderer and alignment this factory was built with.
                return new AnnotationSectionView(renderer, elment, View.Y_AXIS, alignment);
            } else if (kind.equals(StyleConstants.ComponentElementName)) {
                return new ComponentView(elment);
            } else if (kind.equals(StyleConstants.IconElementName)) {
                return new IconView(elment);
            }
        }

        // default to text display
        return new LabelView(elment);
    }
    
}
