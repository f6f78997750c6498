/*
 * Root pane whose tooltip appears only with Shift, Control and Alt all held, giving the frame's
 * class and the pane's size and position; otherwise it returns null, so no tooltip shows.
 */
package rma.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;

class RmaJFrameRootPane extends JRootPane {

    final RmaJFrame frame;

    RmaJFrameRootPane(RmaJFrame f) {
        super();
        frame = f;
    }

    public String getToolTipText(MouseEvent me) {
        if (me.isShiftDown() && me.isControlDown() && me.isAltDown()) {
            Dimension sz = getSize();
            // The position is relative to the pane's parent, not the screen.
            Point loc = getLocation();
            return "<html>[" + frame.getClass().getName() + "]<br>Size=" + sz.getWidth()
                    + "," + sz.getHeight() + "<br>Pos=" + loc.x + ',' + loc.y + "</html>";
        } else {
            return null;
        }
    }
}
