/*
 * Logs forever so that level changes made from outside, as LogLevelSetterDemo does, show up in the
 * output. Each pass logs FINEST through SEVERE, a parameterized message, a resource-bundle message
 * and a caught exception, pausing 250 ms between steps. Both loggers share one name, and
 * Logger.getLogger returns one instance per name, so a single level change affects all of them.
 */
package rma.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingLevelDemo {
   private final static Logger logger = Logger.getLogger(LoggingLevelDemo.class.getName());
   private final static Logger namedLogger = Logger.getLogger(LoggingLevelDemo.class.getName(), "rma.util.logging.logging");
   
   public static void main(String[] args) throws InterruptedException {
      // The loop has no exit, so the process runs until it is killed.
      while (true) {
         logMessage(Level.FINEST);
         Thread.sleep(250L);
         logMessage(Level.FINER);
         Thread.sleep(250L);
         logMessage(Level.FINE);
         Thread.sleep(250L);
         logWithParameters(Level.FINE);
         Thread.sleep(250L);
         logToNamedLogger(Level.FINE);
         Thread.sleep(250L);
         logMessage(Level.INFO);
         Thread.sleep(250L);
         logMessage(Level.WARNING);
         Thread.sleep(250L);
         logMessage(Level.SEVERE);
         Thread.sleep(250L);
         try { 
            throwFakeException(); 
         }
         catch (Exception e)
         { 
            // Passing the exception attaches it to the log record, so handlers can print its stack
            // trace.
            Logger.getLogger(LoggingLevelDemo.class.getName()).log(Level.WARNING, "Caught an Exception", e);
         } 
      }
   }

   private static void logMessage(Level lv) {
      logger.log(lv, lv.getName() + " message.");
   }

   private static void logWithParameters(Level lv) {
      Integer li1 = 13;
      Integer li2 = 42;

      // {0} and {1} are MessageFormat placeholders filled from the parameter array, giving for
      // example "FINE Hello world, your lucky numbers are: 13, 42".
      String message = lv.getName() + " Hello world, your lucky numbers are: {0}, {1}";

      logger.log(lv, message, new Object[] {li1, li2});
   }
   
   private static void logToNamedLogger(Level lv) {
      Integer li1 = 13;
      Integer li2 = 42;
      // "Message1" is a key looked up in the logger's resource bundle rather than literal text.
      String message = "Message1";
      namedLogger.log(lv, message, new Object[] {li1, li2});
   }
   
   private static void throwFakeException() throws Exception { 
      throw new IllegalArgumentException("A Fake illegal argument exception");
   }
}
