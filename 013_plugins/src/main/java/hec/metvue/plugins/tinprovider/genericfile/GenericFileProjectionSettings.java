/*
 * Holds the options for projecting a TIN into a generic-file target: where the target extents come
 * from, a custom corner box, the coordinate system name, cell-size rounding, the half-cell offset
 * and a TIN file pattern. The first constructor loads these values from a Preferences node.
 * saveSettings writes them back only when the modified flag is set, and the copy constructors mark
 * each copy modified so its first save writes everything. makeProjectionTIN turns the options into
 * a target grid through TinGridBuilder, getTinStorageObject expands the file pattern for a time
 * window, and getProjectionOptionsComponent hands this object to GenericFileProjectionPanel for
 * editing.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.util.TinGridBuilder;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.PatternUtils;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class GenericFileProjectionSettings implements ITINProviderProjectionSettings
{
   private final Preferences      preferences;
   private final String           providerProjectionSettingsName;
   /**
    * Defaults to the source TIN's extents; loadSettings replaces it with the stored enum name and
    * keeps this default when the stored name matches no constant.
    */
   private TargetExtents          extentsFrom           = TargetExtents.SourceTin;
   /**
    * All-NaN corners mean no custom box; saveSettings stores the corners only when all four are
    * finite and otherwise removes their keys, so a reload yields this NaN box again.
    */
   private BoundingBox              customCoord           = new BoundingBox(new XYPoint(Double.NaN, Double.NaN), new XYPoint(Double.NaN, Double.NaN));
   /**
    * Default pattern, kept when no pattern is stored; since it contains '%', formatTinFilePattern
    * expands it through PatternUtils.
    */
   private String                 tinFilePattern        = "%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin";
   /**
    * Name used to look up the coordinate system definition; it stays null until set or loaded, and
    * a null value removes the stored key on save.
    */
   private String                 wktName               = null;
   private boolean                useHalfCellOffset     = false;
   /**
    * When true, the target grid is built with the definition's cell size; when false no cell size
    * is passed and the half-cell offset is forced off.
    */
   private boolean                roundExtentsUsingCellSize = true;
   /**
    * Dirty flag: saveSettings writes nothing while it is false, and loadSettings clears it after
    * reading.
    */
   private boolean                modified              = false;

   /**
    * Preference keys, one per stored field; changing a key string leaves values saved under the
    * old key unread.
    */
   private static final String    EXTENTS_FROM_KEY      = "extentsfrom";

   private static final String    CUSTOM_COORD_X1_KEY   = "customcoordx1";
   private static final String    CUSTOM_COORD_Y1_KEY   = "customcoordy1";
   private static final String    CUSTOM_COORD_X2_KEY   = "customcoordx2";
   private static final String    CUSTOM_COORD_Y2_KEY   = "customcoordy2";
   /**
    * This key holds the half-cell boolean in its own preference entry, apart from the file pattern
    * string.
    */
   private static final String    TIN_FILE_PATTERN_ALT_KEY = "usehalfcelloffset";
   private static final String    WKT_NAME_KEY          = "wktname";
   private static final String    TIN_FILE_PATTERN_KEY  = "tinfilepattern";
   private static final String    ROUND_EXTENTS_KEY     = "roundextents";

   /**
    * Reads stored values from the given node; with a null node every field keeps its default and
    * modified stays false.
    */
   public GenericFileProjectionSettings(Preferences thePreferences, String theProviderProjectionSettingsName)
   {
      preferences = thePreferences;
      providerProjectionSettingsName = theProviderProjectionSettingsName;
      loadSettings();
   }

   /**
    * Copies the settings and keeps the source's Preferences node, so saving the copy writes to the
    * same node as the source.
    */
   public GenericFileProjectionSettings(GenericFileProjectionSettings theProviderProjectionSettings)
   {
      this(theProviderProjectionSettings.preferences, theProviderProjectionSettings);
   }

   public GenericFileProjectionSettings(Preferences thePreferences, GenericFileProjectionSettings theProviderProjectionSettings)
   {
      preferences = thePreferences;
      providerProjectionSettingsName = theProviderProjectionSettings.providerProjectionSettingsName;
      extentsFrom = theProviderProjectionSettings.extentsFrom;
      // Builds a new BoundingBox from the source's box instead of sharing the reference; a null
      // box stays null.
      customCoord = theProviderProjectionSettings.customCoord == null ? null
            : new BoundingBox(theProviderProjectionSettings.customCoord);
      tinFilePattern = theProviderProjectionSettings.tinFilePattern;
      wktName = theProviderProjectionSettings.wktName;
      useHalfCellOffset = theProviderProjectionSettings.useHalfCellOffset;
      roundExtentsUsingCellSize = theProviderProjectionSettings.roundExtentsUsingCellSize;
      // Marks the copy modified so its first saveSettings writes every field to its node, even
      // when nothing was changed.
      modified = true;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings#getProviderProjectionSettingsName()
    */
   @Override
   public String getProviderProjectionSettingsName()
   {
      return providerProjectionSettingsName;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings#createCopy(java.util.prefs.Preferences)
    */
   @Override
   public ITINProviderProjectionSettings createCopy(Preferences thePreferences)
   {
      return new GenericFileProjectionSettings(thePreferences, this);
   }

   /**
    * Reads each field using its current value as the default, so a missing key or an unparsable
    * boolean or double entry leaves that field as it was.
    */
   private final void loadSettings()
   {
      try
      {
         if (preferences != null)
         {
            wktName = preferences.get(WKT_NAME_KEY, null);
            // The half-cell boolean has its own key; getBoolean returns the current
            // useHalfCellOffset when nothing is stored.
            useHalfCellOffset = preferences.getBoolean(TIN_FILE_PATTERN_ALT_KEY, useHalfCellOffset);
            roundExtentsUsingCellSize = preferences.getBoolean(ROUND_EXTENTS_KEY, roundExtentsUsingCellSize);
            try
            {
               // valueOf throws on a stored name that matches no constant; the exception is logged
               // at FINEST and extentsFrom keeps its prior value.
               extentsFrom = TargetExtents.valueOf(preferences.get(EXTENTS_FROM_KEY, extentsFrom.toString()));
            }
            catch (Exception eExtentsFrom)
            {
               Logger.getLogger(getClass().getName()).log(Level.FINEST, eExtentsFrom.getMessage(), eExtentsFrom);
            }
            try
            {
               // Corners are set in place on the existing box, one coordinate at a time; a missing
               // key keeps that coordinate, for example NaN.
               customCoord.min().setX(preferences.getDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX()));
               customCoord.min().setY(preferences.getDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY()));
               customCoord.max().setX(preferences.getDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX()));
               customCoord.max().setY(preferences.getDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY()));
            }
            catch (Exception eAoi)
            {
               // A failure in any of the four reads resets the whole box to NaN corners rather
               // than keeping a partly updated box.
               customCoord = new BoundingBox(new XYPoint(Double.NaN, Double.NaN),
                     new XYPoint(Double.NaN, Double.NaN));
            }
            tinFilePattern = preferences.get(TIN_FILE_PATTERN_KEY, tinFilePattern);
            modified = false;
         }
      }
      catch (Exception e)
      {
         Logger.getLogger(getClass().getName()).log(Level.INFO, e.getMessage(), e);
         try
         {
            // An unexpected failure deletes the whole node, dropping every stored setting; the
            // fields keep whatever was read before the failure.
            preferences.removeNode();
         }
         catch (BackingStoreException e1)
         {
            Logger.getLogger(getClass().getName()).log(Level.INFO, e1.getMessage(), e1);
         }
      }
   }

   /**
    * Writes only when modified. The half-cell boolean and the pattern are written under separate
    * keys.
    */
   public void saveSettings() throws Exception
   {
      try
      {
         // Both early returns write nothing and leave modified as it was.
         if (!modified)
            return;
         if (preferences == null)
            return;

         // A null name removes the key, so a later load gets null back instead of an old name.
         if (wktName != null)
            preferences.put(WKT_NAME_KEY, wktName);
         else
            preferences.remove(WKT_NAME_KEY);
         preferences.putBoolean(TIN_FILE_PATTERN_ALT_KEY, useHalfCellOffset);
         preferences.putBoolean(ROUND_EXTENTS_KEY, roundExtentsUsingCellSize);
         if (extentsFrom != null)
            preferences.put(EXTENTS_FROM_KEY, extentsFrom.toString());
         else
            preferences.remove(EXTENTS_FROM_KEY);
         // All four coordinates must be finite to be stored; for example, a box whose min X alone
         // is NaN removes all four keys, so a box is never stored partly.
         if (customCoord != null && !Double.isNaN(customCoord.min().getX())
               && !Double.isInfinite(customCoord.min().getX()) && !Double.isNaN(customCoord.min().getY())
               && !Double.isInfinite(customCoord.min().getY()) && !Double.isNaN(customCoord.max().getX())
               && !Double.isInfinite(customCoord.max().getX()) && !Double.isNaN(customCoord.max().getY())
               && !Double.isInfinite(customCoord.max().getY()))
         {
            preferences.putDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX());
            preferences.putDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY());
            preferences.putDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX());
            preferences.putDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY());
         }
         else
         {
            preferences.remove(CUSTOM_COORD_X1_KEY);
            preferences.remove(CUSTOM_COORD_Y1_KEY);
            preferences.remove(CUSTOM_COORD_X2_KEY);
            preferences.remove(CUSTOM_COORD_Y2_KEY);
         }
         // Preferences.put throws NullPointerException on a null pattern; that exception is
         // rethrown below after the keys above were already written, and modified stays true.
         preferences.put(TIN_FILE_PATTERN_KEY, tinFilePattern);
         modified = false;
      }
      catch (Exception e)
      {
         // wrapException returns its argument, so callers receive the original exception object.
         throw wrapException(e);
      }
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings#getTinStorageObject(java.lang.Object, java.util.Date, java.util.Date, int, java.util.TimeZone)
    */
   @Override
   public Object getTinStorageObject(Object theProjectionSource, Date theStarting, Date theEnding, int theInterval, TimeZone theTimeZone)
   {
      // The expanded pattern string is the storage object handed back to the caller.
      return formatTinFilePattern(getTinFilePattern(), theStarting, theEnding, theInterval, theTimeZone);
   }

   private String formatTinFilePattern(String theTinFilePattern, Date theStart, Date theEnd, int theInterval, TimeZone theTimeZone)
   {
      // Missing start takes the end, or the current time when both are null; missing end takes the
      // start. For example, start null and end E gives start E and end E.
      Date start = theStart == null ? (theEnd == null ? new Date() : theEnd) : theStart;
      Date end = theEnd == null ? start : theEnd;

      // A pattern with no '%' is returned literally without calling PatternUtils; a null pattern
      // throws NullPointerException here.
      if (theTinFilePattern.indexOf((int)'%') >= 0)
         return PatternUtils.getStringFromPattern(theTinFilePattern, start, end, theInterval, theTimeZone, false);
      else
         return theTinFilePattern;
   }

   /**
    * Builds the target grid over the chosen extents in the coordinate system named by wktName,
    * then copies data type and Z units from the input TIN. Returns null if the build is cancelled.
    */
   @Override
   public ITINGrid makeProjectionTIN(ITINGrid tin, boolean isRegularGrid, ITINGrid theSourceExtentsTinGrid, AtomicBoolean cancelBuild) throws Exception
   {
      // wktName must name a known definition before this runs; the lookup result is dereferenced
      // without a null check.
      ICoordinateSystemDefinition cd = WorkstationManager.getWorkstationManager().getCoordinateSystemManager().getCoordinateSystemDefinitions().get(wktName);
      ICoordinateConversion cc = GeotoolsCoordinateConverter.getCoordinateConverter(cd.getWkt());
      // A NaN default spacing falls back to 1.0; for example, a spacing of 2000 gives a 2000 by
      // 2000 cell size.
      double cellSize = Double.isNaN(cd.getDefaultGridSpacing()) ? 1.0 : cd.getDefaultGridSpacing();
      XYPoint sourceExtentCellSize = roundExtentsUsingCellSize ? new XYPoint(cellSize, cellSize) : null;
      // The half-cell offset applies only with rounding on; when roundExtentsUsingCellSize is
      // false the cell size is null and this is false whatever useHalfCellOffset holds.
      boolean useHalfCellSizeOffset = sourceExtentCellSize != null && useHalfCellOffset;

      // Extents from the source TIN are taken from that TIN, as the projection panel takes them;
      // the other choices use the corners the panel saved.
      BoundingBox corners = (extentsFrom == TargetExtents.SourceTin && theSourceExtentsTinGrid != null)
            ? theSourceExtentsTinGrid.getHullExtentLL().getMinMaxBoxInGivenCoordSystem(cc) : customCoord;
      // When SourceTin is chosen but no source grid is given, customCoord is used as well; both
      // corners, in target coordinates, are turned into lat/lon through cc to form the LatLonBox.
      ILatLonPoint p1 = corners.min().getLatLon(cc);
      ILatLonPoint p2 = corners.max().getLatLon(cc);
      LatLonBox llBounds = new LatLonBox(p1, p2);

      ITRNGrid targetTin = TinGridBuilder.createTRNGrid(cc, llBounds, true, sourceExtentCellSize, useHalfCellSizeOffset, isRegularGrid, cancelBuild);
      // The flag is checked after the build returns, so a cancelled build discards whatever
      // createTRNGrid produced and the method returns null.
      if (cancelBuild != null && cancelBuild.get())
      {
         targetTin = null;
      }
      else
      {
         // The metadata is cast to ITRNMetaData to reach its setters, then tagged with a fixed
         // origin string and GenericFileTinProvider as the provider class.
         ITRNMetaData md = (ITRNMetaData)targetTin.getTINMetaData();
         md.setDataOrigin("GENFILPR");
         md.setDataType(tin.getTINMetaData().getDataType());
         md.setDataTypeCode(tin.getTINMetaData().getDataTypeCode());
         md.setTINProviderClass(GenericFileTinProvider.class);
         md.setZUnits(tin.getTINMetaData().getZUnits());
         md.setZUnits(tin.getTINMetaData().getZUnitsOriginal());
         targetTin.setGridZUnits(tin.getGridZUnits());
      }
      return targetTin;
   }

   @Override
   public Component getProjectionOptionsComponent(Object theProjectionSource, ITINGrid sourceTin, ITINProviderManager theTinProviderManager, LatLonBox theSourceCoords, List<ILatLonPoint> theSourceLatLonPoints)
   {
      // The panel edits this object and also receives the number of result data objects from the
      // manager's active read providers.
      return new GenericFileProjectionPanel(sourceTin, theTinProviderManager.getResultantDataObjectsForActiveReadProviders().size(), this, theSourceCoords, theSourceLatLonPoints);
   }

   @Override
   public Component providerObjectChanged(Component theProjectionOptionsComponent, Object theProjectionSource) {
		// Returns the same component, so a change of source object does not rebuild the panel.
		return theProjectionOptionsComponent;
   }

   public void setTinFilePattern(String theTinFilePattern)
   {
      // Any pattern, even an unchanged one, marks the settings modified.
      tinFilePattern = theTinFilePattern;
      modified = true;
   }

   public String getTinFilePattern()
   {
      return tinFilePattern;
   }

   /**
    * @return the extentsFrom
    */
   public TargetExtents getExtentsFrom() {
      return extentsFrom;
   }

   /**
    * @param theExtentsFrom the extentsFrom to set
    */
   public void setExtentsFrom(TargetExtents theExtentsFrom) {
      // Only an actual change sets modified, so selecting the current choice again does not force
      // a save.
      if (extentsFrom != theExtentsFrom)
      {
         extentsFrom = theExtentsFrom;
         modified = true;
      }
   }

   /**
    * @return the customCoord
    */
   public BoundingBox getCustomCoord() {
      return customCoord;
   }

   /**
    * @param theCustomCoord the customCoord to set
    */
   public void setCustomCoord(BoundingBox theCustomCoord) {
      // Stores the caller's box by reference, so later changes the caller makes to it are seen
      // here and saved on the next write while modified is set.
      customCoord = theCustomCoord;
      modified = true;
   }

   public void setWktName(String theWktName)
   {
      wktName = theWktName;
   }

   public String getWktName()
   {
      return wktName;
   }

   /**
    * Returns the WKT text of the definition named by wktName, or null if any step of the lookup
    * throws.
    */
   public String getWkt()
   {
      try
      {
         ICoordinateSystemDefinition cd = WorkstationManager.getWorkstationManager().getCoordinateSystemManager().getCoordinateSystemDefinitions().get(wktName);
         return cd.getWkt();
      }
      catch (Exception e)
      {
         return null;
      }
   }

   public boolean isUseHalfCellOffset()
   {
      return useHalfCellOffset;
   }

   public void setUseHalfCellOffset(boolean theUseHalfCellOffset)
   {
      useHalfCellOffset = theUseHalfCellOffset;
   }

   public boolean isRoundExtentsUsingCellSize()
   {
      return roundExtentsUsingCellSize;
   }

   public void setRoundExtentsUsingCellSize(boolean theRoundExtentsUsingCellSize)
   {
      roundExtentsUsingCellSize = theRoundExtentsUsingCellSize;
   }

   /* (non-Javadoc)
    * @see hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings#canSupport(hec.metvue.util.conversion.ICoordinateConversion)
    */
   @Override
   public boolean canSupport(ICoordinateConversion theTargetCoordinateConversion) {
      // Accepts every target coordinate conversion.
      return true;
   }

   private static Exception wrapException(Exception e)
   {
      // Returns its argument unchanged.
      return e;
   }
}
