/*
 * Extends the plain map mouse handling with a popup menu for editing the gages of the map's gage
 * interpolation. A popup-trigger press or release on a MapPanel goes to showGageMenu, which reads
 * the control file's gage TIN and finds the gage nearest the mouse. The menu offers to disable or
 * enable that gage, change the range extrapolation distance, or force a recompute. When the
 * component is not a MapPanel or the map has no gage interpolation, the event falls through to the
 * base handler. Each menu action calls the IGageInterp with an error list and shows at most five
 * errors on failure. On success it refreshes the layer and the TIN through modelChanged or
 * RefreshTinAction.
 */
package hec.metvue.nb.ui;

import hec.metvue.base.tin.spatialUtil.GageInterpData;
import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.StatusMessage;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import org.openide.windows.TopComponent;

/**
 * The map's mouse handling while gages are edited: the popup trigger near a gage of the map's gage
 * interpolation offers to disable or enable that gage, to change the extrapolation distance, or
 * to recompute the interpolation; everything else is the plain map handling.
 */
public class GageInterpMouseAdapter extends MapInteractionHandler
{
    @Override
    public void mousePressed(MouseEvent e)
    {
        // The popup trigger is checked on both press and release because platforms differ in which
        // event carries it. When the gage menu was handled, the base handler is skipped so the
        // ordinary context menu does not open as well.
        if (e.isPopupTrigger() && showGageMenu(e))
            return;
        super.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger() && showGageMenu(e))
            return;
        super.mouseReleased(e);
    }

    /**
     * The gage interpolation among the map's active read providers, or null.
     */
    static IGageInterp findGageInterp(IMapPanelSettings settings)
    {
        return MapPanel.findGageInterp(settings);
    }

    /**
     * The interpolation's control file changed: its layer is told, and the map's TIN is read again
     * (the stale steps computed anew) and redrawn.
     */
    static void modelChanged(IMapPanelSettings settings)
    {
        settings.getLayerControl().getGageInterpLayerSettings().fireGageInterpModelChanged();
        new RefreshTinAction(settings).actionPerformed(null);
    }

    private boolean showGageMenu(MouseEvent e)
    {
        // Returning false for other components, or for maps without a gage interpolation, lets the
        // caller fall back to the normal handling.
        if (!(e.getComponent() instanceof MapPanel))
            return false;
        MapPanel mapPanel = (MapPanel) e.getComponent();
        IMapPanelSettings settings = mapPanel.getMapPanelSettings();
        IGageInterp gageInterp = findGageInterp(settings);
        if (gageInterp == null)
            return false;
        // Collects messages from reading the control file. On failure, up to five are shown and
        // true is still returned, so no second menu opens for the same click.
        ArrayList errorList = new ArrayList<>();
        ITINGrid gageTin = gageInterp.getControlFileGageTin(errorList);
        if (gageTin == null)
        {
            JOptionPane.showMessageDialog(mapPanel, StatusMessage.errorsToString(errorList, 5));
            return true;
        }
        GageInterpData gageInterpData = new GageInterpData(gageTin);
        // The pixel position goes through the map scale into map XY, then through the coordinate
        // converter into latitude/longitude, the form the TIN lookup takes.
        ILatLonPoint ll = mapPanel.getCoordinateConverter().XYToLL(mapPanel.getMapScale().x2e(e.getX()), mapPanel.getMapScale().y2n(e.getY()));
        int gageIdx = gageTin.getClosestPointIndexOnTin(ll, true, mapPanel.getCoordinateConverter(), new HashSet<Integer>());
        JPopupMenu menu = new JPopupMenu();
        // A negative index leaves the menu without an enable or disable entry. The extrapolation
        // and recompute entries are added in every case.
        if (gageIdx >= 0)
        {
            // The point's deleted flag chooses which of the two opposite actions is offered, so a
            // gage is never offered both.
            if (((ITINPoint) gageInterpData.getTinPoints().get(gageIdx)).isDeleted())
                menu.add(new UndeleteGageAction(settings, gageInterp, gageInterpData, gageIdx));
            else
                menu.add(new DeleteGageAction(settings, gageInterp, gageInterpData, gageIdx));
        }
        menu.add(new ChangeGageExtrapolationDistanceAction(settings, gageInterp, gageInterpData));
        menu.add(new ForceGageInterpRecompute(settings, gageInterp));
        menu.show(mapPanel, e.getX(), e.getY());
        return true;
    }

    /**
     * Menu action that prompts for a new range extrapolation distance, pre-filling the dialog with
     * the current value.
     */
    static class ChangeGageExtrapolationDistanceAction extends AbstractAction
    {                    
        private final IMapPanelSettings _mapPanelSettings;
        private final IGageInterp _gageInterpProvider;
        public ChangeGageExtrapolationDistanceAction(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider, GageInterpData gageInterpData)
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
            String newVal = JOptionPane.showInputDialog(activeTC, "New Range Distance (meters):", Double.valueOf(_gageInterpProvider.getRangeExtrapolationValue()));
            // Cancel (null) or a blank entry leaves the setting unchanged.
            if ((newVal==null)||(newVal.trim().length()<=0))
                return;
            double newDist = Double.NaN;
            try {
                newDist = Double.parseDouble(newVal.trim());
                // A negative value is sent down the same error path as unparsable text, so 0 is
                // the smallest accepted value: "-5" shows the message while "0" goes on.
                if (newDist<0.)
                    throw new Exception();
            }
            catch (Exception ex ) {
                JOptionPane.showMessageDialog(activeTC, "Invalid entry. Entry must be a number with a value of at least 0.");
                return;
            }
        
            // Only a successful change triggers the layer notification and TIN refresh; otherwise
            // the interpolation's errors are shown, at most five.
            if (_gageInterpProvider.changeRangeExtrapolationDistance(newDist, errorList))
                modelChanged(_mapPanelSettings);
            else
                JOptionPane.showMessageDialog(activeTC, StatusMessage.errorsToString(errorList, 5));
        }
    }

    /**
     * Disables the gage at the given index of the control file's TIN. The label uses the point's
     * tag, read when the menu is built.
     */
    static class DeleteGageAction extends AbstractAction
    {                    
        private final IMapPanelSettings _mapPanelSettings;
        private final IGageInterp _gageInterpProvider;
        private final int _gageIdx;
    
        public DeleteGageAction(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider, GageInterpData gageInterpData, int gageIdx)
        {
            super("Disable "+((ITINPoint) gageInterpData.getTinPoints().get(gageIdx)).getTag().toString());
            _mapPanelSettings = mapPanelSettings;
            _gageInterpProvider = gageInterpProvider;
            _gageIdx = gageIdx;
        }
    
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ArrayList errorList = new ArrayList<>();
            if (_gageInterpProvider.deleteGage(_gageIdx, errorList))
                modelChanged(_mapPanelSettings);
            else
                JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), StatusMessage.errorsToString(errorList, 5));
        }
    }

    /**
     * Touches the control file and rereads the TIN, without the layer notification that
     * modelChanged also sends.
     */
    static class ForceGageInterpRecompute extends AbstractAction
    {                    
        private final IMapPanelSettings _mapPanelSettings;
        private final IGageInterp _gageInterpProvider;
    
        public ForceGageInterpRecompute(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider)
        {
            super("Force Recompute");
            _mapPanelSettings = mapPanelSettings;
            _gageInterpProvider = gageInterpProvider;
        }
    
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ArrayList errorList = new ArrayList<>();
            if (!_gageInterpProvider.touchControlFile(errorList))
                JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), StatusMessage.errorsToString(errorList, 5));
            else
                new RefreshTinAction(_mapPanelSettings).actionPerformed(null);
        }
    }

    /**
     * Counterpart of DeleteGageAction: re-enables a disabled gage by its index.
     */
    static class UndeleteGageAction extends AbstractAction
    {                    
        private final IMapPanelSettings _mapPanelSettings;
        private final IGageInterp _gageInterpProvider;
        private final int _gageIdx;
    
        public UndeleteGageAction(IMapPanelSettings mapPanelSettings, IGageInterp gageInterpProvider, GageInterpData gageInterpData, int gageIdx)
        {
            super("Enable "+((ITINPoint) gageInterpData.getTinPoints().get(gageIdx)).getTag().toString());
            _mapPanelSettings = mapPanelSettings;
            _gageInterpProvider = gageInterpProvider;
            _gageIdx = gageIdx;
        }
    
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ArrayList errorList = new ArrayList<>();
            if (_gageInterpProvider.undeleteGage(_gageIdx, errorList))
                modelChanged(_mapPanelSettings);
            else
                JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), StatusMessage.errorsToString(errorList, 5));
        }
    }
}
