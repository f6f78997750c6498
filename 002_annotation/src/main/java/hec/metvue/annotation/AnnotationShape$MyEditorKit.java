package hec.metvue.annotation;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer$TextAlignment;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * Editor kit whose view factory makes the section view honor the annotation's vertical text
 * alignment.
 */
class AnnotationShape$MyEditorKit extends StyledEditorKit {

    IAnnotationCustomizer$TextAlignment _verticalTextAlignment;
    final AnnotationShape owner;

    public AnnotationShape$MyEditorKit(AnnotationShape thisOwner, IAnnotationCustomizer$TextAlignment alignment) {
        owner = thisOwner;
        this._verticalTextAlignment = alignment;
    }

    /**
     * A new factory is built on each call, so it always carries the alignment held by this kit at
     * that moment.
     */
    public ViewFactory getViewFactory() {
        return new AnnotationViewFactory(owner, _verticalTextAlignment);
    }
}
