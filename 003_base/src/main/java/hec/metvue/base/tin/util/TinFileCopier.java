package hec.metvue.base.tin.util;

import hec.metvue.base.tin.io.PersistentTinCache;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * Copies TIN files from a source directory into a destination directory.
 */
public class TinFileCopier {

    /**
     * Copies TIN files, using the configured temp files location for the cache.
     *
     * @return a list of the (destDir/TinBaseName) paths that have been copied
     * into destDir
     * @throws Exception
     */
    public static List<String> copyTinFiles(String srcDir, String filterString, String destDir,
            Date startDate, Date endDate, boolean forceCopy, boolean modifyBegEndRelativeToTimeZones, TimeZone fromZone, TimeZone toZone) throws Exception {

        // do a little work for the lazy
        Preferences preferences = Preferences.userRoot().node("hec/mpvt/workstationSettings_v1");
        // Lookup order is user preferences, then system preferences, then java.io.tmpdir, then the
        // working directory.
        String tempFilesLocation = preferences.get("tempfileslocation", null);
        if (tempFilesLocation == null) {
            preferences = Preferences.systemRoot().node("hec/mpvt/workstationSettings_v1");
            tempFilesLocation = preferences.get("tempfileslocation", null);
            if (tempFilesLocation == null) {
                tempFilesLocation = System.getProperty("java.io.tmpdir");
                if (tempFilesLocation == null) {
                    // better to just copy them in this directory instead of crying about it.
                    // folks can always delete the persistent cache since it's in the same place
                    tempFilesLocation = "./";
                }
            }
        }

        return TinFileCopier.copyTinFiles(tempFilesLocation, srcDir, filterString, destDir, startDate, endDate, forceCopy, modifyBegEndRelativeToTimeZones, fromZone, toZone);

    }

    /**
     *
     * @param tempDir uses tempDir for the cache and temp files
     * @return a list of the (destDir/TinBaseName) paths that have been copied
     * into destDir
     * @throws Exception
     */
    public static List<String> copyTinFiles(String tempDir, String srcDir, String filterString, String destDir,
            Date startDate, Date endDate, boolean forceCopy, boolean modifyBegEndRelativeToTimeZones, TimeZone fromZone, TimeZone toZone) throws Exception {

        List<String> filesCopied = new ArrayList<>();

        // cache is looking pretty useful here now...
        PersistentTinCache ptc = new PersistentTinCache(tempDir);
        // The cache is read before filtering and written back afterwards, so listings found during
        // the filter are kept for later calls.
        Map<String, TinFileInfo> cachedTinInfo = ptc.getTinInfoFromPersistentCache(srcDir, true, false);
        List<? extends ITimeSpanObject> tinFileObjects = TinFileIO.getTinFilesUsingSuppliedFilters(srcDir, filterString,
                null, startDate, endDate, cachedTinInfo, null, new ArrayList<>());
        ptc.putTinInfoIntoPersistentCache(cachedTinInfo, false);

        Path srcTinFile;
        Path destTinFile = null;
        Path destPath = FileSystems.getDefault().getPath(destDir);
        File taco = new File(destPath.toString());
        // mkdirs returns false rather than throwing if the directory exists or cannot be made; a
        // failed copy then surfaces from Files.copy.
        taco.mkdirs();

        for (ITimeSpanObject tinFileObject : tinFileObjects) {

            srcTinFile = FileSystems.getDefault().getPath(tinFileObject.getDataObjectIdentifier().toString());
            // Only the base name is kept, so source files with the same name in different folders
            // overwrite each other in destDir.
            destTinFile = srcTinFile.getFileName();
            destTinFile = FileSystems.getDefault().getPath(destDir, destTinFile.toString());

            if (forceCopy) {
                // COPY_ATTRIBUTES keeps the source timestamp, which the newer-than check below
                // depends on when the copy runs again.
                Files.copy(srcTinFile, destTinFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                if (!filesCopied.contains(destTinFile.toString())) {
                    filesCopied.add(destTinFile.toString());
                }
            } else {
                File targetFile = new File(destTinFile.toString());
                File sourceFile = new File(srcTinFile.toString());
                // copy only when the target is missing or older than the source
                if (!targetFile.exists() || sourceFile.lastModified() > targetFile.lastModified()) {
                    
                        Files.copy(srcTinFile, destTinFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                        if (!filesCopied.contains(destTinFile.toString())) {
                            filesCopied.add(destTinFile.toString());
                        }
                }
            }

        }

        // only modify the copied files when requested and the time zones have different rules
        if (modifyBegEndRelativeToTimeZones == false || fromZone == null || toZone == null || fromZone.hasSameRules(toZone)) {
            return filesCopied;
        }

        // have different from and to time zones, so we are SUPPOSED to modify the begin and end times.
        Class<? extends ITINProvider> tinProviderClass4FileCopyOperation = null;
        for (String tinFileCopied : filesCopied) {

            // make sure that if the TIN files get copied, they get copied with same timestamps too
            boolean modifiedAndNeedsSaving = false;

            ITINMetaData tinMetaData = TinFileIO.readTINHeader(null, tinFileCopied, tinProviderClass4FileCopyOperation, false, null, null);
            // The provider class found in the first header is passed to later reads so it does not
            // have to be worked out for each file.
            tinProviderClass4FileCopyOperation = tinMetaData.getTINProviderClass();

            Date begDate = tinMetaData.getImageBegTime();
            Date imageEndDate = tinMetaData.getImageEndTime();
            // Offsets are taken at each instant separately, so a daylight change between begin and
            // end shifts the two times by different amounts.
            int offsetBegFrom = fromZone.getOffset(begDate.getTime());
            int offsetEndFrom = fromZone.getOffset(imageEndDate.getTime());
            int offsetBegTo = toZone.getOffset(begDate.getTime());
            int offsetEndTo = toZone.getOffset(imageEndDate.getTime());
            if (offsetBegFrom != offsetBegTo) {
                // Moves the time from fromZone to toZone wall clock; a 3 h offset difference moves
                // it by 10800000 ms. The Date from the header is modified in place.
                begDate.setTime(begDate.getTime() - offsetBegFrom + offsetBegTo);
                modifiedAndNeedsSaving = true;
            }
            if (offsetEndFrom != offsetEndTo) {
                imageEndDate.setTime(imageEndDate.getTime() - offsetEndFrom + offsetEndTo);
                modifiedAndNeedsSaving = true;
            }

            // if they were at least modified, write the header back to the file
            if (modifiedAndNeedsSaving) {
                Path filePath = FileSystems.getDefault().getPath(tinFileCopied);
                // The modification time is restored after the header rewrite so later newer-than
                // checks still compare the source times.
                FileTime alreadyExportedLastModified = Files.getLastModifiedTime(filePath);
                TinFileIO.writeTinHeader(tinMetaData, tinFileCopied);
                Files.setLastModifiedTime(filePath, alreadyExportedLastModified);
            }

        }

        return filesCopied;

    }

}
