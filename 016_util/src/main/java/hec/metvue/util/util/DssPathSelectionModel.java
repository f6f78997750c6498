package hec.metvue.util.util;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table of DSS paths. Columns are either six path parts or one whole path, then
 * optionally the time zone, then the file name.
 */
public class DssPathSelectionModel extends AbstractTableModel
{
   protected final List<DssDataObject> _dssObjects;
   protected final boolean _showFilename;
   protected final boolean _splitPath;
   protected final boolean _showTimeZone;
   protected TimeZone _tzForDisplay;

   protected HashSet<String> _dssObjectsMap = new HashSet<>();

   private int _timezoneColumn = -1;
   private int _filenameColumn = -1;

   public DssPathSelectionModel(List<DssDataObject> dssObjectList, boolean splitPath, boolean showFilename, boolean showTimeZone, TimeZone tzForDisplay)
   {
       _dssObjects = dssObjectList;
       this._showFilename = showFilename;
       this._splitPath = splitPath;
       this._showTimeZone = showTimeZone;
       this._tzForDisplay = tzForDisplay;
   }

   public void changeDisplayTimeZone(TimeZone tzForDisplay)
   {
       this._tzForDisplay = tzForDisplay;
       this.fireTableDataChanged();
   }

   @Override
   public int getRowCount()
   {
       return _dssObjects.size();
   }

   @Override
   public int getColumnCount()
   {
       // The eight columns are six path parts, time zone and file name. Unsplit, the six part
       // columns become one: 8 - 5.
       int col = 8;
       if (!_showTimeZone)
       {
           col--;
       }
       if (!_showFilename)
       {
           col--;
       }
       if (!_splitPath)
       {
           col -= 5;
       }

       // These columns are set here, so getValueAt depends on getColumnCount having been called
       // first.
       if (_showTimeZone)
       {
           if (_showFilename)
           {
               this._timezoneColumn = col - 2;
           }
           else
           {
               this._timezoneColumn = col - 1;
           }
       }

       if (_showFilename)
       {
           this._filenameColumn = col - 1;
       }

       return col;
   }

   @Override
   public Class<?> getColumnClass(int columnIndex)
   {
       return String.class;

   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
       DssDataObject dssDO = _dssObjects.get(rowIndex);
       String fileNameToDisplay;
       if (_tzForDisplay != null)
       {
           fileNameToDisplay = dssDO.createDssPathForTimeZone(_tzForDisplay, false, true);
       }
       else
       {
           fileNameToDisplay = dssDO.getDssPath();
       }

       // After the leading slash is dropped, column 0 is the A part. A missing part gives null
       // through the caught exception.
       if (_splitPath && columnIndex >= 0 && columnIndex <= 5)
       {
           try
           {
               // leading '/' will generate a blank result
               return fileNameToDisplay.substring(1).split("\\/")[columnIndex];
           }
           catch (Exception e)
           {
               return null;
           }
       }
       else if (!_splitPath && columnIndex == 0)
       {
           return fileNameToDisplay;
       }
       else if (columnIndex == _timezoneColumn)
       {
           if (dssDO.getTimezoneForPath() == null)
           {
               return "";
           }

           return dssDO.getTimezoneForPath().getDisplayName();
       }
       else if (columnIndex == _filenameColumn)
       {
           return dssDO.getDssFileName();
       }

       return null;

   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
       return false;
   }

   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {

   }

   /**
    * Returns data for this model. The rows are DSS data objects; callers that keep path
    * definitions in the table read them as such.
    * 
    * @return data for model.
    */
   @SuppressWarnings("unchecked")
   public <T extends DssDataObject> List<T> getData()
   {
       return (List<T>) _dssObjects;
   }

   /**
    * Replaces current table data with new data.
    * 
    * @param newData the data objects to show
    */
   public void setData(List<DssDataObject> newData)
   {
       // This also empties the list passed to the constructor, because the model shares that list.
       _dssObjects.clear();
       addData(newData);
       fireTableDataChanged();
   }

