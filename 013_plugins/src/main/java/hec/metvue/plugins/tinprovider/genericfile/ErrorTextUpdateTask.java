/*
 * Copies the text a validation task collected into the error text area of that task's editor;
 * TinFileValidationTask posts it through SwingUtilities.invokeLater, so the text area is set on
 * the event thread.
 */
package hec.metvue.plugins.tinprovider.genericfile;

class ErrorTextUpdateTask implements Runnable {

    ErrorTextUpdateTask(TinFileValidationTask task, StringBuilder builder) {
        this.owner = task;
        this.builder = builder;
    }

    @Override
    public void run() {
        GenericFileSelectionEditor.getErrorTextArea(this.owner.editor).setText(this.builder.toString());
    }

    final StringBuilder builder;
    final TinFileValidationTask owner;
}
