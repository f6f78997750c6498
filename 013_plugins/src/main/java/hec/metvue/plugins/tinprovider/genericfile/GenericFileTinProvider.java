package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.io.TinMetaDataBase;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import ucar.unidata.io.RandomAccessFile;

/**
 * Generic file provider.
 */
public class GenericFileTinProvider extends AbstractTinProvider {

    /**
     * Also used as the preferences name for the read, write and projection settings below.
     */
    public String getProviderName() {
        return "File";
    }

    public String getProviderDescription() {
        return "Generic file provider";
    }

    /**
     * Only RainFileMetaData (the TIN .rf file header) is supported.
     */
    public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses() {
        List<Class<? extends ITINMetaData>> classes = new ArrayList<>(1);
        classes.add(RainFileMetaData.class);
        return classes;
    }

    public ITINProviderReadSettings getTinProviderReadSettings(Preferences preferences) {
        return new GenericFileProviderReadSettings(preferences, this.getProviderName());
    }

    public ITINProviderWriteSettings getTinProviderWriteSettings(Preferences preferences) {
        return new GenericFileWriteSettings(preferences, this.getProviderName());
    }

    public ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences preferences) {
        return new GenericFileProjectionSettings(preferences, this.getProviderName());
    }

    /**
     * The data objects are TIN rain file paths (or Files); anything else belongs to another
     * provider and gives null.
     */
    @Override
    public ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception {
        String path = tinFilePath(dataObject);
        if (path == null) {
            return null;
        }
        ITINMetaData metaData = TinFileIO.readTINHeader(null, path, (ITINProvider) null, false, chartConfig, statusMessages);
        metaData.setTINProviderClass(getClass());
        return metaData;
    }

    @Override
    public ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
            ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception {
        String path = tinFilePath(dataObject);
        if (path == null) {
            return null;
        }
        ITINGrid grid = TinFileIO.readTINObject(null, fitToChartSize, doProjection, path, chartConfig, selectedGrid, statusMessages, abortFlag);
        if (grid != null) {
            grid.getTINMetaData().setTINProviderClass(getClass());
        }
        return grid;
    }

    /**
     * Writes the grid as a TIN rain file at the path the data object names. A grid read from a rain
     * file keeps its file format; any other grid (a DSS or ASCII grid, say, whose grid class takes
     * only its own kind of metadata) is written as a plain TIN copy of it, with a rain file header
     * copied from its metadata. The grid keeps its own metadata.
     */
    @Override
    public boolean writeTinGrid(Object settings, ITINGrid grid, Object dataObject, GridEditContext editInfo, List<StatusMessage> statusMessages) {
        ITINMetaData source = grid.getTINMetaData();
        try {
            ITINMetaData metaData;
            ITINGrid written = grid;
            if (source instanceof TinMetaDataBase) {
                metaData = source.clone();
            }
            else {
                written = grid.clone(new BaseTinGrid(), true, true, false, source.getStorageToLLConverter());
                metaData = written.getTINMetaData();
            }
            metaData.setStorageObject(dataObject instanceof File ? ((File) dataObject).getPath() : dataObject.toString());
            metaData.setTINProviderClass(getClass());
            written.setTINMetaData(metaData);
            try {
                return TinFileIO.writeTINObject(written);
            }
            finally {
                grid.setTINMetaData(source);
            }
        }
        catch (Exception ex) {
            if (statusMessages != null) {
                statusMessages.add(new StatusMessage(Level.SEVERE, "Error writing the TIN file " + dataObject + ": " + ex.getMessage(), ex));
            }
            return false;
        }
    }

    /**
     * Any TIN can be written as a TIN rain file, as writeTinGrid does.
     */
    @Override
    public List<Entry<Object, String>> canWriteWithDialog(ITINGrid grid, double[] translationScalingRotation, ITINGrid.GridType originalGridType,
            ICoordinateConversion cConversion) {
        List<Entry<Object, String>> entries = new ArrayList<>(1);
        entries.add(new SimpleEntry<Object, String>("TIN", "TIN rain file"));
        return entries;
    }

    /**
     * The path of a data object that is an existing TIN rain file (told by the version number it
     * starts with), else null.
     */
    private static String tinFilePath(Object dataObject) {
        if (!(dataObject instanceof String) && !(dataObject instanceof File)) {
            return null;
        }
        File file = dataObject instanceof File ? (File) dataObject : new File((String) dataObject);
        if (!file.isFile()) {
            return null;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file.getPath(), "r");
            try {
                raf.order(TinFileIO.byteOrderOf(raf));
                int version = raf.length() < 4 ? 0 : raf.readInt();
                for (ITinIo.ImageType type : new ITinIo.ImageType[] { ITinIo.ImageType.RAIN_FILE_VERSION_1,
                        ITinIo.ImageType.RAIN_FILE_VERSION_2, ITinIo.ImageType.RAIN_FILE_VERSION_3 }) {
                    if (version == type.getImageId()) {
                        return file.getPath();
                    }
                }
                return null;
            }
            finally {
                raf.close();
            }
        }
        catch (IOException ex) {
            return null;
        }
    }

}
