/*
 * A styled editor kit whose views come from AnnotationViewFactory, so text shown through it
 * follows the vertical alignment and renderer passed to the constructor.
 */
package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class MyEditorKit extends StyledEditorKit {

    IAnnotationCustomizer.TextAlignment _verticalTextAlignment;
    final AnnotationTextRenderer renderer;

    
    
    /**
     * Initialize
     * @param verticalTextAlignment 
     * @param renderer 
     */
    public MyEditorKit(AnnotationTextRenderer renderer, IAnnotationCustomizer.TextAlignment verticalTextAlignment) {
        super();
        this.renderer = renderer;
        this._verticalTextAlignment = verticalTextAlignment;
    }

    
    
    /**
     * Create the view factory object
     *
     * @return
     */
    @Override
    public ViewFactory getViewFactory() {
        // A new factory is built on each call, carrying the current field values.
        return new AnnotationViewFactory(renderer, _verticalTextAlignment);
    }
}
