package hec.metvue.gui.dialogs.global;

import javax.swing.SwingUtilities;

/**
 * Body of the progress dialog's task thread: runs the task, then has the dialog closed on the
 * event thread, also when the task ends with an exception.
 */
class TaskRunnable implements Runnable
{
	final ProgressDialog dialog;

	TaskRunnable(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// If the task object is not a Runnable, the cast throws inside this try. The finally block
		// still schedules the completion.
		try
		{
			((Runnable) ProgressDialog.getTaskToRun(dialog)).run();
		}
		finally
		{
			SwingUtilities.invokeLater(new TaskCompletionRunnable(this));
		}
	}
}
