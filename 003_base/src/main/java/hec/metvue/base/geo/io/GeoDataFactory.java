package hec.metvue.base.geo.io;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.IGeoData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * GeoDataFactory creates GeoData objects (currently instances of ShapefileGeoData, also for zip
 * files containing shapefiles).
 */
public class GeoDataFactory {

  /**
   * Controls whether files already in the target directory are replaced when a zip container is
   * extracted.
   */
  public enum FILEOVERWRITEOPTION {
    never, always, ifpartialgroupexists
  }

  private static final String[] shapefileExtensions = { ".shp" };

  /**
   * see getGeoDataProcessors, which has additional options.
   */
  public static IGeoData getGeoDataProcessor(String mapIdentifier) throws Exception {
    // With no container and the option never, only a direct file open is attempted; zero or
    // several results both yield null.
    List<IGeoData> listGeo = GeoDataFactory.getGeoDataProcessors(null, mapIdentifier, null,
        FILEOVERWRITEOPTION.never, false);
    try {
      if (listGeo.size() == 1) {
        return listGeo.get(0);
      } else {
        return null;
      }
    } catch (Exception e) {
      throw wrapException(e);
    }
  }

  public static List<IGeoData> getGeoDataProcessors(Object mapContainer, Object mapIdentifier,
      String baseTargetDirectory, FILEOVERWRITEOPTION fileoverwriteoption, boolean deleteOnExit)
          throws Exception {
    ArrayList<IGeoData> alReturn = new ArrayList<IGeoData>();
    IGeoData tempGeo = null;
    try {
      boolean interrupt = false;

      // With a container and an overwriting option the direct open is skipped, so the container is
      // always extracted first.
      if (!interrupt && (mapContainer != null) && ((fileoverwriteoption != null)
          && ((fileoverwriteoption == FILEOVERWRITEOPTION.always)
              || (fileoverwriteoption == FILEOVERWRITEOPTION.ifpartialgroupexists)))) {
        // the mapIdentifier is looked up inside the container below
      } else if ((!interrupt) && (mapIdentifier != null)) {
        // open just the mapIdentifier
        try {
          tempGeo = GeoDataFactory.openGeoData(mapIdentifier.toString());
          if (tempGeo != null) {
            // found descriptor file, put it into the returned list
            tempGeo.setMapContainer(mapContainer);
            alReturn.add(tempGeo);
            // A directly opened file ends the search; the container and the name filter are then
            // skipped.
            interrupt = true;
          }
        } catch (Exception e) {
          // not readable on its own; fall through to the container
        }
      }

      boolean bContainerIsZip = false;
      if (!interrupt && (mapContainer != null)) {

        try {
          // make sure whatever user wants to unzip to exists
          File targetDirectory = new File(baseTargetDirectory);
          try {
            targetDirectory.mkdirs();
            if (deleteOnExit) {
              targetDirectory.deleteOnExit();
            }
          } catch (Exception e) {
            throw GeoDataFactory.wrapException(e);
          }

          // Any non-null container is treated as a zip file from here on.
          bContainerIsZip = true;
        } catch (Exception e) {
          throw new Exception(
              "Cannot create the required target directory to process the map container objects to. Original error is : "
                  + e.getMessage(),
              e);
        }
      }

      if (!interrupt && bContainerIsZip) {
        try {
          // see if shapefile(s) exist within the container
          alReturn.addAll(GeoDataFactory.extractZipGeoData(mapContainer.toString(),
              fileoverwriteoption, deleteOnExit, baseTargetDirectory));
        } catch (Exception e) {
          try {
            throw new Exception(
                "Cannot process the map cotainer specified as a zip file (Trying to extract "
                    + ((mapIdentifier == null) ? "" : mapIdentifier.toString())
                    + "). Original error is : " + e.getMessage());
          } catch (Exception e2) {
            throw wrapException(e2);
          }
        }
      }

      if (!interrupt && (mapIdentifier != null)) {
        // get rid of everything but mapIdentifier
        String mapName = (String) mapIdentifier;
        // Walks backward so removing an element does not shift the ones still to be checked.
        for (int ctr = (alReturn.size() - 1); ctr >= 0; ctr--) {
          boolean keepThis = false;
          try {
            if (mapName.equalsIgnoreCase(alReturn.get(ctr).getMapIdentifier().toString())) {
              keepThis = true;
            } else
            // may have been passed w/ extension
            if (mapName
                .equalsIgnoreCase(alReturn.get(ctr).getMapName().toLowerCase())) {
              keepThis = true;
            } else {
              // try adding extensions
              for (int ctr2 = 0; (!keepThis) && (ctr2 < shapefileExtensions.length); ctr2++) {
                // Lets a request for "roads" keep a map named "roads.shp".
                String test = mapName + shapefileExtensions[ctr2];
                if (test.equalsIgnoreCase(alReturn.get(ctr).getMapName().toLowerCase())) {
                  keepThis = true;
                }
              }
              for (int ctr2 = 0; (!keepThis) && (ctr2 < shapefileExtensions.length); ctr2++) {

                String requestedName = mapName;
                // Covers the reverse case: a request for "roads.shp" keeps a map named "roads".
                String actualName = alReturn.get(ctr).getMapName().toLowerCase()
                    + shapefileExtensions[ctr2];
                if (requestedName.equalsIgnoreCase(actualName)) {
                  keepThis = true;
                }
              }
            }
            if (!keepThis) {
              alReturn.remove(ctr);
            }
          } catch (Exception e) {
            throw wrapException(e);
          }
        }
      }
    } catch (Exception e) {
      throw wrapException(e);
    }
    return alReturn;
  }

