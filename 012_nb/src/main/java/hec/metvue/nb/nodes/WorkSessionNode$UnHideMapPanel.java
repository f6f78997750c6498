package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$UnHideMapPanel
        extends AbstractAction {

    final WorkSessionNode owner;

    /**
     * Enabled only if at least one map panel is hidden at construction time; the check is not
     * repeated later.
     */
    public WorkSessionNode$UnHideMapPanel(WorkSessionNode paramWorkSessionNode) {
        super("Show Hidden MapPanels...");
        this.owner = paramWorkSessionNode;

        setEnabled(false);
        for (IMapPanelSettings localIMapPanelSettings : (List<IMapPanelSettings>) (List) WorkSessionNode.getSession(paramWorkSessionNode).getMapPanels()) {
            if (localIMapPanelSettings.isHidden()) {
                setEnabled(true);
                break;
            }
        }
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        ArrayList localArrayList = new ArrayList();
        for (IMapPanelSettings localIMapPanelSettings : (List<IMapPanelSettings>) (List) WorkSessionNode.getSession(this.owner).getMapPanels()) {
            if (localIMapPanelSettings.isHidden())
                localArrayList.add(localIMapPanelSettings);
        }
        // The list is checked again because panels may have been unhidden since the action was
        // built; an empty list ends the action.
        if (localArrayList.size() < 1) {
            return;
        }
        IMapPanelSettings[] arrayOfIMapPanelSettings = (IMapPanelSettings[]) localArrayList.toArray(new IMapPanelSettings[0]);
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();
        try {
            // Message type 3 is a question dialog; the first hidden panel is the preselected
            // choice, and cancelling returns null.
            IMapPanelSettings localIMapPanelSettings1 = (IMapPanelSettings) JOptionPane.showInputDialog(localTopComponent, "Map to Open:", "Open/UnHide Map...", 3, new ImageIcon(), arrayOfIMapPanelSettings, arrayOfIMapPanelSettings[0]);

            // The chosen panel is set active; no settings save is made here.
            if (localIMapPanelSettings1 != null)
                localIMapPanelSettings1.setActive(true);
        } catch (Exception localException2) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to activate a map:" + localException2.getMessage(), "Error Opening Map", 0);
        }
    }
}
