/*
 * Draws sizing borders straight onto the map panel's graphics for the selected annotations. When
 * run, it reads the edit handler's selection, toolbar-visible and dragging state, and then clears
 * the toolbar-visible flag.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

class AnnotationSizingBorderTask implements Runnable {
    final MapPanel panel;
    final AnnotationEditHandler controller;

    AnnotationSizingBorderTask(AnnotationEditHandler controller, MapPanel panel) {
        this.controller = controller;
        this.panel = panel;
    }

    @Override
    public void run() {
        Graphics g = panel.getGraphics();
        try {
            // Borders are drawn only when the selection list is non-empty, a current selected
            // annotation exists, the toolbar is not showing and no drag is under way.
            if (!AnnotationEditHandler.getSelectedAnnotations(controller).isEmpty() && !AnnotationEditHandler.getToolbarVisible(controller) && (AnnotationEditHandler.getSelectedAnnotation(controller) != null) && !AnnotationEditHandler.isDragging(controller)) {
                for (IAnnotationCustomizer annot : (List<IAnnotationCustomizer>) AnnotationEditHandler.getSelectedAnnotations(controller)) {
                    if (annot.isActive() && annot.isSelected()) {
                        annot.drawSizingBorder((Graphics2D)g, annot, AnnotationEditHandler.getCoordinateInfo(controller));
                    }
                }
            }
    
            // The flag is cleared whether or not any border was drawn.
            AnnotationEditHandler.setToolbarVisible(controller, false);
        } finally {
            // The context from getGraphics is disposed here even if drawing throws.
            g.dispose();
        }
    }
}
