package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action that makes the aggregate fall back to its parent's basin-average borders and layers.
 */
public class BasinAverageMapsAggregateNode$UseParentMapData extends AbstractAction {

	private final BasinAverageMapsAggregateNode owner; 

    public BasinAverageMapsAggregateNode$UseParentMapData(BasinAverageMapsAggregateNode owner) {
        // With a parent name the label gets two spaces before "from", since a space is also added
        // at the end of "Inherit Map data ".
        super("Inherit Map data " + (owner.parentName == null ? "" : (" from " + owner.parentName)));

        this.owner = owner;
        // Enabled only when the basin-average data is not already inherited and a parent exists.
        setEnabled(!owner.aggregate.isBasinAverageBordersAndLayersInherited() && owner.aggregate.getParent() != null);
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
            // Null, not an empty list, makes the aggregate inherit from its parent again.
            owner.aggregate.setBasinAverageBordersAndLayers(null);
        }
        catch (Exception exe)
        {
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
