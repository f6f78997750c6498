/*
 * Reacts to a cell update in one outline's model by writing values into the same column of the
 * other outline's model, which comes from HyetographTreeView.otherOutlineOf.
 */
package hec.metvue.nb.editors.hyetograph;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.netbeans.swing.outline.DefaultOutlineModel;

class TableValueSyncListener
  implements TableModelListener
{
  boolean updating;
  final HyetographTreeView view;

  TableValueSyncListener(HyetographTreeView view)
  {
    this.view = view;
    this.updating = false;
  }

  public void tableChanged(TableModelEvent e) {
    // Handles only UPDATE events (type 0) for a single column. Column -1 events and events raised
    // by this listener's own writes are ignored.
    if ((this.updating) || 
      (e.getType() != 0) || (e.getColumn() < 0)) {
      return;
    }

    try
    {
      this.updating = true;

      DefaultOutlineModel otherModel = 
        (DefaultOutlineModel)HyetographTreeView.otherOutlineOf(this.view).getModel();

      for (int i = 0; i < otherModel.getRowCount(); i++)
      {
        if ((i >= e.getFirstRow()) && (i <= e.getLastRow()))
          continue;
        otherModel.setValueAt(otherModel.getValueAt(i, e.getColumn()), i, e.getColumn());
      }
    }
    finally {
      // Cleared in finally so that an exception cannot leave syncing switched off.
      this.updating = false;
    }
  }
}
