/*
 * Makes a target ETable's columns follow a source table's on each column add, removal, move or
 * margin change event this listener receives. Columns are paired by header text. The target shows
 * exactly the headers the source shows, takes each shared column's width, and is reordered so
 * shared columns sit at their source indexes. Reordering moves one column per pass and stops after
 * 1000 passes. Once that cap is hit, later calls still sync visibility and widths but never
 * reorder again.
 */
package hec.metvue.nb.editors.hyetograph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;

class TableColumnSyncListener
  implements TableColumnModelListener
{
  private ETable sourceTable;
  private ETable targetTable;
  private List<TableColumn> sourceColumns;
  private List<TableColumn> targetColumns;
  /**
   * Cleared for good when reordering reaches its pass cap; it gates only the reorder loop.
   */
  private boolean enabled;
  final HyetographTreeView treeView;

  public TableColumnSyncListener(HyetographTreeView treeView, ETable sourceTable, List sourceColumns, ETable targetTable, List targetColumns)
  {
    this.treeView = treeView;
    this.enabled = true;

    this.sourceTable = sourceTable;
    this.targetTable = targetTable;
    this.sourceColumns = sourceColumns;
    this.targetColumns = targetColumns;
  }

  public void columnAdded(TableColumnModelEvent e)
  {
    syncColumns();
  }

  public void columnRemoved(TableColumnModelEvent e)
  {
    syncColumns();
  }

  public void columnMoved(TableColumnModelEvent e)
  {
    syncColumns();
  }

  public void columnMarginChanged(ChangeEvent e)
  {
    syncColumns();
  }

  public void columnSelectionChanged(ListSelectionEvent e)
  {
  }

  private void syncColumns()
  {
    // Maps header text to view index for each table; a header that appears twice keeps its higher
    // index, since the later put overwrites.
    Map sourceIndexes = new HashMap();
    Map targetIndexes = new HashMap();
    Map hideList = new HashMap();

    //preserve original indexes from both tables
    int i = 0;
    for (i = 0; i < this.sourceTable.getColumnModel().getColumnCount(); i++) {
      sourceIndexes.put(this.sourceTable.getColumnModel().getColumn(i).getHeaderValue().toString(), i);
    }
    for (i = 0; i < this.targetTable.getColumnModel().getColumnCount(); i++) {
      targetIndexes.put(this.targetTable.getColumnModel().getColumn(i).getHeaderValue().toString(), i);
    }

    //sync up hidden columns
    for (Map.Entry e : (Set<Map.Entry>)sourceIndexes.entrySet()) {
      if (!targetIndexes.containsKey(e.getKey())) {
        // Visible in the source but not in the target: TRUE means show it in the target.
        hideList.put(e.getKey(), Boolean.TRUE);
      }
    }
    for (Map.Entry e : (Set<Map.Entry>)targetIndexes.entrySet()) {
      if (!sourceIndexes.containsKey(e.getKey())) {
        // Visible in the target only: FALSE means hide it.
        hideList.put(e.getKey(), Boolean.FALSE);
      }
    }

    //sync up column widths
    for (Map.Entry sourceColumnData : (Set<Map.Entry>)sourceIndexes.entrySet()) {
      if (targetIndexes.containsKey(sourceColumnData.getKey())) {
        Integer targetColumnIndex = (Integer)targetIndexes.get(sourceColumnData.getKey());
        TableColumn sourceColumn = this.sourceTable.getColumnModel().getColumn(((Integer)sourceColumnData.getValue()).intValue());
        TableColumn targetColumn = this.targetTable.getColumnModel().getColumn(targetColumnIndex.intValue());
        // Only differing widths are copied, so an unchanged layout sets nothing on the target.
        if (targetColumn.getWidth() != sourceColumn.getWidth()) {
          targetColumn.setWidth(sourceColumn.getWidth());
          targetColumn.setPreferredWidth(sourceColumn.getPreferredWidth());
        }
      }
    }

    //sync up hidden column lists
    for (TableColumn column : this.targetColumns) {
      // Each listed target column whose header is in the map is hidden when the flag is FALSE and
      // shown when it is TRUE; columns not in the map keep their state.
      Boolean visible = (Boolean)hideList.get(column.getHeaderValue().toString());
      if (visible != null)
        ((ETableColumnModel)this.targetTable.getColumnModel()).setColumnHidden(column, !visible.booleanValue());
    }

    boolean action = true;
    int iteration = 0;
    // Each pass re-reads target positions, finds the out-of-place shared header with the lowest
    // source index and moves it there. Example: source A,B,C and target C,A,B; pass 1 moves A from
    // 1 to 0, giving A,C,B; pass 2 moves B from 2 to 1; pass 3 finds nothing and stops.
    while(enabled && action && iteration < 1000){
      action = false;
      iteration ++;
      //switch column orders
      for (int g = 0; g < this.targetTable.getColumnModel().getColumnCount(); g++) {
        targetIndexes.put(this.targetTable.getColumnModel().getColumn(g).getHeaderValue().toString(), g);
      }
      Integer lowestOriginalIndexChange = null;
      Integer from = null;
      Integer to = null;
      for(Map.Entry sourceColumnData : (Set<Map.Entry>)sourceIndexes.entrySet()){
        if (targetIndexes.containsKey(sourceColumnData.getKey())) {
          Integer newColumnIndex = (Integer)targetIndexes.get(sourceColumnData.getKey());
          
          if (!newColumnIndex.equals(sourceColumnData.getValue())) {
            if(lowestOriginalIndexChange == null){
              lowestOriginalIndexChange = (Integer)sourceColumnData.getValue();
              from = newColumnIndex;
              to = (Integer)sourceColumnData.getValue();
            } else if(((Integer)sourceColumnData.getValue()).compareTo(lowestOriginalIndexChange) < 0){
              lowestOriginalIndexChange = (Integer)sourceColumnData.getValue();
              from = newColumnIndex;
              to = (Integer)sourceColumnData.getValue();
            }
          }
          
        }
      }
      if(from != null){
        action = true;
        ((ETableColumnModel)this.targetTable.getColumnModel()).moveColumn(from, to);
      }
    }
    // Reaching the cap turns reordering off for every later call, so a layout that never settles
    // cannot loop again.
    if(iteration >= 1000){
      enabled = false;
    }
  }
}
