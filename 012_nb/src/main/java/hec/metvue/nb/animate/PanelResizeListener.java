/*
 * Restarts image creation on a resize, but only when the redraw box is checked and the image
 * panel's size differs from the current image size. A resize back to exactly that size starts
 * nothing, so frames already drawn at that size are kept.
 */
package hec.metvue.nb.animate;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener
        extends ComponentAdapter {

    private PanelResizeListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent event ) {
        if(AnimateImagesPanel.getRedrawCheckBox( panel ).isSelected() && !AnimateImagesPanel.getImagePanel( panel ).getSize().equals(AnimateImagesPanel.getImageSize( panel )))
      {
         panel.startImageCreateThread();
      }
   }

    // package-visible access to the private constructor; the second argument is not used
    PanelResizeListener(final AnimateImagesPanel panel, final StartStopButtonListener unused) {
        this(panel);
    }

    final AnimateImagesPanel panel;
}
