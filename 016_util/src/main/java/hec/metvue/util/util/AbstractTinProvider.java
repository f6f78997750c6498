/*
 * Gives ITINProvider default behaviour so that a concrete provider overrides only the operations
 * it supports. Read, write, projection and settings methods return null or false, and
 * releaseCachedResources does nothing. getTinTimespan builds its span from readTinMetadata, so it
 * yields null until a subclass supplies metadata. Each "without dialog" check takes the first
 * option from its "with dialog" counterpart, so overriding only canWriteWithDialog or
 * canProjectWithDialog is enough to enable both checks.
 */
package hec.metvue.util.util;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;

import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * Class implementation of ITINProvider that makes sure the optional methods have an implementation
 *
 */
public abstract class AbstractTinProvider implements ITINProvider
{
    @Override
    public ITimeSpanObject getTinTimespan(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception
    {
        TimeSpanEntry tse=null;
        ITINMetaData metadata = readTinMetadata(dataObject, chartConfig, statusMessages);
        if (metadata != null)
        {
            // The span runs from the image begin time to the image end time in the metadata.
            // this.getClass() records the runtime subclass rather than AbstractTinProvider, so the
            // entry names the provider that can read the object back. When the metadata is null,
            // no entry is built and null is returned.
            tse = new TimeSpanEntry(metadata.getImageBegTime(), metadata.getImageEndTime(), dataObject, this.getClass());
        }
        return tse;

    }

    /**
     * A null result here makes getTinTimespan return null.
     */
    @Override
    public ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception
    {
        return null;
    }


    /**
     * A null result means no grid was read, so the flags, the selected grid and the abort flag are
     * ignored.
     */
    @Override
    public ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
                                ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception
    {
        return null;
    }

    /**
     * Returning false reports that nothing was written.
     */
    @Override
    public boolean writeTinGrid(Object dataObject, ITINGrid grid, Object settings, GridEditContext editInfo, List<StatusMessage> statusMessages)
    {
        return false;
    }

    /**
     * Returning false reports that the grid was not projected.
     */
    @Override
    public boolean projectTinGrid(Object dataObject, ITINGrid grid, List<StatusMessage> statusMessages)
    {
        return false;
    }

    @Override
    public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs)
    {
        return null;
    }

    @Override
    public ITINProviderWriteSettings getTinProviderWriteSettings(Preferences prefs)
    {
        return null;
    }

    @Override
    public ITINProviderWriteSettings attachToExistingWriteSettingsProvider(List<ITINProviderWriteSettings> allProviderWriteSettings)
    {
        return null;
    }

    /**
     * Returns the first option from canWriteWithDialog, or null when that list is null or empty.
     * For example, a list of [optA, optB] gives optA.
     */
    @Override
    public Entry<Object, String> canWriteWithoutDialog(ITINGrid grid, double[] translationScalingRotation, ITINGrid.GridType originalGridType,
                                                       ICoordinateConversion cConversion)
    {
        /** Default implementation. */
        Entry<Object, String> canWriteWithoutDialog = null;
        List<Entry<Object, String>> canWriteWithDialog = canWriteWithDialog(grid, translationScalingRotation, originalGridType, cConversion);
        if ((canWriteWithDialog != null) && !canWriteWithDialog.isEmpty())
        {
            canWriteWithoutDialog = canWriteWithDialog.get(0);
        }
        return canWriteWithoutDialog;
    }

    @Override
    public ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences prefs)
    {
        return null;
    }

    @Override
    public ITINProviderProjectionSettings attachToExistingProjectionSettingsProvider(List<ITINProviderProjectionSettings> allProviderProjectionSettings)
    {
        return null;
    }

    /**
     * Returns the first option from canProjectWithDialog, or null when that list is null or empty.
     */
    @Override
    public Entry<Object, String> canProjectWithoutDialog(ITINGrid grid)
    {
        /** Default implementation. */
        Entry<Object, String> canProjectWithoutDialog = null;
        List<Entry<Object, String>> projectWithDialog = canProjectWithDialog(grid);
        if ((projectWithDialog != null) && !projectWithDialog.isEmpty())
        {
            canProjectWithoutDialog = projectWithDialog.get(0);
        }
        return canProjectWithoutDialog;
    }

    @Override
    public void releaseCachedResources()
    {
        // do nothing by default
    }

    /**
     * Returning null here makes canWriteWithoutDialog return null as well.
     */
    @Override
    public List<Entry<Object, String>> canWriteWithDialog(ITINGrid grid, double[] translationScalingRotation, ITINGrid.GridType originalGridType,
                                                          ICoordinateConversion cConversion)
    {
        // default implementation
        return null;
    }

    /**
     * Returning null here makes canProjectWithoutDialog return null as well.
     */
    @Override
    public List<Entry<Object, String>> canProjectWithDialog(ITINGrid grid)
    {
        return null;
    }

}
