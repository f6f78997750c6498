package hec.metvue.nb.nodes;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$AddMapPanel
        extends AbstractAction {

    final WorkSessionNode owner;

    /**
     * Adding a map panel is offered only for an active session; the enabled state is fixed when
     * the action is built.
     */
    public WorkSessionNode$AddMapPanel(WorkSessionNode paramWorkSessionNode) {
        super("Add Map Panel...");
        this.owner = paramWorkSessionNode;

        if (!WorkSessionNode.getSession(this.owner).isActive())
            setEnabled(false);
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        // A blank or whitespace-only name, or a cancelled dialog (null), ends the action without
        // creating anything.
        try {
            String str = JOptionPane.showInputDialog(localTopComponent, "New Map Panel Name:");
            if ((str == null) || (str.trim().length() <= 0)) {
                return;
            }
            ArrayList localArrayList = new ArrayList();
            IMapPanelSettings localIMapPanelSettings = WorkspaceSessionFactory.createMapPanel(WorkSessionNode.getSession(this.owner), str, localArrayList);

            // Errors collected by the factory are shown but do not stop the panel from being
            // added; the returned settings object is still used below.
            if (localArrayList.size() > 0) {
                JOptionPane.showMessageDialog(localTopComponent, "Errors occurred while attempting to add a new map panel to the session:\r\n" + StatusMessage.errorsToString(localArrayList), "Error Creating Map Panel", 0);
            }

            // When auto-encompass is on, the panel's lat/lon view is set to the union of the
            // extents of all active border, layer and basin-average layers.
            if (WorkstationManager.getWorkstationManager().isAutoEncompassMapsWhenAdded()) {
                List localObject = localIMapPanelSettings.getBordersAndLayers();
                ((List) localObject).addAll(localIMapPanelSettings.getBasinAverageBordersAndLayers());
                LatLonBox localLatLonBounds1 = null;
                for (Iterator localIterator = ((List) localObject).iterator(); localIterator.hasNext(); ) {
                    IGeoData localIGeoData = (IGeoData) localIterator.next();
                    if (!localIGeoData.isActive())
                        continue;
                    // The first active layer's bounds object is taken as the accumulator and
                    // widened in place by include, so later layers change that object itself.
                    if (localLatLonBounds1 == null) {
                        localLatLonBounds1 = localIGeoData.getMapExtentsLL();
                    } else {
                        LatLonBox localLatLonBounds2 = localIGeoData.getMapExtentsLL();
                        localLatLonBounds1.include(localLatLonBounds2.min());
                        localLatLonBounds1.include(localLatLonBounds2.max());
                    }
                }
                // If no layer is active the bounds stay null and the panel keeps whatever
                // coordinates the factory gave it.
                if (localLatLonBounds1 != null) {
                    localIMapPanelSettings.setLLCoordinates(localLatLonBounds1);
                }
            }

            // The panel is added to the session before the settings are saved, so the save
            // includes it.
            WorkSessionNode.getSession(this.owner).addMapPanel(localIMapPanelSettings);
            WorkSessionNode.getSession(this.owner).saveSettings();
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to add a new map panel to the session:" + localException.getMessage(), "Error Creating Map Panel", 0);
        }
    }
}
