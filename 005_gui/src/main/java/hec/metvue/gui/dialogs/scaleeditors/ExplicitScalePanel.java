package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.gui.prefs.palette.ScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Scale card for an explicit scale: the breakpoints are typed one per row into a single-column
 * table. A popup menu inserts and deletes rows, a header click sorts them.
 */
public class ExplicitScalePanel extends JPanel implements ScaleDefinitionPanel {

  /** The _scale definition. */
  private ScaleDefinition _scaleDefinition = new ScaleDefinition();

  /**
   * When false, the palette binding panel is hidden.
   */
  private final boolean _showPaletteLinkingControl;

  /**
   * Screen location of the last popup click on the table, or null before any.
   */
  private Point _clickPoint = null;

  /** Creates new form ExplicitScalePanel */
  public ExplicitScalePanel() {
    // The default constructor shows the palette binding panel.
    this(true);
  }

  public ExplicitScalePanel(boolean showPaletteLinkingControl) {
    _showPaletteLinkingControl = showPaletteLinkingControl;
    initComponents();
    // This must come after initComponents, which creates the panel.
    paletteBindingChoicePanel.setVisible(_showPaletteLinkingControl);
    // Loads the empty default definition so the table and binding choice match it from the start.
    setScaleDefinition(_scaleDefinition);
  }

  @Override
  public IScaleDefinition getScaleDefinition() {
    // Copies the valid rows back into the held definition and returns that same instance.
    List<Double> values = getTableValues();
    double[] scale = new double[values.size()];
    for (int i = 0; i < scale.length; i++) {
      scale[i] = values.get(i);
    }
    // Nothing is validated here, so the values are stored in table order even if checkValues would
    // reject them.
    _scaleDefinition.setExplicitScale(scale);
    _scaleDefinition.setPaletteLevelExceedanceRule(paletteBindingChoicePanel.getScaleBindingChoice());
    return _scaleDefinition;
  }

  @Override
  public void setScaleDefinition(IScaleDefinition scaleDefinition) {
    // Any definition that is not a ScaleDefinition throws ClassCastException here.
    _scaleDefinition = (ScaleDefinition) scaleDefinition;
    // This cast holds because initComponents installs a DefaultTableModel.
    DefaultTableModel m = (DefaultTableModel) jTableValues.getModel();
    // The table is cleared first so rows from the previous definition do not remain.
    m.setRowCount(0);
    double[] scale = _scaleDefinition.getExplicitScale();
    // A null scale leaves the table empty.
    if (scale != null) {
      for (double d : scale) {
        Vector<Object> row = new Vector<Object>();
        row.add(d);
        m.addRow(row);
      }
    }
    paletteBindingChoicePanel.setScaleBindingChoice(_scaleDefinition.getPaletteLevelExceedanceRule());
  }

  /**
   * The Doubles of the table, top to bottom, skipping empty cells.
   */
  private List<Double> getTableValues() {
    List<Double> values = new ArrayList<Double>();
    DefaultTableModel m = (DefaultTableModel) jTableValues.getModel();
    for (int i = 0; i < m.getRowCount(); i++) {
      Object o = m.getValueAt(i, 0);
      // Blank rows hold null and are skipped. For example, rows 1.0, blank, 3.0 give [1.0, 3.0].
      if (o instanceof Double) {
        values.add((Double) o);
      }
    }
    return values;
  }

  /**
   * Removes the rows whose cell holds no number.
   */
  void removeInvalidRows() {
    DefaultTableModel m = (DefaultTableModel) jTableValues.getModel();
    // Rows are walked from the bottom up so a removal does not shift rows not yet checked.
    for (int i = m.getRowCount() - 1; i >= 0; i--) {
      if (!(m.getValueAt(i, 0) instanceof Double)) {
        m.removeRow(i);
      }
    }
  }

  /**
   * Called on every table model change: the values are checked again and the status updated.
   */
  void tableChanged() {
    checkValues(null, true);
  }