  /**
   * opens the file at the given path (or, failing that, the path with a shapefile extension
   * appended) as a GeoData object. Returns null if it is not a valid GeoData object; throws a
   * FileNotFoundException if the last path tried does not exist.
   */
  private static IGeoData openGeoData(String mapIdentifierFilePath) throws Exception {
    IGeoData geoData = GeoMapIO.getCachedMap(mapIdentifierFilePath);
    if (geoData != null) {
      return geoData;
    }
    String currentPath = mapIdentifierFilePath;
    // Starts at -1 so the first pass tries the bare path and later passes append each extension in
    // turn.
    int ctr = -1;
    do {
      RandomAccessFile raf = null;
      try {

        raf = new RandomAccessFile(currentPath, "r");
        geoData = GeoDataFactory.createShapefileData(raf);
        if (geoData != null) {
          GeoMapIO.putCachedMap(mapIdentifierFilePath, geoData);
          return geoData;
        }
      } catch (FileNotFoundException e) {
        // Only the final candidate's missing file is reported; earlier misses just move on to the
        // next extension.
        if (ctr >= (shapefileExtensions.length - 1)) {
          try {
            throw e;
          } catch (FileNotFoundException e2) {
            throw GeoDataFactory.wrapException(e2);
          }
        }
      } finally {
        try {

          if (raf != null) {
            raf.close();
          }
        } catch (FileNotFoundException e) {
          throw GeoDataFactory.wrapException(e);
        }

        // Runs in finally so the index advances even after a non-shapefile or a caught miss.
        ctr += 1;
        if (ctr < shapefileExtensions.length) {
          currentPath = mapIdentifierFilePath + shapefileExtensions[ctr];
        }
      }
    } while (ctr < shapefileExtensions.length);
    return geoData;
  }

  /**
   * returns a ShapefileGeoData object if the raf object points to a Shapefile, null otherwise.
   */
  private static IGeoData createShapefileData(RandomAccessFile raf) throws Exception {
    ShapefileGeoData shapeFileObj = null;
    // read the file type identifier
    if (raf.length() > 100) {
      raf.seek(0);
      // the shapefile header is big-endian
      raf.order(0);
      int fileCode = raf.readInt();

      // 9994 is the fixed file code at the start of every shapefile main file.
      if (fileCode == 9994) {
        // it is a shapefile
        shapeFileObj = new ShapefileGeoData(raf.getLocation());
      }
    }
    return shapeFileObj;
  }

