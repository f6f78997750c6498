package hec.metvue.util.interfaces.tin;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.primitives.LatLonBox;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Action;

/**
 * A provider's settings for reading: which data objects, the time window, a sub-image constraint
 * and the time zone of the data.
 */
public interface ITINProviderReadSettings
{
    /** Key of the Action value a read dialog sets to "OK" or "CANCEL". */
    String ReadActionReturnValuePropertyKey = "ReadActionReturnValue";

    /**
     * The action that lets the user choose the data objects to read for the given settings level
     * (the map panel may be null); null for a provider that has no such dialog.
     */
    default Action getReadAction(ICommonWorkspaceSettings settings, IMapPanel mapPanel)
    {
        return null;
    }

    /** Writes these settings to their preferences node. */
    void saveSettings() throws Exception;

    /** STATIC: the chosen objects as they are; DYNAMIC: objects found again from a pattern. */
    enum TINSELECTIONTYPE
    {
        STATIC,
        DYNAMIC
    }

    /**
     * Whether a TIN is kept when its start time lies in the window, when it lies wholly inside the
     * window, or when it overlaps the window at all.
     */
    enum TimeSpanFilteringType
    {
        /**
         * StartTimeEndTimePanel uses StartTime when it is given null.
         */
        StartTime,
        Intersection,
        Union
    }

    /** Which time zones a picker offers: all, only those with daylight saving, or only those without. */
    enum TimeZoneSelectionType
    {
        /**
         * TimeZonePickerPanel treats null, and any value other than dstOnly or noDst, as all.
         */
        all,
        dstOnly,
        noDst
    }

    void copySettings(ITINProviderReadSettings r);

    String getProviderReadSettingsName();

    TINSELECTIONTYPE getSelectionType();

    void setSelectionType(TINSELECTIONTYPE type);

    boolean isAggregateSpatially();

    boolean isAggregateTemporally();

    void setAggregateSpatially();

    void setAggregateTemporally();

    Date getBegDate();

    /**
     * Begin and end each keep an absolute date and a relative offset in ms, with a separate
     * relative flag. These overloads take a reference date.
     */
    Date getBegDate(Date referenceDate);

    Date getEndDate();

    Date getEndDate(Date referenceDate);

    boolean isEnableTimeFiltering();

    void setEnableTimeFiltering(boolean enable);

    TimeSpanFilteringType getTimeSpanFilteringType();

    void setTimeSpanFilteringType(TimeSpanFilteringType selectionType);

    Date getAbsoluteBegDate();

    void setAbsoluteBegDate(Date begDate);

    Date getAbsoluteEndDate();

    void setAbsoluteEndDate(Date endDate);

    long getRelativeBegDateMs();

    void setRelativeBegDateMs(long t);

    long getRelativeEndDateMs();

    void setRelativeEndDateMs(long t);

    DURATIONCHOICES getDurationInterval();

    void setDurationInterval(DURATIONCHOICES durationInterval);

    boolean isBegDateRelative();

    void setIsBegDateRelative(boolean relative);

    boolean isEndDateRelative();

    void setIsEndDateRelative(boolean relative);

    boolean isSubImageConstraintActive();

    void setSubImageConstraintActive(boolean enableSubimageConstraint);

    LatLonBox getSubimageConstraintRect();

    void setSubimageConstraintRect(LatLonBox subimageBinsRect);

    /**
     * Shares TargetExtents with the projection panels, so the constraint can come from the same
     * sources as projected extents.
     */
    ITINProviderProjectionPanelSettings.TargetExtents getSubImageConstraintSource();

    void setSubImageConstraintSource(ITINProviderProjectionPanelSettings.TargetExtents source);

    boolean isUseAlternateTimeZoneForRead();

    void setUseAlternateTimeZoneForRead(boolean useAlternate);

    TimeZone getAlternateTimezone();

    void setAlternateTimezone(TimeZone zone);

    /**
     * This is the same type TimeZonePickerDialog returns, so its pick can be stored here directly.
     */
    TimeZoneSelectionType getTimeZoneSelectionType();

    void setTimeZoneSelectionType(TimeZoneSelectionType timeZoneSelectionType);

    /** The file or folder in which the data objects are looked for. */
    String getSearchLocation();

    void setSearchLocation(String location);

    /** The pattern that the names of the data objects must match. */
    String getSelectionMask();

    void setSelectionMask(String mask);

    List<? extends Object> getResultantDataObjects();

    boolean setResultantDataObjects(List<? extends Object> objects, boolean force);

    List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate);

    boolean isModified();

    void setStale();

    boolean isStale();
}
