/*
 * Checks the files already held in the editor's settings cache, in the background. The constructor
 * captures the file list and the aggregate flag; run turns each data object into its string name,
 * sends the list through either the spatial or the temporal filter checks, and posts the collected
 * messages, or "No errors found." when there are none, to the editor's error area on the event
 * thread.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.TinFileFilters;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

class TinFileValidationTask implements Runnable {

    GenericFileSelectionEditor editor;
    private final List<? extends Object> tinFiles;
    private final boolean aggregateSpatially;

    TinFileValidationTask(GenericFileSelectionEditor owner, GenericFileSelectionEditor editor) {
        this.owner = owner;
        this.editor = editor;
        this.tinFiles = this.editor.getTinFileSelectionSettingsCache().getResultantDataObjects();
        this.aggregateSpatially = this.editor.getTinFileSelectionSettingsCache().
                isAggregateSpatially();
    }

    @Override
    public void run() {
        List<String> fileNames = new ArrayList<>();
        for (Object dataObject : this.tinFiles) {
            fileNames.add(dataObject.toString());
        }

        List<StatusMessage> messages = new ArrayList<>();
        if (this.aggregateSpatially) {
            // Only the messages collected into messages are used; the list the filters return is
            // thrown away.
            TinFileFilters.getTinFilesUsingSuppliedFiltersSpatialChecks(fileNames, null,
                    null, new Date(), new Date(), null, null, true, messages);
        }
        else {
            TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(fileNames, null, null,
                    new Date(), new Date(), null, null, true, messages);
        }

        // Thread.interrupted also clears the interrupt flag; an interrupted task posts nothing, so
        // whatever text is already shown stays.
        if (Thread.interrupted()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        Iterator<StatusMessage> iterator = messages.iterator();

        while (iterator.hasNext()) {
            StatusMessage message = iterator.next();
            builder.append(message.getLevel()).append(": ").append(message.getMessage()).append("\r\n");
        }

        if (builder.length() == 0) {
            builder.append("No errors found.");
        }

        SwingUtilities.invokeLater(new ErrorTextUpdateTask(this, builder));
    }

    final GenericFileSelectionEditor owner;
}
