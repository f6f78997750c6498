/*
 * Declares what a TIN provider offers: a name and description, the metadata classes it handles,
 * reading a timespan, metadata and a grid from an opaque data object, writing and projecting
 * grids, and building its read, write and projection settings. Read, write and project calls take
 * a list into which status messages can be gathered, and they may throw any exception.
 */
package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * A source and sink of TIN grids (a file format, a DSS store, an interpolator...). Providers are
 * found through the lookup by TinProviderRegistry.
 */
public interface ITINProvider
{
    String getProviderName();

    String getProviderDescription();

    List<Class<? extends ITINMetaData>> getSupportedMetadataClasses();

    ITimeSpanObject getTinTimespan(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception;

    ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception;

    /**
     * Another thread can set the AtomicBoolean while the read runs; the previously selected grid
     * is passed in along with the fit-to-chart and projection flags.
     */
    ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
            ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception;

    boolean writeTinGrid(Object dataObject, ITINGrid grid, Object settings, GridEditContext editInfo,
            List<StatusMessage> statusMessages) throws Exception;

    boolean projectTinGrid(Object dataObject, ITINGrid grid, List<StatusMessage> statusMessages) throws Exception;

    /**
     * Settings objects are built on a Preferences node, while the attach methods instead receive
     * the settings of every provider.
     */
    ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs);

    ITINProviderWriteSettings getTinProviderWriteSettings(Preferences prefs);

    ITINProviderWriteSettings attachToExistingWriteSettingsProvider(List<ITINProviderWriteSettings> allProviderWriteSettings);

    /**
     * Returns a single pair of an object and a label, while canWriteWithDialog returns a list of
     * such pairs; canProjectWithoutDialog and canProjectWithDialog follow the same split.
     */
    Entry<Object, String> canWriteWithoutDialog(ITINGrid grid, double[] translationScalingRotation,
            ITINGrid.GridType originalGridType, ICoordinateConversion cConversion);

    List<Entry<Object, String>> canWriteWithDialog(ITINGrid grid, double[] translationScalingRotation,
            ITINGrid.GridType originalGridType, ICoordinateConversion cConversion);

    ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences prefs);

    ITINProviderProjectionSettings attachToExistingProjectionSettingsProvider(
            List<ITINProviderProjectionSettings> allProviderProjectionSettings);

    Entry<Object, String> canProjectWithoutDialog(ITINGrid grid);

    List<Entry<Object, String>> canProjectWithDialog(ITINGrid grid);

    /**
     * Lets go of files, caches and other resources held between reads.
     */
    void releaseCachedResources();
}
