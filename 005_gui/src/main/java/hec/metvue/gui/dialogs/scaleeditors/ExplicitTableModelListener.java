/*
 * Passes every change event of the table model on to ExplicitScalePanel.tableChanged, without the
 * event details.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ExplicitTableModelListener
    implements TableModelListener
{

    final ExplicitScalePanel panel;

    ExplicitTableModelListener(ExplicitScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        panel.tableChanged();
    }
}
