/*
 * Runs on the event thread once a file selection task is done, through invokeLater: it tells the
 * task's editor the selection has finished, shows the collected messages in the editor's error
 * area and also prints them to standard error.
 */
package hec.metvue.plugins.tinprovider.genericfile;

class SelectionErrorDisplayTask implements Runnable {

    SelectionErrorDisplayTask(TinFileSelectionTask task, StringBuilder builder) {
        this.owner = task;
        this.builder = builder;
    }

    @Override
    public void run() {
        GenericFileSelectionEditor.onSelectionFinished(TinFileSelectionTask.getEditor(this.owner));
        GenericFileSelectionEditor.getErrorTextArea(TinFileSelectionTask.getEditor(this.owner)).
                setText(this.builder.toString());
        System.err.println(this.builder.toString());
    }

    final StringBuilder builder;
    final TinFileSelectionTask owner;

}