  /* (non-Javadoc)
   * @see hec.metvue.gui.dialogs.scaleeditors.ScaleDefinitionPanel#checkValues(java.lang.StringBuilder, boolean)
   */
  @Override
  public boolean checkValues(StringBuilder status, boolean fromEditor) {
    // A scale needs at least two values, in increasing order.
    boolean valid = true;
    // With no caller builder, the messages still collect, and they are shown only when fromEditor
    // is true.
    if (status == null) status = new StringBuilder();
    List<Double> values = getTableValues();
    // Blank rows do not count, so one value plus any number of blank rows still fails.
    if (values.size() < 2) {
      status.append("Warning. An explicit scale needs at least 2 values.\r\n");
      valid = false;
    }
    for (int i = 1; i < values.size(); i++) {
      // Equal neighbours also fail. For example, [1.0, 3.0, 3.0] breaks at i = 2, and the message
      // is added once.
      if (values.get(i) <= values.get(i - 1)) {
        status.append("Warning. The scale values must increase from top to bottom.\r\n");
        valid = false;
        break;
      }
    }

    // Other callers get the messages only in their own builder.
    if (fromEditor) jTextAreaStatus.setText(status.toString());
    return valid;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    jScrollPaneTable = new JScrollPane();
    jTableValues = new JTable();
    jButtonAdd = new JButton();
    jScrollPaneStatus = new JScrollPane();
    jTextAreaStatus = new JTextArea();
    paletteBindingChoicePanel = new PaletteBindingChoicePanel();
    jPopupMenu = new JPopupMenu();

    // One column typed as Double, so the table edits and renders numbers.
    jTableValues.setModel(new DefaultTableModel(new Object[][] {}, new Object[] {"Scale Value"}) {
      // The Double column type makes the table parse edits as numbers, so a cell holds a Double or
      // null.
      Class[] types = new Class[]{java.lang.Double.class};

      @Override
      public Class getColumnClass( int columnIndex) {
        // Only index 0 exists; any other column index throws.
        return types[columnIndex];
      }
    });
    // The listener is attached to this model instance; installing a new model later would drop it.
    jTableValues.getModel().addTableModelListener(new ExplicitTableModelListener(this));
    jTableValues.getTableHeader().addMouseListener(new ExplicitTableHeaderSortListener(this, jTableValues));

    jPopupMenu.add(new InsertLine(this));
    jPopupMenu.add(new DeleteLine(this));
    // Both press and release are checked because the popup trigger comes on different events on
    // different platforms.
    jTableValues.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
    jScrollPaneTable.setViewportView(jTableValues);

    jButtonAdd.setText("Add Line");
    jButtonAdd.addActionListener(new ExplicitScaleActionListener(this));

    jTextAreaStatus.setEditable(false);
    jTextAreaStatus.setBackground(new Color(240, 240, 240));
    jTextAreaStatus.setColumns(20);
    jTextAreaStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
    jTextAreaStatus.setLineWrap(true);
    jTextAreaStatus.setRows(5);
    jTextAreaStatus.setWrapStyleWord(true);
    jTextAreaStatus.setBorder(BorderFactory.createEtchedBorder());
    jScrollPaneStatus.setViewportView(jTextAreaStatus);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(jButtonAdd)
                    .addComponent(paletteBindingChoicePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPaneStatus)
    );
    layout.setVerticalGroup(
            layout.createSequentialGroup()
                    .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonAdd)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(paletteBindingChoicePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPaneStatus, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
    );
  }

  /**
   * Records where the popup was asked for, in screen coordinates, and shows the popup there.
   */
  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      Point pt = new Point(e.getPoint());
      // The point is stored in screen coordinates; InsertLine converts it back to table
      // coordinates.
      SwingUtilities.convertPointToScreen(pt, jTableValues);
      _clickPoint = pt;
      // The popup is shown at the event position in table coordinates.
      jPopupMenu.show(jTableValues, e.getX(), e.getY());
    }
  }

  /**
   * Appends a blank row at the bottom of the table.
   */
  private void addLine() {
    ((DefaultTableModel) jTableValues.getModel()).addRow(new Vector());
  }

  // entry points for the listener classes
  static void jButtonAddActionPerformed(ExplicitScalePanel panel) {
    // These static entry points let listener classes in the package reach this panel's private
    // members.
    panel.addLine();
  }

  static JTable getTable(ExplicitScalePanel panel) {
    // Returns the live table, so callers edit the panel's own rows.
    return panel.jTableValues;
  }

  static Point getClickPoint(ExplicitScalePanel panel) {
    // Null until the first popup, and never reset afterwards, so later inserts reuse the last
    // popup location.
    return panel._clickPoint;
  }

  private JScrollPane jScrollPaneTable;
  private JTable jTableValues;
  private JButton jButtonAdd;
  private JScrollPane jScrollPaneStatus;
  private JTextArea jTextAreaStatus;
  private PaletteBindingChoicePanel paletteBindingChoicePanel;
  private JPopupMenu jPopupMenu;

  /**
   * Removes the selected rows, but always leaves the table with at least one row.
   */
  public static class DeleteLine extends AbstractAction {
    final ExplicitScalePanel panel;

      public DeleteLine(final ExplicitScalePanel panel) {
          super("Delete Line(s)");
          this.panel = panel;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
          DefaultTableModel m = (DefaultTableModel) ExplicitScalePanel.getTable(panel).getModel();

          // An empty table gets one blank row back instead of a deletion.
          if (ExplicitScalePanel.getTable(panel).getRowCount() == 0) { // Must have at least one row
              m.addRow(new Vector());
              return;
          }

          // If max of one row, reset the contents
          if (ExplicitScalePanel.getTable(panel).getRowCount() == 1) { // Must have at least one row
              // With a single row left, deleting clears its value rather than removing the row.
              m.setValueAt(null, 0, 0);
              return;
          }

          // With no rows selected the array is empty and nothing is removed.
          int[] selected = ExplicitScalePanel.getTable(panel).getSelectedRows();
          // Removed from the highest index down so earlier removals do not shift the indices still
          // to be removed.
          for (int i = selected.length - 1; i >= 0; i--) {
              m.removeRow(selected[i]);
          }
      }
  }

  /**
   * Inserts a blank row at the row under the last recorded click, or else at the lead selection.
   */
  public static class InsertLine extends AbstractAction {
    final ExplicitScalePanel panel;

      public InsertLine(final ExplicitScalePanel panel) {
          super("Insert Line");
          this.panel = panel;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
          DefaultTableModel m = (DefaultTableModel) ExplicitScalePanel.getTable(panel).getModel();

          // -1 means no row has been found yet.
          int row = -1;
          if (ExplicitScalePanel.getClickPoint(panel) != null) {
              // Copied before conversion because convertPointFromScreen changes the point in place
              // and the stored click point must stay in screen coordinates.
              Point pt = new Point(ExplicitScalePanel.getClickPoint(panel));
              SwingUtilities.convertPointFromScreen(pt, ExplicitScalePanel.getTable(panel));
              // A point below the last row or outside the table gives -1.
              row = ExplicitScalePanel.getTable(panel).rowAtPoint(pt);
          }

          // If mouse click is "out of range", check for selected row
          if (row < 0) {
              // May still be -1 when nothing is selected, and insertRow rejects a negative index.
              row = ExplicitScalePanel.getTable(panel).getSelectionModel().getLeadSelectionIndex();
          }

          // The new blank row takes the index of the target row and pushes that row down.
          m.insertRow(row, new Vector());
      }
  }
}
