package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.primitives.LatLonBox;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * A provider's settings for projecting a TIN onto another grid, with the component that edits
 * them.
 */
public interface ITINProviderProjectionSettings
{
    String getProviderProjectionSettingsName();

    ITINProviderProjectionSettings createCopy(Preferences prefs);

    void saveSettings() throws Exception;

    /**
     * Whether the provider can write grids in the given target coordinate system; a provider that
     * does not say otherwise takes any.
     */
    default boolean canSupport(ICoordinateConversion targetConversion)
    {
        return true;
    }

    Object getTinStorageObject(Object providerObject, Date startTime, Date endTime, int tinInterval, TimeZone timeZone);

    /**
     * cancel is an AtomicBoolean, so another thread can set it during the projection.
     */
    ITINGrid makeProjectionTIN(ITINGrid sourceTin, boolean option, ITINGrid targetGrid, AtomicBoolean cancel) throws Exception;

    Component getProjectionOptionsComponent(Object providerObject, ITINGrid grid, ITINProviderManager manager,
            LatLonBox mapDataExtents, List<ILatLonPoint> polygonExtents);

    /**
     * Returns a Component as well as taking one; use the returned component in place of the old
     * one.
     */
    Component providerObjectChanged(Component component, Object newProviderObject);
}
