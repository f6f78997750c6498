package rma.swing.table;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJDialog;

/**
 * The print settings dialog: one tab per settings page. OK commits every page; Cancel, Escape
 * or the close box leave the settings as they were and mark the dialog canceled.
 */
public class PrintPropertiesDlg extends RmaJDialog
{
	/**
	 * This starts true, so every way of closing except OK reports canceled.
	 */
	private boolean _canceled = true;

	public PrintPropertiesDlg(Frame owner, boolean modal, String title, DefaultJPanel[] panels)
	{
		super(owner, title, modal);
		buildControls(panels);
	}

	public PrintPropertiesDlg(Dialog owner, boolean modal, String title, DefaultJPanel[] panels)
	{
		super(owner, title, modal);
		buildControls(panels);
	}

	private void buildControls(final DefaultJPanel[] panels)
	{
		JTabbedPane tabs = new JTabbedPane();
		for (DefaultJPanel p : panels)
			tabs.addTab(p.getName(), p);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON + ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(e -> {
			if (e.getID() == ButtonCmdPanel.OK_BUTTON)
			{
				// Every page commits before the dialog is marked not canceled. A page whose
				// setData was never called commits nothing.
				for (DefaultJPanel p : panels)
					p.commit();
				_canceled = false;
			}
			setVisible(false);
			dispose();
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		// The close box disposes the dialog without committing, so _canceled stays true.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		registerEnterKey(true);
		registerEscapeKey(true);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
