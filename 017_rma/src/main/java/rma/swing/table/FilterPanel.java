/*
 * Provides one row of table search criteria: a text field, a column chooser, and add/remove
 * buttons that call back into the owning TableRowFilterPanel. The constructor must run
 * buildControls before fillForm and addListeners, because those two use the combo box and buttons
 * it creates. fillForm lists the owner table's column headers followed by a final "Any Column"
 * entry, and getSearchColumn relies on that entry being last to map it to -1. The owner reads the
 * search text and column back through the getters and is asked to add or remove rows when the
 * buttons are pressed.
 */
package rma.swing.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

class FilterPanel extends JPanel {
  private RmaJTextField _searchTxtFld;
  private RmaJComboBox _columnsCombo;
  private JButton _addButton, _removeButton;
  /**
   * Row container that receives the add and remove requests; its table supplies the column names.
   */
  final TableRowFilterPanel owner;

  /**
   * Builds the controls of one search criteria row.
   */
  FilterPanel(TableRowFilterPanel panel, boolean firstRow) {
    super(new GridBagLayout());
    owner = panel;

    buildControls(firstRow);
    fillForm();
    addListeners();
  }

  /**
   * Returns the selected column index, or -1 for "Any Column".
   */
  public int getSearchColumn() {
    int index = _columnsCombo.getSelectedIndex();

    // fillForm puts "Any Column" as the last entry. With three table columns the combo holds four
    // items, so index 3 gives -1 while index 1 gives column 1.
    if (index == _columnsCombo.getItemCount() - 1) {
      return -1;
    }

    return index;
  }

  public String getSearchColumnText() {
    String searchString = (String) _columnsCombo.getSelectedItem();

    // No selection yields an empty string rather than null.
    if (searchString == null) {
      return "";
    }

    return searchString;
  }

  public String getSearchText() {
    return _searchTxtFld.getText();
  }

  /**
   * Creates the UI components of this row.
   */
  protected void buildControls(boolean firstRow) {
    JLabel label = new JLabel("Search For:");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(label, gridBagConstraints);

    // Configure search field
    _searchTxtFld = new RmaJTextField();
    _searchTxtFld.setToolTipText("<html>The case insensitive text to search the table for.<br>To perform a 'starts with' search add a '*' to the end.</html>");
    _searchTxtFld.setColumns(10);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(_searchTxtFld, gridBagConstraints);

    // Configure search column label field
    JLabel searchColumnLabel = new JLabel("in");
    // Grid column 2 is left empty; GridBagLayout gives an empty column no width, so the "in" label
    // sits directly after the text field.
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(searchColumnLabel, gridBagConstraints);

    // Configure search column field
    _columnsCombo = new RmaJComboBox();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    this.add(_columnsCombo, gridBagConstraints);

    // Add +criteria button
    _addButton = new JButton("+");
    _addButton.setToolTipText("Add another search criteria");
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;

    // Rows other than the first get a wider right inset, the add button's preferred width plus 12,
    // in place of the standard insets.
    if (firstRow == false) {
      gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, _addButton.getPreferredSize().width + 12);
    } else {
      gridBagConstraints.insets = RmaInsets.INSETS5505;
    }

    this.add(_addButton, gridBagConstraints);

    // Add -criteria button
    _removeButton = new JButton("-");
    _removeButton.setToolTipText("Remove search criteria");
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;

    // The remove button is created and wired on every row but placed in the panel only when
    // firstRow is true.
    if (firstRow) {
      this.add(_removeButton, gridBagConstraints);
    }
  }

  protected void fillForm() {
    // Header values are turned into strings with toString, so each column's header value must be
    // non-null.
    TableColumnModel cm = owner.getTable().getColumnModel();
    int n = cm.getColumnCount();
    RmaListModel columnNamesListModel = new RmaListModel(false);

    for (int j = 0; j < n; ++j) {
      columnNamesListModel.addElement(cm.getColumn(j).getHeaderValue().toString());
    }

    columnNamesListModel.addElement("Any Column");
    _columnsCombo.setModel(columnNamesListModel);
    // Selecting the last index makes "Any Column" the default search scope.
    _columnsCombo.setSelectedIndex(columnNamesListModel.getSize() - 1);
  }

  protected void addListeners() {
    _addButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.addFilter();
      }

    });

    _removeButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Passes this row, not the inner listener, so the owner knows which criteria row to
        // remove.
        owner.removeFilter(FilterPanel.this);
      }

    });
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
    // The column is matched by item, so it should be one of the header strings or "Any Column" as
    // listed by fillForm.
    _searchTxtFld.setText(searchText);
    _columnsCombo.setSelectedItem(column);
  }
}
