/*
 * Finishes a ProgressDialog's run: unregisters the dialog from its task's status events, then
 * disposes it, which fires windowClosed so its bounds are saved.
 */
package hec.metvue.gui.dialogs.global;

 class TaskCompletionRunnable implements Runnable 
{
private final TaskRunnable taskRunnable;

	TaskCompletionRunnable(TaskRunnable taskRunnable) {
		this.taskRunnable = taskRunnable;
	}

	@Override
	public void run() 
	{
		ProgressDialog.getTaskToRun(taskRunnable.dialog).removeStatusEventListener(taskRunnable.dialog);
		taskRunnable.dialog.dispose();
		
	}
}
