package hec.metvue.plugins.tinprovider.xyzprovider;

import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Read settings of the XYZ text provider: the chosen text files, in the order they were chosen,
 * kept in the preferences node.
 */
public class MyTinProviderReadSettings extends BaseTinReadSettings
{
    /**
     * The chosen paths are kept as one value under this key, joined by newlines. A path that
     * itself holds a newline would come back as two paths.
     */
    private static final String FILES_KEY = "files";

    /**
     * Loading puts File objects here, but setResultantDataObjects accepts any objects. Saving
     * writes each one's toString, so everything comes back as a File after a reload.
     */
    private final List<Object> files = new ArrayList<>();
    private String searchLocation = "";
    private String selectionMask = "";

    public MyTinProviderReadSettings(Preferences node, String name)
    {
        super(node, name);
        // With no preferences node nothing is loaded here, and saveSettings stores nothing.
        if (_node != null)
        {
            // Empty pieces are skipped, so an absent or empty value loads no files. For example,
            // "a\n\nb" splits into "a", "" and "b" and loads two files.
            for (String path : _node.get(FILES_KEY, "").split("\n"))
            {
                if (!path.isEmpty())
                {
                    files.add(new File(path));
                }
            }
        }
    }

    @Override
    public void saveSettings() throws Exception
    {
        super.saveSettings();
        if (_node != null)
        {
            List<String> paths = new ArrayList<>();
            for (Object file : files)
            {
                // For a File, toString is its path, so the constructor rebuilds the same list.
                paths.add(file.toString());
            }
            // An empty list is stored as "", which reloads as no files.
            _node.put(FILES_KEY, String.join("\n", paths));
        }
    }

    /**
     * The action behind "Select XYZ text file...", which puts the chosen files into these settings.
     */
    public Action getReadAction(ICommonWorkspaceSettings parentFrame, IMapPanel mapPanel)
    {
        return new MyTinProviderDialogReadAction(this, mapPanel, new ConstructorAccessMarker());
    }

    @Override
    public List<? extends Object> getResultantDataObjects()
    {
        // Callers get a copy, so changing the returned list leaves the held files alone.
        return new ArrayList<>(files);
    }

    /**
     * Replaces the files when the list differs from the held one or force is set.
     * @return true when the files were replaced
     */
    @Override
    public boolean setResultantDataObjects(List<? extends Object> objects, boolean force)
    {
        // List equality compares elements in order, so the same files in another order count as a
        // change. A forced call replaces the files and marks the settings modified even when
        // nothing differs.
        if (force || !files.equals(objects))
        {
            files.clear();
            // The objects are copied in, so the fixed-size list the read action passes is not
            // kept.
            files.addAll(objects);
            setModified(true);
            return true;
        }
        return false;
    }

    /**
     * The XYZ files are chosen one by one, so the location and mask are only held here.
     */
    @Override
    public String getSearchLocation()
    {
        return searchLocation;
    }

    @Override
    public void setSearchLocation(String location)
    {
        // Null is stored as "", so the getter never returns null.
        searchLocation = (location == null) ? "" : location;
    }

    @Override
    public String getSelectionMask()
    {
        return selectionMask;
    }

    @Override
    public void setSelectionMask(String mask)
    {
        selectionMask = (mask == null) ? "" : mask;
    }

    /**
     * The chosen files do not depend on the date.
     */
    @Override
    public List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate)
    {
        // The begin date is ignored, and callers get a copy of the chosen files.
        return getResultantDataObjects();
    }

    /**
     * Action that lets the user pick XYZ text files and hands them to the owning read settings.
     */
    static class MyTinProviderDialogReadAction extends AbstractAction 
    {
        private final IMapPanel _associatedMapPanel;
        private final MyTinProviderReadSettings settings;

        /**
         * @param settings the read settings that receive the selected files
         * @param associatedMapPanel the map panel this action belongs to
         */
        private MyTinProviderDialogReadAction(MyTinProviderReadSettings settings, IMapPanel associatedMapPanel) 
        {
            super("Select XYZ text file...");
            this.settings = settings;
        
            _associatedMapPanel = associatedMapPanel;
        }

        /**
         * Callers reach the private constructor through this overload, which requires a
         * ConstructorAccessMarker.
         */
        MyTinProviderDialogReadAction(MyTinProviderReadSettings settings, IMapPanel associatedMapPanel, ConstructorAccessMarker marker)
        {
            this(settings, associatedMapPanel);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {                        
            try
            {
                // A new chooser is made on each use, so the folder last browsed is not remembered.
                JFileChooser jfc = new JFileChooser();
            
                jfc.setMultiSelectionEnabled(true);
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // With no parent component, the dialog is not tied to any window.
                if(jfc.showDialog(null, "Select XYZ files...") == JFileChooser.APPROVE_OPTION)
                {
                    // The true flag is passed unchanged to the owning settings; an approved dialog
                    // with multi-selection hands over every chosen file as a fixed-size list.
                    settings.setResultantDataObjects(Arrays.asList(jfc.getSelectedFiles()), true);
                    // The "OK" value under this key is set only after the user approves a selection; a
                    // cancelled dialog leaves the property unchanged.
                    this.putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey,"OK");
                }
            }
            catch (Exception ex)
            {
                // Any failure while picking or applying files is reported in a modal dialog instead of
                // propagating out of the event handler.
                JOptionPane.showMessageDialog(null, "An exception occurred while attempting to modify the settings:" + ex.getMessage(), "Error Selecting TIN Data", JOptionPane.ERROR_MESSAGE);
            }
        }


    }
}
