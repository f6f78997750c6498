package hec.metvue.client.rtsplugin;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to tell shapefile type. Used to filter files for type of shape file.
 */
public class PrivateShapeFileReader {

  public enum ShapeFileType {
    Null(0),
    Point(1),
    PolyLine(3),
    Polygon(5),
    MultiPoint(8),
    PointZ(11),
    PolyLineZ(13),
    PolygonZ(15),
    MultiPointZ(18),
    PointM(21),
    PolyLineM(23),
    PolygonM(25),
    MultiPointM(28),
    MultiPatch(31);
    int _intValue; // the int value for this

    ShapeFileType(int intValue) {
      _intValue = intValue;
    }

    public int getIntValue() {
      return _intValue;
    }

    /**
     * Unknown codes map to Null, the same value returned for non-shapefiles, so callers cannot
     * tell the two cases apart.
     */
    public static ShapeFileType getShapeType(int value) {
      for (ShapeFileType s : ShapeFileType.values()) {
        if (s._intValue == value) {
          return s;
        }
      }
      return ShapeFileType.Null;
    }
  }

  /**
   * Returns the type of shapefile
   *
   * @param file
   * @return The shape file type
   */
  public static ShapeFileType getShapeFileType(File file) {
    RandomAccessFile sf = null;
    try {
      sf = new RandomAccessFile(file, "r"); // opening it read only but use RandomAccessFile so we can position quickly
      // check for magic number 0x0000270a
      int chk = sf.readInt();
      if (chk != 0x0000270a) {
        return ShapeFileType.Null;
      }
      // the field at byte 28 must hold version 1000 in little endian order
      sf.seek(28);
      chk = sf.readInt();
      // Version 1000 is stored little-endian, so a big-endian readInt of those bytes gives
      // 0xe8030000.
      if (chk != 0xe8030000) {
        return ShapeFileType.Null;
      }
      // now swap byte order of the little endian shape type so we can convert to an int
      int b1 = sf.read();
      int b2 = sf.read();
      int b3 = sf.read();
      int b4 = sf.read();
      chk = (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
      return ShapeFileType.getShapeType(chk);
    } catch (Exception e) {
      return ShapeFileType.Null;
    } finally {
      try {
        if (sf != null) {
          sf.close();
        }
      } catch (Throwable ex) {
      }
    }
  }

  /**
   *
   * @param dir => directory to check
   * @param fileMask => a regular expression to match filenames that should be included. The mask is lower cased and matched
   * against lower cased file names; if it is null or empty no files are included
   * @param includeNonPolygonTypes
   * @param includePolygonTypes
   * @return the absolute paths of the matching shapefiles
   */
  public static List<String> getMatchingFileList(File dir, String fileMask, boolean includeNonPolygonTypes,
    boolean includePolygonTypes) {
    String[] files = dir.list();
    if (files == null) {
      return new ArrayList<String>();
    }
    List<String> filesTest = new ArrayList<String>();
    // The mask is a regular expression matched against the whole lower-cased name, so "*.shp" is
    // not valid syntax; ".*\\.shp" is the form that works.
    if ((fileMask != null) && !fileMask.isEmpty()) {
      fileMask = fileMask.toLowerCase();
    }
    for (String file : files) {
      // A null or empty mask skips every file, so the result is empty rather than the whole
      // directory.
      if ((fileMask == null) || fileMask.isEmpty() || !file.toLowerCase().matches(fileMask)) {
        continue; // file didn't match mask so skip it
      }
      File f = new File(dir, file);
      filesTest.add(f.getAbsolutePath());
    }
    return PrivateShapeFileReader.getShapeFileList(filesTest, includeNonPolygonTypes, includePolygonTypes);
  }

  /**
   * Returns a list of shapefile filenames as strings
   *
   * @param files
   * @param includeNonPolygonTypes
   * @param includePolygonTypes
   * @return the absolute paths of the shapefiles of the requested types
   */
  public static List<String> getShapeFileList(List<String> files, boolean includeNonPolygonTypes, boolean includePolygonTypes) {
    List<String> filesRet = new ArrayList<String>();
    for (String file : files) {
      File f = new File(file);
      ShapeFileType sft = PrivateShapeFileReader.getShapeFileType(f);
      // Only plain Polygon, PolyLine and Point are kept; the Z, M, multi and Null types are always
      // left out.
      switch (sft) {
        case Polygon:
          if (includePolygonTypes) {
            filesRet.add(f.getAbsolutePath());
          }
          break;
        case PolyLine:
        case Point:
          if (includeNonPolygonTypes) {
            filesRet.add(f.getAbsolutePath());
          }
          break;
      }
    }
    return filesRet;
  }
}
