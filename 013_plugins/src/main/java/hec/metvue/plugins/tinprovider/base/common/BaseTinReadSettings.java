package hec.metvue.plugins.tinprovider.base.common;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.prefs.ILegacySettingsProvider;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeZoneSelectionType;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.LatLonBox;

import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public abstract class BaseTinReadSettings implements ITINProviderReadSettings, ILegacySettingsProvider
{	
	private TINSELECTIONTYPE selectionType = TINSELECTIONTYPE.STATIC;
	private boolean aggregateSpatially = false;
	
	private static final String AGGREGATE_SPATIALLY_KEY = "aggregatespatially";
	
	
	private static final String ENABLE_TIME_FILTERING_KEY = "enabletimefiltering";
	
	private static final String ENABLE_DURATION_FILTERING_KEY = "enabledurationfiltering";
	private static final String DURATION_INTERVAL_KEY = "durationinterval";
	private static final String FILE_DURATION_OPTION_KEY = "filedurationoption";
	private static final String DURATION_AMOUNT_KEY = "durationamount";
	private static final String IS_BEG_DATE_RELATIVE_KEY = "isbegdaterelative";
	private static final String IS_END_DATE_RELATIVE_KEY = "isenddaterelative";
	private static final String RELATIVE_BEG_DATE_KEY = "relativebegdate";
	private static final String RELATIVE_END_DATE_KEY = "relativeenddate";
	private static final String ABSOLUTE_BEG_DATE_KEY = "absolutebegdate";
	private static final String ABSOLUTE_END_DATE_KEY = "absoluteenddate";
	private static final String TIME_SPAN_FILTERING_TYPE_KEY = "timespanfilteringtype";
	private static final String FILE_SELECTION_TYPE_KEY = "fileselectiontype";
	private static final String SUB_IMAGE_CONSTRAINT_ACTIVE_KEY = "issubimageconstraintactive";
	private static final String SUB_IMAGE_CONSTRAINT_RECT_KEY = "subimageconstraintrectll";
	private static final String SUB_IMAGE_CONSTRAINT_SOURCE_KEY = "subimageconstraintsource";
	private static final String USE_ALTERNATE_TIME_ZONE_KEY = "usealternatetimezone";
	private static final String ALTERNATE_TIME_ZONE_KEY = "alternatetimezone";
	private static final String TIME_ZONE_SELECTION_TYPE_KEY = "timezoneselectiontype";
	
	
	
	
	// Boolean flag indicating whether the data should be filtered by duration.
    private boolean enableDurationFiltering = false;
    
    private DURATIONCHOICES durationInterval = DURATIONCHOICES.Hours;
    private int durationAmount = 1;
	
	// Boolean flag indicating whether the grid file data should be constrained by date range.
    // This assumes timespan filtering
    private boolean enableTimeFiltering = false;
    
    // Boolean flag indicating if the begDate is relative to the now.
    private boolean begDateRelative = false;
    // Boolean flag indicating if the endDate is relative to the now.
    private boolean endDateRelative = false;
    
    // Selection type indicates how the timespan filter is applied to imagein files
    private TimeSpanFilteringType timeSpanFilteringType = TimeSpanFilteringType.StartTime;
    
    // AbsoluteBegDate is the starting date when the relative date is not being used.
    private Date absoluteBegDate = new Date();
    // AbsoluteEndDate is the ending date when the relative date is not being used.
    private Date absoluteEndDate = new Date();
    
    // RelativeBegDateMs is the timespan from the current date and time to use as the start of the range.
    private long relativeBegDateMs = 0;
    // RelativeEndDateMs is the timespan from the current date and time to use as the end of the range.
    private long relativeEndDateMs = 0;
    
    // Subimage bounds constraint is the rectangle delimiting the sub image bounds;
	// This can be null if there is no constraint;
    private boolean subImageConstraintActive = false;
	private LatLonBox subimageConstraintRect = null;
	// The source of the subimage constraint information.
	private TargetExtents subImageConstraintSource = TargetExtents.MapPanel;
	
	private boolean useAlternateTimeZoneForRead = false;
	private TimeZone alternateTimezone = null;
	private TimeZoneSelectionType timeZoneSelectionType = TimeZoneSelectionType.all;
	
	protected Preferences _node;  // The node passed in assumed to be the read settings node. Setting should be stored to or read from the passed in node
	private boolean modified = false;  // Indicates that the settings have been modified from the original state
	private boolean stale = false;  // Indicates that the settings have been modified since they were last marked as not stale.
	private String providerReadSettingsName= null;
		
	/**
	 * Reads the stored values from the node during construction. A null node leaves every field at
	 * its declared default.
	 */
	public BaseTinReadSettings(Preferences node ,String name)
	{
		_node = node;
		providerReadSettingsName = name;
		loadSettings(_node);
	}
	
	/**
	 * Constructs a deep copy of another settings object.
	 * Derived classes should call this and then assign the fields that are instantiated in their class.
	 * @param node
	 * @param other
	 */
	public BaseTinReadSettings(Preferences node, BaseTinReadSettings other)
	{
		// Do a copy and then allow the deriving classes to copy the ones they have added.
		_node                 = node; // do not copy the preferences
		selectionType      = other.selectionType;
		aggregateSpatially = other.aggregateSpatially;
		enableTimeFiltering   = other.enableTimeFiltering;
		absoluteBegDate       = (other.absoluteBegDate == null) ? null : new Date(other.absoluteBegDate.getTime());
		absoluteEndDate       = (other.absoluteEndDate == null) ? null : new Date(other.absoluteEndDate.getTime());
		relativeBegDateMs     = other.relativeBegDateMs;
		relativeEndDateMs     = other.relativeEndDateMs;
		subImageConstraintActive = other.subImageConstraintActive;
		subimageConstraintRect = (other.subimageConstraintRect == null) ? null : new LatLonBox(other.subimageConstraintRect);
		subImageConstraintSource = other.subImageConstraintSource;
		useAlternateTimeZoneForRead=other.useAlternateTimeZoneForRead;
		alternateTimezone=other.alternateTimezone;
		timeZoneSelectionType=other.timeZoneSelectionType;
		enableDurationFiltering=other.enableDurationFiltering;
		durationInterval=other.durationInterval;
		durationAmount=other.durationAmount;
		begDateRelative=other.begDateRelative;
		endDateRelative=other.endDateRelative;
		timeSpanFilteringType=other.timeSpanFilteringType;
		providerReadSettingsName = other.providerReadSettingsName;

	}

	@Override
	public void copySettings(ITINProviderReadSettings r)
	{
		// Only BaseTinReadSettings instances are copied; null or other implementations are ignored
		// with no change. Unlike the copy constructor, this also takes the other object's
		// preferences node, so later saves write to that node.
		if ((null != r) && (r instanceof BaseTinReadSettings))
		{
			BaseTinReadSettings iDefaults = (BaseTinReadSettings) r; 
			
			this._node                 = iDefaults._node;
			this.selectionType      =iDefaults. selectionType;
			this.aggregateSpatially = iDefaults.aggregateSpatially;
			this.enableTimeFiltering   = iDefaults.enableTimeFiltering;
			this.absoluteBegDate       = (iDefaults.absoluteBegDate == null) ? null : new Date(iDefaults.absoluteBegDate.getTime());
			this.absoluteEndDate       = (iDefaults.absoluteEndDate == null) ? null : new Date(iDefaults.absoluteEndDate.getTime());
			this.relativeBegDateMs     = iDefaults.relativeBegDateMs;
			this.relativeEndDateMs     = iDefaults.relativeEndDateMs;
			this.subImageConstraintActive = iDefaults.subImageConstraintActive;
			this.subimageConstraintRect = (iDefaults.subimageConstraintRect == null) ? null : new LatLonBox(iDefaults.subimageConstraintRect);
			this.subImageConstraintSource = iDefaults.subImageConstraintSource;
			this.useAlternateTimeZoneForRead=iDefaults.useAlternateTimeZoneForRead;
			this.alternateTimezone=iDefaults.alternateTimezone;
			this.timeZoneSelectionType=iDefaults.timeZoneSelectionType;
			this.enableDurationFiltering=iDefaults.enableDurationFiltering;
			this.durationInterval=iDefaults.durationInterval;
			this.durationAmount=iDefaults.durationAmount;
			this.begDateRelative=iDefaults.begDateRelative;
			this.endDateRelative=iDefaults.endDateRelative;
			this.timeSpanFilteringType=iDefaults.timeSpanFilteringType;
			
			this.providerReadSettingsName = iDefaults.providerReadSettingsName;
		}
	}
	
	
	/**
	 * Reads from the given node only while this object holds a non-null node of its own. Some
	 * keys, such as the source and time zone values, are still read from the held node.
	 */
	public void copyLegacySettings(Preferences node)
	{
		loadSettings(node);
	}
	
	
	/**
	 * Attempts to load settings from the given preferences node.
	 * On failure the stored settings are cleared.
	 * @param node
	 */
	private void loadSettings(Preferences node)
	{
		if (_node == null)
		{
			return;
		}
		
		try
		{
			enableTimeFiltering = node.getBoolean(ENABLE_TIME_FILTERING_KEY, enableTimeFiltering);
			
			aggregateSpatially = node.getBoolean(AGGREGATE_SPATIALLY_KEY, aggregateSpatially);
			
			begDateRelative = node.getBoolean(IS_BEG_DATE_RELATIVE_KEY, begDateRelative);
			endDateRelative = node.getBoolean(IS_END_DATE_RELATIVE_KEY, endDateRelative);
			// Updates the existing Date object in place rather than replacing it, so any caller
			// holding the reference returned by getAbsoluteBegDate sees the loaded value.
			absoluteBegDate.setTime(node.getLong(ABSOLUTE_BEG_DATE_KEY, absoluteBegDate.getTime()));
			relativeBegDateMs = node.getLong(RELATIVE_BEG_DATE_KEY, relativeBegDateMs);
			absoluteEndDate.setTime(node.getLong(ABSOLUTE_END_DATE_KEY, absoluteEndDate.getTime()));
			relativeEndDateMs = node.getLong(RELATIVE_END_DATE_KEY, relativeEndDateMs);
			
			
			subImageConstraintActive = node.getBoolean(SUB_IMAGE_CONSTRAINT_ACTIVE_KEY, subImageConstraintActive);
			// The rect is stored as "lon|lat|lon|lat" for the lower-left and upper-right corners,
			// matching saveSettings. Any other number of parts, or a parse failure, keeps the
			// previous rect.
			try
			{
				String rectString = node.get(SUB_IMAGE_CONSTRAINT_RECT_KEY, null);
				if (rectString != null)
				{
					String[] latsAndLons = rectString.split("\\|");
					if (latsAndLons.length == 4)
					{
						double LL_lon = Double.parseDouble(latsAndLons[0]);
						double LL_lat = Double.parseDouble(latsAndLons[1]);
						double UR_lon = Double.parseDouble(latsAndLons[2]);
						double UR_lat = Double.parseDouble(latsAndLons[3]);
						subimageConstraintRect = new LatLonBox(new LatLonPoint(LL_lon, LL_lat), new LatLonPoint(UR_lon, UR_lat));
					}
				}
			}
			catch (Exception exc)
			{
				// Keep the previous rect if there is an error in this parsing.
			}
			
			// An unknown or renamed enum name makes valueOf throw. It is caught here so the rest
			// of the load continues with the previous source.
			try
			{
				subImageConstraintSource = TargetExtents.valueOf(_node.get(SUB_IMAGE_CONSTRAINT_SOURCE_KEY, subImageConstraintSource.toString()));
			}
			catch (Exception e)
			{
			}
		
			useAlternateTimeZoneForRead = _node.getBoolean(USE_ALTERNATE_TIME_ZONE_KEY, 
					useAlternateTimeZoneForRead);
			// The stored value is "id|rawOffset|dstSavings", but only the id is read back. The
			// zone is rebuilt by TimeZone.getTimeZone, which yields GMT for an unrecognised id
			// instead of throwing.
			try
			{
				String str = _node.get(ALTERNATE_TIME_ZONE_KEY, null);
				if (str != null)
				{
					String[] splitStr = str.split("\\|");
					alternateTimezone=TimeZone.getTimeZone(splitStr[0]);
				}
			}
			catch(Exception e)
			{
				
			}
			try
			{
				timeZoneSelectionType = 
					TimeZoneSelectionType.valueOf(_node.get(TIME_ZONE_SELECTION_TYPE_KEY, 
							timeZoneSelectionType.name()));
			}
			catch(Exception e)
			{
				
			}
			// Read
			enableDurationFiltering = node.getBoolean(ENABLE_DURATION_FILTERING_KEY,enableDurationFiltering);
			
			// Unlike the guarded enum reads above, a bad interval, amount or filtering type name
			// throws out to the outer catch. That wipes every stored key through clearNodes, while
			// the fields read so far keep their new values.
			durationInterval = DURATIONCHOICES.valueOf(node.get(DURATION_INTERVAL_KEY, durationInterval.name()));
			
			durationAmount = node.getInt(DURATION_AMOUNT_KEY, durationAmount);
			
			timeSpanFilteringType = TimeSpanFilteringType.valueOf(node.get(TIME_SPAN_FILTERING_TYPE_KEY, timeSpanFilteringType.toString()));
			try
			{
				// With no stored key, valueOf receives null and throws. The exception is caught,
				// so selectionType keeps its current value.
				selectionType = TINSELECTIONTYPE.valueOf(node.get(FILE_SELECTION_TYPE_KEY, null));
			}
			catch (Exception exc)
			{
			
			}
		}
		catch(Exception exc)
		{
			Logger.getLogger(getClass().getName()).log(Level.FINEST, exc.getMessage(), exc);
			clearNodes();
		}
	}
	/**
	 * Clears out the read settings.
	 */
	protected void clearNodes()
	{
		if (_node == null)
		{
			return;
		}
		_node.remove(ENABLE_TIME_FILTERING_KEY);
		_node.remove(AGGREGATE_SPATIALLY_KEY);
		_node.remove(ABSOLUTE_BEG_DATE_KEY);
		_node.remove(ABSOLUTE_END_DATE_KEY);
		_node.remove(RELATIVE_BEG_DATE_KEY);
		_node.remove(RELATIVE_END_DATE_KEY);
		_node.remove(IS_BEG_DATE_RELATIVE_KEY);
		_node.remove(IS_END_DATE_RELATIVE_KEY);
		_node.remove(SUB_IMAGE_CONSTRAINT_ACTIVE_KEY);
		_node.remove(SUB_IMAGE_CONSTRAINT_RECT_KEY);
		_node.remove(SUB_IMAGE_CONSTRAINT_SOURCE_KEY);
		
		
		_node.remove(ENABLE_DURATION_FILTERING_KEY);
		_node.remove(DURATION_INTERVAL_KEY);
		// FILE_DURATION_OPTION_KEY is never read or written here; it is only removed.
		_node.remove(FILE_DURATION_OPTION_KEY);
		_node.remove(DURATION_AMOUNT_KEY);
		_node.remove(TIME_SPAN_FILTERING_TYPE_KEY);
		_node.remove(FILE_SELECTION_TYPE_KEY);
		
		_node.remove(USE_ALTERNATE_TIME_ZONE_KEY);
		_node.remove(ALTERNATE_TIME_ZONE_KEY);
		_node.remove(TIME_ZONE_SELECTION_TYPE_KEY);

	}
	
	/**
	 * Saves the settings into the preferences node.
	 * Can/Will generate a preferences exception.
	 */
	public void saveSettings()  throws Exception    
	{
		if (_node == null)
		{
			return;
		}
		
		_node.putBoolean(ENABLE_TIME_FILTERING_KEY, enableTimeFiltering);
		_node.putBoolean(AGGREGATE_SPATIALLY_KEY, aggregateSpatially);
		_node.putLong(ABSOLUTE_BEG_DATE_KEY, absoluteBegDate.getTime());
		_node.putLong(ABSOLUTE_END_DATE_KEY,absoluteEndDate.getTime());
		_node.putLong(RELATIVE_BEG_DATE_KEY, relativeBegDateMs);
		_node.putLong(RELATIVE_END_DATE_KEY, relativeEndDateMs);	
		_node.putBoolean(IS_BEG_DATE_RELATIVE_KEY, begDateRelative);
		_node.putBoolean(IS_END_DATE_RELATIVE_KEY, endDateRelative);
		
		_node.putBoolean(SUB_IMAGE_CONSTRAINT_ACTIVE_KEY, subImageConstraintActive);
		// A null rect removes the key, so a later load keeps whatever rect is in memory instead of
		// clearing it.
		if (subimageConstraintRect != null)
		{
			// Save the subimage constraints in the "|" delimited line of degs: ll.lon, ll.lat, ur.lon, ur.lat
			StringBuilder builder = new StringBuilder(100);
			builder.append(subimageConstraintRect.min().getLon()).append("|").append(subimageConstraintRect.min().getLat()).append("|").
					append(subimageConstraintRect.max().getLon()).append("|").append(subimageConstraintRect.max().getLat());
			
			_node.put(SUB_IMAGE_CONSTRAINT_RECT_KEY, builder.toString());
		}
		else
		{
			_node.remove(SUB_IMAGE_CONSTRAINT_RECT_KEY);
		}
		if (subImageConstraintSource != null)
		{
			_node.put(SUB_IMAGE_CONSTRAINT_SOURCE_KEY, subImageConstraintSource.toString());
		}
		else
		{
			_node.remove(SUB_IMAGE_CONSTRAINT_SOURCE_KEY);
		}
		
		_node.putBoolean(USE_ALTERNATE_TIME_ZONE_KEY, 
				useAlternateTimeZoneForRead);
		if (alternateTimezone != null)
		{
			// Written as "id|rawOffset|dstSavings". The loader reads only the part before the
			// first "|".
			String timeZoneStr = alternateTimezone.getID() + "|" +
			alternateTimezone.getRawOffset()+ "|" +
			alternateTimezone.getDSTSavings();
			_node.put(ALTERNATE_TIME_ZONE_KEY, timeZoneStr);
		}
		else
		{
			_node.remove(ALTERNATE_TIME_ZONE_KEY);
		}
		_node.put(TIME_ZONE_SELECTION_TYPE_KEY, timeZoneSelectionType.name());

		
		_node.putBoolean(ENABLE_DURATION_FILTERING_KEY, enableDurationFiltering);
		
		_node.put(DURATION_INTERVAL_KEY, durationInterval.name());
		
		_node.putInt(DURATION_AMOUNT_KEY, durationAmount);
		
		_node.put(TIME_SPAN_FILTERING_TYPE_KEY, timeSpanFilteringType.toString());
		
		
		_node.put(FILE_SELECTION_TYPE_KEY, selectionType.toString());
	}
	
	@Override
	public String getProviderReadSettingsName()
	{
		return providerReadSettingsName;
	}	
	@Override
	public TINSELECTIONTYPE getSelectionType() 
	{
		return selectionType;
	}

	@Override
	public void setSelectionType(TINSELECTIONTYPE type) 
	{
		if (selectionType != type)
		{
			selectionType = type;
			setModified(true);
		}
	}

	/**
	 * Indicates whether the assembling from spatially broken parts.
	 * @return Returns true if the assembling from spatially distinct parts.
	 * False if assembling temporal parts.
	 */
	@Override
	public boolean isAggregateSpatially()
	{
		return aggregateSpatially;
	}
	/**
	 * Indicates whether the assembling from temporally broken parts.
	 * @return Returns true if the assembling from temporal distinct parts.
	 * False if assembling spatial parts.
	 */
	@Override
	public boolean isAggregateTemporally()
	{
		return !aggregateSpatially;
	}
	/*
	 * Sets the aggregate spatial preference.
	 */
	@Override
	public void setAggregateSpatially()
	{
		if (aggregateSpatially == false)
		{
			aggregateSpatially = true;
			setModified(true);
		}
	}
	/*
	 * Sets the aggregate temporal preference.
	 */
	@Override
	public void setAggregateTemporally()
	{
		if (aggregateSpatially == true)
		{
			aggregateSpatially = false;
			setModified(true);
		}
	}
	
	@Override
	public Date getBegDate()
	{
		return getBegDate(null);
		
	}

	/**
	 * @param referenceDate
	 * @return Returns the beginning date.
	 * If the date is relative, adds the relative offset to the reference date,
	 * otherwise, returns absolute begin date.
	 */
	@Override
	public Date getBegDate(Date referenceDate)
	{
		Date result;
		if (isBegDateRelative())
		{
			if (referenceDate == null)
			{
				referenceDate = new Date();
			}
			// Adjust date relative to the given date
			result = new Date(referenceDate.getTime() + getRelativeBegDateMs());
		}
		else
		{
			// Return the absolute date.
			result = new Date(getAbsoluteBegDate().getTime());
		}
		return result;		
	}
	@Override	
	public Date getEndDate()
	{
		return getEndDate(null);
		
	}
	@Override
	public Date getEndDate(Date referenceDate)
	{
		Date result;
		if (isEndDateRelative())
		{
			if (referenceDate == null)
			{
				referenceDate = new Date();
			}
			// Adjust date relative to the given date
			result = new Date(referenceDate.getTime() + getRelativeEndDateMs());
		}
		else
		{
			// Return the absolute date.
			result = new Date(getAbsoluteEndDate().getTime());
		}
		return result;		
	}
	/*
	 * Indicates whether the filter by date is on or off.
	 */
	@Override
	public boolean isEnableTimeFiltering()
	{
		return this.enableTimeFiltering;
	}
	@Override
	public void setEnableTimeFiltering(boolean enable)
	{
		if (enableTimeFiltering != enable)
		{
			this.enableTimeFiltering = enable;
			setModified(true);
		}
	}
	@Override
	public TimeSpanFilteringType getTimeSpanFilteringType()
	{
		return timeSpanFilteringType;
	}
	@Override
	public void setTimeSpanFilteringType(TimeSpanFilteringType selectionType)
	{
		if (timeSpanFilteringType != selectionType)
		{
			timeSpanFilteringType = selectionType;
			setModified(true);
		}
	}
	
	@Override
	public Date getAbsoluteBegDate()
	{
		return absoluteBegDate;
	}

	@Override
	public void setAbsoluteBegDate(Date beggingDate)
	{
		if (beggingDate == null)
		{
			return;
		}
		if ( (absoluteBegDate == null) || !absoluteBegDate.equals(beggingDate))
		{
			this.absoluteBegDate = beggingDate;
			setModified(true);
		}
	}

	@Override
	public Date getAbsoluteEndDate()
	{
		return absoluteEndDate;
	}

	@Override
	public void setAbsoluteEndDate(Date end)
	{
		if (end == null)
		{
			return;
		}
		if ( (absoluteEndDate == null) || !absoluteEndDate.equals(end))
		{
			this.absoluteEndDate = end;
			setModified(true);
		}
	}

	@Override
	public long getRelativeBegDateMs()
	{
		return relativeBegDateMs;
	}

	@Override
	public void setRelativeBegDateMs(long t)
	{
		if (relativeBegDateMs != t)
		{
			this.relativeBegDateMs = t;
			setModified(true);
		}
	}

	@Override
	public long getRelativeEndDateMs()
	{
		return relativeEndDateMs;
	}

	@Override
	public void setRelativeEndDateMs(long t)
	{
		if (relativeEndDateMs != t)
		{
			this.relativeEndDateMs = t;
			setModified(true);
		}
	}

	@Override
	public DURATIONCHOICES getDurationInterval()
	{
		return durationInterval;
	}



	@Override
	public void setDurationInterval(DURATIONCHOICES durationInterval)
	{
		if (this.durationInterval != durationInterval)
		{
			this.durationInterval = durationInterval;
			setModified(true);
		}
	}
	
	/**
	 * Indicates whether the filter by duration is on or off.
	 */
	public boolean isEnableDurationFiltering()
	{
		return enableDurationFiltering;
	}
	/**
	 * Sets whether the filter by duration is on or off.
	 */
	public void setEnableDurationFiltering(boolean enableDurationFiltering)
	{
		if (this.enableDurationFiltering != enableDurationFiltering)
		{
			this.enableDurationFiltering = enableDurationFiltering;
			setModified(true);
		}
	}
	
	/**
	 * Returns the duration amount.
	 */
	public int getDurationAmount()
	{
		return durationAmount;
	}
	/**
	 * Sets the duration amount.
	 */
	public void setDurationAmount(int durationAmount)
	{
		if (this.durationAmount != durationAmount)
		{
			this.durationAmount = durationAmount;
			setModified(true);
		}
	}
	/**
	 * Indicates if the beg date is relative to the current time otherwise it is absolute
	 */
	@Override
	public boolean isBegDateRelative()
	{
		return begDateRelative;
	}
	/*
	 * Sets whether the beg date is relative to the current time.
	 */
	@Override
	public void setIsBegDateRelative(boolean enableTimeFiltering)
	{
		if (this.begDateRelative != enableTimeFiltering)
		{
			this.begDateRelative = enableTimeFiltering;
			setModified(true);
		}
	}
	@Override
	public boolean isEndDateRelative()
	{
		return endDateRelative;
	}
	
	@Override
	public void setIsEndDateRelative(boolean enableTimeFiltering)
	{
		if ( (this.endDateRelative != enableTimeFiltering))
		{
			this.endDateRelative = enableTimeFiltering;
			setModified(true);
		}
	}
	/**
	 * Indicates whether the subimage constraint is on or off.
	 */
	@Override
	public boolean isSubImageConstraintActive()
	{
		return subImageConstraintActive;
	}
	/**
	 * Sets whether the subimage constraint is on or off.
	 */
	@Override
	public void setSubImageConstraintActive(boolean enableSubimageConstraint)
	{
		if (subImageConstraintActive != enableSubimageConstraint)
		{
			subImageConstraintActive = enableSubimageConstraint;
			setModified(true);
		}
	}

	@Override
	public LatLonBox getSubimageConstraintRect()
	{
		return this.subimageConstraintRect;
	}

	@Override
	public void setSubimageConstraintRect(LatLonBox subimageBinsRect)
	{
		// Just replace rect here this is a bit loose.  Comparing is a bit expensive.
		// Creating a local copy of the object would help to protect against changes of
		// an internal object held by something else.
		this.subimageConstraintRect = subimageBinsRect;
		setModified(true);
	}

	@Override
	public TargetExtents getSubImageConstraintSource()
	{
		return subImageConstraintSource;
	}

	@Override
	public void setSubImageConstraintSource(TargetExtents source)
	{
		if (subImageConstraintSource != source)
		{
			subImageConstraintSource = source;
			setModified(true);
		}
	}

	@Override
	public boolean isUseAlternateTimeZoneForRead() {
		return useAlternateTimeZoneForRead;
	}

	@Override
	public void setUseAlternateTimeZoneForRead(boolean useAlternate) {
		if (useAlternateTimeZoneForRead != useAlternate)
		{
			useAlternateTimeZoneForRead = useAlternate;
			setModified(true);
		}
	}

	@Override
	public TimeZone getAlternateTimezone() {
		return alternateTimezone;
	}

	/**
	 * Compares by reference, so an equal but distinct TimeZone still marks the settings modified.
	 */
	@Override
	public void setAlternateTimezone(TimeZone zone) {
		if (alternateTimezone != zone)
		{
			alternateTimezone = zone;
			setModified(true);
		}
		
	}

	@Override
	public TimeZoneSelectionType getTimeZoneSelectionType()
	{
		return timeZoneSelectionType;
	}

	@Override
	public void setTimeZoneSelectionType(
			TimeZoneSelectionType timeZoneSelectionType) 
	{
		if (this.timeZoneSelectionType != timeZoneSelectionType)
		{
			this.timeZoneSelectionType = timeZoneSelectionType;
			setModified(true);
		}
		
	}

	
	
	
	// Methods to control modified and stale state.
	
	protected void setModified(boolean modify)
	{
		modified = modify;
		// If modified then the state is stale.  Keeping this tacit staleness allows deriving classes to set
		// the state to save as not modified without affecting the value of stale.
		stale = stale || modified;
	}
	
	/**
	 * Indicates whether the properties have been modified.
	 */
	@Override
	public boolean isModified()
	{
		return modified;
	}
	
	/*
	 * Following pertain to whether since the last read more recent in memory changes have been asserted.
	 * For example.  When a read completes but before a save occurs the time dependent data should be consistent.
	 * A simple way to manage this would be to capture in memory to local variables and to read from etc.
	 */
	/**
	 * Marks the properties as stale.
	 */
	@Override
	public void setStale()
	{
		setStale(true);
	}
	
	/**
	 * The only way to clear the stale flag. It does not touch modified.
	 */
	public void setStale(boolean stal)
	{
		stale = stal;
	}
	
	@Override
	public boolean isStale()
	{
		return stale;
	}
	
	
}
