/*
 * Holds the output options for writing TINs as generic files: whether to save an aggregate TIN and
 * whether to save discrete TINs, each with its own file pattern. The first constructor loads the
 * values from a Preferences node, and saveSettings writes them back only when the modified flag is
 * set; copies start modified. The two storage-object methods expand the matching pattern for a
 * time window through one shared formatter, and getWriteOptionsComponent hands this object to
 * GenericFileSavePanel for editing.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.PatternUtils;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class GenericFileWriteSettings implements ITINProviderWriteSettings
{
   private final Preferences      preferences;
   private final String           providerWriteSettingsName;
   /**
    * Both save flags default to true, and both patterns default to the same string.
    */
   private boolean                saveAggregateTin    = true;
   private String                 aggregateTinFilePattern = DEFAULTAGGREGATETINFILEPATTERN;
   private boolean                saveDiscreteTins    = true;
   private String                 discreteTinFilePattern  = DEFAULTDISCRETETINFILEPATTERN;
   /**
    * Dirty flag set by every setter and by the copy constructors; saveSettings writes nothing
    * while it is false.
    */
   private boolean                modified            = false;

   /**
    * Preference keys, one per stored field; changing a key string leaves values saved under the
    * old key unread.
    */
   private static final String    SAVE_AGGREGATE_KEY           = "saveaggregatetin";
   private static final String    AGGREGATE_TIN_FILE_PATTERN_KEY     = "aggregatetinfilepattern";
   private static final String    SAVE_DISCRETE_KEY            = "savediscretetins";
   private static final String    DISCRETE_TIN_FILE_PATTERN_KEY      = "discretetinfilepattern";
   /**
    * Public defaults for the two patterns; both hold the same string, so aggregate and discrete
    * names come from one pattern until either is changed.
    */
   public static final String DEFAULTAGGREGATETINFILEPATTERN = "%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin";
   public static final String DEFAULTDISCRETETINFILEPATTERN = "%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin";


   public GenericFileWriteSettings(Preferences thePreferences, String theProviderWriteSettingsName)
   {
      preferences = thePreferences;
      providerWriteSettingsName = theProviderWriteSettingsName;
      // With a null node every field keeps its default and modified stays false.
      loadSettings();
   }

   public GenericFileWriteSettings(GenericFileWriteSettings theProviderWriteSettings)
   {
      // Keeps the source's node, so saving the copy overwrites the source's stored values.
      this(theProviderWriteSettings.preferences, theProviderWriteSettings);
   }

   public GenericFileWriteSettings(Preferences thePreferences, GenericFileWriteSettings theProviderWriteSettings)
   {
      preferences = thePreferences;
      providerWriteSettingsName = theProviderWriteSettings.providerWriteSettingsName;
      saveAggregateTin = theProviderWriteSettings.saveAggregateTin;
      aggregateTinFilePattern = theProviderWriteSettings.aggregateTinFilePattern;
      saveDiscreteTins = theProviderWriteSettings.saveDiscreteTins;
      discreteTinFilePattern = theProviderWriteSettings.discreteTinFilePattern;
      // Starts modified so the first save writes all four values to the node.
      modified = true;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#getProviderWriteSettingsName()
    */
   @Override
   public String getProviderWriteSettingsName()
   {
      return providerWriteSettingsName;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#createCopy(java.util.prefs.Preferences)
    */
   @Override
   public ITINProviderWriteSettings createCopy(Preferences thePreferences)
   {
      return new GenericFileWriteSettings(thePreferences, this);
   }

   private final void loadSettings()
   {
      try
      {
         if (preferences != null)
         {
            // Each read uses the current value as its default, so a missing key, or a boolean
            // entry other than true or false, keeps the default.
            saveAggregateTin = preferences.getBoolean(SAVE_AGGREGATE_KEY, saveAggregateTin);
            aggregateTinFilePattern = preferences.get(AGGREGATE_TIN_FILE_PATTERN_KEY, aggregateTinFilePattern);
            saveDiscreteTins = preferences.getBoolean(SAVE_DISCRETE_KEY, saveDiscreteTins);
            discreteTinFilePattern = preferences.get(DISCRETE_TIN_FILE_PATTERN_KEY, discreteTinFilePattern);
            modified = false;
         }
      }
      catch (Exception e)
      {
         Logger.getLogger(getClass().getName()).log(Level.INFO, e.getMessage(), e);
         try
         {
            // An unexpected failure deletes the whole node; fields keep what was read before the
            // failure.
            preferences.removeNode();
         }
         catch (BackingStoreException e1)
         {
            Logger.getLogger(getClass().getName()).log(Level.INFO, e1.getMessage(), e1);
         }
      }
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#saveSettings()
    */
   @Override
   public void saveSettings() throws Exception
   {
      try
      {
         // Both early returns write nothing and leave modified as it was.
         if (!modified)
            return;
         if (preferences == null)
            return;

         preferences.putBoolean(SAVE_AGGREGATE_KEY, saveAggregateTin);
         // A null pattern makes put throw NullPointerException, rethrown below after the aggregate
         // flag was already written, with modified still true.
         preferences.put(AGGREGATE_TIN_FILE_PATTERN_KEY, aggregateTinFilePattern);
         preferences.putBoolean(SAVE_DISCRETE_KEY, saveDiscreteTins);
         preferences.put(DISCRETE_TIN_FILE_PATTERN_KEY, discreteTinFilePattern);
         modified = false;
      }
      catch (Exception e)
      {
         // wrapException returns its argument, so the original exception reaches the caller.
         throw wrapException(e);
      }
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#getAggregateTinStorageObject(java.lang.Object, java.util.Date, java.util.Date, int, java.util.TimeZone)
    */
   @Override
   public Object getAggregateTinStorageObject(Object theProjectionSource, Date theStarting, Date theEnding, int theInterval, TimeZone theTimeZone)
   {
      // Expands the aggregate pattern for the given window; the resulting string is the storage
      // object.
      return formatTinFilePattern(getAggregateTINFilePattern(), theStarting, theEnding, theInterval, theTimeZone);
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#getDiscreteTinStorageObject(java.lang.Object, java.util.Date, java.util.Date, int, java.util.TimeZone)
    */
   @Override
   public Object getDiscreteTinStorageObject(Object theProjectionSource, Date theStarting, Date theEnding, int theInterval, TimeZone theTimeZone)
   {
      // Expands the discrete pattern for the given window; the resulting string is the storage
      // object.
      return formatTinFilePattern(getDiscreteTINFilePattern(), theStarting, theEnding, theInterval, theTimeZone);
   }

   private String formatTinFilePattern(String theTinFilePattern, Date theStart, Date theEnd, int theInterval, TimeZone theTimeZone)
   {
      // Missing start takes the end, or the current time when both are null; missing end takes the
      // start, so PatternUtils always receives two dates.
      Date start = theStart == null ? (theEnd == null ? new Date() : theEnd) : theStart;
      Date end = theEnd == null ? start : theEnd;

      // A pattern with no '%' is returned literally; a null pattern throws NullPointerException
      // here.
      if (theTinFilePattern.indexOf((int)'%') >= 0)
         return PatternUtils.getStringFromPattern(theTinFilePattern, start, end, theInterval, theTimeZone, false);
      else
         return theTinFilePattern;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderWriteSettings#getWriteOptionsComponent(java.lang.Object, hec.metvue.util.interfaces.tin.ITINGrid, hec.metvue.util.interfaces.tin.ITINProviderManager, double[], hec.metvue.util.conversion.ICoordinateConversion, hec.metvue.util.interfaces.tin.ITINGrid.GridType, boolean, boolean)
    */
   @Override
   public Component getWriteOptionsComponent(Object theProjectionSource, ITINGrid theBaseTin, ITINProviderManager theTinProviderManager, double[] theGridSpacings, ICoordinateConversion theTargetCoordinateConversion, ITINGrid.GridType theDefaultGridType, boolean hasDiscreteTinsCapy, boolean hasAggregateTinCapy)
   {
      // The panel edits this object and also receives the count of result data objects from active
      // read providers, the grid spacings, the target conversion and both capability flags.
      return new GenericFileSavePanel(theBaseTin, theTinProviderManager.getResultantDataObjectsForActiveReadProviders().size(), theTinProviderManager, theGridSpacings, theTargetCoordinateConversion, theDefaultGridType, this, hasDiscreteTinsCapy, hasAggregateTinCapy);
   }

   @Override
   public Component providerObjectChanged(Component theWriteOptionsComponent, Object theProjectionSource) {
		// Returns the same component, so a change of source object does not rebuild the panel.
		return theWriteOptionsComponent;
	}

   public boolean isSaveAggregateTIN()
   {
      return saveAggregateTin;
   }

   public void setSaveAggregateTIN(boolean theSaveAggregateTIN)
   {
      // Each setter marks modified even when the value is unchanged, so the next save writes all
      // four keys.
      saveAggregateTin = theSaveAggregateTIN;
      modified = true;
   }

   public void setAggregateTINFilePattern(String theTinFilePattern)
   {
      aggregateTinFilePattern = theTinFilePattern;
      modified = true;
   }

   public String getAggregateTINFilePattern()
   {
      return aggregateTinFilePattern;
   }

   public boolean isSaveDiscreteTINs()
   {
      return saveDiscreteTins;
   }

   public void setSaveDiscreteTINs(boolean theSaveDiscreteTINs)
   {
      saveDiscreteTins = theSaveDiscreteTINs;
      modified = true;
   }

   public void setDiscreteTINFilePattern(String theTinFilePattern)
   {
      discreteTinFilePattern = theTinFilePattern;
      modified = true;
   }

   public String getDiscreteTINFilePattern()
   {
      return discreteTinFilePattern;
   }

   private static Exception wrapException(Exception e)
   {
      return e;
   }
}
