/*
 * Runnable that prints a session window to a chosen print service with the given request
 * attributes, using a ViewRainSessionPrinter as the printable. Any failure goes to the owner's
 * notifyError.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.helpers.ViewRainSessionPrinter;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

class PrintTask implements Runnable {

    final PrintService printService;
    final ViewRainSessionTopComponent component;
    final PrintRequestAttributeSet attributes;
    final ServerImpl owner;

    PrintTask(ServerImpl owner, PrintService service,  ViewRainSessionTopComponent component, PrintRequestAttributeSet set) {
        this.owner = owner;
        printService = service;
        this.component = component;
        attributes = set;
    }

    public void run() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            // The service is set before printing so the job targets it. setPrintService throws
            // PrinterException if that service cannot print, and the catch reports it.
            job.setPrintService(printService);
            job.setPrintable(new ViewRainSessionPrinter(component, false));
            job.print(attributes);
        }catch(Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }
}
