package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * A provider's settings for writing TIN grids, with the component that edits them.
 */
public interface ITINProviderWriteSettings
{
    /**
     * The name under which this provider's write settings are known.
     */
    String getProviderWriteSettingsName();

    ITINProviderWriteSettings createCopy(Preferences prefs);

    void saveSettings() throws Exception;

    /** Whether the TIN aggregated over the whole selection is written. */
    boolean isSaveAggregateTIN();

    void setSaveAggregateTIN(boolean saveAggregateTIN);

    /** Whether each discrete TIN of the selection is written on its own. */
    boolean isSaveDiscreteTINs();

    void setSaveDiscreteTINs(boolean saveDiscreteTINs);

    /**
     * The discrete and aggregate forms each get their own storage object for the same provider
     * object, time window, TIN interval and zone.
     */
    Object getDiscreteTinStorageObject(Object providerObject, Date startTime, Date endTime, int tinInterval, TimeZone timeZone);

    Object getAggregateTinStorageObject(Object providerObject, Date startTime, Date endTime, int tinInterval, TimeZone timeZone);

    /**
     * The two flags let the options reflect a current TIN that has unsaved changes or an
     * unreviewed forecast.
     */
    Component getWriteOptionsComponent(Object providerObject, ITINGrid grid, ITINProviderManager manager,
            double[] translationScalingRotation, ICoordinateConversion conversion, ITINGrid.GridType gridType,
            boolean currentTinHasUnsavedChanges, boolean currentTinHasUnreviewedForecast);

    Component providerObjectChanged(Component component, Object newProviderObject);
}
