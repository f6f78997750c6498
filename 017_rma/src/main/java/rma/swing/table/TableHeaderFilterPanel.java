/*
 * Shows a title beside a filter button and a clear-filter button for a JTable whose row sorter is
 * a TableRowSorter. The filter button lazily creates a TableRowFilterDialog owned by the enclosing
 * window, places it beside the button and shows it; setFilter reaches the same dialog to preset
 * criteria. A sorter listener keeps the clear button enabled only while the view row count differs
 * from the model row count, and the clear button drops the sorter's row filter.
 */
package rma.swing.table;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;

public class TableHeaderFilterPanel extends JPanel {
  private JButton _filterBtn, _clearFilterBtn;
  private TableRowFilterDialog _filterDialog;
  private String _filterBtnToolTip;
  private JTable _table;
  private String _title;
  private ImageIcon _defaultImg, _searchImg;

  /**
   * Creates a new instance of TableHeaderFilterPanel
   */
  public TableHeaderFilterPanel(JTable table, String title) {
    super(new GridBagLayout());

    _table = table;
    _title = title;

    initControls(title);

    addListeners();
  }

  private void initControls(String title) {
    JLabel label = new JLabel(title);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // Only the label has a nonzero weight, so all spare width goes to column 0 and the centered
    // label floats in it while the buttons keep their preferred size.
    gridBagConstraints.weightx = 0.001;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(label, gridBagConstraints);

    // Configure search button
    _defaultImg = RmaImage.getImageIcon("Images/Search.gif");
    _searchImg = RmaImage.getImageIcon("Images/SearchBlue.gif");
    _filterBtn = new JButton(_defaultImg);
    _filterBtn.setToolTipText("Filter Table Contents");
    _filterBtnToolTip = _filterBtn.getToolTipText();
    _filterBtn.setMargin(RmaInsets.INSETS0000);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(_filterBtn, gridBagConstraints);

    _clearFilterBtn = new JButton(RmaImage.getImageIcon("Images/NoSearch.gif"));
    // Starts disabled; the sorter listener or setFilter enables it.
    _clearFilterBtn.setEnabled(false);
    _clearFilterBtn.setMargin(RmaInsets.INSETS0000);

    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(_clearFilterBtn, gridBagConstraints);
  }

  /**
   * Hooks the filter and clear filter buttons up to their actions.
   */
  protected void addListeners() {
    _filterBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        filterTableAction();
      }
    });

    _clearFilterBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        clearTableFilterAction();
      }
    });
  }

  /**
   * Clears the current filter in the table.
   */
  protected void clearTableFilterAction() {
    // Only acts when a sorter with a filter is present. Setting the filter to null makes
    // TableRowSorter re-sort and fire sorterChanged, where the listener sees equal row counts and
    // disables this button.
    if (_table.getRowSorter() != null &&
        ((TableRowSorter) _table.getRowSorter()).getRowFilter() != null) {
      ((TableRowSorter) _table.getRowSorter()).setRowFilter(null);

      return;
    }

  }

  /**
   * Shows the filter dialog next to the search button.
   */
  protected void filterTableAction() {
    if (_filterDialog == null) {
      createFilterDialog();
    }

    ((TableRowSorter) _table.getRowSorter()).addRowSorterListener(new RowSorterListener() {

      public void sorterChanged(RowSorterEvent e) {
        if (((TableRowSorter) _table.getRowSorter()).getModelRowCount() !=
            e.getSource().getViewRowCount()) {
          _clearFilterBtn.setEnabled(true);
        } else {
          _clearFilterBtn.setEnabled(false);
        }
      }

    });

    Dimension dlgSize = _filterDialog.getSize();
    Point btnLoc = _filterBtn.getLocationOnScreen();
    // Aligns the dialog's right edge with the button's right edge: a button at x 500 and 20 wide
    // with a 300 wide dialog gives x = 220.
    int x = btnLoc.x - dlgSize.width + _filterBtn.getSize().width;
    Point p = new Point(x, btnLoc.y);

    if (this.getGraphicsConfiguration() != null)
    {
      // If that point lies outside the bounds of this panel's graphics device, such as a negative
      // x near the left screen edge, the dialog opens at the button's own location instead; with
      // no graphics configuration the aligned point is kept.
      if (!this.getGraphicsConfiguration().getBounds().contains(p)) {
        p = btnLoc;
      }
    }

    _filterDialog.setLocation(p);

    _filterDialog.setVisible(true);
  }

  private void createFilterDialog() {
    Window window = SwingUtilities.windowForComponent(this);

    // Any window that is not a JDialog is cast to JFrame, so the panel must sit in a JDialog or
    // JFrame when the dialog is first needed.
    if (window instanceof JDialog) {
      _filterDialog = new TableRowFilterDialog((JDialog) window, _table, "Filter " + _title);
    } else {
      _filterDialog = new TableRowFilterDialog((JFrame) window, _table, "Filter " + _title);
    }
  }

  /**
   * Purpose: Set filter for this panel.
   * Parameters: searchText
   *             column
   * Returns: N/A
   * Synopsis: N/A
   * State Read: N/A
   * State Modified: N/A
   */
  public void setFilter(String searchText, String column) {
    if (_filterDialog == null) {
      createFilterDialog();
    }

    _filterDialog.setFilter(searchText, column);

    // Enabled even though no change in the table's row count has been observed yet.
    _clearFilterBtn.setEnabled(true);
  }
}
