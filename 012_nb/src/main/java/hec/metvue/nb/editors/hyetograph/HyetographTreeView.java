/*
 * Shows hyetograph values in a Swing panel that switches, through a CardLayout and two radio
 * buttons, between a tree view built on a NetBeans Outline and a flat table view built on an
 * ETable. Each view pairs a scrollable table of value columns with a one-column fixed table of
 * dates; both tables read one shared model and sit as main view and row header of one scroll pane,
 * so the dates stay in place while the values scroll sideways. The tree model and both row models
 * come from one HyetographTreeModel, built from the containers, the time offset and the display
 * time zone. Listeners link column changes and widths across the two views, renderers bold
 * modified values, and a button expands or collapses every tree node.
 */
package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.util.DateRange;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.TreePathSupport;

/**
 * Holds both views. Everything is wired in the three-argument constructor; the package-level
 * static accessors near the end let the nested renderer and listener classes reach its private
 * fields.
 */
public class HyetographTreeView extends javax.swing.JPanel {
   private HyetographTreeModel _treeModel;
   /**
    * Offset into the day handed to HyetographTreeModel; it falls back to 0 when the model rejects
    * it.
    */
   private final long _timeOffsetForValidationEditorInMs;
   /**
    * Time zone used to build the model and to format date ranges, the JVM default when none is
    * given.
    */
   private final TimeZone _displayTimeZone;
   private final Outline _outlineScrollableView;
   private final Outline _outlineFixedView;
   private final JViewport _viewportForOutline;
   private final JScrollPane _scrollPaneForOutline;
   private final ETable _eTableScrollableView;
   private final ETable _eTableFixedView;
   private final JViewport _viewportForETable;
   private final JScrollPane _scrollPaneForETable;
   /**
    * Value columns of the scrollable outline, in their starting order. They are captured once in
    * the constructor and passed to the column sync listeners.
    */
   private final List<TableColumn> _outlineTableColumns = new ArrayList<TableColumn>();
   private final List<TableColumn> _eTableTableColumns = new ArrayList<TableColumn>();
   /**
    * True while the next button press should expand. The button text is kept in step with it.
    */
   private boolean _buttonExpand = true;
   /**
    * Static, so every instance shares the last chosen view, and a newly built panel opens on that
    * view.
    */
   private static boolean ShowTreeView = true;


   /**
    * Builds only the generated components; every view, viewport and model field stays null.
    */
   public HyetographTreeView() {
      _timeOffsetForValidationEditorInMs = 0;
      _displayTimeZone = null;
      initComponents();
      _treeModel = null;
      _outlineScrollableView = null;
      _outlineFixedView = null;
      _viewportForOutline = null;
      _scrollPaneForOutline = null;
      _eTableScrollableView = null;
      _eTableFixedView = null;
      _viewportForETable = null;
      _scrollPaneForETable = null;
   }

