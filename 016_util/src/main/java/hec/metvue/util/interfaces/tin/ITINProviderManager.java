/*
 * Declares the workspace-level hub around TIN providers. It maps each provider to its read and
 * write settings, tracks which read providers are active and the data objects they resolve to, and
 * holds the current TIN grid. It also carries the write-side time options: an alternate time zone
 * with its picker filter, and a time shift given either as a relative offset or as an explicit
 * date.
 */
package hec.metvue.util.interfaces.tin;

import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.util.ChartConfig;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps the read, write and projection settings of every provider for one workspace, the data
 * objects they select and the TIN grid read from them.
 */
public interface ITINProviderManager
{
    ICommonWorkspaceSettings getParent();

    void saveSettings();

    void addWeakPropertyChangeListener(PropertyChangeListener listener);

    void removeStatusEventListener(IStatusChangeListener listener);

    void setFirePropertyChanges(boolean fire);

    /**
     * Active read providers are returned as their read settings, while getAllReadSettingsProviders
     * maps every provider to its settings.
     */
    List<ITINProviderReadSettings> getActiveReadSettingsProviders();

    void setActiveReadProvider(String providerName);

    Map<ITINProvider, ITINProviderWriteSettings> getAllWriteSettingsProviders();

    Map<ITINProvider, ITINProviderReadSettings> getAllReadSettingsProviders();

    List<? extends Object> getResultantDataObjectsForActiveReadProviders();

    /**
     * Fills objectsForComputation with a temporary copy of each image; false when some image could
     * not be copied.
     */
    boolean getResultantDataObjectsForActiveReadProvidersTemporary(List<? extends Object> imageObjects,
            List<Object> objectsForComputation);

    ChartConfig getReadConstraintForActiveReadSettingsProvider();

    void updateResultantFilesUsingCurrentSettings(boolean force, boolean fireChanges);

    void setOkToRefreshResultantDataObjects(boolean ok);

    void setTinFileObjects(List<? extends Object> objects);

    void removeTinFileObjects(List<? extends Object> objects);

    ITINGrid getTinGrid();

    ITINGrid getTinGrid(boolean wait, boolean fireChanges, boolean forceRead, boolean cacheOnly);

    void setTinGrid(ITINGrid grid);

    void setTinGrid(ITINGrid grid, boolean fireChanges, boolean modified);

    void setIgnoreGridRequests(boolean ignore);

    void stopTinGridGetter(boolean wait);

    String getLastValidWriteProviderSelectionName();

    void setLastValidWriteProviderSelectionName(String name);

    boolean isUseAlternateTimeZoneForWrite();

    void setUseAlternateTimeZoneForWrite(boolean useAlternate);

    TimeZone getAlternateWriteTimezone();

    void setAlternateWriteTimezone(TimeZone timeZone);

    /**
     * Uses the same TimeZoneSelectionType that TimeZonePickerPanel filters by.
     */
    ITINProviderReadSettings.TimeZoneSelectionType getWriteTimeZoneSelectionType();

    void setWriteTimeZoneSelectionType(ITINProviderReadSettings.TimeZoneSelectionType type);

    boolean isApplyWriteTimeShift();

    void setApplyWriteTimeShift(boolean apply);

    /**
     * The shift is paired with both a millisecond offset and an explicit Date below; this flag
     * tells which of the two forms it is given in.
     */
    boolean isWriteTimeShiftDateIsRelative();

    void setWriteTimeShiftDateIsRelative(boolean relative);

    long getWriteTimeShiftDateRelative();

    void setWriteTimeShiftDateRelative(long offsetMs);

    Date getWriteTimeShiftDateExplicit();

    void setWriteTimeShiftDateExplicit(Date date);
}
