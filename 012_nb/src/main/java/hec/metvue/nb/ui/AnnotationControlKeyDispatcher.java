/*
 * Turns presses and releases of the Control key into switching the edit handler's selection-append
 * flag on and off, and ignores every other key and event type.
 */
package hec.metvue.nb.ui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class AnnotationControlKeyDispatcher implements KeyEventDispatcher {
    final AnnotationEditHandler controller;

    AnnotationControlKeyDispatcher(AnnotationEditHandler controller) {
        this.controller = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ke) {
        switch (ke.getID()) {
        case KeyEvent.KEY_PRESSED:
            if (ke.getKeyCode() == KeyEvent.VK_CONTROL) {
                AnnotationEditHandler.setSelectionAppend(controller, true);
            }
            break;
        case KeyEvent.KEY_RELEASED:
            if (ke.getKeyCode() == KeyEvent.VK_CONTROL) {
                AnnotationEditHandler.setSelectionAppend(controller, false);
            }
        }
        // Returning false lets the key manager keep dispatching the event to its normal target, so
        // typing and other shortcuts still work.
        return false;
    }
}
