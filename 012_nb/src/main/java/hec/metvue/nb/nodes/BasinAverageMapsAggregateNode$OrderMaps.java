package hec.metvue.nb.nodes;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingDialog;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

/**
 * Action that orders the basin-average maps; the button labels say "Compute" because this order is
 * the compute order, not the plot order.
 */
public class BasinAverageMapsAggregateNode$OrderMaps extends AbstractAction {

    public BasinAverageMapsAggregateNode$OrderMaps(BasinAverageMapsAggregateNode owner) {
        super("Map ordering/enabling...");
        this.owner = owner;
    }
    final BasinAverageMapsAggregateNode owner;

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
	public void actionPerformed(ActionEvent evt) {
        TopComponent win = TopComponent.getRegistry().getActivated();
        try
        {
            List<IGeoData> list = owner.aggregate.getBasinAverageBordersAndLayers();
            List<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
            for (IGeoData data : list)
            {
                // Only IOrderingSupport items reach the dialog, so any others are dropped when the
                // list is rebuilt.
                if (data instanceof IOrderingSupport)
                    entries.add((IOrderingSupport) data);
            }
            ObjectOrderingDialog dlg =
                    new ObjectOrderingDialog(SwingUtilities.windowForComponent(win), true,
                    "Map Ordering and Enabling",
                    entries, true);
            dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(win));
            dlg.setButtonLabels(new String[] {"Compute First", "Compute Earlier", "Compute Later", "Compute Last"});
            dlg.setVisible(true);
            // Exit option 0 is the only case that writes back; otherwise nothing is changed.
            if (dlg.getExitOption() == 0)
            {
                // The dialog reorders entries in place; the aggregate's list is rebuilt from them
                // in that order.
                list.clear();
                for (IOrderingSupport entry : entries)
                {
                    list.add((IGeoData) entry);
                }
                owner.aggregate.setBasinAverageBordersAndLayers(list);
            }
        }
        catch(Exception exe)
        {
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order maps for display:" + exe.getMessage(), "Error Selecting Maps", JOptionPane.ERROR_MESSAGE);
        }
    }

}
