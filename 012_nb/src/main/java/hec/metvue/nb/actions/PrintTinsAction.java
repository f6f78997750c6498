/*
 * Prints the top component tied to a selected ViewRainSessionNode, using a Java print job wrapped
 * around a ViewRainSessionPrinter. The action is enabled from its lookup result. performAction
 * preselects a print service with findPrintService and shows the print dialog. If the user
 * confirms, it stores the chosen printer with savePrinterName and then prints. The printer name
 * and the request attribute set are static, so both the choice and the dialog settings carry over
 * to later prints from any instance.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.helpers.ViewRainSessionPrinter;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;

public final class PrintTinsAction extends ManualControlAction<ViewRainSessionNode> {

	/**
	 * Holds the most recently constructed instance, and getAction returns it; each constructor
	 * call overwrites it, including context-aware copies.
	 */
	private static PrintTinsAction _instance = null;

	private PrintTinsAction() {
		this(Utilities.actionsGlobalContext());
	}

	/**
	 * Shared by every print dialog and print call, so settings made in one dialog are offered
	 * again the next time.
	 */
	private static PrintRequestAttributeSet _printRequestAttributeSet = new HashPrintRequestAttributeSet();
	private static String PrinterName = null;

	private PrintTinsAction(Lookup lookup) {
		super(lookup);
		putValue("Name", "Print...");
		putValue("SmallIcon", new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/printer.png")));
		_instance = this;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public static ManualControlAction getAction() {
		return _instance;
	}

	@Override
	public Class<ViewRainSessionNode> contextClass() {
		return ViewRainSessionNode.class;
	}

	@Override
	public void resultChanged(LookupEvent ev) {
		// see if the context includes the context class
		if (_result.allItems().isEmpty()) {
			setEnabled(false);
		} else {
			// Enables the action only when the lookup result holds at least one context instance.
			setEnabled(!_result.allInstances().isEmpty());
		}

	}

	@Override
	public void performAction(ViewRainSessionNode rainSessionNode) {

		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPrintable(new ViewRainSessionPrinter(rainSessionNode.getAssociatedTopComponent(), false));

		try {
			printerJob.setPrintService(findPrintService());
		} catch (PrinterException e1) {
			// PrinterJob will use default printer, don't worry
		}
		// printDialog returns false when the user cancels, and then nothing is saved or printed.
		if (printerJob.printDialog(_printRequestAttributeSet)) {
			savePrinterName(printerJob.getPrintService());
			try {
				printerJob.print(_printRequestAttributeSet);
			} catch (Exception pe) {
				Logger.getLogger(toString()).log(Level.SEVERE, "Printing error", pe);
			}
		}
	}

	/**
	 * Retrieves the last used print service, or the default one
	 */
	private synchronized PrintService findPrintService() {
		try {
			if (PrinterName != null) {
				// Searches all installed services for the remembered printer, matching names
				// without regard to case; if none matches, execution falls through to the default
				// service.
				for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
					if (ps.getName().equalsIgnoreCase(PrinterName)) {
						return ps;
					}
				}
			}

			// lookupDefaultPrintService returns null when no default exists, so getName then
			// throws and the method returns null; otherwise the default's name is remembered for
			// next time.
			PrintService defPs = PrintServiceLookup.lookupDefaultPrintService();
			PrinterName = defPs.getName();
			return defPs;
		} catch (Exception e) {
			// If any problems just return null and
			// let printerJob.setPrintService(null) do the work.

		}
		return null;
	}

	/**
	 * Remembers the printer name after a print job.
	 */
	private synchronized void savePrinterName(PrintService ps) {
		try {
			PrinterName = ps.getName();
		} catch (Exception e) {
			// Get ready for default printer when PrintService.getName() encounters
			// null.
			PrinterName = null;
		}
	}

	public Action createContextAwareInstance(Lookup lkp) {
		return new PrintTinsAction(lkp);
	}
}
