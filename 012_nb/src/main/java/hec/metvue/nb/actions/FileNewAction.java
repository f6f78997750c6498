package hec.metvue.nb.actions;

import hec.metvue.base.geo.io.GeoMapIO;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.options.MRUFilesOptions;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.geometry.GeometryCache;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.util.TinProviderRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.windows.WindowManager;

public final class FileNewAction implements ActionListener
{

    /**
     * Shared across invocations so the chooser reopens in the folder last used.
     */
    private static String lastDirectory = null;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The current project is recorded in the recent-files list first, so it can be reopened
        // after switching; failures here must not stop the new-file flow.
        try
            {
            //Save the current files to MRU List
            File existingPrefs = WorkstationManager.getPreferencesFile();
            MRUFilesOptions.getInstance().addFile(existingPrefs.getAbsolutePath());  //save current prefs
        }
        catch (Exception ee)
        {
            //just supress this.
        }
        
        File chosenFile=null;   
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        if (lastDirectory != null)
        {
            fileChooser.setCurrentDirectory(new File(lastDirectory));
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setApproveButtonText("Create");
        fileChooser.setDialogTitle("Create New MetVue Project File");
        
        FileNameExtensionFilter filter = new FileNameExtensionFilter("MetVue Projects", "metvue");
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        
        int result = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (result != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();

        //if the user didn't specify an extension, then add one.
        if (selectedFile.getName().indexOf('.') < 0)
        {
            selectedFile = new File(selectedFile.getAbsolutePath() + ".metvue");
        }
                
        if (selectedFile.exists()) 
        {
            try
            {
                if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), 
                        "<html>The file " + selectedFile.getCanonicalPath() + " exists.<br><b>If you continue the contents of this file will be deleted</b><br><br>Do you wish to continue?</html>",
                        "Warning", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }
            catch (Exception ex)
            {
                return;
            } 
            
            // The existing file is removed only after an explicit Yes, so the new project starts
            // from an empty file; cancel, No or an error while building the prompt aborts.
            selectedFile.delete();            
        } 
        lastDirectory = selectedFile.getParent();
        
        changeProjectFiles(selectedFile);
        MRUFilesOptions.getInstance().addFile(selectedFile.getAbsolutePath());

    }
    
    /**
     * Switches the application to project file f: closes active session views, saves current
     * settings, drops all cached maps, projections, geometry and provider resources, then reloads
     * the workstation from f.
     */
    public static void changeProjectFiles(File f)
    {
    try {
            if (WorkstationManager.getWorkstationManager() != null)
            {
                List<IWorkSession> sessions = WorkstationManager.getWorkstationManager().getWorkSessions();
                for (IWorkSession sess : sessions)
                {
                    if (sess.isActive())
                    {
                        ViewRainSessionTopComponent tc = (ViewRainSessionTopComponent) sess.getWeakProperties().get("ViewRainSessionTopComponent");
                        if (tc != null)
                        {
                            // Skips the deactivate step on close so closing for a project switch
                            // does not alter the session being saved.
                            tc.setSkipCallDeactivateOnClose(true);
                            tc.close();
                        }
                    }
                }
                //save the current prefs in case there are any changes since last save
                WorkstationManager.getWorkstationManager().saveSettings();
                Preferences.userRoot().flush();
            }
            
            GeoMapIO.clearMapCache();
            
            GeotoolsCoordinateConverter.clearCachedCoordinateConverters();
            GeometryCache.flushCache();
            for (ITINProvider dp : TinProviderRegistry.getIOProviders())
            {
                dp.releaseCachedResources();
            }

            // Must follow the cache clearing so nothing from the old project is reused under the
            // new one.
            WorkstationManager.resetWorkStationManager(f);
            WorkstationTreeViewTopComponent.getDefault().componentReset();

        }
        catch (Exception ex1)
        {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    "The file " + f.getAbsolutePath() + " is not a valid MetVue configuration file. Error: " + ex1.getMessage(), 
                    "Error", JOptionPane.ERROR_MESSAGE);

            try
            {
                WorkstationTreeViewTopComponent.getDefault().componentReset();
                MRUFilesOptions.getInstance().removeFile(f.getAbsolutePath());                
            }
            catch (Exception ex)
            {
            }
        }

    }
}