  /**
   * extracts each shapefile group of the zip file to the target directory and returns the GeoData
   * objects opened from the extracted shapefiles.
   */
  private static synchronized List<IGeoData> extractZipGeoData(String zipMapContainer,
      FILEOVERWRITEOPTION fileoverwriteoption, boolean deleteOnExit, String baseTargetDirectory)
          throws Exception {
    ArrayList<IGeoData> alReturn = new ArrayList<IGeoData>();
    try {
      ZipFile zipFile = null;
      try {
        zipFile = new ZipFile(zipMapContainer);
        // collect the non-directory entries of the zip file
        ArrayList<ZipEntry> alZeFiles = new ArrayList<ZipEntry>();
        Enumeration zipEntries = zipFile.entries(); // gives ZipEntry
                                                    // objects
        while (zipEntries.hasMoreElements()) {
          ZipEntry ze = (ZipEntry) zipEntries.nextElement();
          try {
            if (!ze.isDirectory()) {
              alZeFiles.add(ze);
            }
          } catch (Exception e) {
            throw GeoDataFactory.wrapException(e);
          }
        }

        for (int ctr = 0; ctr < alZeFiles.size(); ctr++) {
          for (int ctr2 = 0; ctr2 < shapefileExtensions.length; ctr2++) {
            if (alZeFiles.get(ctr).getName().toLowerCase()
                .endsWith(shapefileExtensions[ctr2].toLowerCase())) {
              // Length comes from the original name; lowercasing keeps the length for these names,
              // e.g. "Roads.SHP" gives "roads".
              String shortNoExt = alZeFiles.get(ctr).getName().toLowerCase()
                  .substring(0, alZeFiles.get(ctr).getName().length()
                      - shapefileExtensions[ctr2].length());
              ArrayList<ZipEntry> alSingleFile = new ArrayList<ZipEntry>();

              for (int ctr3 = 0; ctr3 < alZeFiles.size(); ctr3++) {
                String tZName = alZeFiles.get(ctr3).getName().toLowerCase();
                // get rid of extension
                int idxDot = tZName.lastIndexOf('.');
                if (idxDot >= 0) {
                  tZName = tZName.substring(0, idxDot);
                }
                try {
                  if (tZName.equals(shortNoExt)) {
                    // matches a single file
                    alSingleFile.add(alZeFiles.get(ctr3));
                  }
                } catch (Exception e) {
                  throw GeoDataFactory.wrapException(e);
                }
              }
              // A null result means the group was partly present and overwriting is never allowed,
              // so it is skipped.
              ArrayList<File> alExtractLists = GeoDataFactory.extractZipEntries(zipFile,
                  alSingleFile, fileoverwriteoption, deleteOnExit, baseTargetDirectory);
              if (alExtractLists != null) {

                for (int ctr4 = 0; ctr4 < alExtractLists.size(); ctr4++) {
                  if (alExtractLists.get(ctr4).getAbsolutePath().toLowerCase()
                      .endsWith(shapefileExtensions[ctr2].toLowerCase())) {
                    // see if this is a shapefile
                    IGeoData geoData = GeoDataFactory
                        .openGeoData(alExtractLists.get(ctr4).getCanonicalPath());
                    try {
                      if (geoData != null) {
                        // found descriptor file, put it into the returned
                        // list
                        geoData.setMapContainer(zipMapContainer);
                        geoData.setMediaType(IGeoData.MEDIATYPE.shapefileInZip);
                        alReturn.add(geoData);
                      }
                    } catch (Exception e) {
                      throw GeoDataFactory.wrapException(e);
                    }
                  }
                }
              }
            }
          }
        }
      } finally {
        try {
          if (zipFile != null) {
            zipFile.close();
          }
        } catch (Exception e) {
          throw GeoDataFactory.wrapException(e);
        }
      }
    } catch (Exception e) {
      throw GeoDataFactory.wrapException(e);
    }
    return alReturn;
  }

