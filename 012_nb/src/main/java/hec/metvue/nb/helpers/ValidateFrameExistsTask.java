/*
 * Forces the NetBeans main window to be created by showing and then hiding it once on the event
 * thread. When called from another thread, it queues a fresh instance there and waits.
 */
package hec.metvue.nb.helpers;

import hec.metvue.util.util.EdtInvoker;

import javax.swing.SwingUtilities;

import org.openide.windows.WindowManager;

class ValidateFrameExistsTask implements Runnable
{
    /**
     * Shared by all instances and cleared at the first toggle, so later runs do nothing; it stays
     * set while the main window is already visible.
     */
    static boolean validationPending = true;

    ValidateFrameExistsTask()
    {
    }
        
    @Override
    public void run()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            // event thread
            if (validationPending && !WindowManager.getDefault().getMainWindow().isVisible())
            {
                // toggle visibility on and off to force creation of the main window
                validationPending=false;
                WindowManager.getDefault().getMainWindow().setVisible(true);
                WindowManager.getDefault().getMainWindow().setVisible(false);
            }
        }
        else
        {
            // non-EDT thread
            EdtInvoker.InvokeLaterButBlock(new ValidateFrameExistsTask(), "SessionAndMapPanelHelpers::ValidateFrameExistsTask");
        }
    }

}
