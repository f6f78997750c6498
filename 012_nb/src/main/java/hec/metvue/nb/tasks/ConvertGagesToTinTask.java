/*
 * Runs a gage-to-TIN conversion with the given control file and DSS files, then lists each TIN
 * produced as a "tin" element under an element the caller has already placed in its response.
 * Conversion errors and any exception go to the owning server through notifyError, and success
 * goes through notifyResult. It runs on the calling thread and touches shared state only through
 * those calls and the tins element.
 */
package hec.metvue.nb.tasks;

import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Converts gage series to TINs with a gage interpolation control file, as the gages-to-TIN command
 * does, and lists the TINs written: the TIN files, or the DSS records ("pathname -> file").
 */
class ConvertGagesToTinTask implements Runnable {
    final ServerImpl owner;
    final String controlFile;
    final String dssIn;
    final String dssOut;
    final Date start;
    final Date end;
    final boolean extrapolate;
    final Element tins;

    ConvertGagesToTinTask(ServerImpl owner, String controlFile, String dssIn, String dssOut, Date start, Date end,
            boolean extrapolate, Element tins) {
        this.owner = owner;
        this.controlFile = controlFile;
        this.dssIn = dssIn;
        this.dssOut = dssOut;
        this.start = start;
        this.end = end;
        this.extrapolate = extrapolate;
        this.tins = tins;
    }

    public void run() {
        try {
            Gage2Tin g2t = new Gage2Tin();
            // A date range is passed only when a start or an end is given; with both null the
            // conversion gets null instead.
            g2t.prep(controlFile, start == null && end == null ? null : new DateRange(start, end),
                    Gage2Tin.RecomputeOptimizingType.RecomputeAll, dssIn, dssOut, null, extrapolate, null, false,
                    Logger.getLogger(getClass().getName()));
            g2t.run();
            // Conversion errors end the task before any TIN is listed, so the tins element stays
            // empty.
            if (g2t.isErrorsEncountered()) {
                ServerImpl.notifyError(owner, new Exception(StatusMessage.errorsToString(g2t.getErrors(), 10)));
                return;
            }
            // DSS output goes to the records of the control file's OUTPUT pathname, one for each time step
            String dssFile = dssOut;
            String dssPath = null;
            // Each line is split on whitespace. A line with at least four fields that starts with
            // OUTPUT dss (any case) sets the pathname template from its fourth field, with the
            // last such line winning. It supplies the file from its third field only while no
            // output file is known. For example, OUTPUT dss out.dss /A/B/C/D/E/F/ with no DSS
            // output argument gives out.dss.
            for (String line : Files.readAllLines(Paths.get(controlFile))) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 3 && f[0].equalsIgnoreCase("OUTPUT") && f[1].equalsIgnoreCase("dss")) {
                    dssFile = dssFile == null || dssFile.isEmpty() ? f[2] : dssFile;
                    dssPath = f[3];
                }
            }
            for (ITINGrid tin : g2t.getResults()) {
                ITINMetaData md = tin.getTINMetaData();
                Element e = new Element("tin");
                if (md.getStorageObject() != null) {
                    // A TIN with a storage object is listed by that object's text; the others are
                    // named by the pathname filled for their own begin and end times.
                    e.setAttribute("type", "file").setText(md.getStorageObject().toString());
                } else {
                    e.setAttribute("type", "dss").setText(DssDataObject.createDssPathForDates(dssPath, md.getImageBegTime(),
                            md.getImageEndTime(), md.getTimezoneOfDataEncoding()) + " -> " + dssFile);
                }
                tins.addContent(e);
            }
            ServerImpl.notifyResult(owner, true);
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }
}
