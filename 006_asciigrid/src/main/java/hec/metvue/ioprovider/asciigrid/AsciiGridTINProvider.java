/*
 * Reads and writes ESRI grid files, in either the ASCII (.asc) or binary (.flt) form, for the TIN
 * framework. On read, readTinGrid calls readTinMetadata to resolve the input to a File, parse the
 * header into AsciiGridMetaData and fill in a default projection and time window.
 * readGridFromMetaData then builds the grid shape from that metadata and has EsriAsciiGridIO fill
 * in the values. On write, writeTinGrid checks the grid type and the chosen format label, points
 * the grid at temporary metadata for the target file, and fixes the file extension. It delegates
 * to EsriAsciiGridIO.writeMesh and puts back the original storage object, provider class and
 * metadata in a finally block.
 */
package hec.metvue.ioprovider.asciigrid;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.prefs.Preferences;

public class AsciiGridTINProvider extends AbstractTinProvider {

    /**
     * These two labels are both the keys of the dialog options and the values writeTinGrid
     * compares with equals, so editing one string here changes both sides together.
     */
    private static final String ASCII_FORMAT_LABEL = "ESRI Grid file - ASCII format (asc)";
    private static final String BINARY_FORMAT_LABEL = "ESRI Grid file - Binary format (flt)";

    @Override
    public String getProviderName() {
        return "ASCII_Grid";
    }

    @Override
    public String getProviderDescription() {
        return "ESRI ASCII grid file processor with optional PRJ file support. Lon/Lat coord system is implied if no PRJ present.";
    }

    @Override
    public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses() {
        List<Class<? extends ITINMetaData>> classes = new ArrayList<>(1);
        classes.add(AsciiGridMetaData.class);
        return classes;
    }

