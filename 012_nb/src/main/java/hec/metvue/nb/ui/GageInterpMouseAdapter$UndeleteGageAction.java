package hec.metvue.nb.ui;

import hec.metvue.base.tin.spatialUtil.GageInterpData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.ErrorListFormatter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Context action that re-enables one gage by its index in the interpolation data's point list.
 */
class GageInterpMouseAdapter$UndeleteGageAction extends AbstractAction
{                    
    private final IMapPanelSettings _mapPanelSettings;
    private final IGageInterp _gageInterpProvider;
    private final int _gageIdx;
    
    public GageInterpMouseAdapter$UndeleteGageAction(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider, GageInterpData gageInterpData, int gageIdx)
    {
        // The label reads the gage's tag when the action is built, so the index must be valid then
        // and the point must have a tag.
        super("Enable "+((ITINPoint) gageInterpData.getTinPoints().get(gageIdx)).getTag().toString());
        _mapPanelSettings = mapPanelSettings;
        _gageInterpProvider = gageInterpProvider;
        _gageIdx = gageIdx;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        ArrayList errorList = new ArrayList<>();
        // Listeners are told only on success; on failure at most five collected errors are shown.
        if (_gageInterpProvider.undeleteGage(_gageIdx, errorList))
            _mapPanelSettings.getLayerControl().getGageInterpLayerSettings().fireGageInterpModelChanged();
        else
            JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), ErrorListFormatter.errorsToString(errorList, 5));
    }
}
