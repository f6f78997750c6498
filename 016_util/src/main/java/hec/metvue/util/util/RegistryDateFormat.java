package hec.metvue.util.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** RegistryDateFormat is a utility class that returns the current short date format
 * from the registry using a process. The result is cached in the system properties.
 * It can be used like follows:
 * <pre>
  SimpleDateFormat simpleDateFormat=new SimpleDateFormat();
  simpleDateFormat.applyPattern(RegistryDateFormat.getDosDirectoryTimeFormat());
 * </pre>
 */
public class RegistryDateFormat {
    
    /** Query the registry to get current date format.
     * @return the registry short date pattern, or "MM/dd/yyyy" if it could not be read.
     */    
    public static String getDosDirectoryTimeFormat() {
        String key="HKEY_CURRENT_USER\\Control Panel\\International";
        // The first successful lookup is cached under the registry key name, so later calls never
        // start another process in this JVM.
        String value=System.getProperties().getProperty(key);
        if (value!=null) return(value);
        try {
        // This process reads the registry and returns the date format.
        // An example of the date format is "yyyy/MM/dd". It looks for the key sShortDate:
        // reg query "HKEY_CURRENT_USER\Control Panel\International" | findstr sShortDate
            ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C", 
                    "reg query \"" + key + "\" | findstr sShortDate");
            // Merging stderr into stdout means one reader drains everything, so the child cannot
            // block on a full error pipe.
            pb.redirectErrorStream(true);

            Process p = pb.start();
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(isr);

            String strLine = null;
            while ((strLine = br.readLine()) != null) {
                try {
                // A matching line looks like "sShortDate REG_SZ yyyy/MM/dd", so the pattern is the
                // third token; a pattern containing a space would be cut short.
                String slist[] = strLine.trim().split("[\\  ]+");
                if (slist.length>=3 && slist[0].equalsIgnoreCase("sShortDate")) {
                    value=slist[2];
                    break;
                }
                } catch (Exception e) {}
            }
            // Any failure here, including no reg or findstr command, leaves value null and falls
            // through to the default.
            p.waitFor();
        } catch (Exception e1) {}
        if (value==null) value="MM/dd/yyyy";
        // The default is cached as well, so a failed lookup is not retried.
        System.getProperties().setProperty(key, value);
        return(value);
    }
}
