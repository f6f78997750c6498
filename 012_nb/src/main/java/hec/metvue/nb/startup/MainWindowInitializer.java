/*
 * Runs in the UI-ready callback. It starts the RMI server on a background thread unless
 * Settings.rmiPort is negative, titles the main window with the product version cut to two parts,
 * hides the window if Settings asks for it, and lengthens how long tooltips stay up.
 */
package hec.metvue.nb.startup;

import hec.metvue.nb.helpers.Settings;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.openide.windows.WindowManager;

class MainWindowInitializer implements Runnable {
    final Installer installer;
    MainWindowInitializer(Installer installer){
        this.installer = installer;
    }
    @Override
    public void run() {
        //start rmi server
        if (Settings.rmiPort >= 0) {
            Thread t = new Thread(new RmiServerStarter(this));
            t.setName("RMI server start");
            t.start();
        } else {
            Logger.getLogger(toString()).log(Level.INFO, "RMI server disabled via command line option");
        }
        
        JFrame mainWindow = (JFrame)WindowManager.getDefault().getMainWindow();
        String dVer = System.getProperties().getProperty("netbeans.productversion");
        int firstIndex=0;
        try{
            // Keeps the text up to the second dot, so 1.2.3 gives 1.2; with fewer than two dots
            // substring throws, and a missing version throws here, both giving 3.0.
            firstIndex = dVer.indexOf('.', 0);//first dot
            int secondIndex = dVer.indexOf('.', firstIndex + 1);//second dot
            dVer = dVer.substring(0, secondIndex);
        }catch(Exception ex){
            dVer = "3.0";
        }
        mainWindow.setTitle("HEC-MetVue " + dVer);
        
        if (Settings.hideMainWindow) {
            WindowManager.getDefault().getMainWindow().setVisible(false);
        }
        
        // Tooltips stay up for 100000000 ms, about 28 hours.
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(100000000);        
    }
    
}
