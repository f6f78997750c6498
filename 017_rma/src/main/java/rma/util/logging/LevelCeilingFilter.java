package rma.util.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * Lets through only records at or below a ceiling level, e.g. to send INFO and lower to one
 * handler and keep WARNING for another.
 */
public class LevelCeilingFilter extends DecoratingLogFilter
{
   /**
    * Holds the int value, so comparisons also work for custom levels; defaults to INFO (800).
    */
   private int level = Level.INFO.intValue();

   public LevelCeilingFilter()
   {
      initLevel();
   }

   private void initLevel()
   {
      String classname = getClass().getName();
      setLevel(getLevelProperty(classname + ".level", Level.INFO));
   }

   /**
    * Set the maximum level you wish to allow to be published.
    *
    * @param level the maximum level allowed to be published
    */
   public void setLevel(Level level)
   {
      // A null level is ignored and the previous ceiling kept.
      if (level != null)
      {
         this.level = level.intValue();
      }
   }

   /**
    * Check if a LogRecord should be published.
    * <p/>
    * A LogRecord is not loggable if it's level is higher
    * then the appenders level.
    *
    * @param record a candidate record for publishing
    * @return true if the record can be published otherwise false.
    */
   @Override
   public boolean isLoggable(final LogRecord record)
   {
      boolean fresult = false;
      if (record != null)
      {
         Level recordLevel = record.getLevel();
         // Records with a null level are rejected; with the INFO ceiling, FINE (500) passes and
         // WARNING (900) does not.
         if (recordLevel != null && recordLevel.intValue() <= level)
         {
            // The decorated filter is consulted only after the ceiling check passes.
            fresult = super.isLoggable(record);
         }
      }
      return fresult;
   }


   /**
    * Parse the level named by a LogManager property.
    */
   protected Level getLevelProperty(String name, Level defaultValue)
   {
      String levelName = LogManager.getLogManager().getProperty(name);
      Level level = defaultValue;
      try
      {
         if (levelName != null)
         {
            // Accepts level names or integer strings; an unknown name keeps the default.
            level = Level.parse(levelName.trim());
         }
      }
      catch (Exception t)
      {
         //Fall back to the default level if the value cannot be parsed.
      }
      return level;
   }

}
