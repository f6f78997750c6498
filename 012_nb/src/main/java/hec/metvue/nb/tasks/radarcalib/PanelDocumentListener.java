/*
 * Reacts to every kind of document edit by calling CalibrationPanel.refreshErrorMessages for the
 * panel fixed at construction, so insertions, removals and attribute changes all re-run the same
 * check.
 */
package hec.metvue.nb.tasks.radarcalib;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Revalidates the calibration panel whenever the statistics file name is edited.
 */
class PanelDocumentListener implements DocumentListener
{
	final CalibrationPanel panel;

	PanelDocumentListener( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void insertUpdate( DocumentEvent e )
	{
		CalibrationPanel.refreshErrorMessages( panel );
	}

	@Override
	public void removeUpdate( DocumentEvent e )
	{
		CalibrationPanel.refreshErrorMessages( panel );
	}

	/**
	 * Attribute changes leave the text as it is, yet they still trigger a refresh.
	 */
	@Override
	public void changedUpdate( DocumentEvent e )
	{
		CalibrationPanel.refreshErrorMessages( panel );
	}
}
