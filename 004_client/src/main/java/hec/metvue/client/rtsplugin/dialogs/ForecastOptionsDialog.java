package hec.metvue.client.rtsplugin.dialogs;

import hec.metvue.client.rtsplugin.ForecastOptions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;

/**
 * Picks the MetVue session and the map panels that are forecast alternatives. getExitOption is
 * JOptionPane.YES_OPTION after OK and JOptionPane.CANCEL_OPTION otherwise.
 */
public class ForecastOptionsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final InputSourcesPanel _panel;
	/**
	 * Cancel is the default, so closing the window counts as cancel.
	 */
	private int _exitOption = JOptionPane.CANCEL_OPTION;
	/**
	 * Stays null unless OK is pressed.
	 */
	private ForecastOptions _forecastOptions = null;

	/**
	 * @param forecastOptions the options to start from (not changed)
	 * @param currentMetVueSettings MetVue's current sessions and map panels, or null
	 * @param canEditSession whether another session may be chosen
	 */
	public ForecastOptionsDialog(Frame parent, boolean modal, ForecastOptions forecastOptions, Document currentMetVueSettings, boolean canEditSession)
	{
		super(parent, "MetVue Forecast Options", modal);
		_panel = new InputSourcesPanel(forecastOptions, currentMetVueSettings, canEditSession);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// The options are taken from the panel before dispose, while its entries still hold
			// the user's edits.
			_forecastOptions = _panel.getForecastOptions();
			_exitOption = JOptionPane.YES_OPTION;
			dispose();
		});
		// Cancel leaves both the exit option and the options untouched.
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	public int getExitOption()
	{
		return _exitOption;
	}

	/**
	 * @return the edited options, or null unless OK was pressed
	 */
	public ForecastOptions getForecastOptions()
	{
		return _forecastOptions;
	}
}