  /**
   * extracts the single file group (alSingleFile) from the zip file (zipFile) to the target
   * directory. Returns null if the group exists only partially and overwriting is never allowed.
   */
  private static ArrayList<File> extractZipEntries(ZipFile zipFile, ArrayList<ZipEntry> alSingleFile,
      FILEOVERWRITEOPTION fileoverwriteoption, boolean deleteOnExit, String baseTargetDirectory)
          throws Exception {
    ArrayList<File> alReturn = new ArrayList<File>();
    try {
      if ((fileoverwriteoption == FILEOVERWRITEOPTION.never)
          || (fileoverwriteoption == FILEOVERWRITEOPTION.ifpartialgroupexists)) {
        // see if all or none already exist
        int exEntries = 0;
        for (int ctr = 0; ctr < alSingleFile.size(); ctr++) {
          String sZfilePath = alSingleFile.get(ctr).getName();
          // Directory parts are dropped, so entries with the same name in different folders land
          // on the same file.
          sZfilePath = new File(sZfilePath).getName();
          File testFile = new File(baseTargetDirectory, sZfilePath);
          try {
            if (testFile.exists()) {
              exEntries += 1;
            }
          } catch (Exception e) {
            throw GeoDataFactory.wrapException(e);
          }
        }
        try {
          // A partial group under never is left alone because its files might not match each
          // other.
          if ((exEntries > 0) && (fileoverwriteoption == FILEOVERWRITEOPTION.never)
              && (exEntries != alSingleFile.size())) {
            return null; // someone said never!
          } else
          if ((exEntries > 0)
              && (fileoverwriteoption == FILEOVERWRITEOPTION.ifpartialgroupexists)
              && (exEntries != alSingleFile.size())) {
            // partial group exists, overwrite the whole group
            fileoverwriteoption = FILEOVERWRITEOPTION.always;
          } else
          if ((exEntries > 0) && (exEntries == alSingleFile.size())) {
            // all entries exist
            fileoverwriteoption = FILEOVERWRITEOPTION.never;
          } else {
            // none exist
            fileoverwriteoption = FILEOVERWRITEOPTION.always;
          }
        } catch (Exception e) {
          throw GeoDataFactory.wrapException(e);
        }
      }

      for (int ctr = 0; ctr < alSingleFile.size(); ctr++) {
        String sZfilePath = alSingleFile.get(ctr).getName();
        sZfilePath = new File(sZfilePath).getName();
        // cannot use getParent on a ZipEntry file name
        File zfile = new File(baseTargetDirectory, sZfilePath);

        // existing files are kept as they are unless overwriting
        if (fileoverwriteoption == FILEOVERWRITEOPTION.always) {
          try {
            if (zfile.exists()) {
              zfile.delete();
            }
          } catch (Exception e) {
            throw GeoDataFactory.wrapException(e);
          }

          try {
            if (deleteOnExit) {
              zfile.deleteOnExit();
            }
          } catch (Exception e) {
            throw GeoDataFactory.wrapException(e);
          }
          FileOutputStream fos = new FileOutputStream(zfile);
          InputStream is = zipFile.getInputStream(alSingleFile.get(ctr));
          int bbb = 16 * 1024;
          byte[] buf = new byte[bbb];
          int nsize = 0;
          // Stops when read returns 0 or -1; the inner size check never fails inside the loop.
          while ((nsize = is.read(buf)) > 0) {
            try {
              if (nsize > 0) {
                fos.write(buf, 0, nsize);
              }
            } catch (Exception e) {
              throw GeoDataFactory.wrapException(e);
            }
          }
          // Streams are closed only on success; an exception while copying leaves them open.
          fos.close();
          is.close();
        }

        // Files are listed even when not extracted, so existing groups are still opened.
        alReturn.add(zfile);
      }
    } catch (Exception e) {
      throw GeoDataFactory.wrapException(e);
    }
    return alReturn;
  }

  // returns the exception unchanged
  private static Exception wrapException(Exception e) {
    return e;
  }
}
