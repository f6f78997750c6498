/*
 * Builds an annotation editor around a box-shaped annotation placed at a fixed point. It then
 * clicks two of the editor's buttons, found by their labels, and checks that the annotation itself
 * changed. This shows the editor applies its controls directly to the object it was given.
 */
package hec.metvue.gui.dialogs.annotation;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.annotation.AnnotationShape;
import hec.metvue.annotation.materialized.AbsoluteAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.TextAlignment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.AbstractButton;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * The annotation properties editor writes its controls into the annotation it edits.
 */
class AnnotationEditorTest {

    /**
     * Searches the component tree depth-first for the first button whose label equals the text. It
     * returns null when none matches, and the click that follows then throws.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    void lineAndLabelPlacementReachTheAnnotation() throws Exception {
        AnnotationShape box = new AnnotationShape(new Element("shape").setAttribute("name", "Box"));
        AbsoluteAnnotationCustomizer annotation =
                new AbsoluteAnnotationCustomizer(box, new Point(200, 100), 1.0, new Dimension(800, 400));
        // Read before any click so the check holds whatever line setting the annotation starts
        // with; one click must flip it.
        boolean drawLine = annotation.isDrawLine();
        AnnotationEditor editor = new AnnotationEditor(annotation, null);

        button(editor, "Draw Line").doClick();
        // A single corner button must set both alignments: right horizontally and bottom
        // vertically.
        button(editor, "lower right").doClick();

        assertEquals(!drawLine, annotation.isDrawLine());
        assertEquals(TextAlignment.right, annotation.getTextHorizontalAlignment());
        assertEquals(TextAlignment.bottom, annotation.getTextVerticalAlignment());
    }
}
