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
 * Action that lets the user reorder and enable the aggregate's borders and layers, then writes the
 * chosen order back.
 */
public class BaseMapsAggregateNode$OrderMaps extends AbstractAction {

    public BaseMapsAggregateNode$OrderMaps(BaseMapsAggregateNode owner) {
        super("Map ordering/enabling...");
        this.owner = owner;
    }
    final BaseMapsAggregateNode owner;

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
	public void actionPerformed(ActionEvent evt) {
        TopComponent win = TopComponent.getRegistry().getActivated();
        try
        {
            List<IGeoData> list = owner.aggregate.getBordersAndLayers();
            ArrayList<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
            for (IGeoData data : list)
            {
                // Only IOrderingSupport items can be shown in the dialog; any others are lost when
                // the list is rebuilt below.
                if (data instanceof IOrderingSupport)
                    entries.add((IOrderingSupport) data);
            }
            ObjectOrderingDialog dlg =
                    new ObjectOrderingDialog(SwingUtilities.windowForComponent(win), true,
                    "Map Ordering and Enabling",
                    entries, true);
            dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(win));
            dlg.setButtonLabels(new String[] {"Plot First", "Plot Earlier", "Plot Later", "Plot Last"});
            dlg.setVisible(true);
            // Exit option 0 is the only case that writes back; any other exit keeps the current
            // order.
            if (dlg.getExitOption() == 0)
            {
                // The dialog reorders the entries list in place, so the new order is taken from
                // entries rather than the original list.
                list.clear();
                for (IOrderingSupport entry : entries)
                {
                    list.add((IGeoData) entry);
                }
                owner.aggregate.setBordersAndLayers(list);
            }
        }
        catch(Exception exe)
        {
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order maps for display:" + exe.getMessage(), "Error Selecting Maps", JOptionPane.ERROR_MESSAGE);
        }
    }

}
