package hec.metvue.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Provides methods to interact with components.
 */
public class ComponentUtilities {

    /**
     * Cascade the enabled state of all children of the given component to false.
     * @param component
     */
    public static void cascadeDisableChildComponents(Component component) {
        cascadeEnableChildComponents(component, false);
    }

    /**
     * Cascade the enabled state of all children of the given component to true.
     * @param component
     */
    public static void cascadeEnableChildComponents(Component component) {
        cascadeEnableChildComponents(component, true);
    }

    /**
     * Cascade the enabled state of all children of the given component; the component itself is left unchanged.
     * @param component
     * @param enable
     */
    public static void cascadeEnableChildComponents(Component component, boolean enable) {
	// A plain component has no children, so nothing changes and the component itself is never
	// touched here.
	if (!(component instanceof Container)) return;
	Component[] children = ((Container)component).getComponents();
	// Each child is handled by cascadeEnableComponent, so the child itself and all of its
	// descendants get the new state.
	for (Component c : children)
            cascadeEnableComponent(c, enable);
    }

    /**
     * Cascade the enabled state of the given component, and all its children to false.
     * @param component
     */
    public static void cascadeDisableComponent(Component component) {
	cascadeEnableComponent(component, false);
    }

    /**
     * Cascade the enabled state of the given component, and all its children to true.
     * @param component
     */
    public static void cascadeEnableComponent(Component component) {
	cascadeEnableComponent(component, true);
    }

    /**
     * Cascade the enabled state of the given component, and all its children.
     * @param component
     * @param enable
     */
    public static void cascadeEnableComponent(Component component, boolean enable) {
	// The component is set before its children, so a parent is already in its new state while its
	// children are updated.
	component.setEnabled(enable);
	if (!(component instanceof Container)) return;
	Component[] children = ((Container)component).getComponents();
	for (Component c : children)
            cascadeEnableComponent(c, enable);
    }

    /**
     * Centers the window on the screen that shows the first visible frame.
     * @return true if successful, false otherwise.
     */
    public static boolean CenterDialog(Window dlg) {
	try {
	    // find the main frame
	    Frame mainFrame = null;
            // Frames are checked in the order getFrames returns them, and the first visible one is
            // used as the main frame.
            Frame[] candidateFrames = Frame.getFrames();
	    for (Frame frm : candidateFrames) {
		if (frm.isVisible()) {
		    mainFrame = frm;
		    break;
		}
	    }
	    // if the frame wasn't found, return false.
	    if (mainFrame == null)
                return false;

	    // get the bounds of the screen showing the main frame
	    Rectangle bounds = mainFrame.getGraphicsConfiguration().getBounds();
	    // Integer halves of the screen bounds; for example, bounds of 1920x1080 at 0,0 give a
	    // center of 960,540.
	    Point center = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	    // The dialog's current size is used, so it should be sized before this call; a 400x300
	    // dialog is placed at 760,390 on that screen.
	    dlg.setLocation(center.x - dlg.getWidth() / 2, center.y - dlg.getHeight() / 2);
	    return true;
	} catch (Exception e) {
            // Any failure leaves the dialog where it was and reports false.
            return false;
        }
    }
}
