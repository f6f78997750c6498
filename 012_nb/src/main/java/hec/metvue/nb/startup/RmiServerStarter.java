/*
 * Creates the command server and its RMI listener on the port from Settings, and publishes both
 * through Installer's static setters. Only after startServer returns is the server marked ready
 * for commands.
 */
package hec.metvue.nb.startup;

import hec.metvue.comm.rmi.MpvtServerRmi;
import hec.metvue.nb.helpers.Settings;
import hec.metvue.nb.tasks.ServerImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

class RmiServerStarter implements Runnable {
    final MainWindowInitializer owner;
    RmiServerStarter(MainWindowInitializer owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Logger.getLogger(owner.installer.toString()).log(Level.INFO, "Starting RMI Listener...");
            Installer.setStaticMpvtServer(new ServerImpl());
            Installer.setStaticMpvtServerRmi(new MpvtServerRmi(null, Settings.rmiPort, Installer.getStaticMpvtServer(), false));
            // If startServer throws, setAppReadyForCommands on the next line is skipped.
            Installer.getStaticMpvtServerRmi().startServer();
            ((ServerImpl) Installer.getStaticMpvtServer()).setAppReadyForCommands();
            
            Logger.getLogger(owner.installer.toString()).log(Level.INFO, "RMI Listener started.");
        } catch (Exception e) {
            // On failure only the RMI reference is cleared, so close skips stopServer; the
            // ServerImpl set earlier stays stored.
            Installer.setStaticMpvtServerRmi(null);
            Logger.getLogger(owner.installer.toString()).log(Level.SEVERE, "Cannot instantiate RMI remoting server object", e);
        }
    }
    
}
