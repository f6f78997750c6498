package hec.metvue.base.tin.spatialUtil;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.ProgressEvent;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Splits the composite (aggregate) TIN of a session back into its discrete images: each source
 * image is read on its own, the edits made to the composite are replayed on it, and it is written
 * out, either to the temporary object given for it or through a TinWriteObject (the user's save
 * format). Runs as a task of a ProgressDialog.
 */
public class DisaggregationTask implements ITaskCancel
{
	private final TinEditor editor;
	private final boolean applyEdits;
	private final Object[] sourceObjects;
	private final Object[] outputObjects;
	private final String units;
	private final ChartConfig readConstraint;
	private final boolean temporaryOutput;
	private final List<StatusMessage> errors;
	private final TinWriteObject writeObject;
	private final GridEditContext editContext;
	private final long offsetInMillis;

	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private final List<IStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final Logger logger = Logger.getLogger(DisaggregationTask.class.getName());

	/**
	 * Writes each edited source image to the output object of the same index.
	 *
	 * @param editor the editor holding the edits of the composite TIN
	 * @param applyEdits replay the composite's edits on every image
	 * @param sourceObjects the storage objects of the discrete images
	 * @param outputObjects where each edited image is written (same index as its source)
	 * @param units Z units to read the images in; null keeps their own
	 * @param readConstraint the read constraint of the active read settings
	 * @param temporaryOutput the outputs are temporary copies for a computation
	 * @param errors list the errors are collected in; null for a list of the task's own
	 */
	public DisaggregationTask(TinEditor editor, boolean applyEdits, Object[] sourceObjects, Object[] outputObjects,
			String units, ChartConfig readConstraint, boolean temporaryOutput, List<StatusMessage> errors)
	{
		// Without a write object each image goes to the output object of its index, with its times
		// unchanged.
		this(editor, applyEdits, sourceObjects, outputObjects, units, readConstraint, temporaryOutput, errors, null, null, 0);
	}

	/**
	 * With a write object, each edited image is written through it to the discrete storage object
	 * its write settings name, its times shifted by offsetInMillis; spatial edits then go to the
	 * writer in editContext.
	 */
	public DisaggregationTask(TinEditor editor, boolean applyEdits, Object[] sourceObjects, Object[] outputObjects,
			String units, ChartConfig readConstraint, boolean temporaryOutput, List<StatusMessage> errors,
			TinWriteObject writeObject, GridEditContext editContext, long offsetInMillis)
	{
		this.editor = editor;
		this.applyEdits = applyEdits;
		this.sourceObjects = sourceObjects == null ? new Object[0] : sourceObjects;
		// May be null; each image's output is checked when it is written.
		this.outputObjects = outputObjects;
		this.units = units;
		this.readConstraint = readConstraint;
		this.temporaryOutput = temporaryOutput;
		// The caller's list is filled directly, so it already holds the messages while the task
		// runs.
		this.errors = errors == null ? new ArrayList<>() : errors;
		this.writeObject = writeObject;
		this.editContext = editContext;
		this.offsetInMillis = offsetInMillis;
	}

	/**
	 * The errors and warnings of the run.
	 */
	public List<StatusMessage> getErrors()
	{
		return errors;
	}

