package rma.swing.table;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Non-modal dialog holding a TableRowFilterPanel: OK applies the criteria to the table and
 * hides the dialog, Cancel only hides it.
 */
public class TableRowFilterDialog extends RmaJDialog
{
	private TableRowFilterPanel _filterPanel;

	public TableRowFilterDialog(JDialog owner, JTable table, String title)
	{
		// The false makes the dialog non-modal, so the table stays usable while it is open.
		super(owner, title, false);
		buildControls(table);
	}

	public TableRowFilterDialog(JFrame owner, JTable table, String title)
	{
		super(owner, title, false);
		buildControls(table);
	}

	private void buildControls(JTable table)
	{
		_filterPanel = new TableRowFilterPanel(table);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON + ButtonCmdPanel.CANCEL_BUTTON);
		// Every command other than OK hides the dialog without touching the table. The criteria
		// typed so far stay in the panel for the next showing.
		cmdPanel.addCmdPanelListener(e -> {
			if (e.getID() == ButtonCmdPanel.OK_BUTTON)
				_filterPanel.applyFilter();
			setVisible(false);
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_filterPanel, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		// Closing the window hides the dialog rather than disposing it, so the same dialog can be
		// shown again with its criteria.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		registerEnterKey(true);
		registerEscapeKey(true);
		pack();
	}

	/** sets the first criterion, by column header name, and applies it */
	public void setFilter(String searchText, String column)
	{
		_filterPanel.setFilter(searchText, column);
	}
}
