/*
 * Runnable that throws an AssertionError when assertions are enabled for ServerImpl and no default
 * print service is found. With assertions off, it does nothing.
 */
package hec.metvue.nb.tasks;

import javax.print.PrintServiceLookup;

class PrinterAssertionTask implements Runnable {
    static final boolean assertionsDisabled = !ServerImpl.class.desiredAssertionStatus();
    final ServerImpl owner;

    PrinterAssertionTask(ServerImpl owner) {
        this.owner = owner;
    }

    public void run() {
        if(PrintServiceLookup.lookupDefaultPrintService() == null && !assertionsDisabled)
            throw new AssertionError("my assumption about printer query on the event thread broke");
    }
}
