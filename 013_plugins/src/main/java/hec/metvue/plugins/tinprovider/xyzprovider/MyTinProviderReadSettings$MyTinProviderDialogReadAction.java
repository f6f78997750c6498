package hec.metvue.plugins.tinprovider.xyzprovider;

import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action that lets the user pick XYZ text files and hands them to the owning read settings.
 */
class MyTinProviderReadSettings$MyTinProviderDialogReadAction extends AbstractAction 
{
    private final IMapPanel _associatedMapPanel;
    private final MyTinProviderReadSettings settings;

    /**
     * @param settings the read settings that receive the selected files
     * @param associatedMapPanel the map panel this action belongs to
     */
    private MyTinProviderReadSettings$MyTinProviderDialogReadAction(MyTinProviderReadSettings settings, IMapPanel associatedMapPanel) 
    {
        super("Select XYZ text file...");
        this.settings = settings;
        
        _associatedMapPanel = associatedMapPanel;
    }

    /**
     * Callers reach the private constructor through this overload, which requires a
     * ConstructorAccessMarker.
     */
    MyTinProviderReadSettings$MyTinProviderDialogReadAction(MyTinProviderReadSettings settings, IMapPanel associatedMapPanel, ConstructorAccessMarker marker)
    {
        this(settings, associatedMapPanel);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {                        
        try
        {
            JFileChooser jfc = new JFileChooser();
            
            jfc.setMultiSelectionEnabled(true);
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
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
