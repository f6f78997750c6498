package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for the explicit scale values; its single column is typed as Double so the table
 * edits and renders numbers.
 */
class ExplicitScalePanel$4 extends DefaultTableModel {

  Class[] types = new Class[]{java.lang.Double.class};

  ExplicitScalePanel$4(final ExplicitScalePanel panel, Object[][] objects, Object[] objects0) {
    super( objects, objects0);
    this.panel = panel;
  }

  @Override
  public Class getColumnClass( int columnIndex) {
    // Only index 0 exists; any other column index throws.
    return types[columnIndex];
  }
  final ExplicitScalePanel panel;
}
