/*
 * Registers one work session with the WorkstationManager, but only when run on the Swing event
 * thread; from another thread it logs a severe message and adds nothing.
 */
package hec.metvue.nb.helpers;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class AddWorkSessionTask implements Runnable
    {
        private IWorkSession session;
        
        public AddWorkSessionTask(IWorkSession newSession)
        {
            session = newSession;
        }
        
        @Override
        public void run()
        {
            // must run on event thread
            if (!SwingUtilities.isEventDispatchThread())
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"AddWorkSessionTask is expected to run on event thread!");
                return;
            }
            
            // The session goes to the manager from the static accessor, which is the same list
            // findWorkSession in SessionAndMapPanelHelpers walks by name.
            WorkstationManager.getWorkstationManager().addWorkSession(session);
        }
    }