    @Override
    public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs) {
        // This provider has no read settings, so callers always get null.
        return null;
    }

    @Override
    public ITINMetaData readTinMetadata(Object objInput, ChartConfig readContext, List<StatusMessage> messages) throws Exception {
        // The caller's list is emptied first, so after a failed read it holds only this call's
        // messages.
        messages.clear();
        File f = null;
        // Only a String path or a File is accepted; any other input leaves f null and ends with
        // the "Not a file." message.
        if (objInput instanceof String) {
            f = new File(objInput.toString());
        } else if (objInput instanceof File) {
            f = (File)objInput;
        }

        try {
            if ((f == null) || (!f.exists())) {
                messages.add(new StatusMessage(Level.SEVERE, "Not a file."));
                return null;
            }

            AsciiGridMetaData md = new AsciiGridMetaData();
            // A false return means the header could not be parsed as an ESRI grid, and no metadata
            // is returned.
            if (!md.readMetaData(f, readContext, messages)) {
                messages.add(new StatusMessage(Level.SEVERE, "Not an ascii file."));
                return null;
            }
            md.setStorageObject(f);

            //default to lon/lat when no projection was found
            if (md.getStorageToLLConverter() == null) {
                md.setStorageToLLConverter(new GeographicConversion());
                // The units are set together with the geographic converter so that coordinates
                // read as lon/lat are labelled in degrees.
                md.setXYUnits("DEGREES");
            }

            // If either end of the time window is missing, both are replaced: the begin time is
            // midnight on a fixed calendar day in the default time zone, and the end is
            // 1000*60*60*24 = 86,400,000 ms later, one day, which still fits in int arithmetic.
            if ((md.getImageBegTime() == null) || (md.getImageEndTime() == null)) {
                Calendar gc = new java.util.GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0);
                md.setImageBegTime(new Date(gc.getTimeInMillis()));
                md.setImageEndTime(new Date(gc.getTimeInMillis() + 1000 * 60 * 60 * 24));
            } //end if the begin/end times are undefined

            // Stamps this provider's class on the metadata it produced.
            md.setTINProviderClass(this.getClass());
            return md;
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public ITINGrid readTinGrid(
            Object inputObject,
            boolean value_index_is_constant,
            boolean cellFaceValues,
            ChartConfig readContext,
            ITINGrid trnToModify, //null to create new
            List<StatusMessage> messages,
            AtomicBoolean abort_flag) throws Exception {

        // readTinMetadata reports its own errors into messages and returns null, which is passed
        // straight back here.
        AsciiGridMetaData md = (AsciiGridMetaData)readTinMetadata(inputObject, readContext, messages);
        if (md == null) {
            return null;
        }

        return readGridFromMetaData(md, value_index_is_constant, cellFaceValues, trnToModify, messages, abort_flag);
    }

    private ITINGrid readGridFromMetaData(
            AbstractTINMetaData inMetaData,
            boolean value_index_is_constant,
            boolean cellFaceValues,
            ITINGrid trnToModify,
            List<StatusMessage> messages,
            AtomicBoolean abort_flag) throws Exception {

        if (inMetaData == null) {
            return null;
        }
        // Metadata that came from another provider type gives null without adding a message.
        if (!(inMetaData instanceof AsciiGridMetaData)) {
            return null;
        }
        AsciiGridMetaData md = (AsciiGridMetaData)inMetaData;

        //Convert from Metadata to TRN
        ITRNGrid trn = md.createTINGridFromMetaData(value_index_is_constant, cellFaceValues, trnToModify, abort_flag);
        if (trn == null) {
            // the read was cancelled
            return null;
        }

        //Open the file
        Object objInput = md.getStorageObject();
        File f = null;
        if (objInput instanceof String) {
            f = new File(objInput.toString());
        } else if (objInput instanceof File) {
            f = (File)objInput;
        }

        // A storage object that is neither a String nor a File, or a path that no longer exists,
        // ends the read with a warning.
        if ((f == null) || (!f.exists())) {
            messages.add(new StatusMessage(Level.WARNING, "The EsriAsciiGridProvider cannot process the TIN reference object " + objInput.toString()));
            return null;
        }

        //Read and return the data from the file
        return EsriAsciiGridIO.readTinGrid(f, trn, messages);
    }

    @Override
    public List<Map.Entry<Object, String>> canWriteWithDialog(ITINGrid inGrid, double[] elev_values, GridType gridTypeOverride, ICoordinateConversion outputTS) {
        // Only regular XY grids get write options; for any other grid type the null return offers
        // no ESRI formats.
        if (inGrid.getTINMetaData().getGridType().equals(GridType.RegularXYGrid)) {
            //displays in this order
            List<Map.Entry<Object, String>> options = new ArrayList<>();

            Map.Entry<Object, String> asciiGrid = new java.util.AbstractMap.SimpleEntry<>(ASCII_FORMAT_LABEL, "<html>This stores an <b>ESRI ASCII grid file</b>.<br>"
                + "It also creates the following complimentary files:<br>"
                + "1. A file with a <b>prj</b> extension to store the coordinate projection for the new grid<br>"
                + "2. A file with an <b>xml</b> extension  (non standard addition) to store additional metadata with timespans, titles, etc.<html>");

            Map.Entry<Object, String> binaryGrid = new java.util.AbstractMap.SimpleEntry<>(BINARY_FORMAT_LABEL, "<html>This stores an <b>ESRI binary grid file</b>.<br>"
                + "It also creates the following complimentary files:<br>"
                + "1. A file with an <b>hdr</b> extension to store the grid definition information<br>"
                + "2. A file with a <b>prj</b> extension to store the coordinate projection for the new grid<br>"
                + "3. A file with an <b>xml</b> extension (non standard addition) to store additional metadata with timespans, titles, etc.<html>");

            // The grid's current format is listed first, so a grid read from a .flt file offers
            // binary before ASCII; metadata from other providers gets ASCII first.
            if (inGrid.getTINMetaData() instanceof AsciiGridMetaData) {
                if (((AsciiGridMetaData)inGrid.getTINMetaData()).getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.ASCII) {
                    options.add(asciiGrid);
                    options.add(binaryGrid);
                } else {
                    options.add(binaryGrid);
                    options.add(asciiGrid);
                }
            } else {
                options.add(asciiGrid);
                options.add(binaryGrid);
            }

            return options;
        } else {
            return null;
        }
    }

    @Override
    public List<Map.Entry<Object, String>> canProjectWithDialog(ITINGrid inTrnGrid) {
        //displays in this order
        List<Map.Entry<Object, String>> options = new ArrayList<>();

        // Unlike canWriteWithDialog, both formats are offered here whatever the grid type, ASCII
        // first.
        options.add(new java.util.AbstractMap.SimpleEntry<>(ASCII_FORMAT_LABEL, "<html>This stores an <b>ESRI ASCII grid file</b>.<br>"
            + "It also creates the following complimentary files:<br>"
            + "1. A file with a <b>prj</b> extension to store the coordinate projection for the new grid<br>"
            + "2. A file with an <b>xml</b> extension  (non standard addition) to store additional metadata with timespans, titles, etc.<html>"));

        options.add(new java.util.AbstractMap.SimpleEntry<>(BINARY_FORMAT_LABEL, "<html>This stores an <b>ESRI binary grid file</b>.<br>"
            + "It also creates the following complimentary files:<br>"
            + "1. A file with an <b>hdr</b> extension to store the grid definition information<br>"
            + "2. A file with a <b>prj</b> extension to store the coordinate projection for the new grid<br>"
            + "3. A file with an <b>xml</b> extension (non standard addition) to store additional metadata with timespans, titles, etc.<html>"));

        return options;
    }

    @Override
    public ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences prefs) {
        // The projection settings are built from the given preferences and this provider's name,
        // "ASCII_Grid".
        return new ProjectedEsriAsciiGridProvider(prefs, this.getProviderName());
    }

    /**
     * Attaches to the matching write settings provider specified by name.
     * Can return null when the specified provider cannot be found.
     */
    @Override
    public ITINProviderWriteSettings attachToExistingWriteSettingsProvider(List<ITINProviderWriteSettings> existingWriteSettings) {
        // The first entry named "File", in any letter case, wins; an empty list or no match gives
        // null.
        for (ITINProviderWriteSettings provider : existingWriteSettings) {
            if (provider.getProviderWriteSettingsName().equalsIgnoreCase("File")) {
                return provider;
            }
        }

        return null;
    }

    @Override
    public ITINProviderProjectionSettings attachToExistingProjectionSettingsProvider(List<ITINProviderProjectionSettings> existingProjectionSettings) {
        // Uses the same first-match rule on "File" as the write-settings lookup, and returns null
        // when nothing matches.
        for (ITINProviderProjectionSettings provider : existingProjectionSettings) {
            if (provider.getProviderProjectionSettingsName().equalsIgnoreCase("File")) {
                return provider;
            }
        }

        return null;
    }


    @Override
    public boolean writeTinGrid(
        Object gridUIRepresentation,
        ITINGrid inTinGrid,
        Object storageTarget,
        GridEditContext writeOptions,
        List<StatusMessage> messages) {

        //Validation
        if (inTinGrid.getTINMetaData().getGridType() != GridType.RegularXYGrid) {
            messages.add(new StatusMessage(Level.SEVERE, "TIN is not a rectangular grid in the given coordinate projection used to store the data."));
            return false;
        }

        // A missing format choice defaults to ASCII output.
        if (gridUIRepresentation == null) {
            gridUIRepresentation = ASCII_FORMAT_LABEL;
        }

        // The comparison goes through toString, so either the label String itself or an object
        // whose toString equals a label is accepted.
        if (!(gridUIRepresentation.toString().equals(ASCII_FORMAT_LABEL)) && !(gridUIRepresentation.toString().equals(BINARY_FORMAT_LABEL))) {
            messages.add(new StatusMessage(Level.SEVERE, "Unrecognized provider object"));
            return false;
        }



        //Saves for reverting at end
        ITINMetaData orig_md = inTinGrid.getTINMetaData();
        // These values are captured before any change because md may be the very same object as
        // orig_md, and the finally block writes them back.
        Object storageObject = orig_md.getStorageObject();
        Class origClass = orig_md.getTINProviderClass();

        // This check sits outside the try, so returning here skips the finally block; nothing has
        // been changed yet.
        if (!(orig_md instanceof ITRNMetaData)) {
            messages.add(new StatusMessage(Level.SEVERE, "Require ITRNGrid metadata to define grid."));
            return false;
        }

        // A null target means the grid is written back to its current storage object.
        if (storageTarget == null) {
            storageTarget = orig_md.getStorageObject();
        }

        AsciiGridMetaData md;
        // When the metadata is already AsciiGridMetaData it is changed in place, not copied;
        // otherwise a new instance copies the foreign metadata.
        if (orig_md instanceof AsciiGridMetaData) {
            md = (AsciiGridMetaData)orig_md;
        } else {
            md = new AsciiGridMetaData();
            md.copyMetaData(orig_md);
        }

        File f = null;
        try {
            //Sets necessary information to write
            md.setTINProviderClass(this.getClass());
            md.setStorageObject(storageTarget);
            // The ASCII label selects ASCII; the binary label selects BINARY_LSBFIRST, which is
            // least-significant byte first.
            md.setFileFormatType(gridUIRepresentation.toString().equals(ASCII_FORMAT_LABEL) ? EsriAsciiGridMetaData.FileFormatType.ASCII : EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST);
            // The grid carries md only during the write, so the writer sees the target file and
            // format; the finally block reinstalls orig_md.
            inTinGrid.setTINMetaData(md);

            //Resolve the output file
            if (md.getStorageObject() instanceof String) {
                f = new File((String)md.getStorageObject());
            } else if (md.getStorageObject() instanceof File) {
                f = (File)md.getStorageObject();
            }

            // Returning inside the try still runs the finally block, so the original metadata is
            // restored.
            if (f == null) {
                messages.add(new StatusMessage(Level.SEVERE, "No file defined for EsriAsciiGridProvider."));
                return false;
            }

            try {
                // Creates any missing parent directories; an exception here is ignored and the
                // write is attempted anyway.
                f.getCanonicalFile().getParentFile().mkdirs();
            } catch (Exception ex) {
            }

            //Add extension
            md.updateMetaDataFromGrid(inTinGrid);
            // The extension test ignores case, so "out.ASC" is kept as is while "out.txt" becomes
            // "out.txt.asc"; binary output gets ".flt" in the same way.
            if (md.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.ASCII) {
                if (!f.getAbsolutePath().toLowerCase().endsWith(".asc")) {
                    f = new File(f.getAbsolutePath() + ".asc");
                }
            } else {
                if (!f.getAbsolutePath().toLowerCase().endsWith(".flt")) {
                    f = new File(f.getAbsolutePath() + ".flt");
                }
            }

            // writeOptions must not be null, because its time zone override is read here.
            boolean ok = EsriAsciiGridIO.writeMesh(inTinGrid, f, writeOptions.getTzOverrideForWrite(), messages);
            if (ok) {
                // The modified flag is cleared only when the write reports success.
                inTinGrid.setModified(false);
            }

            return ok;
        } //end try to write trn
        catch (Exception ex) {
            // If the exception comes before f is resolved, false is returned with no message
            // added.
            if (f != null) {
                messages.add(new StatusMessage(Level.SEVERE, "Error writing ASCII Grid file " + f.getAbsolutePath(), ex));
            }
            return false;
        } finally {
            //Revert to orig metadata
            orig_md.setStorageObject(storageObject);
            orig_md.setTINProviderClass(origClass);
            try {
                inTinGrid.setTINMetaData(orig_md);
            } catch (Exception ex) {
            }
        }
    } //end method writeTINGrid
}
