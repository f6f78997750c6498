/*
 * Reads the DEBUGBUILD system property once, when the class loads, and exposes the result as a
 * fixed flag. The property name is matched case-insensitively.
 */
package hec.metvue.util.util;

import java.util.Map;

public class BuildFlags
{

    private final static Boolean debugBuild;

    static {
        //java  -DDEBUGBUILD=true ...  sets the debug build flag
        boolean b = false;

        for( Map.Entry<Object,Object> entry : System.getProperties().entrySet() ) {
            // Only the first matching property counts. parseBoolean gives true only for "true" in
            // any case, so any other value leaves the flag false.
            if (   entry.getKey().toString().equalsIgnoreCase("DEBUGBUILD") )
            {
                try {
                    b = Boolean.parseBoolean( entry.getValue().toString() );
                }catch( Exception ex ) {
                    b = true;
                }
                break;
            }
        }
        debugBuild = b;

    }

    public static boolean DEBUGBUILD()
    {
        return debugBuild;
    }

}
