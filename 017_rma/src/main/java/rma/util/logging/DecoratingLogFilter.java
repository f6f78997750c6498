package rma.util.logging;

import java.util.logging.Filter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * Base for filters that can be chained: a record passes only if the subclass check and the
 * optional filter named by "<runtime class name>.filter" both accept it.
 */
public abstract class DecoratingLogFilter implements Filter
{
   private Filter filter = null;

   public DecoratingLogFilter()
   {
      initFilter();
   }

   /**
    * Check if an additional class is set to filter this one.
    */
   private void initFilter()
   {
      // Uses the runtime class, so each subclass reads its own property key rather than this base
      // class's.
      String classname = getClass().getName();
      setFilter(getFilterProperty(classname + ".filter", null));
   }
   /**
    * Set an additional filter as a way to
    * decorate the loggers which are also filters.
    *
    * @param filter the filter applied in isLoggable call.
    */
   public void setFilter(final Filter filter)
   {
      this.filter = filter;
   }

   /**
    * Instantiate the filter class named by a LogManager property, loaded with the system classloader.
    */
   protected Filter getFilterProperty(String name, Filter defaultValue)
   {
      String val = LogManager.getLogManager().getProperty(name);
      Filter f = defaultValue;
      try
      {
         if (val != null)
         {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            // Any load or instantiation failure, including a class that is not a Filter, leaves
            // the default in place.
            f = (Filter) cl.loadClass(val).newInstance();
         }
      }
      catch (Exception t)
      {
         //Fall back to the default filter if the class cannot be loaded or created.
      }
      return f;
   }

   /**
    * Check if a LogRecord should be published.
    * <p/>
    * A LogRecord is loggable unless the additional filter rejects it.
    *
    * @param record a candidate record for publishing
    * @return true if the record can be published otherwise false.
    */
   @Override
   public boolean isLoggable(final LogRecord record)
   {
      // With no additional filter configured, every record that reaches here is accepted.
      boolean fresult = true;
      if (filter != null)
      {
         fresult = filter.isLoggable(record);
      }
      return fresult;
   }
}