   /**
    * Adds data without removing existing data.
    * 
    * @param newData the data objects to add
    */
   public void addData(List<DssDataObject> newData)
   {
       // Rebuilds the index if the list was changed from outside. Duplicates are found by
       // lower-case toString.
       boolean objectsWereAdded = rebuildObjectIndex();

       for (DssDataObject dssObj : newData)
       {
           String lcDssPath = dssObj.toString().toLowerCase();
           if (!_dssObjectsMap.contains(lcDssPath))
           {
               _dssObjects.add(dssObj);
               _dssObjectsMap.add(lcDssPath);
               objectsWereAdded = true;
           }
       }
       if (objectsWereAdded)
       {
           // Sorts by the natural ordering of DssDataObject, which must therefore be Comparable.
           _dssObjects.sort(null);
           this.fireTableDataChanged();
       }
   }

   private boolean rebuildObjectIndex()
   {
       boolean objectsWereAdded = false;
       // A size mismatch is the only sign of outside edits, so a swap of equal counts is not
       // detected.
       if (_dssObjectsMap.size() != _dssObjects.size())
       {
           _dssObjectsMap.clear();
           objectsWereAdded = true;

           for (int i = 0; i < _dssObjects.size(); i++)
           {
               DssDataObject o = _dssObjects.get(i);
               String objStr = o.toString().toLowerCase();
               if (_dssObjectsMap.contains(objStr))
               {
                   _dssObjects.remove(i);
                   i--; // decrement loop counter since we've removed an item from the array
               }
               else
               {
                   _dssObjectsMap.add(objStr);
               }
           }
       }
       return objectsWereAdded;
   }

   /**
    * Returns true if data object has already been added to the table.
    * 
    * @param dataObj the data object to look for
    * @return true if the object is in the table
    */
   public boolean isObjectInTable(DssDataObject dataObj)
   {
       rebuildObjectIndex();

       return _dssObjectsMap.contains(dataObj.toString().toLowerCase());
   }

   public void removeRows(int[] indices)
   {
       TreeSet<Integer> indexSet = new TreeSet<>();
       for (int i : indices)
       {
           indexSet.add(i);
       }

       // Note: the set is ascending and needs to be descending. Using NavigableSet to accomplish that
       NavigableSet<Integer> descSet = indexSet.descendingSet();

       // Removing from the highest index down keeps the lower indices valid. The TreeSet also
       // drops duplicate indices.
       for (Integer i : descSet)
       {
           DssDataObject removed = _dssObjects.remove(i.intValue());
           _dssObjectsMap.remove(removed.toString().toLowerCase());
       }

       for (Integer i : descSet)
       {
           fireTableRowsDeleted(i, i);
       }
   }

   /**
    * A DSS pathname seen as a series: two definitions are equal when their A, B, C and F parts
    * match (ignoring case) and their D to E spans are the same number of minutes, whatever the
    * dates.
    */
   public static class PathnameDataDefinition extends DssDataObject
   {
       private static final String ZONE_OPEN = " (";

       private final int _nominalTimeStepInMinutes;

       /**
        * @param path a pathname, optionally followed by its time zone in parentheses as the
        * tables show it, e.g. "/A/B/C/01JAN2000:0000/01JAN2000:0100/F/ (EDT)"
        * @param zones zone ids that TimeZone does not know, mapped to ones it does
        */
       public PathnameDataDefinition(String path, Map<String, String> zones)
       {
           this("", pathOf(path), resolveZone(zoneOf(path), zones));
       }

       PathnameDataDefinition(String fileName, String path, TimeZone timeZone)
       {
           super(fileName, path, timeZone);
           _nominalTimeStepInMinutes = stepOf(this);
       }

