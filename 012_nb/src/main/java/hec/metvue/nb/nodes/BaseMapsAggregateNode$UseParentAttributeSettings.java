package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action that makes the aggregate fall back to its parent's attribute schema.
 */
public class BaseMapsAggregateNode$UseParentAttributeSettings extends AbstractAction {

	private final BaseMapsAggregateNode owner; 

    public BaseMapsAggregateNode$UseParentAttributeSettings(BaseMapsAggregateNode owner) {
        super("Inherit Attribute data from parent");

        this.owner = owner;
        // Enabled only when the schema is not already inherited and a parent exists to inherit
        // from.
        setEnabled(!owner.aggregate.isAttributeSchemaNameInherited() && owner.aggregate.getParent() != null);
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
            // A null schema name is what switches the aggregate back to inheriting from its
            // parent.
            owner.aggregate.setAttributeSchemaName(null);
        }
        catch (Exception exe)
        {
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited attribute settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
