package hec.metvue.nb.ui;

import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.util.ErrorListFormatter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Context action that forces the gage interpolation to be computed again, then refreshes the TIN.
 */
class GageInterpMouseAdapter$ForceGageInterpRecompute extends AbstractAction
{                    
    private final IMapPanelSettings _mapPanelSettings;
    private final IGageInterp _gageInterpProvider;
    
    public GageInterpMouseAdapter$ForceGageInterpRecompute(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider)
    {
        super("Force Recompute");
        _mapPanelSettings = mapPanelSettings;
        _gageInterpProvider = gageInterpProvider;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        ArrayList errorList = new ArrayList<>();
        // The refresh runs only after the control file is touched; on failure at most five errors
        // are shown and nothing is refreshed.
        if (!_gageInterpProvider.touchControlFile(errorList))
            JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), ErrorListFormatter.errorsToString(errorList, 5));
        else
            new RefreshTinAction(_mapPanelSettings).actionPerformed(null);
    }
}
