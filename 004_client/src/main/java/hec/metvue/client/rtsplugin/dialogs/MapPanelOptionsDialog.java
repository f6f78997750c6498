/*
 * Wraps a MapPanelOptionsPanel in a dialog whose OK accepts the edits only after the panel
 * validates them. Callers show the dialog, then read getExitOption and getRevisedMapPanelInfo.
 * Cancel, closing the window, and an OK that fails validation all leave those two at CANCEL_OPTION
 * and null.
 */
package hec.metvue.client.rtsplugin.dialogs;

import hec.metvue.client.rtsplugin.ForecastOptions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the options of one map panel alternative. OK checks the entries first; getExitOption is
 * JOptionPane.YES_OPTION after OK and JOptionPane.CANCEL_OPTION otherwise.
 */
public class MapPanelOptionsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final MapPanelOptionsPanel _panel;
	private int _exitOption = JOptionPane.CANCEL_OPTION;
	private ForecastOptions.MapPanelInfo _revisedMapPanelInfo = null;

	public MapPanelOptionsDialog(Frame parent, boolean modal, ForecastOptions forecastOptions, ForecastOptions.MapPanelInfo mapPanelInfo)
	{
		// No title is passed, so the dialog opens untitled.
		super(parent, modal);
		_panel = new MapPanelOptionsPanel(forecastOptions, mapPanelInfo);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> okPressed());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter goes through okPressed too, so it cannot skip validation.
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	private void okPressed()
	{
		StringBuilder errors = new StringBuilder();
		// validateResults writes its messages into errors. On failure the dialog stays open and
		// neither result field changes.
		if (!_panel.validateResults(errors))
		{
			JOptionPane.showMessageDialog(this, errors.toString(), "Invalid Entries", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The panel's result is read only once it has passed validation.
		_revisedMapPanelInfo = _panel.getMapPanelInfo();
		_exitOption = JOptionPane.YES_OPTION;
		dispose();
	}

	public int getExitOption()
	{
		return _exitOption;
	}

	/**
	 * @return the edited map panel options, or null unless OK was pressed
	 */
	public ForecastOptions.MapPanelInfo getRevisedMapPanelInfo()
	{
		return _revisedMapPanelInfo;
	}
}
