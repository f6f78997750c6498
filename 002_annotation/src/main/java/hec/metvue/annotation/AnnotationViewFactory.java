/*
 * Picks a Swing view for each text element by its element name. Section elements get an
 * AlignedSectionView that carries this factory's owner and alignment, and the other listed kinds
 * get the standard Swing views.
 */
package hec.metvue.annotation;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class AnnotationViewFactory implements ViewFactory {

    /**
     * Each section view gets this value when it is created, so changing it later only affects
     * views created afterwards.
     */
    IAnnotationCustomizer.TextAlignment alignment;
    final AnnotationShape owner;

    public AnnotationViewFactory(AnnotationShape thisOwner, IAnnotationCustomizer.TextAlignment align) {
        owner = thisOwner;
        this.alignment = align;
    }

    public View create(Element elem) {
        String kind = elem.getName();
        if (kind != null) {
            switch (kind) {
                case "content":
                    return new LabelView(elem);
                case "paragraph":
                    return new ParagraphView(elem);
                case "section":
                    return new AlignedSectionView(owner, elem, View.Y_AXIS, alignment);
                case "component":
                    return new ComponentView(elem);
                case "icon":
                    return new IconView(elem);
                default:
                    break;
            }
        }

        // An element with a null or unlisted name gets a plain label view, so this method never
        // returns null.
        return new LabelView(elem);
    }
}
