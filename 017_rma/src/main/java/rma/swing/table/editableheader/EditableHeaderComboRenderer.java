/*
 * Draws a table header cell as a combo box holding a fixed list of items, showing the cell value
 * as its selected item. Each call restyles the same combo instance with the header cell border
 * and, when the table has a header, that header's colors and font, before returning itself.
 */
package rma.swing.table.editableheader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/*
 A Basic Implementation of a JTable header Renderer as a JCombo Box
 */
public class EditableHeaderComboRenderer
    extends JComboBox
    implements TableCellRenderer {
  /**
   * Creates a new instance of EditableHeaderComboRenderer
   */
  public EditableHeaderComboRenderer(Object[] items) {
    for (int i = 0; i < items.length; i++) {
      addItem(items[i]);
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable tblData, Object oValue,
                                                 boolean bSelected,
                                                 boolean bFocused,
                                                 int nRow,
                                                 int nCol) {
    // Arial 12 is used only when the table or its header is missing; otherwise the header font
    // replaces it below.
    setFont(new Font("Arial", Font.PLAIN, 12));
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));

    if (tblData != null) {
      JTableHeader header = tblData.getTableHeader();

      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
    }

    setSelectedItem(oValue);

    return this;
  }

}