   public HyetographTreeView(final long timeOffsetInMs, final TimeZone timeZone, final List<IHyetographContainer> hyetographContainers) {
      _timeOffsetForValidationEditorInMs = timeOffsetInMs;
      // A null zone is replaced by the JVM default, so the renderers always format in a concrete
      // zone.
      _displayTimeZone = timeZone != null ? timeZone : TimeZone.getDefault();
      initComponents();
      try {
         _treeModel = new HyetographTreeModel(hyetographContainers, _timeOffsetForValidationEditorInMs, _displayTimeZone);
      }
      catch (InvalidOffsetException ex) {
         // When the model rejects the offset, the user is told and the model is built again with
         // an offset of 0.
         JOptionPane.showMessageDialog(this, "The time offset specified into the day is invalid for the data. using 0");
         try {
            _treeModel = new HyetographTreeModel(hyetographContainers, 0L, _displayTimeZone);
         }
         catch (InvalidOffsetException ex2) {
         }
      }
      _outlineScrollableView = new Outline();
      _outlineFixedView = new Outline();
      _eTableScrollableView = new ETable();
      _eTableFixedView = new ETable();
      // The tree column is headed "Date", and the row model from the tree model supplies the value
      // columns. The scrollable and fixed outlines both use this one model.
      OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(_treeModel, _treeModel.getRowModelForOutline(), true, "Date");
      outlineModel.addTableModelListener(new TableValueSyncListener(this));
      _outlineScrollableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _outlineFixedView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Without a row sorter, the fixed and scrollable tables list rows in the same order, so each
      // date stays beside its values.
      _outlineScrollableView.setRowSorter(null);
      _outlineFixedView.setRowSorter(null);
      _outlineScrollableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Only single cells can be selected, never whole rows or columns.
      _outlineScrollableView.setRowSelectionAllowed(false);
      _outlineScrollableView.setColumnSelectionAllowed(false);
      _outlineScrollableView.setCellSelectionEnabled(true);
      _outlineScrollableView.setFocusable(true);
      // Renders Double cells rounded to three decimals and bold when the row model marks them
      // modified.
      _outlineScrollableView.setDefaultRenderer(Double.class, new MyDoubleCellRendererForOutline(this, null));
      _outlineScrollableView.setPopupUsedFromTheCorner(false);
      // Passes the other view's scrollable table as well, so "Set All Columns To This Width"
      // resizes both views at once.
      _outlineScrollableView.addMouseListener(new MyScrollableViewMouseListenerForOutline(this, _outlineScrollableView, _eTableScrollableView));
      _outlineScrollableView.addKeyListener(new CellEditKeyListener(this, _outlineScrollableView));
      _outlineFixedView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _outlineFixedView.setCellSelectionEnabled(false);
      _outlineFixedView.setRowSelectionAllowed(false);
      _outlineFixedView.setColumnSelectionAllowed(false);
      _outlineFixedView.setCellSelectionEnabled(false);
      // The fixed date column takes no focus or selection, so keyboard work stays in the
      // scrollable table.
      _outlineFixedView.setFocusable(false);
      _outlineFixedView.setRenderDataProvider(new HyetographRenderDataProvider(this));
      // Sharing one OutlineModel also shares expansion state, so expanding a node in the
      // scrollable outline adds the same rows to the fixed one.
      _outlineScrollableView.setModel(outlineModel);
      _outlineFixedView.setModel(outlineModel);
      // Drops the tree column from the scrollable outline only; it stays in the model, so each
      // value column's model index is one above its row model index.
      _outlineScrollableView.removeColumn(_outlineScrollableView.getColumnModel().getColumn(0));
      for (int column = 0; column < _outlineScrollableView.getColumnModel().getColumnCount(); ++column) {
         _outlineScrollableView.getColumnModel().getColumn(column).setPreferredWidth(50);
         _outlineTableColumns.add(_outlineScrollableView.getColumnModel().getColumn(column));
      }
      // Removes column 1 repeatedly until only the tree column (model column 0) is left in the
      // fixed outline.
      while (_outlineFixedView.getColumnModel().getColumnCount() > 1) {
         _outlineFixedView.removeColumn(_outlineFixedView.getColumnModel().getColumn(1));
      }
      Dimension dim = _outlineFixedView.getPreferredSize();
      // Width is read from the static FixedColumnWidth when the panel is built, 60 unless
      // setFixedColumnWidth changed it first.
      dim.width = FixedColumnWidth;
      // Integer.MAX_VALUE / 100 is 21,474,836 pixels, far taller than any row list, so the row
      // header view never cuts off rows; its viewport shows only the part level with the main
      // view.
      dim.height = Integer.MAX_VALUE / 100;
      _outlineFixedView.setPreferredSize(dim);
      _scrollPaneForOutline = new JScrollPane(_outlineScrollableView);
      _viewportForOutline = new JViewport();
      _viewportForOutline.setView(_outlineFixedView);
      _viewportForOutline.setSize(_outlineFixedView.getSize());
      // The fixed outline becomes the row header, which JScrollPane scrolls vertically with the
      // main view but never horizontally.
      _scrollPaneForOutline.setRowHeaderView(_viewportForOutline);
      // Puts the fixed column's header in the top-left corner, above the row header and level with
      // the value headers.
      _scrollPaneForOutline.setCorner(JScrollPane.UPPER_LEFT_CORNER, _outlineFixedView.getTableHeader());
      // Replaces the generated GroupLayout so the scroll pane fills the whole card.
      jPanelOutlineHolder.setLayout(new java.awt.BorderLayout());
      jPanelOutlineHolder.add(_scrollPaneForOutline, java.awt.BorderLayout.CENTER);
      _eTableScrollableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _eTableScrollableView.setRowSorter(null);
      _eTableScrollableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _eTableScrollableView.setRowSelectionAllowed(false);
      _eTableScrollableView.setColumnSelectionAllowed(false);
      _eTableScrollableView.setCellSelectionEnabled(true);
      _eTableScrollableView.setFocusable(true);
      _eTableScrollableView.setPopupUsedFromTheCorner(false);
      _eTableScrollableView.setDefaultRenderer(Double.class, new MyDoubleCellRendererForETable(this, null));
      // Both ETables use the fixed outline's row height plus 6, so their rows stay level with each
      // other.
      _eTableScrollableView.setRowHeight(_outlineFixedView.getRowHeight() + 6);
      _eTableScrollableView.addMouseListener(new MyScrollableViewMouseListenerForOutline(this, _eTableScrollableView, _outlineScrollableView));
      _eTableScrollableView.addKeyListener(new CellEditKeyListener(this, _eTableScrollableView));
      _eTableFixedView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _eTableFixedView.setRowSorter(null);
      _eTableFixedView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _eTableFixedView.setRowSelectionAllowed(false);
      _eTableFixedView.setColumnSelectionAllowed(false);
      _eTableFixedView.setCellSelectionEnabled(false);
      _eTableFixedView.setFocusable(false);
      // Only the fixed ETable formats DateRange cells; its single remaining column is model column
      // 0.
      _eTableFixedView.setDefaultRenderer(DateRange.class, new MyDateRangeCellRendererForETable(this, null));
      _eTableFixedView.setRowHeight(_outlineFixedView.getRowHeight() + 6);
      // Both ETables share the row model, so an edit in the scrollable table shows at once beside
      // the matching date.
      _eTableScrollableView.setModel(_treeModel.getRowModelForETable());
      _eTableFixedView.setModel(_treeModel.getRowModelForETable());
      // Model column 0 stays out of the scrollable ETable. Unlike the outline, this row model's
      // indices are used unshifted by the ETable renderer.
      _eTableScrollableView.removeColumn(_eTableScrollableView.getColumnModel().getColumn(0));
      for (int column = 0; column < _eTableScrollableView.getColumnModel().getColumnCount(); ++column) {
         _eTableScrollableView.getColumnModel().getColumn(column).setPreferredWidth(50);
         _eTableTableColumns.add(_eTableScrollableView.getColumnModel().getColumn(column));
      }
      while (_eTableFixedView.getColumnModel().getColumnCount() > 1) {
         _eTableFixedView.removeColumn(_eTableFixedView.getColumnModel().getColumn(1));
      }
      dim = _eTableFixedView.getPreferredSize();
      dim.width = FixedColumnWidth;
      dim.height = Integer.MAX_VALUE / 100;
      _eTableFixedView.setPreferredSize(dim);
      _scrollPaneForETable = new JScrollPane(_eTableScrollableView);
      _viewportForETable = new JViewport();
      _viewportForETable.setView(_eTableFixedView);
      _viewportForETable.setSize(_eTableFixedView.getSize());
      _scrollPaneForETable.setRowHeaderView(_viewportForETable);
      _scrollPaneForETable.setCorner(JScrollPane.UPPER_LEFT_CORNER, _eTableFixedView.getTableHeader());
      jPanelETableHolder.setLayout(new java.awt.BorderLayout());
      jPanelETableHolder.add(_scrollPaneForETable, java.awt.BorderLayout.CENTER);
      // Each scrollable table gets a listener holding both scrollable tables and both captured
      // column lists, one listener in each direction.
      _outlineScrollableView.getColumnModel().addColumnModelListener(new TableColumnSyncListener(this, _outlineScrollableView, _outlineTableColumns, _eTableScrollableView, _eTableTableColumns));
      _eTableScrollableView.getColumnModel().addColumnModelListener(new TableColumnSyncListener(this, _eTableScrollableView, _eTableTableColumns, _outlineScrollableView, _outlineTableColumns));
      // The fixed date columns of the two views are linked the same way, one listener in each
      // direction.
      _outlineFixedView.getColumnModel().addColumnModelListener(new ColumnWidthSyncListener(this, _outlineFixedView, _eTableFixedView));
      _eTableFixedView.getColumnModel().addColumnModelListener(new ColumnWidthSyncListener(this, _eTableFixedView, _outlineFixedView));
      // Opens on whichever view was last chosen in any instance and sets the radio buttons to
      // match.
      final String cardToShow = ShowTreeView ? "OutlinePanel" : "ETablePanel";
      CardLayout cl = (CardLayout) jPanelViewHolder.getLayout();
      cl.show(jPanelViewHolder, cardToShow);
      jRadioButtonTreeView.setSelected(ShowTreeView);
      jRadioButtonTableView.setSelected(!ShowTreeView);
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      buttonGroup1 = new javax.swing.ButtonGroup();
      buttonGroup2 = new javax.swing.ButtonGroup();
      jPanelViewHolder = new javax.swing.JPanel();
      jPanelOutlineHolder = new javax.swing.JPanel();
      jPanelETableHolder = new javax.swing.JPanel();
      jRadioButtonTreeView = new javax.swing.JRadioButton();
      jRadioButtonTableView = new javax.swing.JRadioButton();
      jButtonExpandCollapse = new javax.swing.JButton();

      // The card names added below must match the strings passed to CardLayout.show in the
      // constructor and the radio handlers.
      jPanelViewHolder.setLayout(new java.awt.CardLayout());

      javax.swing.GroupLayout jPanelOutlineHolderLayout = new javax.swing.GroupLayout(jPanelOutlineHolder);
      jPanelOutlineHolder.setLayout(jPanelOutlineHolderLayout);
      jPanelOutlineHolderLayout.setHorizontalGroup(
         jPanelOutlineHolderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGap(0, 519, Short.MAX_VALUE)
      );
      jPanelOutlineHolderLayout.setVerticalGroup(
         jPanelOutlineHolderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGap(0, 241, Short.MAX_VALUE)
      );

      jPanelViewHolder.add(jPanelOutlineHolder, "OutlinePanel");

      javax.swing.GroupLayout jPanelETableHolderLayout = new javax.swing.GroupLayout(jPanelETableHolder);
      jPanelETableHolder.setLayout(jPanelETableHolderLayout);
      jPanelETableHolderLayout.setHorizontalGroup(
         jPanelETableHolderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGap(0, 519, Short.MAX_VALUE)
      );
      jPanelETableHolderLayout.setVerticalGroup(
         jPanelETableHolderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGap(0, 241, Short.MAX_VALUE)
      );

      jPanelViewHolder.add(jPanelETableHolder, "ETablePanel");

      // Sharing buttonGroup1 makes the two view buttons exclusive.
      buttonGroup1.add(jRadioButtonTreeView);
      jRadioButtonTreeView.setText("Tree View");
      jRadioButtonTreeView.addActionListener(new TreeViewActionListener(this));

      buttonGroup1.add(jRadioButtonTableView);
      jRadioButtonTableView.setText("Table View");
      jRadioButtonTableView.addActionListener(new TableViewActionListener(this));

      jButtonExpandCollapse.setText("Expand All");
      jButtonExpandCollapse.addActionListener(new ExpandCollapseActionListener(this));

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addComponent(jPanelViewHolder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jRadioButtonTreeView)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jRadioButtonTableView)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jButtonExpandCollapse)
            .addGap(0, 0, Short.MAX_VALUE))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jPanelViewHolder, javax.swing.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jRadioButtonTreeView)
               .addComponent(jRadioButtonTableView)
               .addComponent(jButtonExpandCollapse))
            .addContainerGap())
      );
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Shows the tree card and records the choice statically for panels built later.
    */
   private void jRadioButtonTreeViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTreeViewActionPerformed
      CardLayout cl = (CardLayout) jPanelViewHolder.getLayout();
      cl.show(jPanelViewHolder, "OutlinePanel");
      ShowTreeView = true;
   }//GEN-LAST:event_jRadioButtonTreeViewActionPerformed

   /**
    * Shows the flat table card and records the choice statically for panels built later.
    */
   private void jRadioButtonTableViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTableViewActionPerformed
      CardLayout cl = (CardLayout) jPanelViewHolder.getLayout();
      cl.show(jPanelViewHolder, "ETablePanel");
      ShowTreeView = false;
   }//GEN-LAST:event_jRadioButtonTableViewActionPerformed

   /**
    * Toggles between expanding and collapsing the whole tree, starting from row 0, and flips the
    * button label to the next action.
    */
   private void jButtonExpandCollapseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonExpandCollapseActionPerformed
      if (_buttonExpand) {
         expandRows(0);
         jButtonExpandCollapse.setText("Collapse All");
         _buttonExpand = false;
      }
      else {
         collapseRows(0);
         jButtonExpandCollapse.setText("Expand All");
         _buttonExpand = true;
      }
   }//GEN-LAST:event_jButtonExpandCollapseActionPerformed

   /**
    * Expands every collapsed non-leaf row from the given row down. After each expand the row count
    * is read again, so the new child rows are visited and nested levels open in the same pass.
    * Example: two roots, the first with three child groups, gives a count of 2; expanding row 0
    * raises it to 5, the loop reaches the children at rows 1 to 3, then the second root at row 4.
    */
   private void expandRows(int row) {
      final TreePathSupport tps = _outlineScrollableView.getOutlineModel().getTreePathSupport();
      int rowCount = _outlineScrollableView.getRowCount();

      for (int ix = row; ix < rowCount; ix++) {
         final TreePath currentPath = _outlineScrollableView.getLayoutCache().getPathForRow(ix);
         if (!_outlineScrollableView.getOutlineModel().isLeaf(currentPath.getLastPathComponent())) {
            if (!tps.isExpanded(currentPath)) {
               tps.expandPath(currentPath);
               rowCount = _outlineScrollableView.getRowCount();
            }
         }
      }
   }

   /**
    * Collapses bottom-up, so descendants close before their ancestors, and collapsing a node
    * removes only rows below the current index. If the row count still drops to or below ix, ix is
    * pulled back to the last row.
    */
   private void collapseRows(int row) {
      final TreePathSupport tps = _outlineScrollableView.getOutlineModel().getTreePathSupport();

      for (int ix = _outlineScrollableView.getRowCount() - 1; ix >= row; ix--) {
         final TreePath currentPath = _outlineScrollableView.getLayoutCache().getPathForRow(ix);
         if (!_outlineScrollableView.getOutlineModel().isLeaf(currentPath.getLastPathComponent())) {
            if (tps.isExpanded(currentPath)) {
               tps.collapsePath(currentPath);

               final int rowCount = _outlineScrollableView.getRowCount();
               if ( ix  > rowCount - 1) {
                  ix = rowCount - 1;
               }
            }
         }
      }
   }

   /**
    * Width in pixels of the fixed date columns; static, so shared by every panel built after a
    * change.
    */
   private static int FixedColumnWidth = 60;

   // accessors used by the listener and renderer classes of this view
   static void treeViewSelected(HyetographTreeView view, ActionEvent evt) {
      view.jRadioButtonTreeViewActionPerformed(evt);
   }

   static void tableViewSelected(HyetographTreeView view, ActionEvent evt) {
      view.jRadioButtonTableViewActionPerformed(evt);
   }

   static void expandCollapsePressed(HyetographTreeView view, ActionEvent evt) {
      view.jButtonExpandCollapseActionPerformed(evt);
   }

   static Outline getOutlineScrollableView(HyetographTreeView view) {
      return view._outlineScrollableView;
   }

   /**
    * Sets the shared width and returns the same value. Only panels built afterwards use it.
    */
   static int setFixedColumnWidth(int width) {
      FixedColumnWidth = width;
      return width;
   }

   static int getFixedColumnWidth() {
      return FixedColumnWidth;
   }

   /**
    * The outline that shares the scrollable outline's model: the fixed date column.
    */
   static Outline otherOutlineOf(HyetographTreeView view) {
      return view._outlineFixedView;
   }

   /**
    * Returns the scrollable flat table, used by the ETable value renderer to map view indices to
    * the model.
    */
   static ETable getETableScrollableView(HyetographTreeView view) {
      return view._eTableScrollableView;
   }

   /**
    * Returns the shared tree model, whose row models the renderers ask about modified cells.
    */
   static HyetographTreeModel getTreeModel(HyetographTreeView view) {
      return view._treeModel;
   }

   static TimeZone getDisplayTimeZone(HyetographTreeView view) {
      return view._displayTimeZone;
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.ButtonGroup buttonGroup1;
   private javax.swing.ButtonGroup buttonGroup2;
   private javax.swing.JButton jButtonExpandCollapse;
   private javax.swing.JPanel jPanelETableHolder;
   private javax.swing.JPanel jPanelOutlineHolder;
   private javax.swing.JPanel jPanelViewHolder;
   private javax.swing.JRadioButton jRadioButtonTableView;
   private javax.swing.JRadioButton jRadioButtonTreeView;
   // End of variables declaration//GEN-END:variables

   static class MyDateRangeCellRendererForETable extends DefaultTableCellRenderer {
       /**
        * View whose display time zone formats the dates.
        */
       final HyetographTreeView owner;

       private MyDateRangeCellRendererForETable(HyetographTreeView view) {
           super();
           owner = view;
       }

       @Override
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           if (value instanceof DateRange) {
               Date startDate = ((DateRange)value).getStartDate();
               Date endDate = ((DateRange)value).getEndDate();
               DateFormat df = new SimpleDateFormat("ddMMMyyyy HH:mm");
               df.setTimeZone(HyetographTreeView.getDisplayTimeZone(owner));
               DateFormat df2 = new SimpleDateFormat("kk:mm z");
               df2.setTimeZone(HyetographTreeView.getDisplayTimeZone(owner));
               value = df.format(startDate) + " - " + df2.format(endDate);
               // The default call has already set the text; setValue overwrites it on the same
               // renderer component that is returned.
               super.setValue(value);
           }
           return defaultRenderer;
       }

       MyDateRangeCellRendererForETable(HyetographTreeView view, TreeViewActionListener tag) {
           this(view);
       }
   }

   static class MyDoubleCellRendererForETable extends DefaultTableCellRenderer {
       /**
        * Bold version of the first rendered font, made once and reused.
        */
       Font _boldFont = null;
       final HyetographTreeView owner;

       private MyDoubleCellRendererForETable(HyetographTreeView view) {
           super();
           owner = view;
       }

       @Override
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           if (_boldFont == null) {
               _boldFont = defaultRenderer.getFont().deriveFont(Font.BOLD);
           }
           int mrow = HyetographTreeView.getETableScrollableView(owner).convertRowIndexToModel(row);
           int mcolumn = HyetographTreeView.getETableScrollableView(owner).convertColumnIndexToModel(column);
           if (HyetographTreeView.getTreeModel(owner).getRowModelForETable().isModified(mrow, mcolumn)) {
               defaultRenderer.setFont(_boldFont);
           }
           return defaultRenderer;
       }

       MyDoubleCellRendererForETable(HyetographTreeView view, TreeViewActionListener tag) {
           this(view);
       }
   }

   static class MyDoubleCellRendererForOutline extends DefaultTableCellRenderer {
       Font _boldFont = null;
       final HyetographTreeView owner;

       private MyDoubleCellRendererForOutline(HyetographTreeView view) {
           super();
           owner = view;
       }

       @Override
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           // Rounds to three decimals before display: 1.23456 becomes 1234.56 after scaling,
           // rounds to 1235, then divides back to 1.235.
           if (value instanceof Double) {
               value = Math.round((Double)value * 1000.0) / 1000.0;
           }
           Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           if (_boldFont == null) {
               _boldFont = defaultRenderer.getFont().deriveFont(Font.BOLD);
           }
           int mrow = HyetographTreeView.getOutlineScrollableView(owner).convertRowIndexToModel(row);
           // Subtracts 1 because outline model column 0 is the tree column; view column 0 maps to
           // model column 1, which is row model column 0.
           int mcolumn = (HyetographTreeView.getOutlineScrollableView(owner).convertColumnIndexToModel(column) - 1);
           // Finds the tree node on the model row, since the outline row model tracks
           // modifications per node and column.
           TreePath tp = HyetographTreeView.getOutlineScrollableView(owner).getOutlineModel().getLayout().getPathForRow(mrow);
           Object node = tp.getLastPathComponent();
           if (HyetographTreeView.getTreeModel(owner).getRowModelForOutline().isModified(node, mcolumn)) {
               defaultRenderer.setFont(_boldFont);
           }
           return defaultRenderer;
       }

       MyDoubleCellRendererForOutline(HyetographTreeView view, TreeViewActionListener tag) {
           this(view);
       }
   }

   /**
    * Popup menu on the value columns of one view: gives every value column in both views the width
    * of the column that was clicked.
    */
   static class MyScrollableViewMouseListenerForOutline extends MouseAdapter {
       /**
        * Panel the menu belongs to.
        */
       final HyetographTreeView view;
       /**
        * The table this listener is on.
        */
       final ETable _outline;
       /**
        * The scrollable table of the other view.
        */
       final ETable _eTable;

       MyScrollableViewMouseListenerForOutline(HyetographTreeView view, ETable table, ETable otherTable) {
           this.view = view;
           _outline = table;
           _eTable = otherTable;
       }

       @Override
       public void mousePressed(MouseEvent e) {
           showPopup(e);
       }

       @Override
       public void mouseReleased(MouseEvent e) {
           showPopup(e);
       }

       /**
        * Does nothing unless the event is a popup trigger over a column. The chosen column index
        * is captured for the menu action.
        */
       private void showPopup(MouseEvent e) {
           if (!e.isPopupTrigger()) {
               return;
           }
           final int column = _outline.columnAtPoint(e.getPoint());
           if (column < 0) {
               return;
           }
           JPopupMenu popup = new JPopupMenu();
           popup.add(new AbstractAction("Set All Columns To This Width") {
               @Override
               public void actionPerformed(ActionEvent e) {
                   TableColumn allTheSameColumn = _outline.getColumnModel().getColumn(column);
                   for (int selIndex = 0; selIndex < _outline.getColumnModel().getColumnCount(); ++selIndex) {
                       TableColumn sel = _outline.getColumnModel().getColumn(selIndex);
                       if (sel == allTheSameColumn) continue;
                       sel.setPreferredWidth(allTheSameColumn.getPreferredWidth());
                   }
                   for (int selIndex = 0; selIndex < _eTable.getColumnModel().getColumnCount(); ++selIndex) {
                       TableColumn tableColumn = _eTable.getColumnModel().getColumn(selIndex);
                       tableColumn.setPreferredWidth(allTheSameColumn.getPreferredWidth());
                   }
               }
           });
           popup.show(_outline, e.getX(), e.getY());
       }
   }
}