	@Override
	public void run()
	{
		ProgressEvent event = new ProgressEvent(this);
		event.setEventName("Disaggregate");
		event.setMaxIndex(sourceObjects.length);
		for (int i = 0; i < sourceObjects.length; i++)
		{
			event.setCurrentIndex(i);
			event.setProgressMessageToDisplay("Image " + (i + 1) + " of " + sourceObjects.length + ": " + sourceObjects[i]);
			if (sendStatusEvent(event) || cancelled.get())
			{
				return;
			}
			// A failing image is recorded and the run goes on with the next one.
			try
			{
				disaggregate(i);
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, String.valueOf(sourceObjects[i]), ex);
				errors.add(new StatusMessage(Level.SEVERE, sourceObjects[i] + ": " + ex.getMessage(), ex));
			}
		}
	}

	/**
	 * Reads image i, replays the edits on it and writes it out.
	 */
	private void disaggregate(int i) throws Exception
	{
		List<StatusMessage> messages = new ArrayList<>();
		ITINGrid grid = TinFileIO.readTINObject(units, false, true, sourceObjects[i], readConstraint, null, messages, cancelled);
		errors.addAll(messages);
		if (grid == null)
		{
			// A read stopped by cancelling is not reported as an error.
			if (!cancelled.get())
			{
				errors.add(new StatusMessage(Level.SEVERE, "The image could not be read: " + sourceObjects[i]));
			}
			return;
		}
		if (applyEdits && editor != null)
		{
			// a writer given the edit context applies the spatial edits itself
			List<TransactionContext> edits = editor.getEditTxns(writeObject == null || editContext == null, true);
			if (!edits.isEmpty())
			{
				// The edits are replayed by an editor of the image's own, so the composite's
				// editor is left as it was.
				TinEditor imageEditor = new TinEditor(grid);
				imageEditor.setEditTxns(edits);
				// Starting at position 0 and rolling forward until nothing is left replays every
				// edit in its recorded order.
				imageEditor.setTxnInsertPosition(0);
				while (imageEditor.canRollforward())
				{
					imageEditor.rollforward(true);
				}
			}
		}
		ITINMetaData md = grid.getTINMetaData();
		if (writeObject == null)
		{
			if (outputObjects == null || i >= outputObjects.length || outputObjects[i] == null)
			{
				errors.add(new StatusMessage(Level.SEVERE, "No output is given for the image " + sourceObjects[i]));
				return;
			}
			// The grid's storage object is replaced, so the write goes to the output and not back
			// to the source.
			md.setStorageObject(outputObjects[i]);
			if (!TinFileIO.writeTINObject(grid))
			{
				errors.add(new StatusMessage(Level.SEVERE, "The image could not be written: " + outputObjects[i]));
			}
			return;
		}
		// The times are shifted before the storage object is named, so the name uses the shifted
		// times. An offset of 3,600,000 moves a 00:00 to 01:00 image to 01:00 to 02:00.
		Date begTime = new Date(md.getImageBegTime().getTime() + offsetInMillis);
		Date endTime = new Date(md.getImageEndTime().getTime() + offsetInMillis);
		md.setImageBegTime(begTime);
		md.setImageEndTime(endTime);
		// The write context's time zone, when set, wins over the image's own.
		TimeZone timeZone = editContext != null && editContext.getTzOverrideForWrite() != null ? editContext.getTzOverrideForWrite()
				: md.getTimezoneOfDataEncoding();
		Object storageObject = writeObject.options.getDiscreteTinStorageObject(md.getStorageObject(), begTime, endTime, i, timeZone);
		// A general message is added only when no error has been recorded yet.
		if (!TinFileIO.writeTINObject(writeObject.dataWriter, writeObject.fileWriter, grid, storageObject, editContext, errors)
				&& StatusMessage.getErrorCount(errors) == 0)
		{
			errors.add(new StatusMessage(Level.SEVERE, "The image could not be written: " + storageObject));
		}
	}

	//==================================================  T A S K

	@Override
	public void cancelTask(boolean doCancel)
	{
		cancelled.set(doCancel);
	}

	@Override
	public boolean isTaskCancelled()
	{
		return cancelled.get();
	}

	@Override
	public void addStatusEventListener(IStatusChangeListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeStatusEventListener(IStatusChangeListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public boolean sendStatusEvent(ICancellableEvent event)
	{
		for (IStatusChangeListener l : listeners)
		{
			l.StatusChanged(event);
		}
		if (event.isCancelled())
		{
			cancelled.set(true);
		}
		return event.isCancelled();
	}
}
