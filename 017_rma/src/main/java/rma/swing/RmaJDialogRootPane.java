/*
 * Root pane whose tooltip appears only with Shift, Control and Alt all held, listing the dialog's
 * class chain and the pane's size; otherwise it returns null, so no tooltip shows.
 */
package rma.swing;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;

class RmaJDialogRootPane extends JRootPane {

    final RmaJDialog dialog;

    RmaJDialogRootPane(RmaJDialog d) {
        super();
        dialog = d;
    }

    public String getToolTipText(MouseEvent me) {
        if (me.isShiftDown() && me.isControlDown() && me.isAltDown()) {
            Dimension sz = getSize();
            String t = dialog.getClass().getName();
            Class s = dialog.getClass();
            // Stops at the first superclass whose name ends in RMAJDialog, without listing it; if
            // none matches, the list runs up to and includes Object.
            while ((s = s.getSuperclass()) != null) {
                if (s.getName().endsWith("RMAJDialog")) {
                    break;
                }
                t += (",<br>" + s.getName());
            }
            return "<html>[" + t + "]<br>Size=" + sz.getWidth() + "," + sz.getHeight() + "</html>";
        } else {
            return null;
        }
    }
}
