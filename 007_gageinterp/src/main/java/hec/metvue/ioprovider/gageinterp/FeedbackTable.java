/*
 * Shows a read-only four-column table: three Boolean check-box columns and a text column, built by
 * initModel with no rows. The constructor fixes the widths of the first three columns and gives
 * the text column a 100-pixel minimum with no upper limit. Rendering picks renderers by model
 * column, so the choice follows a column the user drags elsewhere. Integer cells in the final row
 * are drawn as centered counters. The text column widens to fit its content as cells are rendered.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FeedbackTable extends JTable {

  public FeedbackTable()
  {
    super();
    // The default JTable has no columns, so the model must be set before getColumn(0) below can
    // succeed.
    initModel();

    // Set column specific formats
    getColumnModel().getColumn(0).setWidth(80);
    getColumnModel().getColumn(0).setPreferredWidth(80);
    getColumnModel().getColumn(0).setMinWidth(50);
    getColumnModel().getColumn(0).setMaxWidth(90);
    getColumnModel().getColumn(1).setWidth(60);
    getColumnModel().getColumn(1).setPreferredWidth(60);
    getColumnModel().getColumn(1).setMinWidth(60);
    getColumnModel().getColumn(1).setMaxWidth(60);
    getColumnModel().getColumn(2).setWidth(50);
    getColumnModel().getColumn(2).setPreferredWidth(50);
    getColumnModel().getColumn(2).setMinWidth(50);
    getColumnModel().getColumn(2).setMaxWidth(50);
    getColumnModel().getColumn(3).setWidth(100);
    getColumnModel().getColumn(3).setPreferredWidth(100);
    getColumnModel().getColumn(3).setMinWidth(100);
    getColumnModel().getColumn(3).setMaxWidth(Integer.MAX_VALUE);
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    // Both tests must hold: a Boolean in the last row still gets a check box, and an Integer
    // elsewhere gets the default renderer for its column.
    if (row + 1 == dataModel.getRowCount() && getValueAt(row, column) instanceof Integer) {
		// Last row, these are the counters, centered; last column left justified
      int alignment = SwingConstants.CENTER;
      if (convertColumnIndexToModel(column) == 3) {
        alignment = SwingConstants.LEFT;
      }
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(alignment);
      return renderer;
    }

    // Other cells are rendered by model column to match columnTypes, wherever the user has dragged
    // it: column 3 as text, the rest as check boxes.
    return convertColumnIndexToModel(column) == 3 ? getDefaultRenderer(String.class) : getDefaultRenderer(Boolean.class);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    //  Allow last column to auto-expand as needed.
    Component comp = super.prepareRenderer(renderer, row, column);
    if (convertColumnIndexToModel(column) == 3) {
      TableColumn col = getColumnModel().getColumn(column);
      int width = col.getPreferredWidth();
      // Width only ever grows, with 10 pixels of padding: a preferred width of 100 and text 150
      // wide gives 160, while shorter text leaves it at 100.
      int value = comp.getPreferredSize().width+ 10;
      if (value > width) {
        col.setPreferredWidth(value);
      }
    }
    return comp;
  }

  @Override
  public boolean getScrollableTracksViewportWidth()
  {
    // The table fills the parent while it is narrower than the parent; once wider it keeps its own
    // width, so an enclosing scroll pane can scroll sideways.
    return getPreferredSize().width < getParent().getWidth();
  }

  private void initModel()
  {
    setModel(new DefaultTableModel(new Object[][] {},
                                   new String[] {"Recompute", "Missing", "Stale", "Output TIN Identifiers"})
                 {
                   Class[] columnTypes = new Class[] {Boolean.class, Boolean.class, Boolean.class, String.class};
                   // Every entry is false, so no cell can be edited.
                   boolean[] columnEditable = new boolean[]{false, false, false, false};

                   @Override
                   public Class getColumnClass(int columnIndex) { return columnTypes[columnIndex];}
                   @Override
                   public boolean isCellEditable(int rowIndex, int columnIndex) { return columnEditable[columnIndex];}
                 });
  }
}