       /**
        * A copy with the parts normalised: the D and E parts are kept (rewritten in displayZone
        * when one is given) or emptied, the parts upper-cased when asked, the time zone kept or
        * replaced by pathZone (the default DSS zone when null), and the DSS file name kept or
        * replaced by fileName (empty when null). The time step is that of this definition.
        */
       public PathnameDataDefinition processPathName(boolean keepDates, boolean upperCase, TimeZone pathZone,
               TimeZone displayZone, boolean keepFileName, boolean keepTimeZone, String fileName)
       {
           String[] parts = splitPath(getDssPath());
           if (keepDates && displayZone != null)
           {
               for (int i = 3; i <= 4; i++)
               {
                   Date d = parseDssCatalogImageDate(parts[i], getTimezoneForPath());
                   if (d != null)
                       parts[i] = formatDssCatalogImageDate(d, displayZone, i == 4);
               }
           }
           else if (!keepDates)
           {
               parts[3] = "";
               parts[4] = "";
           }
           if (upperCase)
           {
               for (int i = 0; i < parts.length; i++)
                   parts[i] = parts[i].toUpperCase(Locale.US);
           }
           TimeZone zone = keepTimeZone ? getTimezoneForPath() : (pathZone == null ? DefaultDSSImageTimezone : pathZone);
           String file = keepFileName ? getDssFileName() : (fileName == null ? "" : fileName);
           return new PathnameDataDefinition(file, makePath(parts), zone, _nominalTimeStepInMinutes);
       }

       private PathnameDataDefinition(String fileName, String path, TimeZone timeZone, int step)
       {
           super(fileName, path, timeZone);
           _nominalTimeStepInMinutes = step;
       }

       /** Minutes from the D part time to the E part time; 0 when either is missing. */
       public int getNominalTimeStepInMinutes()
       {
           return _nominalTimeStepInMinutes;
       }

       public String getAPart()
       {
           return splitPath(getDssPath())[0];
       }

       public String getFPart()
       {
           return splitPath(getDssPath())[5];
       }

       @Override
       public boolean equals(Object obj)
       {
           if (!(obj instanceof DssDataObject))
               return false;
           DssDataObject o = (DssDataObject) obj;
           String[] a = splitPath(getDssPath());
           String[] b = splitPath(o.getDssPath());
           for (int i : new int[] {0, 1, 2, 5})
           {
               if (!a[i].equalsIgnoreCase(b[i]))
                   return false;
           }
           int otherStep = o instanceof PathnameDataDefinition ? ((PathnameDataDefinition) o)._nominalTimeStepInMinutes
                   : stepOf(o);
           return _nominalTimeStepInMinutes == otherStep;
       }

       @Override
       public int hashCode()
       {
           String[] a = splitPath(getDssPath());
           return (a[0] + "/" + a[1] + "/" + a[2] + "/" + a[5]).toUpperCase(Locale.US).hashCode() * 31
                   + _nominalTimeStepInMinutes;
       }

       static TimeZone resolveZone(String id, Map<String, String> zones)
       {
           if (id == null || id.isEmpty())
               return DefaultDSSImageTimezone;
           if (zones != null && zones.containsKey(id))
               id = zones.get(id);
           return TimeZone.getTimeZone(id);
       }

       private static int stepOf(DssDataObject o)
       {
           String[] parts = splitPath(o.getDssPath());
           Date d = parseDssCatalogImageDate(parts[3], o.getTimezoneForPath());
           Date e = parseDssCatalogImageDate(parts[4], o.getTimezoneForPath());
           if (d == null || e == null)
               return 0;
           return (int) ((e.getTime() - d.getTime()) / 60000L);
       }

       private static String pathOf(String text)
       {
           int i = text.lastIndexOf(ZONE_OPEN);
           return (i > 0 && text.endsWith(")") ? text.substring(0, i) : text).trim();
       }

       private static String zoneOf(String text)
       {
           int i = text.lastIndexOf(ZONE_OPEN);
           return i > 0 && text.endsWith(")") ? text.substring(i + ZONE_OPEN.length(), text.length() - 1).trim() : null;
       }
   }
}
