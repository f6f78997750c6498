/*
 * Hooks MetVue into the NetBeans module lifecycle. validate picks the file-based Preferences
 * factory before the module loads. On the first start for each product version, restored disables
 * a fixed set of enabled plugin modules; on every start it points the workstation manager at
 * workstation.xml in the user folder and schedules MainWindowInitializer for when the UI is ready.
 * That initializer starts RmiServerStarter, which stores the server objects through the static
 * setters here, and close saves workstation settings, flushes preferences and stops the RMI server
 * held in those fields.
 */
package hec.metvue.nb.startup;

import hec.metvue.client.IMpvtServer;
import hec.metvue.comm.rmi.MpvtServerRmi;
import hec.metvue.gui.prefs.workspace.WorkstationManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.netbeans.api.autoupdate.OperationContainer;
import org.netbeans.api.autoupdate.OperationContainer.OperationInfo;
import org.netbeans.api.autoupdate.OperationException;
import org.netbeans.api.autoupdate.OperationSupport;
import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;
import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall {
    /**
     * Written by the RMI start thread and read in close; it stays null when the server is
     * disabled, not yet started or failed to start, because the starter resets it on error.
     */
    private static MpvtServerRmi StaticMpvtServerRmi = null;
    private static IMpvtServer StaticMpvtServer = null;

    static IMpvtServer setStaticMpvtServer(IMpvtServer s){
        StaticMpvtServer = s;
        return s;
    }
    static MpvtServerRmi setStaticMpvtServerRmi(MpvtServerRmi s){
        StaticMpvtServerRmi = s;
        return s;
    }
    static IMpvtServer getStaticMpvtServer(){
        return StaticMpvtServer;
    }
    static MpvtServerRmi getStaticMpvtServerRmi(){
        return StaticMpvtServerRmi;
    }
    @Override
    public void validate() throws IllegalStateException {
        // The Preferences factory named by this property is read once, when
        // java.util.prefs.Preferences is first initialized, so it only takes effect if set before
        // any Preferences use; the flush in close then goes through it.
        System.setProperty("java.util.prefs.PreferencesFactory", "hec.metvue.gui.prefs.FileBasedPreferencesFactory");
        super.validate();
    }
    
    @Override
    public void restored() {
        super.restored();       
        String userdir = System.getProperty("netbeans.user");        
        String productVersion = System.getProperty("netbeans.productversion");
        // Marker file per product version: with version 1.2.3 it is MetVue.FirstCheck.1.2.3, and
        // without a version just MetVue.FirstCheck, so a new version runs the first-start step
        // again.
        File f = new File(userdir,
                    "MetVue.FirstCheck"+(productVersion==null?"":"."+productVersion));
        // Any value of the enableAllPlugins system property, even an empty one, counts as set.
        boolean overrideFirstCheck = (System.getProperty("enableAllPlugins")!=null);
        
        if (!f.exists()) {
            try {
                // If the marker cannot be created, f.exists() stays false below, so nothing is
                // disabled and the first-start step is tried again on the next launch.
                f.createNewFile();
            } catch (IOException e) {
                //ignore
            }

            // first start: disable the listed plugins unless all plugins were requested
            if (f.exists() && !overrideFirstCheck) {
                Collection<UpdateElement> enablePluginsList = new HashSet<UpdateElement>();
                List<UpdateUnit> updateUnits = UpdateManager.getDefault().getUpdateUnits();
                for (UpdateUnit unit : updateUnits) {
                    // Only installed units are considered, and the enabled state of each one is
                    // logged.
                    if (unit.getInstalled() == null) {
                        continue;
                    }
                    Logger.getLogger(getClass().getName()).log(Level.INFO, unit.getCodeName() + " is " + (unit.getInstalled().isEnabled()?"":"not ") + "installed");
                    if (!unit.getInstalled().isEnabled()) {
                        continue;
                    }    
                    // Only enabled modules whose code name is in this list are collected for
                    // disabling; every other module keeps its state.
                    if ((!(
                            unit.getCodeName().equals("hec.metvue.ioprovider.gageinterp") ||//metvue ioprovider
                            unit.getCodeName().equals("hec.metvue.stormprovider.hmr52") ||//metvue storm  hmr52
                            unit.getCodeName().equals("hec.metvue.stormprovider.hmr52") ||//metvue storm  hmr52
                            unit.getCodeName().equals("hec.metvue.ioprovider.asciigrid") ||//metvue ioprovider
                            unit.getCodeName().equals("hec.metvue.ioprovider.grib") ||//metvue ioprovider
                            unit.getCodeName().equals("hec.metvue.ioprovider.hrrr") ||//metvue ioprovider
                            unit.getCodeName().equals("hec.metvue.ioprovider.prism") ||//metvue ioprovider
                            unit.getCodeName().equals("hec.metvue.stormprovider.hmr55a") ||//metvue storm  hmr55a
                            unit.getCodeName().equals("hec.metvue.ioprovider.hdf5") ||//metvue
                            unit.getCodeName().equals("hec.metvue.hdf5")//metvue
                    ))) {        
                        continue;
                    }
                    enablePluginsList.add(unit.getInstalled());
                }
                if (!enablePluginsList.isEmpty()) {
                    // A direct-disable container switches the modules off without uninstalling
                    // them.
                    OperationContainer<OperationSupport> container = OperationContainer.createForDirectDisable();
                    for (UpdateElement element : enablePluginsList) {
                        if (container.canBeAdded(element.getUpdateUnit(), element)) {
                            OperationInfo<OperationSupport> info = container.add(element);
                            if (info != null) {
                            }
                        }
                    }
                    try {
                        OperationSupport support = container.getSupport();
                        // No support is given when none of the elements could be added (modules
                        // loaded from the classpath cannot be disabled).
                        if (support != null) {
                            // Runs the disable with no progress handle; an OperationException is
                            // caught and startup goes on.
                            support.doOperation(null);
                        }
                    } catch (OperationException e) {
                        int arf = 10;
                    }
                }
            }
        } else if (overrideFirstCheck) {
            // Once the marker exists the option changes nothing, so the user is only told how to
            // reset plugin initialization.
            Logger.getLogger(getClass().getName()).log(Level.WARNING,"The 'enableAllPlugins' command line option was specified but ignored.\r\nPlugins have already been initialized.\r\nTo re-initialize plugins, delete the file "+f.getAbsolutePath()+"\r\nand remove the directories specified by 'default_userdir' and 'default_cachedir' in the metvue.conf file.");
        }
        
        // The workstation's settings live in the user folder until File > New or Open picks
        // another file; the toolbars and windows register with it once the UI is ready.
        try {
            WorkstationManager.setPreferencesFile(new File(userdir, "workstation.xml"));
            // A failure here is only logged and startup continues; close checks for a missing
            // manager before saving.
            WorkstationManager.createWorkstationManager();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Cannot load the workstation settings", e);
        }

        // Deferred until the main window exists, because MainWindowInitializer sets its title and
        // visibility and starts the RMI server from there.
        WindowManager.getDefault().invokeWhenUIReady(new MainWindowInitializer(this));
    }
    
    @Override
    public boolean closing() {
        return super.closing();
    }
    
    @Override
    public void close() {
        // The workstation's settings (sessions, palettes, scales, schemas, projection) go to their
        // file on the way out, as File > New and Open do before switching files.
        try {
            if (WorkstationManager.getWorkstationManager() != null) {
                WorkstationManager.getWorkstationManager().saveSettings();
                // Writes pending preference changes through the factory chosen in validate.
                Preferences.userRoot().flush();
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot save the workstation settings", ex);
        }
        try{
            // Nothing to stop when the server was disabled or failed to start; errors while
            // stopping are logged and do not block shutdown.
            if (StaticMpvtServerRmi != null){
                StaticMpvtServerRmi.stopServer();
            }
        }catch (Exception exx){
            Logger.getLogger(getClass().getName()).log(Level.INFO, exx.getMessage(), exx);
        }        
        StaticMpvtServerRmi = null;
        super.close();
    }
}
