/*
 * Reads and writes an XML metadata file with JDOM and holds five values from it: title, begin
 * time, end time, units and parameter. readXmlFile loads the file and walks it through parseRoot,
 * parseIdinfo and parseEainfo, filling the fields through the setters. It succeeds only when begin
 * time, end time, units and parameter end up non-null. writeXml reloads the same file without
 * parsing it, so field values stay as they are. ensureStructure, fillIdinfo and fillEainfo then
 * create any missing elements under a "metadata" root and overwrite them with the fields, and the
 * result is written back. Both paths use the constructor's time zone, and problems are reported by
 * appending StatusMessages to the caller's list.
 */
package hec.metvue.plugins.helpers.prism;

import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class FgdcMetadataFile {

    /**
     * The one path used by both directions: readXmlFile parses it and writeXml overwrites it.
     */
    private final File file;
    /**
     * Used both to parse the file's date strings and to format them on write, so values read and
     * written in one zone keep the same wall-clock text.
     */
    private final TimeZone timeZone;
    private String title = null;
    /**
     * Filled by parseIdinfo or the setter; fillIdinfo formats it without a null check, so it and
     * imageEndTime must be set before writeXml.
     */
    private Date imageBegTime = null;
    private Date imageEndTime = null;
    private String zUnits = null;
    private String parameter = null;

    /**
     * Only stores the arguments; the file is not touched until readXmlFile or writeXml.
     */
    public FgdcMetadataFile(File file, TimeZone zone) {
        this.file = file;
        // Falls back to the system default time zone when none is given
        timeZone = zone == null ? TimeZone.getDefault() : zone;
    }

    /**
     * Parses the data from a FGDC metadata file
     *
     */
    public boolean readXmlFile(List<StatusMessage> messages) {
        // loadDocument catches its own failures, so a missing or unparsable file only adds a FINER
        // message here and the method falls through to the null checks below.
        try {
            loadDocument(file, false, messages);
        } catch (Exception e) {
            messages.add(new StatusMessage(Level.SEVERE, "Could not process the XML file associated with the file: " + file.getAbsolutePath(), e));
            return false;
        }
        // Check that the begin and end times, the units and the parameter are set
        if (imageBegTime == null) {
            return false;
        }
        if (imageEndTime == null) {
            return false;
        }
        if (zUnits == null) {
            return false;
        }
        if (parameter == null) {
            return false;
        }

        // Loading never clears the fields, so values set earlier through the setters also count
        // and a file lacking some element can still pass.
        return true;
    }

    /**
     * Writes the current values to the metadata file, keeping the existing content of the file if there is any.
     *
     */
    public void writeXml(List<StatusMessage> messages) throws Exception {
        // The existing file is reloaded so that elements this class does not manage are kept. A
        // missing file, or one that fails to parse, is written afresh from an empty Document.
        Document document = loadDocument(file, true, messages);
        if (document == null) {
            document = new Document();
        }

        // Ensure all the items exist and hold the current values
        ensureStructure(document, messages);

        // Output the XML in a pretty xml format
        XMLOutputter outp = new XMLOutputter(Format.getPrettyFormat());
        // Kept null until the stream opens, so the finally block closes only a stream that exists.
        // Errors from opening or writing propagate; only a failing close is ignored.
        FileOutputStream outputStream = null;
        try {
            // Opening the stream truncates any existing file before the new document is written.
            outputStream = new FileOutputStream(file);
            outp.output(document, outputStream);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    /* Ignore */
                }
            }
        }
    }

    /**
     * Returns the metadata file in the form of a jdom Document if it exists; a new empty Document if it is missing and
     * createIfMissing is set; otherwise, null is returned.
     */
    private Document loadDocument(File file, boolean createIfMissing, List<StatusMessage> messages) {

        // Stays null when parsing fails, even with createIfMissing set; writeXml then starts from
        // an empty Document.
        Document document = null;
        try {
            // Parsing fills this object's fields through parseRoot only when reading, so loading
            // before writing keeps values set earlier through the setters.
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    // The parser is set not to resolve external general or parameter entities and
                    // not to load an external DTD, so only the file's own text is read.
                    SAXBuilder builder = new SAXBuilder();
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    fis = new FileInputStream(file);
                    document = builder.build(fis);
                    // createIfMissing marks the write path; there the document is only loaded, so
                    // the fields are not overwritten from the file.
                    if (!createIfMissing) {
                        parseRoot(document, messages);
                    }
                } catch (Exception ex) {
                    // A bad file is reported at FINER only; readXmlFile then reports failure
                    // through its null checks rather than adding a SEVERE message.
                    messages.add(new StatusMessage(Level.FINER, "Error trying to process the XML file associated with the file: " + file,
                            ex));
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException ex) {
                        /* Ignore */
                    }
                }
            } else {
                // On the write path a missing file is not an error; on the read path it only adds
                // a FINER message and returns null.
                if (createIfMissing) {
                    document = new Document();
                } else {
                    messages.add(new StatusMessage(Level.FINER, "No XML file associated with the file: " + file + " exists"));
                }
            }
        } catch (Exception ex) {
            // Covers failures outside the inner try, such as an exception from file.exists().
            messages.add(new StatusMessage(Level.SEVERE, "Could not process the XML file " + file.getAbsolutePath(), ex));
            document = null;
        }

        return document;
    }

    /**
     * Reads nothing unless the root element is named "metadata". Only idinfo and eainfo children
     * are read, and if either appears more than once, later ones overwrite values set by earlier
     * ones.
     */
    private void parseRoot(Document document, List<StatusMessage> messages) {
        Element root = document.getRootElement();

        if (!root.getName().equals("metadata")) {
            return;
        }

        for (Element rootChild : (List<Element>) root.getChildren()) {
            switch (rootChild.getName()) {
            case "idinfo":
                parseIdinfo(rootChild, messages);
                break;
            case "eainfo":
                // Reading and saving the units that are given in eainfo
                parseEainfo(rootChild, messages);
                break;
            }
        }
    }

    /**
     * Walks citation/citeinfo/title, timeperd/timeinfo/rngdates and keywords/stratum/stratkey,
     * collecting the four date and time strings first and turning them into Dates only after the
     * loop. For repeated elements the last one read wins.
     */
    private void parseIdinfo(Element idinfo, List<StatusMessage> messages) {
        // Get all the needed data from the XML
        String begDateString = null;
        String begTimeString = null;
        String endDateString = null;
        String endTimeString = null;
        for (Element idinfoChild : (List<Element>) idinfo.getChildren()) {
            switch (idinfoChild.getName()) {
            case "citation":
                for (Element citeInfo : (List<Element>) idinfoChild.getChildren()) {
                    if (!citeInfo.getName().equals("citeinfo")) {
                        continue;
                    }
                    for (Element citeInfoChild : (List<Element>) citeInfo.getChildren()) {
                        if (!citeInfoChild.getName().equals("title")) {
                            continue;
                        }
                        // A blank title is skipped, so an earlier non-blank title or one set
                        // through setTitle is kept.
                        if (!citeInfoChild.getText().trim().isEmpty()) {
                            setTitle(citeInfoChild.getText().trim());
                        }
                    }
                }
                break;
            case "timeperd":
                for (Element timeInfo : (List<Element>) idinfoChild.getChildren()) {
                    if (!timeInfo.getName().equals("timeinfo")) {
                        continue;
                    }
                    for (Element timeInfoChild : (List<Element>) timeInfo.getChildren()) {
                        if (!timeInfoChild.getName().equals("rngdates")) {
                            continue;
                        }
                        for (Element rngDateChild : (List<Element>) timeInfoChild.getChildren()) {
                            switch (rngDateChild.getName()) {
                            case "begdate":
                                begDateString = rngDateChild.getText().trim();
                                break;
                            case "begtime":
                                begTimeString = rngDateChild.getText().trim();
                                break;
                            case "enddate":
                                endDateString = rngDateChild.getText().trim();
                                break;
                            case "endtime":
                                endTimeString = rngDateChild.getText().trim();
                                break;
                            }
                        }
                    }
                }
                break;
            case "keywords":
                for (Element keywords : (List<Element>) idinfoChild.getChildren()) {
                    // Time Series metadata elements
                    if (keywords.getName().equals("stratum")) {
                        for (Element stratum : (List<Element>) keywords.getChildren()) {
                            if (stratum.getName().equals("stratkey")) {
                                // Unlike the title, an empty stratkey is still stored, as an empty
                                // parameter, and the last stratkey read wins.
                                setParameter(stratum.getText().trim());
                            }
                        }
                    }
                }
                break;
            }
        }
        // Turn the date information into a usable date and time if it's non-null
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        // The kk pattern counts hours 1 to 24 and reads "24" as 00:00 of the same date. It is used
        // only when the hour digits are "24".
        DateFormat formatter_midnight = new SimpleDateFormat("yyyyMMddkkmm");
        formatter.setTimeZone(timeZone);
        formatter_midnight.setTimeZone(timeZone);
        if (begDateString != null) {
            // Marks that no begtime was given, which triggers the one-day shift after parsing.
            boolean timeAltered = false;

            // Adding additional characters to the beginning date if necessary because they are
            // tended to be left out on metadata files, assumed to be 01
            if (begDateString.length() < 6) {
                // Pads a year-only date with month 01, e.g. "2020" becomes "202001", and the next
                // step makes it "20200101".
                begDateString = begDateString + "01";
                // fixing dateTimeString if just a year is given
            }
            if (begDateString.length() < 8) {
                begDateString = begDateString + "01";
                // fixing dateTimeString if just a month is given
            }
            // A string shorter than 12 characters lacks hours and minutes, so the begtime text is
            // appended. A missing begtime becomes "0000". An empty one grows "" to "00" to "0000",
            // and "12" becomes "1200".
            if (begDateString.length() < 12) {
                if (begTimeString == null) {
                    begTimeString = "0000";
                    timeAltered = true;
                } else {
                    if (begTimeString.length() < 2) {
                        begTimeString = begTimeString + "00";
                    }
                    if (begTimeString.length() < 4) {
                        begTimeString = begTimeString + "00";
                    }
                }
                begDateString = begDateString + begTimeString;

            }
            Date begTime;
            // Characters 8 and 9 hold the hour after padding; e.g. "202001012400" uses the kk
            // formatter and yields 2020-01-01 00:00.
            DateFormat begFormatter = begDateString.substring(8, 10).equals("24") ? formatter_midnight : formatter;
            try {
                begTime = begFormatter.parse(begDateString);
                if (timeAltered) {
                    // Applies only when begtime was absent: 24 hours are subtracted. For begdate
                    // "2020" the string "202001010000" parses to 2020-01-01 00:00 and is stored as
                    // 2019-12-31 00:00.
                    begTime.setTime(begTime.getTime() - 1000 * 60 * 60 * 24);
                }
                setImageBegTime(begTime);
            } catch (ParseException ex) {
                messages.add(new StatusMessage(Level.WARNING,
                        "Could not correctly parse the XML info date element(s) even though they were defined."));
            }
        }
        // End dates get the same padding but no one-day shift; begdate and enddate both "2020"
        // give 2019-12-31 00:00 to 2020-01-01 00:00.
        if (endDateString != null) {
            // Adding additional characters to the end date if necessary because they are
            // tended to be left out on metadata files, assumed to be 01
            if (endDateString.length() < 6) {
                endDateString = endDateString + "01";
                // fixing dateTimeString if just a year is given
            }
            if (endDateString.length() < 8) {
                endDateString = endDateString + "01";
                // fixing dateTimeString if just a month is given
            }
            if (endDateString.length() < 12) {
                if (endTimeString == null) {
                    endTimeString = "0000";
                } else {
                    if (endTimeString.length() < 2) {
                        endTimeString = endTimeString + "00";
                    }
                    if (endTimeString.length() < 4) {
                        endTimeString = endTimeString + "00";
                    }
                }
                endDateString = endDateString + endTimeString;
            }
            Date endTime;
            DateFormat endFormatter = endDateString.substring(8, 10).equals("24") ? formatter_midnight : formatter;
            try {
                endTime = endFormatter.parse(endDateString);
                setImageEndTime(endTime);
            } catch (ParseException ex) {
                messages.add(new StatusMessage(Level.WARNING,
                        "Could not correctly parse the XML info date element(s) even though they were defined."));
            }
        }
    }

    /**
     * Follows detailed/attr/attrdomv/rdom/attrunit at every level. Blank attrunit text is skipped,
     * so the last non-blank unit found wins and a blank one never replaces an earlier value.
     */
    private void parseEainfo(Element eainfo, List<StatusMessage> messages) {
        for (Element eainfoChild : (List<Element>) eainfo.getChildren()) {
            if (eainfoChild.getName().equals("detailed")) {
                for (Element detailed : (List<Element>) eainfoChild.getChildren()) {
                    if (detailed.getName().equals("attr")) {
                        for (Element attr : (List<Element>) detailed.getChildren()) {
                            if (attr.getName().equals("attrdomv")) {
                                for (Element attrdom : (List<Element>) attr.getChildren()) {
                                    if (attrdom.getName().equals("rdom")) {
                                        for (Element rdom : (List<Element>) attrdom.getChildren()) {
                                            if (!(rdom.getName().equals("attrunit"))
                                                    || rdom.getText().trim().isEmpty()) {
                                                continue;
                                            }
                                            setZUnits(rdom.getText().trim());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ensures the document has the expected structure and fills in the current values.
     */
    private boolean ensureStructure(Document document, List<StatusMessage> messages) {
        // ensure all the top level features
        Element root = null;
        // An empty Document from writeXml gets a new "metadata" root here.
        if (!document.hasRootElement()) {
            root = new Element("metadata");
            document.setRootElement(root);
        } else {
            root = document.getRootElement();
            if (!root.getName().equals("metadata")) {
                // A root with any other name is dropped together with all its content and replaced
                // by an empty "metadata" root.
                document.detachRootElement();
                root = new Element("metadata");
                document.setRootElement(root);
            }
        }
        // getChild returns the first child of that name, so with duplicate sections only the first
        // is filled. Missing sections are appended after existing content.
        Element idinfo = root.getChild("idinfo");
        if (idinfo == null) {
            idinfo = new Element("idinfo");
            root.addContent(idinfo);
        }
        Element eainfo = root.getChild("eainfo");
        if (eainfo == null) {
            eainfo = new Element("eainfo");
            root.addContent(eainfo);
        }
        // Section for adding the proper attributes to the idinfo section
        fillIdinfo(idinfo, messages);
        fillEainfo(eainfo, messages);
        // The result is always true, and writeXml does not read it.
        return true;
    }

    /**
     * Creates each missing element along the paths that parseIdinfo reads and overwrites their
     * text. Other children of these elements are left in place.
     */
    private void fillIdinfo(Element idinfo, List<StatusMessage> messages) {
        // Adding in the needed attributes
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // HHmm writes hours 00 to 23, so output never contains the "24" form the reader also
        // accepts.
        DateFormat formatter_midnight = new SimpleDateFormat("HHmm");
        formatter.setTimeZone(timeZone);
        formatter_midnight.setTimeZone(timeZone);

        String citationName = "citation";
        Element citation = idinfo.getChild(citationName);
        if (citation == null) {
            citation = new Element(citationName);
            idinfo.addContent(citation);
        }
        String citeinfoName = "citeinfo";
        Element citeinfo = citation.getChild(citeinfoName);
        if (citeinfo == null) {
            citeinfo = new Element(citeinfoName);
            citation.addContent(citeinfo);
        }
        String titleName = "title";
        Element title = citeinfo.getChild(titleName);
        if (title == null) {
            title = new Element(titleName);
            citeinfo.addContent(title);
        }
        try {
            // A null title is written as empty text; if setText throws, for example on characters
            // XML does not allow, the title is left empty.
            title.setText(getTitle() == null ? "" : getTitle());
        } catch (Exception e) {
            title.setText("");
        }
        String timeperdName = "timeperd";
        Element timePer = idinfo.getChild(timeperdName);
        if (timePer == null) {
            timePer = new Element(timeperdName);
            idinfo.addContent(timePer);
        }
        String timeinfoName = "timeinfo";
        Element timeInfo = timePer.getChild(timeinfoName);
        if (timeInfo == null) {
            timeInfo = new Element(timeinfoName);
            timePer.addContent(timeInfo);
        }
        String rngDatesName = "rngdates";
        Element rngDates = timeInfo.getChild(rngDatesName);
        if (rngDates == null) {
            rngDates = new Element(rngDatesName);
            timeInfo.addContent(rngDates);
        }
        String begDateName = "begdate";
        Element begDate = rngDates.getChild(begDateName);
        if (begDate == null) {
            begDate = new Element(begDateName);
            rngDates.addContent(begDate);
        }
        Date begDateDate = getImageBegTime();
        // Throws if the begin time is null, since formatting a null Date fails. Each Date is split
        // into an eight-digit date and a four-digit time in the stored zone.
        begDate.setText(formatter.format(begDateDate));
        String begTimeName = "begtime";
        Element begTime = rngDates.getChild(begTimeName);
        if (begTime == null) {
            begTime = new Element(begTimeName);
            rngDates.addContent(begTime);
        }
        // begtime is always written, so a later read never applies the missing-begtime shift.
        // Stored 2019-12-31 00:00 is written as begdate "20191231" and begtime "0000", and it
        // reads back unchanged.
        begTime.setText(formatter_midnight.format(begDateDate));
        String endDateName = "enddate";
        Element endDate = rngDates.getChild(endDateName);
        if (endDate == null) {
            endDate = new Element(endDateName);
            rngDates.addContent(endDate);
        }
        Date endDateDate = getImageEndTime();
        endDate.setText(formatter.format(endDateDate));
        String endTimeName = "endtime";
        Element endTime = rngDates.getChild(endTimeName);
        if (endTime == null) {
            endTime = new Element(endTimeName);
            rngDates.addContent(endTime);
        }
        endTime.setText(formatter_midnight.format(endDateDate));
        String keywordsName = "keywords";
        Element keywords = idinfo.getChild(keywordsName);
        if (keywords == null) {
            keywords = new Element(keywordsName);
            idinfo.addContent(keywords);
        }
        String specialName = "stratum";
        Element stratum = keywords.getChild(specialName);
        if (stratum == null) {
            stratum = new Element(specialName);
            keywords.addContent(stratum);
        }
        String stratKeyName = "stratkey";
        Element stratKey = stratum.getChild(stratKeyName);
        if (stratKey == null) {
            stratKey = new Element(stratKeyName);
            stratum.addContent(stratKey);
        }
        // The parameter text is written as stored, with no fallback to empty text as is done for
        // the title.
        stratKey.setText(getParameter());

    }

    /**
     * Builds or reuses the first detailed/attr/attrdomv/rdom/attrunit chain, mirroring the path
     * parseEainfo searches.
     */
    private void fillEainfo(Element eainfo, List<StatusMessage> messages) {
        String detailedName = "detailed";
        Element detailed = eainfo.getChild(detailedName);
        if (detailed == null) {
            detailed = new Element(detailedName);
            eainfo.addContent(detailed);
        }
        String attrName = "attr";
        Element attr = detailed.getChild(attrName);
        if (attr == null) {
            attr = new Element(attrName);
            detailed.addContent(attr);
        }
        String attrdomvName = "attrdomv";
        Element attrdomv = attr.getChild(attrdomvName);
        if (attrdomv == null) {
            attrdomv = new Element(attrdomvName);
            attr.addContent(attrdomv);
        }
        String rdomName = "rdom";
        Element rdom = attrdomv.getChild(rdomName);
        if (rdom == null) {
            rdom = new Element(rdomName);
            attrdomv.addContent(rdom);
        }
        String attrUnitName = "attrunit";
        Element attrunit = rdom.getChild(attrUnitName);
        if (attrunit == null) {
            attrunit = new Element(attrUnitName);
            rdom.addContent(attrunit);
        }
        // Written as stored with no fallback, so the units must have been set by readXmlFile or
        // setZUnits.
        attrunit.setText(getZUnits());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the caller's Date object itself, so a later change to that object through another
     * reference also changes what writeXml formats.
     */
    public void setImageBegTime(Date begTime) {
        imageBegTime = begTime;
    }

    public Date getImageBegTime() {
        return imageBegTime;
    }

    public void setImageEndTime(Date endTime) {
        imageEndTime = endTime;
    }

    public Date getImageEndTime() {
        return imageEndTime;
    }

    public void setZUnits(String units) {
        zUnits = units;
    }

    public String getZUnits() {
        return zUnits;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

}
