package hec.metvue.nb.ui;

import hec.metvue.base.tin.spatialUtil.GageInterpData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.util.ErrorListFormatter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Context action that asks for a new range extrapolation distance in meters and applies it to the
 * gage interpolation provider.
 */
class GageInterpMouseAdapter$ChangeGageExtrapolationDistanceAction extends AbstractAction
{                    
    private final IMapPanelSettings _mapPanelSettings;
    private final IGageInterp _gageInterpProvider;
    /**
     * The gage interpolation data argument is not stored or used.
     */
    public GageInterpMouseAdapter$ChangeGageExtrapolationDistanceAction(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider, GageInterpData gageInterpData)
    {
        super("Change Range Extrapolation Distance...");
        _mapPanelSettings = mapPanelSettings;
        _gageInterpProvider = gageInterpProvider;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        ArrayList errorList = new ArrayList<>();
        TopComponent activeTC =  TopComponent.getRegistry().getActivated();
        // Prefilled with the current distance; null means the user cancelled.
        String newVal = JOptionPane.showInputDialog(activeTC, "New Range Distance (meters):", Double.valueOf(_gageInterpProvider.getRangeExtrapolationValue()));
        if ((newVal==null)||(newVal.trim().length()<=0))
            return;
        double newDist = Double.NaN;
        try {
            newDist = Double.parseDouble(newVal.trim());
            // Negative values go to the same message as unparsable text; zero is accepted.
            if (newDist<0.)
                throw new Exception();
        }
        catch (Exception ex ) {
            JOptionPane.showMessageDialog(activeTC, "Invalid entry. Entry must be a number with a value of at least 0.");
            return;
        }
        
        // Listeners are told only on success; on failure at most five collected errors are shown.
        if (_gageInterpProvider.changeRangeExtrapolationDistance(newDist, errorList))
            _mapPanelSettings.getLayerControl().getGageInterpLayerSettings().fireGageInterpModelChanged();
        else
            JOptionPane.showMessageDialog(activeTC, ErrorListFormatter.errorsToString(errorList, 5));
    }
}
