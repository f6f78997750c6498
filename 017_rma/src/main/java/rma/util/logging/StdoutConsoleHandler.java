package rma.util.logging;

import java.io.OutputStream;
import java.util.logging.ConsoleHandler;

public class StdoutConsoleHandler extends ConsoleHandler
{

   /**
    * Override StreamHandler.setOutputStream to always log to stdout.
    *
    * @param out output stream
    */
   @Override
   protected void setOutputStream(OutputStream out) throws SecurityException
   {
      // The stream handed in by ConsoleHandler (stderr) is ignored, so output always goes to
      // stdout.
      super.setOutputStream(System.out); // set output stream to System.out
   }
}
