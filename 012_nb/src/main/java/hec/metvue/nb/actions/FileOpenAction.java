/*
 * Opens an existing MetVue project file, or creates one after the user confirms, and switches the
 * workspace through FileNewAction.changeProjectFiles. As in FileNewAction, the current preferences
 * file goes into the most-recently-used list first and the chosen file is added afterwards. Unlike
 * FileNewAction, an existing file is left intact.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.options.MRUFilesOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.windows.WindowManager;

public final class FileOpenAction implements ActionListener
{

    /**
     * Last chosen folder for this action only, kept across runs in a static field.
     */
    private static String lastDirectory = null;

    @Override
    public void actionPerformed(ActionEvent e)
    {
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
        fileChooser.setDialogTitle("Open MetVue Project File");
        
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
        if (!selectedFile.exists() && selectedFile.getName().indexOf('.') < 0)
        {
            // The extension is added only when the typed path doesn't exist and its name has no
            // dot. An existing "notes" opens as is, while a missing "notes" becomes
            // "notes.metvue".
            selectedFile = new File(selectedFile.getAbsolutePath() + ".metvue");
        }
           
        //confirm with user if they want a new file created.
        if (!selectedFile.exists()) 
        {
            try
            {
                // Only Yes continues with a path that doesn't exist yet; any other answer, or an
                // IOException from getCanonicalPath, returns without changes.
                if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), 
                        "<html>The file " + selectedFile.getCanonicalPath() + " does not exist.<br><br>Do you wish to create the file?</html>",
                        "Question", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    return;
                }
                
            }
            catch (Exception ex)
            {
                return;
            } 
        
        }
        lastDirectory = selectedFile.getParent();
        FileNewAction.changeProjectFiles(selectedFile);
        MRUFilesOptions.getInstance().addFile(selectedFile.getAbsolutePath());              

    }

}
