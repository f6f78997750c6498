package hec.metvue.util.util;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;

/**
* Prepends the application's native library directory to the native library path.
*/
public class NativeLibraryPath  {

  /**
   * Only an entry equal to the computed directory, ignoring case, counts as already present.
   */
  public static void modifyLibraryPath(Class parent) {

          // Adds the "lib/<os.arch>" directory next to the code location to the library search path.

          try {
              URL location = parent.getProtectionDomain().getCodeSource().getLocation();
              String path=(new File(location.getFile())).getParent();

              // The code location URL keeps spaces encoded as %20. Other escapes are left as they
              // are.
              String nlp = Paths.get(path.replaceAll("%20", " "), "lib", System.getProperty("os.arch")).toString();
              boolean add_path = true;
              String value = System.getProperty("java.library.path");
              if (value != null && value.length() > 0) {
                  // Entries are split on the platform's path separator.
                  String[] dirs = value.split(File.pathSeparator);
                  for (int j = 0; j < dirs.length; j++) {
                      if (dirs[j].equalsIgnoreCase(nlp)) {
                          add_path = false;
                          break;
                      }
                  }
                  if (add_path) {
                      value = nlp + File.pathSeparator + value;
                  }
              } else {
                  value = nlp;
              }

              if (add_path) {
                  System.setProperty("java.library.path", value);
                  // Clear the cached paths so the class loader rereads java.library.path.
                  Field field = ClassLoader.class.getDeclaredField("sys_paths");
                  field.setAccessible(true);
                  field.set(null, null);
              }
            } catch (Exception ignored) {}
  }

}
