/*
 * Connects over JMX to a JVM on the local host, lists its logger names through the platform
 * logging MXBean, and changes the level of one logger there. A command-line argument is passed on
 * as the new level name. Without one, the level toggles: WARNING becomes FINEST, and any other
 * value becomes WARNING.
 */
package rma.util.logging;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.LoggingMXBean;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class LogLevelSetterDemo {
   /**
    * Uses LoggingLevelDemo's class name, so this targets the logger that demo creates in the
    * remote JVM.
    */
   private final static String loggerName = LoggingLevelDemo.class.getName();
   private final static Logger logger = Logger.getLogger(LogLevelSetterDemo.class.getName());
 
   public static void main(String[] args) throws IOException {
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:56002/jmxrmi");
      JMXConnector connector = JMXConnectorFactory.connect(url);
      MBeanServerConnection mbsc = connector.getMBeanServerConnection();
      // The proxy turns each LoggingMXBean call into a remote operation on the MBean registered
      // under the standard logging name.
      LoggingMXBean mbean =  ManagementFactory.newPlatformMXBeanProxy(mbsc, LogManager.LOGGING_MXBEAN_NAME, LoggingMXBean.class);

      StringBuilder buffer = new StringBuilder();
      for (String name : mbean.getLoggerNames())
      {
         buffer.append(name).append(' ');
      }
      logger.warning("Logger names: " + buffer.toString());
      // This may be null, which the toggle below handles like any level other than WARNING.
      String now = mbean.getLoggerLevel(loggerName);
      if (args.length != 0)
      {
         logger.warning(loggerName + " level was:" + now + " setting to " + args[0]);
         // args[0] is passed unchecked, so an unknown level name fails inside the MXBean call.
         mbean.setLoggerLevel(loggerName, args[0]);
      }
      // Without an argument, toggle between WARNING and FINEST
      else if (now != null && now.equals(Level.WARNING.getName()))
      {
         logger.warning("LoggingLevel level was:" + now + " setting to finest");
         mbean.setLoggerLevel(loggerName, Level.FINEST.getName());
      }
      else
      {
         logger.warning("LoggingLevel level was:" + now + " setting to warning");
         mbean.setLoggerLevel(loggerName, Level.WARNING.getName());
      }
   }
}
