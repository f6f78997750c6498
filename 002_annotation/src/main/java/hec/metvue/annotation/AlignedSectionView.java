/*
 * A vertical box view for one text section: after the standard layout, it moves every child by one
 * shared offset so the block of text sits at the top, bottom or middle of the space given.
 */
package hec.metvue.annotation;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

class AlignedSectionView extends BoxView {

    IAnnotationCustomizer.TextAlignment alignment;
    final AnnotationShape owner;

    public AlignedSectionView(AnnotationShape thisOwner, Element elem, int axis, IAnnotationCustomizer.TextAlignment align) {
        super(elem, axis);
        owner = thisOwner;
        this.alignment = align;
    }

    /*
    Shifts the laid-out children so the text sits at the bottom or in the
    middle of the available span instead of at the top.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);

        if (alignment == IAnnotationCustomizer.TextAlignment.top) {
            return;
        }

        int totalSpan = 0;
        int offset = 0;
        for (int i = 0; i < spans.length; i++) {
            totalSpan += spans[i];
        }
        // Any alignment other than top or bottom, null included, takes the middle branch. For
        // example, a target span of 100 with child spans 20 and 30 gives an offset of 50 for
        // bottom and 25 otherwise. Content taller than the target gives a negative offset.
        if (alignment == IAnnotationCustomizer.TextAlignment.bottom) {
            offset = (targetSpan - totalSpan);
        } else {
            offset = (targetSpan - totalSpan) / 2;
        }

        for (int i = 0; i < offsets.length; i++) {
            offsets[i] += offset;
        }
    }
}
