/*
 * Selects data files in the background from the editor's mask, date range and filtering options.
 * The constructor reads all of these inputs into a TinFileSelector at once, so later edits do not
 * change a task that already exists. run performs the selection, stores the files on the owner and
 * hands the messages to the event thread. Cancelling sets a flag that run checks before and after
 * the selection, and the flag is also passed to the selector.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.util.util.TinFilterSettings;
import hec.metvue.util.util.StatusMessage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class TinFileSelectionTask implements Runnable {

    TinFileSelectionTask(GenericFileSelectionEditor owner, GenericFileSelectionEditor editor) {
        this.owner = owner;
        this.cancelled = false;
        this.editor = editor;
        Date now = new Date();
        Date startDate;
        // A relative start is an offset in milliseconds from the time of construction; an offset
        // of -86400000, for example, gives one day before now.
        if (this.editor.startTimeEndTimePanel.getStartDatePanel().isDateRelative()) {
            startDate = new Date(now.getTime() + this.editor.startTimeEndTimePanel.getStartDatePanel()
                    .getRelativeDateOffset());
        }
        else {
            try {
                startDate = new Date(this.editor.startTimeEndTimePanel.getStartDatePanel()
                        .getExplicitDate().getTime());
            }
            catch (Exception e) {
                // If the explicit date cannot be read, getting it throws, and the current time is
                // used in its place.
                startDate = new Date();
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                        "Invalid start date specified for TIN file selection. Using current date");
            }
        }
        Date endDate;
        if (owner.startTimeEndTimePanel.getEndDatePanel().isDateRelative()) {
            endDate = new Date(now.getTime() + this.editor.startTimeEndTimePanel.getEndDatePanel()
                    .getRelativeDateOffset());
        }
        else {
            try {
                endDate = new Date(this.editor.startTimeEndTimePanel.getEndDatePanel()
                        .getExplicitDate().getTime());
            }
            catch (Exception e) {
                endDate = new Date();
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                        "Invalid end date specified for TIN file selection. Using current date");
            }
        }

        // The alternate time zone comes from the owner's read options, while the mask, the filter
        // flags and the caches come from the editor and the owner as passed.
        this.selectionTask = new TinFileSelector(this.editor.jTextFieldFileMask.
                getText(), new TinFilterSettings((GenericFileSelectionEditor.getReadOptions(owner).
                        getAlternateTimezone())),
                startDate, endDate,
                this.editor.getTinFileSelectionSettingsCache().isEnableDurationFiltering(),
                this.editor.getTinFileSelectionSettingsCache().getDurationInterval(),
                this.editor.getTinFileSelectionSettingsCache().getDurationAmount(),
                this.editor.jCheckEnableTimeFiltering.isSelected(),
                this.editor.getTinFileSelectionSettingsCache().isAggregateSpatially(),
                this.editor.startTimeEndTimePanel.getFilteringType(),
                GenericFileSelectionEditor.getTinInfoCache(owner),
                GenericFileSelectionEditor.getTemporalFileInfo(owner));
    }

    @Override
    public void run() {
        // A task cancelled before it starts does no work.
        if (this.cancelled) {
            return;
        }

        List files = this.selectionTask.selectFiles();
        // A cancel during selectFiles throws away the result: the owner's files stay as they were,
        // no messages are shown and onSelectionFinished is not called.
        if (this.cancelled) {
            return;
        }

        // setSelectedFiles runs on this worker thread; only the message display is sent to the
        // event thread.
        GenericFileSelectionEditor.setSelectedFiles(this.owner, files);
        List<StatusMessage> errors = this.selectionTask.getErrors();
        StringBuilder builder = new StringBuilder();
        Iterator<StatusMessage> iterator = errors.iterator();

        while (iterator.hasNext()) {
            StatusMessage message = iterator.next();
            // Each message becomes one line of the form "WARNING: text" ending in CRLF.
            builder.append(message.getLevel()).append(": ").append(message.getMessage()).append("\r\n");
        }

        SwingUtilities.invokeLater(new SelectionErrorDisplayTask(this, builder));
    }

    // Marks the task as cancelled and passes the flag on to the running file selection
    private void setCancelled(boolean cancelled) {
        // The local flag is set first, so run sees it even if the selector returns straight after
        // being told.
        this.cancelled = cancelled;
        this.selectionTask.cancelTask(cancelled);
    }

    /**
     * Static access point for cancelling a task; passing false clears the flag in the task and in
     * the selector.
     */
    static void cancel(TinFileSelectionTask task, boolean cancelled) {
        task.setCancelled(cancelled);
    }

    static GenericFileSelectionEditor getEditor(TinFileSelectionTask task) {
        return task.editor;
    }

    final GenericFileSelectionEditor owner;
    private GenericFileSelectionEditor editor;
    private boolean cancelled;
    private final TinFileSelector selectionTask;

}
