package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

/**
 * Vertical box of paragraph views that shifts its children to centre or bottom-align them within
 * the available height.
 */
class AnnotationSectionView extends BoxView {
    
    IAnnotationCustomizer.TextAlignment alignment;
    final AnnotationTextRenderer renderer;
    
    /**
     * constructor
     * @param elem
     * @param axis 
     */
    public AnnotationSectionView(AnnotationTextRenderer renderer, Element elem, int axis, IAnnotationCustomizer.TextAlignment alignment) {
        super(elem, axis);
        this.renderer = renderer;
        this.alignment = alignment;
    }

    
    /**
     * First call the super method. Then adjust the child views to match desired
     * alignment. (Everything is initially layed as though it is top-justified.)
     * That means there's nothing to do in the top-justified case.
     *
     * @param targetSpan
     * @param axis
     * @param offsets
     * @param spans
     */
    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);

        if(alignment == IAnnotationCustomizer.TextAlignment.top) {
            return;
        }
        
        // tweak the offsets list to cause the views to be aligned as required
        // by alignment
        int alignmentDivisor = (alignment == IAnnotationCustomizer.TextAlignment.bottom) ? 1 : 2;
        int adj = 0;

        for (int i = 0; i < spans.length; i++) {
            adj += spans[i];
        }

        // Free space is the target span minus the total child span, e.g. 100 tall with 40 of text
        // gives 60 for bottom and 30 for centre; text taller than the target gives a negative
        // shift.
        targetSpan = (targetSpan - adj) / alignmentDivisor;

        // now loop through the offsets, and perform adjustment
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] += targetSpan;
        }

    }
}
