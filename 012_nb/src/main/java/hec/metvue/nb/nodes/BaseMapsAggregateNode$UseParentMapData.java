package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action that makes the aggregate fall back to its parent's borders and layers.
 */
public class BaseMapsAggregateNode$UseParentMapData extends AbstractAction {

	private final BaseMapsAggregateNode owner; 

    public BaseMapsAggregateNode$UseParentMapData(BaseMapsAggregateNode owner) {
        // With no parent name the label is just "Inherit Map data".
        super("Inherit Map data" + (owner.parentName == null ? "" : (" from " + owner.parentName)));

        this.owner = owner;
        // Enabled only when the map data is not already inherited and a parent exists to inherit
        // from.
        setEnabled(!owner.aggregate.isBordersAndLayersInherited() && owner.aggregate.getParent() != null);
    }

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        TopComponent win = TopComponent.getRegistry().getActivated();
        try
        {
            // Null, not an empty list, is what makes the aggregate inherit again.
            owner.aggregate.setBordersAndLayers(null);
        }
        catch (Exception exe)
        {
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
